/*
 * Registers a user by email. The user fills in an email, a password, a confirmation of the
 * password and a code sent to that email; then registration is posted, and after the success
 * notice is closed the app logs in with the same credentials. Network callbacks do not touch
 * views: they store the server text in fields and post a message number to messageHandler, which
 * shows the dialog or finishes the login. State is carried between steps in fields, so
 * registration has to run before the automatic login. Registration sets pendingAction and the
 * username and password; the OK button of the dialog reads pendingAction and starts the login,
 * which then reuses username and password.
 */
package com.example.ahuang.fashion.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.example.ahuang.fashion.utils.PrefsManager;
import com.google.gson.Gson;

import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * Handles clicks for every clickable view itself: initViews registers the activity as the
 * listener, and onClick routes by view id.
 */
public class RegisterHongKongActivity extends BaseActivity implements View.OnClickListener{

    private ImageView backButton;
    /**
     * Filled once in initViews; sent with both the code request and the login request.
     */
    private String appVersion = "";
    /**
     * Holds the server "msg" from the code request; message 0 shows it.
     */
    private String sendCodeMessage = "";
    /**
     * Shared by the registration result, registration errors and login errors. Whichever callback
     * wrote it last is what messages 1 and 2 show.
     */
    private String errorMessage = "";
    /**
     * Empty until registration returns state 0, then "register". Nothing in this class clears it
     * again, so the OK button of any later one-button dialog also calls loginAfterRegister.
     */
    private String pendingAction = "";
    /**
     * Captured when registration is posted, so the automatic login uses the submitted values even
     * if the fields are edited afterwards.
     */
    private String username = "";
    private String password = "";
    private UserLoginBean loginBean;
    /**
     * Set by the login callback before message 4 is posted; the handler passes it to saveUserInfo.
     */
    private UserLoginBean.Data loginData;
    private PrefsManager userStore;
    /**
     * Clicking this layout finishes the activity, just like the back button.
     */
    private LinearLayout mainLandLayout;
    private TextView registerButton;
    private EditText emailInput;
    private ImageView clearEmailButton;
    private EditText passwordInput;
    private ImageView clearPasswordButton;
    private EditText confirmPasswordInput;
    private ImageView clearConfirmPasswordButton;
    private EditText codeInput;
    private TextView getCodeButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_hong_kong);
        initViews();
    }

    private void initViews() {
        userStore = PrefsManager.getInstance(this);
        backButton = (ImageView)findViewById(R.id.withdraw);
        backButton.setOnClickListener(this);
        emailInput = (EditText)findViewById(R.id.et_email);
        clearEmailButton = (ImageView)findViewById(R.id.clear_email);
        clearEmailButton.setOnClickListener(this);
        passwordInput = (EditText)findViewById(R.id.et_password);
        clearPasswordButton = (ImageView)findViewById(R.id.clear_password);
        clearPasswordButton.setOnClickListener(this);
        confirmPasswordInput = (EditText)findViewById(R.id.et_password_confirm);
        clearConfirmPasswordButton = (ImageView)findViewById(R.id.clear_password_confirm);
        clearConfirmPasswordButton.setOnClickListener(this);
        getCodeButton = (TextView)findViewById(R.id.obtin_code);
        getCodeButton.setOnClickListener(this);
        codeInput = (EditText)findViewById(R.id.input_code);
        mainLandLayout = (LinearLayout)findViewById(R.id.mainLand);
        mainLandLayout.setOnClickListener(this);
        registerButton = (TextView)findViewById(R.id.register);
        registerButton.setOnClickListener(this);
        // The watchers are attached only after all clear buttons are looked up, because each
        // watcher changes a button's visibility.
        setEmailWatcher();
        setPasswordWatcher();
        setConfirmPasswordWatcher();
        // The version name is read once and reused by later requests.
        appVersion = AppUtils.getVersionName(RegisterHongKongActivity.this);
    }

    /**
     * Shows the clear button only while the trimmed email is non-empty. Typing "  " keeps it
     * hidden, because only whitespace counts as empty.
     */
    private void setEmailWatcher(){
        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Reads the field rather than charSequence; both hold the new text, and trim makes
                // whitespace-only input count as empty.
                if(emailInput.getText().toString().trim().length() > 0){
                    clearEmailButton.setVisibility(View.VISIBLE);
                }else{
                    clearEmailButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }
    /**
     * Same rule as the email watcher, applied to the password field and its clear button.
     */
    private void setPasswordWatcher(){
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(passwordInput.getText().toString().trim().length() > 0){
                    clearPasswordButton.setVisibility(View.VISIBLE);
                }else{
                    clearPasswordButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }
    /**
     * Same rule again, applied to the confirmation field and its clear button.
     */
    private void setConfirmPasswordWatcher(){
        confirmPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(confirmPasswordInput.getText().toString().trim().length() > 0){
                    clearConfirmPasswordButton.setVisibility(View.VISIBLE);
                }else{
                    clearConfirmPasswordButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Maps msg.what to an action. 0 shows the code-request message, 1 and 2 show errorMessage, and
     * 4 saves the login and opens MainActivity. Any other code does nothing.
     */
    private Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0://发送验证码
                    showDialog("提示",sendCodeMessage,1,"确定","");
                    break;
                case 1://注册结果
                    showDialog("提示",errorMessage,1,"确定","");
                    break;
                case 2://注册或登录失败
                    showDialog("提示",errorMessage,1,"确定","");
                    break;
                case 4://注册后自动登陆成功
                    // The user data is written to prefs before MainActivity starts, so the session
                    // is stored by the time it launches. This activity is not finished here.
                    saveUserInfo(loginData);
                    Intent backHomeIntent = new Intent(RegisterHongKongActivity.this,MainActivity.class);
                    startActivity(backHomeIntent);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Asks the server to mail a registration code to the trimmed email. It sends appVersion, type
     * "android" and smsType "register".
     */
    private void sendEmailCode() {
        String email = emailInput.getText().toString().trim();
        FormBody formBody = new FormBody.Builder()
                .add("appVersion",appVersion)
                .add("email",email)
                .add("type","android")
                .add("smsType","register")
                .build();
        HttpUtils.getInstance(RegisterHongKongActivity.this).post("https://fashion-api.example/api/v5/mail/sendMailCode.jhtml", formBody, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    sendCodeMessage = jsonObject.getString("msg");
                    // Message 0 is posted whatever state the server returned, so both success and
                    // refusal show the server's own text. A body that is not JSON or lacks "state"
                    // or "msg" throws, and that exception is only printed.
                    messageHandler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String result) {

            }

            @Override
            public void onError(String errorResult) {

            }
        });
    }


    @Override
    public void onClick(View view) {
        // Dispatches on the id of the clicked view. The back button and the mainLand layout both
        // just close this screen.
        switch (view.getId()){
            case R.id.withdraw:
                finish();
                break;
            case R.id.mainLand:
                finish();
                break;
            case R.id.register:
                // Registration is posted only when every validation step passes; a failed check
                // has already shown its own dialog.
                if(checkRegisterInput()){
                    registerByEmail();
                }
                break;
            case R.id.clear_email:
                // Clears the text and resets the hint only when there is non-whitespace text to
                // remove.
                if(emailInput.getVisibility() == View.VISIBLE){
                    if(!TextUtils.isEmpty(emailInput.getText().toString().trim())){
                        emailInput.setText("");
                        emailInput.setHint(R.string.phone_number);
                    }
                }
                break;
            case R.id.clear_password:
                if(passwordInput.getVisibility() == View.VISIBLE){
                    if(!TextUtils.isEmpty(passwordInput.getText().toString().trim())){
                        passwordInput.setText("");
                        passwordInput.setHint(R.string.password);
                    }
                }
                break;
            case R.id.clear_password_confirm:
                if(confirmPasswordInput.getVisibility() == View.VISIBLE){
                    if(!TextUtils.isEmpty(confirmPasswordInput.getText().toString().trim())){
                        confirmPasswordInput.setText("");
                        confirmPasswordInput.setHint(R.string.password_confim);
                    }
                }
                break;
            case R.id.obtin_code:
                // Only emptiness is checked here: an email of "abc" is still sent, and the server
                // decides.
                if(TextUtils.isEmpty(emailInput.getText().toString().trim())){
                    showDialog("提示","邮箱不能为空",1,"确定","");
                }else{
                    sendEmailCode();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs the checks in order, shows a dialog for the first one that fails, and returns true only
     * if all pass. For example, password "abc123" with an empty confirmation skips the length
     * check at the confirmation step, because that check requires non-empty text, and then stops
     * at "confirmation empty".
     */
    private boolean checkRegisterInput() {
        String email = emailInput.getText().toString().trim();
        String pass = passwordInput.getText().toString().trim();
        String confirm = confirmPasswordInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();

        if(TextUtils.isEmpty(email)){
            showDialog("提示","邮箱不能为空",1,"确定","");
        }else if(TextUtils.isEmpty(pass)){
            showDialog("提示","密码不能为空",1,"确定","");
        }else if(!TextUtils.isEmpty(pass) && pass.length() < 6){
            showDialog("提示","密码不能小于6位",1,"确定","");
        }else if(!TextUtils.isEmpty(confirm) && confirm.length() < 6){
            showDialog("提示","密码不能小于6位",1,"确定","");
        }else if(TextUtils.isEmpty(confirm)){
            showDialog("提示","确认密码不能为空",1,"确定","");
        }else if(!pass.equals(confirm)){
            showDialog("提示","两次密码输入不一致",1,"确定","");
        }else if(TextUtils.isEmpty(code)){
            showDialog("提示","验证码不能为空",1,"确定","");
        }else{
            return true;
        }
        return false;
    }

    /**
     * The email doubles as the username and is sent in both fields; the verification code travels
     * in "smsValite".
     */
    private void registerByEmail() {
        username = emailInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();
        String smsCode = codeInput.getText().toString().trim();
        FormBody formBody = new FormBody.Builder()
                .add("clientType", "android")
                .add("username", username)
                .add("password", password)
                .add("email", username)
                .add("smsValite", smsCode)
                .build();

        HttpUtils.getInstance(RegisterHongKongActivity.this).post("https://fashion-api.example/api/v5/register/mailRegister.jhtml", formBody, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    errorMessage = jsonObject.getString("msg");
                    // Only state 0 arms the automatic login. The dialog for message 1 appears
                    // either way, and closing it with OK starts the login.
                    if(state == 0){
                        pendingAction = "register";
                    }
                    messageHandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String result) {

            }

            @Override
            public void onError(String errorResult) {
                // An error dialog is shown only when the error text is non-empty; otherwise the
                // failure passes silently.
                errorMessage = errorResult;
                if(!TextUtils.isEmpty(errorMessage)){
                    messageHandler.sendEmptyMessage(2);
                }
            }
        });
    }

    /**
     * Logs in with the username and password saved by registerByEmail, so it is only meaningful
     * after a registration has been posted.
     */
    private void loginAfterRegister(){
        FormBody formBody = new FormBody.Builder()
                .add("username", username)
                .add("password", password)
                .add("appVersion", appVersion)
                .build();
        HttpUtils.getInstance(RegisterHongKongActivity.this).post("https://fashion-api.example/api/v5/login.jhtml", formBody, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                try {
                    // The whole body is parsed into UserLoginBean. Message 4 is posted whenever
                    // parsing does not throw, without checking any status field.
                    loginBean = gson.fromJson(result, UserLoginBean.class);
                    loginData = loginBean.getData();
                    messageHandler.sendEmptyMessage(4);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String result) {

            }

            @Override
            public void onError(String errorResult) {
                errorMessage = errorResult;
                // Unlike the registration path, this posts message 2 even when errorResult is
                // empty.
                messageHandler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * Stores the session in prefs. "userId" holds getId() turned into text (id 42 becomes "42"),
     * and the separate key "userid" holds getUserid(); keys are case-sensitive, so the two do not
     * collide.
     */
    private void saveUserInfo(UserLoginBean.Data logindata){
        userStore.saveBoolean("loginStatus",true);
        userStore.saveString("userId", logindata.getId()+"");
        userStore.saveString("token",logindata.getToken());
        userStore.saveString("userid",logindata.getUserid());
        userStore.saveBoolean("isBanding",logindata.isBinding());
        userStore.saveString("userName",logindata.getNickname());
        userStore.saveString("avater",logindata.getAvatar());
    }



    /**
     * Type 1 builds a one-button dialog and type 2 a two-button dialog; any other type shows an
     * empty dialog. Every call in this class passes type 1, and secondBtn is used only by type 2.
     */
    public void showDialog(String title,String content,int type,String firstBtn,String secondBtn) {
        // Showing a dialog on a finishing activity can throw a window-token exception, so nothing
        // is shown once finish has been called.
        if (!this.isFinishing()) {
            final Dialog dialog = new Dialog(RegisterHongKongActivity.this, R.style.CustomDialogTheme);


            switch (type) {
                case 1:
                    LayoutInflater inflater = LayoutInflater.from(RegisterHongKongActivity.this);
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
                            // 注册成功后关闭提示框时自动登录
                            if(!TextUtils.isEmpty(pendingAction)){
                                if(pendingAction.equals("register")){
                                    loginAfterRegister();
                                }
                            }
                        }
                    });
                    dialog.setContentView(layout);
                    break;
                case 2:
                    LayoutInflater inflater1 = LayoutInflater.from(RegisterHongKongActivity.this);
                    View layout1 = inflater1.inflate(R.layout.dialog_updata_layout, null);
                    TextView tvTitle1 = (TextView) layout1.findViewById(R.id.tv_title);
                    TextView tvContext1 = (TextView) layout1.findViewById(R.id.content);
                    TextView textView1 = (TextView) layout1.findViewById(R.id.tv_button_one);
                    TextView textView2 = (TextView) layout1.findViewById(R.id.tv_button_two);
                    tvTitle1.setText(title);
                    tvContext1.setText(content);
                    textView1.setText(firstBtn);
                    textView2.setText(secondBtn);
                    textView1.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    // Both buttons of the two-button dialog only dismiss it; neither one triggers
                    // the login.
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
            // Touching outside dismisses the dialog without running any button listener.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }
}
