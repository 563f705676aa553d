/*
 * Collects an after-sale request for one order item and posts it as a form. On creation it reads
 * the order's ids and contact details from the launching intent, then sends three GET requests
 * whose parsed lists feed wheel pickers: service types with their reasons, pickup dates, and
 * exchange sizes. Picking a service type stores its list position in serviceType, and that value
 * later decides the validation rules, the endpoint and the form fields; position 1 also shows the
 * exchange size and delivery rows. Address rows open AddressManageActivity and copy its result
 * back into shared fields. Network callbacks reach the UI through messageHandler, which ends the
 * pull-to-refresh, shows toasts and closes the screen when the server returns state 0.
 */
package com.example.ahuang.fashion.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.ReturnGoodsBean;
import com.example.ahuang.fashion.bean.ReturnGoodsDateBean;
import com.example.ahuang.fashion.bean.ReturnGoodsSizeBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.view.PullToRefreshView;
import com.example.ahuang.fashion.wheel.WheelPickerDialog;
import com.example.ahuang.fashion.wheel.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONObject;

import com.google.gson.Gson;

//申请售后
public class ApplyAfterSaleActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener{

    private LinearLayout withdrawLayout;//收回编辑页
    private TextView titleView;
    private PullToRefreshView refreshView;
    private LinearLayout applyServerLayout;//申请服务
    private TextView serviceTypeView;
    private LinearLayout applyReasonLayout;//服务原因
    private TextView serviceReasonView;
    private LinearLayout exchangeSizeLayout;//选择尺码
    private TextView sizeTypeView;
    private LinearLayout applyTimeLayout;//上门服务时间
    private TextView serviceTimeView;
    private RelativeLayout listenLayout;//收货人信息
    private TextView nameView;
    private TextView phoneView;
    private TextView addressView;
    private LinearLayout exchangeListenLayout;//换货收货人信息
    private TextView exchangeNameView;
    private TextView exchangePhoneView;
    private TextView exchangeAddressView;
    private EditText remarkEdit;//备注输入框
    private TextView submitView;
    private PrefsManager userPrefs;

    private String userName = "";
    private String userPhone = "";
    private String userAddress = "";
    private String userAreaId = "";
    private String productId = "";
    private String appVersion = "";
    private String token = "";
    /**
     * Holds the position picked in the service-type wheel. 100 is neither 0 nor 1, the only values
     * onClick accepts, so submit and the reason picker are refused until a type is picked.
     */
    private int serviceType = 100;
    /**
     * Id of the reason picked in showReasonPicker, sent as returnsReasonId.
     */
    private String returnsReasonId = "";
    private String orderSn = "";
    private String orderItemId = "";
    private String quantity = "";
    /**
     * Server id of the chosen service-type entry, as text; serviceType holds its position instead.
     */
    private String returnsType = "";
    /**
     * Pickup date string chosen in showTimePicker. Submit checks the visible time text, not this
     * field.
     */
    private String claimGoodsTime = "";
    /**
     * Pickup contact fields start as the intent values in initIntentData and are replaced by a
     * REQUEST_CLAIM_ADDRESS result; both forms send them.
     */
    private String claimGoodsAreaId = "";
    private String claimGoodsAddress = "";
    private String claimGoodsShipper = "";
    private String claimGoodsPhone = "";
    /**
     * Delivery fields stay empty until serviceType becomes 1, which seeds them from the intent
     * values, or until a REQUEST_EXCHANGE_ADDRESS result fills them; only the exchange form sends
     * them.
     */
    private String exchangeAreaId = "";
    private String exchangeSpecs = "";
    private String exchangeProductId = "";
    private String exchangeAddress = "";
    private String exchangeShipper = "";
    private String exchangePhone = "";
    private String cachedText;
    /**
     * The submit callback writes resultMsg and applyState before it sends message 0, and
     * messageHandler reads them when it handles that message.
     */
    private String resultMsg = "";
    private int applyState;

