/*
 * Shows a paged, pull-to-refresh list of the user's liked theme_item collections, with the cart
 * count in the header. onCreate reads the prefs and token, registers a broadcast receiver, then
 * requests the cart count and the first page. Every HTTP callback posts a code to handler, and
 * handler does nearly all the view work. pageIndex is shared by the pull listeners and
 * loadCollections: it changes before each request and is rolled back when a later page fails. Like
 * requests arrive at handler as code 3, go out through requestThumb and return as code 5, while
 * praise broadcasts update the same adapter rows.
 */
package com.example.ahuang.fashion.activity.person;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.BaseActivity;
import com.example.ahuang.fashion.activity.LoginActivity;
import com.example.ahuang.fashion.activity.ShoppingCartActivity;
import com.example.ahuang.fashion.adapter.MyCompilationsAdapter;
import com.example.ahuang.fashion.bean.MyCompilationsBean;
import com.example.ahuang.fashion.bean.ShopCartNumBean;
import com.example.ahuang.fashion.bean.ThumbResultBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.view.PullToRefreshView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 我的合辑收藏</br>
 */
public class MyCollectionsActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterLoadListener {
    private ListView listView;
    private PullToRefreshView refreshView;
    private TextView shopNumView;
    private View loadingView, emptyView;
    private ShopCartNumBean shopCartNum;

    /**
     * Holds only the latest page returned by loadCollections, not the whole list. The handler
     * hands it to the adapter, replacing the rows for page 1 and appending them for later pages.
     * The field is null until the first reply, and the adapter is constructed with that null.
     */
    private List<MyCompilationsBean.DataBean> items;
    private MyCompilationsAdapter adapter;

    /**
     * 1-based page number. onHeaderRefresh resets it to 1 and onFooterLoad increments it before
     * each request, so the reply handler can tell a first page from a later one.
     */
    private int pageIndex;
    private int pageSize;

    private PrefsManager prefs;
    private String appVersion = "";
    private String token = "";

