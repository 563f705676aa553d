/*
 * Shows a paged list of info items from a remote endpoint in an XRecyclerView with pull-to-refresh
 * and load-more, and lets the user give items a thumb-up. Each network callback parses JSON with
 * Gson and stores the page in dataList. It then sends the handler a message whose what value
 * matches the load mode: 0 for the first load, 1 for a refresh, 2 for load-more. The handler
 * builds or updates the adapter. Thumb taps come back from the adapter as message 3 and their
 * results arrive as message 5, while a broadcast lets other screens push thumb changes.
 */
package com.example.ahuang.fashion.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.adapter.InfoListAdapter;
import com.example.ahuang.fashion.bean.InfoListBean;
import com.example.ahuang.fashion.bean.ThumbResultBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class InforListActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout withdrawLayout;
    private TextView titleView;
    private XRecyclerView recyclerView;
    private InfoListBean infoListBean;
    private List<InfoListBean.DataBean> dataList;
    private InfoListAdapter adapter;

    private String appVersion, token;
    private PrefsManager preferenceHelper;

    /**
     * pageIndex is the 1-based page last requested; loadMode records which of the three modes the
     * latest request used.
     */
    private int pageIndex = 1, loadMode = 0;


    /**
     * Dispatches on msg.what: 0 builds the adapter, 1 replaces its items after a refresh, 2
     * appends a page, 3 is a thumb request carrying the item id in obj, and 5 applies a
     * ThumbResultBean.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    if (!isFinishing()) {
                        // The adapter is created only here, on the first load; cases 1 and 2 reuse
                        // the one built here.
                        adapter = new InfoListAdapter(InforListActivity.this, dataList);
                        recyclerView.setAdapter(adapter);
                        // A first page shorter than the page size of 10 used in requestInfoList
                        // means no further page exists, so load-more is switched off; 7 items
                        // disables it, while exactly 10 keeps it on.
                        if (dataList.size() < 10) {
                            recyclerView.setLoadingMoreEnabled(false);
                        }
                        // Handing the adapter this handler is how its thumb taps come back as
                        // message 3.
                        adapter.setMessageHandler(handler);
                    }
                    break;
                case 1:
                    adapter.setInfos(dataList);
                    adapter.notifyDataSetChanged();
                    recyclerView.refreshComplete();
                    break;
                case 2:
                    // Same page-size test for an appended page: a page of 4 items is taken as the
                    // last one.
                    if (dataList.size() < 10) {
                        recyclerView.noMoreLoading();
                    }
                    adapter.addInfos(dataList);
                    recyclerView.loadMoreComplete();
                    break;
                case 3://infor点赞
                    // The token is re-read on every tap so a login made after the screen opened is
                    // picked up; a null or empty token opens LoginActivity instead of sending a
                    // request.
                    token = preferenceHelper.getString2("token");
                    if (token == null || token.equals("")) {
                        Intent intent = new Intent();
                        if (!isFinishing()) {
                            intent.setClass(InforListActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        // Type 1 maps to the "inform" type name in requestThumb.
                        requestThumb((String) msg.obj, 1);
                    }
                    break;
                case 5:
                    // The bean's id was filled in from the requested id inside requestThumb's
                    // callback.
                    ThumbResultBean bean1 = (ThumbResultBean) msg.obj;
                    if (adapter != null)
                        adapter.updateThumbsup(bean1.getId(), bean1.getData().isThumb(), bean1.getData().getThumbCount
                                ());
                    break;

            }
            super.handleMessage(msg);
        }
    };

    /**
     * Other screens can push a changed thumb state for one item; missing extras fall back to an
     * empty id, false and 0.
     */
    private BroadcastReceiver praiseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    if (intent.getAction().equals("action.refresh.praise.status")) {
                        if (adapter != null)
                            adapter.updateThumbsup(bundle.getString("id", ""), bundle.getBoolean("is_thumb", false),
                                    bundle.getInt("thumb_count", 0));
                    }
                }
            }
        }
    };

    /**
     * Maps the numeric type to the API's type name: 1 inform, 2 collocation, 4 theme_item, 9
     * goods. Any other value leaves typeName empty. A parsed response is passed to the handler as
     * message 5, and failure and error callbacks do nothing.
     */
    private void requestThumb(final String id, final int type) {
        String typeName = "";
        switch (type) {
            case 1:
                typeName = "inform";
                break;
            case 2:
                typeName = "collocation";
                break;
            case 4:
                typeName = "theme_item";
                break;
            case 9:
                typeName = "goods";
                break;
        }
        String url = "https://fashion-app.example/b82/api/v5/thumb" + "?type=" + typeName + "&id=" + id +
                "&token=" + token + "&appVersion=" + appVersion;
        HttpUtils.getInstance(this).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String jsonStr) {
                try {
                    ThumbResultBean thumbResultBean = new Gson().fromJson(jsonStr, ThumbResultBean.class);
                    Message msg = new Message();
                    msg.what = 5;
                    // Tagging the result with the requested id lets updateThumbsup find the
                    // matching item.
                    thumbResultBean.setId(id);
                    msg.obj = thumbResultBean;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorMsg) {

            }

            @Override
            public void onError(String errorMsg) {

            }
        });
    }

    /**
     * This overload only forwards to super; all setup happens in the single-argument onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here. initViews sets preferenceHelper, which initData needs to read the
        // token. Views, appVersion and token must all be ready before requestInfoList(1, 0) builds
        // its URL and the handler touches recyclerView.
        setContentView(R.layout.activity_infor_list);
        initViews();
        initData();
        requestInfoList(1, 0);
        setListeners();
    }

    private void initViews() {
        preferenceHelper = PrefsManager.getInstance(this);
        withdrawLayout = (LinearLayout) findViewById(R.id.ll_withdraw);
        withdrawLayout.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("Topics \u2022 \u8d44\u8baf");
        recyclerView = (XRecyclerView) findViewById(R.id.info_list_Recycler);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);

        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
    }

    private void initData() {
        dataList = new ArrayList<>();

        appVersion = AppUtils.getAppVersion(this);
        token = preferenceHelper.getString2("token");

        IntentFilter filter = new IntentFilter();
        filter.addAction("action.refresh.praise.status");
        // Registered here and unregistered in onDestroy.
        registerReceiver(praiseReceiver, filter);
    }

    /**
     * The parameters shadow the fields of the same name. The page size of 10 in the URL matches
     * the size checks in the handler.
     */
    private void requestInfoList(final int pageIndex, final int pageMode) {
        String url = "https://fashion-app.example/b82/api/v5/index/infromlist" + "?appVersion=" + appVersion +
                "&pageIndex=" + pageIndex + "&pageSize=10" +
                "&token=" + token;

        HttpUtils.getInstance(this).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String jsonStr) {
                Gson ebusinessGson = new Gson();
                try {
                    infoListBean = ebusinessGson.fromJson(jsonStr, InfoListBean.class);
                    // dataList is replaced by this page alone; pages are accumulated inside the
                    // adapter through addInfos, not here.
                    dataList = infoListBean.getData();

                    //分情况推送hanlder信息
                    switch (pageMode) {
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
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                onInfoListFailed(pageMode);
            }

            @Override
            public void onError(String errorMsg) {
                onInfoListFailed(pageMode);
            }
        });
    }

    /**
     * On failure, the refresh or load-more indicator is stopped through the handler, and mode 0
     * does nothing. For load-more the page counter is stepped back, so the next attempt asks for
     * the same page: a failed page 3 leaves pageIndex at 2, and the retry requests 3 again.
     */
    private void onInfoListFailed(final int pageMode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (pageMode == 1) {
                    recyclerView.refreshComplete();
                } else if (pageMode == 2) {
                    pageIndex--;
                    recyclerView.loadMoreComplete();
                }
            }
        });
    }

    private void setListeners() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Both gestures wait one second before requesting. A refresh clears the list and
                // restarts from page 1.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dataList.clear();
                        pageIndex = 1;
                        loadMode = 1;
                        requestInfoList(pageIndex, loadMode);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadMode = 2;
                        // Incremented before the request; onInfoListFailed undoes the increment if
                        // the request fails.
                        pageIndex++;
                        requestInfoList(pageIndex, loadMode);
                    }
                }, 1000);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_withdraw:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the exception is caught and only logged.
        try {
            unregisterReceiver(praiseReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