    private int pageIndex = 0;

    /**
     * Request codes for AddressManageActivity; onActivityResult uses them to decide whether the
     * pickup fields or the delivery fields get the chosen address.
     */
    private static final int REQUEST_CLAIM_ADDRESS = 1;//申请收货地址
    private static final int REQUEST_EXCHANGE_ADDRESS = 2;//换货收货地址
    /**
     * Service types from loadCustomerInfo. Each entry's name becomes a wheel item and its children
     * are the reasons for that type; the list is null until that request parses.
     */
    private List<ReturnGoodsBean.DataBean> returnGoodsList;
    private List<ReturnGoodsBean.DataBean.ChildBean> childList;
    private ReturnGoodsDateBean claimDateBean;
    /**
     * Pickup date strings from loadClaimDates, shown as they are in the time wheel.
     */
    private List<String> claimDates;
    private ReturnGoodsSizeBean sizeBean;
    /**
     * Exchange sizes from loadSpecifications, each with a specification label and a product id.
     */
    private List<ReturnGoodsSizeBean.DataBean> sizeList;
    private ReturnGoodsBean customerBean = null;
    /**
     * Created as a field while the activity is constructed, so it is bound to the main thread's
     * looper and may touch views. Message 1 ends the header refresh. Message 0 shows the server's
     * msg and finishes only when applyState is 0. Messages 3 and 4 show fixed error toasts, and
     * other codes are ignored.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 1:
                    refreshView.onHeaderRefreshComplete();
                    break;
                case 0:
                    AppUtils.showToast(ApplyAfterSaleActivity.this, resultMsg);
                    if (applyState == 0) {
                        finish();
                    }
                    break;
                case 3:
                    AppUtils.showToast(ApplyAfterSaleActivity.this, "数据异常");
                    break;
                case 4:
                    AppUtils.showToast(ApplyAfterSaleActivity.this, "网络异常");
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_after_sale);
        // initViews runs first because initIntentData writes into the views it finds, and the
        // three loads build their URLs from the appVersion and token it reads.
        initViews();
        initIntentData();
        loadCustomerInfo();
        loadClaimDates();
        loadSpecifications();
    }

    private void initViews() {
        userPrefs = PrefsManager.getInstance(this);
        withdrawLayout = (LinearLayout) findViewById(R.id.ll_withdraw);
        withdrawLayout.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("申请售后");
        refreshView = (PullToRefreshView) findViewById(R.id.refresh);
        refreshView.setOnHeaderRefreshListener(this);
        applyServerLayout = (LinearLayout) findViewById(R.id.apply_server);
        applyServerLayout.setOnClickListener(this);
        serviceTypeView = (TextView) findViewById(R.id.service_type);
        applyReasonLayout = (LinearLayout) findViewById(R.id.apply_reason);
        applyReasonLayout.setOnClickListener(this);
        serviceReasonView = (TextView) findViewById(R.id.service_reason);
        exchangeSizeLayout = (LinearLayout) findViewById(R.id.exchange_size);
        exchangeSizeLayout.setOnClickListener(this);
        // The size row and the delivery-address row hidden below stay gone until the service-type
        // picker selects position 1.
        exchangeSizeLayout.setVisibility(View.GONE);
        sizeTypeView = (TextView) findViewById(R.id.size_type);
        applyTimeLayout = (LinearLayout) findViewById(R.id.apply_time);
        applyTimeLayout.setOnClickListener(this);
        serviceTimeView = (TextView) findViewById(R.id.service_time);
        listenLayout = (RelativeLayout) findViewById(R.id.rl_listen);
        listenLayout.setOnClickListener(this);
        nameView = (TextView) findViewById(R.id.name);
        phoneView = (TextView) findViewById(R.id.phone_number);
        addressView = (TextView) findViewById(R.id.address);
        exchangeListenLayout = (LinearLayout) findViewById(R.id.rl_listen_exchange);
        exchangeListenLayout.setVisibility(View.GONE);
        exchangeListenLayout.setOnClickListener(this);
        exchangeNameView = (TextView) findViewById(R.id.name_exchange);
        exchangePhoneView = (TextView) findViewById(R.id.phone_number_exchange);
        exchangeAddressView = (TextView) findViewById(R.id.address_exchange);
        remarkEdit = (EditText) findViewById(R.id.remark);
        submitView = (TextView) findViewById(R.id.subbmit);
        submitView.setOnClickListener(this);
        appVersion = AppUtils.getAppVersion(this);
        // The stored token goes into every request URL and into both submit forms.
        token = userPrefs.getString2("token");
    }
    /**
     * Copies the order's ids and contact details from the launching intent; a missing extra leaves
     * its field null. The userName, userPhone, userAddress and userAreaId values stay as the
     * order's defaults for seeding the exchange rows. The claimGoods fields start equal to them
     * and may later be replaced by an address pick.
     */
    private void initIntentData() {
        Intent intent = getIntent();
        userName = intent.getStringExtra("name");
        claimGoodsShipper = userName;
        userPhone = intent.getStringExtra("phone");
        claimGoodsPhone = userPhone;
        userAddress = intent.getStringExtra("address");
        claimGoodsAddress = userAddress;
        productId = intent.getStringExtra("productId");
        orderSn = intent.getStringExtra("sn");
        orderItemId = intent.getStringExtra("orderItemId");
        quantity = intent.getStringExtra("quantity");
        userAreaId = intent.getStringExtra("areaId");
        claimGoodsAreaId = userAreaId;
        nameView.setText(userName);
        phoneView.setText(userPhone);
        addressView.setText(userAddress);
    }

