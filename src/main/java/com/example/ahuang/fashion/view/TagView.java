/*
 * Draws a draggable photo tag: two concentric circles form a dot beside a rounded box holding the
 * text. The dot sits left of the box when leftDirection is true and right of it otherwise. posX
 * and posY are the left edge and vertical center of the whole tag, and onDraw clamps them into the
 * allowed area before drawing. ACTION_DOWN hit-tests the dot, text box and delete icon and
 * schedules a message that reveals the delete icon after 800 ms. A MOVE past 15 px starts dragging
 * and cancels that message, and an UP within 15 px dispatches the tap to TagActionListener.
 * getTagValue exports the state as an UploadTagBean.
 */
package com.example.ahuang.fashion.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.UploadTagBean;
import com.example.ahuang.fashion.view.gesture.DragGestureDetector;

public class TagView extends ImageView {

	/** 标签方向 */
	private boolean leftDirection;//方向,true为圆点在左
	/** 位置座标X */
	private float posX = 300;
	/** 位置座标Y */
	private float posY = 300;
	/** 大圆点半径 */
	private int padding = 5;
	/** 小圆点半径 */
	private int radius = 3;
	/** 点到框间距 */
	private int gap = 5;
	/** 标签文本框长度 */
	private int tagWidth = 44;
	/** 删除字长度 */
	private int deleteWidth = 100;
	/** 删除图标与标签框间隙 */
	private int iconGap = 2;
	/** 标签文本框高度 */
	private int tagHeight = 14;
	/** 文字横向偏移 */
	private int textOffset = 3;
	/** 文本内边距 */
	private int textPadding = 8;
	/** 画笔 */
	private Paint paint;
	/** 文本框左内边距 */
	private int iconSpace = 3;
	/** 标签字号 */
	private int textSize = 8;
	/** 标签文字 */
	private String text = "";
	/** 文字颜色 */
	private String textColor = "#ffffff";
	/** 是否显示删除标记 */
	private boolean showDeleteIcon;
	/** 是否拖拽 */
	private boolean dragging;
	private Path path;
	/**
	 * Message 0, posted 800 ms after a DOWN on the tag, reveals the delete icon; an UP, or a drag
	 * past 15 px, removes it first.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				showDeleteIcon = true;
				invalidate();
				break;
			default:
				break;
			}
		};
	};
	private RectF rect;
	private boolean touchOnDirectionButton;
	private boolean touchOnBody;
	private float downRawX;
	private float downRawY;
	private float upRawX;
	private float upRawY;
	private DragGestureDetector gestureDetector;
	/**
	 * Lower limit for the tag's vertical extent; init sets it equal to screenWidth.
	 */
	private int maxY;
	private int fillColor;
	private int fillColor2;
	private int screenWidth;
	private TagActionListener tagListener;
	private Bitmap deleteIcon;
	private boolean enabled;
	/**
	 * Identifier passed to every TagActionListener callback and stored in the exported bean.
	 */
	private int viewId;
	private String deleteText = "删除";
	/**
	 * minX and minY are the left and top limits applied in onDraw; they are 0 with the
	 * seven-argument constructor.
	 */
	private int minX;
	private int minY;
	/**
	 * Set on DOWN from the delete icon's bounds; an UP within 15 px then calls onDeleteClick.
	 */
	private boolean touchOnDeleteIcon;

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public TagView(Context context, boolean leftDirection, float posX, float posY, 
			String text, int viewId, int screenWidth) {
		super(context);
		this.leftDirection = leftDirection;
		this.posX = posX;
		this.posY = posY;
		this.text = text;
		this.viewId = viewId;
		this.screenWidth = screenWidth;
		this.minX = 0;
		this.minY = 0;
		init();
	}

	public TagView(Context context, boolean leftDirection, float posX, float posY, 
			String text, int viewId, int screenWidth, int minX, int minY) {
		super(context);
		this.leftDirection = leftDirection;
		this.posX = posX;
		this.posY = posY;
		this.text = text;
		this.viewId = viewId;
		this.screenWidth = screenWidth;
		this.minX = minX;
		this.minY = minY;
		init();
	}

