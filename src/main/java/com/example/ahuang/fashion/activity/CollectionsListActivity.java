/*
 * Shows a paged list of collections in three orderings, with pull-to-refresh, load-more and
 * thumbs-up. loadList builds the request from orderType, the page index and a page size of 10; its
 * callback stores the page in dataList and posts message 0, 1 or 2 by load mode: build a new
 * adapter, replace the adapter's data, or append to it. Failures post 6 or 7 with the load mode in
 * arg1 so the right spinner stops. Thumbs-up requests arrive as message 3, replies return as
 * message 5, and a broadcast receiver applies thumb changes sent from elsewhere.
 */
package com.example.ahuang.fashion.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.adapter.CollectionAdapter;
import com.example.ahuang.fashion.bean.CollectionsListBeanNew;
import com.example.ahuang.fashion.bean.ThumbResultBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CollectionsListActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout backLayout;
    private TextView titleView,choiceTab,newlyTab,hotTab;
    private XRecyclerView recyclerView;
    /**
     * dataList is replaced by each reply's page, so it holds only the latest page; the adapter
     * keeps the rows shown so far.
     */
    private List<CollectionsListBeanNew.DataBean> dataList,extraList;
    private CollectionsListBeanNew listBean;
    private CollectionAdapter adapter;
    private ProgressBar progressBar;

    /**
     * Path segment selecting the ordering: "order-chosen", "order-new" or "order-like", set by the
     * tabs.
     */
    private String orderType = "";

    /**
     * 1-based page number; reset to 1 by refresh and tab switches, incremented before each
     * load-more request.
     */
    private int pageIndex = 1;
    private int pageSize;

    /**
     * 0 = first load or tab switch, 1 = pull-to-refresh, 2 = load more; passed to loadList and
     * echoed back as the message code or arg1.
     */
    private int loadMode = 0;

    private String appVersion = "";
    private String token = "";
    private PrefsManager prefs;

    /**
     * initViews must come first because it creates prefs, which initData reads the token from;
     * loadList then needs token, appVersion and orderType set by initData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collections_list);
        initViews();
        initData();
        loadList(pageIndex, loadMode);

        setLoadListener();
    }

    private void initViews() {
        prefs = PrefsManager.getInstance(this);

        backLayout = (LinearLayout) findViewById(R.id.ll_withdraw);
        backLayout.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("Collections • 合辑");

        progressBar = (ProgressBar) findViewById(R.id.collect_progress);

        choiceTab = (TextView) findViewById(R.id.collect_choice);
        choiceTab.setTextColor(getResources().getColor(R.color.master_color));
        choiceTab.setOnClickListener(this);
        newlyTab = (TextView) findViewById(R.id.collect_newly);
        newlyTab.setTextColor(getResources().getColor(R.color.black));
        newlyTab.setOnClickListener(this);
        hotTab = (TextView) findViewById(R.id.collect_hot);
        hotTab.setTextColor(getResources().getColor(R.color.black));
        hotTab.setOnClickListener(this);
        recyclerView = (XRecyclerView) findViewById(R.id.collection_list_Recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);

    }

    private void initData() {
        dataList = new ArrayList<>();
        extraList = new ArrayList<>();
        orderType = "order-chosen";
        token = prefs.getString2("token");
        appVersion = AppUtils.getAppVersion(this);
        // 一页显示的个数
        pageSize = 10;

        // 注册收藏或点赞接收器
        IntentFilter filter = new IntentFilter();
        // Registered here and unregistered in onDestroy, so thumb changes broadcast while the
        // screen is alive update the visible rows.
        filter.addAction("action.refresh.praise.status");
        registerReceiver(praiseReceiver, filter);
    }

    /**
     * 请求集合列表的数据
     * @param pageIndex 页码
     * @param whichLoad 第一次加载 / 下拉加载 / 上拉加载
     */
    private void loadList(int pageIndex, final int whichLoad) {
        // The query carries the token, the page index, pageSize and the app version; orderType
        // sits in the path, so switching tabs changes only that segment.
        String collectionUrl = "https://api.fashion.example/b180/api/v2/content/publish/theme_item/list/" + orderType + "/?token=" +
                token + "&page_index=" + pageIndex + "&page_size=" +
                pageSize + "&appVersion=" + appVersion;

        HttpUtils.getInstance(this).get(collectionUrl, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                try {
                    // listBean and dataList are fields, so the handler reads the page from them
                    // rather than from the message; a later reply overwrites them.
                    listBean = gson.fromJson(response, CollectionsListBeanNew.class);
                    dataList = listBean.getData();
                    // The message code equals the load mode, so 0, 1 and 2 map to build, replace
                    // and append in the handler.
                    switch (whichLoad) {
                        case 0:
                            handler.sendEmptyMessage(0);
                            break;
                        case 1:
                            handler.sendEmptyMessage(1);
                            break;
                        case 2:
                            handler.sendEmptyMessage(2);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse errors and error replies end in message 6, the "数据异常" toast. A
                    // request with no reply ends in message 7, the "网络异常" toast.
                    handler.obtainMessage(6, whichLoad, 0).sendToTarget();
                }
            }

            @Override
            public void onStart(String response) {
            }

            @Override
            public void onFailure(String response) {
                handler.obtainMessage(6, whichLoad, 0).sendToTarget();
            }

            @Override
            public void onNetworkError(String response) {
                handler.obtainMessage(7, whichLoad, 0).sendToTarget();
            }
        });
    }

    /**
     * Runs on the thread that created the activity, where all view updates for the HTTP callbacks
     * happen. The adapter also receives this handler in case 0.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Builds a fresh adapter over the first page and re-enables load-more, which a
                // short page may have turned off earlier. Skipped while finishing so no views are
                // touched after finish().
                case 0:
                    if (!isFinishing()) {
                        adapter = new CollectionAdapter(CollectionsListActivity.this, dataList);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setLoadingMoreEnabled(true);
                        recyclerView.setIsnomore(false);
                        progressBar.setVisibility(View.GONE);
                        adapter.setHandler(handler);
                    }
                    break;
                // Pull-to-refresh result: the adapter's rows are replaced by page 1 and the
                // refresh header closes. Requires an adapter created by an earlier message 0.
                case 1:
                    adapter.setData(dataList);
                    adapter.notifyDataSetChanged();
                    recyclerView.setLoadingMoreEnabled(true);
                    recyclerView.refreshComplete();
                    break;
                case 2:
                    // A page shorter than pageSize marks the last page; e.g. 7 rows stops further
                    // loading and still appends those 7, while 0 rows stops loading and appends
                    // nothing.
                    if (dataList.size() < 10 || dataList.size() == 0) {
                        recyclerView.noMoreLoading();
                        recyclerView.setLoadingMoreEnabled(false);
                    }
                    if (dataList.size() != 0) {
                        adapter.addData(dataList);
                        recyclerView.loadMoreComplete();
                    }
                    break;
                // Thumbs-up tap with the item id in obj. The token is reread so a login made after
                // this screen opened is picked up; without one the login screen opens instead.
                case 3:
                    // 点赞
                    token = prefs.getString2("token");
                    if (token != null && !token.equals("")) {
                        requestThumb((String) msg.obj, 4);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(CollectionsListActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                    break;
                // Thumb reply: updates that row's icon and count by id; ignored if no adapter
                // exists yet.
                case 5:
                    // 已获取点赞信息，更新图标和数量
                    ThumbResultBean dataBean = (ThumbResultBean) msg.obj;
                    if (adapter != null) {
                        adapter.updateThumbsup(dataBean.getId(), dataBean.getData().isThumb(), dataBean.getData().getThumbCount());
                    }
                    break;
                // arg1 carries the load mode, so finishLoading closes the matching spinner before
                // the toast.
                case 6:
                    finishLoading(msg.arg1);
                    if (!isFinishing()) {
                        AppUtils.showToast(CollectionsListActivity.this, "数据异常");
                    }
                    break;
                case 7:
                    finishLoading(msg.arg1);
                    if (!isFinishing()) {
                        AppUtils.showToast(CollectionsListActivity.this, "网络异常");
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 1 closes the refresh header, 2 the load-more footer; any other mode, including 0, hides the
     * centre progress bar shown by first loads and tab switches.
     */
    private void finishLoading(int whichLoad) {
        if (whichLoad == 1) {
            recyclerView.refreshComplete();
        } else if (whichLoad == 2) {
            recyclerView.loadMoreComplete();
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * 设置下拉刷新和上拉加载的监听器
     */
    private void setLoadListener() {
        // Both callbacks wait 1000 ms on a new Handler before requesting.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // 刷新
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Refresh empties the current page list and redraws before page 1 is
                        // requested in mode 1.
                        dataList.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        pageIndex = 1;
                        loadMode = 1;
                        loadList(pageIndex, loadMode);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                // 加载更多
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadMode = 2;
                        // The page number is advanced before the request, so the first load-more
                        // asks for page 2 and the second for page 3.
                        pageIndex++;
                        loadList(pageIndex, loadMode);
                    }
                }, 1000);
            }
        });
    }

    /**
     * Each tab highlights itself, sets orderType, clears the adapter, shows the progress bar and
     * reloads page 1 in mode 0, which builds a new adapter in message 0. The literal 0 is passed;
     * the loadMode field keeps its last value.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.collect_choice:
                choiceTab.setTextColor(getResources().getColor(R.color.master_color));
                newlyTab.setTextColor(getResources().getColor(R.color.black));
                hotTab.setTextColor(getResources().getColor(R.color.black));
                orderType = "order-chosen";
                if (adapter != null) {
                    adapter.clear();
                }
                progressBar.setVisibility(View.VISIBLE);
                pageIndex = 1;
                loadList(pageIndex, 0);
                break;
            case R.id.collect_newly:
                choiceTab.setTextColor(getResources().getColor(R.color.black));
                newlyTab.setTextColor(getResources().getColor(R.color.master_color));
                hotTab.setTextColor(getResources().getColor(R.color.black));
                orderType = "order-new";
                if (adapter != null) {
                    adapter.clear();
                }
                progressBar.setVisibility(View.VISIBLE);
                pageIndex = 1;
                loadList(pageIndex, 0);
                break;
            case R.id.collect_hot:
                choiceTab.setTextColor(getResources().getColor(R.color.black));
                newlyTab.setTextColor(getResources().getColor(R.color.black));
                hotTab.setTextColor(getResources().getColor(R.color.master_color));
                orderType = "order-like";
                if (adapter != null) {
                    adapter.clear();
                }
                progressBar.setVisibility(View.VISIBLE);
                pageIndex = 1;
                loadList(pageIndex, 0);
                break;
            case R.id.ll_withdraw:
                finish();
                break;
        }
    }

    /**
     * Maps a type code to the thumb API's type name and sends the request for that id; message 3
     * passes 4, i.e. "theme_item". A code not listed leaves the name empty.
     */
    private void requestThumb(final String id, int type) {
        String thumbUrl = "", typeName = "";
        switch (type) {
            case 4:
                typeName = "theme_item";
                break;
            case 1:
                typeName = "inform";
                break;
            case 2:
                typeName = "collocation";
                break;
            case 9:
                typeName = "goods";
                break;
        }

        thumbUrl = "https://api.fashion.example/b82/api/v5/thumb?type=" + typeName + "&id=" + id + "&token=" + token + "&appVersion=" + appVersion;

        HttpUtils.getInstance(CollectionsListActivity.this).get(thumbUrl, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {

                try {
                    ThumbResultBean thumbResultBean = new Gson().fromJson(response, ThumbResultBean.class);

                    Message msg = new Message();
                    msg.what = 5;
                    // The requested id is stamped onto the result so message 5 can tell the
                    // adapter which row to update.
                    thumbResultBean.setId(id);
                    msg.obj = thumbResultBean;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart(String response) {

            }

            @Override
            public void onFailure(String response) {

            }
        });
    }

    // 收藏或点赞的广播接收器
    private BroadcastReceiver praiseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    if (intent.getAction().equals("action.refresh.praise.status")) {
                        if (adapter != null) {
                            // Missing extras fall back to "", false and 0.
                            adapter.updateThumbsup(bundle.getString("id", ""), bundle.getBoolean("is_thumb", false), bundle.getInt("thumb_count", 0));
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // the catch lets destruction finish in that case.
        try {
            unregisterReceiver(praiseReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
