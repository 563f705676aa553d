/*
 * Drives a check-box list for filters: the subclass reads and writes each item's selected flag and
 * supplies its label and pro text. getView sets the box from the item's flag and makes the whole
 * row the tap target. A tap flips the flag on the item itself, updates the box and sends the
 * item's pro to the handler. Because the state lives in the items, rows redrawn after scrolling
 * show the same choice.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.ahuang.fashion.R;

import java.util.List;

/**
 * 筛选的勾选列表。点一行切换勾选，并以 what=0 发出该项的 pro；子类给出每项的勾选、文字与 pro
 */
public abstract class FilterBaseAdapter<T> extends BaseAdapter {
    private Context context;
    private List<T> items;
    /**
     * Must be set with setHandler before any row is tapped; the click sends through it without a
     * null check.
     */
    private Handler handler;

    public FilterBaseAdapter(Context context) {
        this.context = context;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setData(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    protected abstract boolean isSelected(T item);

    protected abstract void setSelected(T item, boolean selected);

    protected abstract String getContent(T item);

    protected abstract String getPro(T item);

    @Override
    public int getCount() {
        // With no data set yet, the list is empty instead of failing.
        return items == null ? 0 : items.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.filter_brands_item, null);
        }
        final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.filter_brands_item_cb);
        // Taps on the box go to the row, which keeps the bean and the box in step.
        checkBox.setClickable(false);
        checkBox.setChecked(isSelected(items.get(position)));
        ((TextView) convertView.findViewById(R.id.filter_brands_item_name_tv)).setText(getContent(items.get(position)));
        // A new listener is set on every bind, so a recycled row always acts on the position it
        // now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                T item = items.get(position);
                setSelected(item, !isSelected(item));
                checkBox.setChecked(isSelected(item));
                Message msg = new Message();
                msg.what = 0;
                msg.obj = getPro(item);
                handler.sendMessage(msg);
            }
        });
        return convertView;
    }
}