	private void init() {
		paint = new Paint();
		paint.setAntiAlias(true);
		path = new Path();
		rect = new RectF();
		touchOnDirectionButton = false;
		enabled = true;
		this.maxY = screenWidth;
		fillColor = Color.argb(147, 81, 44, 175);
		fillColor2 = Color.argb(204, 20, 13, 49);
		gestureDetector = new DragGestureDetector(getContext(), new TagDragListener());

		// 依据像素密度转换DIP
		tagHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tagHeight, getResources().getDisplayMetrics());
		// Each dp value becomes pixels, truncated by the int cast; at density 3, the default gap
		// of 5 becomes 15.
		gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, gap, getResources().getDisplayMetrics());
		padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding, getResources().getDisplayMetrics());
		radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, getResources().getDisplayMetrics());
		iconSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, iconSpace, getResources().getDisplayMetrics());
		textOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textOffset, getResources().getDisplayMetrics());
		textPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textPadding, getResources().getDisplayMetrics());
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textSize, getResources().getDisplayMetrics());

		paint.setTextSize(textSize);// 设置字号
		// The box width is the measured text in pixels plus textPadding. It is measured after the
		// size is set, so it matches what onDraw paints.
		tagWidth = Math.round(paint.measureText(text)) + textPadding;
		// Each pass replaces the last 4 characters with "...", making the text one character
		// shorter. Example: "abcdefgh" becomes "abcd..." and then "abc...". Text under 4
		// characters is left as it is.
		while (text.length() >= 4 && tagWidth > screenWidth - gap - padding * 2) {//当标签文本框的长度大于可用宽度
			text = text.substring(0, text.length() - 4) + "...";//舍弃末尾部分并加上省略号
			tagWidth = Math.round(paint.measureText(text)) + textPadding;//再计算一次新长度
		}

		// Width of the delete label, used to center it over the tag in onDraw.
		deleteWidth = Math.round(paint.measureText(deleteText)) + textPadding;
		deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.delete_bg_icon);
		invalidate();
	}

	public void setTagListener(TagActionListener tagListener) {
		this.tagListener = tagListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		// The drag detector receives events only while enabled, so a disabled tag is never
		// dragged.
		if (enabled) {
			gestureDetector.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downRawX = event.getRawX();
			downRawY = event.getRawY();
			// The hit boxes follow the layout in onDraw. With the dot on the left, the dot spans
			// posX to posX + 2*padding + gap and the text box follows; on the right, the order
			// swaps. Every row spans posY ± tagHeight/2.
			if (leftDirection) {
				// 点击圆点区域
				if (event.getX() > posX && event.getX() < (posX + padding * 2 + gap) 
						&& event.getY() > (posY - (tagHeight / 2)) 
						&& event.getY() < (posY + (tagHeight / 2))) {
					touchOnDirectionButton = true;
				} else {
					touchOnDirectionButton = false;
				}
				// 点击标签文字部分
				if (event.getX() > (posX + padding * 2 + gap) 
						&& event.getX() < (posX + padding * 2 + gap + iconSpace + tagWidth) 
						&& event.getY() > (posY - (tagHeight / 2))
						&& event.getY() < (posY + (tagHeight / 2))) {
					touchOnBody = true;
				} else {
					touchOnBody = false;
				}
			} else {
				// 点击圆点区域
				if (event.getX() > (posX + tagWidth + iconSpace) 
						&& event.getX() < (posX + tagWidth + iconSpace + gap + padding * 2) 
						&& event.getY() > (posY - (tagHeight / 2))
						&& event.getY() < (posY + (tagHeight / 2))) {
					touchOnDirectionButton = true;
				} else {
					touchOnDirectionButton = false;
				}
				// 点击标签文字部分
				if (event.getX() > posX 
						&& event.getX() < (posX + tagWidth + iconSpace) 
						&& event.getY() > (posY - (tagHeight / 2))
						&& event.getY() < (posY + (tagHeight / 2))) {
					touchOnBody = true;
				} else {
					touchOnBody = false;
				}
				
				if(event.getX() > (posX - ((tagWidth + gap + padding) / 2 - gap - padding +  deleteIcon.getWidth() / 2))
						&& event.getX() < (posX - ((tagWidth + gap + padding) / 2 - gap - padding + deleteIcon.getWidth() / 2)) + deleteIcon.getWidth() 
						&& event.getY() > (posY - deleteIcon.getHeight() - iconGap)
						&& event.getY() < (posY)){
					touchOnDeleteIcon = true;
				}else{
					touchOnDeleteIcon = false;
				}
			}
			// 点击删除区域
			if (event.getX() > (posX + ((padding * 2 + gap + iconSpace + tagWidth) / 2 - deleteIcon.getWidth() / 2))
					&& event.getX() < (posX + ((padding * 2 + gap + iconSpace + tagWidth) / 2 - deleteIcon.getWidth() / 2) + deleteIcon.getWidth()) 
					&& event.getY() > (posY - (tagHeight / 2) - deleteIcon.getHeight() - iconGap) 
					&& event.getY() < (posY - (tagHeight / 2) - deleteIcon.getHeight() - iconGap + deleteIcon.getHeight())) {
				touchOnDeleteIcon = true;
			} else {
				touchOnDeleteIcon = false;
			}

			// While the icon is visible, the accepted area extends upward to include it; otherwise
			// only the tag row counts. A hit calls onTagClick and schedules the 800 ms reveal.
			if (showDeleteIcon) {
				if (event.getX() > posX 
						&& event.getX() < (posX + padding * 2 + gap + iconSpace + tagWidth) 
						&& event.getY() > (posY - (tagHeight / 2) - iconGap - deleteIcon.getHeight())
						&& event.getY() < (posY + (tagHeight / 2))) {
					handled = true;
					if (enabled) {
						if (tagListener != null) {
							tagListener.onTagClick(viewId);
						}
						handler.sendEmptyMessageDelayed(0, 800);
					}
				}
			} else {
				if (event.getX() > posX 
						&& event.getX() < (posX + padding * 2 + gap + iconSpace + tagWidth) 
						&& event.getY() > (posY - (tagHeight / 2))
						&& event.getY() < (posY + (tagHeight / 2))) {
					handled = true;
					if (enabled) {
						if (tagListener != null) {
							tagListener.onTagClick(viewId);
						}
						handler.sendEmptyMessageDelayed(0, 800);
					}
				}else{
					handled = false;
				}
			}
			//默认不显示删除标记
			showDeleteIcon = false;
			// The icon is hidden on every DOWN, after the tests above have used the old value. So
			// after a long press reveals it, the next tap on the icon is accepted here and fires
			// onDeleteClick on UP. While the icon is hidden, a DOWN in its region returns false
			// and gets no UP.
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// An UP before 800 ms cancels the pending reveal, so only a press held that long shows
			// the icon.
			if(handler.hasMessages(0)){
				handler.removeMessages(0);
			}
			// If the icon was revealed during this press, the release does nothing. Otherwise a
			// release within 15 px of the DOWN point is a tap: it flips direction on the dot when
			// enabled, reports text clicks, and reports delete clicks when enabled.
			if(!showDeleteIcon){
				upRawX = event.getRawX();
				upRawY = event.getRawY();
				double m = Math.sqrt(Math.abs(downRawX - upRawX) * Math.abs(downRawX - upRawX)
						+ Math.abs(downRawY - upRawY) * Math.abs(downRawY - upRawY));
				if (m < 15) {
					if (touchOnDirectionButton && enabled) {
						leftDirection = leftDirection ? false : true;
						invalidate();
					}
					if (touchOnBody) {
						if(tagListener != null){
							tagListener.onTextClick(viewId);
						}
					}
					if(touchOnDeleteIcon && enabled){
						if(tagListener != null){
							tagListener.onDeleteClick(viewId);
						}
					}
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving 15 px or more from DOWN turns on dragging and cancels the reveal. The drag
			// listener moves the tag from the next MOVE on, because the detector already ran
			// earlier in this call.
			if (enabled) {
				upRawX = event.getRawX();
				upRawY = event.getRawY();
				double mm = Math.sqrt(Math.abs(downRawX - upRawX) * Math.abs(downRawX - upRawX)
						+ Math.abs(downRawY - upRawY) * Math.abs(downRawY - upRawY));
				if (mm < 15) {
					dragging = false;
				}else{
					if(handler.hasMessages(0)){
						handler.removeMessages(0);
					}
					dragging = true;
				}
				invalidate();
			}
			// MOVE is claimed even when the tag is disabled, as are the actions in the default
			// branch.
			handled = true;
			break;
		default:
			handled = true;
			break;
		}
		return handled;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The position is clamped on every draw, and the corrected values are written back into
		// posX and posY, which hit tests and getTagValue read.
		if(posX <= minX){
			posX = minX;
		}
		// Let W = 2*padding + gap + iconSpace + tagWidth, the full width of the tag. When the tag
		// runs past screenWidth, an enabled tag is pushed left to end at screenWidth. A disabled
		// dot-left tag instead flips to the dot-right layout and moves left by W if it then stays
		// at or right of minX; otherwise it is pushed left. For example, with screenWidth 1080, W
		// 300 and posX 900, an enabled tag gets posX 780, and a disabled one gets posX 600 with
		// the dot on the right.
		if(posX + padding * 2 + gap + iconSpace + tagWidth > screenWidth){
			if(enabled){
				posX = screenWidth - (padding * 2 + gap + iconSpace + tagWidth);
			}else{
				if(leftDirection){
					if(posX - (padding * 2 + gap + iconSpace + tagWidth) < minX){
						posX = screenWidth - (padding * 2 + gap + iconSpace + tagWidth);
					}else{
						leftDirection = !leftDirection;
						posX -= (padding * 2 + gap + iconSpace + tagWidth);
						invalidate();
					}
				}
			}
		}
		// Keeps posY between minY + tagHeight/2 and maxY - tagHeight/2, so the box stays within
		// the vertical limits.
		if(posY <= minY + tagHeight / 2){
			posY = minY + tagHeight / 2;
		}
		if(posY + tagHeight / 2  >= maxY){
			posY = maxY - tagHeight / 2;
		}
		if (leftDirection) {
			// 画圆形按钮
			paint.setColor(fillColor);
			canvas.drawCircle(posX + padding, posY, padding, paint);
			canvas.drawCircle(posX + padding, posY, radius, paint);
			// 画标签背景框
			paint.setColor(fillColor2);
			// The box starts after the dot and gap and is tagWidth + iconSpace wide; a corner
			// radius of tagHeight/2 fully rounds both ends.
			rect.set(posX + padding * 2 + gap, posY - (tagHeight / 2), posX + padding * 2 + gap + iconSpace + tagWidth, posY + (tagHeight / 2));
			canvas.drawRoundRect(rect, tagHeight / 2, tagHeight / 2, paint);
			// 写标签文字
			paint.setColor(Color.parseColor(textColor));
			canvas.drawText(text, posX + padding * 2 + gap + iconSpace + textOffset, posY - (tagHeight / 2 - (textSize * 4 / 3 * 70 / 73)),
					paint);
		} else {
			// 画标签背景框
			paint.setColor(fillColor2);
			rect.set(posX, posY - (tagHeight / 2), posX + tagWidth + iconSpace, posY + (tagHeight / 2));
			canvas.drawRoundRect(rect, tagHeight / 2, tagHeight / 2, paint);
			// 画圆形按钮
			paint.setColor(fillColor);
			// The dot center sits gap + padding right of the box's end, mirroring the dot-left
			// layout.
			canvas.drawCircle(posX + tagWidth + iconSpace + gap + padding, posY, padding, paint);
			canvas.drawCircle(posX + tagWidth + iconSpace + gap + padding, posY, radius, paint);
			// 写标签文字
			paint.setColor(Color.parseColor(textColor));
			canvas.drawText(text, posX + iconSpace + textOffset, posY - (tagHeight / 2 - (textSize * 4 / 3 * 70 / 73)), paint);
		}
		// 画删除标记
		if (showDeleteIcon) {
			// The icon is centered on the full tag width and sits iconGap above the box, in the
			// same rectangle the DOWN hit test uses.
			canvas.drawBitmap(deleteIcon, posX + ((padding * 2 + gap + iconSpace + tagWidth) / 2 - deleteIcon.getWidth() / 2),
					posY - (tagHeight / 2) - deleteIcon.getHeight() - iconGap, paint);
			// 删除文字
			canvas.drawText(deleteText, posX + ((padding * 2 + gap + iconSpace + tagWidth) / 2 - deleteWidth / 2)+15, 
					posY - (tagHeight / 2)-deleteIcon.getHeight()/2+5, paint);
		}
		// 清空path
		path.reset();
	}

	public int getViewId() {
		return viewId;
	}

	public void hideDeleteIcon() {
		showDeleteIcon = false;
		invalidate();
	}

	public void setViewId(int viewId) {
		this.viewId = viewId;
	}

	/**
	 * Re-measures with the current paint size, then replaces the last four characters with "..."
	 * until the box fits within screenWidth - gap - padding.
	 */
	public void setViewValue(String price) {
		this.text = price;
		tagWidth = Math.round(paint.measureText(text)) + textPadding;
		while (tagWidth > screenWidth - gap - padding) {
			text = text.substring(0, text.length() - 4) + "...";
			tagWidth = Math.round(paint.measureText(text)) + textPadding;
		}
		invalidate();
	}

	public void setViewEnabled(boolean enabled) {
		// Disabled tags ignore drags, direction taps and delete taps, schedule no icon reveal, and
		// are repositioned differently in onDraw.
		this.enabled = enabled;
	}
	
	public UploadTagBean getTagValue(){
		// Position and screenWidth are exported at half their values, and direction as 0 for
		// dot-left and 1 for dot-right; the text may already be shortened.
		UploadTagBean tag  = new UploadTagBean();
		tag.setId(viewId);
		tag.setPointX(posX / 2);
		tag.setPointY(posY / 2);
		tag.setDirection(leftDirection ? 0 : 1);
		tag.setTagText(text);
		tag.setScreenWidth(screenWidth / 2);
		return tag;
	}

	/**
	 * onTagClick fires on a DOWN inside the tag; onTextClick and onDeleteClick fire on a short
	 * release.
	 */
	public interface TagActionListener{
		public void onTagClick(int tagId);
		public void onTextClick(int tagId);
		public void onDeleteClick(int tagId);
	}
	
	private class TagDragListener extends DragGestureDetector.DragGestureListener {

		@Override
		public boolean onDrag(DragGestureDetector detector) {
			// Offsets apply only once dragging is on; bounds are enforced later by onDraw.
			if(dragging){
				PointF d = detector.getOffset();
				posX += d.x;
				posY += d.y;
			}
			return true;
		}
	}

}
