/*
 * Builds a fixed icon-and-label menu for a ListView from two parallel arrays of resource ids,
 * where icons[i] and texts[i] form row i. The row count comes from icons, so texts needs at least
 * as many entries. Rows reuse recycled views through a CollectionMenuViewHolder kept in each
 * view's tag.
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

public class CollectionMenuAdapter  extends BaseAdapter {

    private Context context;
    private int[] icons;
    /**
     * Holds string resource ids, not text; setText(int) looks each one up.
     */
    private int[] texts;
    public CollectionMenuAdapter(Context context, int[] icons, int[] texts) {
        this.context = context;
        this.icons = icons;
        this.texts = texts;
    }

    @Override
    public int getCount() {
        return icons.length;
    }

    /**
     * No item objects or ids are exposed, so the position is the only key.
     */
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
        CollectionMenuViewHolder viewHolder = null;
        if (convertView == null) {

            viewHolder = new CollectionMenuViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_collection_layout, null);

            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.tv_text);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (CollectionMenuViewHolder)convertView.getTag();
        }

        // Both values are resource ids resolved at bind time, so row 0 shows the drawable icons[0]
        // and the string texts[0].
        viewHolder.iconView.setImageResource(icons[position]);
        viewHolder.textView.setText(texts[position]);
        return convertView;
    }

    private class CollectionMenuViewHolder {
        private ImageView iconView;
        private TextView textView;
    }
}
