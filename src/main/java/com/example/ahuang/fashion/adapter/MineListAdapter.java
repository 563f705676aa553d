/*
 * Builds a fixed menu list for a ListView from parallel arrays of drawable and string resource
 * ids, with row i showing icons[i] beside texts[i]. The count follows icons, so texts needs at
 * least as many entries. Recycled rows reuse the MineListViewHolder kept in the view's tag.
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

public class MineListAdapter extends BaseAdapter {
    private Context context;
    private int[] icons;
    /**
     * Holds string resource ids, which setText(int) resolves at bind time.
     */
    private int[] texts;

    public MineListAdapter(Context context, int[] icons, int[] texts) {
        this.context = context;
        this.icons = icons;
        this.texts = texts;
    }

    @Override
    public int getCount() {
        return icons.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MineListViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new MineListViewHolder();
            // Inflated without a parent, so the ListView supplies the row's layout params.
            view = LayoutInflater.from(context).inflate(R.layout.item_mine_listview_layout, null);
            viewHolder.iconView = (ImageView) view.findViewById(R.id.iv_icon);
            viewHolder.textView = (TextView) view.findViewById(R.id.tv_text);
            view.setTag(viewHolder);
        } else {
            viewHolder = (MineListViewHolder) view.getTag();
        }
        viewHolder.iconView.setImageResource(icons[i]);
        viewHolder.textView.setText(texts[i]);
        return view;
    }

    private class MineListViewHolder {
        private ImageView iconView;
        private TextView textView;
    }
}
