/*
 * Builds a picker from a ScrollView holding a vertical LinearLayout of fixed-height rows; the
 * current row is scrollY divided by the row height. After a touch ends, settle polls every 50 ms
 * until the scroll stops, snaps to the nearest row, and tells the listener only if the row differs
 * from currentItem. A position set before layout waits in pendingItem and is applied in onLayout.
 */
package com.example.ahuang.fashion.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.example.ahuang.fashion.wheel.adapter.ArrayWheelAdapter;

/**
 * Vertical wheel of adapter rows, five rows high. The row between the two lines in the middle
 * is the current one; when a scroll or fling ends, the wheel settles on the nearest row.
 */
public class WheelView extends ScrollView {
	private static final int VISIBLE_ROWS = 5;

	private LinearLayout rows;
	private int rowHeight;
	private int currentItem;
	private int pendingItem = -1;
	/**
	 * -1 means no poll has run yet; scrollY never equals it, so settle always waits at least one
	 * more 50 ms round.
	 */
	private int lastScrollY = -1;
	private Paint linePaint = new Paint();
	private OnWheelChangedListener listener;

	/** Polls until the scroll stops moving, then centres the nearest row. */
	private final Runnable settle = new Runnable() {
		@Override
		public void run() {
			if (getScrollY() != lastScrollY) {
				lastScrollY = getScrollY();
				postDelayed(this, 50);
				return;
			}
			lastScrollY = -1;
			int item = getCurrentItem();
			// Example: rowHeight 80 and scrollY 130 give round(1.625) = 2, and the wheel scrolls
			// to 160.
			smoothScrollTo(0, item * rowHeight);
			if (item != currentItem) {
				currentItem = item;
				if (listener != null) {
					listener.onChanged(WheelView.this, item);
				}
			}
		}
	};

	public WheelView(Context context) {
		super(context);
		// 40 dp per row; at density 3 that is 120 px, making the five-row wheel 600 px tall.
		rowHeight = (int) (40 * getResources().getDisplayMetrics().density);
		setVerticalScrollBarEnabled(false);
		setOverScrollMode(OVER_SCROLL_NEVER);
		linePaint.setColor(Color.LTGRAY);
		linePaint.setStrokeWidth(2);
		rows = new LinearLayout(context);
		rows.setOrientation(LinearLayout.VERTICAL);
		// Two empty rows above and below let the first and last rows reach the middle.
		rows.setPadding(0, rowHeight * (VISIBLE_ROWS / 2), 0, rowHeight * (VISIBLE_ROWS / 2));
		addView(rows);
	}

	public void setAdapter(ArrayWheelAdapter adapter) {
		rows.removeAllViews();
		for (int i = 0; i < adapter.getItemsCount(); i++) {
			rows.addView(adapter.getItemView(i, rows), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
		}
		// A new adapter always starts on row 0, and setCurrentItem never notifies the listener.
		setCurrentItem(0);
	}

	public void setOnWheelChangedListener(OnWheelChangedListener listener) {
		this.listener = listener;
	}

	/** The row nearest the middle, or 0 for an empty wheel. */
	public int getCurrentItem() {
		// A position still waiting for layout wins over scrollY, which may not have moved yet. An
		// empty wheel clamps min(item, -1) up to 0.
		int item = pendingItem >= 0 ? pendingItem : Math.round(getScrollY() / (float) rowHeight);
		return Math.max(0, Math.min(item, rows.getChildCount() - 1));
	}

	public void setCurrentItem(int item) {
		// Before the first layout the scroll range is still empty, so the position waits for it.
		currentItem = item;
		pendingItem = item;
		scrollTo(0, item * rowHeight);
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (pendingItem >= 0) {
			scrollTo(0, pendingItem * rowHeight);
			pendingItem = -1;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is always exactly five rows whatever the parent allows; the width follows the
		// parent's spec.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(rowHeight * VISIBLE_ROWS, MeasureSpec.EXACTLY));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = super.onTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			// Removing any queued run first keeps a single settle poll going per release.
			removeCallbacks(settle);
			postDelayed(settle, 50);
		}
		return handled;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// Canvas coordinates scroll with the content, so adding scrollY keeps the two lines fixed
		// around the third row of the visible window.
		float top = getScrollY() + rowHeight * (VISIBLE_ROWS / 2);
		canvas.drawLine(0, top, getWidth(), top, linePaint);
		canvas.drawLine(0, top + rowHeight, getWidth(), top + rowHeight, linePaint);
	}

	public interface OnWheelChangedListener {
		void onChanged(WheelView wheel, int item);
	}
}
