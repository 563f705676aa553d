/*
 * Base for the rows a WheelView builds: the wheel asks getItemsCount, then getItemView once per
 * index, when the adapter is set.
 */
package com.example.ahuang.fashion.wheel.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Supplies the rows of a wheel: the subclass gives the count and the text of each row, shown in
 * the item layout, whose root is a TextView (a plain centred TextView when the layout is 0).
 */
public abstract class ArrayWheelAdapter {
	private final Context context;
	private final int itemResource;

	public ArrayWheelAdapter(Context context, int itemResource) {
		this.context = context;
		this.itemResource = itemResource;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItem(int index);

	public View getItemView(int index, ViewGroup parent) {
		TextView view;
		if (itemResource != 0) {
			// The cast fails unless the layout's root is a TextView. Inflating with attachToRoot
			// false keeps the XML layout params while leaving the adding to WheelView.
			view = (TextView) LayoutInflater.from(context).inflate(itemResource, parent, false);
		} else {
			view = new TextView(context);
			view.setGravity(Gravity.CENTER);
		}
		view.setText(getItem(index));
		return view;
	}
}
