/*
 * Category picker opened by the filter screen; categories show as parent groups with children in
 * an ExpandableListView. A pick is a (parentId, childId) pair. initData marks each child selected
 * when its parent pro equals a pair's parentId and its own pro equals the pair's childId. The
 * adapter posts message 0 with the parent id in arg1 and the child id in obj, and messageHandler
 * toggles that pair. Save returns the picks under "data" with result code 0. Cancel finishes
 * without a result, so the caller keeps its old picks.
 */
package com.example.ahuang.fashion.activity.filter;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.BaseActivity;
import com.example.ahuang.fashion.adapter.CategoryExpandableAdapter;
import com.example.ahuang.fashion.bean.FilterBean;
import com.example.ahuang.fashion.bean.FilterSaveBean;
import com.example.ahuang.fashion.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class FilterClassifyActivity extends BaseActivity implements View.OnClickListener {

    private static String BEAN_EXTRA = "bean";
    private static String SAVED_BEAN_EXTRA = "saved_bean";
    private static String DATA_EXTRA = "data";

    private FilterBean filterBean;
    private FilterSaveBean filterSaveBean;

    private ExpandableListView classifyListView;

    private CategoryExpandableAdapter classifyAdapter;

    /**
     * Toggle example: with picks [(2, "21")], arg1 2 and obj "21" removes the pair, while arg1 2
     * and obj "22" adds (2, "22"). The same child id under another parent counts as a different
     * pair. The loop stops at the first match.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (filterSaveBean != null) {
                        LogUtils.debug("filterSavedBean : " + filterSaveBean.toString());

                        int parentId = msg.arg1;
                        String childId = (String) msg.obj;

                        LogUtils.debug("parentId : " + parentId);
                        LogUtils.debug("childId : " + childId);

                        // toggle the category: remove it if already selected, else add it
                        int index = -1;
                        for (int i = 0; i < filterSaveBean.getCategory().size(); i++) {
                            if (filterSaveBean.getCategory().get(i).getParentId() == parentId
                                    && filterSaveBean.getCategory().get(i).getChildId().equals(childId)) {
                                index = i;
                                LogUtils.debug("remove : " + i);
                                break;
                            }
                        }

                        if (index == -1) {
                            FilterSaveBean.CategoryBean categoryBean = new FilterSaveBean.CategoryBean();
                            categoryBean.setParentId(parentId);
                            categoryBean.setChildId(childId);
                            filterSaveBean.getCategory().add(categoryBean);
                        } else {
                            filterSaveBean.getCategory().remove(index);
                        }

                        LogUtils.debug("filterSavedBean : " + filterSaveBean.toString());
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_classify);

        initViews();
        initData();
    }

    private void initViews() {
        TextView filterCancelTextView = (TextView) findViewById(R.id.title_left);
        filterCancelTextView.setVisibility(View.VISIBLE);
        filterCancelTextView.setText(R.string.filter_cancel);
        filterCancelTextView.setOnClickListener(this);
        TextView filterSaveTextView = (TextView) findViewById(R.id.title_right);
        filterSaveTextView.setVisibility(View.VISIBLE);
        filterSaveTextView.setText(R.string.filter_save);
        filterSaveTextView.setOnClickListener(this);

        TextView titleTextView = (TextView) findViewById(R.id.title);
        titleTextView.setText(R.string.filter_title_classify);

        Button resetButton = (Button) findViewById(R.id.filter_classify_reset_btn);

        resetButton.setOnClickListener(this);

        classifyListView = (ExpandableListView) findViewById(R.id.filter_elv);

        classifyListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * The extras are deserialized copies, so changes reach the filter screen only on save. Any
     * exception, such as a missing catalogue, is swallowed, and the list is left without an
     * adapter.
     */
    private void initData() {
        try {
            filterBean = (FilterBean) getIntent().getSerializableExtra(BEAN_EXTRA);
            filterSaveBean = (FilterSaveBean) getIntent().getSerializableExtra(SAVED_BEAN_EXTRA);

            LogUtils.debug("filterSavedBean : " + filterSaveBean);

            List<FilterBean.DataBean.CategoryBean> categoryBeen = filterBean.getData().getCategory();

            for (FilterBean.DataBean.CategoryBean categoryBean : categoryBeen) {
                for (int i = 0; i < filterSaveBean.getCategory().size(); i++) {
                    // Parent pro is compared with parentId as a number; child pro is compared with
                    // childId as text.
                    if (categoryBean.getPro() == filterSaveBean.getCategory().get(i).getParentId()) {
                        for (int j = 0; j < categoryBean.getChildren().size(); j++) {
                            if (categoryBean.getChildren().get(j).getPro().equals(
                                    filterSaveBean.getCategory().get(i).getChildId())) {
                                categoryBean.getChildren().get(j).setSelected(true);
                            }
                        }
                    }
                }
            }

            classifyAdapter = new CategoryExpandableAdapter(FilterClassifyActivity.this);

            // The handler is attached before the adapter is set, so the adapter can post toggles
            // as soon as the categories are shown.
            classifyAdapter.setHandler(messageHandler);

            classifyListView.setAdapter(classifyAdapter);

            classifyAdapter.setCategories(filterBean.getData().getCategory());

            // Places the group indicator between 100 and 20 pixels from the right edge; for
            // example, a 1080-pixel-wide display gives 980 to 1060. setIndicatorBoundsRelative
            // exists only from API 18, so older versions use setIndicatorBounds.
            if (Build.VERSION.SDK_INT < 18) {
                classifyListView.setIndicatorBounds(getWindowManager().getDefaultDisplay().getWidth() - 100,
                        getWindowManager().getDefaultDisplay().getWidth() - 20);
            } else {
                classifyListView.setIndicatorBoundsRelative(getWindowManager().getDefaultDisplay().getWidth() - 100,
                        getWindowManager().getDefaultDisplay().getWidth() - 20);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.title_right:
                Intent intent = new Intent();
                intent.putExtra(DATA_EXTRA, filterSaveBean);

                setResult(0, intent);
                finish();
                break;
            case R.id.filter_classify_reset_btn:
                // Does nothing while filterSaveBean is null. Otherwise it clears the saved pairs
                // and every child's selected flag, so the list and the choice agree.
                if (filterSaveBean == null) {
                    break;
                }
                filterSaveBean.setCategory(new ArrayList<FilterSaveBean.CategoryBean>());
                for (FilterBean.DataBean.CategoryBean categoryBean : filterBean.getData().getCategory()) {
                    for (int i = 0; i < categoryBean.getChildren().size(); i++) {
                        categoryBean.getChildren().get(i).setSelected(false);
                    }
                }
                // The list is redrawn by attaching a fresh adapter, with the same handler and the
                // now-cleared categories, rather than by notifying the old one.
                classifyAdapter = new CategoryExpandableAdapter(FilterClassifyActivity.this);

                classifyAdapter.setHandler(messageHandler);

                classifyListView.setAdapter(classifyAdapter);

                classifyAdapter.setCategories(filterBean.getData().getCategory());
                break;
        }
    }

}
