/*
 * Shows a grid of collocation images: the base keeps the list and recycles cells, and each
 * subclass only says which path to load for an item.
 */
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

import java.util.List;

/**
 * 搭配图片格子，子类给出每项图片的路径
 */
public abstract class CollocationBaseAdapter<T> extends BaseAdapter {
    private Context context;
    private List<T> items;

    public CollocationBaseAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Returns the image address Glide loads for an item; this is the one thing a subclass must
     * supply.
     */
    protected abstract String getPath(T item);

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
        // Glide replaces any earlier load on a reused ImageView, so a recycled cell shows this
        // item's image. SOURCE keeps the original download on disk, and the placeholder shows
        // until the image arrives.
        Glide.with(context).load(getPath(items.get(position)))
                .placeholder(R.drawable.default_square_four)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(image);
        return convertView;
    }
}
