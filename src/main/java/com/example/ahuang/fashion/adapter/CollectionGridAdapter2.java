/*
 * Feeds a grid with one image per collocation, loading each item's path with Glide into a cell. A
 * cell is inflated once and then reused through a holder kept in the view's tag, so getView only
 * looks up the image view for new cells.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.CollectionsListBeanNew;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class CollectionGridAdapter2 extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    //UIL相关的变量
    DisplayImageOptions imageOptions;

    List<CollectionsListBeanNew.DataBean.CollocationListBean> collocations;

    /**
     * The list is kept by reference and must be non-null, because getCount reads its size
     * directly.
     */
    public CollectionGridAdapter2(Context context, List<CollectionsListBeanNew.DataBean.CollocationListBean> collocations) {

        this.context = context;

        if (this.context != null) {
            inflater = LayoutInflater.from(this.context);
        }

        this.collocations = collocations;

        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_rectangle_one)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).
                        resetViewBeforeLoading(true)
                .build();
    }

    @Override
    public int getCount() {
        return collocations.size();
    }

    @Override
    public Object getItem(int position) {
        return collocations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        GridItemHolder itemHolder;

        if (convertView == null) {

            itemHolder = new GridItemHolder();

            // Inflated without a parent, so the layout's root layout params are not applied here.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_four_grid_layout, null);

            itemHolder.imageView = (ImageView) convertView.findViewById(R.id.img_type_four_collection);

            convertView.setTag(itemHolder);

        } else {

            itemHolder = (GridItemHolder) convertView.getTag();
        }

        String url = collocations.get(position).getPath();

        // Runs on every call, so a reused cell shows the placeholder until its new image has
        // loaded.
        com.bumptech.glide.Glide.with(context).load(url).placeholder(R.drawable.default_square_four).into(itemHolder.imageView);


        return convertView;
    }


    class GridItemHolder {
        ImageView imageView;
    }

}
