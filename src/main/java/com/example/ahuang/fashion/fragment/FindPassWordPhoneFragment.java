/*
 * Drives the phone branch of password recovery. The user types an 11-character number, confirms in
 * a two-button dialog to have an SMS code sent, then submits number and code to the server for
 * checking. onClick runs validatePhone before the get-code dialog and validatePhoneForm before
 * verifyPhoneHttp; the dialog's confirm button calls sendSmsCodeHttp, which starts the 60-second
 * SendCodeTimer. Results are routed through the shared message field and handler to
 * AppUtils.showMessage. Volley-based variants of the send and verify requests, built on
 * requestQueue, sit alongside the HttpUtils ones, and a successful verification opens
 * ResetPassWordActivity with the number and the server's data string.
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.ResetPassWordActivity;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener for the clear icons, the get-code button and the submit button;
 * onClick dispatches on view id.
 */
public class FindPassWordPhoneFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private EditText accountInput;
    private ImageView clearAccountButton;
    private EditText codeInput;
    private ImageView clearCodeButton;
    private TextView getCodeButton;
    private TextView submitButton;

    /**
     * Created in initViews with 60000 ms total and 1000 ms ticks; every send path starts the same
     * instance.
     */
    private SendCodeTimer timer;

    /**
     * Built in initViews from the host activity; only the Volley request methods use it.
     */
    private RequestQueue requestQueue;

    /**
     * Set from the trimmed input when the get-code dialog opens and embedded in the SMS request
     * URL; the verify requests read the field directly instead.
     */
    private String phone = "";
    /**
     * Written by a network callback immediately before sendEmptyMessage(0) so handler has text to
     * show.
     */
    private String message = "";

    /**
     * Only what 0 is handled, and only while the activity exists and is not finishing, since
     * verifyPhoneHttp finishes the activity on success and a later message must not reach it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        AppUtils.showMessage(getActivity(), message);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_find_password_phone_layout, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        // Volley.newRequestQueue needs a Context, which getActivity supplies once the fragment is
        // attached during onCreateView.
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

        timer = new SendCodeTimer(60000, 1000);

    }

    private void setupAccountWatcher() {
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed length decides the clear icon, so text of only spaces hides it.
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

        switch (v.getId()) {

            case R.id.clear_account:
                // Acts only on a visible, non-blank field, then puts back the phone hint.
                if (accountInput.getVisibility() == View.VISIBLE &&
                        !TextUtils.isEmpty(accountInput.getText().toString().trim())) {
                    accountInput.setText("");
                    accountInput.setHint(R.string.input_phone);
                }
                break;

            case R.id.clear_code:
                if (codeInput.getVisibility() == View.VISIBLE &&
                        !TextUtils.isEmpty(codeInput.getText().toString().trim())) {
                    codeInput.setText("");
                    // The code field's hint is reset to the "obtain code" string after clearing.
                    codeInput.setHint(R.string.obtin_code);
                }
                break;

            case R.id.obtinCode:
                // validatePhone shows its own error dialog, so a failure needs no handling here.
                if(validatePhone()){
                    // Captured before the dialog so the number in the question is exactly the one
                    // sendSmsCodeHttp sends.
                    phone = accountInput.getText().toString().trim();
                    showDialog("", "确认向“" + phone + "”发送验证码？",
                             2, "取消", "确认");
                }

                break;

            case R.id.confirm_subbmit:
                // validatePhoneForm reports the first problem itself; verifyPhoneHttp runs only
                // when all checks pass.
                if (validatePhoneForm()) {
                    verifyPhoneHttp();
                }
                break;

        }

    }

    /**
     * Only the trimmed length is tested, not the characters: "138 0000 0000" keeps its inner
     * spaces, has length 13 and gets the format error, while any 11 characters pass.
     */
    private boolean validatePhone(){
        boolean check = true;
        String address = accountInput.getText().toString().trim();

        if (TextUtils.isEmpty(address)) {
            showDialog("提示", "手机号不能为空",  1, "确定", "");
            check = false;

        } else if (!TextUtils.isEmpty(address) && address.length() != 11) {
            showDialog("提示", "手机号格式不正确",  1, "确定", "");
            check=false;
        }
        return check;
    }

    /**
     * Checks in order: empty number, number length other than 11, then empty code; the first
     * failing check shows its dialog and the later ones are not reached, so one message appears at
     * a time.
     */
    private boolean validatePhoneForm() {
        boolean check = true;
        String address = accountInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();

        if (TextUtils.isEmpty(address)) {
            showDialog("提示", "手机号不能为空",  1, "确定", "");
            check = false;

        } else if (!TextUtils.isEmpty(address) && address.length() != 11) {
            showDialog("提示", "手机号格式不正确",  1, "确定", "");
            check = false;

        } else if (TextUtils.isEmpty(code)) {
            showDialog("提示", "短信验证码不能为空",1, "确定", "");
            check = false;
        }

        return check;
    }

    /**
     * Starts the countdown before the request is queued, then issues a GET, since a null body
     * makes JsonObjectRequest use GET; the response's msg is shown directly because Volley
     * delivers responses on the main thread.
     */
    private void sendSmsCodeVolley() {

        timer.start();

        // The phone number is concatenated into the query string as typed, together with fixed
        // type and smsType parameters.
        String mSendSmsGet = "https://shop.example/api/v5/sms/sendSMSCode.jhtml?mobile=" + phone
                + "&type=android&smsType=findpassword";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(mSendSmsGet,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtils.log(response.toString());
                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        try {
                            String msg = response.getString("msg");
                            int state = response.getInt("state");
                            AppUtils.showMessage(getActivity(), msg);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        // The request is sent once requestQueue dispatches it; the listeners above then run on the
        // main thread.
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Confirmed from the get-code dialog; starts the countdown at once, before any reply, then
     * sends the same GET through HttpUtils.
     */
    private void sendSmsCodeHttp() {

        timer.start();

        String mSendSmsGet = "https://shop.example/api/v5/sms/sendSMSCode.jhtml?mobile=" + phone
                + "&type=android&smsType=findpassword";

        HttpUtils.getInstance(getContext())
                .get(mSendSmsGet,
                        new HttpUtils.HttpCallback() {

                            @Override
                            public void onSuccess(String success) {
                                try {
                                    // 成功
                                    JSONObject result = new JSONObject(success);
                                    // Uses the server's msg when present, otherwise the fixed
                                    // "请求成功" text.
                                    if (result.has("msg")) {
                                        message = result.getString("msg");
                                    } else {
                                        message = "请求成功";
                                    }
                                    // Display goes through handler, which also skips it if the
                                    // activity is finishing.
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

    /**
     * Volley form of verification: a state of 0 shows msg and opens ResetPassWordActivity without
     * finishing this one; any other state only shows msg. A missing msg, state or data key throws
     * JSONException, which is only printed.
     */
    private void verifyPhoneVolley() {

        // Number and code are read straight from the fields at call time and concatenated into the
        // query string.
        String mFindPassWord = "https://shop.example/api/v5/password/find.jhtml?clientType=android"
                + "&mobile=" + accountInput.getText().toString().trim()
                + "&code=" + codeInput.getText().toString().trim();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(mFindPassWord,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtils.log(response.toString());
                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        try {
                            String msg = response.getString("msg");
                            int state = response.getInt("state");
                            String data = response.getString("data");
                            // State 0 is treated as a successful check; the data string becomes
                            // the key_phone extra.
                            if (state == 0) {
                                AppUtils.showMessage(getActivity(), msg);
                                Intent intent = new Intent(getActivity(), ResetPassWordActivity.class);
                                intent.putExtra("type", "phone");
                                intent.putExtra("phone_num",accountInput.getText().toString().trim());
                                intent.putExtra("key_phone", data);
                                startActivity(intent);

                            } else {
                                AppUtils.showMessage(getActivity(), msg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Sends number and code as a GET through HttpUtils. On success it requires a "data" key, opens
     * ResetPassWordActivity and finishes the host; errors and bad responses are shown through
     * handler.
     */
    private void verifyPhoneHttp() {

        String mFindPassWord = "https://shop.example/api/v5/password/find.jhtml?clientType=android"
                + "&mobile=" + accountInput.getText().toString().trim()
                + "&code=" + codeInput.getText().toString().trim();

        HttpUtils.getInstance(getContext())
                .get(mFindPassWord, new HttpUtils.HttpCallback() {

                    @Override
                    public void onSuccess(String success) {
                        try {
                            // 成功
                            JSONObject result = new JSONObject(success);
                            // getString throws when "data" is absent, so such a response falls to
                            // the catch and shows "数据异常" instead of navigating.
                            String data = result.getString("data");
                            // Skips navigation when the fragment is no longer attached by the time
                            // the reply arrives, since the Intent and finish both need the
                            // activity.
                            if (getActivity() != null) {

                                Intent intent = new Intent(getActivity(), ResetPassWordActivity.class);
                                // Extras passed on: type "phone", the trimmed number as phone_num
                                // and the server's data as key_phone.
                                intent.putExtra("type", "phone");
                                intent.putExtra("phone_num",accountInput.getText().toString().trim());
                                intent.putExtra("key_phone", data);
                                startActivity(intent);
                                // Finishing the host removes the recovery screen so back does not
                                // return to it.
                                getActivity().finish();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            message = "数据异常";
                            handler.sendEmptyMessage(0);
                        }

                    }

                    @Override
                    public void onTip(String tip) {

                    }

                    @Override
                    public void onError(String error) {
                        // The error text from HttpUtils is shown as is through handler.
                        message = error;
                        handler.sendEmptyMessage(0);
                    }
                });
    }

    /**
     * Inner, non-static class so its callbacks can update getCodeButton of the enclosing fragment.
     */
    class SendCodeTimer extends CountDownTimer {

        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // After the full minute the button becomes tappable again with the "code again" text.
            getCodeButton.setText(R.string.code_again);
            getCodeButton.setClickable(true);
            getCodeButton.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeButton.setClickable(false);
            getCodeButton.setEnabled(false);
            // Integer division gives whole seconds: 7999 ms left shows 7999 / 1000 = 7 as "7秒".
            getCodeButton.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * Skipped while the fragment has no activity. dialogType 1 is an information dialog with one
     * dismissing button; dialogType 2 is a cancel/confirm dialog whose confirm button calls
     * sendSmsCodeHttp.
     */
    public void showDialog(String title , String content,int dialogType , String buttonOneText,String buttonTwoText) {

        if (getActivity() != null) {
            final Dialog dialog = new Dialog(getActivity(),R.style.CustomDialogTheme);
            switch (dialogType){
                case 1:// 单个 提示性质的
                    View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_one_button_layout, null);
                    TextView tvTitle = dialogView.findViewById(R.id.tv_title);
                    TextView tvContext = dialogView.findViewById(R.id.tv_context);
                    TextView tvButton = dialogView.findViewById(R.id.tv_button);
                    // In the one-button layout the title is always set, even when empty, so it
                    // stays visible.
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

                    // An empty title hides the title view, so the get-code confirmation shows only
                    // the question.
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
                            // sendSmsCodeHttp uses the phone field captured in onClick before this
                            // dialog opened.
                            sendSmsCodeHttp();
                            dialog.dismiss();
                        }
                    });
                    dialog.setContentView(dialogView2);
                    break;
            }

            /** 设置可以点击外部取消*/
            dialog.setCanceledOnTouchOutside(true);
            // setCanceledOnTouchOutside(true) above lets a tap outside close either dialog type,
            // which for type 2 has the same effect as cancel.
            dialog.show();
        }
    }

}
