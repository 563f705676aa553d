package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.BrandsPublishBean;

import java.util.List;

/**
 * 品牌发布中的搭配图片格子
 */
public class CollocationAdapter4 extends BaseAdapter {
    private Context context;
    private List<BrandsPublishBean.DataBeanX.DataBean.CollocationListBean> items;

    public CollocationAdapter4(Context context, List<BrandsPublishBean.DataBeanX.DataBean.CollocationListBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_four_grid_layout, null);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.img_type_four_collection);
        Glide.with(context).load(items.get(position).getPath())
                .placeholder(R.drawable.default_square_four)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(image);
        return convertView;
    }
}
