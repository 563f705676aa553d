/*
 * Lets the user set a new password after an earlier verification step, whose results arrive as
 * intent extras: the channel type ("phone" or "email"), the phone number or email, and a matching
 * key. A submit click checks that both fields are filled and equal, then resetPassword posts the
 * new password with that channel's value and key. The HTTP callbacks store the server text in
 * resultMessage and post a number to messageHandler, which shows a toast and closes the screen for
 * 0, or shows a dialog for 1.
 */
package com.example.ahuang.fashion.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.google.gson.Gson;

import okhttp3.FormBody;

import org.json.JSONObject;

public class ResetPassWordActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout withdrawLayout;
    private TextView titleView;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private TextView submitButton;
    /**
     * Extras from the launching intent; only the pair matching type is sent, so type "email" uses
     * emailNum and keyEmail.
     */
    private String type = "";
    private String phoneNum = "";
    private String emailNum = "";
    private String keyPhone = "";
    private String keyEmail = "";
    private String appVersion;
    /**
     * Text the handler displays; the callbacks set it before posting a message.
     */
    private String resultMessage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pass_word);
        initViews();
    }

    /**
     * Binds views, sets the fixed title and reads the extras once, when the screen is created.
     */
    private void initViews() {
        withdrawLayout = (LinearLayout)findViewById(R.id.ll_withdraw);
        withdrawLayout.setOnClickListener(this);
        titleView = (TextView)findViewById(R.id.title);
        titleView.setText("重置密码");
        newPasswordInput = (EditText)findViewById(R.id.new_password);
        confirmPasswordInput = (EditText)findViewById(R.id.new_password_again);
        submitButton = (TextView)findViewById(R.id.subbmit);
        submitButton.setOnClickListener(this);

        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        phoneNum = intent.getStringExtra("phone_num");
        emailNum = intent.getStringExtra("email_num");
        keyPhone = intent.getStringExtra("key_phone");
        keyEmail = intent.getStringExtra("key_email");
        appVersion = AppUtils.getVersionName(ResetPassWordActivity.this);
    }

    /**
     * Handler tied to the creating thread's looper: message 0 shows the server message as a toast
     * and closes the screen, and message 1 shows it in a one-button dialog.
     */
    private Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0://重置密码成功
                    AppUtils.showToast(ResetPassWordActivity.this,resultMessage);
                    finish();
                    break;
                case 1:

                    showDialog("提示",resultMessage,1,"确定","");
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_withdraw:
                finish();
                break;
            case R.id.subbmit:
                // Both fields must be non-blank after trimming and equal; unlike registration,
                // there is no minimum length here.
                if(TextUtils.isEmpty(newPasswordInput.getText().toString().trim()) || TextUtils.isEmpty(confirmPasswordInput.getText().toString().trim())){
                    showDialog("提示","信息填写不完整",1,"确定","");
                }else{
                    if(!newPasswordInput.getText().toString().trim().equals(confirmPasswordInput.getText().toString().trim())){
                        showDialog("提示","两次输入的密码不一致",1,"确定","");
                    }else{
                        resetPassword();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Chooses the request body by type: "phone" sends type "0" with phoneNum and keyPhone, and
     * "email" sends type "1" with emailNum and keyEmail, each with the trimmed new password. Any
     * reply whose JSON has a msg field goes to message 0; a reply without msg throws, is logged,
     * and posts nothing.
     */
    private void resetPassword() {
        String newpassword = newPasswordInput.getText().toString().trim();
        String confimpassword =confirmPasswordInput.getText().toString().trim();

        FormBody formBody = null;
        // A switch on a String throws NullPointerException when the value is null, so the
        // launching screen must supply the type extra.
        switch (type){
            case "phone":
                formBody = new FormBody.Builder()
                        .add("type", "0")
                        .add("value", phoneNum)
                        .add("password", newpassword)
                        .add("key", keyPhone)
                        .build();
                break;
            case "email":
                formBody = new FormBody.Builder()
                        .add("type", "1")
                        .add("value", emailNum)
                        .add("password", newpassword)
                        .add("key", keyEmail)
                        .build();
                break;
            default:
                break;
        }

        HttpUtils.getInstance(ResetPassWordActivity.this).post("https://fashion-api.example/api/v5/password/resetPwd.jhtml", formBody, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    resultMessage = jsonObject.getString("msg");
                    messageHandler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String result) {
                // onFailure shows the failure text; onError posts message 1 without updating
                // resultMessage, so its dialog repeats whatever text was stored last.
                resultMessage = result;
                messageHandler.sendEmptyMessage(1);
            }

            @Override
            public void onError(String errorResult) {
                messageHandler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * Same dialog builder as on the registration screen, except that type 2 hides the title view
     * when the title is empty; every button only dismisses.
     */
    public void showDialog(String title,String content,int type,String firstBtn,String secondBtn) {
        if (!this.isFinishing()) {
            final Dialog dialog = new Dialog(ResetPassWordActivity.this, R.style.CustomDialogTheme);


            switch (type) {
                case 1:
                    LayoutInflater inflater = LayoutInflater.from(ResetPassWordActivity.this);
                    View layout = inflater.inflate(R.layout.dialog_one_button_layout, null);
                    TextView tvTitle = (TextView) layout.findViewById(R.id.tv_title);
                    TextView tvContext = (TextView) layout.findViewById(R.id.tv_context);
                    TextView textView = (TextView) layout.findViewById(R.id.tv_button);
                    tvTitle.setText(title);
                    tvContext.setText(content);
                    textView.setText(firstBtn);
                    textView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setContentView(layout);
                    break;
                case 2:
                    LayoutInflater inflater1 = LayoutInflater.from(ResetPassWordActivity.this);
                    View layout1 = inflater1.inflate(R.layout.dialog_updata_layout, null);
                    TextView tvTitle1 = (TextView) layout1.findViewById(R.id.tv_title);
                    TextView tvContext1 = (TextView) layout1.findViewById(R.id.content);
                    TextView textView1 = (TextView) layout1.findViewById(R.id.tv_button_one);
                    TextView textView2 = (TextView) layout1.findViewById(R.id.tv_button_two);


                    if (TextUtils.isEmpty(title)) {
                        tvTitle1.setVisibility(View.GONE);
                    } else {
                        tvTitle1.setText(title);
                    }

                    tvContext1.setText(content);
                    textView1.setText(firstBtn);
                    textView2.setText(secondBtn);
                    textView1.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    textView2.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setContentView(layout1);
                    break;
                default:
                    break;
            }
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

}
