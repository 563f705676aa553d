/*
 * Shows a web page passed in by intent extras in a WebView, with a back button and an optional
 * share button. initView reads the extras and the stored token, configures and loads the WebView,
 * and installs BannerWebViewClient, which catches every navigation. Custom-scheme links either
 * open native screens or call back into the page as JavaScript. A completed share calls
 * sendPointVariation, whose HTTP callbacks report back through messageHandler. The share fields,
 * bannerId and userToken are set during setup and read later by the click and request code.
 */
package com.example.ahuang.fashion.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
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
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.utils.ShareBoardHelper;
import com.google.gson.Gson;
import com.umeng.socialize.media.UMImage;

import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled") public class BannerDetailsActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private ImageView shareButton;
    /**
     * The extras below replace these empty defaults, and getStringExtra returns null for a missing
     * key, so each may be null after initView.
     */
    private String pageUrl = "" ;
    private String pageTitle = "";
    private String pageMemo = "";
    private String pageImageUrl = "";

    private String shareLink = "";
    /**
     * Set to "" when the extra is missing, so the point request URL carries an empty id rather
     * than the text null.
     */
    private String bannerId = "";
    private String userToken = "";
    private PrefsManager preferences;
    private LinearLayout backLayout;

    private WebView webView;

    private String deviceId;

    /**
     * Built only when an image URL was passed, otherwise left null.
     */
    private UMImage shareImage;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_banner_details);

        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        preferences = PrefsManager.getInstance(BannerDetailsActivity.this);
        backLayout = (LinearLayout) findViewById(R.id.web_ll_withdraw);
        backLayout.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.web_title);
        // The title bar text is always hidden on this screen.
        titleView.setVisibility(View.GONE);
        shareButton = (ImageView) findViewById(R.id.web_share);
        shareButton.setOnClickListener(this);


        webView = (WebView) findViewById(R.id.webView);

        Intent intent = getIntent();
        pageUrl = intent.getStringExtra("url");
        pageTitle = intent.getStringExtra("title");
        pageMemo = intent.getStringExtra("memo");
        pageImageUrl = intent.getStringExtra("img");
        shareLink = intent.getStringExtra("shareUrl");
        bannerId = intent.getStringExtra("id");
        if (TextUtils.isEmpty(bannerId)) {
            bannerId = "";
        }

        if (!TextUtils.isEmpty(pageImageUrl)) {
            shareImage = new UMImage(BannerDetailsActivity.this, pageImageUrl);
        }

        //拥有分享按钮的参数
        if (TextUtils.isEmpty(pageTitle) || TextUtils.isEmpty(pageMemo) || TextUtils.isEmpty(pageImageUrl) ||
                TextUtils.isEmpty(shareLink) ){
            // Hidden when the title, memo, image or share link is missing. Because shareImage is
            // built from any non-empty image URL, a visible button always has a non-null
            // shareImage.
            shareButton.setVisibility(View.GONE);
        }else{
            shareButton.setVisibility(View.VISIBLE);
        }

        /**
         * 获取设备标识deviceId
         */
        deviceId = AppUtils.getDeviceId(this);

        // Read once here; the userId link handler reads it again, and sendPointVariation uses
        // whichever value was read last.
        userToken = preferences.getString2("token");

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setUseWideViewPort(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Densities of 240, XHIGH and TV zoom out to FAR, 120 zooms in to CLOSE, and 160 or any
        // other value falls back to MEDIUM.
        int mDensity = metrics.densityDpi;
        Log.d("webdensity", "densityDpi = " + mDensity);
        if (mDensity == 240) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == 160) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if(mDensity == 120) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        }else if(mDensity == DisplayMetrics.DENSITY_XHIGH){
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }else if (mDensity == DisplayMetrics.DENSITY_TV) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }else {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }

        webView.loadUrl(pageUrl);

        // The client is installed right after loadUrl on the same thread, so it also handles links
        // in the first page.
        webView.setWebViewClient(new BannerWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
    }

    /**
     * 将url中的参数转换为js调用参数：数字原样传递，其余作为字符串传递
     */
    private static String toJsArgument(String value) {
        // Decodes percent escapes first, so "a%20b" becomes "a b" and is returned as the quoted JS
        // string "a b" with its quotes, while "42" passes through bare as a number.
        String decoded = Uri.decode(value);
        if (decoded.matches("\\d+")) {
            return decoded;
        }
        // JSONObject.quote escapes quotes and backslashes. Turning each remaining literal percent
        // sign into a JS escape keeps it from forming a percent sequence in the javascript: URL.
        return JSONObject.quote(decoded).replace("%", "\\u0025");
    }

    /**
     * 自定义WebViewClient, 拦截url
     */
    public class BannerWebViewClient extends WebViewClient {

        /**
         * Checks the URL against a fixed list of markers in order, so a URL that contains several
         * markers takes the first branch it matches. Returning true means WebView never navigates
         * by itself; plain URLs are reloaded in this same view by the final branch.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            LogUtils.log(url);
            if (url != null && url.contains("app-ssrj:goodsId")) {
                // Takes everything after "goodsId=" to the end of the URL, so
                // "app-ssrj:goodsId=123" opens the product screen with goods_id "123".
                String goodId = url.substring(url.indexOf("goodsId=") + 8, url.length());
                Intent intent = new Intent(BannerDetailsActivity.this, SingleDetailsActivity.class);
                intent.putExtra("goods_id", goodId);
                startActivity(intent);
            }else if (url != null && url.contains("app-ssrj:collocationId")) {
                // The offset 14 is the length of "collocationId=", so the id is the rest of the
                // URL after it.
                String looksId = url.substring(url.indexOf("collocationId=") + 14, url.length());
                Intent intent = new Intent(BannerDetailsActivity.this, LooksDetailsActivity.class);
                intent.putExtra("looks_id", looksId);
                startActivity(intent);
            }else if (url != null && url.contains("app-userid-ssrj:userId")) {
                // Reads the token again, so a login done after this screen opened is picked up.
                userToken = preferences.getString2("token");
                if (TextUtils.isEmpty(userToken)) {
                    Intent intent = new Intent(BannerDetailsActivity.this, RegisterActivity.class);
                    startActivity(intent);
                } else {
                    final String userId = preferences.getString2("userId");
                    LogUtils.d("userId : " + userId);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Passes the stored userId to the page function as written, without
                            // the quoting that toJsArgument applies to the tag.
                            webView.loadUrl("javascript:app_ssrj_JSAction_userId(" + userId + ")");
                        }
                    });
                }
            }else if (url != null && url.contains("app-userid-ssrj-tag:")) {
                final String userId = preferences.getString2("userId");
                // The tag runs from after "tag=" to the end of the URL and goes through
                // toJsArgument before it reaches the page.
                final String tag = url.substring(url.indexOf("tag=") + 4, url.length());
                LogUtils.d("id : " + userId + "  tag : " + tag);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:app_ssrj_JSAction_userId_tag(" + userId + "," + toJsArgument(tag) + ")");
                    }
                });
            }else if (url != null && url.contains("app-ssrj-pushnative:")) {
                LogUtils.d("url : " + url);
                // For "app-ssrj-pushnative:type=2&brands=9", typeStart points just past "type="
                // and typeEnd at the "&", so type is "2". With no "&" after it, type runs to the
                // end of the URL.
                int typeStart = url.indexOf("type=") + 5;
                int typeEnd = url.indexOf("&", typeStart);
                final String type = url.substring(typeStart, typeEnd < 0 ? url.length() : typeEnd);
                LogUtils.d("type : " + type);
                if (type.equals("1")) {
                    // Type 1 opens the product list with tag ids, type 2 the brand screen with a
                    // fixed label, and type 3 another web screen. Any other type does nothing and
                    // still consumes the navigation.
                    final String ids = url.substring(url.indexOf("tagsId=") + 7, url.length());
                    LogUtils.d("id : " + ids);
                    Intent intent = new Intent(BannerDetailsActivity.this, SingleProductActivity.class);
                    intent.putExtra("from","type_zero");
                    intent.putExtra("tags_id", ""+ids);
                    startActivity(intent);
                } else if (type.equals("2")) {
                    final String brands = url.substring(url.indexOf("brands=") + 7, url.length());
                    LogUtils.d("id : " + brands);
                    Intent intent = new Intent(BannerDetailsActivity.this, BrandDetailsActivity.class);
                    intent.putExtra("brand_id", brands);
                    intent.putExtra("brand_name", "品牌");
                    startActivity(intent);
                } else if (type.equals("3")) {
                    // Each id is the rest of the URL after its key, so any later parameters stay
                    // in the id.
                    final String ids = url.substring(url.indexOf("id=") + 3, url.length());
                    LogUtils.d("id : " + ids);
                    Intent intent = new Intent(BannerDetailsActivity.this, ActivityWebViewActivity.class);
                    intent.putExtra("id", ids);
                    startActivity(intent);
                }
            }else {
                // Any URL without a known marker loads in this same WebView, which keeps in-page
                // navigation inside the screen.
                webView.loadUrl(url);
            }

            return true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.web_ll_withdraw:
                finish();
                break;
            case R.id.web_share:
                // Runs the share dialog with the intent-supplied fields; only the completion
                // callback awards points.
                ShareBoardHelper.getInstance().share3(BannerDetailsActivity.this, pageTitle, pageMemo, shareLink,
                        shareImage, shareLink, new ShareBoardHelper.ShareCompleteCallback() {
                            @Override
                            public void onShareComplete() {
                                sendPointVariation();
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * 点击分享，发请求
     * 获得积分
     */

    private void sendPointVariation(){
        // bannerId and userToken are appended as they are, with no URL encoding.
        String url = "https://api.example/b180/api/v1/point/variation?type=35&id=" + bannerId + "&token=" + userToken;

        HttpUtils.getInstance(BannerDetailsActivity.this).request(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                try {
                    
                    // Parsing only checks that the response is a valid JSON object. Any parse
                    // exception sends message 3 instead of the success message 0.
                    JSONObject jsondata = new JSONObject(result);

                    messageHandler.sendEmptyMessage(0);
                } catch (final Exception e) {
                    e.printStackTrace();
                    messageHandler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onFailure(String message) {
            }

            @Override
            public void onError(String message) {
                // Errors show the data-error toast, while onFailure ends silently with no toast.
                messageHandler.sendEmptyMessage(3);
            }
        });
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the
     * activity, so HTTP callbacks on other threads can post here and the toasts run on that
     * thread.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    AppUtils.showToast(BannerDetailsActivity.this, "分享成功");
                    break;
                case 1:

                    break;
                case 2:
                    break;
                case 3:
                    // Skipping the toast while the activity is finishing avoids showing a message
                    // for a screen that is closing.
                    if (!isFinishing()) {
                        AppUtils.showToast(BannerDetailsActivity.this, "数据异常");
                    }
                    break;
                case 4:
                    if (!isFinishing()) {
                        AppUtils.showToast(BannerDetailsActivity.this, "网络异常");
                    }
                    break;
            }
            // Unlisted message codes fall through to the base handler unchanged.
            super.handleMessage(msg);
        }
    };

}
