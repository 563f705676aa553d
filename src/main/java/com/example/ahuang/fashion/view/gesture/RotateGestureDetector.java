/*
 * Measures, on each move with at least two pointers, the angle of the line from pointer 0 to
 * pointer 1, and reports its wrapped change from a baseline angle. The first such move only sets
 * the baseline. Any other action, including a pointer going down or up, clears tracking, so a
 * change of fingers is not read as a turn.
 */
package com.example.ahuang.fashion.view.gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports the turning of the line through the first two fingers. On each move the change of its
 * angle since the last move the listener accepted (by returning true) is handed to onRotate.
 * A finger put down or lifted starts the measuring again from the new position.
 */
public class RotateGestureDetector {
	private final RotateGestureListener listener;
	private float lastAngle;
	private float angle;
	private boolean tracking;

	public RotateGestureDetector(Context context, RotateGestureListener listener) {
		this.listener = listener;
	}

	public void onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				if (event.getPointerCount() < 2) {
					break;
				}
				// atan2 yields -180..180 degrees; pointers at (0, 0) and (10, 10) give 45.
				float current = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
				if (!tracking) {
					lastAngle = current;
					tracking = true;
					break;
				}
				// Example: lastAngle 170 and current -170 give 340, which the wrap below turns
				// into -20.
				angle = lastAngle - current;
				// Crossing the ±180 line would otherwise read as almost a full turn.
				if (angle > 180) {
					angle -= 360;
				} else if (angle < -180) {
					angle += 360;
				}
				if (listener.onRotate(this)) {
					lastAngle = current;
				}
				break;
			default:
				tracking = false;
				break;
		}
	}

	/**
	 * The angle in degrees from the current finger line back to the last accepted one; y grows
	 * downwards, so a clockwise turn on screen gives a negative value.
	 */
	public float getAngle() {
		return angle;
	}

	public static class RotateGestureListener {
		public boolean onRotate(RotateGestureDetector detector) {
			return false;
		}
	}
}
