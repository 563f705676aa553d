/*
 * Binds a mobile number to the account whose token was stored at login. The user first asks for an
 * SMS code: a confirm dialog calls sendSmsCode. The user then taps done, which validates both
 * fields and posts them with the stored token. HTTP callbacks never touch views directly. They set
 * the shared fields userData or message and send a what code to handler. The handler then shows
 * dialogs or toasts and, on success, writes the returned profile to PrefsManager and closes the
 * screen.
 */
package com.example.ahuang.fashion.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.ThirdPartyLoginBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.view.CircleCropTransformation;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import okhttp3.FormBody;

import org.json.JSONObject;

public class AccountBindActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout backLayout;
    private TextView titleView;
    private ImageView avatarView;
    private TextView nicknameView;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private TextView getCodeView;
    private TextView doneView;

    private PrefsManager prefs;
    private String avatarUrl;
    private String userName;
    private String unusedFieldK;
    private String unusedFieldL;
    private String unusedFieldM;

    /**
     * Read once in initData and sent with both the SMS request and the bind request.
     */
    private String appVersion = "";
    private String token = "";
    /**
     * Written by the bind callback just before it sends what 1 or 2. The handler reads userData
     * for 1 and message for 2, so each must be set before its message is sent.
     */
    private ThirdPartyLoginBean loginResponse;
    private ThirdPartyLoginBean.DataBean userData;
    private String message = "";

    /**
     * Created on the main thread while the activity is built, so handleMessage runs there whatever
     * thread the HTTP callback used. Codes: 0 SMS reply text, 1 bind accepted, 2 bind refused by
     * the server, 3 unparsable or bad data, 4 network failure.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // 验证码发送结果
                    showDialog("提示", (String) msg.obj, 1, "确定", "");
                    break;
                case 1: // 绑定成功
                    // Stores the session fields other screens read. userId gets the numeric id
                    // turned into a string by prefixing an empty string; userid gets a separate
                    // getter's value.
                    prefs.saveBoolean("loginStatus", true);
                    prefs.saveString("userId", "" + userData.getId());
                    prefs.saveString("token", userData.getToken());
                    prefs.saveString("userid", userData.getUserid());
                    prefs.saveString("userName", userData.getUsername());
                    prefs.saveString("avater", userData.getAvatar());
                    // Records under isBanding that binding succeeded.
                    prefs.saveBoolean("isBanding", true);
                    AppUtils.showToast(AccountBindActivity.this, "绑定成功！");
                    finish();
                    break;
                case 2: // 绑定失败
                    // A dialog cannot attach to the window of an activity that is finishing, so
                    // nothing is shown then.
                    if (!isFinishing()) {
                        // An existing WeChat authorization is removed. The removal runs
                        // asynchronously and its outcome is ignored, so the dialog with the
                        // server's message appears without waiting for it.
                        if (UMShareAPI.get(AccountBindActivity.this).isAuthorize(AccountBindActivity.this, SHARE_MEDIA.WEIXIN)) {
                            UMShareAPI.get(AccountBindActivity.this).deleteOauth(AccountBindActivity.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                                @Override
                                public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

                                }

                                @Override
                                public void onError(SHARE_MEDIA platform, int action, Throwable t) {

                                }

                                @Override
                                public void onCancel(SHARE_MEDIA platform, int action) {

                                }
                            });
                        }
                        showDialog("提示", message, 1, "确定", "");
                    }
                    break;
                case 3:
                    AppUtils.showToast(AccountBindActivity.this, "数据异常");
                    break;
                case 4:
                    AppUtils.showToast(AccountBindActivity.this, "网络异常");
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_bind);

        // initViews must run first because it creates prefs, which initData reads.
        initViews();
        initData();
    }

    private void initViews() {
        prefs = PrefsManager.getInstance(this);

        backLayout = (LinearLayout) findViewById(R.id.ll_withdraw);
        backLayout.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("账户绑定");

        avatarView = (ImageView) findViewById(R.id.img_profile);
        nicknameView = (TextView) findViewById(R.id.nackname);

        phoneEdit = (EditText) findViewById(R.id.et_phone);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        getCodeView = (TextView) findViewById(R.id.obtin_code);
        getCodeView.setOnClickListener(this);
        doneView = (TextView) findViewById(R.id.done);
        doneView.setOnClickListener(this);
    }

    private void initData() {

        // The avatar and name only fill the header when non-empty; empty stored values leave the
        // layout defaults.
        appVersion = AppUtils.getAppVersion(this);

        avatarUrl = prefs.getString2("avater");
        userName = prefs.getString2("userName");
        token = prefs.getString2("token");

        if (!TextUtils.isEmpty(avatarUrl)) {
            // SOURCE caches the original download on disk, and the load is tied to the application
            // context rather than this activity; the bitmap is drawn through
            // CircleCropTransformation.
            Glide.with(getApplicationContext()).load(avatarUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .transform(new BitmapTransformation[]{new CircleCropTransformation(getApplicationContext())}).into(avatarView);
        }

        if (!TextUtils.isEmpty(userName)) {
            nicknameView.setText(userName);
        }

    }

    @Override
    public void onClick(View v) {
        /**
         * 1.先去请求验证码接口
         * 2.然后去绑定
         */
        switch (v.getId()) {
            case R.id.ll_withdraw: // 点击返回箭头
                finish();

                break;
            // Only emptiness is checked here. Any non-empty text goes to a type 2 confirmation
            // dialog whose confirm button calls sendSmsCode, so cancelling sends nothing.
            case R.id.obtin_code: // 获取验证码
                String inputPhoneNum = phoneEdit.getText().toString();
                if (TextUtils.isEmpty(inputPhoneNum)) {
                    showDialog("提示", "请输入正确的手机号", 1, "确定", "");


                } else {
                    showDialog("", "确定向\"" + inputPhoneNum + "\"发送验证码?", 2, "取消", "确认");


                }

                break;
            case R.id.done: // 输入完成，进行绑定

                // validateInput shows its own dialog when it fails, so a false result needs no
                // further handling.
                if (validateInput()) {
                    bindAccount();
                }

                break;
        }
    }

    private void sendSmsCode() {
        String phoneNum = phoneEdit.getText().toString();
        // Builds a GET URL from the typed number as mobile, the app version and the fixed type and
        // smsType values.
        String smsUrl = "https://shop.example/api/v5/sms/sendSMSCode.jhtml?mobile=" + phoneNum + "&appVersion=" + appVersion + "&type=android&smsType=bind";

        HttpUtils.getInstance(this).get(smsUrl, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);

                    Message msg = new Message();
                    msg.what = 0;
                    // The server's msg text, or an empty string when absent, is shown in a
                    // one-button dialog by code 0. A body that is not a JSON object throws and
                    // becomes code 3.
                    if (object.has("msg")) {
                        String msgResult = object.getString("msg");
                        msg.obj = msgResult;
                    } else {
                        msg.obj = "";
                    }
                    handler.sendMessage(msg);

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

    /**
     * Checks the phone first, then the code, stopping at the first empty one so only one dialog
     * appears. Content is not checked beyond emptiness; for example, a one-digit number passes.
     */
    private boolean validateInput() {

        String phoneNum = phoneEdit.getText().toString();
        String codeNum = passwordEdit.getText().toString();

        if (TextUtils.isEmpty(phoneNum)) {
            showDialog("提示", "请输入正确的手机号", 1, "确定", "");
            return false;
        } else if (TextUtils.isEmpty(codeNum)) {
            showDialog("提示", "验证码不能为空", 1, "确定", "");
            return false;
        }
        return true;
    }


    private void bindAccount() {
        String phoneNum = phoneEdit.getText().toString();
        String codeNum = passwordEdit.getText().toString();

        // The stored token identifies the account; mobile and messageCode are the values typed on
        // this screen.
        FormBody body = new FormBody.Builder().add("appVersion", appVersion).add("token", token).add("clientType", "android")
                .add("mobile", phoneNum).add("messageCode", codeNum).build();
        HttpUtils.getInstance(this).post("https://shop.example/api/v5/member/bindle.jhtml", body, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                // 接口请求成功的回调
                try {
                    // Gson returns null for an empty body, so getState then throws and the catch
                    // sends code 3, as it does for malformed JSON.
                    loginResponse = new com.google.gson.Gson().fromJson(response, ThirdPartyLoginBean.class);

                    if (loginResponse.getState() == 0) { // 表示请求成功
                        // userData must be assigned before code 1 is sent, because the handler
                        // reads it to fill the preferences.
                        userData = loginResponse.getData();
                        handler.sendEmptyMessage(1);
                    } else {
                        // The server's msg is kept in message for the failure dialog shown by code
                        // 2.
                        message = loginResponse.getMsg();
                        handler.sendEmptyMessage(2);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(3); // 表示异常
                }
            }

            @Override
            public void onFailure(String error) {
                // 接口请求失败的回调
                handler.sendEmptyMessage(4);
            }

            @Override
            public void onError(String error) {
                // 接口请求异常的回调
                handler.sendEmptyMessage(3);
            }

        });
    }

    /**
     * Builds a themed dialog whose layout is chosen by type. Type 1 uses a one-button layout whose
     * button only dismisses. Type 2 uses a two-button layout: btn1 dismisses, and btn2 dismisses
     * and then calls sendSmsCode, so type 2 always sends a code on confirm. A blank title keeps
     * the layout's default title text. Any other type shows the dialog without content set.
     */
    public void showDialog(String title, String msg, int type, String btn1, String btn2) {
        if (!AccountBindActivity.this.isFinishing()) {
            final Dialog dialog = new Dialog(AccountBindActivity.this, R.style.CustomDialogTheme);
            View view;
            TextView tvTitle, tvContext, tvButton, tvButton1, tvButton2;
            switch (type) {
                case 1:
                    view = LayoutInflater.from(AccountBindActivity.this).inflate(R.layout.dialog_one_button_layout, null);
                    tvTitle = (TextView) view.findViewById(R.id.tv_title);
                    tvContext = (TextView) view.findViewById(R.id.tv_context);
                    tvButton = (TextView) view.findViewById(R.id.tv_button);
                    if (!TextUtils.isEmpty(title))
                        tvTitle.setText(title);
                    tvContext.setText(msg);
                    tvButton.setText(btn1);
                    tvButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setContentView(view);
                    break;
                case 2:
                    view = LayoutInflater.from(this).inflate(R.layout.dialog_updata_layout,
                            null);
                    tvTitle = (TextView) view.findViewById(R.id.tv_title);
                    tvContext = (TextView) view.findViewById(R.id.content);
                    tvButton1 = (TextView) view.findViewById(R.id.tv_button_one);
                    tvButton2 = (TextView) view.findViewById(R.id.tv_button_two);
                    if (!TextUtils.isEmpty(title))
                        tvTitle.setText(title);
                    tvContext.setText(msg);
                    tvButton1.setText(btn1);
                    tvButton2.setText(btn2);
                    tvButton1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    tvButton2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            sendSmsCode(); //发送验证码
                        }
                    });
                    dialog.setContentView(view);
                    break;
            }
            // Touching outside closes either kind; for type 2 this acts like cancel and sends no
            // code.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }

    }


}
