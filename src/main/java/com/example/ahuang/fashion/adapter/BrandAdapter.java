package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.ClassfyBrandBean;

import java.util.List;

/**
 * 分类-品牌页的品牌格子，最后一格是没有名字的“更多”
 */
public class BrandAdapter extends BaseAdapter {
    private Context context;
    private List<ClassfyBrandBean.DataBean> brands;

    public BrandAdapter(Context context, List<ClassfyBrandBean.DataBean> brands) {
        this.context = context;
        this.brands = brands;
    }

    public void refreshData(List<ClassfyBrandBean.DataBean> brands) {
        this.brands = brands;
        notifyDataSetChanged();
    }

    public void addData(List<ClassfyBrandBean.DataBean> brands) {
        this.brands.addAll(brands);
        notifyDataSetChanged();
    }

    public void clearData() {
        brands.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return brands == null ? 0 : brands.size();
    }

    @Override
    public Object getItem(int position) {
        return brands.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.add_single_brands_item, null);
        }
        String name = brands.get(position).getName();
        ((TextView) convertView.findViewById(R.id.add_single_brands_item_name_tv)).setText(name == null ? "更多" : name);
        return convertView;
    }
}
