/*
 * Shows the looks returned by the thumbs-up collocation endpoint in a pull-to-refresh list,
 * loading them a page at a time and keeping each row's like state current. onCreate binds the
 * views, reads the token and app version, registers a broadcast receiver, and then starts the
 * cart-count and first-page requests. Each network callback parses JSON with Gson and posts a
 * numbered message to the handler, which does every view update. pageNumber is shared state:
 * header refresh resets it to 1, footer load increments it, and failed requests roll it back. Like
 * results from loadThumb and from outside broadcasts both end in the adapter's updateThumbsUp.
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
import com.example.ahuang.fashion.activity.JoinCollectionActivity;
import com.example.ahuang.fashion.activity.LoginActivity;
import com.example.ahuang.fashion.activity.ShoppingCartActivity;
import com.example.ahuang.fashion.adapter.MyLooksAdapter;
import com.example.ahuang.fashion.bean.MyLooksBean;
import com.example.ahuang.fashion.bean.ShopCartNumBean;
import com.example.ahuang.fashion.bean.ThumbResultBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.view.PullToRefreshView;
import com.google.gson.Gson;

import java.util.List;

public class MyLooksActivity extends BaseActivity implements View.OnClickListener
        ,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterLoadListener{
    /**
     * Both values are appended to every request URL; the token is read again in handler cases 3
     * and 6 so that a login made after onCreate is picked up.
     */
    private String token, appVersion;
    /**
     * The page number is 1-based, and page 1 decides between replacing the rows (message 0) and
     * appending them (message 1).
     */
    private int pageNumber;
    private PrefsManager preferences;
    private TextView shopNumText;
    private PullToRefreshView refreshView;
    private MyLooksAdapter looksAdapter;
    /**
     * Holds only the rows from the latest page response, not the whole list; the adapter keeps the
     * accumulated rows.
     */
    private List<MyLooksBean.DataBean> looks;
    private ListView listView;
    private View loadingView, emptyView;
    /**
     * Written by the cart-count callback and read by handler case 10.
     */
    private ShopCartNumBean cartNum;
    /**
     * Keeps rows in step when another screen broadcasts a changed like state for a look.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent!=null){
                Bundle data = intent.getExtras();
                // The action check must match the string registered in initData; a missing extras
                // bundle or an adapter that is not yet built skips the update.
                if(data!=null&&intent.getAction().equals("action.refresh.praise.status")&&looksAdapter!=null){
                    // A missing id becomes an empty string, a missing flag becomes false and a
                    // missing count becomes 0.
                    looksAdapter.updateThumbsUp(data.getString("id", ""), data.getBoolean("is_thumb", false),
                            data.getInt("thumb_count",0));
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_looks);
        // initViews must run first because initData sets the adapter on listView.
        initViews();
        initData();
        loadCartNum();
        loadLooks();
    }

    private void initData(){
        preferences = PrefsManager.getInstance(this);
        appVersion  = AppUtils.getAppVersion(this);
        token = preferences.getString2("token");
        pageNumber = 1;
        // The adapter is built before any page has loaded; its rows arrive later through setLooks
        // and addLooks.
        looksAdapter = new MyLooksAdapter(this, looks);
        listView.setAdapter(looksAdapter);

        //注册广播（刷新赞与否状态）等
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.refresh.praise.status");
        // Unregistered in onDestroy.
        registerReceiver(refreshReceiver, intentFilter);
    }

    private void initViews(){
        LinearLayout btnBack = (LinearLayout) findViewById(R.id.ll_withdraw);
        btnBack.setOnClickListener(this);
        TextView textViewTitle = (TextView) findViewById(R.id.title);
        textViewTitle.setText("收藏的搭配");

        //购物袋操作
        RelativeLayout shoppingBag = (RelativeLayout) findViewById(R.id.rl_shopping_bag);
        shopNumText = (TextView) findViewById(R.id.img_shop_num);
        shoppingBag.setOnClickListener(this);

        //列表
        refreshView = (PullToRefreshView) findViewById(R.id.my_pairs_refresh);
        listView = (ListView) findViewById(R.id.my_pairs_lv);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterLoadListener(this);

        //加载中与空数据视图
        loadingView = findViewById(R.id.loading_rl);
        emptyView = findViewById(R.id.empty_rl);
    }

    private void loadCartNum(){
        // Fetches the shopping-bag count; only a successful parse updates the badge, and network
        // errors and failures leave it unchanged.
        String url = "https://shop.example/api/v5/member/cart/getCartQuantity.jhtml?appVersion=" + appVersion + "&token=" + token;
        HttpUtils.getInstance(this).request(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                //数据请求成功
                try {
                    Gson gson = new Gson();
                    cartNum = gson.fromJson(result,ShopCartNumBean.class);
                    handler.sendEmptyMessage(10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNetworkError(String result) {

            }

            @Override
            public void onFailure(String result) {

            }
        });
    }

    private void loadLooks(){
        String url = "https://shop.example/api/v5/member/thumbsupCollocation.jhtml?appVersion=" + appVersion + "&pageNumber=" + pageNumber
                + "&token=" + token;
        HttpUtils.getInstance(this).request(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                //数据请求成功
                try {
                    Gson gson = new Gson();
                    MyLooksBean myLooksBean = gson.fromJson(result, MyLooksBean.class);
                    // Replaces the previous page's rows in the field; the handler reads them
                    // afterwards.
                    looks = myLooksBean.getData();
                    if(pageNumber==1)
                        handler.sendEmptyMessage(0);
                    else
                        handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A bad later page undoes the increment made in onFooterLoad, so the next
                    // pull-up asks for the same page again; for example, a failed page 3 sets the
                    // number back to 2 and the next load requests 3.
                    if(pageNumber>1) {
                        --pageNumber;
                        refreshView.onFooterLoadComplete();
                    }
                    // Message 7 is sent for first and later pages alike, so a failed later page
                    // also shows the empty view.
                    handler.sendEmptyMessage(7);
                }
            }

            @Override
            public void onNetworkError(String result) {
                if(pageNumber>1) {
                    --pageNumber;
                    refreshView.onFooterLoadComplete();
                    // arg1 is set to 1 here, while the first-page branch below sends arg1 0.
                    handler.obtainMessage(8, 1, 0).sendToTarget();
                }else {
                    refreshView.onHeaderRefreshComplete();
                    handler.sendEmptyMessage(8);
                }
            }

            @Override
            public void onFailure(String result) {
                if(pageNumber>1) {
                    --pageNumber;
                    refreshView.onFooterLoadComplete();
                }else
                    refreshView.onHeaderRefreshComplete();
                // Unlike the network-error path, a failure shows the same data-error message for
                // first and later pages.
                handler.sendEmptyMessage(7);
            }
        });
    }



    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A header pull always restarts from page 1, and message 0 then replaces every row.
        pageNumber = 1;
        loadLooks();
    }

    @Override
    public void onFooterLoad(PullToRefreshView view) {
        // Incremented before the request so the callbacks can tell a later page from the first and
        // roll back on failure.
        ++pageNumber;
        loadLooks();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_withdraw :
                MyLooksActivity.this.finish();
                break;
            case R.id.rl_shopping_bag : //购物袋
                startActivity(new Intent(this, ShoppingCartActivity.class));
                break;
            default :
                break;
        }
    }

    /**
     * Built on the main thread when the activity is created, so every message from the request
     * callbacks is handled on that thread, where the views can be touched.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    loadingView.setVisibility(View.GONE);
                    // An empty first page shows the empty view and clears the list.
                    if(looks.size()==0){ //列表为空
                        emptyView.setVisibility(View.VISIBLE);
                        // Handing the empty list to the adapter clears rows left over from an
                        // earlier refresh.
                        looksAdapter.setLooks(looks);
                        looksAdapter.notifyDataSetChanged();
                        refreshView.onHeaderRefreshComplete();
                    }else {
                        // The list container is made visible only when the first page has rows.
                        refreshView.setVisibility(View.VISIBLE);
                        looksAdapter.setLooks(looks);
                        looksAdapter.notifyDataSetChanged();
                        refreshView.onHeaderRefreshComplete();
                        // The adapter gets this handler only after a non-empty first page.
                        looksAdapter.setHandler(handler);
                    }


                    break;
                case 1:
                    // Later pages are appended to the rows already shown.
                    looksAdapter.addLooks(looks);
                    refreshView.onFooterLoadComplete();
                    break;
                case 3: //点赞
                    // A missing or empty token opens the login screen instead of sending the like
                    // request.
                    token = preferences.getString2("token");
                    if (token != null && !token.equals("")) {
                        loadThumb((String) msg.obj, 2);
                    } else {
                        Intent iLogin = new Intent();
                        if (!isFinishing()) {
                            iLogin.setClass(MyLooksActivity.this, LoginActivity.class);
                            startActivity(iLogin);
                        }
                    }
                    break;
                case 5 : //点赞或取消点赞结果处理
                    ThumbResultBean resultBean = (ThumbResultBean) msg.obj;
                    if(looksAdapter != null){
                        // Updates the matching row with the like flag and count returned by the
                        // server.
                        looksAdapter.updateThumbsUp(resultBean.getId(), resultBean.getData().isThumb(),
                                resultBean.getData().getThumbCount());
                    }
                    break;
                case 6 : //收藏
                    token = preferences.getString2("token");
                    if (token != null && !token.equals("")) {
                        Intent iCollection = new Intent();
                        if (!isFinishing()) {
                            iCollection.setClass(MyLooksActivity.this, JoinCollectionActivity.class);
                            // The id is read from arg1, so it is passed as an int extra.
                            iCollection.putExtra("id", msg.arg1);
                            startActivity(iCollection);
                        }
                    } else {
                        Intent iLogin = new Intent();
                        if (!isFinishing()) {
                            iLogin.setClass(MyLooksActivity.this, LoginActivity.class);
                            startActivity(iLogin);
                        }
                    }
                    break;
                case 7 : //数据异常
                    loadingView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    AppUtils.showToast(MyLooksActivity.this, "数据异常");
                    break;
                case 8 : //网络异常
                    loadingView.setVisibility(View.GONE);
                    // arg1 1 marks a failed later page; the list already shown stays uncovered.
                    if (msg.arg1 == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    AppUtils.showToast(MyLooksActivity.this, "网络异常");
                    break;
                case 10 : //购物袋数量
                    // Adding an empty string turns the count into text for the badge.
                    shopNumText.setText(cartNum.getData() + "");
                    break;
                default :break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 点赞或取消赞
     */
    private void loadThumb(final String id, int type){
        // Maps the numeric type to the server's type name, for example 2 becomes collocation; any
        // other number leaves the name empty. This screen only calls it with 2.
        String atype = "";
        switch (type){
            case 1:
                atype = "inform";
                break;
            case 2:
                atype = "collocation";
                break;
            case 4:
                atype = "theme_item";
                break;
            case 9:
                atype = "goods";
                break;
            default:break;
        }
        String url = "https://shop.example/b82/api/v5/thumb?type=" + atype + "&id=" + id + "&token=" + token
                + "&appVersion=" + appVersion;
        HttpUtils.getInstance(this).request(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                //数据请求成功
                try {
                    Gson gson = new Gson();
                    ThumbResultBean thumbResultBean = gson.fromJson(result, ThumbResultBean.class);
                    // Only state 0 posts a result; any other state, and a parse error, leaves the
                    // row unchanged.
                    if (thumbResultBean.getState() == 0) {
                        Message msg = new Message();
                        msg.what = 5;
                        // The clicked id is stored on the result so that case 5 can find the
                        // matching row.
                        thumbResultBean.setId(id);
                        msg.obj = thumbResultBean;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNetworkError(String result) {

            }

            @Override
            public void onFailure(String result) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if the receiver is not registered, so the call is guarded to
        // keep onDestroy from failing.
        try{
            unregisterReceiver(refreshReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
