/*
 * Drives the settings screen: initViews binds click handlers to each row, shows the current cache
 * size and app version, and looks up app stores from the fixed MARKET_PACKAGES list. onClick sends
 * some rows to other activities and others to showDialog, whose type argument decides what the
 * confirm button does: type 2 logs out and other types clear the cache. Logout is a chain. logout
 * sends the request, its success posts message 0 to handler, and the handler wipes stored login
 * data, removes WEIXIN authorization when present and opens MainActivity. The rating row opens
 * showMarketDialog, which lists the stores found and sends the user to this app's page in the
 * chosen one.
 */
package com.example.ahuang.fashion.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ahuang.fashion.MainActivity;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.person.ModifyPasswordActivity;
import com.example.ahuang.fashion.adapter.AppInfoAdapter;
import com.example.ahuang.fashion.bean.AppInfo;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.CacheUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.MarketUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.google.gson.Gson;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SetUpActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout withdrawLayout;
    private LinearLayout modifyPasswordLayout;
    private LinearLayout manageAddressLayout;
    private LinearLayout clearCacheLayout;
    private LinearLayout markLayout;
    private LinearLayout aboutUsLayout;
    private TextView cacheNumView;
    private TextView versionView;
    private TextView titleView;
    private TextView logoutView;
    private String appVersion = "";
    private PrefsManager prefs;
    /**
     * Read once in initViews; logout sends this snapshot, so later changes to the stored token are
     * not picked up.
     */
    private String token = "";
    private ArrayList<String> marketPackages;
    /**
     * Candidate store package names; initViews passes this list to
     * MarketUtils.getInstalledAppInfos, whose result, markets, backs the store dialog.
     */
    private static ArrayList<String> MARKET_PACKAGES = new ArrayList<>();
    /**
     * The store dialog's adapter and its click handler both use this list, so a clicked position
     * maps directly to an entry here.
     */
    private ArrayList<AppInfo> markets;
    static {
        MARKET_PACKAGES.add("com.lenovo.leos.appstore");
        MARKET_PACKAGES.add("com.xiaomi.market");
        MARKET_PACKAGES.add("com.qihoo.appstore");
        MARKET_PACKAGES.add("com.wandoujia.phoenix2");
        MARKET_PACKAGES.add("com.baidu.appsearch");
        MARKET_PACKAGES.add("com.tencent.android.qqdownloader");
        MARKET_PACKAGES.add("com.huawei.appmarket");
        MARKET_PACKAGES.add("com.bbk.appstore");
        MARKET_PACKAGES.add("com.sec.android.app.samsungapps");
        MARKET_PACKAGES.add("com.meizu.mstore");
        MARKET_PACKAGES.add("com.oppo.market");
        MARKET_PACKAGES.add("com.letv.app.appstore");
        MARKET_PACKAGES.add("com.hiapk.marketpho");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_up);
        initViews();
    }

    private void initViews(){
        prefs=PrefsManager.getInstance(this);
        appVersion= AppUtils.getAppVersion(this);
        token= prefs.getString2("token");
        withdrawLayout= (LinearLayout) findViewById(R.id.ll_withdraw);
        withdrawLayout.setOnClickListener(this);
        titleView= (TextView) findViewById(R.id.title);
        titleView.setText("设置");
        modifyPasswordLayout= (LinearLayout) findViewById(R.id.ll_modify_password);
        modifyPasswordLayout.setOnClickListener(this);
        manageAddressLayout= (LinearLayout) findViewById(R.id.ll_manager_address);
        manageAddressLayout.setOnClickListener(this);
        clearCacheLayout= (LinearLayout) findViewById(R.id.ll_clear_cache);
        clearCacheLayout.setOnClickListener(this);
        cacheNumView= (TextView) findViewById(R.id.cache_num);
        markLayout= (LinearLayout) findViewById(R.id.ll_mark);
        markLayout.setOnClickListener(this);
        aboutUsLayout= (LinearLayout) findViewById(R.id.ll_about_us);
        aboutUsLayout.setOnClickListener(this);
        versionView= (TextView) findViewById(R.id.version);
        logoutView= (TextView) findViewById(R.id.login_out);
        logoutView.setOnClickListener(this);
        // Failures reading the cache size are only printed, and the label is left unchanged.
        try {
            String totalCacheSize = CacheUtils.getTotalCacheSize(this);
            if(!TextUtils.isEmpty(totalCacheSize)){
                cacheNumView.setText(totalCacheSize);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // getVersionName returns null when the package lookup fails; in that case the version
        // label is left unchanged.
        String versionName = getVersionName();
        if(!TextUtils.isEmpty(versionName)){
            versionView.setText("V"+versionName);
        }
        marketPackages = MarketUtils.getMarketPackageNames(this);
        markets = MarketUtils.getInstalledAppInfos(this, MARKET_PACKAGES);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_withdraw:
                // Leaving through this row stores currentPage "3" before finishing; the logout
                // path stores "0" instead.
                PrefsManager.getInstance(this).saveString("currentPage", "3");
                finish();
                break;
            case R.id.ll_modify_password:
                startActivity(new Intent(this,ModifyPasswordActivity.class));
                break;
            case R.id.ll_manager_address:
                startActivity(new Intent(this,AddressManageActivity.class));
                break;
            case R.id.ll_clear_cache:
                // The displayed size is reduced to its digits only. For example, "12.5MB" becomes
                // "125", while "0.0K" becomes "00", which parses to 0; only zero versus non-zero
                // matters. A label with no digits leaves an empty string, and Integer.parseInt
                // then throws NumberFormatException.
                String cacheNum = cacheNumView.getText().toString().trim();
                Pattern pattern = Pattern.compile("[^0-9]");
                Matcher matcher = pattern.matcher(cacheNum);
                String result = matcher.replaceAll("").trim();
                int cacheSize = Integer.parseInt(result);

                // Zero gets a single-button notice (style 1); any other size gets a two-button
                // confirm with type 1, whose confirm clears the cache.
                if (cacheSize==0){
                    showDialog(0,"提示","无可清理的缓存",1,"确定","");
                }else {
                    showDialog(1,"清除缓存","缓存将被清除",2,"取消","确定");
                }
                break;
            case R.id.ll_mark:
                showMarketDialog();
                break;
            case R.id.ll_about_us:
                startActivity(new Intent(this,AboutUsActivity.class));
                break;
            case R.id.login_out:
                // Type 2 makes the confirm button call logout.
                showDialog(2,"账号将退出","账号将退出，退出后需要重新登录",2,"取消","退出");
                break;
        }
    }
    private void showMarketDialog() {
        // Builds the store picker from markets; an empty list shows only the title with no rows.
        final AlertDialog.Builder builder = new AlertDialog.Builder(SetUpActivity.this,R.style.CustomDialogTheme);
        View view = getLayoutInflater().inflate(R.layout.dialog_market_layout, null);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        title.setText("请选择打开方式");
        ListView marketListView = (ListView) view.findViewById(R.id.lv_market);
        marketListView.setDivider(null);
        AppInfoAdapter adapter = new AppInfoAdapter(this, markets);
        marketListView.setAdapter(adapter);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();

        marketListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens this app's own package id in the store picked by position, then closes the
                // picker.
                MarketUtils.openMarketDetail(SetUpActivity.this, "com.example.ahuang.fashion", markets.get(position).packageName);
                dialog.dismiss();
            }
        });
    }
    /**
     * 获取当前版本号
     */
    private String getVersionName() {
        PackageManager manager = this.getPackageManager();
        // Stays null if getPackageInfo throws, and the caller treats null as no version.
        String version = null;
        try {
            PackageInfo packInfo = manager.getPackageInfo(this.getPackageName(), 0);
            version = packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }
    private void logout(){
        // Only the app version and the token captured in initViews go into the query string.
        String url = "https://shop.example/api/v5/logout.jhtml?appVersion="+appVersion+"&token="+ token;
        HttpUtils.getInstance(this).request(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Gson gson=new Gson();
                try {
                    // Any success response triggers the local logout, whatever its body. The
                    // failure and error callbacks do nothing, so stored login data stays.
                    handler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String result) {
            }

            @Override
            public void onError(String error) {
            }
        });
    }
    /**
     * Created with the no-argument constructor while the activity is being built on the main
     * thread, so message 0 runs the local logout on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // When the activity is already finishing, nothing is cleared and no screen
                    // opens.
                    if(!isFinishing()) {
                        // Resets the stored page to 0 and blanks the token, the color and pattern
                        // ids, the login flags, the avatar, the name and both user-id keys.
                        prefs.saveString("currentPage","0");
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
                        // If WEIXIN is authorized, MainActivity opens only after deleteOauth
                        // completes, and without the login_from extra; on error or cancel nothing
                        // opens. Otherwise MainActivity opens at once with login_from set to
                        // "login".
                        if(UMShareAPI.get(SetUpActivity.this).isAuthorize(SetUpActivity.this, SHARE_MEDIA.WEIXIN)){
                            UMShareAPI.get(SetUpActivity.this).deleteOauth(SetUpActivity.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                                @Override
                                public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                                    Intent intent=new Intent(SetUpActivity.this,MainActivity.class);
                                    startActivity(intent);
                                }
                                @Override
                                public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                                }
                                @Override
                                public void onCancel(SHARE_MEDIA platform, int action) {
                                }
                            });
                        }else {
                            Intent intent=new Intent(SetUpActivity.this,MainActivity.class);
                            intent.putExtra("login_from","login");
                            startActivity(intent);
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * type picks the confirm action (2 logs out, anything else clears the cache). style picks the
     * layout (1 for a single button, 2 for two buttons), and buttonTwo is used only for style 2.
     * Any other style shows the dialog with no content view set.
     */
    public void showDialog(final int type, final String title,final String content, final int style, final String buttonOne, String buttonTwo) {
        // No dialog is created once the activity is finishing.
        if(!isFinishing()) {
            final Dialog dialog = new Dialog(SetUpActivity.this,R.style.CustomDialogTheme);
            switch (style){
                case 1:
                    View oneButtonView = LayoutInflater.from(this).inflate(R.layout.dialog_one_button_layout, null);
                    TextView tvTitle1 = (TextView) oneButtonView.findViewById(R.id.tv_title);
                    TextView tvContent1 = (TextView) oneButtonView.findViewById(R.id.tv_context);
                    TextView tvButton = (TextView) oneButtonView.findViewById(R.id.tv_button);
                    tvTitle1.setText(title);
                    tvContent1.setText(content);
                    tvButton.setText(buttonOne);
                    tvButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setContentView(oneButtonView);
                    break;
                case 2:
                    View twoButtonView = LayoutInflater.from(this).inflate(R.layout.dialog_updata_layout, null);
                    TextView tvTitle2 = (TextView) twoButtonView.findViewById(R.id.tv_title);
                    TextView tvContent2 = (TextView) twoButtonView.findViewById(R.id.content);
                    TextView buttonCancel = (TextView) twoButtonView.findViewById(R.id.tv_button_one);
                    TextView buttonSure = (TextView) twoButtonView.findViewById(R.id.tv_button_two);
                    tvTitle2.setText(title);
                    tvContent2.setText(content);
                    buttonCancel.setText(buttonOne);
                    buttonSure.setText(buttonTwo);
                    buttonCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    buttonSure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(type==2) {
                                logout();
                            }else {
                                // After clearing, the size is read again so the label shows what
                                // remains; if that read fails, the old value stays on screen.
                                CacheUtils.clearAllCache(SetUpActivity.this);
                                try {
                                    String totalCacheSize = CacheUtils.getTotalCacheSize(SetUpActivity.this);
                                    if(!TextUtils.isEmpty(totalCacheSize)){
                                        cacheNumView.setText(totalCacheSize);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            dialog.dismiss();
                        }
                    });
                    dialog.setContentView(twoButtonView);
                    break;
            }
            // Touching outside closes either layout without running the confirm action.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }
}
