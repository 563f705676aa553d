/*
 * Movable sticker image that draws a bitmap through a Matrix built from scale, rotation and a
 * center point (translateX, translateY), with an optional outline. On each touch event, four
 * gesture detectors run first, and their listeners update scale, rotation, the center point and
 * alpha. A switch then classifies the event as a tap or a drag, toggles the border and reports
 * selection through StickerOperationListener. Finally the matrix is rebuilt from those fields and
 * the view is redrawn. setBitmap has to be called before touches arrive, because the touch path
 * reads the bitmap's size.
 */
package com.example.ahuang.fashion.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.view.gesture.AlphaGestureDetector;
import com.example.ahuang.fashion.view.gesture.DragGestureDetector;
import com.example.ahuang.fashion.view.gesture.RotateGestureDetector;

public class StickerView extends ImageView {
	private Paint paint;
	/**
	 * When false, onTouchEvent returns false, so this view declines touches; setActive and
	 * deselect write it.
	 */
	private boolean active;
	private Bitmap bitmap;
	private Matrix matrix = new Matrix();

	private StickerOperationListener operationListener;
	private boolean showBorder;

	private boolean selected;
	private boolean moved;
	private float downRawX;
	private float downRawY;
	private float upRawX;
	private float upRawY;

	private float rotation = 0;
	private int screenWidth;
	private int screenHeight;
	private float translateX = 0;
	private float translateY = 0;
	private float touchX;
	private float touchY;
	/**
	 * Current scale factor, kept within 0.1 to 10 by the scale listener; it starts at 2, so a new
	 * bitmap is shown at twice its pixel size.
	 */
	private float scale = 2.0f;
	private DisplayMetrics displayMetrics;

	private ScaleGestureDetector scaleDetector;
	private RotateGestureDetector rotateDetector;
	private DragGestureDetector dragDetector;
	private AlphaGestureDetector alphaDetector;
	private boolean dragging;
	/**
	 * Accumulated by StickerAlphaListener and held within 0 to 255.
	 */
	private int alpha = 255;

	/**
	 * Reused buffer for the nine matrix entries read in onDraw, so drawing allocates no array per
	 * frame.
	 */
	private float[] matrixValues;
	/**
	 * Passed to onSelected so the listener can tell stickers apart.
	 */
	private int index;
	/**
	 * When true, the border is visible from the start.
	 */
	private boolean initialBorder;

	public StickerView(Context context,int index,boolean initialBorder) {
		super(context);
		this.index = index;
		this.initialBorder = initialBorder;
		init();
	}

	public StickerView(Context context, AttributeSet attrs, int defStyleAttr,int index,boolean initialBorder) {
		super(context, attrs, defStyleAttr);
		this.index = index;
		this.initialBorder = initialBorder;
		init();
	}

	public StickerView(Context context, AttributeSet attrs,int index,boolean initialBorder) {
		super(context, attrs);
		this.index = index;
		this.initialBorder = initialBorder;
		init();
	}

