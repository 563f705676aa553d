/*
 * Vertical letter index. onDraw splits the height into one slot per letter and draws each letter
 * centred in its slot, and onTouchEvent maps the finger's y to a slot. chosen, shared by both,
 * holds the highlighted slot while a finger is down; the listener hears only when it changes.
 */
package com.example.ahuang.fashion.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Index strip that draws its letters top to bottom in equal slots. Touching or sliding over it
 * reports each newly touched letter to the listener.
 */
public class MyLetterView extends View {
	private List<String> letters = new ArrayList<>();
	private MyLetterListener listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * -1 means no letter is highlighted.
	 */
	private int chosen = -1;

	public MyLetterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
	}

	public void setLetters(List<String> letters) {
		this.letters = letters;
		// Reset so an index from the old list is never highlighted or compared against the new
		// one.
		chosen = -1;
		invalidate();
	}

	public void setMyLetterListener(MyLetterListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (letters.isEmpty()) {
			return;
		}
		float slot = getHeight() / (float) letters.size();
		// The baseline sits below the slot centre by half the text's ascent plus descent.
		float baseline = slot / 2 - (paint.ascent() + paint.descent()) / 2;
		for (int i = 0; i < letters.size(); i++) {
			paint.setColor(i == chosen ? Color.rgb(0xE6, 0x3C, 0x5A) : Color.DKGRAY);
			canvas.drawText(letters.get(i), getWidth() / 2f, slot * i + baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				if (letters.isEmpty()) {
					break;
				}
				// Slot from the finger's share of the height: with 26 letters over 520 px, y 130
				// gives 6.5, which truncates to 6.
				int index = (int) (event.getY() / getHeight() * letters.size());
				// Sliding above or below the view gives a y outside 0..height, so the index is
				// clamped to the first or last letter.
				index = Math.max(0, Math.min(index, letters.size() - 1));
				if (index != chosen) {
					chosen = index;
					if (listener != null) {
						listener.onLetterChanged(letters.get(index));
					}
					invalidate();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				chosen = -1;
				invalidate();
				break;
		}
		// Always true, so this view keeps receiving the moves and the release of the gesture.
		return true;
	}

	public interface MyLetterListener {
		void onLetterChanged(String letter);
	}
}
