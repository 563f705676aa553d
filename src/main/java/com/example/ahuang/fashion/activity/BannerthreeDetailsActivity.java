/*
 * Shows an activity page. It fetches the activity record for the id passed in the intent, loads
 * that record's page into a WebView placed as the header of a two-column product grid, and pages
 * the tagged product list below it ten rows at a time. Network callbacks never touch views
 * directly: they post numbered messages to the shared handler, which drives the flow from the
 * activity record (0) to the first product request, then to each page result (1), and then to
 * first fill, refresh or append according to loadMode. The WebView client turns custom links into
 * native screens or JavaScript calls. Like results from the grid or from a broadcast update the
 * adapter in place.
 */
package com.example.ahuang.fashion.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.adapter.SingleGridAdapter2;
import com.example.ahuang.fashion.bean.BannerThreeBean;
import com.example.ahuang.fashion.bean.SingleBean;
import com.example.ahuang.fashion.bean.ThumbResultBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.utils.ShareBoardHelper;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.umeng.socialize.media.UMImage;

import java.util.List;

public class BannerthreeDetailsActivity extends BaseActivity implements View.OnClickListener{
    private ImageView shareView;
    private TextView titleView;

    private LinearLayout withdrawLayout;

    /**
     * Taken from the intent extra "id" and sent both in the activity request and as the parameter
     * of the share-points request.
     */
    private String activityId = "";
    private String appVersion = "";
    /**
     * An empty token means the user is not logged in; requests only carry it when it is non-empty.
     * It is read here once and read again in the web client and in handler case 4.
     */
    private String token = "";
    /**
     * Stays null until the activity record parses; showLoadedData and the share button do nothing
     * while it is null.
     */
    private BannerThreeBean.DataBean bannerData;
    private UMImage shareImage;

    private BannerThreeBean bannerBean;

    /**
     * Holds only the most recently received page, not the accumulated grid; the adapter is given
     * each page to set or append.
     */
    private List<SingleBean.DataBean> productList;
    private SingleBean productListBean;
    /**
     * Base product URL ending in "start="; loadProducts appends the offset. It is empty until the
     * activity record arrives.
     */
    private String listUrl = "";
    /**
     * Offset of the last requested page, stepped by 10 to match rows=10 in listUrl.
     */
    private int startIndex = 0;
    /**
     * Read by showLoadedData when a page arrives to decide whether to create the adapter, replace
     * its items or append to them.
     */
    private int loadMode = 0; // 0 : init , 1 : refresh, 2 : load more

    private XRecyclerView recyclerView;
    private SingleGridAdapter2 productAdapter;
    private WebView webView;

    private PrefsManager preferences;

