/*
 * Pull-to-refresh wrapper. onFinishInflate takes the first inflated child as content and adds a
 * header bar above it and a footer bar below it. During touch, startDrag decides whether a
 * vertical move begins a header or a footer drag, the whole view scrolls by half the finger
 * distance, and release either holds the bar open and calls the listener or scrolls back. The
 * refreshing and loading flags block new drags until the caller reports completion through
 * onHeaderRefreshComplete, onFooterLoadComplete or one of their aliases.
 */
package com.example.ahuang.fashion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Vertical container for one scrolling child (ListView, GridView, ScrollView, RecyclerView...)
 * given in the layout. It adds a header above and a footer below that child. Pulling down while
 * the child is at its top, or up while it is at its bottom, drags the whole view; released past
 * the header height it stays open with a spinning progress bar and calls the listener, until the
 * caller reports the refresh or load complete.
 */
public class PullToRefreshView extends LinearLayout {
	/**
	 * Which bar the current gesture drags. It stays NONE until startDrag picks a side and is reset
	 * on each down and release.
	 */
	private static final int NONE = 0;
	private static final int HEADER = 1;
	private static final int FOOTER = 2;

	private View content;
	private ProgressBar headerProgressBar;
	private ProgressBar footerProgressBar;
	private TextView headerText;
	private TextView footerText;
	private int barHeight;
	private int touchSlop;

	private boolean pullRefreshEnable = true;
	private boolean loadMoreEnable = true;
	private boolean refreshing;
	private boolean loading;
	private int mode = NONE;
	private float downX;
	private float downY;

	private OnHeaderRefreshListener headerRefreshListener;
	private OnFooterLoadListener footerLoadListener;

	public PullToRefreshView(Context context) {
		this(context, null);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// 50 dp in pixels, 100 px at density 2. It is also the distance a pull must reach to
		// trigger.
		barHeight = (int) (50 * getResources().getDisplayMetrics().density);
		// Moves shorter than this do not start a drag, so taps and small jitters reach the child.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footerProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headerText = new TextView(context);
		footerText = new TextView(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs after inflation, so the layout's single child is still index 0 before the header is
		// inserted ahead of it.
		content = getChildAt(0);
		if (content != null) {
			// The child fills the view, so the footer starts just below the bottom edge.
			content.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		// A negative top margin puts the header just above the top edge.
		LayoutParams headerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight);
		headerParams.topMargin = -barHeight;
		addView(makeBar(headerProgressBar, headerText), 0, headerParams);
		addView(makeBar(footerProgressBar, footerText), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));
		resetHeader();
		resetFooter();
	}

