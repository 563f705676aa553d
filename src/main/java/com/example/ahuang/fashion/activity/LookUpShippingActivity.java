/*
 * Shows a web page whose address arrives in the launching intent's "url" extra, with a progress
 * bar that stays visible until the page reports it has finished. initViews wires the back row to
 * onClick, configures the WebView's script, zoom, storage and cache settings, and picks a default
 * zoom from the screen density before loading the page. The inner client's onPageFinished is the
 * only place the progress bar is hidden, and a back click simply finishes the activity.
 */
package com.example.ahuang.fashion.activity;

import android.content.Intent;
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

public class LookUpShippingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled from the "url" extra in initViews and passed unchanged to loadUrl.
     */
    private String url = "";

    private LinearLayout  backButton;
    private TextView titleView;
    private WebView webView;
    private ProgressBar progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_up_shipping);

        initViews();

    }

    private void initViews() {
        backButton = (LinearLayout) findViewById(R.id.ll_withdraw);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("查看物流");

        webView = (WebView) findViewById(R.id.ship_webView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        url = intent.getStringExtra("url");

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Wide viewport together with overview mode makes pages laid out for a desktop width open
        // zoomed out to fit the screen width.
        settings.setUseWideViewPort(true);
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);

        settings.setCacheMode(WebSettings.LOAD_DEFAULT);// 设置缓存
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);

        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
        int densityDpi = localDisplayMetrics.densityDpi;
        Log.d("LookUpShipping", "densityDpi = " + densityDpi);
        // Maps screen density to a default zoom. For example, 320 dpi (DENSITY_XHIGH) and 213 dpi
        // (DENSITY_TV) get FAR like 240, while 480 dpi matches no branch and falls to MEDIUM like
        // 160.
        if (densityDpi == 240) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == 160) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (densityDpi == 120) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == DisplayMetrics.DENSITY_TV) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }

        webView.loadUrl(url);//展示页面
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to a browser app.
        webView.setWebViewClient(new ShippingWebViewClient());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_withdraw:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * onPageFinished can run once per finished load, including later pages the user opens inside
     * the view; hiding an already hidden bar has no effect.
     */
    public class ShippingWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }
    }

}
