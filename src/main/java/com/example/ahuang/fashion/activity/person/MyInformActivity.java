/*
 * Shows the user's saved news items in a pull-to-refresh list, ten per page, with the
 * shopping-cart count in the title bar. Network callbacks only parse responses into fields
 * (informList, shopCartNum) and post a numbered message. The handler, created on the main thread,
 * reads those fields and updates the views, so each field must be set before its message is sent.
 * Thumb-up changes arrive either from the adapter (message 3, then loadThumb, then message 5) or
 * from a broadcast, and both end in adapter.updateThumbsup. onCreate must run initView before
 * initData, because initData attaches the adapter to the list view.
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
import com.example.ahuang.fashion.adapter.MyNewsAdapter;
import com.example.ahuang.fashion.bean.MyNewsBean;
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
 * 我收藏的资讯
 */
public class MyInformActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterLoadListener {

    private String token;
    private PullToRefreshView refreshView;
    /**
     * 1-based page number sent to the server; onHeaderRefresh resets it, onFooterLoad advances it,
     * and a failed later page rolls it back.
     */
    private int pageIndex;
    private int pageSize;
    private String appVersion;
    private PrefsManager prefsUtils;
    private ListView listView;
    private MyNewsAdapter adapter;
    /**
     * Holds only the most recent page from the server, not every row shown; the adapter
     * accumulates pages through addData.
     */
    private List<MyNewsBean.DataBean> informList;
    private ShopCartNumBean shopCartNum;
    private TextView shopNumText;
    private View loadingView;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_looks);
        initView();
        initData();//初始化数据
        // The cart count and the first page are requested independently, so their responses may
        // arrive in either order.
        loadCartQuantity();
        loadInformList();// 加载收藏资讯列表
    }

    /**
     *初始化数据
     *
     */
    private void initData() {
       prefsUtils = PrefsManager.getInstance(this);
        appVersion = AppUtils.getAppVersion(this);
        token = prefsUtils.getString2("token");
        pageIndex = 1;
        pageSize = 10;
        // informList has not been filled yet here; the rows reach the adapter later through
        // setData and addData in the handler.
        adapter = new MyNewsAdapter(this,informList);
        listView.setAdapter(adapter);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.refresh.praise.status");
        // The receiver stays registered until onDestroy unregisters it.
        registerReceiver(praiseReceiver, filter);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering is wrapped so that an exception here is printed instead of escaping
        // onDestroy.
        try{
            unregisterReceiver(praiseReceiver);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }



    /**
     * 初始化view
     */
    private void initView() {
        LinearLayout leftBareBtn = (LinearLayout) findViewById(R.id.ll_withdraw);
        leftBareBtn.setOnClickListener(this);
        TextView barTitleText = (TextView) findViewById(R.id.title);
        barTitleText.setText("收藏的资讯");
        RelativeLayout shopBagRl = (RelativeLayout) findViewById(R.id.rl_shopping_bag);
        shopNumText = (TextView) findViewById(R.id.img_shop_num);
        shopBagRl.setOnClickListener(this);
        refreshView = (PullToRefreshView) findViewById(R.id.my_pairs_refresh);
        listView = (ListView) findViewById(R.id.my_pairs_lv);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterLoadListener(this);
        loadingView = findViewById(R.id.loading_rl);
        emptyView = findViewById(R.id.empty_rl);
    }
    // 加载购物车商品数量
    private void loadCartQuantity() {
        // Only success is handled: network or data errors leave the count text unchanged, and a
        // parse failure is printed without posting message 10.
        String loadCartQuantityUrl = "https://shop.example/api/v5/member/cart/getCartQuantity.jhtml" + "?appVersion="
                + appVersion + "&token=" + token;
        HttpUtils.getInstance(this).request(loadCartQuantityUrl, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                try {
                    shopCartNum = gson.fromJson(response, ShopCartNumBean.class);
                    handler.sendEmptyMessage(10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNetworkError(String response) {

            }

            @Override
            public void onDataError(String response) {

            }
        });
    }

    /**
     * 加载收藏的资讯列表
     */
    private void loadInformList() {
        String loadMyNewsListUrl = "https://shop.example/b82/api/v5/find-thumb-list" +
                "?&appVersion=" + appVersion +
                "&type=inform" +
                "&token=" + token +
                "&pageIndex=" + pageIndex +
                "&pageSize=" + pageSize;
        HttpUtils.getInstance(this).request(loadMyNewsListUrl, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                try {
                    MyNewsBean myPairsBean = gson.fromJson(response, MyNewsBean.class);
                    // informList is replaced, not appended to; a null data field becomes an empty
                    // list so the handler's size check works.
                    informList = myPairsBean.getData();
                    if (informList == null) {
                        informList = new ArrayList<>();
                    }
                    // Page 1 means a first load or a pull-down refresh, which replaces the adapter
                    // data (message 0); any later page is appended (message 1).
                    if (pageIndex == 1) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNetworkError(String response) {
                // A failed later page rolls pageIndex back so the next pull-up asks for the same
                // page again: page 3 failing sets pageIndex to 2, and the next onFooterLoad
                // requests 3 again. An arg1 of 1 tells message 8 to keep the list visible instead
                // of showing the empty view.
                if (pageIndex > 1) {
                    pageIndex--;
                    refreshView.onFooterLoadFinish();
                    handler.obtainMessage(8, 1, 0).sendToTarget();
                } else {
                    // A failed first page closes the header spinner; message 8 with arg1 left at 0
                    // shows the empty view.
                    refreshView.onHeaderRefreshFinish();
                    handler.sendEmptyMessage(8);
                }
            }


            @Override
            public void onDataError(String response) {
                // Same rollback as a network error, but message 7 shows the empty view whichever
                // page failed.
                if (pageIndex > 1) {
                    pageIndex--;
                    refreshView.onFooterLoadFinish();
                }
                handler.sendEmptyMessage(7);
            }
        });
    }


    /**
     * Built while the activity is constructed, so it is bound to the main thread and its cases may
     * touch views whichever thread the callbacks run on.
     */
    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0://数据
                    loadingView.setVisibility(View.GONE);
                    // An empty first page shows the empty view and still hands the empty list to
                    // the adapter, so a refresh that returns nothing removes stale rows.
                    if (informList.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        adapter.setData(informList);
                        adapter.notifyDataSetChanged();
                        refreshView.onHeaderRefreshFinish();
                    } else {
                        refreshView.setVisibility(View.VISIBLE);
                        adapter.setData(informList);
                        adapter.notifyDataSetChanged();
                        refreshView.onHeaderRefreshFinish();
                        // The adapter receives this handler; case 3 expects the item id as a
                        // String in msg.obj.
                        adapter.setHandler(handler);//点赞监听
                    }
                    break;
                case 1://数据，加载更多
                    // informList holds only the new page here, so addData appends those rows to
                    // what the adapter already shows.
                    adapter.addData(informList);
                    refreshView.onFooterLoadFinish();
                    break;
                case 3:
                    // The token is re-read from preferences on each tap, so the current stored
                    // value is used; with no token the user is sent to LoginActivity instead of
                    // sending a request.
                    token = prefsUtils.getString2("token");
                    if (token == null || token.equals("")) {
                        Intent intent = new Intent();
                        if (!isFinishing()) {
                            intent.setClass(MyInformActivity.this, LoginActivity.class);
                            MyInformActivity.this.startActivity(intent);
                        }
                    } else {
                        String infoId = (String) msg.obj;
                        // Type 1 maps to "inform" in loadThumb.
                        loadThumb(infoId, 1);
                    }
                    break;
                case 5:
                    ThumbResultBean thumbResultBean = (ThumbResultBean) msg.obj;
                    if (adapter != null) {
                        // The id comes from setId in loadThumb and is paired with the new thumb
                        // state and count from the response.
                        adapter.updateThumbsup(thumbResultBean.getId(), thumbResultBean.getData().isThumb(), thumbResultBean.getData().getThumbCount());
                    }
                    break;
                case 7://数据异常
                    loadingView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    AppUtils.showToast(MyInformActivity.this, "数据异常");
                    break;
                case 8://网络异常
                    loadingView.setVisibility(View.GONE);
                    // arg1 is 0 for first-page failures, because sendEmptyMessage leaves it 0, and
                    // 1 for later pages, whose rows stay on screen.
                    if (msg.arg1 == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    AppUtils.showToast(MyInformActivity.this, "网络异常");
                    break;
                case 10:
                    // shopCartNum is set in loadCartQuantity before this message is posted; string
                    // concatenation turns the count into text.
                    shopNumText.setText(shopCartNum.getData() + "");
                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };


    /**
     * 下拉刷新
     *
     * @param view
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Resetting to page 1 makes the response replace the list through message 0 rather than
        // append.
        pageIndex = 1;
        loadInformList();
    }

    /**
     * 上拉加载更多
     *
     * @param view
     */
    @Override
    public void onFooterLoad(PullToRefreshView view) {
        // The page number advances before the request; onDataError and onNetworkError undo it if
        // that page fails.
        pageIndex += 1;
        loadInformList();
    }

    /**
     * 接收点赞状态更新的广播
     */

    private BroadcastReceiver praiseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // A broadcast without extras is ignored; missing keys fall back to an empty id,
                // false and 0.
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    String action = intent.getAction();
                    //点赞状态
                    if (action.equals("action.refresh.praise.status")) {
                        if (adapter != null) {
                            adapter.updateThumbsup(bundle.getString("id", ""), bundle.getBoolean("is_thumb", false), bundle.getInt("thumb_count", 0));
                        }
                    }
                }
            }
        }
    };


    // 返回与购物车点击
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_withdraw:
                finish();
                break;
            case R.id.rl_shopping_bag:
                startActivity(new Intent(MyInformActivity.this, ShoppingCartActivity.class));
                break;
        }
    }




    /**
     * 点赞或取消赞
     *
     * @param thumbType 赞类型
     */
    private void loadThumb(final String thumbId, int thumbType) {
        String type = "";
        // Maps the numeric type to the server's type name; this class only passes 1, giving
        // "inform", and any other unlisted value leaves type empty in the URL.
        switch (thumbType) {
            case 1:
                type = "inform";
                break;
            case 2:
                type = "collocation";
                break;
            case 4:
                type = "theme_item";
                break;
            case 9:
                type = "goods";
                break;
        }
        String thumbUpOrDownUrl = "https://shop.example/b82/api/v5/thumb" + "?type=" + type + "&id=" + thumbId + "&token=" + token
                + "&appVersion=" + appVersion;
        com.example.ahuang.fashion.utils.HttpUtils.getInstance(this).request(thumbUpOrDownUrl, new com.example.ahuang.fashion.utils.HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                try {
                    ThumbResultBean thumbResultBean = gson.fromJson(response, ThumbResultBean.class);
                    // Only state 0 updates the row; other states, parse failures and network or
                    // data errors change nothing on screen.
                    if (thumbResultBean.getState() == 0) {
                        Message message = new Message();
                        message.what = 5;
                        // The thumb id is stored on the result so that message 5 knows which item
                        // to update.
                        thumbResultBean.setId(thumbId);
                        message.obj = thumbResultBean;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onNetworkError(String response) {

            }

            @Override
            public void onDataError(String response) {

            }
        });
    }
}