	private LinearLayout makeBar(ProgressBar progressBar, TextView text) {
		LinearLayout bar = new LinearLayout(getContext());
		bar.setGravity(Gravity.CENTER);
		progressBar.setVisibility(GONE);
		bar.addView(progressBar);
		text.setPadding(barHeight / 5, 0, 0, 0);
		bar.addView(text);
		return bar;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				mode = NONE;
				break;
			case MotionEvent.ACTION_MOVE:
				// Once a drag has started, or when this move starts one, the gesture is taken from
				// the child and the rest goes to onTouchEvent.
				return mode != NONE || startDrag(event);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			// Reached when no child took the down, so the start point is recorded here as well.
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				mode = NONE;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == NONE && !startDrag(event)) {
					break;
				}
				// Half the finger distance, so the pull feels resisted.
				int distance = (int) (event.getY() - downY) / 2;
				// At density 2, 240 px of travel past the drag start gives 120, above the 100 px
				// bar, so the text switches to the release prompt. A negative scroll y reveals the
				// header and a positive one the footer.
				if (mode == HEADER) {
					distance = Math.max(distance, 0);
					scrollTo(0, -distance);
					headerText.setText(distance >= barHeight ? "松开刷新" : "下拉刷新");
				} else {
					distance = Math.max(-distance, 0);
					scrollTo(0, distance);
					footerText.setText(distance >= barHeight ? "松开加载更多" : "上拉加载更多");
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				release();
				break;
		}
		// Always true, so the moves and the release of the gesture keep arriving here.
		return true;
	}

	/**
	 * Starts a header drag for a downward move with the child at its top, or a footer drag for
	 * an upward move with the child at its bottom. Nothing starts while a refresh or load runs,
	 * for a mostly sideways move, or for a side that is disabled or has no listener.
	 */
	private boolean startDrag(MotionEvent event) {
		float y = event.getY();
		float dy = y - downY;
		// A move must pass the slop and be at least as vertical as it is horizontal, so dy 30 with
		// dx 40 is ignored.
		if (refreshing || loading || Math.abs(dy) < touchSlop || Math.abs(dy) < Math.abs(event.getX() - downX)) {
			return false;
		}
		if (dy > 0 && pullRefreshEnable && headerRefreshListener != null
				&& (content == null || !content.canScrollVertically(-1))) {
			mode = HEADER;
		} else if (dy < 0 && loadMoreEnable && footerLoadListener != null
				&& (content == null || !content.canScrollVertically(1))) {
			mode = FOOTER;
		} else {
			return false;
		}
		// Measuring from here makes the pull start at zero instead of jumping by the slop distance
		// already moved.
		downY = y;
		return true;
	}

	private void release() {
		int distance = Math.abs(getScrollY());
		// Only a pull of a full bar height triggers. The view then stays scrolled by exactly one
		// bar, so the open bar remains visible.
		if (mode == HEADER && distance >= barHeight) {
			refreshing = true;
			scrollTo(0, -barHeight);
			headerProgressBar.setVisibility(VISIBLE);
			headerText.setText("正在刷新...");
			headerRefreshListener.onHeaderRefresh(this);
		} else if (mode == FOOTER && distance >= barHeight) {
			loading = true;
			scrollTo(0, barHeight);
			footerProgressBar.setVisibility(VISIBLE);
			footerText.setText("正在加载...");
			footerLoadListener.onFooterLoad(this);
		} else if (!refreshing && !loading) {
			scrollTo(0, 0);
		}
		mode = NONE;
	}

	private void resetHeader() {
		headerProgressBar.setVisibility(GONE);
		headerText.setText("下拉刷新");
	}

	private void resetFooter() {
		footerProgressBar.setVisibility(GONE);
		footerText.setText("上拉加载更多");
	}

	public void onHeaderRefreshComplete() {
		refreshing = false;
		resetHeader();
		// The scroll is left alone while a load is running.
		if (!loading) {
			scrollTo(0, 0);
		}
	}

	public void onFooterLoadComplete() {
		loading = false;
		resetFooter();
		if (!refreshing) {
			scrollTo(0, 0);
		}
	}

	/**
	 * Alias of onHeaderRefreshComplete, like the four methods after it.
	 */
	public void onHeaderRefreshFinish() {
		onHeaderRefreshComplete();
	}

	public void onRefreshComplete() {
		onHeaderRefreshComplete();
	}

	public void refreshComplete() {
		onHeaderRefreshComplete();
	}

	public void finishRefresh() {
		onHeaderRefreshComplete();
	}

	public void stopRefresh() {
		onHeaderRefreshComplete();
	}

	/**
	 * Alias of onFooterLoadComplete, like the three methods after it.
	 */
	public void onFooterLoadFinish() {
		onFooterLoadComplete();
	}

	public void onFooterRefreshComplete() {
		onFooterLoadComplete();
	}

	public void onLoadMoreComplete() {
		onFooterLoadComplete();
	}

	public void stopLoadMore() {
		onFooterLoadComplete();
	}

	/** Visible only while a pull-down refresh runs. */
	public ProgressBar getHeaderProgressBar() {
		return headerProgressBar;
	}

	/** Visible only while a footer load runs. */
	public ProgressBar getFooterProgressBar() {
		return footerProgressBar;
	}

	/**
	 * Only stops new pulls. A refresh that is already running still needs its completion call.
	 */
	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	public void setLoadMoreEnable(boolean enable) {
		loadMoreEnable = enable;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerRefreshListener = listener;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener listener) {
		footerLoadListener = listener;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterLoadListener {
		void onFooterLoad(PullToRefreshView view);
	}
}
