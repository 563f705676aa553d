/*
 * Edits one personal field (nickname, introduction or email), chosen by the caller through the
 * type extra, and sends the change to the server. onCreate fills the title and input from the
 * launching intent. Tapping the right title or the keyboard's done action runs confirmChange,
 * which closes the screen on unchanged input, validates, then calls submitInfo. submitInfo picks
 * the endpoint by infoType and sends a GET request. On state 0 it returns the trimmed text with
 * infoType as the result code; every other outcome posts its message text to messageHandler for a
 * toast.
 */
package com.example.ahuang.fashion.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.PrefsManager;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ModifyPersonalInfoActivity extends BaseActivity implements View.OnClickListener {
    private TextView leftTitle;
    private TextView titleView;
    private EditText inputInfo;
    private TextView rightTitle;

    private PrefsManager prefs;
    /**
     * Extra keys shared with the caller: TITLE_KEY and TYPE_KEY are read from the launching
     * intent, while VALUE_KEY is read on entry and written again into the result intent.
     */
    public static String VALUE_KEY = "value";
    public static String TITLE_KEY = "title";
    public static String TYPE_KEY = "type";
    /**
     * Value shown on entry; confirmChange compares the trimmed input against it, so text left as
     * it was closes the screen without any request.
     */
    private String initialValue = "";
    /**
     * submitInfo sends every value other than 0 and 1 to the email endpoint, while confirmChange
     * checks the email format only when the value is exactly 3.
     */
    private int infoType = 0; // 0 昵称，1 个人介绍，3 邮箱
    private String appVersion = "";
    private String token = "";
    /**
     * Created on the UI thread, so messages are handled there; what 0 must carry a String in obj,
     * which is shown as a toast, and other what values are ignored.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    AppUtils.showToast(ModifyPersonalInfoActivity.this, (String) msg.obj);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_personal_info);
        // initViews must run first, because initData writes into titleView and inputInfo.
        initViews();
        initData();
    }

    private void initViews() {
        leftTitle = (TextView) findViewById(R.id.left_title);
        leftTitle.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        inputInfo = (EditText) findViewById(R.id.input_info);
        rightTitle = (TextView) findViewById(R.id.title_right);
        rightTitle.setOnClickListener(this);

        inputInfo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the done action submits; returning false leaves the event unconsumed, so
                // the editor's own handling of the action still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    confirmChange();
                }
                return false;
            }
        });
    }

    private void initData() {
        prefs = PrefsManager.getInstance(this);
        appVersion = AppUtils.getAppVersion(this);
        token = prefs.getString2("token");
        String title = "";
        initialValue = "";

        // Without extras the title and value stay empty and infoType stays 0, so the nickname
        // endpoint is used; with extras, a missing title falls back to the default text.
        Bundle params = getIntent().getExtras();
        if (params != null) {
            title = params.getString(TITLE_KEY, "个人信息");
            initialValue = params.getString(VALUE_KEY, "");
            infoType = params.getInt(TYPE_KEY, 0);
        }
        titleView.setText(title);
        inputInfo.setText(initialValue);
    }

    /**
     * 提交用户信息，包含昵称，个人介绍和邮箱
     */
    private void submitInfo(String infoValue) {
        try {
            // Every value is URL-encoded, so '&', spaces or '+' reach the server as typed. If
            // encoding throws, the raw value is sent.
            infoValue = URLEncoder.encode(infoValue, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Every branch sends the same appVersion and token and differs only in endpoint and
        // parameter name; for example infoType 1 with input "a b" sends introduction=a+b.
        String url = "";
        if (infoType == 0) {
            url = "https://shop.example/api/v5/member/updateNickname.jhtml?" +
                    "appVersion=" + appVersion +
                    "&token=" + token +
                    "&nickname=" + infoValue;
        } else if (infoType == 1) {
            url = "https://shop.example/api/v5/member/updateIntroduction.jhtml?" +
                    "appVersion=" + appVersion +
                    "&token=" + token +
                    "&introduction=" + infoValue;
        } else {
            url = "https://shop.example/api/v5/member/updateEmail.jhtml?" +
                    "appVersion=" + appVersion +
                    "&token=" + token +
                    "&email=" + infoValue;
        }

        HttpUtils.getInstance(this).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // Only state 0 counts as saved and closes the screen; else the server's msg shows.
                try {
                    JSONObject object = new JSONObject(result);
                    // A reply without a state or msg key makes getInt or getString throw, which
                    // lands in the catch and shows the fixed error text instead.
                    if (object.getInt("state") != 0) {
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = object.getString("msg");
                        messageHandler.sendMessage(msg);
                        return;
                    }
                    Intent intent = new Intent();
                    // Returns the field text, not the encoded infoValue. The result code
                    // is infoType, so the caller can tell which field changed.
                    intent.putExtra(VALUE_KEY, inputInfo.getText().toString().trim());
                    setResult(infoType, intent);
                    ModifyPersonalInfoActivity.this.finish();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = "数据异常";
                    messageHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = errorMsg;
                messageHandler.sendMessage(msg);
            }

            @Override
            public void onError(String errorMsg) {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = errorMsg;
                messageHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The right title confirms the edit; the left title finishes without setting a result.
        switch (v.getId()) {
            case R.id.title_right:
                confirmChange();
                break;
            case R.id.left_title:
                this.finish();
                break;
        }
    }

    private void confirmChange() {
        // Trimming before the comparison means "  abc " against an initial "abc" counts as
        // unchanged and closes the screen with no request.
        String updateInfo = inputInfo.getText().toString().trim();
        if (initialValue.equals(updateInfo)) {
            this.finish();
        } else {
            // Format is checked only for type 3, and a failing address stops here with a toast and
            // nothing sent.
            if (infoType == 3) {
                if (!AppUtils.isValidEmail(inputInfo.getText().toString().trim())) {
                    AppUtils.showToast(this, "邮箱格式不正确");
                    return;
                }
            }
            // Empty input is rejected here only for the nickname; an empty introduction passes on
            // to submitInfo.
            if ("".equals(updateInfo) && infoType == 0) {
                AppUtils.showToast(this, "昵称不能为空");
                return;
            }
            // submitInfo receives the trimmed text and encodes it itself.
            submitInfo(updateInfo);
        }
    }
}
