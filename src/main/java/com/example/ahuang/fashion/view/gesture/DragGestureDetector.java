/*
 * Feeds one-finger moves to a listener as an offset from a stored baseline point. ACTION_DOWN sets
 * the baseline, and any extra pointer or ending action clears tracking. The next single-pointer
 * move then sets a new baseline instead of reporting, so the jump to another finger's position is
 * never reported as a drag. The same PointF is reused for every report.
 */
package com.example.ahuang.fashion.view.gesture;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Reports the movement of a single finger. On each move the offset since the last move the
 * listener accepted (by returning true) is handed to onDrag. A second finger ends the drag; it
 * starts again from where the fingers are once only one is left.
 */
public class DragGestureDetector {
	private final DragGestureListener listener;
	private final PointF offset = new PointF();
	private float lastX;
	private float lastY;
	private boolean tracking;

	public DragGestureDetector(Context context, DragGestureListener listener) {
		this.listener = listener;
	}

	public void onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				tracking = true;
				break;
			case MotionEvent.ACTION_MOVE:
				if (event.getPointerCount() > 1) {
					tracking = false;
				} else if (!tracking) {
					lastX = event.getX();
					lastY = event.getY();
					tracking = true;
				} else {
					// Example: baseline (100, 200) and the finger at (110, 195) give an offset of
					// (10, -5). If the listener returns false the baseline stays, so the next
					// offset is still measured from (100, 200).
					offset.set(event.getX() - lastX, event.getY() - lastY);
					if (listener.onDrag(this)) {
						lastX = event.getX();
						lastY = event.getY();
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				tracking = false;
				break;
		}
	}

	/** The movement in px since the last accepted move. */
	public PointF getOffset() {
		return offset;
	}

	public static class DragGestureListener {
		public boolean onDrag(DragGestureDetector detector) {
			return false;
		}
	}
}
