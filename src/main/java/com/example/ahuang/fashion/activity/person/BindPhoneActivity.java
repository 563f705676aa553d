/*
 * Binds a new mobile number to the logged-in account through two server calls. The code button
 * asks for confirmation first. Once confirmed, it requests an SMS code for the typed number, and
 * success disables the button and starts a 60-second countdown that re-enables it. The done button
 * checks that number and code are non-empty, then sends both with the stored token and client id.
 * Both network callbacks report only by posting Messages to messageHandler. That handler shows
 * toasts or dialogs on the main thread and closes the screen once the update succeeds.
 */
package com.example.ahuang.fashion.activity.person;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.BaseActivity;
import com.example.ahuang.fashion.constants.ApiUrls;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.PrefsManager;

import org.json.JSONObject;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout withdrawLayout;
    private TextView titleView;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private TextView codeButton;
    private Button doneButton;
    /**
     * Created in initData, reused for every code request; onDestroy cancels it.
     */
    private SmsCountDownTimer countDownTimer;
    /**
     * Read once from preferences in initData and sent with the update request; the SMS request
     * does not use it.
     */
    private String token;
    private PrefsManager preferences;
    private String clientId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        initViews();
        // initViews runs first, so views exist before anything else touches them; the timer is
        // only needed after a code request succeeds.
        initData();
    }

    private void initData() {
        preferences = PrefsManager.getInstance(this);
        clientId = AppUtils.getClientId(this);
        token = preferences.getString2("token");
        // 60 000 ms total with a tick every 1000 ms, which drives the seconds label on the code
        // button.
        countDownTimer = new SmsCountDownTimer(60 * 1000, 1000);
    }

    private void initViews() {
        withdrawLayout = (LinearLayout) findViewById(R.id.ll_withdraw);
        withdrawLayout.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("手机号");
        //手机号
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        //验证码
        passwordEdit = (EditText) findViewById(R.id.et_password);
        codeButton = (TextView) findViewById(R.id.obtin_code);
        codeButton.setOnClickListener(this);
        doneButton = (Button) findViewById(R.id.done_btn);
        doneButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_withdraw:
                finish();
                break;
            case R.id.obtin_code:
                // Only emptiness is checked here; any non-empty text is offered for confirmation.
                // Dialog type 2 sends the SMS request only when its second button is pressed.
                String phone = phoneEdit.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    showDialog("提示", "请输入正确的手机号", 1, "确定", "");
                } else {
                    showDialog("", "确定向\"" + phone + "\"发送验证码?", 2, "取消", "确认");
                }
                break;
            case R.id.done_btn:
                String mobile = phoneEdit.getText().toString();
                String code = passwordEdit.getText().toString();
                // Phone is checked before code, so with both fields empty only the phone message
                // is shown.
                if (checkInput(mobile, code)) {
                    requestUpdateMobile(mobile, code);
                }
                break;
        }

    }

    private boolean checkInput(String mobile, String code) {
        if (TextUtils.isEmpty(mobile)) {
            showDialog("提示", "请输入正确的手机号", 1, "确定", "");
            return false;
        }
        if (TextUtils.isEmpty(code)) {
            showDialog("提示", "验证码不能为空", 1, "确定", "");
            return false;
        }
        return true;
    }

    private void requestUpdateMobile(String mobile, String code) {
        // The query is built by plain concatenation of the ApiUrls pieces with the client id,
        // token, mobile and code inserted between them, and type updateMobile selects the
        // operation.
        String url = ApiUrls.API_PREFIX + clientId + "&token=" + token + ApiUrls.CLIENT_TYPE_PARAM + "android" + ApiUrls.MOBILE_PARAM + mobile + ApiUrls.CODE_PARAM + code + ApiUrls.TYPE_PARAM + "updateMobile";
        HttpUtils.from(BindPhoneActivity.this)
                .get(url, new HttpUtils.HttpCallback() {
                    @Override
                    public void onSuccess(String json) {
                        // Only state 0 counts as success; the screen then closes via code 1.
                        // Any other state shows the server's msg as a toast.
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // A missing state becomes -1 and counts as failure; optString then
                            // yields an empty string if msg is absent, which is shown as an empty
                            // toast.
                            int state = jsonObject.has("state") ? jsonObject.getInt("state") : -1;
                            Message msg = new Message();
                            if (state == 0) {
                                msg.what = 1;
                                msg.obj = "修改成功";
                            } else {
                                msg.what = 0;
                                msg.obj = jsonObject.optString("msg");
                            }
                            messageHandler.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Message msg = new Message();
                            msg.what = 0;
                            msg.obj = "数据异常";
                            messageHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onNetworkError(String message) {
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = "网络异常";
                        messageHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(String message) {
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = message;
                        messageHandler.sendMessage(msg);
                    }
                });
    }

    //自定义传参弹出窗体
    public void showDialog(String title, String content,
                           int dialogLayouttype, String buttonOne, String buttonTwo) {
        // Skips showing anything once the activity is finishing, since a dialog needs a live
        // window.
        if (!isFinishing()) {
            final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
            View layout = null;
            switch (dialogLayouttype) {
                case 1:
                    layout = LayoutInflater.from(this).inflate(
                            R.layout.dialog_one_button_layout, null);
                    final TextView titleView = (TextView) layout
                            .findViewById(R.id.tv_title);
                    final TextView contentView = (TextView) layout
                            .findViewById(R.id.tv_context);
                    final TextView buttonOneView = (TextView) layout
                            .findViewById(R.id.tv_button);
                    // An empty title keeps whatever title the inflated layout already has.
                    if (!TextUtils.isEmpty(title)) {
                        titleView.setText(title);
                    }
                    contentView.setText(content);
                    buttonOneView.setText(buttonOne);
                    buttonOneView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setContentView(layout);
                    break;
                // Two-button confirm dialog: the first button only dismisses, and the second
                // dismisses and then starts the SMS code request.
                case 2:
                    layout = LayoutInflater.from(this).inflate(
                            R.layout.dialog_updata_layout, null);
                    final TextView titleView2 = (TextView) layout
                            .findViewById(R.id.tv_title);
                    final TextView contentView2 = (TextView) layout
                            .findViewById(R.id.content);
                    final TextView buttonOneView2 = (TextView) layout
                            .findViewById(R.id.tv_button_one);
                    final TextView buttonTwoView2 = (TextView) layout
                            .findViewById(R.id.tv_button_two);
                    if (!TextUtils.isEmpty(title)) {
                        titleView2.setText(title);
                    }
                    contentView2.setText(content);
                    buttonOneView2.setText(buttonOne);
                    buttonTwoView2.setText(buttonTwo);
                    buttonOneView2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    buttonTwoView2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            requestSmsCode();
                        }
                    });
                    dialog.setContentView(layout);
                    break;

                default:
                    break;
            }
            // Touching outside dismisses the dialog without starting any request.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }


    /**
     * 获取短信
     */
    private void requestSmsCode() {

        // Reads the phone field again when the dialog is confirmed, this time trimmed; the number
        // shown in the dialog was untrimmed.
        String url = "https://api.example/api/v5/sms/sendSMSCode.jhtml?mobile=" + phoneEdit.getText().toString().trim() + "&" +
                "type=android" + "&" + "smsType=updateMobile";
        HttpUtils.from(this)
                .get(url, new HttpUtils.HttpCallback() {
                    @Override
                    public void onSuccess(String json) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // Stays empty when the reply has no msg, which makes message code 4
                            // skip its dialog.
                            String msg = "";
                            if (jsonObject.has("msg")) {
                                msg = jsonObject.getString("msg");
                            }
                            // state defaults to -1, so a missing field counts as failure. Any
                            // non-zero state shows the server's msg in a dialog (code 5).
                            int state = -1;
                            if (jsonObject.has("state")) {
                                state = jsonObject.getInt("state");
                            }
                            if (state == 0) {
                                Message message = new Message();
                                message.what = 4;
                                message.obj = msg;
                                messageHandler.sendMessage(message);
                            } else {
                                Message message = new Message();
                                message.what = 5;
                                message.obj = msg;
                                messageHandler.sendMessage(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Code 3 shows the fixed data error toast and leaves the code button
                            // enabled, so the user can retry at once.
                            messageHandler.sendEmptyMessage(3);
                        }
                    }

                    @Override
                    public void onNetworkError(String message) {
                        messageHandler.sendEmptyMessage(3);
                    }

                    @Override
                    public void onFailure(String message) {
                        // Code 5 shows the failure text in a one-button dialog instead of a toast.
                        Message msg = new Message();
                        msg.what = 5;
                        msg.obj = message;
                        messageHandler.sendMessage(msg);
                    }
                });

    }


    /**
     * Built on the main thread as a field, so every branch may touch views. Codes: 0 toast, 1
     * toast and finish, 3 fixed error toast, 4 start cooldown, 5 error dialog; any other code is
     * ignored.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    AppUtils.showToast(BindPhoneActivity.this, (String) msg.obj);
                    break;
                case 1:
                    AppUtils.showToast(BindPhoneActivity.this, (String) msg.obj);
                    finish();
                    break;
                case 3:
                    AppUtils.showToast(BindPhoneActivity.this, "数据异常");
                    break;
                case 4:
                    // Disables the button for the whole countdown, so another code cannot be
                    // requested until onFinish enables it again.
                    codeButton.setEnabled(false);
                    countDownTimer.start();
                    // The message shown is the server's msg after a successful send; an empty one
                    // shows no dialog.
                    if (!((String) msg.obj).equals("")) {
                        showDialog("提示", (String) msg.obj, 1, "确定", "");
                    }
                    break;
                case 5:
                    showDialog("提示", (String) msg.obj, 1, "确定", "");
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so the timer does not keep updating codeButton after the activity is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

    }

    /**
     * Inner class so its callbacks can reach codeButton; it depends on the outer activity's views
     * still existing.
     */
    class SmsCountDownTimer extends CountDownTimer {
        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the button's enabled state and its original label after the full 60
            // seconds.
            codeButton.setEnabled(true);
            codeButton.setText(R.string.get_code);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates first, so 42 500 ms left shows as 42 s; Math.round then
            // has nothing to round.
            codeButton.setText(Math.round(millisUntilFinished / 1000L) + " s");
        }
    }
}
