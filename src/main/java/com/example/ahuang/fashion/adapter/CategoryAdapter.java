/*
 * Shows each first-level category's name in a reused list row and relies on ClassifyBaseAdapter
 * for the data.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.ClassfyClassfyBean;

import java.util.List;

/**
 * 分类-分类页的第一层分类列表
 */
public class CategoryAdapter extends ClassifyBaseAdapter<ClassfyClassfyBean.DataBean> {

    public CategoryAdapter(Context context, List<ClassfyClassfyBean.DataBean> categories) {
        super(context, categories);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated only when the list has none to recycle; the name is set on every call,
        // so a reused row never keeps an old one.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_add_goods_classify, null);
        }
        ((TextView) convertView.findViewById(R.id.add_goods_classify_item_value_tv)).setText(items.get(position).getName());
        return convertView;
    }
}
