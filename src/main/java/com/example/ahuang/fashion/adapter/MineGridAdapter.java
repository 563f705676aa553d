/*
 * Fills a grid from two parallel arrays of resource ids, one icon and one title per cell. Each
 * cell view is recycled through a holder stored in the view's tag.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ahuang.fashion.R;

public class MineGridAdapter extends BaseAdapter {

    private Context context;
    /**
     * Both arrays are read by position. getCount uses iconIds' length, so titleIds must be at
     * least as long.
     */
    private int[] iconIds, titleIds;

    public MineGridAdapter(Context context, int[] iconIds, int[] titleIds) {

        this.context = context;
        this.iconIds = iconIds;
        this.titleIds = titleIds;

    }

    @Override
    public int getCount() {
        return iconIds.length;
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

        MineGridViewHolder holder = null;

        // A new cell inflates the layout once and caches its two child views in a holder kept as
        // the view's tag. Recycled cells then skip the findViewById lookups.
        if (convertView == null) {

            holder = new MineGridViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_mine_layout_new, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.my_gridview_item_icon);
            holder.titleView = (TextView) convertView.findViewById(R.id.my_gridview_item_title);
            convertView.setTag(holder);

        } else {
            holder = (MineGridViewHolder) convertView.getTag();
        }

        holder.iconView.setImageResource(iconIds[position]);
        // This is the setText overload that takes a string resource id, so each titleIds entry
        // must be a string resource, not a plain number to print.
        holder.titleView.setText(titleIds[position]);

        return convertView;
    }

    /**
     * GridView优化内部类
     */
    private class MineGridViewHolder {
        private ImageView iconView;
        private TextView titleView;
    }

}
