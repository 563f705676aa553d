/*
 * Forwards getItem to getItemText, so subclasses here implement getItemText while WheelView still
 * calls getItemView from the base class.
 */
package com.example.ahuang.fashion.wheel.adapters;

import android.content.Context;

/**
 * Wheel adapter whose subclasses give the row text through getItemText.
 */
public abstract class ArrayWheelAdapter extends com.example.ahuang.fashion.wheel.adapter.ArrayWheelAdapter {

	public ArrayWheelAdapter(Context context, int itemResource) {
		super(context, itemResource);
	}

	protected abstract CharSequence getItemText(int index);

	@Override
	protected CharSequence getItem(int index) {
		return getItemText(index);
	}
}
