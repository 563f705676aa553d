/*
 * Shows a fixed coupon-instructions web page in a WebView under a title bar whose back area closes
 * the activity. All setup runs once from onCreate through initViews. It configures JavaScript,
 * zoom, storage and caching, picks a default zoom from the screen density, and starts loading the
 * page. A progress bar shows from the start, and the WebViewClient hides it when loading finishes.
 */
package com.example.ahuang.fashion.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.ahuang.fashion.R;

public class RedDirectionActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout backLayout;
    private TextView titleView;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Loaded once at the end of initViews; nothing else reassigns it.
     */
    private String couponUrl = "http://m.fashionstore.example/views/commons/coupon/coupon_desc.jsp";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_direction);
        initViews();
    }

    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.ll_withdraw);
        backLayout.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("红包使用说明");
        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Made visible before loading starts; only onPageFinished hides it, so it spins until the
        // first load completes.
        progressBar.setVisibility(View.VISIBLE);
        WebSettings set = webView.getSettings();
        set.setJavaScriptCanOpenWindowsAutomatically(true);
        set.setUseWideViewPort(true);
        set.setDisplayZoomControls(false);
        set.setJavaScriptEnabled(true);
        set.setAllowFileAccess(true);
        set.setBuiltInZoomControls(true);
        set.setSupportZoom(true);
        set.setLoadWithOverviewMode(true);
        set.setCacheMode(WebSettings.LOAD_DEFAULT);
        set.setAppCacheEnabled(true);
        set.setDomStorageEnabled(true);
        set.setDatabaseEnabled(true);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Density mapping below: 120 dpi gets CLOSE, 160 gets MEDIUM, 213, 240 and 320 get FAR,
        // and every other value, e.g. 480, falls back to MEDIUM.
        int densityDpi = dm.densityDpi;
        Log.d("devtag", "densityDpi = " + densityDpi);
        // pick the default zoom level from the screen density
        if (densityDpi == 240) {
            set.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == 160) {
            set.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (densityDpi == 120) {
            set.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (densityDpi == 320) {
            set.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == 213) {
            set.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            set.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
        webView.loadUrl(couponUrl);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs for each finished load; after the first one the bar is already gone, so
                // later loads change nothing visible.
                progressBar.setVisibility(View.GONE);
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Only the back area is handled; clicks from any other view id are ignored.
        switch (v.getId()) {
            case R.id.ll_withdraw:
                finish();
                break;
            default:
                break;
        }
    }
}
