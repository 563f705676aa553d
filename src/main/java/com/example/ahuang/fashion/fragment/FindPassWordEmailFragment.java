/*
 * Drives the email branch of password recovery. The user types an address, confirms in a
 * two-button dialog to have a code mailed, then submits the address and code to the server for
 * checking. onClick routes the four tappable views, and the confirm button of the dialog built by
 * showDialog calls sendEmailCode, which starts the 60-second SendCodeTimer that keeps the get-code
 * button disabled. Network callbacks write their text into the shared message field and post what
 * 0 to handler, which shows it in a one-button dialog. A successful check opens
 * ResetPassWordActivity with the address and the server's data string, then finishes the host
 * activity.
 */
package com.example.ahuang.fashion.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.ResetPassWordActivity;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;

import org.json.JSONObject;

/**
 * Registered as the one click listener for every tappable view in the layout; onClick tells them
 * apart by view id.
 */
public class FindPassWordEmailFragment extends Fragment implements View.OnClickListener {


    private View rootView;
    private EditText accountInput;
    private ImageView clearAccountButton;
    private EditText codeInput;
    private ImageView clearCodeButton;
    private TextView getCodeButton;
    private TextView submitButton;

    /**
     * One instance is reused for every send; it is created in initViews, so it stays null until
     * onCreateView has run.
     */
    private SendCodeTimer timer;

    private RequestQueue requestQueue;

    /**
     * Set from the trimmed input when the get-code dialog opens and again on submit; both requests
     * post this field, not the live text.
     */
    private String email = "";
    /**
     * Hand-off between a network callback and handler: each callback assigns it just before
     * calling sendEmptyMessage(0).
     */
    private String message = "";


    /**
     * Handles only what 0, showing message in a one-button dialog on the thread whose Looper the
     * handler was created with; other codes fall through to the default handling.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showDialog("提示", message, 1, "确定", "");
                    break;
            }
            super.handleMessage(msg);
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_find_password_email_layout, container, false);
        // Must run after rootView is assigned, since every lookup in initViews goes through it.
        initViews();
        return rootView;
    }

    private void initViews() {
        requestQueue = Volley.newRequestQueue(getActivity());
        accountInput = rootView.findViewById(R.id.et_account);
        clearAccountButton = rootView.findViewById(R.id.clear_account);
        clearAccountButton.setOnClickListener(this);
        codeInput = rootView.findViewById(R.id.et_code);
        clearCodeButton = rootView.findViewById(R.id.clear_code);
        clearCodeButton.setOnClickListener(this);
        getCodeButton = rootView.findViewById(R.id.obtinCode);
        getCodeButton.setOnClickListener(this);
        submitButton = rootView.findViewById(R.id.confirm_subbmit);
        submitButton.setOnClickListener(this);
        setupAccountWatcher();
        setupCodeWatcher();

        // 60000 ms in total with a tick every 1000 ms, so the button counts down roughly one
        // minute before re-enabling.
        timer = new SendCodeTimer(60000, 1000);

    }

    private void setupAccountWatcher() {
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the trimmed text, so a field holding only spaces keeps the clear icon
                // hidden.
                if (accountInput.getText().toString().trim().length() > 0) {
                    clearAccountButton.setVisibility(View.VISIBLE);
                } else {
                    clearAccountButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void setupCodeWatcher() {
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (codeInput.getText().toString().trim().length() > 0) {
                    clearCodeButton.setVisibility(View.VISIBLE);
                } else {
                    clearCodeButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.clear_account:
                // Clears only a visible, non-blank field and restores the email hint, so tapping
                // the icon on an empty field does nothing.
                if (accountInput.getVisibility() == View.VISIBLE &&
                        !TextUtils.isEmpty(accountInput.getText().toString().trim())) {
                    accountInput.setText("");
                    accountInput.setHint(R.string.input_email);
                }
                break;

            case R.id.clear_code:
                if (codeInput.getVisibility() == View.VISIBLE &&
                        !TextUtils.isEmpty(codeInput.getText().toString().trim())) {
                    codeInput.setText("");
                    codeInput.setHint(R.string.email_code);
                }
                break;


            case R.id.obtinCode:
                // validateEmail shows its own error dialog, so nothing more is done here when it
                // fails.
                if (validateEmail()) {
                    // Captured before the dialog so the address shown in the question is the one
                    // sendEmailCode posts, even if the field is edited while the dialog is open.
                    email = accountInput.getText().toString().trim();
                    // Type 2 with an empty title: the title view is hidden and the second button
                    // sends the code.
                    showDialog("", "确认向“" + email + "”发送验证码？",
                            2, "取消", "确认");
                }
                break;

            case R.id.confirm_subbmit:
                // Re-read on submit, so verification uses the current text rather than the address
                // the code was mailed to.
                email = accountInput.getText().toString().trim();
                // Checks only that both fields are non-blank; the email format check is not
                // repeated on this path.
                if (!TextUtils.isEmpty(email) &&
                        !TextUtils.isEmpty(codeInput.getText().toString().trim())) {
                    verifyEmailCode();
                } else {
                    showDialog("提示", "信息填写不完整", 1, "确定", "");
                }
                break;

        }

    }

    /**
     * Returns false after showing a dialog for an empty address or for one AppUtils.isEmail
     * rejects; true only when neither applies.
     */
    private boolean validateEmail() {
        boolean check = true;

        String address = accountInput.getText().toString().trim();

        if (TextUtils.isEmpty(address)) {
            showDialog("提示", "邮箱不能为空", 1, "确定", "");
            check = false;

        } else if (!TextUtils.isEmpty(address) && !AppUtils.isEmail(address)) {
            showDialog("提示", "邮箱格式不正确", 1, "确定", "");
            check = false;
        }

        return check;
    }

