/*
 * Signs a user in, either by posting the typed account and password or by sending the WeChat
 * profile that UMShareAPI returns as a GET, and both paths go through sendLogin. The HTTP callback
 * only writes the message or loginData field and posts what 0 or 1 to the handler, which then
 * shows the toast or finishes the login on the thread that created the activity. wechatAccount
 * tells the handler which path produced the reply: login() clears it and authListener sets it. A
 * WeChat account with no bound phone keeps just its token, name and avatar and moves on to
 * AccountBindActivity. Any other success goes through saveUserInfo. onActivityResult must forward
 * to UMShareAPI, or the WeChat result never reaches authListener.
 */
package com.example.ahuang.fashion.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ahuang.fashion.MainActivity;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.UserLoginBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.google.gson.Gson;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * Logs in with an account (phone or user name) and password, or with WeChat, then returns to the
 * screen that asked for it: MainActivity when login_from came with the intent, else the caller.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private EditText accountEdit;
    private EditText passwordEdit;
    private TextView loginButton;
    private TextView registerButton;
    private TextView forgetPasswordButton;
    private ImageView wechatButton;
    private PrefsManager prefs;
    /**
     * Starts as "" and is filled in initViews; it is sent with both kinds of login request.
     */
    private String appVersion = "";
    /**
     * The login_from extra, or null when it is absent; a non-empty value makes a successful login
     * reopen MainActivity and pass the value back.
     */
    private String loginFrom;
    /**
     * Written by the HTTP callback just before it sends what 0, and read by the handler for the
     * toast.
     */
    private String message;
    /**
     * The data part of the last reply whose state was 0; it is set before what 1 is sent, so the
     * handler always reads the current reply.
     */
    private UserLoginBean.Data loginData;
    /** The WeChat account (uid, name, iconurl) while its sign-in is sent to the shop, else null. */
    private Map<String, String> wechatAccount;

    /**
     * This Handler has no Looper argument, so it binds to the thread that builds the activity.
     * Callbacks post here so that toasts, prefs writes and activity starts happen on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    AppUtils.showToast(LoginActivity.this, message);
                    break;
                case 1:
                    // wechatAccount is non-null only when the last sendLogin came from
                    // authListener, because login() clears it, so a password login never takes
                    // this branch.
                    if (wechatAccount != null && !loginData.isBinding()) {
                        // No phone is bound to this WeChat account yet: AccountBindActivity binds
                        // one with this token, and logs in when that succeeds.
                        prefs.saveString("token", loginData.getToken());
                        prefs.saveString("userName", wechatAccount.get("name"));
                        prefs.saveString("avater", wechatAccount.get("iconurl"));
                        startActivity(new Intent(LoginActivity.this, AccountBindActivity.class));
                        finish();
                        break;
                    }
                    // Reached for a password login and for a WeChat account that is already bound.
                    saveUserInfo(loginData);
                    if (!TextUtils.isEmpty(loginFrom)) {
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        intent.putExtra("login_from", loginFrom);
                        // If a MainActivity is already in the task, CLEAR_TOP removes the screens
                        // above it, and SINGLE_TOP hands it this intent through onNewIntent
                        // instead of creating a second copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                    // This runs whether or not login_from was given, so without it the calling
                    // screen comes back into view.
                    finish();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
    }

    private void initViews() {
        prefs = PrefsManager.getInstance(this);
        appVersion = AppUtils.getAppVersion(this);
        // getStringExtra gives null when the extra is missing, and TextUtils.isEmpty treats null
        // and "" the same way.
        loginFrom = getIntent().getStringExtra("login_from");
        backButton = (ImageView) findViewById(R.id.withdraw);
        backButton.setOnClickListener(this);
        accountEdit = (EditText) findViewById(R.id.et_account);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        loginButton = (TextView) findViewById(R.id.login);
        loginButton.setOnClickListener(this);
        registerButton = (TextView) findViewById(R.id.register);
        registerButton.setOnClickListener(this);
        forgetPasswordButton = (TextView) findViewById(R.id.forget_password);
        forgetPasswordButton.setOnClickListener(this);
        wechatButton = (ImageView) findViewById(R.id.wechat_login);
        wechatButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.withdraw:
                finish();
                break;
            case R.id.login:
                // Both fields are trimmed, so input made only of spaces counts as empty and no
                // request is sent; login() sends the same trimmed values.
                if (TextUtils.isEmpty(accountEdit.getText().toString().trim())) {
                    AppUtils.showToast(this, "手机号不能为空");
                } else if (TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
                    AppUtils.showToast(this, "密码不能为空");
                } else {
                    login();
                }
                break;
            case R.id.register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.forget_password:
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
            case R.id.wechat_login:
                // Asks WeChat for the account profile; the answer arrives at authListener once
                // onActivityResult passes it on.
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
                break;
        }
    }

    private void login() {
        // Without this reset, an account left from an earlier WeChat attempt would send a password
        // login down the account-binding path.
        wechatAccount = null;
        FormBody formBody = new FormBody.Builder()
                .add("username", accountEdit.getText().toString().trim())
                .add("password", passwordEdit.getText().toString().trim())
                .add("appVersion", appVersion)
                .build();
        sendLogin("https://fashionstore.example/api/v5/login.jhtml", formBody);
    }

    /**
     * Sends a login, posting formBody or, when it is null, as a GET, and reads the reply: state 0
     * logs in with its UserLoginBean, else msg shows.
     */
    private void sendLogin(String requestURLStr, FormBody formBody) {
        HttpUtils.getInstance(this).request(formBody == null ? 0 : 1, requestURLStr, formBody, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    // A reply that is not JSON, or that lacks state or msg, throws here and lands
                    // in the catch. It prints a stack trace, posts no message, and the screen
                    // stays as it was.
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("state") == 0) {
                        // The same reply text is parsed a second time, with Gson, to get the typed
                        // login data.
                        loginData = new Gson().fromJson(result, UserLoginBean.class).getData();
                        handler.sendEmptyMessage(1);
                    } else {
                        message = object.getString("msg");
                        handler.sendEmptyMessage(0);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(String result) {

            }

            @Override
            public void onError(String errorMessage) {
                // A null or empty errorMessage is stored, but it shows no toast.
                message = errorMessage;
                if (!TextUtils.isEmpty(message)) {
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    private void saveUserInfo(UserLoginBean.Data loginData) {
        prefs.saveBoolean("loginStatus", true);
        // Concatenating with "" turns the numeric id into a string. "userId" and "userid" are
        // separate keys: one holds getId, the other holds getUserid.
        prefs.saveString("userId", loginData.getId() + "");
        prefs.saveString("token", loginData.getToken());
        prefs.saveString("userid", loginData.getUserid());
        prefs.saveString("userName", loginData.getNickname());
        // The key is spelled isBanding and holds isBinding, so readers of the prefs must use this
        // spelling.
        prefs.saveBoolean("isBanding", loginData.isBinding());
        prefs.saveString("avater", loginData.getAvatar());
    }

    /**
     * WeChat sign-in: the WeChat account logs in to the shop. A bound account is logged in at once;
     * else AccountBindActivity shows the WeChat name and avatar it reads from the prefs and binds a
     * phone to the account with the token of this login.
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // Kept before the request goes out so that the handler can later read the name and
            // iconurl from it.
            wechatAccount = data;
            // Uri.encode escapes each value for the query string; for example, a name with a space
            // is sent with %20 in its place.
            sendLogin("https://fashionstore.example/api/v5/login/wechatLogin.jhtml"
                    + "?uid=" + Uri.encode(data.get("uid"))
                    + "&name=" + Uri.encode(data.get("name"))
                    + "&iconurl=" + Uri.encode(data.get("iconurl"))
                    + "&appVersion=" + Uri.encode(appVersion), null);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            AppUtils.showToast(LoginActivity.this, "微信登录失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            AppUtils.showToast(LoginActivity.this, "微信登录已取消");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the WeChat authorization result back to UMShareAPI, which then calls
        // authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
