/*
 * Shows a banner page in a WebView and turns its custom-scheme links into native screens or
 * JavaScript replies carrying the stored userId. Tapping share builds requestUrl and calls
 * loadBannerData. Its HTTP callback stores bannerData and shareImage, then posts message 0 to the
 * handler. The handler opens the share board, whose completion calls addPoints. That call posts 1
 * or 3 back to the same handler for a toast. The token field is shared by all these steps. It is
 * read at creation and again on every resume.
 */
package com.example.ahuang.fashion.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.BannerDetailsBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.utils.ShareBoardHelper;
import com.google.gson.Gson;
import com.umeng.socialize.media.UMImage;

import org.json.JSONObject;

/**
 * Calls setContentView itself, because BaseActivity.getLayoutId is not overridden and returns 0;
 * BaseActivity.onCreate has already run setupStatusBar by then.
 */
public class BannertwoDetailsActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout backLayout;
    private TextView titleView;
    private ImageView shareButton;
    private WebView webView;
    /**
     * Intent extras; isLogin is compared with "true" when sharing, and shareUrl is the base that
     * the share request query is appended to.
     */
    private String url = "";
    private String isLogin = "";
    private String shareUrl = "";
    /**
     * Sent as the id in the share request and as the parameter in the points request.
     */
    private String id = "";
    private String appVersion = "";
    private String token = "";
    private PrefsManager spUtils;
    /**
     * Holds the last share URL built; it stays empty until the first share tap that builds one.
     */
    private String requestUrl = "";
    private UMImage shareImage;
    /**
     * Written by the loadBannerData callback before message 0 is sent, and read by the handler
     * when it opens the share board.
     */
    private BannerDetailsBean bannerDetails;
    private BannerDetailsBean.DataBean bannerData;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bannertwo_details);
        initViews();
    }

    private void initViews() {
        spUtils = PrefsManager.getInstance(this);
        backLayout = (LinearLayout) findViewById(R.id.web_ll_withdraw);
        backLayout.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.web_title);
        titleView.setVisibility(View.GONE);
        shareButton = (ImageView) findViewById(R.id.web_share);
        shareButton.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.webView);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        id = intent.getStringExtra("id");
        isLogin = intent.getStringExtra("isLogin");
        shareUrl = intent.getStringExtra("share_url");
        // appVersion and token become query parameters of the share request.
        appVersion = AppUtils.getVersionName(this);
        token = spUtils.getString2("token");
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);// 设置支持JavaScript脚本
        webSettings.setAllowFileAccess(true);// 设置可以访问文件
        webSettings.setBuiltInZoomControls(true);// 设置支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Chooses the default zoom from the screen density. For example, 240 or 320 dpi gives FAR,
        // 120 gives CLOSE, and any unlisted value such as 480 gives MEDIUM.
        int mDensity = metrics.densityDpi;
        Log.d("BannerWeb", "densityDpi = " + mDensity);
        if (mDensity == 240) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == 160) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensity == 120) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensity == 320) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == 213) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
        webView.loadUrl(url);
        // UrlInterceptClient receives the navigations the page starts after this point.
        webView.setWebViewClient(new UrlInterceptClient());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on every resume, so a login opened from the share gate is seen on return.
        token = spUtils.getString2("token");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.web_ll_withdraw:
                finish();
                break;
            case R.id.web_share:
                // A "true" isLogin means the request must carry a token. Without one,
                // LoginActivity opens, no request is made, and requestUrl keeps its old value.
                if (isLogin.equals("true")) {
                    if (!TextUtils.isEmpty(token)) {
                        requestUrl = shareUrl + "?" + "appVersion=" + appVersion + "&token=" + token + "&id=" + id;
                        loadBannerData();
                    } else {
                        Intent toLogin = new Intent(BannertwoDetailsActivity.this, LoginActivity.class);
                        startActivity(toLogin);
                    }
                } else {
                    requestUrl = shareUrl + "?" + "appVersion=" + appVersion + "&id=" + id;
                    loadBannerData();
                }
                if (!TextUtils.isEmpty(requestUrl)) {
                    // keep the token out of the log
                    LogUtils.log(TextUtils.isEmpty(token) ? requestUrl : requestUrl.replace(token, "***"));
                }
                break;
        }
    }

    /**
     * Issues a GET to requestUrl. On success it parses the JSON into BannerDetailsBean and builds
     * the share image from share_img. Any parse error, including a null data object, is caught and
     * posts 3, and so does onError. onFailure sends nothing, so no toast appears in that case.
     */
    private void loadBannerData() {
        HttpUtils.getInstance(this).get(requestUrl, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String json) {
                Gson gson = new Gson();
                try {
                    bannerDetails = gson.fromJson(json, BannerDetailsBean.class);
                    bannerData = bannerDetails.getData();
                    shareImage = new UMImage(BannertwoDetailsActivity.this, bannerData.getShare_img());
                    // Hands over to the handler, which was created with the activity and delivers
                    // handleMessage on that thread's looper, so the share board opens on the UI
                    // thread.
                    handler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onFailure(String errorMsg) {

            }

            @Override
            public void onError(String exception) {
                handler.sendEmptyMessage(3);
            }
        });
    }

    /**
     * Message codes are 0 (open share board), 1 (points-added toast), 3 (data-error toast) and 4
     * (network-error toast). Toasts are skipped while the activity is finishing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Passes bannerData.getUrl() as both the link and the last argument. Points
                    // are added only if token is non-empty when the share completes.
                    ShareBoardHelper.getInstance().share3(BannertwoDetailsActivity.this, bannerData.getTitle(),
                            bannerData.getContent(), bannerData.getUrl(), shareImage, bannerData.getUrl(), new ShareBoardHelper.ShareCompleteCallback() {
                                @Override
                                public void onShareComplete() {
                                    if (!TextUtils.isEmpty(token)) {
                                        addPoints();
                                    }
                                }
                            });
                    break;

                case 1:
                    if (!isFinishing()) {
                        AppUtils.showToast(BannertwoDetailsActivity.this,"分享成功");
                    }
                    break;
                case 3:
                    if (!isFinishing()) {
                        AppUtils.showToast(BannertwoDetailsActivity.this,"数据异常");
                    }
                    break;
                case 4:
                    if (!isFinishing()) {
                        AppUtils.showToast(BannertwoDetailsActivity.this,"网络异常");
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Sends a GET with type 35, the banner id as parameter, and the token. Any reply body that
     * parses as JSON counts as success and posts 1. A non-JSON body or onError posts 3.
     */
    private void addPoints() {
        //添加积分
        String requestUrl = "https://api.example/b180/api/v1/point/variation?type=" + 35 + "&parameter=" + id + "&token=" + token;
        HttpUtils.getInstance(this).get(requestUrl, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String json) {
                Gson gson = new Gson();
                try {
                    JSONObject resultObj = new JSONObject(json);
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onFailure(String errorMsg) {

            }

            @Override
            public void onError(String exception) {
                handler.sendEmptyMessage(3);
            }
        });
    }

    /**
     * Every navigation returns true, so the WebView never follows a link by itself. URLs that
     * match no custom marker are loaded again explicitly through loadUrl. The contains checks run
     * in order and the first match wins.
     */
    public class UrlInterceptClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.log(url);
            if (url != null && url.contains("app-ssrj:goodsId")) {
                // Takes everything after "goodsId=" up to the end of the URL, so
                // "app-ssrj:goodsId=123" gives "123"; any trailing text is kept as part of the id.
                String goodsId = url.substring(url.indexOf("goodsId=") + 8, url.length());
                Intent toSingleDetails = new Intent(BannertwoDetailsActivity.this, SingleDetailsActivity.class);
                toSingleDetails.putExtra("goods_id", goodsId);
                startActivity(toSingleDetails);
            } else if (url != null && url.contains("app-ssrj:collocationId")) {
                // 14 is the length of "collocationId=".
                String collocationId = url.substring(url.indexOf("collocationId=") + 14, url.length());
                Intent toLooksDetails = new Intent(BannertwoDetailsActivity.this, LooksDetailsActivity.class);
                toLooksDetails.putExtra("looks_id", collocationId);
                startActivity(toLooksDetails);
            } else if (url != null && url.contains("app-userid-ssrj:userId")) {
                // With no token the user is sent to RegisterActivity; otherwise the page's
                // JavaScript function is called with the stored userId.
                if (TextUtils.isEmpty(token)) {
                    Intent toRegisterPage = new Intent(BannertwoDetailsActivity.this, RegisterActivity.class);
                    startActivity(toRegisterPage);
                } else {
                    final String userId = spUtils.getString2("userId");
                    LogUtils.debug("userId : " + userId);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // userId is inserted without quotes; for example, "42" produces
                            // "javascript:app_ssrj_JSAction_userId(42)".
                            webView.loadUrl("javascript:app_ssrj_JSAction_userId(" + userId + ")");
                        }
                    });
                }
            } else if (url != null && url.contains("app-userid-ssrj-tag:")) {
                final String userId = spUtils.getString2("userId");
                // JSONObject.quote wraps the tag in double quotes and escapes it, so the tag ab"c
                // becomes "ab\"c", a JavaScript string literal.
                String tag = url.substring(url.indexOf("tag=") + 4, url.length());
                final String finalTag = JSONObject.quote(tag);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:app_ssrj_JSAction_userId_tag(" + userId + "," + finalTag + ")");
                    }
                });
            } else if (url != null && url.contains("app-ssrj-pushnative:")) {
                // Reads type from after "type=" up to the next "&" or the end. For
                // "app-ssrj-pushnative:type=2&brands=9", type is "2" and brandId is "9".
                int typeStart = url.indexOf("type=") + 5;
                int typeEnd = url.indexOf("&", typeStart);
                String type = url.substring(typeStart, typeEnd < 0 ? url.length() : typeEnd);
                if (type.equals("1")) {//分类
                    String tagsId = url.substring(url.indexOf("tagsId=") + 7, url.length());
                    Intent toSingleClassify = new Intent(BannertwoDetailsActivity.this, SingleProductActivity.class);
                    toSingleClassify.putExtra("from", "type_zero");
                    toSingleClassify.putExtra("tags_id", tagsId + "");
                    startActivity(toSingleClassify);
                } else if (type.equals("2")) {//品牌
                    String brandId = url.substring(url.indexOf("brands=") + 7, url.length());
                    Intent toBrandDetails = new Intent(BannertwoDetailsActivity.this, BrandDetailsActivity.class);
                    toBrandDetails.putExtra("brand_id", brandId);
                    toBrandDetails.putExtra("brand_name", "品牌");
                    startActivity(toBrandDetails);
                } else if (type.equals("3")) {//活动
                    // This local id shadows the activity's id field and is read from after the
                    // first "id=" in the URL.
                    String id = url.substring(url.indexOf("id=") + 3, url.length());
                    Intent toActivityDetails = new Intent(BannertwoDetailsActivity.this, ActivityWebViewActivity.class);
                    toActivityDetails.putExtra("id", id);
                    startActivity(toActivityDetails);
                }
            } else {
                webView.loadUrl(url);
            }
            return true;
        }
    }
}