    /**
     * Views and the handler's targets must exist before loadActivityData, because its callbacks
     * end up touching the recycler view and web view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bannerthree_details);
        initViews();
        loadActivityData();
    }

    private void initViews() {

        preferences = PrefsManager.getInstance(this);

        withdrawLayout = (LinearLayout) findViewById(R.id.web_ll_withdraw);
        withdrawLayout.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.web_title);
        titleView.setVisibility(View.GONE);
        shareView = (ImageView) findViewById(R.id.web_share);
        shareView.setOnClickListener(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        // The content view is passed as parent only so the header's layout params resolve; it is
        // not attached here but added as the recycler's header below.
        View parentView = inflater.inflate(R.layout.head_banner_three_layout,(ViewGroup) findViewById(android.R.id.content),false);

        webView = (WebView) parentView.findViewById(R.id.webView);
        webView.setVerticalScrollBarEnabled(false); //  取消竖向滚动条
        webView.setHorizontalScrollBarEnabled(false);// 取消横向滚动条
        // The WebView lives inside the list as a header, so its own scroll bars are hidden and it
        // is not marked as a scroll container.
        webView.setScrollContainer(false);

        recyclerView = (XRecyclerView) findViewById(R.id.recycler);
        recyclerView.addHeaderView(parentView);
        GridLayoutManager manager = new GridLayoutManager(BannerthreeDetailsActivity.this, 2); // 两列
        recyclerView.setLayoutManager(manager);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);

        // If the extra is missing this is null, and string concatenation in the request URLs then
        // writes the text "null".
        activityId = getIntent().getStringExtra("id");
        appVersion = AppUtils.getVersionName(this);

        token = preferences.getString2("token");

        // JavaScript is enabled because the page talks to the app through custom links and the
        // client calls page functions with javascript: URLs.
        WebSettings webviewsettings = webView.getSettings();
        webviewsettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webviewsettings.setUseWideViewPort(true);
        webviewsettings.setDisplayZoomControls(false);
        webviewsettings.setJavaScriptEnabled(true);
        webviewsettings.setAllowFileAccess(true);
        webviewsettings.setBuiltInZoomControls(true);
        webviewsettings.setSupportZoom(true);
        webviewsettings.setLoadWithOverviewMode(true);
        webviewsettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webviewsettings.setAppCacheEnabled(true);// 启动缓存
        webviewsettings.setDomStorageEnabled(true);//启用或禁用DOM缓存
        webviewsettings.setDatabaseEnabled(true); //启用或禁用数据库

        //设置密度 根据手机分辨率设置密度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int densityDpi = dm.densityDpi;

        Log.d("maomao","densityDpi = " + densityDpi);

        if (densityDpi == 240) {
            webviewsettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == (160)) {
            webviewsettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (densityDpi == (120)) {
            webviewsettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (densityDpi == (320)) {
            webviewsettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == (213)) {
            webviewsettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            webviewsettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }

        // Registered here and unregistered in onDestroy; broadcasts update like state in the grid
        // while this screen is alive.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.refresh.praise.status"); // 赞 广播的接收
        registerReceiver(praiseReceiver, filter);

    }

    /**
     * The token is added only when non-empty. A parsed record builds listUrl and posts message 0;
     * a parse error, including a missing data block failing at getImg, posts 9 (data error toast),
     * and a failed request posts 911 (network error toast).
     */
    private void loadActivityData() {
        String url = "";
        if(!TextUtils.isEmpty(token)){
            url = "https://fashion.example/api/v5/event/nativeActivity.jhtml?id=" + activityId + "&appVersion=" + appVersion + "&token=" + token;
        }else{
            url = "https://fashion.example/api/v5/event/nativeActivity.jhtml?id=" + activityId + "&appVersion=" + appVersion;
        }

        HttpUtils.getInstance(this).request(url, new HttpUtils.HttpCallback() {

            @Override
            public void onSuccess(String responseBody) {
                Gson gson = new Gson();
                try {
                    bannerBean = gson.fromJson(responseBody, BannerThreeBean.class);

                    bannerData = bannerBean.getData();

                    shareImage = new UMImage(BannerthreeDetailsActivity.this,bannerData.getImg());

                    if(!TextUtils.isEmpty(token)){
                        // The tags id value is inserted as-is between '&' separators, and the
                        // offset goes last, so loadProducts(10, 2) requests "...&start=10".
                        listUrl = "https://fashion.example/api/v5/product/list.jhtml?&appVersion=" + appVersion + "&token=" + token + "&rows=10&" + bannerData.getTagsId() + "&start=";
                    }else{
                        listUrl = "https://fashion.example/api/v5/product/list.jhtml?&appVersion=" + appVersion + "&rows=10&" + bannerData.getTagsId() + "&start=";
                    }

                    // Handing off to the handler makes the first product request and the listener
                    // setup run on the main thread.
                    handler.sendEmptyMessage(0);

                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(9);
                }
            }

            @Override
            public void onFailure(String responseBody) {
                handler.sendEmptyMessage(911);
            }

            @Override
            public void onError(String responseBody) {
                handler.sendEmptyMessage(9);
            }
        });
    }

