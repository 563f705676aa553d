/*
 * Shows the signed-in member's grade: avatar, username, a progress bar with a value label for the
 * point score, a grade badge and description picked from score bands, and an embedded web page.
 * loadGrade fetches the grade with the stored token, keeps the parsed result in gradeBean and
 * gradeData, and sends a message whose number depends on its type argument; the handler then calls
 * bindGrade on the main thread. Type 0 is the first load from onCreate and type 1 the pull-down
 * refresh, which also stops the refresh indicator. Each bind reapplies the web view settings and
 * reloads the page.
 */
package com.example.ahuang.fashion.activity.person;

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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.BaseActivity;
import com.example.ahuang.fashion.bean.MemberGradeBean;
import com.example.ahuang.fashion.constants.ApiUrls;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.view.CircleCropTransformation;
import com.example.ahuang.fashion.view.MyWebView;
import com.example.ahuang.fashion.view.PullToRefreshView;
import com.google.gson.Gson;

public class MemberDegreeActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener {
    // 头布局
    private LinearLayout backButton;
    private TextView titleView;
    private PullToRefreshView refreshView;

    // 用户等级视图
    private ImageView avatarView;
    private TextView usernameView;
    private ImageView gradeIcon;
    private TextView gradeDesc;
    private TextView lookupScore;

    // 积分视图
    private ProgressBar progressBar;
    private TextView pointView;
    private MyWebView webView;