    /**
     * Fetches the service types and their reasons. A parse exception sends message 3, while
     * failure and error show nothing. returnGoodsList keeps its previous value, so the type picker
     * does nothing until one load has parsed.
     */
    private void loadCustomerInfo() {

        String url = "https://shop.example/b82/api/v2/user/findcustomer?appVersion="+ appVersion + "&token=" + token;

        HttpUtils.getInstance(this).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {

                Gson gson = new Gson();

                try {
                    // customerBean keeps the whole response, but the pickers use only its data
                    // list.
                    customerBean = gson.fromJson(result, ReturnGoodsBean.class);
                    returnGoodsList = customerBean.getData();

                } catch (Exception e) {
                    e.printStackTrace();
                    messageHandler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onError(String exception) {
            }
        });
    }

    /**
     * Fetches the dates offered for collecting the goods. A parse exception is only printed, and
     * no toast or message is sent.
     */
    private void  loadClaimDates() {

        String url = "https://shop.example/api/v5/member/returns/getClaimGoodsTime.jhtml?appVersion=" + appVersion
                + "&token=" + token;

        HttpUtils.getInstance(this).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {

                Gson gson = new Gson();

                try {
                    claimDateBean = gson.fromJson(result, ReturnGoodsDateBean.class);
                    claimDates = claimDateBean.getData();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onError(String exception) {
            }
        });
    }

