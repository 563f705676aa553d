/*
 * Shows a share-for-reward page. On create it sets up the title bar, fetches share data over HTTP
 * using the app version and a stored token, parses the reply with Gson into a ShareGiftBean, and
 * signals a Handler. The handler either shows the share button and loads the activity page into a
 * WebView, or hides the spinner and shows a one-button tip dialog when the activity is not
 * available. The network callback fills dataBean and shareImage, which the handler and the share
 * click later read, so tapping share does nothing until parsing has succeeded.
 */
package com.example.ahuang.fashion.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.ShareGiftBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.utils.ShareBoardHelper;
import com.google.gson.Gson;
import com.umeng.socialize.media.UMImage;

/**
 * 分享有礼界面
 */
public class ShareGiftActivity extends BaseActivity implements View.OnClickListener {


    private PrefsManager sharedPrefs;
    private LinearLayout withdrawLayout;//返回键所在的布局
    private TextView titleView;//标题
    /**
     * The shopping-bag slot of the shared title bar is reused as the share button; onClick treats
     * its id as the share action.
     */
    private ImageView shoppingBagImage;
    private TextView shopNumView;
    /**
     * appVersion and token are read in initViews and used only to build the request URL in
     * loadShareData.
     */
    private String appVersion = "";
    private String token = "";

    private String shareUrl = "";