    /**
     * Codes: 0 first page, 1 later page, 3 like request for the id in obj, 5 like result, 6 bad
     * data, 7 network failure, 10 cart count. The handler is built on the main thread during
     * construction, so these view updates run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    loadingView.setVisibility(View.GONE);
                    // An empty first page shows the empty view but still gives the empty list to
                    // the adapter, so rows from an earlier refresh are cleared.
                    if (items.size() == 0){
                        emptyView.setVisibility(View.VISIBLE);
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                        refreshView.onHeaderRefreshComplete();
                    }else{
                        refreshView.setVisibility(View.VISIBLE);
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                        refreshView.onHeaderRefreshComplete();
                        // The adapter receives this handler only after a non-empty first page has
                        // been shown.
                        adapter.setHandler(handler);
                    }
                    break;

                case 1:
                    adapter.appendItems(items);
                    refreshView.onFooterLoadComplete();
                    break;

                case 3:
                    // The token is re-read from prefs before a like, so a login finished since
                    // onCreate is seen here. With no token, LoginActivity is opened and no request
                    // is made.
                    token = prefs.getString2("token");
                    if (token == null || token.equals("")) {
                        Intent intent = new Intent();
                        if (!MyCollectionsActivity.this.isFinishing()) {
                            intent.setClass(MyCollectionsActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                        break;
                    }

                    // Type 4 maps to theme_item in requestThumb, which matches the type parameter
                    // of the list request.
                    requestThumb((String) msg.obj, 4);
                    break;

                case 5:
                    ThumbResultBean bean = (ThumbResultBean) msg.obj;
                    if (adapter != null) {
                        // bean.getId() is the id that requestThumb attached, so the row updated is
                        // the one the like request was made for.
                        adapter.updateThumbsup(bean.getId(), bean.getData().isThumb(), bean.getData().getThumbCount());
                    }
                    break;

                case 6: // 数据异常
                    loadingView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    AppUtils.showToast(MyCollectionsActivity.this, "数据异常");
                    break;

                case 7: // 网络异常
                    loadingView.setVisibility(View.GONE);
                    // arg1 1 marks a failed later page; the list already shown stays uncovered.
                    if (msg.arg1 == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    AppUtils.showToast(MyCollectionsActivity.this, "网络异常");
                    break;

                case 10:
                    // Concatenating with an empty string turns the count into text. An int passed
                    // to setText would be treated as a string resource id.
                    shopNumView.setText("" + shopCartNum.getData());
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_looks);
        initViews();
        initData();
        // initData must run before these requests, because they build their URLs from the
        // appVersion, token and pageIndex it sets.
        loadCartQuantity();
        loadCollections();
    }

    private void initData() {
        prefs = PrefsManager.getInstance(this);
        appVersion = AppUtils.getAppVersion(this);
        token = prefs.getString2("token");

        pageIndex = 1;
        pageSize = 10;

        adapter = new MyCompilationsAdapter(this, items);
        listView.setAdapter(adapter);
        IntentFilter filter = new IntentFilter();
        // Registered here and unregistered in onDestroy. The action string must match the one the
        // broadcaster sends.
        filter.addAction("action.refresh.praise.status");
        this.registerReceiver(praiseReceiver, filter);
    }
    private void initViews() {
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.ll_withdraw);
        backLayout.setOnClickListener(this);
        TextView titileView = (TextView) findViewById(R.id.title);
        titileView.setText("收藏的合辑");

        RelativeLayout shopCartLayout = (RelativeLayout) findViewById(R.id.rl_shopping_bag);
        shopNumView = (TextView) findViewById(R.id.img_shop_num);
        shopCartLayout.setOnClickListener(this);

        refreshView = (PullToRefreshView) findViewById(R.id.my_pairs_refresh);
        listView = (ListView) findViewById(R.id.my_pairs_lv);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterLoadListener(this);

        loadingView = findViewById(R.id.loading_rl);
        emptyView = findViewById(R.id.empty_rl);
    }

    /**
     * 加载购物车数量
     */
    private void loadCartQuantity() {
        // The failure callbacks here do nothing, and a parse error is only logged, so the header
        // count keeps whatever text it already had.
        String url = "https://shop.example/api/v5/member/cart/getCartQuantity.jhtml?appVersion=" + appVersion
                + "&token=" + token;
        HttpUtils.getInstance(this).request(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    Gson gson = new Gson();
                    shopCartNum = gson.fromJson(result, ShopCartNumBean.class);
                    handler.sendEmptyMessage(10);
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
     * 加载收藏的合辑
     */
    private void loadCollections() {
        // pageIndex and pageSize are read when the URL is built, so callers must set pageIndex
        // before calling.
        String url = "https://shop.example/b82/api/v5/find-thumb-list?&appVersion="
                + appVersion + "&type=theme_item&token=" + token + "&pageIndex=" + pageIndex
                + "&pageSize=" + pageSize;
        HttpUtils.getInstance(this).request(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    Gson gson = new Gson();
                    MyCompilationsBean bean = gson.fromJson(result, MyCompilationsBean.class);
                    items = bean.getData();
                    if (items == null) {
                        items = new ArrayList<>();
                    }

                    // For example, after two footer loads pageIndex is 3, so the reply is appended
                    // through code 1. After a header pull pageIndex is 1, and the reply replaces
                    // the list through code 0.
                    if (pageIndex == 1) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Rolling back makes the next footer pull ask for the same page again. A
                    // failure at page 3 sets pageIndex back to 2, and the next onFooterLoad
                    // requests 3 again.
                    if (pageIndex > 1) {
                        pageIndex--;
                        refreshView.onFooterLoadComplete();
                    }
                    handler.sendEmptyMessage(6);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if (pageIndex > 1) {
                    pageIndex--;
                    refreshView.onFooterLoadComplete();
                    // arg1 = 1 tells handler that a later page failed, so it leaves the empty view
                    // hidden over the rows already shown.
                    handler.obtainMessage(7, 1, 0).sendToTarget();
                } else {
                    // A first-page failure ends the header refresh here, because handler code 7
                    // only calls onFooterLoadComplete for the header...
                    refreshView.onHeaderRefreshComplete();
                    handler.sendEmptyMessage(7);
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (pageIndex > 1) {
                    pageIndex--;
                    refreshView.onFooterLoadComplete();
                }
                handler.sendEmptyMessage(6);
            }
        });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        pageIndex = 1;
        loadCollections();
    }

    @Override
    public void onFooterLoad(PullToRefreshView view) {
        pageIndex++;
        loadCollections();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_withdraw:
                finish();
                break;

            case R.id.rl_shopping_bag:
                startActivity(new Intent(this, ShoppingCartActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 点赞操作
     */
    private void requestThumb(final String id, final int type) {
        // Types 1, 2, 4 and 9 map to API kinds, and any other type leaves styleStr empty. Only
        // type 4 is passed from this file.
        String styleStr = "";
        switch (type) {
            case 1:
                styleStr = "inform";
                break;

            case 2:
                styleStr = "collocation";
                break;

            case 4:
                styleStr = "theme_item";
                break;

            case 9:
                styleStr = "goods";
                break;

            default:
                break;
        }
        String url = "https://shop.example/b82/api/v5/thumb?type=" + styleStr + "&id=" + id + "&token="
                + token + "&appVersion=" + appVersion;
        HttpUtils.getInstance(this).request(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    Gson gson = new Gson();
                    ThumbResultBean bean = gson.fromJson(result, ThumbResultBean.class);

                    // The id is attached to the bean before posting, so handler code 5 can find
                    // the row to update.
                    Message message = new Message();
                    message.what = 5;
                    bean.setId(id);
                    message.obj = bean;
                    handler.sendMessage(message);

                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(6);
                }
            }

            // A network failure on a like posts nothing, so the row keeps its previous state
            // without any toast.
            @Override
            public void onFailure(String errorMsg) {
            }

            @Override
            public void onError(String errorMsg) {
                handler.sendEmptyMessage(6);
            }
        });
    }


    private BroadcastReceiver praiseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without extras are ignored, because the id, flag and count all come from the
            // bundle. Missing keys fall back to an empty id, false and 0.
            if (intent == null)
                return;

            Bundle bundle = intent.getExtras();
            if (bundle == null)
                return;

            String action = intent.getAction();
            if (action.equals("action.refresh.praise.status")) {
                if (adapter != null) {
                    adapter.updateThumbsup(bundle.getString("id", ""), bundle.getBoolean("is_thumb", false), bundle.getInt("thumb_count", 0));
                }
            }
        }
    };



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if the receiver is not registered. The exception is caught and
        // logged, so onDestroy still completes.
        try{
            this.unregisterReceiver(praiseReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
