/*
 * Lets the user view, pick and save five body measurements. onCreate wires the views, reads the
 * token and app version, then requests the stored values; the HTTP callback parses the reply and
 * posts it as message 1 to the handler, which fills the fields and picker positions through
 * showBodyData. Tapping a field opens a wheel picker whose listener writes back both the chosen
 * string and its wheel index. The commit button sends the five current strings in one GET request
 * and closes the screen once message 0 arrives. An empty string means an unknown value throughout
 * and is shown as the gray "我不清楚" text.
 */
package com.example.ahuang.fashion.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.BuyAssistantDataBean;
import com.example.ahuang.fashion.constants.ApiUrls;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.wheel.WheelPickerDialog2;
import com.example.ahuang.fashion.wheel.adapters.ArrayWheelAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

public class BuyAssistantActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The five tappable fields; each shows either the value with its unit or the gray placeholder
     * text.
     */
    private TextView weightView,heightView,bustView,waistView,hipView;
    private PrefsManager prefs;
    private String appVersion;
    private String token;
    private Gson gson;

    /**
     * Current value of each measurement as a plain number string without unit, or "" when unknown;
     * these exact strings are what submitBodyData puts in the URL.
     */
    private String weight = "", height = "", bust = "", waist = "", hip = "";
    /**
     * Wheel position each picker opens at, where position i means the value min + i of that
     * picker's range; e.g. weightIndex 25 opens the weight wheel on 30 + 25 = 55.
     */
    private int weightIndex, heightIndex, bustIndex, waistIndex, hipIndex;

    /**
     * Picker type codes captured by the wheel listener so one listener class can route a result to
     * the right field and value.
     */
    private static final int WEIGHT_TYPE = 0;
    private static final int HEIGHT_TYPE = 1;
    private static final int BUST_TYPE = 2;
    private static final int WAIST_TYPE = 3;
    private static final int HIP_TYPE = 4;

    /**
     * Unit suffixes appended to the display text and passed to the picker as its single unit
     * column; the stored value strings never include them.
     */
    private static String CM_UNIT = "CM";
    private static String KG_UNIT = "KG";

    /**
     * initData must run before loadBuyAssistantData because the request URL is built from
     * appVersion and token, and initViews must run first so the views exist when the reply is
     * shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_assistant);
        initViews();
        initData();

        loadBuyAssistantData();
    }

    /**
     * Every field and the commit button route to this activity's onClick, which switches on the
     * view id; the back layout finishes the screen.
     */
    private void initViews() {
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.ll_withdraw);
        backLayout.setOnClickListener(this);
        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText("购衣助手");

        weightView = (TextView) findViewById(R.id.buy_assistant_weight_tv);
        heightView = (TextView) findViewById(R.id.buy_assistant_height_tv);
        bustView = (TextView) findViewById(R.id.buy_assistant_xiongwei_tv);
        waistView = (TextView) findViewById(R.id.buy_assistant_yaowei_tv);
        hipView = (TextView) findViewById(R.id.buy_assistant_tunwei_tv);
        Button commitBtn = (Button) findViewById(R.id.buy_assistant_commit_btn);

        weightView.setOnClickListener(this);
        heightView.setOnClickListener(this);
        bustView.setOnClickListener(this);
        waistView.setOnClickListener(this);
        hipView.setOnClickListener(this);
        commitBtn.setOnClickListener(this);
    }

    /**
     * Caches the preference token and the app version that both request URLs are built from.
     */
    private void initData() {
        prefs = PrefsManager.getInstance(this);
        appVersion = AppUtils.getAppVersion(this);
        token = prefs.getString2("token");
        gson = new Gson();
    }

    /**
     * Turns the server's stored measurements into the five value strings, their wheel indexes and
     * the field texts. A null value becomes "" with a default index; a value that is not an
     * integer keeps its string but falls back to the same default. The defaults 20, 35, 55, 35 and
     * 60 open the wheels on 50 kg, 165 cm, 85 cm, 65 cm and 90 cm. Example: weight "55" gives
     * index 55 - 30 = 25.
     */
    private void showBodyData(BuyAssistantDataBean bean) {
        if (bean.getData().getWeight() == null) {
            weightIndex = 20;
            weight = "";
        } else {
            weight = bean.getData().getWeight();
            try {
                // The offset 30 equals the weight picker's minimum in onClick, so the index points
                // back at the same number on the wheel.
                weightIndex = Integer.parseInt(weight) - 30;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                weightIndex = 20;
            }
        }

        if (bean.getData().getHeights() == null) {
            heightIndex = 35;
            height = "";
        } else {
            height = bean.getData().getHeights();
            try {
                // Height's wheel starts at 130, hence the larger offset; "170" gives index 40.
                heightIndex = Integer.parseInt(height) - 130;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                heightIndex = 35;
            }
        }

        if (bean.getData().getBust() == null) {
            bustIndex = 55;
            bust = "";
        } else {
            bust = bean.getData().getBust();
            try {
                bustIndex = Integer.parseInt(bust) - 30;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                bustIndex = 55;
            }
        }

        if (bean.getData().getWaist() == null) {
            waistIndex = 35;
            waist = "";
        } else {
            waist = bean.getData().getWaist();
            try {
                waistIndex = Integer.parseInt(waist) - 30;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                waistIndex = 35;
            }
        }

        if (bean.getData().getHipline() == null) {
            hipIndex = 60;
            hip = "";
        } else {
            hip = bean.getData().getHipline();
            try {
                hipIndex = Integer.parseInt(hip) - 30;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                hipIndex = 60;
            }
        }

        // The display pass runs after all parsing, so a value that failed to parse is still shown
        // as received while its wheel opens at the default.
        if (weight.equals("")) {
            weightView.setText("我不清楚");
            weightView.setTextColor(getResources().getColor(R.color.gray_text_color));
        } else {
            weightView.setText(weight + KG_UNIT);
            weightView.setTextColor(getResources().getColor(R.color.black));
        }

        if (height.equals("")) {
            heightView.setText("我不清楚");
            heightView.setTextColor(getResources().getColor(R.color.gray_text_color));
        } else {
            heightView.setText(height + CM_UNIT);
            heightView.setTextColor(getResources().getColor(R.color.black));
        }

        if (bust.equals("")) {
            bustView.setText("我不清楚");
            bustView.setTextColor(getResources().getColor(R.color.gray_text_color));
        } else {
            bustView.setText(bust + CM_UNIT);
            bustView.setTextColor(getResources().getColor(R.color.black));
        }

        if (waist.equals("")) {
            waistView.setText("我不清楚");
            waistView.setTextColor(getResources().getColor(R.color.gray_text_color));
        } else {
            waistView.setText(waist + CM_UNIT);
            waistView.setTextColor(getResources().getColor(R.color.black));
        }

        if (hip.equals("")) {
            hipView.setText("我不清楚");
            hipView.setTextColor(getResources().getColor(R.color.gray_text_color));
        } else {
            hipView.setText(hip + CM_UNIT);
            hipView.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * Created on the thread that constructs the activity, so HTTP callbacks hand their results
     * here before touching views. Message 0 means the save was accepted; message 1 carries a
     * parsed BuyAssistantDataBean in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    AppUtils.showToast(BuyAssistantActivity.this, "保存成功");
                    finish();
                    break;
                case 1:
                    BuyAssistantDataBean bean = (BuyAssistantDataBean) msg.obj;
                    showBodyData(bean);
                    break;

            }
        }
    };

    @Override
    public void onClick(View v) {
        // Each field opens a picker over its own integer range, inclusive at both ends, starting
        // at that field's remembered index.
        switch (v.getId()) {
            case R.id.buy_assistant_weight_tv:
                // Weight 30–100 kg gives 71 wheel entries, positions 0 to 70.
                showWheelPicker(WEIGHT_TYPE, 30, 100, KG_UNIT, weightIndex);
                break;
            case R.id.buy_assistant_height_tv:
                showWheelPicker(HEIGHT_TYPE, 130, 200, CM_UNIT, heightIndex);
                break;
            case R.id.buy_assistant_xiongwei_tv:
                showWheelPicker(BUST_TYPE, 30, 120, CM_UNIT, bustIndex);
                break;
            case R.id.buy_assistant_yaowei_tv:
                showWheelPicker(WAIST_TYPE, 30, 120, CM_UNIT, waistIndex);
                break;
            case R.id.buy_assistant_tunwei_tv:
                showWheelPicker(HIP_TYPE, 30, 120, CM_UNIT, hipIndex);
                break;
            case R.id.buy_assistant_commit_btn:
                // Unknown fields are submitted as empty parameters, not left out of the URL.
                submitBodyData(weight, height, bust, waist, hip);
                break;
            case R.id.ll_withdraw:
                finish();
                break;
        }
    }

    /**
     * Builds the numbers min..max as strings, wraps them in an adapter and shows
     * WheelPickerDialog2 at defaultPosition. The listener closes over type and items, so a
     * selected position maps straight back to items.get(position) and is stored together with the
     * index for the next opening.
     */
    private void showWheelPicker(final int type, int min, int max, String unit, int defaultPosition) {
        final ArrayList<String> items = new ArrayList<>();
        // The bound max + 1 makes max itself selectable; for 130..200 that is 71 items.
        for (int i = min; i < max + 1; i++) {
            items.add(String.valueOf(i));
        }

        ArrayList<String> units = new ArrayList<>();
        units.add(unit);

        // The adapter reads from the same items list the listener uses, so the displayed text and
        // the stored value agree for every position.
        ArrayWheelAdapter arrayWheelAdapter = new ArrayWheelAdapter(this, R.layout.wheel_text) {
            @Override
            public int getItemsCount() {
                return items.size();
            }

            @Override
            protected CharSequence getItemText(int index) {
                return items.get(index);
            }
        };

        WheelPickerDialog2.OnWheelListener listener = new WheelPickerDialog2.OnWheelListener() {

            @Override
            public void onItemSelected(ArrayWheelAdapter adapter, int position) {
                LogUtils.debug("position : " + position);
                switch (type) {
                    case WEIGHT_TYPE:
                        // The index is saved so reopening this picker lands on the choice just
                        // made.
                        weightIndex = position;
                        weight = items.get(position);
                        weightView.setText(weight + KG_UNIT);
                        weightView.setTextColor(getResources().getColor(R.color.black));
                        break;
                    case HEIGHT_TYPE:
                        heightIndex = position;
                        height = items.get(position);
                        heightView.setText(height + CM_UNIT);
                        heightView.setTextColor(getResources().getColor(R.color.black));
                        break;
                    case BUST_TYPE:
                        bustIndex = position;
                        bust = items.get(position);
                        bustView.setText(bust + CM_UNIT);
                        bustView.setTextColor(getResources().getColor(R.color.black));
                        break;
                    case WAIST_TYPE:
                        waistIndex = position;
                        waist = items.get(position);
                        waistView.setText(waist + CM_UNIT);
                        waistView.setTextColor(getResources().getColor(R.color.black));
                        break;
                    case HIP_TYPE:
                        hipIndex = position;
                        hip = items.get(position);
                        hipView.setText(hip + CM_UNIT);
                        hipView.setTextColor(getResources().getColor(R.color.black));
                        break;
                }
            }

            // Cancel marks the measurement unknown: the value becomes "" so it is submitted empty,
            // and the field shows the gray placeholder. The index is left as it was, so the wheel
            // still reopens at the last position.
            @Override
            public void onCancel() {
                switch (type) {
                    case WEIGHT_TYPE:
                        weight = "";
                        weightView.setText("我不清楚");
                        weightView.setTextColor(getResources().getColor(R.color.gray_text_color));
                        break;
                    case HEIGHT_TYPE:
                        height = "";
                        heightView.setText("我不清楚");
                        heightView.setTextColor(getResources().getColor(R.color.gray_text_color));
                        break;
                    case BUST_TYPE:
                        bust = "";
                        bustView.setText("我不清楚");
                        bustView.setTextColor(getResources().getColor(R.color.gray_text_color));
                        break;
                    case WAIST_TYPE:
                        waist = "";
                        waistView.setText("我不清楚");
                        waistView.setTextColor(getResources().getColor(R.color.gray_text_color));
                        break;
                    case HIP_TYPE:
                        hip = "";
                        hipView.setText("我不清楚");
                        hipView.setTextColor(getResources().getColor(R.color.gray_text_color));
                        break;
                }
            }
        };

        // units holds the single unit string shown beside the number column.
        WheelPickerDialog2 wheelPickerDialog2 = new WheelPickerDialog2(this, arrayWheelAdapter, listener, items, units, defaultPosition);
        wheelPickerDialog2.show();
    }


    /**
     * Fetches the stored measurements. Only a reply that parses reaches the screen, via message 1;
     * a failure or parse error leaves the fields untouched and the indexes at their initial 0
     * until a picker is used.
     */
    private void loadBuyAssistantData() {
        String getBodyDataURL = ApiUrls.BUY_ASSISTANT_URL + "1" + ApiUrls.APP_VERSION_PARAM +
                appVersion + ApiUrls.TOKEN_PARAM + token;
        HttpUtils.getInstance(BuyAssistantActivity.this).get(getBodyDataURL, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                //解析response
                Gson gson = new Gson();
                try {
                    // The bean goes to the handler as msg.obj; showBodyData reads getData() from
                    // it.
                    BuyAssistantDataBean bodyBean = gson.fromJson(response, BuyAssistantDataBean.class);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = bodyBean;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart(String response) {

            }

            @Override
            public void onFailure(String response) {

            }
        });
    }

    /**
     * 提交身体数据到服务器
     */
    private void submitBodyData(String weight, String height, String bust, String waist, String hip) {
        // The token follows SUBMIT_BODY_URL directly, then each ApiUrls parameter name is followed
        // by its raw value; e.g. weight "55" with unknown height yields WEIGHT_PARAM + "55" +
        // HEIGHT_PARAM + "" and so on.
        String bodyDataURL2 = ApiUrls.SUBMIT_BODY_URL +
                token +
                ApiUrls.SUBMIT_APP_VERSION_PARAM +
                appVersion +
                ApiUrls.WEIGHT_PARAM +
                weight +
                ApiUrls.HEIGHT_PARAM +
                height +
                ApiUrls.BUST_PARAM +
                bust +
                ApiUrls.WAIST_PARAM +
                waist +
                ApiUrls.HIP_PARAM +
                hip;
        HttpUtils.getInstance(BuyAssistantActivity.this).get(bodyDataURL2, new HttpUtils.HttpCallback() {

            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Success needs a "state" field equal to 0; any other state, a missing field
                    // or unparseable JSON is only logged and the screen stays open.
                    if (jsonObject.has("state")) {
                        int isResultOk = jsonObject.getInt("state");
                        if (isResultOk==0) {
                            handler.sendEmptyMessage(0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart(String response) {
            }

            @Override
            public void onFailure(String response) {
            }
        });
    }

}
