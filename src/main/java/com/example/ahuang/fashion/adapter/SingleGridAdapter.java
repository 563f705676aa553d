/*
 * Backs a grid of product cells, each with an image ViewPager plus name, brand, price, mark price
 * and two icon views. getCount reports a fixed count of 10. getView inflates a new cell or
 * recycles one, caching its views in a SingleGridViewHolder stored as the cell's tag. The item
 * list given to the constructor can be appended to, replaced or cleared, each followed by a redraw
 * request.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.SingleBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 单品网格的Adapter
 */
public class SingleGridAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, so addItems and clearItems change the caller's list and need it non-null
     * and mutable.
     */
    private List<SingleBean.DataBean> items;
    private LayoutInflater inflater;
    private int[] positions;
    private int pageCount;
    private List<SingleBean.DataBean.ImgsListBean> imgsList;
    /**
     * Starts empty and is emptied again each time addItems appends items.
     */
    private ArrayList<String> selectedImages = new ArrayList<String>();
    private int currentIndex=0; //当前索引
    private List<View> pageViews; //图片页
    private GoodsImagePagerAdapter listener;

    public SingleGridAdapter(Context context, List<SingleBean.DataBean> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Appends into the current list object, then requests a redraw, and only after that empties
     * selectedImages.
     */
    public void addItems(List<SingleBean.DataBean> items) {
        this.items.addAll(items);
        this.notifyDataSetChanged();
        selectedImages.clear();
    }

    public void setItems(List<SingleBean.DataBean> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public void clearItems() {
        this.items.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Fixed cell count of 10, independent of the size of items.
        return 10;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SingleGridViewHolder holder;
        // Inflation and the nine findViewById lookups run only for a new cell. Recycled cells get
        // the holder back from their tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_assistant_single_gridview_layout, null);
            holder = new SingleGridViewHolder();
            holder.pager = (ViewPager) convertView.findViewById(R.id.assistant_viewpager);
            holder.singleLayout = (LinearLayout) convertView.findViewById(R.id.single_ll);
            holder.nameView = (TextView) convertView.findViewById(R.id.single_name);
            holder.brandView = (TextView) convertView.findViewById(R.id.single_brand);
            holder.priceView = (TextView) convertView.findViewById(R.id.single_price);
            holder.markPriceView = (TextView) convertView.findViewById(R.id.single_mark_price);
            holder.flavorIcon = (ImageView) convertView.findViewById(R.id.single_flavor);
            holder.typeIcon = (ImageView) convertView.findViewById(R.id.product_type);
            holder.clickLayout = (LinearLayout) convertView.findViewById(R.id.ll_click);
            convertView.setTag(holder);
        } else {
            holder = (SingleGridViewHolder) convertView.getTag();
        }

        return convertView;
    }

    //网格条目的ViewHolder
    public static class SingleGridViewHolder {

        ViewPager pager;
        LinearLayout singleLayout;
        TextView nameView;
        TextView brandView;
        TextView priceView;
        TextView markPriceView;
        ImageView flavorIcon;
        ImageView typeIcon;
        LinearLayout clickLayout;
    }
}
