/*
 * FlowLayout subclass with no behaviour of its own; it only passes the context and attributes to
 * the parent.
 */
package com.example.ahuang.fashion.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The flow layout of the look publishing screens; it wraps its children into rows like
 * FlowLayout.
 */
public class NewFlowLayout extends FlowLayout {

	public NewFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
