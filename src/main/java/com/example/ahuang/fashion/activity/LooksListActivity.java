/*
 * Shows a paged list of outfit posts fetched as JSON and sorted by one of three tabs, and handles
 * likes and collection joins for its items. Network callbacks in loadList and loadThumb parse
 * responses with Gson and post a numbered message to messageHandler, which builds, replaces or
 * extends the LooksAdapter and updates like counts; the adapter is also given that handler. Pull
 * to refresh and load more change the shared pageIndex and call loadList with mode 1 or 2, while
 * tab clicks go back to page 1 with mode 0. A broadcast receiver registered in initData pushes
 * like changes sent under action.refresh.praise.status into the adapter until onDestroy
 * unregisters it.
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
import com.example.ahuang.fashion.adapter.LooksAdapter;
import com.example.ahuang.fashion.bean.LooksListBean;
import com.example.ahuang.fashion.bean.ThumbResultBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class LooksListActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout backButton;
    private TextView titleView;

    private TextView choiceTab;
    private TextView newlyTab;
    private TextView hotTab;

    private ProgressBar progressBar;
    private XRecyclerView listView;

    private LooksAdapter adapter;
    private LooksListBean looksListBean;
    private LooksListBean.DataBean.MemberBean memberBean;
    private List<LooksListBean.DataBean> dataList;
    private List<LooksListBean.DataBean.GoodsListBean> goodsList;
    private List<LooksListBean.DataBean.ThemeTagListBean> themeTagList;

    /**
     * Sort segment of the list URL: order-chosen, order-new or order-like, set by the matching
     * tab. A change only takes effect on the next loadList call.
     */
    private String orderType = "";
    private int pageSize;
    private String appVersion = "";
    private String token = "";
    private PrefsManager prefs;

    /**
     * Number of the last requested page. Refresh resets it to 1, load more increments it before
     * the request, and onLoadFailed decrements it again, so a failed page is asked for again on
     * the next load more.
     */
    private int pageIndex = 1;
    /**
     * Last mode the loading listener passed to loadList: 1 for refresh, 2 for load more.
     */
    private int loadMode = 0;

    /**
     * Created during construction on the main thread, so it uses that thread's Looper and all list
     * view updates after a response happen here. Codes 0, 1, 2 and 4 are sent by this class's
     * network callbacks; 3 and 6 are not sent within this class.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // First page or tab switch: a fresh adapter is built on the current dataList and
                // re-armed for load more. The isFinishing check avoids touching the views of a
                // closing activity.
                case 0:
                    if (!isFinishing()) {
                        adapter = new LooksAdapter(LooksListActivity.this, dataList);
                        listView.setAdapter(adapter);
                        listView.setLoadingMoreEnabled(true);
                        listView.setIsnomore(false);
                        progressBar.setVisibility(View.GONE);
                        adapter.setHandler(messageHandler);
                    }
                    break;
                case 1:
                    // Refresh result: the contents are replaced in place, the pull indicator is
                    // stopped and load more is enabled again. This relies on the adapter created
                    // by an earlier case 0.
                    adapter.setLooks(dataList);
                    adapter.notifyDataSetChanged();
                    listView.refreshComplete();
                    listView.setLoadingMoreEnabled(true);
                    break;
                case 2:

                    // pageSize is 10, so a short page ends paging. For example, a page of 7 items
                    // disables further load more and then appends the 7, while an empty page only
                    // disables it.
                    if ((dataList.size() < 10) || (dataList.size() == 0)) {
                        listView.noMoreLoading();
                        listView.setLoadingMoreEnabled(false);
                    }

                    if (dataList.size() != 0) {
                        adapter.addLooks(dataList);
                        listView.loadMoreComplete();
                    }
                    break;
                case 3: //点赞，未登录时跳转到登录页面
                    // The token is read again here instead of using the field from initData, so a
                    // login done after the list opened is seen. With no token the user is sent to
                    // LoginActivity instead of liking.
                    token = prefs.getString2("token");
                    if ((token == null) || (token.equals(""))) {
                        Intent intent = new Intent();
                        if (!isFinishing()) {
                            intent.setClass(LooksListActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        // msg.obj carries the item id as a String; type 2 makes loadThumb send the
                        // collocation type name.
                        loadThumb((String) msg.obj, 2);
                    }
                    break;
                case 4://更新点赞状态
                    ThumbResultBean thumbResultBean = (ThumbResultBean) msg.obj;
                    // Guarded because a like result can arrive before any case 0 message has
                    // created the adapter.
                    if (adapter != null)
                        adapter.updateThumbsup(thumbResultBean.getId(), thumbResultBean.getData().isThumb(), thumbResultBean.getData().getThumbCount());
                    break;
                case 6:
                    // Same login check as case 3; with a token the user goes on to
                    // JoinCollectionActivity for the item.
                    token = prefs.getString2("token");
                    if ((token == null) || (token.equals(""))) {
                        Intent intent = new Intent();
                        if (!isFinishing()) {
                            intent.setClass(LooksListActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent();
                        if (!isFinishing()) {
                            intent.setClass(LooksListActivity.this, JoinCollectionActivity.class);
                            // The item id arrives in msg.arg1 and is passed on as an int extra
                            // under the key "id".
                            intent.putExtra("id", msg.arg1);
                            startActivity(intent);
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_looks_list);

        // Order matters: initViews creates prefs, which initData reads for the token, and loadList
        // needs orderType, pageSize and appVersion from initData before the first request.
        initViews();
        initData();
        //初始化加载Looks数据
        loadList(1, 0);
        initListeners();
    }

    private void initViews() {
        prefs = PrefsManager.getInstance(this);

        backButton = (LinearLayout) findViewById(R.id.ll_withdraw);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("Looks 搭配");

        progressBar = (ProgressBar) findViewById(R.id.looks_progress);

        choiceTab = (TextView) findViewById(R.id.choice);
        choiceTab.setTextColor(getResources().getColor(R.color.master_color));
        choiceTab.setOnClickListener(this);

        newlyTab = (TextView) findViewById(R.id.newly);
        newlyTab.setTextColor(getResources().getColor(R.color.black));
        newlyTab.setOnClickListener(this);

        hotTab = (TextView) findViewById(R.id.hot);
        hotTab.setTextColor(getResources().getColor(R.color.black));
        hotTab.setOnClickListener(this);

        listView = (XRecyclerView) findViewById(R.id.looks_list_Recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(layoutManager);

        //设置下拉风格
        listView.setRefreshProgressStyle(22);
        listView.setArrowImageView(R.drawable.iconfont_downgrey);
    }

    private void initData() {
        goodsList = new ArrayList<>();
        themeTagList = new ArrayList<>();
        dataList = new ArrayList<>();

        orderType = "order-chosen";
        token = prefs.getString2("token");
        appVersion = AppUtils.getAppVersion(this);
        pageSize = 10;

        //接收点赞状态改变
        IntentFilter filter = new IntentFilter();
        // Matches the action that praiseReceiver checks again. The receiver stays registered until
        // onDestroy.
        filter.addAction("action.refresh.praise.status");
        registerReceiver(praiseReceiver, filter);
    }

    /**
     * mode picks the handler message: 0 builds a new adapter, 1 replaces the list, 2 appends. Any
     * other mode parses the data but posts nothing. Parse errors are printed and dropped, and
     * failure and error callbacks stop the progress indicators and step back a load-more page.
     */
    private void loadList(int pageIndex, final int mode) {

        // The parameter pageIndex shadows the field here, so the URL uses whatever page the caller
        // passed.
        String url = "https://api.fashion.example/b180/api/v2/content/publish/collocation/list/" + orderType + "/?token=" + token + "&page_index="
                + pageIndex + "&page_size=" + pageSize + "&appVersion=" + appVersion;

        HttpUtils.getInstance(this).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(final String result) {

                Gson gson = new Gson();
                try {

                    looksListBean = gson.fromJson(result, LooksListBean.class);
                    // Replaces the field dataList with the parsed page. The handler cases read
                    // this field, not a separate list, when they run.
                    dataList = looksListBean.getData();

                    switch (mode) {

                        case 0:
                            messageHandler.sendEmptyMessage(0);
                            break;
                        case 1:
                            messageHandler.sendEmptyMessage(1);
                            break;
                        case 2:
                            messageHandler.sendEmptyMessage(2);
                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                onLoadFailed(mode);
            }

            @Override
            public void onError(String msg) {
                onLoadFailed(mode);
            }
        });
    }

    private void onLoadFailed(final int mode) {
        messageHandler.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                if (mode == 1) {
                    listView.refreshComplete();
                } else if (mode == 2) {
                    // Undoes the increment from onLoadMore. For example, load more from page 3
                    // asks for page 4; if that fails the field returns to 3, and the next load
                    // more asks for 4 again.
                    pageIndex--;
                    listView.loadMoreComplete();
                }
            }
        });
    }

    private void initListeners() {

        //设置加载监听器：分页加载
        listView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                //延迟执行刷新
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Runs one second after the pull. dataList is cleared and pageIndex reset
                        // to 1, so the handler's case 1 replaces the adapter contents with page 1.
                        dataList.clear();
                        //重置页码
                        pageIndex = 1;
                        loadMode = 1;
                        loadList(pageIndex, loadMode);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                //延迟执行加载更多
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Also delayed one second. The page number is raised before the request,
                        // and case 2 appends the result or ends paging.
                        loadMode = 2;
                        //累加页码
                        pageIndex++;
                        loadList(pageIndex, loadMode);


                    }
                }, 1000);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choice:
                choiceTab.setTextColor(getResources().getColor(R.color.master_color));
                newlyTab.setTextColor(getResources().getColor(R.color.black));
                hotTab.setTextColor(getResources().getColor(R.color.black));

                orderType = "order-chosen";

                // adapter is null until the first case 0 message, so a tab click before the first
                // load completes skips the clear.
                if (adapter != null) {
                    adapter.clearLooks();
                }
                progressBar.setVisibility(View.VISIBLE);

                pageIndex = 1;
                // Mode 0 makes the handler build a new adapter, which also turns load more back on
                // after a previous tab ran out of pages.
                loadList(pageIndex, 0);

                break;
            case R.id.newly:
                choiceTab.setTextColor(getResources().getColor(R.color.black));
                newlyTab.setTextColor(getResources().getColor(R.color.master_color));
                hotTab.setTextColor(getResources().getColor(R.color.black));

                orderType = "order-new";
                if (adapter != null) {
                    adapter.clearLooks();
                }
                progressBar.setVisibility(View.VISIBLE);

                pageIndex = 1;
                loadList(pageIndex, 0);

                break;
            case R.id.hot:
                choiceTab.setTextColor(getResources().getColor(R.color.black));
                newlyTab.setTextColor(getResources().getColor(R.color.black));
                hotTab.setTextColor(getResources().getColor(R.color.master_color));

                orderType = "order-like";
                if (adapter != null) {
                    adapter.clearLooks();
                }
                progressBar.setVisibility(View.VISIBLE);

                pageIndex = 1;
                loadList(pageIndex, 0);

                break;
            case R.id.ll_withdraw:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 1 为文章 inform 2 为搭配 collocation 4 为专题文章 theme_item 9 为 goods
     *
     * @param id
     * @param type
     */
    private void loadThumb(final String id, final int type) {

        // A type other than 1, 2, 4 or 9 leaves parameterId empty in the URL. This class only
        // calls with 2, from handler case 3.
        String parameterId = "";
        switch (type) {
            case 2: //搭配
                parameterId = "collocation";
                break;
            case 9://商品
                parameterId = "goods";
                break;
            case 4:
                parameterId = "theme_item";
                break;
            case 1:
                parameterId = "inform";
                break;
        }
        String url = "https://api.fashion.example/b82/api/v5/thumb?type=" + parameterId + "&id=" + id + "&token=" + token + "&appVersion=" + appVersion;

        HttpUtils.getInstance(this).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(final String result) {

                Gson gson = new Gson();
                try {

                    ThumbResultBean thumbResultBean = gson.fromJson(result, ThumbResultBean.class);

                    Message message = new Message();
                    message.what = 4;
                    // The requested id is stored on the parsed result so that case 4 can find the
                    // matching item in the adapter.
                    thumbResultBean.setId(id);
                    message.obj = thumbResultBean;
                    messageHandler.sendMessage(message);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Failures and errors are ignored, so the item keeps its old like state.
            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    private BroadcastReceiver praiseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                // Missing extras fall back to "", false and 0, and updateThumbsup is still called
                // with those defaults.
                if (bundle != null && intent.getAction().equals("action.refresh.praise.status")) {
                    if (adapter != null) {
                        adapter.updateThumbsup(bundle.getString("id", ""), bundle.getBoolean("is_thumb", false), bundle.getInt("thumb_count", 0));
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Any exception from unregistering, such as the receiver not being registered, is printed
        // instead of thrown out of onDestroy.
        try {
            unregisterReceiver(praiseReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