    /**
     * Does nothing while the fragment has no activity. dialogType 1 builds an information dialog
     * whose single button just dismisses; dialogType 2 builds a cancel/confirm dialog whose
     * confirm button sends the email code.
     */
    public void showDialog(String title , String content,int dialogType , String buttonOneText,String buttonTwoText) {

        if (getActivity() != null) {
            final Dialog dialog = new Dialog(getActivity(),R.style.CustomDialogTheme);
            switch (dialogType){
                // The title is set even when empty, so the title view stays visible in this
                // layout.
                case 1:// 单个 提示性质的
                    View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_one_button_layout, null);
                    TextView tvTitle = dialogView.findViewById(R.id.tv_title);
                    TextView tvContext = dialogView.findViewById(R.id.tv_context);
                    TextView tvButton = dialogView.findViewById(R.id.tv_button);
                    tvTitle.setText(title);
                    tvContext.setText(content);
                    tvButton.setText(buttonOneText);
                    tvButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setContentView(dialogView);
                    break;

                case 2: // 询问性质的 两个按钮 一个确定一个取消
                    View dialogView2 = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_updata_layout, null);
                    TextView tvTitle2 = dialogView2.findViewById(R.id.tv_title);
                    TextView tvContext2 = dialogView2.findViewById(R.id.content);
                    TextView tvButtonOne = dialogView2.findViewById(R.id.tv_button_one);
                    TextView tvButtonTwo = dialogView2.findViewById(R.id.tv_button_two);

                    // An empty title hides the title view entirely, which is how the get-code
                    // confirmation appears without a header.
                    if(TextUtils.isEmpty(title)){
                        tvTitle2.setVisibility(View.GONE);
                    }else {
                        tvTitle2.setText(title);
                    }
                    tvContext2.setText(content);
                    tvButtonOne.setText(buttonOneText);
                    tvButtonTwo.setText(buttonTwoText);
                    /** 取消*/
                    tvButtonOne.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    /** 确定*/
                    tvButtonTwo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // sendEmailCode reads the email field set in onClick before this
                            // dialog was shown.
                            sendEmailCode();
                            dialog.dismiss();
                        }
                    });
                    dialog.setContentView(dialogView2);
                    break;
            }

            /** 设置可以点击外部取消*/
            dialog.setCanceledOnTouchOutside(true);
            // setCanceledOnTouchOutside(true) above lets a tap outside dismiss either kind, which
            // for type 2 acts like cancel.
            dialog.show();
        }
    }


    /**
     * Inner, non-static class so the callbacks can reach getCodeButton of the enclosing fragment.
     */
    class SendCodeTimer extends CountDownTimer {

        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the button with the "code again" text once the full 60 seconds have
            // elapsed.
            getCodeButton.setText(R.string.code_again);
            getCodeButton.setClickable(true);
            getCodeButton.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeButton.setClickable(false);
            getCodeButton.setEnabled(false);
            // Whole seconds by integer division: 42500 ms left gives 42500 / 1000 = 42, shown as
            // "42秒".
            getCodeButton.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    private void sendEmailCode(){


        // Form fields sent: the captured email, type "android" and smsType "findpassword".
        okhttp3.FormBody formBody = new okhttp3.FormBody.Builder()
                .add("email", email)
                .add("type", "android")
                .add("smsType", "findpassword")
                .build();

        HttpUtils.getInstance(getContext())
                .post("https://shop.example/api/v5/mail/sendMailCode.jhtml", formBody, new HttpUtils.HttpCallback() {
                    @Override
                    public void onSuccess(String success) {
                        // The countdown starts only inside onSuccess; onTip and onError do
                        // nothing, so the button remains usable after a failed send.
                        timer.start();
                        try {
                            // 成功
                            JSONObject result = new JSONObject(success);
                            // Shows the server's msg when present, otherwise the fixed "提交成功"
                            // text.
                            if (result.has("msg")) {
                                message = result.getString("msg");
                            } else {
                                message = "提交成功";
                            }
                            // The dialog is shown through handler rather than from inside the
                            // callback.
                            handler.sendEmptyMessage(0);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onTip(String tip) {

                    }

                    @Override
                    public void onError(String error) {

                    }
                });
    }

    private void verifyEmailCode(){

        // The code is taken live from the field, while the address comes from the email field set
        // on submit.
        String code = codeInput.getText().toString().trim();

        okhttp3.FormBody formBody = new okhttp3.FormBody.Builder()
                .add("email",email)
                .add("code",code)
                .add("clientType","android")
                .add("smsType","findpassword")
                .build();

        HttpUtils.getInstance(getContext())
                .post("https://shop.example/api/v5/password/checkEmaile.jhtml", formBody, new HttpUtils.HttpCallback() {
                    @Override
                    public void onSuccess(String success) {
                        try {
                            // 成功
                            JSONObject result = new JSONObject(success);
                            // Defaults to an empty string when the response has no "data" key, so
                            // the activity still starts with an empty key_email.
                            String data = "";
                            if (result.has("data")) {
                                data = result.getString("data");
                            }

                            // Extras passed on: type "email", the trimmed address as email_num and
                            // the server's data as key_email.
                            Intent intent = new Intent(getActivity(),ResetPassWordActivity.class);
                            intent.putExtra("type","email");
                            intent.putExtra("email_num",accountInput.getText().toString().trim());
                            intent.putExtra("key_email",data);
                            startActivity(intent);
                            // Finishing the host activity takes the recovery screen off the back
                            // stack once the reset screen is open.
                            getActivity().finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A response that is not valid JSON lands here and shows "数据异常"
                            // instead of navigating.
                            message = "数据异常";
                            handler.sendEmptyMessage(0);
                        }

                    }

                    @Override
                    public void onTip(String tip) {

                    }

                    @Override
                    public void onError(String error) {
                        // The error text from HttpUtils is shown unchanged in the information
                        // dialog.
                        message = error;
                        handler.sendEmptyMessage(0);
                    }
                });

    }

}
