/*
 * Auto-turning image banner built on ViewPager. start stores the image source, the settings and
 * the dot row, sets a GalleryAdapter that makes one ImageView per page, and schedules turn, which
 * advances one page and reposts itself. The private getCount, fed by urls or imageIds, sets the
 * adapter size and the dot count, and decides whether turning runs at all. Turning is cancelled on
 * touch down and on detach, and rescheduled with the full delay on touch up, cancel and attach.
 */
package com.example.ahuang.fashion.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner pager. start() fills it with images and turns to the next one every few seconds,
 * going back to the first after the last; a touch holds the turning until the finger lifts.
 * A row of dots shows the current image, and a tap on an image reports its position.
 */
public class MyPagerGalleryView extends ViewPager {
	private Context context;
	private List<String> urls = new ArrayList<>();
	private int[] imageIds;
	private int switchTime;
	private LinearLayout ovalLayout;
	private int focusedId;
	private int normalId;
	private OnItemClickListener itemClickListener;

	/**
	 * The modulo wraps, so with 3 images page 2 turns to 0. It is only posted when there are at
	 * least two images, so getCount is never 0 here.
	 */
	private final Runnable turn = new Runnable() {
		@Override
		public void run() {
			setCurrentItem((getCurrentItem() + 1) % getCount());
			postDelayed(this, switchTime);
		}
	};

	public MyPagerGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
	}

	/**
	 * Shows the images at urls, or the drawables imageIds when urls is null, turning every
	 * switchTime ms. ovalLayout, if given, gets one dot per image drawn with normalId, the current
	 * one with focusedId. A new call replaces the images of the last one.
	 */
	public void start(Context context, ArrayList<String> urls, int[] imageIds, int switchTime,
			LinearLayout ovalLayout, int focusedId, int normalId) {
		this.context = context;
		// A copy, so the caller may clear its list without the pager noticing too late.
		this.urls = urls == null ? null : new ArrayList<>(urls);
		this.imageIds = imageIds;
		this.switchTime = switchTime;
		this.ovalLayout = ovalLayout;
		this.focusedId = focusedId;
		this.normalId = normalId;
		// Drops a turn left pending by an earlier call, so it cannot fire while the new adapter is
		// set.
		removeCallbacks(turn);
		setAdapter(new GalleryAdapter());
		if (ovalLayout != null) {
			ovalLayout.removeAllViews();
			// 7 dp dots with half a dot of margin on each side, so neighbours sit one dot width
			// apart.
			int size = (int) (7 * getResources().getDisplayMetrics().density);
			for (int i = 0; i < getCount(); i++) {
				ImageView dot = new ImageView(context);
				dot.setScaleType(ImageView.ScaleType.FIT_XY);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
				params.leftMargin = size / 2;
				params.rightMargin = size / 2;
				ovalLayout.addView(dot, params);
			}
		}
		// The page listener only reacts to page changes, so the first dot is marked here directly.
		showDot(0);
		startTurning();
	}

	public void setMyOnItemClickListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	/**
	 * urls wins whenever it is not null, even when empty. imageIds is read only when urls is null.
	 */
	private int getCount() {
		if (urls != null) {
			return urls.size();
		}
		return imageIds == null ? 0 : imageIds.length;
	}

	private void startTurning() {
		removeCallbacks(turn);
		// A single image or a switchTime of zero or less leaves the banner still.
		if (getCount() > 1 && switchTime > 0) {
			postDelayed(turn, switchTime);
		}
	}

	private void showDot(int position) {
		if (ovalLayout == null) {
			return;
		}
		for (int i = 0; i < ovalLayout.getChildCount(); i++) {
			((ImageView) ovalLayout.getChildAt(i)).setImageResource(i == position ? focusedId : normalId);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Runs before the pager and its pages see the event, so a drag or tap halts turning first.
		// The parent call still handles the event.
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				removeCallbacks(turn);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Restarts with the full switchTime, not the time that was left before the touch.
				startTurning();
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startTurning();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removed so the self-reposting runnable stops once the view leaves the window.
		removeCallbacks(turn);
		super.onDetachedFromWindow();
	}

	private class GalleryAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return MyPagerGalleryView.this.getCount();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Each page gets a new ImageView, and destroyItem removes it again. isViewFromObject
			// relies on the page object being that view.
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (urls != null) {
				Glide.with(context).load(urls.get(position)).centerCrop().into(imageView);
			} else {
				imageView.setImageResource(imageIds[position]);
			}
			// position is captured per page, so the listener gets the index into urls or imageIds.
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						itemClickListener.onItemClick(position);
					}
				}
			});
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	public interface OnItemClickListener {
		void onItemClick(int position);
	}
}
