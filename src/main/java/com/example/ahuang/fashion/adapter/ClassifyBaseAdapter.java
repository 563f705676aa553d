/*
 * Holds the list behind the classify screens and refreshes the view after each change, leaving
 * getView to subclasses.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 分类页的列表：换新、追加与清空数据，子类给出每格的样子
 */
public abstract class ClassifyBaseAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> items;

    public ClassifyBaseAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    public void refreshData(List<T> items) {
        // The caller's list is kept, not copied, so later addData and clearData calls change that
        // same list.
        this.items = items;
        notifyDataSetChanged();
    }

    public void addData(List<T> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the view shows nothing.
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
}