	private void init() {
		matrixValues = new float[9];
		paint = new Paint();
		paint.setColor(getResources().getColor(R.color.colorPrimaryDark));
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		displayMetrics = getResources().getDisplayMetrics();
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		// Starting center point: horizontally centered, and 300 pixels above the vertical center.
		translateX = screenWidth/2f;
		translateY = screenHeight/2f - 300f;
		scaleDetector = new ScaleGestureDetector(getContext(), new StickerScaleListener());
		rotateDetector = new RotateGestureDetector(getContext(), new StickerRotateListener());
		dragDetector = new DragGestureDetector(getContext(), new StickerDragListener());
		alphaDetector = new AlphaGestureDetector(getContext(), new StickerAlphaListener());
		if(initialBorder){
			showBorder = true;
		}
		active = true;

	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap != null) {
			matrix.getValues(matrixValues);
			// Maps the bitmap corners (0,0), (w,0), (0,h) and (w,h) through the affine part of the
			// matrix; the zero terms spell out the full product. Corner 4 is diagonal to corner 1.
			float x1 = matrixValues[Matrix.MSCALE_X] * 0 + matrixValues[Matrix.MSKEW_X] * 0 + matrixValues[Matrix.MTRANS_X];
			float y1 = matrixValues[Matrix.MSKEW_Y] * 0 + matrixValues[Matrix.MSCALE_Y] * 0 + matrixValues[Matrix.MTRANS_Y];
			float x2 = matrixValues[Matrix.MSCALE_X] * bitmap.getWidth() + matrixValues[Matrix.MSKEW_X] * 0 + matrixValues[Matrix.MTRANS_X];
			float y2 = matrixValues[Matrix.MSKEW_Y] * bitmap.getWidth() + matrixValues[Matrix.MSCALE_Y] * 0 + matrixValues[Matrix.MTRANS_Y];

			float x3 = matrixValues[Matrix.MSCALE_X] * 0 + matrixValues[Matrix.MSKEW_X] * bitmap.getHeight() + matrixValues[Matrix.MTRANS_X];
			float y3 = matrixValues[Matrix.MSKEW_Y] * 0 + matrixValues[Matrix.MSCALE_Y] * bitmap.getHeight() + matrixValues[Matrix.MTRANS_Y];
			float x4 = matrixValues[Matrix.MSCALE_X] * bitmap.getWidth() + matrixValues[Matrix.MSKEW_X] * bitmap.getHeight() + matrixValues[Matrix.MTRANS_X];
			float y4 = matrixValues[Matrix.MSKEW_Y] * bitmap.getWidth() + matrixValues[Matrix.MSCALE_Y] * bitmap.getHeight() + matrixValues[Matrix.MTRANS_Y];

			canvas.save();
			canvas.drawBitmap(bitmap, matrix, null);
			if (showBorder) {
				// The lines run 1-2, 2-4, 4-3 and 3-1, tracing the outline of the transformed
				// bitmap, so the border follows rotation and scale.
				canvas.drawLine(x1, y1, x2, y2, paint);
				canvas.drawLine(x2, y2, x4, y4, paint);
				canvas.drawLine(x3, y3, x4, y4, paint);
				canvas.drawLine(x3, y3, x1, y1, paint);
			}
			canvas.restore();
		}
	}

	@Override
	public void setImageResource(int resId) {
		this.setBitmap(BitmapFactory.decodeResource(getResources(), resId));
	}

	public void setBitmap(Bitmap bitmap) {
		// Resets the matrix and places the bitmap, scaled by scale, with its center at
		// (translateX, translateY). For example, a 100x50 bitmap at scale 2 gets midx 100 and midy
		// 50 and is shifted by (translateX-100, translateY-50). Rotation is applied only when the
		// next touch rebuilds the matrix.
		matrix.reset();
		this.bitmap = bitmap;
		LogUtils.debug("bitmap : "+this.bitmap);
		LogUtils.debug("getDrawingCache : "+getDrawingCache());
		float midx = bitmap.getWidth()*scale/2f;
		float midy = bitmap.getHeight()*scale/2f;
		matrix.postScale(scale, scale);
		matrix.postTranslate(translateX - midx, translateY - midy);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		boolean handled = true;

		// The detectors run before the switch, so the drag listener sees the dragging flag as set
		// by the previous MOVE event.
		scaleDetector.onTouchEvent(event);
		rotateDetector.onTouchEvent(event);
		dragDetector.onTouchEvent(event);
		alphaDetector.onTouchEvent(event);

		switch (MotionEventCompat.getActionMasked(event)) {
			case MotionEvent.ACTION_DOWN:
				downRawX = event.getRawX();
				downRawY = event.getRawY();
				moved = false;
				// Only a DOWN inside the transformed bitmap selects the sticker; otherwise handled
				// becomes false.
				if (isTouchInside(event)) {
					selected = true;
					touchX = event.getX(0);
					touchY = event.getY(0);
					handled = true;
				} else {
					selected = false;
					handled = false;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				upRawX = event.getRawX();
				upRawY = event.getRawY();
				// Straight-line distance from the DOWN point in raw screen coordinates; at 15 px
				// or more, dragging is turned on for later drag callbacks.
				double mm = Math.sqrt(Math.abs(downRawX - upRawX) * Math.abs(downRawX - upRawX)
						+ Math.abs(downRawY - upRawY) * Math.abs(downRawY - upRawY));
				if (mm < 15) {
					dragging = false;
				}else{
					dragging = true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				upRawX = event.getRawX();
				upRawY = event.getRawY();
				double m = Math.sqrt(Math.abs(downRawX - upRawX) * Math.abs(downRawX - upRawX)
						+ Math.abs(downRawY - upRawY) * Math.abs(downRawY - upRawY));
				// Total movement under 15 px counts as a tap. A tap on the sticker toggles the
				// border and fires onDeselected or onSelected(index). A tap outside hides the
				// border, sets active and fires onDeselected. A real move changes nothing here.
				if (m < 15) {
					moved = false;
				}else{
					moved = true;
				}
				if(selected){
					if(moved){
						break;
					}else{
						if(showBorder){
							showBorder = false;
							if(operationListener != null){
								operationListener.onDeselected();
							}
							break;
						}else{
							showBorder = true;
							if (operationListener != null) {
								operationListener.onSelected(index);
							}
							break;
						}
					}
				}else{
					// 触摸点不在贴纸内且移动距离小于一定距离时，隐藏边框
					if(!moved){
						showBorder = false;
						active = true;
						if(operationListener != null){
							operationListener.onDeselected();
						}
					}
				}
		}

		// Rebuilds the matrix from scratch on every event: scale first, then rotate around the
		// scaled bitmap's center (midx, midy), then translate so that center lands on (translateX,
		// translateY). This order keeps the rotation pivot at the image center.
		float midx = bitmap.getWidth() * scale / 2f;
		float midy = bitmap.getHeight() * scale / 2f;
		this.matrix.reset();
		matrix.postScale(scale, scale);
		matrix.postRotate(rotation, midx, midy);
		matrix.postTranslate((translateX - midx), (translateY - midy));
		invalidate();
		// Returns false when inactive; otherwise it returns true while the border shows, and
		// handled when it does not. A false result on ACTION_DOWN makes the framework stop sending
		// this view the rest of that gesture.
		return active?(showBorder?showBorder:handled):active;
	}

	private boolean isTouchInside(MotionEvent e) {
		float[] matrixVals = new float[9];
		matrix.getValues(matrixVals);
		float x1 = matrixVals[Matrix.MSCALE_X] * 0 + matrixVals[Matrix.MSKEW_X] * 0 + matrixVals[Matrix.MTRANS_X];
		float y1 = matrixVals[Matrix.MSKEW_Y] * 0 + matrixVals[Matrix.MSCALE_Y] * 0 + matrixVals[Matrix.MTRANS_Y];
		float x2 = matrixVals[Matrix.MSCALE_X] * bitmap.getWidth() + matrixVals[Matrix.MSKEW_X] * 0 + matrixVals[Matrix.MTRANS_X];
		float y2 = matrixVals[Matrix.MSKEW_Y] * bitmap.getWidth() + matrixVals[Matrix.MSCALE_Y] * 0 + matrixVals[Matrix.MTRANS_Y];
		float x3 = matrixVals[Matrix.MSCALE_X] * 0 + matrixVals[Matrix.MSKEW_X] * bitmap.getHeight() + matrixVals[Matrix.MTRANS_X];
		float y3 = matrixVals[Matrix.MSKEW_Y] * 0 + matrixVals[Matrix.MSCALE_Y] * bitmap.getHeight() + matrixVals[Matrix.MTRANS_Y];
		float x4 = matrixVals[Matrix.MSCALE_X] * bitmap.getWidth() + matrixVals[Matrix.MSKEW_X] * bitmap.getHeight() + matrixVals[Matrix.MTRANS_X];
		float y4 = matrixVals[Matrix.MSKEW_Y] * bitmap.getWidth() + matrixVals[Matrix.MSCALE_Y] * bitmap.getHeight()
				+ matrixVals[Matrix.MTRANS_Y];
		// The corners are passed in outline order 1, 2, 4, 3, because isPointInQuad treats
		// neighbouring entries as edges.
		float[] xval = new float[] { x1, x2, x4, x3 };
		float[] yval = new float[] { y1, y2, y4, y3 };
		return isPointInQuad(xval, yval, e.getX(0), e.getY(0));
	}

	/**
	 * Method to determine point inside a polygon/quadrilateral
	 * 
	 * @param x
	 *            is array of x coordinates in point
	 * @param y
	 *            is array of y coordinates in point
	 * @return true if the point is within the quadrilateral and false if it is
	 *         out of the polygon
	 */
	private boolean isPointInQuad(float[] x, float[] y, float xp, float yp) {
		double a, b, c, d, As, s, t, u;

		// a, b, c and d are the side lengths; p, q, r and e are the distances from the point to
		// each corner.
		a = Math.hypot(x[0] - x[1], y[0] - y[1]);
		b = Math.hypot(x[1] - x[2], y[1] - y[2]);
		c = Math.hypot(x[3] - x[2], y[3] - y[2]);
		d = Math.hypot(x[0] - x[3], y[0] - y[3]);
		double p = Math.hypot(x[0] - xp, y[0] - yp);
		double q = Math.hypot(x[1] - xp, y[1] - yp);
		double r = Math.hypot(x[2] - xp, y[2] - yp);
		double e = Math.hypot(x[3] - xp, y[3] - yp);
		// s, t, As and u are the semi-perimeters of the four triangles the point forms with each
		// side, and each sqrt below is Heron's formula for one of them. The total is compared with
		// a*b, the area of a rectangle with adjacent sides a and b. Inside, the triangles tile
		// that area exactly; outside, their sum exceeds it. For example, a 100x100 square with the
		// point at its center gives four triangles of 2500 each, matching 10000. A difference
		// under 0.5 counts as inside.
		s = (a + p + q) / 2.;
		t = (b + q + r) / 2.;
		As = (c + r + e) / 2.;
		u = (d + e + p) / 2.;

		// 矩形面积与点到四边所成四个三角形面积之和比较
		return Math.abs(a * b - (Math.sqrt((s - a) * s * (s - p) * (s - q))
				+ Math.sqrt((t - b) * t * (t - q) * (t - r))
				+ Math.sqrt((As - c) * As * (As - r) * (As - e))
				+ Math.sqrt((u - d) * u * (u - e) * (u - p)))) < 0.5;
	}



	public void setOperationListener(StickerOperationListener operationListener) {
		this.operationListener = operationListener;
	}

	public void deselect() {
		// Restores full view opacity, hides the border and lets the sticker take touches again; no
		// listener is notified.
		setAlpha(1.0f);
		showBorder = false;
		active = true;
		invalidate();
	}

	// 设为半透明并隐藏边框
	public void setActive(boolean active) {
		// Opacity becomes 0.5 whatever value is passed; with false, onTouchEvent returns false and
		// the sticker declines touches.
		setAlpha(0.5f);
		showBorder = false;
		this.active = active;
		invalidate();
	}

	public void flipHorizontal(){
		// Mirrors the image by scaling x by -1 into a new bitmap. The sticker matrix is untouched,
		// so the flipped image keeps its position, scale and rotation.
		Matrix matrix = new Matrix();
		matrix.postScale(-1.0f, 1.0f);
		bitmap = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
		invalidate();
	}

	public void recycle(){
		// Frees the pixel memory of the current bitmap; the view must not be drawn or touched
		// afterwards.
		bitmap.recycle();
	}


	/**
	 * Callbacks from tap handling: onSelected(index) fires when a tap shows the border, and
	 * onDeselected when a tap hides it.
	 */
	public interface StickerOperationListener {
		void onSelected(int index);
		void onDeselected();
	}

	private class StickerScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Multiplies by the per-event factor and clamps the result to 0.1 to 10; for example,
			// 8 x 1.5 = 12 becomes 10.
			scale *= detector.getScaleFactor();
			scale = Math.max(0.1f, Math.min(scale, 10.0f));
			return true;
		}
	}

	private class StickerRotateListener extends RotateGestureDetector.RotateGestureListener {

		@Override
		public boolean onRotate(RotateGestureDetector detector) {
			// Accumulates the detector's angle with its sign inverted; the total is used as
			// degrees in postRotate.
			rotation -= detector.getAngle();
			return true;
		}
	}

	/**
	 * 拖拽
	 */
	private class StickerDragListener extends DragGestureDetector.DragGestureListener {

		@Override
		public boolean onDrag(DragGestureDetector detector) {
			// Offsets move the center point only after movement from the DOWN point has reached 15
			// px.
			if(dragging){
				PointF d = detector.getOffset();
				translateX += d.x;
				translateY += d.y;
			}
			return true;
		}
	}

	private class StickerAlphaListener extends AlphaGestureDetector.AlphaGestureListener {

		@Override
		public boolean onAlpha(AlphaGestureDetector detector) {
			// Adds the detector's delta and holds the result within 0 to 255.
			alpha += detector.getDelta();
			if (alpha > 255) {
				alpha = 255;
			} else if (alpha < 0) {
				alpha = 0;
			}
			return true;
		}

	}

}
