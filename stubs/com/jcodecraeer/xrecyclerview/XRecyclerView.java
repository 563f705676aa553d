// Stands in for the XRecyclerView library: a RecyclerView that shows header and footer views
// around the adapter's rows, refreshes on a pull down at the top and asks for more rows when the
// last row is reached, both through LoadingListener. Row 0 is the pull-to-refresh header, so the
// adapter's rows start after it and after the added header views.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int TYPE_REFRESH = Integer.MIN_VALUE;
    private static final int TYPE_MORE = Integer.MIN_VALUE + 1;
    private static final int TYPE_HEADER = Integer.MIN_VALUE + 10;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 100000;

    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    private LoadingListener loadingListener;
    private Adapter userAdapter;
    private final WrapAdapter wrapAdapter = new WrapAdapter();
    private final AdapterDataObserver observer = new ForwardingObserver();

    private LinearLayout refreshHeader;
    private ImageView arrowView;
    private ProgressBar refreshProgress;
    private TextView refreshText;
    private ProgressBar moreProgress;
    private TextView moreText;

    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMore;
    private float lastY = -1;
    private int threshold;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
        refreshHeader = new LinearLayout(context);
        refreshHeader.setGravity(Gravity.CENTER);
        refreshHeader.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        arrowView = new ImageView(context);
        refreshProgress = new ProgressBar(context);
        refreshProgress.setVisibility(GONE);
        refreshText = new TextView(context);
        refreshHeader.addView(arrowView, new LinearLayout.LayoutParams(threshold / 2, threshold / 2));
        refreshHeader.addView(refreshProgress, new LinearLayout.LayoutParams(threshold / 2, threshold / 2));
        refreshHeader.addView(refreshText);

        LinearLayout footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        moreProgress = new ProgressBar(context);
        moreText = new TextView(context);
        moreText.setPadding(0, threshold / 4, 0, threshold / 4);
        footer.addView(moreProgress, new LinearLayout.LayoutParams(threshold / 2, threshold / 2));
        footer.addView(moreText);
        footerViews.add(footer);
        updateFooter();
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    checkLoadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    checkLoadMore();
                }
            }
        });
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    /** Adds a view shown above the adapter's rows, below the pull-to-refresh header. */
    public void addHeaderView(View view) {
        headerViews.add(view);
        wrapAdapter.notifyDataSetChanged();
    }

    /** Adds a view shown below the adapter's rows, above the load-more row. */
    public void addFootView(View view) {
        footerViews.add(footerViews.size() - 1, view);
        wrapAdapter.notifyDataSetChanged();
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            loadingMore = false;
        }
        updateFooter();
    }

    /** Every style shows the same plain progress bar here. */
    public void setRefreshProgressStyle(int style) {
    }

    public void setArrowImageView(int resId) {
        arrowView.setImageResource(resId);
    }

    public void refreshComplete() {
        refreshing = false;
        noMore = false;
        setHeaderHeight(0);
        updateFooter();
    }

    public void loadMoreComplete() {
        loadingMore = false;
        updateFooter();
    }

    /** Ends loading for good: no more rows are asked for until the next refresh. */
    public void noMoreLoading() {
        setIsnomore(true);
    }

    public void setIsnomore(boolean isNoMore) {
        noMore = isNoMore;
        loadingMore = false;
        updateFooter();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (userAdapter != null) {
            userAdapter.unregisterAdapterDataObserver(observer);
        }
        userAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        super.setAdapter(wrapAdapter);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isItem(position) ? 1 : grid.getSpanCount();
                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            float dy = lastY < 0 ? 0 : e.getRawY() - lastY;
            lastY = e.getRawY();
            int height = refreshHeader.getLayoutParams().height;
            if (pullRefreshEnabled && loadingListener != null && !refreshing
                    && refreshHeader.getParent() != null && refreshHeader.getTop() >= getPaddingTop()
                    && (dy > 0 || height > 0)) {
                setHeaderHeight(Math.max(0, height + (int) (dy / 2)));
                return true;
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            lastY = -1;
            if (!refreshing && refreshHeader.getLayoutParams().height > 0) {
                if (refreshHeader.getLayoutParams().height >= threshold && loadingListener != null) {
                    refreshing = true;
                    setHeaderHeight(threshold);
                    loadingListener.onRefresh();
                } else {
                    setHeaderHeight(0);
                }
                return true;
            }
        }
        return super.onTouchEvent(e);
    }

    /**
     * Heights change at once here, both when the pull is released and when refreshComplete closes
     * the header; the library's refresh header animates its height to the new value instead.
     */
    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = refreshHeader.getLayoutParams();
        lp.height = height;
        refreshHeader.setLayoutParams(lp);
        arrowView.setVisibility(refreshing ? GONE : VISIBLE);
        arrowView.setRotation(height >= threshold ? 180 : 0);
        refreshProgress.setVisibility(refreshing ? VISIBLE : GONE);
        refreshText.setText(refreshing ? "正在刷新..." : height >= threshold ? "释放立即刷新" : "下拉刷新");
    }

    private void updateFooter() {
        boolean shown = loadingMoreEnabled && (loadingMore || noMore);
        moreProgress.setVisibility(shown && !noMore ? VISIBLE : GONE);
        moreText.setVisibility(shown ? VISIBLE : GONE);
        moreText.setText(noMore ? "没有更多了" : "正在加载...");
    }

    private void checkLoadMore() {
        if (loadingListener == null || !loadingMoreEnabled || loadingMore || noMore || refreshing
                || userAdapter == null) {
            return;
        }
        int last = -1;
        for (int i = 0; i < getChildCount(); i++) {
            last = Math.max(last, getChildAdapterPosition(getChildAt(i)));
        }
        if (last >= 1 + headerViews.size() + userAdapter.getItemCount() - 1) {
            loadingMore = true;
            updateFooter();
            loadingListener.onLoadMore();
        }
    }

    private int offset() {
        return 1 + headerViews.size();
    }

    private boolean isItem(int position) {
        int count = userAdapter == null ? 0 : userAdapter.getItemCount();
        return position >= offset() && position < offset() + count;
    }

    private class WrapAdapter extends Adapter<ViewHolder> {

        @Override
        public int getItemCount() {
            return offset() + (userAdapter == null ? 0 : userAdapter.getItemCount()) + footerViews.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH;
            }
            if (position < offset()) {
                return TYPE_HEADER + position - 1;
            }
            if (isItem(position)) {
                return userAdapter.getItemViewType(position - offset());
            }
            int footer = position - offset() - (userAdapter == null ? 0 : userAdapter.getItemCount());
            return footer == footerViews.size() - 1 ? TYPE_MORE : TYPE_FOOTER + footer;
        }

        @Override
        public long getItemId(int position) {
            return isItem(position) ? userAdapter.getItemId(position - offset()) : NO_ID;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (viewType == TYPE_REFRESH) {
                view = refreshHeader;
            } else if (viewType == TYPE_MORE) {
                view = footerViews.get(footerViews.size() - 1);
            } else if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headerViews.size()) {
                view = headerViews.get(viewType - TYPE_HEADER);
            } else if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + footerViews.size()) {
                view = footerViews.get(viewType - TYPE_FOOTER);
            } else {
                return userAdapter.onCreateViewHolder(parent, viewType);
            }
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            ViewHolder holder = new ViewHolder(view) {
            };
            holder.setIsRecyclable(false);
            return holder;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (isItem(position)) {
                userAdapter.onBindViewHolder(holder, position - offset(), payloads);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (isItem(position)) {
                userAdapter.onBindViewHolder(holder, position - offset());
            }
        }

    }

    private class ForwardingObserver extends AdapterDataObserver {
        @Override
        public void onChanged() {
            wrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeChanged(positionStart + offset(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            wrapAdapter.notifyItemRangeChanged(positionStart + offset(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeInserted(positionStart + offset(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeRemoved(positionStart + offset(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            wrapAdapter.notifyItemMoved(fromPosition + offset(), toPosition + offset());
        }
    }
}
