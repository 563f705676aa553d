/*
 * Shows each brand's name in a reused grid cell, on top of the list handling in
 * ClassifyBaseAdapter.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.ClassfyBrandBean;

import java.util.List;

/**
 * 分类-品牌页的品牌格子，最后一格是没有名字的“更多”
 */
public class BrandAdapter extends ClassifyBaseAdapter<ClassfyBrandBean.DataBean> {

    public BrandAdapter(Context context, List<ClassfyBrandBean.DataBean> brands) {
        super(context, brands);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.add_single_brands_item, null);
        }
        // The test is on a null name, not on position, so any brand without a name reads 更多, while
        // an empty name shows blank.
        String name = items.get(position).getName();
        ((TextView) convertView.findViewById(R.id.add_single_brands_item_name_tv)).setText(name == null ? "更多" : name);
        return convertView;
    }
}
