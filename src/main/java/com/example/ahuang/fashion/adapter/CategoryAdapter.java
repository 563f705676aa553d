package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.ClassfyClassfyBean;

import java.util.List;

/**
 * 分类-分类页的第一层分类列表
 */
public class CategoryAdapter extends BaseAdapter {
    private Context context;
    private List<ClassfyClassfyBean.DataBean> categories;

    public CategoryAdapter(Context context, List<ClassfyClassfyBean.DataBean> categories) {
        this.context = context;
        this.categories = categories;
    }

    public void refreshData(List<ClassfyClassfyBean.DataBean> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    public void addData(List<ClassfyClassfyBean.DataBean> categories) {
        this.categories.addAll(categories);
        notifyDataSetChanged();
    }

    public void clearData() {
        categories.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_add_goods_classify, null);
        }
        ((TextView) convertView.findViewById(R.id.add_goods_classify_item_value_tv)).setText(categories.get(position).getName());
        return convertView;
    }
}
