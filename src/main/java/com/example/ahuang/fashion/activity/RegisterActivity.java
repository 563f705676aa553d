/*
 * Runs a phone-number sign-up screen: it validates the form, asks a server to text a verification
 * code, posts the registration and then logs the new user in. Network callbacks do not touch
 * views; they store text in the shared message field and post a what code to the handler. The
 * handler then shows a dialog, starts the 60-second resend countdown, or saves the session and
 * opens MainActivity. Login starts only when the success dialog's OK button is tapped, because
 * register() sets pendingAction and showDialog's button listener checks it.
 */
package com.example.ahuang.fashion.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ahuang.fashion.MainActivity;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.UserLoginBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.google.gson.Gson;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private EditText phoneEdit;
    private ImageView clearPhoneButton;
    private EditText passwordEdit;
    private ImageView clearPasswordButton;
    private EditText confirmPasswordEdit;
    private ImageView clearConfirmButton;
    private TextView getCodeButton;
    private EditText codeEdit;
    private LinearLayout hongKongLayout;
    private TextView registerButton;
    /**
     * Created once in initViews with a 60 s span and 1 s ticks; started by handler code 3 and
     * cancelled in onDestroy.
     */
    private CodeCountDownTimer codeTimer;
    /**
     * Text for the next dialog, written by network callbacks just before they post code 0 or 3;
     * the handler reads it when the message is processed, so it must be set before posting.
     */
    private String message;
    /**
     * Set to "register" only after a state-0 registration reply; the one-button dialog's OK
     * listener checks it to decide whether to call login().
     */
    private String pendingAction = "";
    /**
     * Filled by register() from the trimmed phone field and reused by login(); together with
     * password it carries the credentials from registration to the automatic login.
     */
    private String username = "";
    private String password = "";
    private UserLoginBean loginBean;
    private UserLoginBean.Data loginData;
    private PrefsManager prefs;
    /**
     * Read once in initViews and sent with each login request.
     */
    private String appVersion = "";

    /**
     * Created while the activity is built, so handleMessage runs on that thread's looper;
     * callbacks post what codes 0 to 3 here instead of updating views themselves.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Server or network error text already stored in message.
                case 0:
                    showDialog("提示", message, 1, "确定", "");
                    break;
                // Success dialog; its OK button starts login() because pendingAction was set
                // before this code was posted.
                case 1:
                    showDialog("提示", "注册成功", 1, "确定", "");
                    break;
                // Persists the session from loginData, then opens the main screen; finish() is not
                // called, so this activity stays on the back stack.
                case 2:
                    saveUserInfo(loginData);
                    Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                    startActivity(intent);
                    break;
                // SMS request answered: show the server text and lock the resend button until the
                // countdown's onFinish re-enables it.
                case 3:
                    showDialog("提示", message, 1, "确定", "");
                    getCodeButton.setEnabled(false);
                    codeTimer.start();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so onTick and onFinish no longer update the button after the
        // activity is gone.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
    }

    /**
     * Binds every view and click target, installs the three clear-icon watchers and builds the
     * timer; it must run after setContentView, because findViewById looks up views in that layout.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.withdraw);
        backButton.setOnClickListener(this);
        prefs = PrefsManager.getInstance(this);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        clearPhoneButton = (ImageView) findViewById(R.id.clear_phone);
        clearPhoneButton.setOnClickListener(this);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        clearPasswordButton = (ImageView) findViewById(R.id.clear_password);
        clearPasswordButton.setOnClickListener(this);
        confirmPasswordEdit = (EditText) findViewById(R.id.et_password_confirm);
        clearConfirmButton = (ImageView) findViewById(R.id.clear_password_confirm);
        clearConfirmButton.setOnClickListener(this);
        getCodeButton = (TextView) findViewById(R.id.obtin_code);
        getCodeButton.setOnClickListener(this);
        codeEdit = (EditText) findViewById(R.id.input_code);
        hongKongLayout = (LinearLayout) findViewById(R.id.hongkong);
        hongKongLayout.setOnClickListener(this);
        registerButton = (TextView) findViewById(R.id.register);
        registerButton.setOnClickListener(this);
        addPhoneWatcher();
        addPasswordWatcher();
        addConfirmWatcher();
        appVersion = AppUtils.getAppVersion(this);
        // 60 000 ms total with 1 000 ms ticks, so the label counts down from about 59 s to 0 s
        // before onFinish restores it.
        codeTimer = new CodeCountDownTimer(60 * 1000, 1000);
    }

    /**
     * Shows the clear icon only while the trimmed phone text is non-empty, so a field holding only
     * spaces keeps it hidden. The password and confirm watchers below apply the same rule to their
     * own icons.
     */
    private void addPhoneWatcher() {
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (phoneEdit.getText().toString().trim().length() > 0) {
                    clearPhoneButton.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void addPasswordWatcher() {
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (passwordEdit.getText().toString().trim().length() > 0) {
                    clearPasswordButton.setVisibility(View.VISIBLE);
                } else {
                    clearPasswordButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void addConfirmWatcher() {
        confirmPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (confirmPasswordEdit.getText().toString().trim().length() > 0) {
                    clearConfirmButton.setVisibility(View.VISIBLE);
                } else {
                    clearConfirmButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Requests a registration SMS for the current phone number. The number is URL-encoded into the
     * query so characters such as + or spaces survive. A reply with a non-empty msg posts code 3,
     * and a failure with non-empty error text posts code 0. A reply that fails JSON parsing is
     * only printed.
     */
    private void sendSmsCode() {
        String requestURLStr = "https://fashionstore.example/api/v5/sms/sendSMSCode.jhtml?mobile="
                + Uri.encode(phoneEdit.getText().toString().trim())
                + "&type=android&smsType=register";
        HttpUtils.getInstance(this).get(requestURLStr, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                new Gson();
                try {
                    JSONObject object = new JSONObject(result);
                    message = object.getString("msg");
                    object.getInt("state");
                    // The countdown starts whenever msg has text, whatever value state holds; an
                    // empty msg shows nothing and leaves the button enabled.
                    if (!TextUtils.isEmpty(message)) {
                        handler.sendEmptyMessage(3);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFinish(String result) {

            }

            @Override
            public void onError(String errorMessage) {
                message = errorMessage;
                if (!TextUtils.isEmpty(message)) {
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; each id handled here had this activity registered as its click
        // listener in initViews.
        switch (v.getId()) {
            case R.id.withdraw:
                finish();
                break;
            case R.id.clear_phone:
                // Clearing acts only on a visible field with non-blank text; the hint is set again
                // so the placeholder shows in the emptied field.
                if (phoneEdit.getVisibility() == View.VISIBLE
                        && !TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                    phoneEdit.setText("");
                    phoneEdit.setHint(R.string.phone_number);
                }
                break;
            case R.id.clear_password:
                if (passwordEdit.getVisibility() == View.VISIBLE
                        && !TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
                    passwordEdit.setText("");
                    passwordEdit.setHint(R.string.password);
                }
                break;
            case R.id.clear_password_confirm:
                if (confirmPasswordEdit.getVisibility() == View.VISIBLE
                        && !TextUtils.isEmpty(confirmPasswordEdit.getText().toString().trim())) {
                    confirmPasswordEdit.setText("");
                    confirmPasswordEdit.setHint(R.string.password_confim);
                }
                break;
            case R.id.obtin_code:
                // Checks emptiness first, then format, and sends only when both pass; each failure
                // gives a toast rather than a dialog.
                if (!TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                    if (isValidPhone(phoneEdit.getText().toString().trim())) {
                        sendSmsCode();
                    } else {
                        AppUtils.showToast(this, "手机号格式不正确");
                    }
                } else {
                    AppUtils.showToast(this, "手机号不能为空");
                }
                break;
            case R.id.hongkong:
                Intent intent = new Intent(this, RegisterHongKongActivity.class);
                startActivity(intent);
                break;
            case R.id.register:
                submitRegister();
                break;
        }
    }

    /**
     * Accepts exactly eleven characters: one of the listed three-character prefixes, then eight
     * digits. For example, 13812345678 matches as 138 plus 12345678, while 12312345678 fails
     * because no group starts with 12.
     */
    private boolean isValidPhone(String phone) {
        String str = "^((13[0-9])|(15[^4])|(18[0,1,2,3,4,5-9])|(17[0-8])|(147))\\d{8}$";
        Pattern pattern = Pattern.compile(str);
        Matcher m = pattern.matcher(phone);
        return m.matches();
    }

    /**
     * Validates in a fixed order and shows only the first failure as a dialog: empty phone, empty
     * password, password under 6, confirm under 6, empty confirm, mismatch, empty code, code under
     * 4. All fields are trimmed first, so " abc123 " counts as six characters and equals "abc123".
     * Only a minimum code length is checked, so a five-character code reaches register().
     */
    private void submitRegister() {
        String phoneStr = phoneEdit.getText().toString().trim();
        String pwdStr = passwordEdit.getText().toString().trim();
        String confirmPwdStr = confirmPasswordEdit.getText().toString().trim();
        String codeStr = codeEdit.getText().toString().trim();

        if (TextUtils.isEmpty(phoneStr)) {
            showDialog("提示", "手机号不能为空", 1, "确定", "");
        } else if (TextUtils.isEmpty(pwdStr)) {
            showDialog("提示", "密码不能为空", 1, "确定", "");
        } else if (!TextUtils.isEmpty(pwdStr) && pwdStr.length() < 6) {    //密码不能小于6位
            showDialog("提示", "密码不能小于6位", 1, "确定", "");
        } else if (!TextUtils.isEmpty(confirmPwdStr) && confirmPwdStr.length() < 6) {    //密码不能小于6位
            showDialog("提示", "密码不能小于6位", 1, "确定", "");
        } else if (TextUtils.isEmpty(confirmPwdStr)) {
            showDialog("提示", "确认密码不能为空", 1, "确定", "");
        } else if (!pwdStr.equals(confirmPwdStr)) {
            showDialog("提示", "两次密码输入不一致", 1, "确定", "");
        } else if (TextUtils.isEmpty(codeStr)) {
            showDialog("提示", "验证码不能为空", 1, "确定", "");
        } else if (!TextUtils.isEmpty(codeStr) && codeStr.length() < 4) {
            showDialog("提示", "验证码不能必须为4位", 1, "确定", "");
        } else {
            //执行注册操作
            register();
        }

    }

    /**
     * Posts the registration form with the trimmed phone number sent as both username and mobile,
     * and the code sent as smsValite. The values are kept in fields first because login() sends
     * the same credentials afterwards.
     */
    private void register() {
        username = phoneEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        confirmPasswordEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        FormBody formBody = new FormBody.Builder()
                .add("username", username)
                .add("password", password)
                .add("clientType", "android")
                .add("smsValite", code)
                .add("mobile", username)
                .build();
        HttpUtils.getInstance(this).post("https://fashionstore.example/api/v5/register.jhtml", formBody, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                new Gson();
                try {
                    JSONObject object = new JSONObject(result);
                    // msg is read before state, so whichever branch runs has text ready for its
                    // dialog.
                    message = object.getString("msg");
                    // State 0 marks success. pendingAction is set before code 1 is posted so the
                    // success dialog's OK button can start login. Any other state posts code 0 to
                    // show the server msg.
                    if (object.getInt("state") == 0) {
                        pendingAction = "register";
                        handler.sendEmptyMessage(1);
                    } else {
                        handler.sendEmptyMessage(0);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFinish(String result) {

            }

            @Override
            public void onError(String errorMessage) {
                message = errorMessage;
                if (!TextUtils.isEmpty(message)) {
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * Logs in with the username and password saved by register() plus appVersion. Gson maps the
     * reply onto UserLoginBean, its data is kept in loginData, and code 2 is posted so the handler
     * saves the data and opens MainActivity.
     */
    private void login() {
        FormBody formBody = new FormBody.Builder()
                .add("username", username)
                .add("password", password)
                .add("appVersion", appVersion)
                .build();
        HttpUtils.getInstance(this).post("https://fashionstore.example/api/v5/login.jhtml", formBody, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                try {
                    loginBean = gson.fromJson(result, UserLoginBean.class);
                    loginData = loginBean.getData();
                    handler.sendEmptyMessage(2);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFinish(String result) {

            }

            @Override
            public void onError(String errorMessage) {
                message = errorMessage;
                if (!TextUtils.isEmpty(message)) {
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * Writes the login data into PrefsManager under fixed keys and marks the user as logged in. It
     * is called from handler code 2 with the loginData field that login() just filled.
     */
    private void saveUserInfo(UserLoginBean.Data loginData) {
        prefs.saveBoolean("loginStatus", true);
        // The numeric id becomes text by concatenation with an empty string; the "userId" key here
        // and the "userid" key below are separate entries that differ only in case.
        prefs.saveString("userId", loginData.getId() + "");
        prefs.saveString("token", loginData.getToken());
        prefs.saveString("userid", loginData.getUserid());
        prefs.saveString("userName", loginData.getNickname());
        prefs.saveBoolean("isBanding", loginData.isBinding());
        prefs.saveString("avater", loginData.getAvatar());
    }

    /**
     * Drives the resend button's label during the wait after an SMS request.
     */
    class CodeCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and
         *                          {@link #onFinish()} is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Re-enables the button disabled by handler code 3 and restores its original label.
            getCodeButton.setEnabled(true);
            getCodeButton.setText(R.string.get_code);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction before rounding, so 59 400 ms left shows "59 s"
            // and 999 ms shows "0 s".
            getCodeButton.setText(Math.round(millisUntilFinished / 1000L) + " s");
        }
    }

    /**
     * Builds a custom dialog unless the activity is finishing, so no window is shown for an
     * activity that is being closed. Style 1 inflates a one-button layout whose OK can trigger
     * login. Style 2 inflates a two-button layout whose buttons both just dismiss, and cancelStr
     * is used only there.
     */
    public void showDialog(String title, String content, int buttonStyle, String okStr, String cancelStr) {
        LogUtils.d("isFinishing : " + isFinishing());
        if (!isFinishing()) {
            final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
            View view = null;
            TextView tvTitle, tvContext, tvBtnOk, tvBtnCancel;
            switch (buttonStyle) {
                case 1:
                    view = LayoutInflater.from(this).inflate(R.layout.dialog_one_button_layout, null);
                    tvTitle = (TextView) view.findViewById(R.id.tv_title);
                    tvContext = (TextView) view.findViewById(R.id.tv_context);
                    tvBtnOk = (TextView) view.findViewById(R.id.tv_button);

                    tvTitle.setText(title);
                    tvContext.setText(content);
                    tvBtnOk.setText(okStr);

                    tvBtnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // after a successful registration, log in right away
                            if (!TextUtils.isEmpty(pendingAction) && pendingAction.equals("register")) {
                                login();
                            }
                        }
                    });

                    dialog.setContentView(view);
                    break;
                case 2:
                    view = LayoutInflater.from(this).inflate(R.layout.dialog_updata_layout, null);
                    tvTitle = (TextView) view.findViewById(R.id.tv_title);
                    tvContext = (TextView) view.findViewById(R.id.content);
                    tvBtnOk = (TextView) view.findViewById(R.id.tv_button_one);
                    tvBtnCancel = (TextView) view.findViewById(R.id.tv_button_two);

                    tvTitle.setText(title);
                    tvContext.setText(content);
                    tvBtnOk.setText(okStr);
                    tvBtnCancel.setText(cancelStr);

                    tvBtnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    tvBtnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.setContentView(view);
                    break;
                default:
                    break;
            }
            // Tapping outside closes the dialog without running the OK listener, so a success
            // dialog dismissed this way does not start login().
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }
}
