/*
 * Shows an event page in a WebView and lets the user share it. onCreate configures the WebView,
 * then loadActivityInfo fetches the event by the intent's id. Its reply fills the share title,
 * text, image and link, and loads the event's share URL. Tapping share opens the share board; on
 * completion, reportShare calls a points endpoint. AppWebViewClient intercepts every navigation:
 * app-ssrj markers open native screens or call page JavaScript, and other URLs load in the same
 * WebView.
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
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.ActivityInfoBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.utils.ShareBoardHelper;
import com.umeng.socialize.media.UMImage;

import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class ActivityWebViewActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout backLayout;
    private TextView titleView;
    private ImageView shareView;
    private WebView webView;

    /**
     * Empty until the event info arrives; the share fields below are filled from the same
     * response.
     */
    private String url = "";
    private String shareTitle = "";
    private String shareContent = "";
    private String shareImageUrl = "";
    private String shareLink = "";

    private String activityId = "";
    private String token = "";
    private String appVersion;
    private PrefsManager prefs;

    /**
     * First built from the still-empty image URL in initWebView, then rebuilt once the event info
     * supplies the real image, so a share before then uses the empty one.
     */
    private UMImage shareImage;

    /**
     * Created on the main thread. Codes: 0 share reported, 3 data error, 4 network error; the
     * isFinishing checks skip toasts for a closing screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    AppUtils.showToast(ActivityWebViewActivity.this, "分享成功");
                    break;

                case 3:

                    if (!isFinishing()) {
                        AppUtils.showToast(ActivityWebViewActivity.this, "数据异常");
                    }

                    break;

                case 4:

                    if (!isFinishing()) {
                        AppUtils.showToast(ActivityWebViewActivity.this, "网络异常");
                    }

                    break;
            }
            super.handleMessage(msg);
        }
    };

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_webview);

        // initWebView must run first because it sets prefs, appVersion and token, which
        // loadActivityInfo puts into the request URL.
        initWebView();
        loadActivityInfo();
    }

    private void initWebView() {
        prefs = PrefsManager.getInstance(this);

        backLayout = (LinearLayout) findViewById(R.id.web_ll_withdraw);
        backLayout.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.web_title);
        titleView.setVisibility(View.GONE);

        shareView = (ImageView) findViewById(R.id.web_share);
        shareView.setOnClickListener(this);

        webView = (WebView) findViewById(R.id.webView);

        // activityId is only used by reportShare; loadActivityInfo reads the same extra again
        // through the Bundle with an empty default.
        activityId = getIntent().getStringExtra("id");
        shareImage = new UMImage(this, shareImageUrl);

        appVersion = AppUtils.getAppVersion(this);
        token = prefs.getString2("token");

        // JavaScript, DOM storage and the database are enabled for the page's scripts. Wide
        // viewport with overview mode fits wide pages to the screen. Zoom works by gesture while
        // the on-screen controls stay hidden.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAppCacheEnabled(true);// 是否使用缓存
        settings.setDomStorageEnabled(true);// DOM Storage
        settings.setDatabaseEnabled(true);

        // 根据dpi设置页面的缩放比例, 适配不同分辨率的手机浏览器
        DisplayMetrics dm = new DisplayMetrics();// 获取手机分辨率
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Picks the default zoom from screen density: 120 dpi gives CLOSE, 160 gives MEDIUM, and
        // 213, 240 or 320 give FAR. Any other value, such as 480, gives MEDIUM.
        int density = dm.densityDpi;
        Log.d("webdebug", "densityDpi = " + density);
        if (density == 240) {

            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);

        } else if (density == 160) {

            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

        } else if (density == 120) {

            settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);

        } else if (density == 320) {

            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);

        } else if (density == 213) {

            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);

        } else { // 其余情况默认使用MEDIUM

            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

        }

        // url is still empty here; the event page is loaded later by loadActivityInfo's callback,
        // and the client set next handles every later navigation.
        webView.loadUrl(url);
        webView.setWebViewClient(new AppWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
    }

    // ==================== 网络请求 ====================

    private void loadActivityInfo() {
        Bundle b = getIntent().getExtras();
        String id = "";
        if (b != null) {
            id = b.getString("id", "");
        }

        // Without an id no request is made, so the share fields remain empty strings.
        if (id.equals("")) {
            return;
        }

        String infoUrl = "https://shop.example/api/v5/event/view.jhtml?appVersion=" + appVersion + "&token=" + token + "&id=" + id;

        HttpUtils.getInstance(this).get(infoUrl, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {

                    ActivityInfoBean bean = new com.google.gson.Gson().fromJson(response, ActivityInfoBean.class);
                    // The share URL serves both as the page to display and as the shared link. A
                    // missing data object throws, and the catch turns that into code 3.
                    url = bean.getData().getShareUrl();
                    shareTitle = bean.getData().getTitle();
                    shareContent = bean.getData().getMemo();
                    shareImageUrl = bean.getData().getImg();
                    shareLink = bean.getData().getShareUrl();
                    // 拿到活动信息后加载页面并更新分享图片
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // WebView calls must run on the UI thread, and the callback's thread
                            // is not assumed, so both updates are posted there.
                            shareImage = new UMImage(ActivityWebViewActivity.this, shareImageUrl);
                            webView.loadUrl(url);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onFailure(String error) {
                handler.sendEmptyMessage(4);
            }

            @Override
            public void onError(String error) {
                handler.sendEmptyMessage(3);
            }
        });
    }

    // ==================== 事件处理 ====================

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.web_ll_withdraw: // 点击返回箭头
                finish();
                break;

            case R.id.web_share: // 分享

                // shareLink is passed in two argument positions. The callback runs only when the
                // share board reports completion, and it then triggers the points report.
                ShareBoardHelper.getInstance().share3(this, shareTitle, shareContent, shareLink, shareImage,
                        shareLink, new ShareBoardHelper.ShareCompleteCallback() {

                            @Override
                            public void onShareComplete() {
                                reportShare();
                            }
                        });

                break;
        }

    }

    /**
     * Reports a share to the points endpoint with the fixed type 35 and the event id. Success only
     * requires that the reply parses as a JSON object, and it shows the 分享成功 toast. A network
     * failure shows nothing.
     */
    private void reportShare() {
        String url = "https://shop.example/b180/api/v1/point/variation?type=35&id=" + activityId + "&token=" + token;
        HttpUtils.getInstance(this).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                new com.google.gson.Gson();
                try {
                    new JSONObject(response);

                    handler.sendEmptyMessage(0); // 表示上报成功

                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onFailure(String error) {
            }

            @Override
            public void onError(String error) {
                handler.sendEmptyMessage(3);
            }
        });
    }

    private static String jsStringLiteral(String value) {
        StringBuilder sb = new StringBuilder("'");
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // isLetterOrDigit alone accepts non-ASCII letters; the c < 128 test sends those to the
            // escape branch as well.
            if (c < 128 && Character.isLetterOrDigit(c)) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.append("'").toString();
    }

    public class AppWebViewClient extends WebViewClient { // webViewClient帮助WebView处理各种通知、请求事件

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            LogUtils.log(url);

            Intent intent = null;
            if (url != null && url.contains("app-ssrj:goodsId")) { // 单品详情
                // 8 is the length of goodsId=, and the id runs to the end of the URL;
                // app-ssrj:goodsId=123 gives 123.
                String goodsId = url.substring(url.indexOf("goodsId=") + 8, url.length());

                intent = new Intent(ActivityWebViewActivity.this, SingleDetailsActivity.class);
                intent.putExtra("goods_id", goodsId);
                startActivity(intent);
            } else if (url != null && url.contains("app-ssrj:collocationId")) { // 搭配详情
                // 14 is the length of collocationId=; the rest of the URL becomes the looks id.
                String looksId = url.substring(url.indexOf("collocationId=") + 14, url.length());

                intent = new Intent(ActivityWebViewActivity.this, LooksDetailsActivity.class);
                intent.putExtra("looks_id", looksId);
                startActivity(intent);

            } else if (url != null && url.contains("app-userid-ssrj:userId")) {
                // The token is read again because it can change after the page opened. With no
                // token, the register screen opens instead of answering the page.
                token = prefs.getString2("token");
                if (TextUtils.isEmpty(token)) {
                    intent = new Intent(ActivityWebViewActivity.this, RegisterActivity.class);
                    startActivity(intent);
                } else {
                    final String userId = prefs.getString2("userId");
                    LogUtils.d("userId : " + userId);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // userId is written into the call as it is, without quotes.
                            webView.loadUrl("javascript:app_ssrj_JSAction_userId(" + userId + ")");
                        }
                    });
                }
            }

            else if (url != null && url.contains("app-userid-ssrj-tag:")) {

                final String userId = prefs.getString2("userId");
                // tag is the text after tag=, so tag=summer gives summer; it is passed as a quoted
                // literal built by jsStringLiteral.
                final String tag = url.substring(url.indexOf("tag=") + 4, url.length());

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:app_ssrj_JSAction_userId_tag(" + userId + "," + jsStringLiteral(tag) + ")");
                    }
                });
            }

            else if (url != null && url.contains("app-ssrj-pushnative:")) { // 判断url中是否包含相应的字符串

                // type is the text between "type=" and the first '&'. Example: type=1&tagsId=5
                // gives "1". Without a following '&' the type runs to the end of the URL.
                int typeStart = url.indexOf("type=") + 5;
                int typeEnd = url.indexOf("&", typeStart);
                String pushType = url.substring(typeStart, typeEnd < 0 ? url.length() : typeEnd);

                // Only types 1, 2 and 3 act. Any other type does nothing, but the URL is still
                // consumed.
                if (pushType.equals("1")) { // 单品列表

                    // The tags id runs to the end of the URL, so type=1&tagsId=5 gives 5.
                    String tagsId = url.substring(url.indexOf("tagsId=") + 7, url.length());
                    intent = new Intent(ActivityWebViewActivity.this, SingleProductActivity.class);
                    intent.putExtra("from", "type_zero");
                    intent.putExtra("tags_id", tagsId + "");
                    startActivity(intent);

                } else if (pushType.equals("2")) { // 品牌列表

                    // 7 is the length of brands=. The brand name extra is a fixed label, since
                    // only the id is read from the URL.
                    String brandId = url.substring(url.indexOf("brands=") + 7, url.length());
                    intent = new Intent(ActivityWebViewActivity.this, BrandDetailsActivity.class);
                    intent.putExtra("brand_id", brandId);
                    intent.putExtra("brand_name", "品牌");
                    startActivity(intent);

                } else if (pushType.equals("3")) { // 广告内页
                    // The id starts after the first id= in the URL, so type=3&id=42 gives 42. A
                    // new instance of this activity then shows that event.
                    String advertisingId = url.substring(url.indexOf("id=") + 3, url.length());
                    intent = new Intent(ActivityWebViewActivity.this, ActivityWebViewActivity.class);
                    intent.putExtra("id", advertisingId);
                    startActivity(intent);
                }

            } else {
                // Any other URL loads in this same WebView, so navigation stays inside the page
                // view.
                webView.loadUrl(url);
            }

            return true;
        }

    }
}
