/*
 * Lets the member pick male or female and saves the choice to the server. initData presets the
 * radio group from the gender passed in the intent, and the right title action compares the
 * checked choice with it: an unchanged choice just closes, while a change goes to updateGender.
 * That method sends the URL-encoded gender with the token, and on state 0 returns the new gender
 * to the caller under EXTRA_VALUE with result code 2. Every failure becomes a toast through
 * messageHandler, and the screen stays open.
 */
package com.example.ahuang.fashion.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.BaseActivity;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class ModifyGenderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key for the gender in both the incoming intent and the result intent.
     */
    public static String EXTRA_VALUE = "value";

    // 头布局
    private TextView leftTitle;
    private TextView titleView;
    private TextView rightAction;

    private EditText inputView;

    // 性别
    private RadioGroup genderGroup;
    private RadioButton maleButton;
    private RadioButton femaleButton;

    // 个人信息
    private String currentGender;
    private PrefsManager prefs;
    private String appVersion = "";
    private String token = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_gender);

        initViews();
        initData();
    }

    private void initViews() {
        leftTitle = (TextView) findViewById(R.id.left_title);
        leftTitle.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        rightAction = (TextView) findViewById(R.id.title_right);
        rightAction.setOnClickListener(this);

        titleView.setText("性别");

        genderGroup = (RadioGroup) findViewById(R.id.gender_rg);
        maleButton = (RadioButton) findViewById(R.id.gender_male_rb);
        femaleButton = (RadioButton) findViewById(R.id.gender_female_rb);
    }

    private void initData() {
        prefs = PrefsManager.getInstance(this);
        appVersion = AppUtils.getAppVersion(this);
        token = prefs.getString("token");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            currentGender = bundle.getString(EXTRA_VALUE, "");
        } else {
            currentGender = "";
        }

        LogUtils.d("value : " + currentGender);
        // Only an exact match with the male string checks male; anything else, including the empty
        // default when no extra is given, checks female.
        if (currentGender.equals(getResources().getString(R.string.gender_male))) {
            maleButton.setChecked(true);
        } else {
            femaleButton.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right:
                String newGender;
                // initData always checks one button, so the else branch stands for female.
                if (genderGroup.getCheckedRadioButtonId() == R.id.gender_male_rb) {
                    newGender = getResources().getString(R.string.gender_male);
                } else {
                    newGender = getResources().getString(R.string.gender_female);
                }
                LogUtils.d("newGender : " + newGender);
                // Comparing against the original value avoids a request when nothing changed;
                // closing this way, or by the left title, sets no result.
                if (newGender.equals(currentGender)) {
                    finish();
                } else {
                    updateGender(newGender);
                }
                break;
            case R.id.left_title:
                finish();
                break;
        }
    }

    private void updateGender(final String newGender) {
        String encodeGender;
        try {
            // UTF-8 is a charset every Java platform must support, so the early return is not
            // expected; the encoding keeps non-ASCII gender text intact in the query string.
            encodeGender = URLEncoder.encode(newGender, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }

        String url = "https://shop.example/api/v5/member/updateGender.jhtml?appVersion="
                + appVersion + "&token=" + token + "&gender=" + encodeGender;

        HttpUtils.getInstance(this).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String responseString) {
                try {
                    JSONObject responseJson = new JSONObject(responseString);
                    // These defaults make a missing field count as failure: without state the
                    // result stays -1, and without msg the toast uses the default text. For
                    // example, state 1 with msg x shows x, and a body with neither field shows the
                    // default data error text.
                    int state = -1;
                    String msg = "数据异常";

                    if (responseJson.has("state")) {
                        state = responseJson.getInt("state");
                    }

                    if (responseJson.has("msg")) {
                        msg = responseJson.getString("msg");
                    }

                    if (state == 0) {
                        // 返回新的性别
                        Intent intent = new Intent();
                        intent.putExtra(EXTRA_VALUE, newGender);
                        // Result code 2 together with the new gender under EXTRA_VALUE is what the
                        // caller receives on success.
                        setResult(2, intent);
                        finish();
                    } else {
                        // 提示错误信息
                        Message message = new Message();
                        message.what = 0;
                        message.obj = msg;
                        // Failures go through the handler so the toast is shown on the main thread
                        // where the handler was created.
                        messageHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = 0;
                    message.obj = "数据异常";
                    messageHandler.sendMessage(message);
                }
            }

            @Override
            public void onNetworkError(String responseString) {
                Message message = new Message();
                message.what = 0;
                message.obj = "网络异常";
                messageHandler.sendMessage(message);
            }

            @Override
            public void onError(String responseString) {
                Message message = new Message();
                message.what = 0;
                message.obj = "数据异常";
                messageHandler.sendMessage(message);
            }
        });
    }

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // obj holds the text prepared by updateGender in every case: the server msg or
                    // a fixed error string.
                    AppUtils.showToast(ModifyGenderActivity.this, (String) msg.obj);
                    break;
            }
        }
    };
}