    // 数据
    private PrefsManager prefs;
    private String appVersion;
    private String token;
    private MemberGradeBean gradeBean;
    private MemberGradeBean.DataBean gradeData;
    /**
     * Page shown in the embedded web view on every bind.
     */
    private String gradeUrl = "https://shop.example/common/memberGrade.jhtml";
    /**
     * Only used as the type argument of loadGrade; onHeaderRefresh sets it to 1 so the response
     * goes down the refresh path.
     */
    private int pageNumber = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_degree);

        // initViews must come first because it obtains prefs, from which initData reads the token.
        initViews();
        initData();
        loadGrade(0);
    }

    private void initViews() {
        prefs = PrefsManager.getInstance(this);

        // 头布局
        backButton = (LinearLayout) findViewById(R.id.ll_withdraw);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("会员等级");
        refreshView = (PullToRefreshView) findViewById(R.id.refresh);
        // Only the pull-down refresh is used; the bottom load-more is switched off here and again
        // after each refresh.
        refreshView.setLoadMoreEnable(false);
        refreshView.setOnHeaderRefreshListener(this);

        // 用户等级视图
        avatarView = (ImageView) findViewById(R.id.avater);
        usernameView = (TextView) findViewById(R.id.username);
        gradeIcon = (ImageView) findViewById(R.id.pic_grade);
        gradeDesc = (TextView) findViewById(R.id.grade_desc);
        lookupScore = (TextView) findViewById(R.id.lookup_score);
        lookupScore.setOnClickListener(this);

        // 积分视图
        pointView = (TextView) findViewById(R.id.point);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView = (MyWebView) findViewById(R.id.webView);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setScrollContainer(false);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // 设置进度总值
        progressBar.setMax(60000);
    }

    private void initData() {
        appVersion = AppUtils.getAppVersion(this);
        token = prefs.getString("token");
    }

    private void loadGrade(final int type) {
        // The URL is the base constant plus the app version and the token parameter; no page
        // parameter is sent, so a refresh fetches the same data again.
        String url = ApiUrls.MEMBER_GRADE_URL + appVersion + ApiUrls.TOKEN_PARAM + token;

        HttpUtils.getInstance(this).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String responseString) {
                try {
                    Gson gson = new Gson();
                    gradeBean = gson.fromJson(responseString, MemberGradeBean.class);
                    gradeData = gradeBean.getData();

                    // Type 0 routes to the plain bind and type 1 to the refresh path; any other
                    // value parses the response but sends no message.
                    switch (type) {
                        case 0:
                            handler.sendEmptyMessage(0);
                            break;
                        case 1:
                            handler.sendEmptyMessage(1);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure goes to the data error message 3; message 4 is kept for
                    // network errors.
                    handler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onNetworkError(String responseString) {
                handler.sendEmptyMessage(4);
            }

            @Override
            public void onError(String responseString) {
                handler.sendEmptyMessage(3);
            }
        });
    }

    private void bindGrade() {
        // 设置头像
        String avatarUrl = gradeData.getAvatar();
        if (!TextUtils.isEmpty(avatarUrl)) {
            Glide.with(getApplicationContext()).load(avatarUrl).placeholder(R.drawable.default_square_four)
                    .transform(new CircleCropTransformation(getApplicationContext())).into(avatarView);
        }

        // 设置用户名
        String username = gradeData.getUsername();
        if (!TextUtils.isEmpty(username)) {
            usernameView.setText(username);
        }

        // 设置积分视图
        int score = gradeData.getPoint();

        // 定位当前积分位置
        pointView.setText("" + score);
        // The bar's maximum is set to 60000 in initViews, the score where the gold band begins, so
        // the bar is full at gold.
        progressBar.setProgress(score);

        // Places the label along the bar in proportion to the score, with integer arithmetic
        // before the float conversion; for example a 1000-pixel bar and a score of 30000 give
        // getLeft() plus 500. It reads the bar's laid-out position and width.
        float xTranslation = progressBar.getLeft() + (progressBar.getWidth() * score / 60000);
        pointView.setX(xTranslation);

        // 设置等级图标
        if (score >= 0 && score < 20000) {
            Glide.with(getApplicationContext()).load(R.drawable.bronze_icon).placeholder(R.drawable.default_square_four)
                    .transform(new CircleCropTransformation(getApplicationContext())).into(gradeIcon);
            gradeDesc.setText("铜牌会员");
        } else if (score >= 20000 && score < 60000) {
            Glide.with(getApplicationContext()).load(R.drawable.silver_icon).placeholder(R.drawable.default_square_four)
                    .transform(new CircleCropTransformation(getApplicationContext())).into(gradeIcon);
            gradeDesc.setText("银牌会员");
        } else if (score >= 60000) {
            Glide.with(getApplicationContext()).load(R.drawable.gold_icon).placeholder(R.drawable.default_square_four)
                    .transform(new CircleCropTransformation(getApplicationContext())).into(gradeIcon);
            gradeDesc.setText("金牌会员");
        }

        // 加载会员体系的相关WebView
        setupWebView();
    }

    private void setupWebView() {
        // Runs on every bind, so a refresh reapplies these settings and reloads the page.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); //设置缓冲
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);

        //利用DisplayMetrics自适应屏幕
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int densityDpi = metrics.densityDpi;
        Log.d("MemberDegree", "densityDpi = " + densityDpi);
        // 240, 160 and 120 are the high, medium and low density values; high, extra-high and TV
        // screens zoom out, low density zooms in, and all others use the medium zoom.
        if (densityDpi == 240) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == 160) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (densityDpi == 120) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == DisplayMetrics.DENSITY_TV) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }

        webView.loadUrl(gradeUrl);
        webView.setWebViewClient(new OverrideUrlClient());
    }

    /**
     * Keeps link navigation inside this web view: it loads the requested address itself and
     * returns true so the platform does not handle the link.
     */
    public class OverrideUrlClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            webView.loadUrl(url);
            return true;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:     // 加载用户等级
                    // The initial load only rebinds the views.
                    bindGrade();
                    break;
                case 1:     // 下拉刷新，重刷用户等级
                    // The refresh path stops the pull-down indicator before rebinding.
                    refreshView.stopRefresh();
                    bindGrade();
                    // Load-more is switched off again after the bind, matching the setting from
                    // initViews.
                    refreshView.setLoadMoreEnable(false);
                    break;
                // Errors stop the pull-down indicator and show a toast. The grade already on screen
                // stays as it was.
                case 3:     // 服务器数据异常
                    refreshView.stopRefresh();
                    AppUtils.showToast(MemberDegreeActivity.this, "数据异常");
                    break;
                case 4:     // 网络异常
                    refreshView.stopRefresh();
                    AppUtils.showToast(MemberDegreeActivity.this, "网络异常");
                    break;
            }

            super.handleMessage(msg);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_withdraw:
                finish();
                break;

            case R.id.lookup_score:
                Intent myIntent = new Intent(MemberDegreeActivity.this, MyIntergrationActivity.class);
                startActivity(myIntent);
                break;
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Type 1 makes the response stop the pull-down indicator before rebinding.
        pageNumber = 1;
        loadGrade(pageNumber);
        refreshView.setLoadMoreEnable(false);
    }
}