    /**
     * mode is captured for this request so a failure can roll back the right state; the success
     * path instead reads the loadMode field in showLoadedData. Only state 0 is shown; any other
     * state only rolls back, with no toast.
     */
    private void loadProducts(int startPage, final int mode) {
        String url = listUrl + startPage;

        HttpUtils.getInstance(this).request(url, new HttpUtils.HttpCallback() {

            @Override
            public void onSuccess(String responseBody) {
                Gson gson = new Gson();
                try {
                    productListBean = gson.fromJson(responseBody, SingleBean.class);

                    if (productListBean.getState() == 0) {
                        handler.sendEmptyMessage(1);
                    } else {
                        onProductsFailed(mode);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(9);
                    // A parse error both shows the data error toast and ends any refresh or
                    // load-more spinner.
                    onProductsFailed(mode);
                }
            }

            @Override
            public void onFailure(String responseBody) {
                handler.sendEmptyMessage(911);
                onProductsFailed(mode);
            }

            @Override
            public void onError(String responseBody) {
                handler.sendEmptyMessage(9);
                onProductsFailed(mode);
            }
        });
    }

    /**
     * Runs on the main thread via the handler. Mode 1 ends the refresh spinner. Mode 2 undoes the
     * +10 from onLoadMore so the next pull asks for the same page again, e.g. a failed request for
     * 20 resets startIndex to 10. Mode 0 needs no cleanup.
     */
    private void onProductsFailed(final int mode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mode == 1) {
                    recyclerView.refreshComplete();
                } else if (mode == 2) {
                    startIndex -= 10;
                    recyclerView.loadMoreComplete();
                }
            }
        });
    }

    /**
     * Runs on every product page result. Each call loads the header page URL again and installs
     * the link client, then routes by loadMode: 0 posts 2 (create adapter), 1 posts 3 (replace
     * items) and 2 posts 6 (append).
     */
    private void showLoadedData() {
        try {
            if (bannerData != null) {

                // 网页
                webView.loadUrl(bannerData.getShowUrl());
                webView.setWebViewClient(new WebViewUrlClient());

                // Replaced with this page's items, so cases 2, 3 and 6 in the handler all work
                // from the latest page only.
                productList = productListBean.getData();

                switch (loadMode) {
                    case 0:
                        handler.sendEmptyMessage(2);
                        break;

                    case 1:
                        handler.sendEmptyMessage(3);
                        break;

                    case 2:
                        handler.sendEmptyMessage(6);
                        break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Intercepts every navigation in the header page and always returns true, so the WebView never
     * loads a link on its own; links matching none of the custom markers are loaded explicitly
     * with loadUrl.
     */
    public class WebViewUrlClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {

            LogUtils.log(url);

            if (url != null && url.contains("app-ssrj:goodsId")) {
                // 单品详情
                String itemId = url.substring(url.indexOf("goodsId=") + 8, url.length());
                Intent intent = new Intent(BannerthreeDetailsActivity.this, SingleDetailsActivity.class);
                intent.putExtra("goods_id", itemId);
                startActivity(intent);

            } else if (url != null && url.contains("app-ssrj:collocationId")) {
                // 搭配详情
                String itemId = url.substring(url.indexOf("collocationId=") + 14, url.length());
                Intent intent = new Intent(BannerthreeDetailsActivity.this, LooksDetailsActivity.class);
                intent.putExtra("looks_id", itemId);
                startActivity(intent);

            } else if (url != null && url.contains("app-userid-ssrj:userId")) { // 用户的 userId

                // The token is read again because the user may have logged in since the screen
                // opened. With no token the register screen opens; otherwise the stored user id is
                // passed to the page's JavaScript function, inserted unquoted.
                token = preferences.getString2("token");
                if(TextUtils.isEmpty(token)) {
                    Intent intent = new Intent(BannerthreeDetailsActivity.this, RegisterActivity.class);
                    startActivity(intent);
                }else{

                    final String userId = preferences.getString2("userId");
                    LogUtils.d("userId : " + userId);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("javascript:app_ssrj_JSAction_userId(" + userId + ")");
                        }
                    });
                }

            } else if(url != null && url.contains("app-userid-ssrj-tag:")){ // 带标签

                final String userId = preferences.getString2("userId");
                // The tag is everything after "tag=" to the end; both it and the user id are
                // inserted unquoted into the JavaScript call.
                final String tag = url.substring(url.indexOf("tag=") + 4, url.length());

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:app_ssrj_JSAction_userId_tag(" + userId + "," + tag + ")");
                    }
                });

            } else if(url != null && url.contains("app-ssrj-pushnative:")){ // app Native 的推送跳转
                // type runs from just after "type=" to the next '&' or the end, e.g.
                // "app-ssrj-pushnative:type=2&brands=15" gives type "2" and brand id "15". Types
                // other than 1, 2 and 3 open nothing.
                int typeStart = url.indexOf("type=") + 5;
                int typeEnd = url.indexOf("&", typeStart);
                String type = url.substring(typeStart, typeEnd < 0 ? url.length() : typeEnd);

                if(type.equals("1")){ // 根据标签id 跳转
                    String tag = url.substring(url.indexOf("tagsId=") + 7, url.length());

                    Intent intent = new Intent(BannerthreeDetailsActivity.this, SingleProductActivity.class);
                    intent.putExtra("from","type_zero");
                    intent.putExtra("tags_id",tag + "");
                    startActivity(intent);

                }else if(type.equals("2")){ // 品牌
                    String brand_id = url.substring(url.indexOf("brands=") + 7, url.length());

                    Intent intent = new Intent(BannerthreeDetailsActivity.this, BrandDetailsActivity.class);
                    intent.putExtra("brand_id",brand_id);
                    intent.putExtra("brand_name","品牌");
                    startActivity(intent);

                }else if(type.equals("3")){ // 活动
                    // The activity id is everything after the first "id=" in the URL.
                    String activity_id = url.substring(url.indexOf("id=") + 3, url.length());

                    Intent intent = new Intent(BannerthreeDetailsActivity.this, ActivityWebViewActivity.class);
                    intent.putExtra("id",activity_id);
                    startActivity(intent);
                }
            } else {
                webView.loadUrl(url);
            }

            return true;
        }
    }


    /**
     * Installed once, from handler case 0, after listUrl exists. Both actions wait one second on
     * the main thread before requesting. Refresh clears the current page list, resets the offset
     * to 0 and uses mode 1; load more moves the offset forward before requesting, so pages go 0,
     * 10, 20, and onProductsFailed steps it back if that request fails.
     */
    private void setLoadingListener() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

                // 刷新
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        productList.clear();
                        if (productAdapter != null) {
                            productAdapter.notifyDataSetChanged();
                        }

                        startIndex = 0;
                        loadMode = 1;
                        loadProducts(startIndex, loadMode);
                    }
                }, 1 * 1000);
            }

            @Override
            public void onLoadMore() {

                // 加载更多
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadMode = 2;
                        startIndex += 10;
                        loadProducts(startIndex, loadMode);
                    }
                }, 1 * 1000);
            }
        });
    }

    /**
     * Created as a field of an activity built on the main thread, so every message below is
     * handled there. Network callbacks use it to reach the views safely.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The first page is requested with mode 0 while loadMode still holds its
                    // initial 0, so showLoadedData creates the adapter.
                    loadProducts(0, 0);
                    setLoadingListener();
                    break;

                case 1:
                    showLoadedData();

                    break;

                case 2:

                    // Skips installing the adapter if the screen is already closing.
                    if (!isFinishing()) {

                        productAdapter = new SingleGridAdapter2(BannerthreeDetailsActivity.this, productList);
                        recyclerView.setAdapter(productAdapter);

                        // The adapter receives this handler; case 4 expects obj to be the item id
                        // string and arg1 the like type.
                        productAdapter.setHandler(handler);
                    }

                    break;

                case 3:

                    productAdapter.setBeans(productList);
                    productAdapter.notifyDataSetChanged();

                    recyclerView.refreshComplete();

                    break;

                case 4:

                    // The token is read again at tap time. With no login the login screen opens;
                    // otherwise the like request is sent for the item.
                    token = preferences.getString2("token");
                    if (token == null || token.equals("")) {

                        if (!isFinishing()) {
                            // 跳转到登录
                            Intent intent = new Intent(BannerthreeDetailsActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }

                    } else {

                        sendThumb((String) msg.obj, msg.arg1);
                    }
                    break;

                case 5:
                    AppUtils.showToast(BannerthreeDetailsActivity.this, "分享成功");
                    break;

                case 6:
                    // A page shorter than the 10 requested rows is the last one, e.g. 7 items
                    // stops further loading, though those 7 are still appended.
                    if (productList.size() < 10) {
                        recyclerView.noMoreLoading();
                    }
                    productAdapter.appendBeans(productList);
                    recyclerView.loadMoreComplete();
                    break;

                case 7: // 赞操作

                    // Built by sendThumb, which sets the item id on the result before posting it
                    // here.
                    ThumbResultBean thumbResultBean = (ThumbResultBean) msg.obj;

                    if (productAdapter != null) {
                        productAdapter.updateThumbsUp(thumbResultBean.getId(), thumbResultBean.getData().isThumb(), thumbResultBean.getData().getThumbCount());
                    }
                    break;

                    case 9:
                    if (!isFinishing()) {
                        AppUtils.showToast(BannerthreeDetailsActivity.this, "数据异常");
                    }
                    break;

                case 911:
                    if (!isFinishing()) {
                        AppUtils.showToast(BannerthreeDetailsActivity.this, "网络异常");
                    }
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Share does nothing until the activity record has loaded. When the record requires login, a
     * missing token opens the login screen instead of sharing. In both paths points are requested
     * after a completed share only if the token field is non-empty; this token is not read again
     * here.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.web_ll_withdraw: // 返回
                finish();
                break;

            case R.id.web_share: // 分享
                if (bannerData == null) {
                    break;
                }

                if(bannerData.isIsLogin()){ // 需要登录
                    if(!TextUtils.isEmpty(token)){
                        ShareBoardHelper.getInstance().share3(BannerthreeDetailsActivity.this, bannerData.getTitle(), bannerData.getMemo(), bannerData.getShareUrl(), shareImage, bannerData.getShareUrl(), new ShareBoardHelper.ShareCompleteCallback() {
                            @Override
                            public void onComplete() {

                                if (!TextUtils.isEmpty(token)) {
                                    addSharePoints();
                                }
                            }
                        });
                    }else{
                        startActivity(new Intent(this, LoginActivity.class));
                    }

                }else{
                    ShareBoardHelper.getInstance().share3(BannerthreeDetailsActivity.this, bannerData.getTitle(), bannerData.getMemo(), bannerData.getShareUrl(), shareImage, bannerData.getShareUrl(), new ShareBoardHelper.ShareCompleteCallback() {
                        @Override
                        public void onComplete() {

                            if (!TextUtils.isEmpty(token)) {
                                addSharePoints();
                            }
                        }
                    });
                }

                break;
        }

    }

    /**
     * 分享积分
     */
    private void addSharePoints() {

        // The activity id is sent as the parameter. Any successful response posts message 5 (share
        // success toast) without reading the body; request failure posts 911 and an error posts 9.
        String pointUrl = "https://fashion.example/b180/api/v1/point/variation?type=35&parameter=" + activityId + "&token=" + token;
        HttpUtils.getInstance(this).request(pointUrl, new HttpUtils.HttpCallback() {

            @Override
            public void onSuccess(String responseBody) {
                Gson gson = new Gson();
                try {
                    handler.sendEmptyMessage(5);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(9);
                }
            }

            @Override
            public void onFailure(String responseBody) {
                handler.sendEmptyMessage(911);
            }

            @Override
            public void onError(String responseBody) {
                handler.sendEmptyMessage(9);
            }
        });
    }

    /**
     *   Type : "goods","collocation","inform" : 资讯(头条),"theme_item" 活动
     *
     */

    private void sendThumb(final String boutiqueId, final int thumbType) {

        // Maps the like type to the server name: 1 inform, 2 collocation, 4 theme_item, 9 goods;
        // any other value sends an empty type. State 0 posts message 7 carrying the result with
        // the item id attached; other states are ignored, onFailure does nothing, and parse errors
        // and onError post the network error toast.
        String thumbUrl;

        String sendType = "";
        switch (thumbType) {
            case 1: // 资讯
                sendType = "inform";
                break;

            case 2:
                sendType = "collocation";
                break;

            case 4:
                sendType = "theme_item";
                break;

            case 9: // 单品
                sendType = "goods";
                break;
        }

        thumbUrl = "https://fashion.example/b82/api/v5/thumb?" + "type=" + sendType + "&id=" + boutiqueId + "&token=" + token + "&appVersion=" + appVersion;

        LogUtils.d("thumb : type=" + sendType + "&id=" + boutiqueId);

        HttpUtils.getInstance(this).request(thumbUrl, new HttpUtils.HttpCallback() {

            @Override
            public void onSuccess(String responseBody) {
                Gson gson = new Gson();
                try {

                    ThumbResultBean thumbResultBean = gson.fromJson(responseBody, ThumbResultBean.class);

                    if (thumbResultBean.getState() == 0) {
                        Message message = new Message();
                        message.what = 7;
                        message.arg1 = thumbType;

                        thumbResultBean.setId(boutiqueId);
                        message.obj = thumbResultBean;
                        handler.sendMessage(message);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(911);
                }
            }

            @Override
            public void onFailure(String responseBody) {
            }

            @Override
            public void onError(String responseBody) {
                handler.sendEmptyMessage(911);
            }
        });
    }

    /**
     * Any exception from unregistering is caught and logged so destruction still completes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(praiseReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives like changes broadcast under "action.refresh.praise.status" and applies them to the
     * grid. Missing extras default to an empty id, not liked and a count of 0. It is ignored
     * before the adapter exists.
     */
    private BroadcastReceiver praiseReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("action.refresh.praise.status") && intent != null) {

                Bundle arg = intent.getExtras();
                if (arg != null && productAdapter != null) {

                    productAdapter.updateThumbsUp(arg.getString("id", ""), arg.getBoolean("is_thumb", false), arg.getInt("thumb_count", 0));
                }
            }
        }
    };
}