    private ShareGiftBean shareGiftBean;
    /**
     * Set from shareGiftBean in onSuccess; it stays null if the request fails or parsing throws,
     * and onClick checks for that.
     */
    private ShareGiftBean.DataBean dataBean;
    /**
     * Built once from the image address in the reply so that each share click passes the same
     * image object.
     */
    private UMImage shareImage;
    private WebView shareWebView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before loadShareData, because the request URL reads appVersion and
        // token, which initViews fills.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_gift);
        initViews();
        loadShareData();
    }

    private void initViews() {
        sharedPrefs = PrefsManager.getInstance(this);
        withdrawLayout = (LinearLayout) findViewById(R.id.ll_withdraw);
        withdrawLayout.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("分享有礼");

        shoppingBagImage = (ImageView) findViewById(R.id.img_shopping_bag);

        shoppingBagImage.setBackgroundResource(R.drawable.single_share);
        shoppingBagImage.setOnClickListener(this);

        shopNumView = (TextView) findViewById(R.id.img_shop_num);
        // The item-count badge that belongs to the shopping bag is hidden, since here the icon
        // means share.
        shopNumView.setVisibility(View.GONE);

        shareWebView = (WebView) findViewById(R.id.share_webView);

        appVersion = AppUtils.getAppVersion(this);
        token = sharedPrefs.getString2("token");

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The spinner stays up until the WebView finishes loading, or until the handler finds the
        // activity unavailable.
        progressBar.setVisibility(View.VISIBLE);

    }



    /**
     * 加载分享 的数据
     */
    private void loadShareData() {

        // The query carries the version and token that initViews read.
        String url = "https://ssrj.com/api/v5/member/share.jhtml?appVersion=" + appVersion + "&token=" + token;
        HttpUtils httpUtils = HttpUtils.getInstance(ShareGiftActivity.this);
        httpUtils.get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                try {

                    // Any exception here is caught and printed, for example malformed JSON or a
                    // null data object reaching getShare_img. In that case the handler is never
                    // signalled and the spinner keeps showing.
                    shareGiftBean = gson.fromJson(result, ShareGiftBean.class);
                    dataBean = shareGiftBean.getData();


                    shareImage = new UMImage(ShareGiftActivity.this, dataBean.getShare_img());

                    // The empty message with what = 0 is handled by the Handler below, which was
                    // created while the activity was being built, so the view changes run on that
                    // thread's looper.
                    handler.sendEmptyMessage(0);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String result) {

            }

            @Override
            public void onError(String result) {

            }
        });
    }

    //定义用于处理数据的handler对象
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //数据加载完成之后 调用
            switch (msg.what) {
                case 0:

                    // The availability flag from the server chooses between loading the page and
                    // telling the user that the activity has ended.
                    if (dataBean.isIsAvailable()) {

                        shoppingBagImage.setVisibility(View.VISIBLE);
                        initWebView();
                    } else {

                        progressBar.setVisibility(View.GONE);
                        shoppingBagImage.setVisibility(View.GONE);
                        // numButton 1 selects the single-button layout, so the empty second label
                        // is not used.
                        showTipDialog("提示", "活动已结束", 1, "确定", "");
                    }

                    break;
            }
            super.handleMessage(msg);
        }
    };


    private void initWebView() {
        try {


            // The null check guards direct calls; from the handler, dataBean was already
            // dereferenced.
            if (dataBean != null) {


                shareUrl = dataBean.getUrl();
                WebSettings settings = shareWebView.getSettings();


                // JavaScript is enabled, and scripts may open windows, so the remote page can run
                // its own scripts.
                settings.setJavaScriptCanOpenWindowsAutomatically(true);
                // The wide viewport together with overview mode makes the page fit the screen
                // width.
                settings.setUseWideViewPort(true);
                // Built-in zoom is turned on below while the on-screen buttons stay hidden, which
                // leaves pinch zoom only.
                settings.setDisplayZoomControls(false);
                settings.setJavaScriptEnabled(true);
                settings.setAllowFileAccess(true); // 允许访问文件
                settings.setBuiltInZoomControls(true); // 设置显示缩放按钮
                settings.setSupportZoom(true); // 支持缩放

                settings.setLoadWithOverviewMode(true);//缩放至屏幕的大小

                settings.setCacheMode(WebSettings.LOAD_DEFAULT);


                settings.setAppCacheEnabled(true);
                //设置DOM storage功能是否打开,true该操作需要保存到本地
                settings.setDomStorageEnabled(true);
                settings.setDatabaseEnabled(true);
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int mDensity = dm.densityDpi;
                Log.d("maomao", "densityDpi = " + mDensity);
                // Maps screen density to a default zoom. For example, 240 and 320 (DENSITY_XHIGH)
                // give FAR, 160 gives MEDIUM and 120 gives CLOSE. DENSITY_TV (213) also gives FAR,
                // and any other value, such as 480, falls back to MEDIUM.
                if (mDensity == 240) {  //根据不同的ppi设置不同的Zoom
                    settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
                } else if (mDensity == 160) {
                    settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
                } else if (mDensity == 120) {
                    settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
                } else if (mDensity == DisplayMetrics.DENSITY_XHIGH) {
                    settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
                } else if (mDensity == DisplayMetrics.DENSITY_TV) {
                    settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
                } else {
                    settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
                }


                shareWebView.loadUrl(shareUrl);
                shareWebView.setWebViewClient(new WebViewClient() {
                    //当webView加载完Url后，会走此方法，里边可获取标题
                    @Override
                    public void onPageFinished(WebView view, String url) {

                        super.onPageFinished(view, url);
                        // The page has finished loading, so the spinner set in initViews is
                        // hidden.
                        progressBar.setVisibility(View.GONE);


                    }
                });

            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onClick(View view) {


        switch (view.getId()) {
            case R.id.ll_withdraw://后退按钮

                finish();

                break;

            case R.id.img_shopping_bag://分享

                // A tap that comes before a successful parse, or after a failed one, is ignored.
                if (dataBean == null) {
                    break;
                }
                // Passes the title and content, the redirect URL in two argument positions, and
                // the image built in onSuccess. The completion callback does nothing.
                ShareBoardHelper.getInstance().share3(ShareGiftActivity.this, dataBean.getTitle(), dataBean.getContent(), dataBean.getRedirectUrl(), shareImage, dataBean.getRedirectUrl(), new ShareBoardHelper.ShareCompleteCallback() {
                    @Override
                    public void onComplete() {

                    }
                });


                break;
            default:
                break;
        }


    }


    /**
     * numButton selects the layout: 1 gives a single button and 2 gives two buttons. Any other
     * value shows the dialog without a content view set.
     */
    public void showTipDialog(String title, String content, int numButton, String button1, String button2) {
        // The dialog can be requested from the network path after the user has left, so nothing is
        // shown once the activity is finishing.
        if (!ShareGiftActivity.this.isFinishing()) {
            final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
            View view;
            switch (numButton) {
                case 1:
                    view = LayoutInflater.from(this).inflate(R.layout.dialog_one_button_layout, null);

                    TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
                    TextView tvcontext = (TextView) view.findViewById(R.id.tv_context);
                    TextView tvbutton = (TextView) view.findViewById(R.id.tv_button);
                    tvTitle.setText(title);
                    tvcontext.setText(content);
                    tvbutton.setText(button1);

                    tvbutton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setContentView(view);

                    break;
                // Both buttons only dismiss the dialog, so neither label starts any further
                // action.
                case 2:

                    view = LayoutInflater.from(this).inflate(R.layout.dialog_updata_layout, null);
                    TextView updataTitle = (TextView) view.findViewById(R.id.tv_title);
                    TextView updatacontext = (TextView) view.findViewById(R.id.content);
                    TextView updatabutton1 = (TextView) view.findViewById(R.id.tv_button_one);
                    TextView updatabutton2 = (TextView) view.findViewById(R.id.tv_button_two);
                    updataTitle.setText(title);
                    updatacontext.setText(content);
                    updatabutton1.setText(button1);
                    updatabutton2.setText(button2);
                    updatabutton1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    updatabutton2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setContentView(view);
                    break;

            }
            // A tap outside the dialog closes it, in the same way as the buttons.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }
}
