/*
 * Turns three-finger vertical moves into whole-pixel deltas for a listener. Each move averages the
 * y of the first three pointers. The first such move only records a baseline, and any action other
 * than a move clears tracking, so the next three-finger move starts afresh. The baseline moves
 * only when the listener accepts, so small moves it rejects add up until it takes them.
 */
package com.example.ahuang.fashion.view.gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports the vertical movement of three fingers, for changing transparency: moving them up
 * gives a positive delta, down a negative one, one step per px. On each move the delta since the
 * last move the listener accepted (by returning true) is handed to onAlpha.
 */
public class AlphaGestureDetector {
	private static final int FINGERS = 3;

	private final AlphaGestureListener listener;
	private float lastY;
	private int delta;
	private boolean tracking;

	public AlphaGestureDetector(Context context, AlphaGestureListener listener) {
		this.listener = listener;
	}

	public void onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				if (event.getPointerCount() < FINGERS) {
					break;
				}
				float y = 0;
				for (int i = 0; i < FINGERS; i++) {
					y += event.getY(i);
				}
				y /= FINGERS;
				if (!tracking) {
					lastY = y;
					tracking = true;
					break;
				}
				// Example: lastY 300 and an average of 297.6 give round(2.4) = 2; a delta that
				// rounds to 0 never reaches the listener.
				delta = Math.round(lastY - y);
				if (delta != 0 && listener.onAlpha(this)) {
					lastY = y;
				}
				break;
			default:
				tracking = false;
				break;
		}
	}

	/** The change in px since the last accepted move, positive upwards. */
	public int getDelta() {
		return delta;
	}

	public static class AlphaGestureListener {
		public boolean onAlpha(AlphaGestureDetector detector) {
			return false;
		}
	}
}
