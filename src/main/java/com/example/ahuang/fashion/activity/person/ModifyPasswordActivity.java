/*
 * Lets a signed-in user change their password through three inputs with clear icons, checks the
 * input locally, then sends a form POST to the server. initViews looks up the views, attaches the
 * listeners and reads the app version and token once. Each watcher shows or hides its clear icon
 * from its own field's trimmed text. onClick checks the input and calls requestPasswordUpdate. Its
 * HTTP callbacks save the server's message in resultMessage and post a code to handler, which
 * shows a dialog or a toast; on code 0 the screen also closes.
 */
package com.example.ahuang.fashion.activity.person;

import android.app.Dialog;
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

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.BaseActivity;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.PrefsManager;

import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * Description: 修改密码</br>
 */
public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout backLayout;
    private TextView titleView;
    private EditText oldPasswordInput, newPasswordInput, confirmPasswordInput;
    private TextView submitButton;
    private ImageView clearOldButton, clearNewButton, clearConfirmButton;

    private PrefsManager prefs;
    /**
     * Filled in initViews and sent with every update request: the version in the query string and
     * the token in the form body.
     */
    private String appVersion = "";
    private String token = "";
    /**
     * Written by the network callback just before it posts a message, then read by handler cases 0
     * and 1; holds the server's "msg" text.
     */
    private String resultMessage = "";

    /**
     * Created with the no-argument constructor while the activity is being built, so it runs on
     * the main thread's looper. Codes: 0 success, 1 server refusal, 3 unusable response or error
     * callback, 4 network failure.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The dialog is requested before finish(), because showDialog returns without
                    // showing anything once isFinishing() is true.
                    showDialog("提示", resultMessage, 1, "确定", "");
                    finish();
                    break;

                case 1:
                    showDialog("提示", resultMessage, 1, "确定", "");
                    break;

                case 3: // 数据异常
                    AppUtils.showToast(ModifyPasswordActivity.this, "数据异常");
                    break;

                case 4: // 网络异常
                    AppUtils.showToast(ModifyPasswordActivity.this, "网络异常");
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        initViews();
    }

    /**
     * Must run after setContentView, since every lookup searches the inflated layout. The token
     * and app version are read only here, so a value stored later is not seen until the activity
     * is created again.
     */
    private void initViews(){
        backLayout = (LinearLayout)findViewById(R.id.ll_withdraw);
        backLayout.setOnClickListener(this);
        titleView = (TextView)findViewById(R.id.title);
        titleView.setText("修改密码");
        oldPasswordInput = (EditText)findViewById(R.id.old_password);
        clearOldButton = (ImageView)findViewById(R.id.clear_old_password);
        clearOldButton.setOnClickListener(this);
        newPasswordInput = (EditText)findViewById(R.id.new_password);
        clearNewButton = (ImageView)findViewById(R.id.clear_new_password);
        clearNewButton.setOnClickListener(this);
        confirmPasswordInput = (EditText)findViewById(R.id.new_password_confirm);
        clearConfirmButton = (ImageView)findViewById(R.id.clear_new_password_again);
        clearConfirmButton.setOnClickListener(this);

        submitButton = (TextView)findViewById(R.id.subbmit);
        submitButton.setOnClickListener(this);

        // The watchers are attached after all the lookups, because each one reads both its field
        // and its clear icon.
        watchOldPassword();
        watchNewPassword();
        watchConfirmPassword();

        prefs = PrefsManager.getInstance(this);
        appVersion = AppUtils.getAppVersion(this);
        token = prefs.getString2("token");
    }

    /**
     * Shows the clear icon only while the field holds non-whitespace text. For example, typing "
     * " gives a trimmed length of 0, so the icon stays GONE. The next two watchers apply the same
     * rule to their own fields.
     */
    private void watchOldPassword(){
        oldPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (oldPasswordInput.getText().toString().trim().length() > 0){
                    clearOldButton.setVisibility(View.VISIBLE);
                }else{
                    clearOldButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void watchNewPassword(){
        newPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (newPasswordInput.getText().toString().trim().length() > 0){
                    clearNewButton.setVisibility(View.VISIBLE);
                }else{
                    clearNewButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void watchConfirmPassword(){
        confirmPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (confirmPasswordInput.getText().toString().trim().length() > 0){
                    clearConfirmButton.setVisibility(View.VISIBLE);
                }else{
                    clearConfirmButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * One listener serves the back area, the three clear icons and the submit button, chosen by
     * view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_withdraw:
                finish();
                break;

            case R.id.clear_old_password:
                // The check uses the same trimmed-text rule as the watcher, so nothing is cleared
                // for whitespace-only text. Setting the text to "" also fires the watcher, which
                // hides the icon again.
                if (oldPasswordInput.getVisibility() == View.VISIBLE && (!TextUtils.isEmpty(oldPasswordInput.getText().toString().trim()))){
                    oldPasswordInput.setText("");
                    oldPasswordInput.setHint("请输入旧密码");
                }
                break;

            case R.id.clear_new_password:
                if (newPasswordInput.getVisibility() == View.VISIBLE && (!TextUtils.isEmpty(newPasswordInput.getText().toString().trim()))){
                    newPasswordInput.setText("");
                    newPasswordInput.setHint("请输入6位以上新密码");
                }
                break;

            case R.id.clear_new_password_again:
                if (confirmPasswordInput.getVisibility() == View.VISIBLE && (!TextUtils.isEmpty(confirmPasswordInput.getText().toString().trim()))){
                    confirmPasswordInput.setText("");
                    confirmPasswordInput.setHint("请输入确认密码");
                }
                break;

            case R.id.subbmit:
                // Leading and trailing spaces are dropped before checking. For example, " abc123 "
                // is compared and later sent as "abc123".
                String oldPassword = oldPasswordInput.getText().toString().trim();
                String newPassword = newPasswordInput.getText().toString().trim();
                String confirmPassword = confirmPasswordInput.getText().toString().trim();
                // Empty fields are checked before the mismatch test, so three blank fields report
                // incomplete input rather than a mismatch.
                if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(confirmPassword)){
                    showDialog("提示", "信息填写不完整", 1, "确定", "");
                    return;
                }else if (!newPassword.equals(confirmPassword)){
                    showDialog("提示", "密码不一致", 1, "确定", "");
                    return;
                }
                // requestPasswordUpdate reads the old and new fields again itself instead of
                // receiving these values. The confirm field is only used for the match check
                // above.
                requestPasswordUpdate();
                break;
            default:
                break;
        }
    }

    /**
     * 修改密码
     */
    private void requestPasswordUpdate(){
        // The same trimming as in onClick, so the values sent match the values that were checked.
        String oldPassword = oldPasswordInput.getText().toString().trim();
        String newPassword = newPasswordInput.getText().toString().trim();
        String url = "https://shop.example/api/v5/member/updatePassword.jhtml?appVersion=" + appVersion;
        FormBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("currentPassword", oldPassword)
                .add("password", newPassword)
                .build();
        // The callbacks only set resultMessage and post codes; every UI change happens later
        // inside handler.
        HttpUtils.getInstance(this).post(url, formBody, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // A body that is not JSON, or that lacks "state" or "msg", throws and is
                    // reported as code 3. State 0 closes the screen. Any other value shows the
                    // server's message and keeps the screen open so the user can retry.
                    int state = object.getInt("state");
                    resultMessage = object.getString("msg");
                    if (state == 0){
                        handler.sendEmptyMessage(0);
                    }else{
                        handler.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // A failure to reach the server gives the network toast (code 4). onError below
                // gives the data toast (code 3) instead.
                handler.sendEmptyMessage(4);
            }

            @Override
            public void onError(String errorMsg) {
                handler.sendEmptyMessage(3);
            }

        });
    }

    /**
     * 显示对话框
     */
    public void showDialog(String title, String content, int buttonType, String onebtn, String twoBtn){
        // Returns without showing anything once the activity is finishing. This way a response
        // that arrives after the user has left does not open a dialog on a closing window.
        if (isFinishing()){
            return;
        }

        final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
        // Type 1 builds a one-button dialog and ignores twoBtn. Type 2 builds a two-button dialog
        // in which both buttons only dismiss it, and an empty title hides the title view. This
        // screen only ever passes 1.
        switch (buttonType){
            case 1: //确定
            {
                View view = LayoutInflater.from(this).inflate(R.layout.dialog_one_button_layout, null);
                TextView tvTitle = (TextView)view.findViewById(R.id.tv_title);
                TextView tvContent = (TextView)view.findViewById(R.id.tv_context);
                TextView tvButtonOne = (TextView)view.findViewById(R.id.tv_button);
                tvTitle.setText(title);
                tvContent.setText(content);
                tvButtonOne.setText(onebtn);
                tvButtonOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.setContentView(view);
                break;
            }
            case 2:
            {
                // Inflated with a null parent, so the layout's root size attributes are not
                // applied until setContentView places the view in the dialog.
                View view = LayoutInflater.from(this).inflate(com.example.ahuang.fashion.R.layout.dialog_updata_layout, null);
                TextView tvTitle = (TextView)view.findViewById(R.id.tv_title);
                TextView tvContent = (TextView)view.findViewById(R.id.content);
                TextView tvButtonOne = (TextView)view.findViewById(R.id.tv_button_one);
                TextView tvButtonTwo = (TextView)view.findViewById(R.id.tv_button_two);

                /** 没有标题 */
                if (TextUtils.isEmpty(title)){
                    tvTitle.setVisibility(View.GONE);
                }else{
                    tvTitle.setText(title);
                }
                tvContent.setText(content);
                tvButtonOne.setText(onebtn);
                tvButtonTwo.setText(twoBtn);
                tvButtonOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                tvButtonTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.setContentView(view);
                break;
            }

            default:
                break;
        }

        // Tapping outside also dismisses the dialog, so no button press is required to close it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