    /**
     * Fetches the sizes offered for exchanging the product given by the intent's productId. Each
     * entry supplies the label shown in the wheel and the product id the exchange form sends.
     */
    private void  loadSpecifications() {

        String url = "https://shop.example/api/v5/member/returns/getSpecification.jhtml?productId=" + productId
                + "&appVersion=" + appVersion
                + "&token=" + token;

        HttpUtils.getInstance(this).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {

                Gson gson = new Gson();

                try {
                    sizeBean = gson.fromJson(result, ReturnGoodsSizeBean.class);
                    sizeList = sizeBean.getData();

                    // Only this request ends the header refresh. The spinner stops when the
                    // specifications request ends, whether or not it or the customer info and
                    // claim dates have loaded.
                    messageHandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    messageHandler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailure(String error) {
                messageHandler.sendEmptyMessage(1);
            }

            @Override
            public void onError(String exception) {
                messageHandler.sendEmptyMessage(1);
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.subbmit:
                if(serviceType == 0 || serviceType == 1){
                    if(serviceType == 0){

                        if(TextUtils.isEmpty(serviceReasonView.getText().toString()) ||
                           serviceTimeView.getText().toString().equals("选择时间")) {
                            AppUtils.showToast(this, "信息填写不完整");
                        }else {
                            submitApply();
                        }
                    }

                    else if(serviceType == 1){
                        if(TextUtils.isEmpty(serviceReasonView.getText().toString()) ||
                           serviceTimeView.getText().toString().equals("选择时间") ||
                           TextUtils.isEmpty(sizeTypeView.getText().toString())){
                            AppUtils.showToast(this, "信息填写不完整");

                        }else {
                            submitApply();
                        }
                    }
                }else {
                    AppUtils.showToast(this, "信息填写不完整");
                }
                break;
            case R.id.apply_server:
                // The dialog only opens here, and the type and reason texts are cleared at once,
                // before any pick. The later pick sets the new type name, and the empty reason
                // makes submit fail until a reason for the new type is picked.
                showServiceTypePicker();
                serviceTypeView.setText("");
                serviceReasonView.setText("");
                break;
            case R.id.apply_reason:
                // Reasons are looked up with serviceType as the list index, so a type must be
                // picked first.
                if(serviceType == 0 || serviceType == 1){
                    showReasonPicker();
                }else {
                    AppUtils.showToast(this, "请选择服务类型");
                }

                break;
            case R.id.exchange_size:
                showSizePicker();
                break;
            case R.id.apply_time:
                showTimePicker();
                break;
            case R.id.rl_listen:
                Intent intent = new Intent(this, AddressManageActivity.class);
                startActivityForResult(intent, REQUEST_CLAIM_ADDRESS);
                break;
            case R.id.rl_listen_exchange:
                Intent intentExchange = new Intent(this, AddressManageActivity.class);
                startActivityForResult(intentExchange, REQUEST_EXCHANGE_ADDRESS);
                break;
            case R.id.ll_withdraw:
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CLAIM_ADDRESS:
                    claimGoodsAreaId = data.getStringExtra("areaId");
                    nameView.setText(data.getStringExtra("name"));
                    phoneView.setText(data.getStringExtra("phone"));
                    addressView.setText(data.getStringExtra("address"));

                    claimGoodsAddress = data.getStringExtra("address");
                    claimGoodsShipper = data.getStringExtra("name");
                    claimGoodsPhone = data.getStringExtra("phone");
                    break;
                case REQUEST_EXCHANGE_ADDRESS:
                    exchangeAreaId = data.getStringExtra("areaId");
                    exchangeNameView.setText(data.getStringExtra("name"));
                    exchangePhoneView.setText(data.getStringExtra("phone"));
                    exchangeAddressView.setText(data.getStringExtra("address"));

                    exchangeAddress = data.getStringExtra("address");
                    exchangeShipper = data.getStringExtra("name");
                    exchangePhone = data.getStringExtra("phone");
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Lists the loaded service-type names in a wheel and returns at once while returnGoodsList is
     * null. The picked position doubles as serviceType: picking the entry at position 1 stores
     * that entry's server id in returnsType, sets serviceType to 1 and selects the exchange form.
     */
    private void showServiceTypePicker() {
        if (returnGoodsList == null) {
            return;
        }
        final List<String> items = new ArrayList<>();
        for (int i = 0; i < returnGoodsList.size(); i++){
            items.add(returnGoodsList.get(i).getName());
        }

        ArrayWheelAdapter adapter = new ArrayWheelAdapter(this, R.layout.wheel_text) {
            @Override
            public int getItemsCount() {
                return items.size();
            }

            @Override
            protected CharSequence getItem(int index) {
                return items.get(index);
            }
        };

        WheelPickerDialog dialog = new WheelPickerDialog(this, adapter,
                new WheelPickerDialog.OnPickListener() {
                    @Override
                    public void onPick(ArrayWheelAdapter adapter, int position) {
                        serviceTypeView.setText(items.get(position));

                        returnsType = returnGoodsList.get(position).getId() + "";
                        serviceType = position;

                        // Choosing exchange shows the size and delivery-address rows. It seeds the
                        // delivery name, phone, address and area id from the intent values.
                        if (serviceType == 1){
                            exchangeListenLayout.setVisibility(View.VISIBLE);
                            exchangeSizeLayout.setVisibility(View.VISIBLE);

                            exchangeNameView.setText(userName);
                            exchangePhoneView.setText(userPhone);
                            exchangeAddressView.setText(userAddress);

                            exchangeAddress = userAddress;
                            exchangeAreaId = userAreaId;
                            exchangeShipper = userName;
                            exchangePhone = userPhone;
                        }else {
                            // Any other position hides both exchange rows again. Values already in
                            // the exchange fields stay, but the return form does not send them.
                            exchangeListenLayout.setVisibility(View.GONE);
                            exchangeSizeLayout.setVisibility(View.GONE);
                        }
                    }
                });

        dialog.show();
    }

    private void showReasonPicker() {
        final List<String> items = new ArrayList<>();
        // serviceType is the position picked in the type wheel, so it indexes the same entry whose
        // name was shown. childList is kept in a field so onPick can map the picked position back
        // to a reason id.
        childList = returnGoodsList.get(serviceType).getChild();
        for (int i = 0; i < childList.size(); i++){
            items.add(childList.get(i).getName());
        }

        ArrayWheelAdapter adapter = new ArrayWheelAdapter(this, R.layout.wheel_text) {
            @Override
            public int getItemsCount() {
                return items.size();
            }

            @Override
            protected CharSequence getItem(int index) {
                return items.get(index);
            }
        };

        WheelPickerDialog dialog = new WheelPickerDialog(this, adapter,
                new WheelPickerDialog.OnPickListener() {
                    @Override
                    public void onPick(ArrayWheelAdapter adapter, int position) {
                        serviceReasonView.setText(items.get(position));

                        returnsReasonId = childList.get(position).getId() + "";
                    }
                });

        dialog.show();
    }
    /**
     * Lists each size's specification. A pick stores that same specification text and its product
     * id for the exchange form.
     */
    private void showSizePicker() {
        final List<String> items = new ArrayList<>();
        for (int i = 0; i < sizeList.size(); i++){
            items.add(sizeList.get(i).getSpecification());
        }

        ArrayWheelAdapter adapter = new ArrayWheelAdapter(this, R.layout.wheel_text) {
            @Override
            public int getItemsCount() {
                return items.size();
            }

            @Override
            protected CharSequence getItem(int index) {
                return items.get(index);
            }
        };

        WheelPickerDialog dialog = new WheelPickerDialog(this, adapter,
                new WheelPickerDialog.OnPickListener() {
                    @Override
                    public void onPick(ArrayWheelAdapter adapter, int position) {
                        sizeTypeView.setText(items.get(position));
                        exchangeSpecs = sizeList.get(position).getSpecification();
                        exchangeProductId = sizeList.get(position).getProductId() + "";
                    }
                });
        dialog.show();
    }

    /**
     * Copies the pickup dates into a wheel. The picked string is shown and is also sent unchanged
     * as claimGoodsTime.
     */
    private void showTimePicker() {
        final List<String> items = new ArrayList<>();
        for (int i = 0; i < claimDates.size(); i++){
            items.add(claimDates.get(i));
        }

        ArrayWheelAdapter adapter = new ArrayWheelAdapter(this, R.layout.wheel_text) {
            @Override
            public int getItemsCount() {
                return items.size();
            }

            @Override
            protected CharSequence getItem(int index) {
                return items.get(index);
            }
        };

        WheelPickerDialog dialog = new WheelPickerDialog(this, adapter,
                new WheelPickerDialog.OnPickListener() {
                    @Override
                    public void onPick(ArrayWheelAdapter adapter, int position) {
                        serviceTimeView.setText(items.get(position));

                        claimGoodsTime = items.get(position);
                    }
                });
        dialog.show();
    }

    /**
     * Runs only after onClick validation, so serviceType is 0 or 1 here and both switches set a
     * URL and a body. The return form carries the reason, order ids, quantity, type id, trimmed
     * remark and pickup contact. The exchange form adds the delivery area, address, shipper and
     * phone and the chosen specification and product id.
     */
    private void  submitApply() {
        String remarkStr = remarkEdit.getText().toString().trim();

        String url = "";
        switch (serviceType){
            case 0:
                url = "https://shop.example/api/v5/member/returns/doReturnsApply.jhtml";
                break;
            case 1:
                url = "https://shop.example/api/v5/member/returns/doApply.jhtml";
                break;
            default:
                break;
        }

        FormBody body = null;

        switch (serviceType) {
            case 0:
                body = new FormBody.Builder()
                        .add("returnsReasonId", returnsReasonId)
                        .add("token", token)
                        .add("orderSn", orderSn)
                        .add("orderItemId", orderItemId)
                        .add("quantity", quantity)
                        .add("returnsType", returnsType)
                        .add("memo", remarkStr)
                        .add("claimGoodsTime", claimGoodsTime)
                        .add("claimGoodsAreaId", claimGoodsAreaId)
                        .add("claimGoodsAddress", claimGoodsAddress)
                        .add("claimGoodsShipper", claimGoodsShipper)
                        .add("claimGoodsPhone", claimGoodsPhone)
                        .build();
                break;
            case 1:
                // These keys are the names the exchange endpoint reads, so each must stay exactly
                // as written.
                body = new FormBody.Builder()
                        .add("returnsReasonId", returnsReasonId)
                        .add("token", token)
                        .add("orderSn", orderSn)
                        .add("areaId", exchangeAreaId)
                        .add("orderItemId", orderItemId)
                        .add("quantity", quantity)
                        .add("returnsType", returnsType)
                        .add("memo", remarkStr)
                        .add("exchengSpecs", exchangeSpecs)
                        .add("exchengProductId", exchangeProductId)
                        .add("address", exchangeAddress)
                        .add("shipper", exchangeShipper)
                        .add("phone", exchangePhone)
                        .add("claimGoodsTime", claimGoodsTime)
                        .add("claimGoodsAreaId", claimGoodsAreaId)
                        .add("claimGoodsAddress", claimGoodsAddress)
                        .add("claimGoodsShipper", claimGoodsShipper)
                        .add("claimGoodsPhone", claimGoodsPhone)
                        .build();
                break;
            default:
                break;
        }

        HttpUtils.getInstance(this).post(url, body, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {

                new Gson();

                try {
                    // The reply is read as JSON with an int state and a string msg. With state 0
                    // the screen shows msg and closes; with state 1 it shows msg and keeps the
                    // form. A missing key throws and sends message 3 instead.
                    JSONObject jsonObject = new JSONObject(result);
                    applyState = jsonObject.getInt("state");
                    resultMsg = jsonObject.getString("msg");
                    messageHandler.sendEmptyMessage(0);

                } catch (Exception e) {
                    e.printStackTrace();
                    messageHandler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onFailure(String error) {
                // A failure shows the network toast (message 4), while an error shows the data
                // toast (message 3).
                messageHandler.sendEmptyMessage(4);
            }

            @Override
            public void onError(String exception) {
                messageHandler.sendEmptyMessage(3);
            }
        });
    }

    /**
     * Reloads all three lists. The requests run asynchronously, so load-more is turned back on as
     * soon as they start. The header itself is released later by message 1.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {

        pageIndex = 1;
        refreshView.setLoadMoreEnable(false);

        loadCustomerInfo();
        loadClaimDates();
        loadSpecifications();

        refreshView.setLoadMoreEnable(true);
    }
}
