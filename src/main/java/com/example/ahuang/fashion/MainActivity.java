/*
 * Hosts the app's main screen: a bottom tab bar that swaps four fragments inside one container,
 * plus a centre button that opens an image picker and passes the cropped image to an upload
 * screen. On create it starts three HTTP requests (version check, home pop-up data, token check).
 * Their callbacks post numbered messages to a Handler built on the main thread, which shows the
 * update dialog or the pop-up pager, or clears the stored session. forceUpdate, written by the
 * version check, decides whether the update and market dialogs can be dismissed. popList must be
 * filled before message 1 asks showHomePop to read it. initViews has to run before the first tab
 * click and the token check, because it sets prefs, token and every view they touch.
 */
package com.example.ahuang.fashion;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ahuang.fashion.activity.BaseActivity;
import com.example.ahuang.fashion.activity.LoginActivity;
import com.example.ahuang.fashion.activity.create.UploadActivity;
import com.example.ahuang.fashion.adapter.BannerPagerAdapter;
import com.example.ahuang.fashion.adapter.AppInfoAdapter;
import com.example.ahuang.fashion.bean.AppInfo;
import com.example.ahuang.fashion.bean.AppVersionBean;
import com.example.ahuang.fashion.bean.CheckTokenBean;
import com.example.ahuang.fashion.bean.HomePopBean;
import com.example.ahuang.fashion.fragment.ClassifyFragment;
import com.example.ahuang.fashion.fragment.HomePageFragment;
import com.example.ahuang.fashion.fragment.MyDiary.MyDiaryFragment;
import com.example.ahuang.fashion.fragment.assistant.AssistantFragment;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.MarketUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.utils.DensityUtils;
import com.example.ahuang.fashion.utils.AppUtils;
import com.flyco.pageindicator.indicator.FlycoPageIndicaor;
import com.google.gson.Gson;
import com.luck.picture.lib.model.FunctionConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yalantis.ucrop.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Handles every tab and tip-overlay click and the home fragment's hot-click callback. Each
 * fragment field stays null until showTab first needs it, except homePageFragment, which initViews
 * creates and adds at once.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, HomePageFragment.OnHotClickListener {
    private LinearLayout homePageLayout, assistantLayout, createOnLineLayout, classifyLayout, myDiaryLayout;
    /**
     * Each tab is highlighted only through the selected state of these four texts. resetTabs
     * clears all four, and the caller then selects exactly one.
     */
    private TextView homeMenuText, assistantMenuText, classifyMenuText, myDiaryMenuText;
    private HomePageFragment homePageFragment;
    private AssistantFragment assistantFragment;
    private ClassifyFragment classifyFragment;
    private PrefsManager prefs;
    private String token;
    private RelativeLayout preferenceTipLayout, mySizeTipLayout;
    private ImageView preferenceTipImage, mySizeTipImage;
    private int screenWidth;
    private FragmentManager fragmentManager;
    /**
     * Reassigned to a fresh transaction on every showTab call, so a transaction is never committed
     * twice.
     */
    private FragmentTransaction fragmentTransaction;
    private MyDiaryFragment myDiarysFragment;
    /**
     * Re-read from the "loginStatus" pref on every diary-tab click, so it only reflects the value
     * seen at the last click.
     */
    private boolean loggedIn = false;
    private String appVersion;
    /**
     * Starts as an empty list so it is non-null before the version response arrives.
     * checkAppVersion then replaces it with the server's version names.
     */
    private List<String> androidVersions;
    private ImageView bannerImage;
    private HomePopBean popBean;
    /**
     * Filled by loadHomePop before message 1 is posted. showHomePop builds one page per entry.
     */
    private List<HomePopBean.DataBean> popList;
    private List<View> popViews;
    /**
     * Built once in onCreate by filtering marketPackages down to installed apps. A market
     * installed later while this activity lives does not appear in the market dialog.
     */
    private ArrayList<AppInfo> installedMarkets;
    /**
     * Holds each server version name with its dots removed and parsed, e.g. "1.2.3" becomes 123.
     * Names without a dot stay 0 and are skipped by the comparison loop.
     */
    private int[] versionCodes;
    private AppVersionBean versionBean;

    private List<AppVersionBean.DataBean> versionList;

    /**
     * Static candidate list of market package names, filled only in the static initializer, so it
     * holds the same thirteen entries for the life of the class.
     */
    private static ArrayList<String> marketPackages = new ArrayList<>();
    /**
     * Set to true when the running version is missing from the server list. It makes both the
     * update dialog and the market dialog impossible to cancel.
     */
    private boolean forceUpdate = false;

    static {
        marketPackages.add("com.lenovo.leos.appstore");//联想应用商店
        marketPackages.add("com.xiaomi.market");  //小米应用商店
        marketPackages.add("com.qihoo.appstore");
        marketPackages.add("com.wandoujia.phoenix2");
        marketPackages.add("com.baidu.appsearch");//百度应用商店
        marketPackages.add("com.tencent.android.qqdownloader");//应用宝
        marketPackages.add("com.huawei.appmarket");
        marketPackages.add("com.bbk.appstore");
        marketPackages.add("com.sec.android.app.samsungapps");
        marketPackages.add("com.meizu.mstore");
        marketPackages.add("com.oppo.market");
        marketPackages.add("com.letv.app.appstore");
        marketPackages.add("com.hiapk.marketpho");//安智应用商店

    }

    /**
     * Body text of the optional-update dialog posted as message 2.
     */
    private String updateNotes = "-新增上传图片，随时随地分享专属你的美照！\n" +
            "-新增预售功能\n" +
            "-新增当季流行，本季流行实时掌握\n" +
            "-新增热卖单品列表\n" +
            "-优化结算自动选择优惠券功能\n" +
            "-优化单品列表功能\n" +
            "-修复已知bug";

    private ArrayList<String> installedPackages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main1);
        // Queried once at creation, so later installs or removals are not reflected.
        installedPackages = MarketUtils.getMarketPackageNames(this);
        installedMarkets = MarketUtils.getInstalledAppInfos(this, marketPackages);
        androidVersions = new ArrayList<>();
        appVersion = AppUtils.getVersionName(this);
        // The version check runs only when a version name was read. Its result arrives later
        // through the handler, after the views below exist.
        if (!TextUtils.isEmpty(appVersion)) {
            checkAppVersion(appVersion);
        }
        // Runtime.maxMemory is in bytes, so dividing by 1024 logs the heap limit in kilobytes.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        LogUtils.log("MAXMEMONRY==" + maxMemory);
        // Must precede performClick and the token check: it wires the click listeners and sets
        // prefs and token.
        initViews();
        // Runs onClick for the home tab. Because initViews already added homePageFragment,
        // showTab(0) only shows it instead of adding a second copy.
        homePageLayout.performClick();
        loadHomePop();
        // Skips the server round-trip when no token is stored, e.g. after a logout wrote the empty
        // string.
        if (!token.equals("")) {
            checkToken();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //不保存fragment的状态
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sends the stored token and app version as query parameters. Any session clearing is left to
     * the handler's case 5 so that prefs and activity launches happen on the main thread.
     */
    private void checkToken() {
        final String url = "https://shop.example/api/v5/token/check.jhtml?appVersion="
                + appVersion + "&token=" + token;
        HttpUtils.getInstance(this).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    Gson gson = new Gson();
                    CheckTokenBean bean = gson.fromJson(json, CheckTokenBean.class);
                    // Only state 2 posts anything, as what=5 (clear the session), carrying the
                    // server's msg text. Other states and network failures are ignored.
                    if (bean.getState() == 2) {
                        Message msg = new Message();
                        msg.what = 5;
                        msg.obj = bean.getMsg();
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String json) {

            }

            @Override
            public void onError(String json) {

            }
        });
    }

    /**
     * Fetches the list of Android version names the server accepts. A running version absent from
     * the list posts message 0 (forced update). A present version that is older than some listed
     * entry posts message 2 (optional update).
     */
    private void checkAppVersion(final String version) {
        String url = "https://shop.example/b82/api/v2/version/android";
        HttpUtils.getInstance(this).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String json) {
                Gson gson = new Gson();
                try {
                    versionBean = gson.fromJson(json, AppVersionBean.class);
                    versionList = versionBean.getData();
                    // Only the first data entry's list is used. An empty data list makes get(0)
                    // throw; the catch swallows it and no dialog appears.
                    androidVersions = versionList.get(0).getAndroid();
                    versionCodes = new int[androidVersions.size()];
                    // Membership is exact string equality, so "1.0" and "1.0.0" count as different
                    // versions.
                    if (androidVersions.contains(version)) {
                        for (int i = 0; i < androidVersions.size(); i++) {
                            String str = androidVersions.get(i);
                            int code = 0;
                            if (str.contains(".")) {
                                // Dots are removed before parsing: "2.1.0" becomes "210" and then
                                // 210. A non-numeric part throws NumberFormatException, which
                                // aborts the whole check through the catch.
                                code = Integer.parseInt(str.replace(".", ""));
                                versionCodes[i] = code;
                            }
                        }
                        // If the current version has no dot, nothing is compared: no dialog is
                        // shown and is_btn_show is not written.
                        if (!version.contains(".")) {
                            return;
                        }
                        // With list ["1.0.0", "1.1.0"] and current "1.0.0", 1.0.0 is older than
                        // 1.1.0, which sends message 2. The break ensures at most one message is
                        // sent per check.
                        for (int n = 0; n < androidVersions.size(); n++) {
                            // versionCodes only filters out dotless names; the ordering itself
                            // comes from compareVersions part by part. For example, "1.9.0"
                            // against "1.10.0" compares 9 with 10 and returns -1.
                            if (versionCodes[n] != 0 && compareVersions(version, androidVersions.get(n)) < 0) {
                                // Keeps the optional dialog cancelable, in case an earlier state
                                // left forceUpdate true.
                                forceUpdate = false;
                                handler.sendEmptyMessage(2);
                                break;
                            }
                        }
                    } else {
                        // The running version is not on the server list, so the single-button
                        // dialog appears, and it can only lead on to the market choice.
                        forceUpdate = true;
                        handler.sendEmptyMessage(0);
                    }
                    // Runs after either branch, but is skipped when parsing throws or the
                    // current version has no dot.
                    prefs.saveBoolean("is_btn_show", false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String json) {

            }

            @Override
            public void onError(String json) {

            }
        });
    }

    /**
     * Splits both strings on a literal dot (escaped because split takes a regex) and compares the
     * parts numerically, treating a missing part as 0. So "1.2" equals "1.2.0", "1.2" is less than
     * "1.2.1", and "1.10" is greater than "1.9". It returns only -1, 0 or 1. An empty or
     * non-numeric part, as in "1..2", throws NumberFormatException.
     */
    private int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? Integer.parseInt(pa[i]) : 0;
            int y = i < pb.length ? Integer.parseInt(pb[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Wires each tab layout and both tip overlays to onClick, adds the home fragment, reads prefs
     * and the token, then sizes the two tip images from the screen width.
     */
    private void initViews() {
        homePageLayout = (LinearLayout) findViewById(R.id.home_page_layout);
        homeMenuText = (TextView) findViewById(R.id.tab_menu_homepage);
        homePageLayout.setOnClickListener(this);
        assistantLayout = (LinearLayout) findViewById(R.id.assistant_layout);
        assistantMenuText = (TextView) findViewById(R.id.tab_menu_assistant);
        assistantLayout.setOnClickListener(this);
        createOnLineLayout = (LinearLayout) findViewById(R.id.create_on_line_layout);
        createOnLineLayout.setOnClickListener(this);
        classifyLayout = (LinearLayout) findViewById(R.id.classify_layout);
        classifyMenuText = (TextView) findViewById(R.id.tab_menu_classify);
        classifyLayout.setOnClickListener(this);
        myDiaryLayout = (LinearLayout) findViewById(R.id.my_diary_layout);
        myDiaryMenuText = (TextView) findViewById(R.id.tab_menu_my_diary);
        myDiaryLayout.setOnClickListener(this);
        homePageFragment = new HomePageFragment();
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // Committed here, so homePageFragment is non-null from now on and showTab(0) never adds it
        // again.
        fragmentTransaction.add(R.id.realtabcontent, homePageFragment).commit();
        prefs = PrefsManager.getInstance(this);
        // Read only after prefs is assigned on the line above; onCreate's token check depends on
        // this value.
        token = prefs.getString2("token");
        preferenceTipLayout = (RelativeLayout) findViewById(R.id.preference_tip_rl);
        preferenceTipImage = (ImageView) findViewById(R.id.preference_tip_iv);
        preferenceTipLayout.setOnClickListener(this);
        mySizeTipLayout = (RelativeLayout) findViewById(R.id.my_size_tip_rl);
        mySizeTipImage = (ImageView) findViewById(R.id.my_size_tip_iv);
        mySizeTipLayout.setOnClickListener(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        // Width is the screen minus 20dp, and height keeps a 623:341 ratio. On a 1080px screen at
        // density 3, the width is 1080-60=1020 and the height is 1020*341/623=558 after integer
        // division.
        preferenceTipImage.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth - DensityUtils.dp2px(this, 20.0F),
                (screenWidth - DensityUtils.dp2px(this, 20.0F)) * 341 / 623));
        // Full screen width with a 720:345 ratio: a 1080px width gives 1080*345/720=517, since
        // integer division truncates 517.5.
        mySizeTipImage.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth * 345 / 720));
        // The 270dp top padding pushes the size tip image down inside its full overlay.
        mySizeTipLayout.setPadding(0, DensityUtils.dp2px(this, 270.0F), 0, 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an intent delivered to this existing instance with a non-empty login_from extra,
        // such as the one sent by handler case 5, returns the screen to the home tab. Other
        // intents leave the current tab as it is.
        if (!TextUtils.isEmpty(intent.getStringExtra("login_from"))) {
            LogUtils.log(intent.getStringExtra("login_from"));
            resetTabs();
            homeMenuText.setSelected(true);
            showTab(0);
        }
    }

    @Override
    public void onClick(View v) {
        // The tab layouts map to showTab indexes 0 to 3 in the order home, assistant, classify,
        // diary. The create button opens the picker without changing the selected tab.
        switch (v.getId()) {
            case R.id.home_page_layout:
                resetTabs();
                homeMenuText.setSelected(true);
                showTab(0);
                break;
            case R.id.assistant_layout:
                resetTabs();
                assistantMenuText.setSelected(true);
                showTab(1);
                break;
            case R.id.create_on_line_layout:
                openPicker();
                break;
            case R.id.classify_layout:
                resetTabs();
                classifyMenuText.setSelected(true);
                showTab(2);
                break;
            case R.id.my_diary_layout:
                // The login state is read fresh on each click. When logged out, LoginActivity
                // opens with login_from "main" and the current tab and highlight stay unchanged.
                loggedIn = prefs.getBoolean("loginStatus", false);
                if (!loggedIn) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("login_from", "main");
                    startActivity(intent);
                } else {
                    resetTabs();
                    myDiaryMenuText.setSelected(true);
                    showTab(3);
                }
                break;
            case R.id.preference_tip_rl:
                // The tip overlays hide on a tap. Only handler messages 100 and 101 make them
                // visible again.
                preferenceTipLayout.setVisibility(View.GONE);
                break;
            case R.id.my_size_tip_rl:
                mySizeTipLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * These picker settings are copied into a new FunctionConfig on every openPicker call. The
     * picture library interprets their numeric codes.
     */
    private int selectType = 1, copyMode = 11;
    private boolean compress = true;
    private int maxSelectNum = 1;
    private int selectMode = 2;
    private boolean showCamera = true;
    private boolean enablePreview = false;
    private boolean enablePreviewVideo = false;
    private boolean enableCrop = true;
    private boolean checkNumMode = false;
    private int compressFlag = 2;
    private int compressWidth = 0;
    private int compressHeight = 0;
    private boolean useThemeStyle = true;
    private boolean useCustomCheckBox = false;


    /**
     * Builds a picker configuration with a square crop, feeds back the previous selection,
     * installs the configuration globally and opens the picker. The result arrives in
     * pictureCallback.
     */
    private void openPicker() {

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        FunctionConfig config = new FunctionConfig();
        config.setType(selectType);
        config.setCopyMode(copyMode);
        config.setCompress(compress);
        config.setEnablePixelCompress(true);
        config.setEnableQualityCompress(true);
        config.setMaxSelectNum(maxSelectNum);
        config.setSelectMode(selectMode);
        config.setShowCamera(showCamera);
        config.setEnablePreview(enablePreview);
        config.setEnableCrop(enableCrop);
        config.setPreviewVideo(enablePreviewVideo);
        config.setRecordVideoDefinition(1);
        config.setRecordVideoSecond(60);
        // Crop width and height are both the screen width in pixels, so the crop is square, e.g.
        // 1080×1080.
        config.setCropW(dm.widthPixels);
        config.setCropH(dm.widthPixels);
        config.setCheckNumMode(checkNumMode);
        config.setCompressQuality(100);
        config.setImageSpanCount(4);
        config.setSelectMedia(selectedMedia);
        config.setCompressFlag(compressFlag);
        config.setCompressW(compressWidth);
        config.setCompressH(compressHeight);
        if (useThemeStyle) {
            config.setThemeStyle(ContextCompat.getColor(this, R.color.main_color));

            // With the declared defaults (useThemeStyle true, checkNumMode false), this branch
            // runs and the preview and bottom-bar colours are set.
            if (!checkNumMode) {
                config.setPreviewColor(ContextCompat.getColor(this, R.color.white));
                config.setCompleteColor(ContextCompat.getColor(this, R.color.white));
                config.setPreviewBottomBgColor(ContextCompat.getColor(this, R.color.main_color));
                config.setBottomBgColor(ContextCompat.getColor(this, R.color.main_color));
            }
        }
        if (useCustomCheckBox) {
            config.setCheckedBoxDrawable(R.drawable.select_cb);
        }
        // init has to come first, because openPhoto is called on the configuration that init just
        // installed.
        com.luck.picture.lib.model.PictureConfig.init(config);
        com.luck.picture.lib.model.PictureConfig.getPictureConfig().openPhoto(this, pictureCallback);
    }

    /**
     * Holds the last picker result and is passed back as the preselection on the next open. Each
     * new result replaces it as a whole.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();


    private com.luck.picture.lib.model.PictureConfig.OnSelectResultCallback pictureCallback = new com.luck.picture.lib.model.PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {
            try {
                selectedMedia = resultList;
                Log.i("callBack_result", selectedMedia.size() + "");
                if (selectedMedia != null) {
                    // Uses the cropped path of the first item only, which matches maxSelectNum of
                    // 1. An empty result makes get(0) throw; the catch swallows it and no upload
                    // screen opens.
                    String path = selectedMedia.get(0).getCutPath();
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, UploadActivity.class);
                    intent.putExtra(UploadActivity.imagePathKey, path);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private ImageView dialogImageView;


    /**
     * Clears the highlight on all four tab texts. Every caller then selects one, so exactly one
     * tab appears active.
     */
    private void resetTabs() {
        homeMenuText.setSelected(false);
        assistantMenuText.setSelected(false);
        classifyMenuText.setSelected(false);
        myDiaryMenuText.setSelected(false);
    }

    /**
     * Hides every existing fragment, then either adds the target on its first visit or shows it.
     * Fragments are never removed, so each keeps its views and state across tab switches. Index 0
     * is home, 1 is classify, 2 is assistant and 3 is my diary; any other index only hides.
     * commitAllowingStateLoss lets a commit after the state has been saved go through instead of
     * throwing.
     */
    public void showTab(int idx) {
        fragmentTransaction = fragmentManager.beginTransaction();
        hideFragments(fragmentTransaction);
        switch (idx) {
            case 0:
                if (homePageFragment == null) {
                    homePageFragment = new HomePageFragment();
                    fragmentTransaction.add(R.id.realtabcontent, homePageFragment);
                } else {
                    fragmentTransaction.show(homePageFragment);
                }
                break;
            case 1:
                // Written before the fragment is shown. onHotClick calls this case and then
                // overwrites the value with "1".
                prefs.saveString("brandItem", "0");
                if (classifyFragment == null) {
                    classifyFragment = new ClassifyFragment();
                    fragmentTransaction.add(R.id.realtabcontent, classifyFragment);
                } else {
                    fragmentTransaction.show(classifyFragment);
                }
                break;
            case 2:
                if (assistantFragment == null) {
                    assistantFragment = new AssistantFragment();
                    fragmentTransaction.add(R.id.realtabcontent, assistantFragment);
                } else {
                    fragmentTransaction.show(assistantFragment);
                }
                break;
            case 3:
                if (myDiarysFragment == null) {
                    myDiarysFragment = new MyDiaryFragment();
                    fragmentTransaction.add(R.id.realtabcontent, myDiarysFragment);
                } else {
                    fragmentTransaction.show(myDiarysFragment);
                }
                break;
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Only queues the hide operations in the given transaction. Committing is left to the caller,
     * so the hide and the following show land together.
     */
    public void hideFragments(FragmentTransaction transaction) {
        if (homePageFragment != null) {
            transaction.hide(homePageFragment);
        }
        if (assistantFragment != null) {
            transaction.hide(assistantFragment);
        }
        if (classifyFragment != null) {
            transaction.hide(classifyFragment);
        }
        if (myDiarysFragment != null) {
            transaction.hide(myDiarysFragment);
        }
    }

    /**
     * Requests pop-up activities for this app version. A non-empty list posts message 1 so the
     * dialog is built through the handler; an empty list or a parse failure shows nothing.
     */
    private void loadHomePop() {
        String url = "https://shop.example/api/v5/activity/homePopActivty.jhtml?activityVersion=" + appVersion;
        HttpUtils.getInstance(this).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String json) {
                Gson gson = new Gson();
                try {
                    popBean = gson.fromJson(json, HomePopBean.class);
                    popList = popBean.getData();
                    if (popList.size() > 0) {
                        handler.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String json) {

            }

            @Override
            public void onError(String json) {

            }
        });
    }

    /**
     * Shows a dialog whose ViewPager holds one ImageView per popList entry. The pager is 80% of
     * the screen width and 1.33 times that tall: a 1080px width gives 864 by 1149 after the cast
     * truncates 1149.12.
     */
    public void showHomePop() {
        final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
        View dialogLayout = LayoutInflater.from(this).inflate(R.layout.dialog_pop_layout, null);
        ViewPager viewPager = (ViewPager) dialogLayout.findViewById(R.id.pop_viewPager);
        FlycoPageIndicaor indicator = (FlycoPageIndicaor) dialogLayout.findViewById(R.id.indicator);
        ImageView close = (ImageView) dialogLayout.findViewById(R.id.close);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int w_screen = dm.widthPixels;
        int h_screen = dm.heightPixels;

        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        p.width = (int) (w_screen * 0.8);
        p.height = (int) (w_screen * 0.8 * 1.33);//高度为宽度的1.33倍
        viewPager.setLayoutParams(p);
        // For a single page the indicator is made INVISIBLE rather than GONE, so it still takes
        // its space in the layout.
        if (popList.size() > 1) {
            indicator.setVisibility(View.VISIBLE);
        } else {
            indicator.setVisibility(View.INVISIBLE);
        }

        // Rebuilt on every call so the new adapter never receives views already attached to an
        // earlier pager.
        popViews = null;
        popViews = new ArrayList<View>();
        for (int i = 0; i < popList.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            popViews.add(imageView);
        }

        final BannerPagerAdapter adapter = new BannerPagerAdapter(this, popList, popViews);
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);

        dialog.setContentView(dialogLayout);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Tapping a banner page closes the pop-up, just as the close button does.
        adapter.setOnBannerClickListener(new BannerPagerAdapter.OnBannerClickListener() {
            @Override
            public void onBannerClick() {
                dialog.dismiss();
            }
        });


        // Outside touches are ignored. The dialog closes through the close button, a banner tap or
        // the back key, since it stays cancelable by default.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    /**
     * Index 1 inflates a single-button layout whose button opens the market dialog without
     * dismissing this one. Index 2 inflates two buttons: the left one dismisses, and the right one
     * dismisses and then opens the market dialog. Any other index leaves the dialog without a
     * content view. The isFinishing guard stops a dialog from being shown on an activity that is
     * closing.
     */
    public void showUpdateDialog(String title, String message, int index, String mTv_button_left, String mTv_button_right) {
        if (!isFinishing()) {
            final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
            switch (index) {
                case 1:
                    View singleDialogLayout = LayoutInflater.from(this).inflate(R.layout.dialog_one_button_layout, null);
                    TextView titleText = (TextView) singleDialogLayout.findViewById(R.id.tv_title);
                    TextView noteText = (TextView) singleDialogLayout.findViewById(R.id.tv_context);
                    TextView oneBtn = (TextView) singleDialogLayout.findViewById(R.id.tv_button);
                    titleText.setText(title);
                    noteText.setText(message);
                    oneBtn.setText(mTv_button_left);
                    oneBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showMarketDialog();
                        }
                    });
                    dialog.setContentView(singleDialogLayout);
                    break;
                case 2:
                    View doubleDialogLayout = LayoutInflater.from(this).inflate(R.layout.dialog_updata_layout, null);
                    TextView titleText1 = (TextView) doubleDialogLayout.findViewById(R.id.tv_title);
                    TextView noteText1 = (TextView) doubleDialogLayout.findViewById(R.id.content);
                    TextView cancelText = (TextView) doubleDialogLayout.findViewById(R.id.tv_button_one);
                    TextView okText = (TextView) doubleDialogLayout.findViewById(R.id.tv_button_two);
                    titleText1.setText(title);
                    noteText1.setText(message);
                    cancelText.setText(mTv_button_left);
                    okText.setText(mTv_button_right);
                    cancelText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    okText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            showMarketDialog();
                        }
                    });
                    dialog.setContentView(doubleDialogLayout);
                    break;
            }
            dialog.setCanceledOnTouchOutside(false);
            // In the forced case the back key cannot close the dialog, and its single button never
            // dismisses it, so it stays on screen while the market dialog opens over it.
            if (forceUpdate) {
                dialog.setCancelable(false);
            } else {
                dialog.setCancelable(true);
            }
            dialog.show();
        }
    }

    /**
     * Lists the installed markets. Choosing one opens this app's detail page in that market and
     * closes the list. With no market installed it shows only a toast and returns before any
     * dialog is built.
     */
    private void showMarketDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this
                , R.style.CustomDialogTheme);
        View view = getLayoutInflater().inflate(R.layout.dialog_market_layout, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText("请选择打开方式");
        ListView lv_market = (ListView) view.findViewById(R.id.lv_market);
        lv_market.setDivider(null);
        if (installedMarkets.size() <= 0) {
            AppUtils.showToast(this, "请先安装应用市场");
            return;
        }
        lv_market.setAdapter(new AppInfoAdapter(this, installedMarkets));
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        // Follows the same forceUpdate rule as the update dialog, so a forced update cannot be
        // escaped by tapping outside or pressing back.
        if (forceUpdate) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        } else {
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
        }
        dialog.show();
        // Attached after show, which still works because item clicks can only happen later.
        lv_market.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MarketUtils.openMarketDetail(MainActivity.this, "com.example.ahuang.fashion"
                        , installedMarkets.get(position).packageName);
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onHotClick() {
        resetTabs();
        assistantMenuText.setSelected(true);
        showTab(1);
        prefs.saveString("brandItem", "1");
    }

    /**
     * Clears the stored session keys and then opens LoginActivity. When a WEIXIN authorization
     * exists, it opens only after the library reports that the authorization was deleted; on error
     * or cancel nothing opens. Otherwise it opens at once with login_from "login".
     */
    private void logout() {
        if (!isFinishing()) {
            prefs.saveString("currentPage", "0");
            prefs.saveString("token", "");
            prefs.saveString("colors_ids", "");
            prefs.saveString("pattern_ids", "");
            prefs.saveBoolean("loginStatus", false);
            prefs.saveBoolean("isBanding", false);
            prefs.saveString("avater", "");
            prefs.saveString("userName", "");
            prefs.saveString("userId", "");
            prefs.saveString("userid", "");
            prefs.saveString("userName", "");
            if (UMShareAPI.get(this).isAuthorize(this, SHARE_MEDIA.WEIXIN)) {
                UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int i) {

                    }
                });
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("login_from", "login");
                startActivity(intent);
            }
        }
    }


    /**
     * The no-argument Handler binds to the looper of the thread that creates this activity, which
     * is the main thread. Dialogs and view changes posted here therefore run on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message codes: 0 forced update, 1 home pop-up, 2 optional update with release notes,
            // 3 data-error toast, 5 clear session, 100 and 101 show the preference and size tips.
            switch (msg.what) {
                case 0:
                    showUpdateDialog("更新提示", "发现需要升级的版本，现在去更新?", 1, "确认", "");
                    break;
                case 1:
                    showHomePop();
                    break;
                case 2:
                    showUpdateDialog("更新提示", updateNotes, 2, "取消", "确认");
                    break;
                case 3:
                    AppUtils.showToast(MainActivity.this, "数据异常");
                    break;
                case 5:
                    // Clears the same keys as logout. It then starts MainActivity rather than
                    // LoginActivity; the non-WEIXIN path adds login_from "login", which
                    // onNewIntent handles by returning to the home tab.
                    if (!isFinishing()) {
                        prefs.saveString("currentPage", "0");
                        prefs.saveString("token", "");
                        prefs.saveString("colors_ids", "");
                        prefs.saveString("pattern_ids", "");
                        prefs.saveBoolean("loginStatus", false);
                        prefs.saveBoolean("isBanding", false);
                        prefs.saveString("avater", "");
                        prefs.saveString("userName", "");
                        prefs.saveString("userId", "");
                        prefs.saveString("userid", "");
                        prefs.saveString("userName", "");
                        if (UMShareAPI.get(MainActivity.this).isAuthorize(MainActivity.this, SHARE_MEDIA.WEIXIN)) {
                            UMShareAPI.get(MainActivity.this).deleteOauth(MainActivity.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                                @Override
                                public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                                    Intent intent = new Intent(MainActivity.this, MainActivity.class);
                                    startActivity(intent);
                                }

                                @Override
                                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

                                }

                                @Override
                                public void onCancel(SHARE_MEDIA share_media, int i) {

                                }
                            });
                        } else {
                            Intent intent = new Intent(MainActivity.this, MainActivity.class);
                            intent.putExtra("login_from", "login");
                            startActivity(intent);
                        }
                    }
                    break;
                case 100:
                    // Makes the overlay visible and sets its image; tapping the overlay hides it
                    // again through onClick.
                    preferenceTipLayout.setVisibility(View.VISIBLE);
                    preferenceTipImage.setBackgroundResource(R.drawable.preference_tip);
                    break;
                case 101:
                    mySizeTipLayout.setVisibility(View.VISIBLE);
                    mySizeTipImage.setBackgroundResource(R.drawable.my_size_tip);
                    break;
            }
            super.handleMessage(msg);
        }
    };


}
