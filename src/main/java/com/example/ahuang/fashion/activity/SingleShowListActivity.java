/*
 * Shows a paged list of goods from the selectGoods endpoint, ten per request, with pull-to-refresh
 * and load-more through XRecyclerView. loadGoods parses each reply into items and posts a message
 * matching the load type; the handler replaces the adapter list for the first load and for a
 * refresh, or appends to it for load more. pageOffset and loadMode are shared between the listener
 * callbacks and the handler: load more moves the offset forward before requesting, and an error
 * while loadMode is 2 moves it back.
 */
package com.example.ahuang.fashion.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.adapter.HomeTypeZeroAdapter;
import com.example.ahuang.fashion.bean.SingleShowListBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

public class SingleShowListActivity extends BaseActivity implements View.OnClickListener {

    private PrefsManager prefs;
    private LinearLayout backLayout;
    private TextView titleView;
    private XRecyclerView listRecycler;
    private List<SingleShowListBean.DataBeanX.HomeListBean> items;
    private SingleShowListBean listBean;
    private SingleShowListBean.DataBeanX listData;
    private HomeTypeZeroAdapter adapter;
    /**
     * An item offset that moves in steps of the page size 10 (0, 10, 20 …) and is sent as
     * pageIndex.
     */
    private int pageOffset = 0;
    private String appVersion = "";
    private String token = "";
    /**
     * Holds the type of the last request started; the error cases in the handler read it to decide
     * whether to undo the offset step.
     */
    private int loadMode = 0;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    // Skips the view update when the reply arrives after the activity has started
                    // finishing.
                    if (!isFinishing()) {
                        adapter.setItems(items);
                    }
                    break;
                case 1:
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                    listRecycler.refreshComplete();
                    break;
                case 2:
                    adapter.appendItems(items);
                    listRecycler.loadMoreComplete();
                    // A page shorter than 10 items means the end; for example 7 items stops load
                    // more. A full page of 10 leaves load more on, even if the next page turns out
                    // empty.
                    if (items.size() < 10) {
                        listRecycler.noMoreLoading();
                    }
                    break;
                case 3:
                    AppUtils.showToast(SingleShowListActivity.this, "数据异常");
                    // Undoes the step made by onLoadMore, so a failure at offset 20 returns to 10
                    // and the next load more asks for 20 again.
                    if (loadMode == 2) {
                        pageOffset -= 10;
                    }
                    // Both are called because the error may come from either a refresh or a load
                    // more.
                    listRecycler.refreshComplete();
                    listRecycler.loadMoreComplete();
                    break;
                case 4:
                    AppUtils.showToast(SingleShowListActivity.this, "网络异常");
                    if (loadMode == 2) {
                        pageOffset -= 10;
                    }
                    listRecycler.refreshComplete();
                    listRecycler.loadMoreComplete();
                    break;
                default:
                    break;
            }
            super.handleMessage(message);
        }
    };

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);

        setContentView(R.layout.activity_single_show_list);
        bindViews();
        loadGoods(pageOffset, loadMode);
        setupRefresh();
    }

    private void bindViews() {
        prefs = PrefsManager.getInstance(this);

        backLayout = (LinearLayout) findViewById(R.id.ll_withdraw);
        backLayout.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("当季流行");
        listRecycler = (XRecyclerView) findViewById(R.id.single_show_Recycle);

        LinearLayoutManager specialManager = new LinearLayoutManager(this);
        listRecycler.setLayoutManager(specialManager);
        listRecycler.setRefreshProgressStyle(22);
        listRecycler.setArrowImageView(R.drawable.iconfont_downgrey);

        appVersion = AppUtils.getAppVersion(this);
        // isEmpty also covers null, so the token is never null; string concatenation would
        // otherwise put "null" into the URL.
        if (!TextUtils.isEmpty(prefs.getString2("token"))) {
            token = prefs.getString2("token");
        } else {
            token = "";
        }
        // items has not been assigned yet at this point; the first reply supplies the list through
        // setItems in message 0.
        adapter = new HomeTypeZeroAdapter(this, items);
        listRecycler.setAdapter(adapter);
    }

    /**
     * 加载商品列表
     * 0 首次加载，1 刷新加載，2 加载更多
     */
    private void loadGoods(final int pageIndex, final int loadType) {
        String specialUrl = "https://shop.example/b82/api/v5/index/selectGoods?useFor=app" + "&appVersion=" + appVersion +
                "&pageIndex=" + pageIndex + "&pageSize=10&token=" + token;

        HttpUtils.getInstance(this).get(specialUrl, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                try {
                    listBean = gson.fromJson(result, SingleShowListBean.class);
                    listData = listBean.getData();
                    // Each reply replaces items, so after a load more it holds only the new page,
                    // which message 2 appends and counts.
                    items = listData.getHomeList();
                    switch (loadType) {
                        case 0:
                            handler.sendEmptyMessage(0);
                            break;
                        case 1:
                            handler.sendEmptyMessage(1);
                            break;
                        case 2:
                            handler.sendEmptyMessage(2);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A missing data object or list throws here as well and is reported as a data
                    // error.
                    handler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onFailure(String result) {
                handler.sendEmptyMessage(4);
            }

            @Override
            public void onError(String result) {
                handler.sendEmptyMessage(3);
            }
        });
    }

    private void setupRefresh() {
        listRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Starts over after a one second delay: the offset is reset and the first
                        // page is fetched again with type 1, whose reply replaces the shown list.
                        pageOffset = 0;
                        loadMode = 1;
                        loadGoods(pageOffset, loadMode);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadMode = 2;
                        // The offset is moved forward before the request; the handler moves it
                        // back if the request fails.
                        pageOffset += 10;
                        loadGoods(pageOffset, loadMode);
                    }
                }, 1000);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_withdraw:
                finish();
                break;
            default:
                break;
        }
    }
}
