/*
 * Tab strip tied to a ViewPager. setViewPager gives the pager a FragmentPagerAdapter over the
 * given fragments, builds one TextView per title inside tabsContainer and listens for page
 * changes. selectTab is the one place that updates currentTab, recolours the titles, scrolls the
 * strip and asks for a redraw, and onDraw reads currentTab to draw the indicator under that tab.
 * Tab taps go through the pager, so its page listener brings the strip up to date.
 */
package com.example.ahuang.fashion.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Scrollable row of tab titles over a ViewPager, with a line under the current tab. A tap on a
 * tab turns the pager to it, and turning the pager moves the line and scrolls the tab into view.
 */
public class SlidingTabLayout extends HorizontalScrollView {
	private static final int SELECTED_COLOR = Color.rgb(0xE6, 0x3C, 0x5A);
	private static final int NORMAL_COLOR = Color.DKGRAY;

	private LinearLayout tabsContainer;
	private Paint indicatorPaint = new Paint();
	private int indicatorHeight;
	private int currentTab;
	private ViewPager viewPager;
	private OnTabSelectListener listener;

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// setFillViewport stretches a row narrower than the view to the view's width.
		// setWillNotDraw(false) is needed because this ViewGroup draws the indicator in onDraw.
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		// 2 dp line, 4 px at density 2.
		indicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
		indicatorPaint.setColor(SELECTED_COLOR);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setOnTabSelectListener(OnTabSelectListener listener) {
		this.listener = listener;
	}

	/**
	 * Gives the pager one page per fragment and builds one tab per title.
	 */
	public void setViewPager(ViewPager pager, final List<String> titles, FragmentActivity activity,
			final ArrayList<Fragment> fragments) {
		viewPager = pager;
		// Titles and fragments are read by the same index, so each title must belong to the
		// fragment at its position.
		pager.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return titles.get(position);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		tabsContainer.removeAllViews();
		int padding = (int) (15 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < titles.size(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(titles.get(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, 0, padding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap on the current tab calls onTabReselect and leaves the pager alone. Any
					// other tab turns the pager, whose page listener then recolours and scrolls
					// the strip.
					if (viewPager.getCurrentItem() == position) {
						if (listener != null) {
							listener.onTabReselect(position);
						}
					} else {
						viewPager.setCurrentItem(position);
						if (listener != null) {
							listener.onTabSelect(position);
						}
					}
				}
			});
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		// Marks the page the pager already shows, since the page listener only hears later
		// changes.
		selectTab(pager.getCurrentItem());
	}

	private void selectTab(int position) {
		currentTab = position;
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			((TextView) tabsContainer.getChildAt(i)).setTextColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
		}
		// Example: a 360 px view and a 100 px tab at left 500 scroll to 370, which puts the tab in
		// the middle. The scroll view clamps targets outside its scroll range.
		View tab = tabsContainer.getChildAt(position);
		if (tab != null) {
			// Centres the tab where the row is wider than the view.
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = tabsContainer.getChildAt(currentTab);
		if (tab != null) {
			// Drawn in content coordinates, so the line moves with the tabs when the strip
			// scrolls. It spans the tab's full width, padding included.
			canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
		}
	}

	public interface OnTabSelectListener {
		void onTabSelect(int position);

		void onTabReselect(int position);
	}
}
