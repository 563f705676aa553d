/*
 * HorizontalScrollView that passes every scroll change, after the parent has handled it, to one
 * optional listener with the new horizontal and vertical offsets.
 */
package com.example.ahuang.fashion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroll strip that reports each change of its scroll position to a listener.
 */
public class MyCustomScrollView extends HorizontalScrollView {
	private ScrollListener listener;

	public MyCustomScrollView(Context context) {
		super(context);
	}

	public MyCustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(ScrollListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// A listener is optional; without one, only the parent handles the scroll.
		if (listener != null) {
			listener.onScroll(l, t);
		}
	}

	public interface ScrollListener {
		void onScroll(int scrollX, int scrollY);
	}
}
