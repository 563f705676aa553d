/*
 * Shows a form for a collection's name and description plus a switch, and posts it to one of two
 * endpoints depending on the type extra. initData must run after initViews because it writes the
 * extras into the views that initViews looks up. The title-right button runs submit, which checks
 * both fields before sendRequest builds the form body. The HTTP callback turns each outcome into a
 * Message for the handler: 2 for an edit reply, 4 for a create reply, 3 for a failure. The handler
 * then sets result code 0 and finishes, or shows a one-button dialog.
 */
package com.example.ahuang.fashion.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.CreateCollectionBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.google.gson.Gson;

import okhttp3.FormBody;

import org.json.JSONObject;

public class CreateCollectionActivity extends BaseActivity implements View.OnClickListener {

    private TextView title;
    private TextView titleRight;
    private EditText createTitleEt;
    private EditText createInfoEt;
    private TextView switchTv;
    private Switch switchCb;
    private PrefsManager prefs;
    /**
     * Mode from the TYPE_KEY extra: "1" selects edit labels, the edit endpoint and field names,
     * and a reply read only for its msg. Anything else selects create. It defaults to "" so the
     * equals() calls never see null.
     */
    private String type = "";
    private String name = "";
    private String memo = "";
    /**
     * Only used as a path segment of the edit URL; 0 when the launching Intent carries no extras.
     */
    private int id;
    /**
     * Extra keys read in initData; they are public and static so launching code can use the same
     * names.
     */
    public static String ID_KEY = "id";
    public static String TYPE_KEY = "type";
    public static String NAME_KEY = "name";
    public static String MEMO_KEY = "memo";
    /**
     * Read once from prefs in initData and sent with every request.
     */
    private String token = "";
    private String appVersion = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_collection);
        initViews();
        initData();
    }

    private void initViews() {
        LinearLayout withdrawBack = (LinearLayout) findViewById(R.id.ll_withdraw);
        ImageView withdraw = (ImageView) findViewById(R.id.withdraw);
        titleRight = (TextView) findViewById(R.id.title_right);
        titleRight.setVisibility(View.VISIBLE);
        withdraw.setBackgroundResource(R.drawable.back_icon);
        withdrawBack.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        createTitleEt = (EditText) findViewById(R.id.create_title_et);
        createInfoEt = (EditText) findViewById(R.id.create_info_et);
        switchTv = (TextView) findViewById(R.id.create_collection_switch_tv);
        switchCb = (Switch) findViewById(R.id.create_collection_switch);
    }

    private void initData() {
        prefs = PrefsManager.getInstance(this);
        token = prefs.getString2("token");
        appVersion = AppUtils.getAppVersion(this);
        Bundle bundle = getIntent().getExtras();
        // With no extras at all every field is reset, so the activity opens in create mode with
        // empty inputs.
        if (bundle != null) {
            id = bundle.getInt(ID_KEY, 0);
            type = bundle.getString(TYPE_KEY, "");
            name = bundle.getString(NAME_KEY, "");
            memo = bundle.getString(MEMO_KEY, "");
        } else {
            id = 0;
            type = "";
            name = "";
            memo = "";
        }
        // Only the exact value "1" switches the switch caption, title and button text to the edit
        // wording; any other value, including "", keeps the create wording.
        if (type.equals("1")) {
            switchTv.setText("是否发布");
            title.setText("编辑合辑");
            titleRight.setText("完成");
        } else {
            switchTv.setText("是否共享");
            title.setText("创建新合辑");
            titleRight.setText("创建");
        }
        // Prefills the inputs so an edit starts from the current name and memo; in create mode
        // both are empty.
        createTitleEt.setText(name);
        createInfoEt.setText(memo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_withdraw:
                finish();
                break;
            case R.id.title_right:
                submit();
                break;
        }
    }

    private void submit() {
        // trim() makes whitespace-only input count as empty; the dialog uses layout type 1, the
        // single-button variant.
        if (createTitleEt.getText().toString().trim().equals("")) {
            showDialog("提示", "名称不能为空", 1, "确定", "");
            return;
        }

        if (createInfoEt.getText().toString().trim().equals("")) {
            showDialog("提示", "描述不能为空", 1, "确定", "");
            return;
        }

        // Reached only when both trimmed fields are non-empty.
        sendRequest();

    }

    private void sendRequest() {
        String url;
        FormBody requestBody;
        if (type.equals("1")) {
            // The id becomes a path segment with a trailing slash, e.g. id 42 gives
            // ".../detail/42/"; missing extras give ".../detail/0/".
            url = "https://api.shop.example/b180/api/v1/content/publish/theme_item/detail/" + id + "/";
            // The edit body uses name, memo and is_publish, and is_publish is the boolean as text,
            // "true" or "false".
            requestBody = new FormBody.Builder()
                    .add("token", token)
                    .add("appVersion", appVersion)
                    .add("name", createTitleEt.getText().toString().trim())
                    .add("memo", createInfoEt.getText().toString().trim())
                    .add("is_publish", switchCb.isChecked() + "")
                    .build();
        } else {
            url = "https://api.shop.example/b180/api/v1/collocationupload/createtheme/";
            // The create body uses title, brief and publish, and publish is "1" when the switch is
            // on and "0" when off.
            requestBody = new FormBody.Builder()
                    .add("token", token)
                    .add("appVersion", appVersion)
                    .add("title", createTitleEt.getText().toString().trim())
                    .add("brief", createInfoEt.getText().toString().trim())
                    .add("publish", switchCb.isChecked() ? "1" : "0")
                    .build();
        }
        // Every outcome goes through handler rather than touching views here; the Message what
        // code tells handleMessage which branch to run.
        HttpUtils.getInstance(this).post(url, requestBody, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                try {
                    // An empty type takes the create path and hands the raw body to case 4. Any
                    // non-empty type takes the msg path.
                    if (type.equals("")) {
                        Message msg = new Message();
                        msg.what = 4;
                        msg.obj = response;
                        handler.sendMessage(msg);
                    } else {
                        JSONObject jsonObject = new JSONObject(response);
                        String message = "";
                        // A reply without "msg" still finishes the activity, but the toast text is
                        // "".
                        if (jsonObject.has("msg")) {
                            message = jsonObject.getString("msg");
                        }
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = message;
                        handler.sendMessage(msg);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onComplete(String response) {

            }

            @Override
            public void onFailure(String error) {
                // The error string is passed unchanged and shown as the dialog body in case 3.
                Message msg = new Message();
                msg.what = 3;
                msg.obj = error;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Runs the UI part of each request outcome: 2 and 4 close the screen with result code 0, 3
     * leaves it open for another try.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    AppUtils.showToast(CreateCollectionActivity.this, (String) msg.obj);
                    Intent intent = new Intent();
                    // The edit reply returns result code 0 with an Intent that has no extras.
                    setResult(0, intent);
                    finish();
                    break;
                case 4:
                    Gson gson = new Gson();
                    try {
                        AppUtils.showToast(CreateCollectionActivity.this, "创建成功");
                        String response = (String) msg.obj;
                        // A parse error or a null getData() is caught below, so the caller gets a
                        // toast and the activity stays open. The success toast is shown before
                        // parsing.
                        CreateCollectionBean bean = gson.fromJson(response, CreateCollectionBean.class);
                        Intent intent1 = new Intent();
                        intent1.putExtra("id", bean.getData().getId());
                        intent1.putExtra(JoinCollectionActivity.nameExtraKey, bean.getData().getName());
                        intent1.putExtra(JoinCollectionActivity.memoExtraKey, bean.getData().getMemo());
                        intent1.putExtra(JoinCollectionActivity.isMineExtraKey, true);
                        // The publish flag is read from the switch when the reply arrives, not
                        // stored when the request was sent.
                        intent1.putExtra(JoinCollectionActivity.isPublishExtraKey, switchCb.isChecked());
                        setResult(0, intent1);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppUtils.showToast(CreateCollectionActivity.this, "数据异常");
                    }
                    break;
                case 3:
                    String fail = (String) msg.obj;
                    showDialog("提示", fail, 1, "确定", "");
                    break;
            }
        }
    };

    /**
     * The type parameter hides the field of the same name: here 1 picks the one-button layout and
     * 2 picks the two-button layout. No dialog is built once the activity is finishing.
     */
    public void showDialog(String header, String details, int type, String topButton, String downButton) {
        if (!this.isFinishing()) {
            final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
            View view;
            switch (type) {
                case 1:
                    view = LayoutInflater.from(this).inflate(R.layout.dialog_one_button_layout, null);
                    TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                    TextView tv_details = (TextView) view.findViewById(R.id.tv_context);
                    TextView tv_topButton = (TextView) view.findViewById(R.id.tv_button);
                    tv_title.setText(header);
                    tv_details.setText(details);
                    tv_topButton.setText(topButton);
                    tv_topButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setContentView(view);
                    break;
                case 2:
                    view = LayoutInflater.from(this).inflate(R.layout.dialog_updata_layout, null);
                    TextView tv_title2 = (TextView) view.findViewById(R.id.tv_title);
                    TextView tv_details2 = (TextView) view.findViewById(R.id.content);
                    TextView tv_topButton2 = (TextView) view.findViewById(R.id.tv_button_one);
                    TextView tv_downButton = (TextView) view.findViewById(R.id.tv_button_two);
                    tv_title2.setText(header);
                    tv_details2.setText(details);
                    tv_topButton2.setText(topButton);
                    tv_downButton.setText(downButton);
                    tv_topButton2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // In the two-button layout the top button also closes the activity,
                            // while the bottom button only dismisses the dialog.
                            CreateCollectionActivity.this.finish();
                        }
                    });
                    tv_downButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setContentView(view);
                    break;
            }
            // A touch outside the dialog dismisses it, the same as the single button does.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

}
