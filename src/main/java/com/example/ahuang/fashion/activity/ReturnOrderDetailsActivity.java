/*
 * Shows one after-sales exchange request, fetched by the id passed in the launching Intent, and
 * lets the user open a customer-service chat about it. onCreate wires the views and reads stored
 * credentials, then loadDetail fetches JSON, parses it into detailBean and detailData, and posts a
 * message to handler, which redraws through showDetail on the thread that created it. A pull on
 * the header repeats the load in mode 1, so the handler also ends the refresh animation. Tapping
 * the service row runs account creation, then login, then openServiceChat, which builds an order
 * card from detailData and only proceeds once a load has succeeded.
 */
package com.example.ahuang.fashion.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.easeui.EaseUserPrefs;
import com.example.ahuang.fashion.bean.ReturnOrderDetailBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.view.PullToRefreshView;
import com.google.gson.Gson;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.callback.Callback;
import com.hyphenate.helpdesk.easeui.util.IntentBuilder;

/**
 * One instance handles the back row, the service row and the header pull, so every callback below
 * reaches the same fields.
 */
public class ReturnOrderDetailsActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener {
    private LinearLayout withdrawLayout;
    private TextView applyServiceView;
    private TextView applySizeView;
    private TextView applyReasonView;
    private TextView applyTimeView;
    private TextView orderStatusView;
    private TextView nameView;
    private TextView phoneView;
    private TextView addressView;
    private LinearLayout exchangeAddressLayout;
    private TextView exchangeNameView;
    private TextView exchangePhoneView;
    private TextView exchangeAddressView;
    private ImageView clothImageView;
    private TextView clothNameView;
    private TextView currentPriceView;
    private TextView brandNameView;
    private TextView prePriceView;
    private TextView sizeView;
    private ImageView colorImageView;
    private PullToRefreshView refreshView;
    private LinearLayout serviceLayout;
    private PrefsManager prefs;
    private TextView titleView;
    private String appVersion = "";
    private String token = "";
    private String orderId = "";
    /**
     * 0 is the first load and 1 every load after a header pull; it is passed to loadDetail and
     * comes back as the handler message code. Nothing shown sets it back to 0.
     */
    private int loadMode = 0;
    /**
     * Both stay null until the first successful parse; they are written in the HTTP callback and
     * read by showDetail and openServiceChat.
     */
    private ReturnOrderDetailBean detailBean;
    private ReturnOrderDetailBean.DataBean detailData;

    /**
     * Holds the stored user id after AppUtils.formatUserId, used as the chat account name; when
     * empty, createChatAccount does nothing.
     */
    private String userId = "";
    private String userName;
    private String avatarUrl;
    /**
     * The same value is passed to createAccount and to login, so the account created here can be
     * logged into with it.
     */
    private String chatPassword = "<chat-password>";
    private String fallbackPassword = "<fallback-password>";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_order_details);
        // initViews has to come first because it assigns prefs, which initData reads; loadDetail
        // needs the orderId and token that initData fills in.
        initViews();
        initData();
        loadDetail(loadMode);
    }
    private void initViews() {
        prefs = PrefsManager.getInstance(this);
        withdrawLayout = (LinearLayout) findViewById(R.id.ll_withdraw);
        withdrawLayout.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("售后换货订单详情");

        refreshView = (PullToRefreshView) findViewById(R.id.refresh);
        refreshView.setOnHeaderRefreshListener(this);
        // Only the pull-down header is used; showDetail and onHeaderRefresh keep load-more off.
        refreshView.setLoadMoreEnable(false);

        applyServiceView = (TextView) findViewById(R.id.apply_service);
        applySizeView = (TextView) findViewById(R.id.apply_size);
        // Hidden until showDetail finds an exchange recipient name; the exchange address block
        // below follows the same rule.
        applySizeView.setVisibility(View.GONE);
        applyReasonView = (TextView) findViewById(R.id.apply_reason);
        applyTimeView = (TextView) findViewById(R.id.apply_time);
        orderStatusView = (TextView) findViewById(R.id.order_status);

        nameView = (TextView) findViewById(R.id.name);
        phoneView = (TextView) findViewById(R.id.phone_number);
        addressView = (TextView) findViewById(R.id.address);
        exchangeAddressLayout = (LinearLayout) findViewById(R.id.exchange_address);
        exchangeAddressLayout.setVisibility(View.GONE);
        exchangeNameView = (TextView) findViewById(R.id.name_exchange);
        exchangePhoneView = (TextView) findViewById(R.id.phone_number_exchange);
        exchangeAddressView = (TextView) findViewById(R.id.address_exchange);

        clothImageView = (ImageView) findViewById(R.id.img_cloth);
        clothNameView = (TextView) findViewById(R.id.cloth_name);

        currentPriceView = (TextView) findViewById(R.id.current_price);
        brandNameView = (TextView) findViewById(R.id.brand_name);
        prePriceView = (TextView) findViewById(R.id.pre_price);
        sizeView = (TextView) findViewById(R.id.size);
        colorImageView = (ImageView) findViewById(R.id.color);

        serviceLayout = (LinearLayout) findViewById(R.id.ll_service);
        serviceLayout.setOnClickListener(this);

        appVersion = AppUtils.getVersionName(this);
        token = prefs.getString("token");
    }

    private void initData() {
        // A missing "id" extra leaves orderId null, which string concatenation in loadDetail
        // writes into the query as the text "null".
        orderId = getIntent().getStringExtra("id");
        LogUtils.log(orderId);
        appVersion = AppUtils.getVersionName(this);
        token = prefs.getString("token");
        userId = prefs.getString("userid");
        LogUtils.log(userId);
        userName = prefs.getString("userName");
        avatarUrl = prefs.getString("avater");
        // The id is logged before formatting, so the log shows the raw stored value.
        userId = AppUtils.formatUserId(userId);
    }

    private void loadDetail(final int mode) {
        // The query carries order id, token and app version, joined by plain concatenation.
        String url = "https://shop.example/api/v5/member/customerService/view.jhtml?id=" + orderId +
                "&token=" + token + "&appVersion=" + appVersion;
        HttpUtils.getInstance(this).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String s) {
                Gson gson = new Gson();
                try {
                    // If parsing throws, or detailBean is null and getData fails, the exception is
                    // only printed and no message is posted, so the views keep what they last
                    // showed.
                    detailBean = gson.fromJson(s, ReturnOrderDetailBean.class);
                    detailData = detailBean.getData();
                    // Mode 0 posts code 0 and mode 1 posts code 1; any other mode parses the data
                    // but never redraws it.
                    switch (mode) {
                        case 0:
                            handler.sendEmptyMessage(0);
                            break;
                        case 1:
                            handler.sendEmptyMessage(1);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // An error reply also ends up here, since onError is not overridden.
            @Override
            public void onFailure(String s) {
                // Only a refresh load has a header animation running that must be stopped.
                if (mode == 1) {
                    refreshView.onHeaderRefreshComplete();
                }
                Toast.makeText(getApplicationContext(), "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Created during field initialization on the main thread, so handleMessage and showDetail run
     * there whatever thread the HTTP callback uses.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showDetail();
                    break;
                case 1:
                    // For a pull, the path is onHeaderRefresh sets loadMode to 1, loadDetail(1)
                    // succeeds and posts code 1, and this case stops the header before redrawing.
                    refreshView.onHeaderRefreshComplete();
                    showDetail();
                    refreshView.setLoadMoreEnable(false);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void showDetail() {
        // Any exception from a getter or a view call is caught here, so a bad field stops the
        // redraw partway without crashing.
        try {
            // Each value is written only when non-empty, so after a refresh an empty field keeps
            // the earlier text; reason is the exception and is reset to its bare label.
            if (detailData != null) {
                String server = detailData.getServer();
                if (!TextUtils.isEmpty(server)) {
                    applyServiceView.setText("申请服务：  " + server);
                }
                String reason = detailData.getReason();
                if (!TextUtils.isEmpty(reason)) {
                    applyReasonView.setText("申请原因：  " + reason);
                } else {
                    applyReasonView.setText("申请原因：");
                }
                String time = detailData.getTime();
                if (!TextUtils.isEmpty(time)) {
                    applyTimeView.setText("上门取货时间：  " + time);
                }
                String status = detailData.getStatus();
                if (!TextUtils.isEmpty(status)) {
                    orderStatusView.setText(status);
                }

                String userDoorName = detailData.getUserDoorName();
                if (!TextUtils.isEmpty(userDoorName)) {
                    nameView.setText(userDoorName);
                }
                String userDoorPhone = detailData.getUserDoorPhone();
                if (!TextUtils.isEmpty(userDoorPhone)) {
                    phoneView.setText(userDoorPhone);
                }
                String userDoorDestination = detailData.getUserDoorDestination();
                if (!TextUtils.isEmpty(userDoorDestination)) {
                    addressView.setText(userDoorDestination);
                }
                // Glide shows the placeholder drawable while the goods image loads.
                String goodsImage = detailData.getGoodsImage();
                if (!TextUtils.isEmpty(goodsImage)) {
                    Glide.with(getApplicationContext())
                            .load(goodsImage)
                            .placeholder(R.drawable.default_square_four)
                            .into(clothImageView);
                }
                String goodsName = detailData.getGoodsName();
                if (!TextUtils.isEmpty(goodsName)) {
                    clothNameView.setText(goodsName);
                }
                // Appending "" makes a string that is never empty, even "null" for a null object,
                // so the price line is always written; the same holds for prePrice below.
                String price = detailData.getCurrentPrice() + "";
                if (!TextUtils.isEmpty(price)) {
                    currentPriceView.setText("¥" + price);
                }
                String brandName = detailData.getBrandName();
                if (!TextUtils.isEmpty(brandName)) {
                    brandNameView.setText("品牌  " + brandName);
                }
                String prePrice = detailData.getPrePrice() + "";
                if (!TextUtils.isEmpty(prePrice)) {
                    prePriceView.setText("¥" + prePrice);
                    // setFlags replaces the paint's whole flag set with strike-through, marking
                    // the old price.
                    prePriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                }
                String goodsSize = detailData.getGoodsSize();
                if (!TextUtils.isEmpty(goodsSize)) {
                    sizeView.setText("尺码  " + goodsSize);
                }
                String goodsColorImage = detailData.getGoodsColorImage();
                if (!TextUtils.isEmpty(goodsColorImage)) {
                    Glide.with(getApplicationContext())
                            .load(goodsColorImage)
                            .into(colorImageView);
                }
                // This local shadows the userName field. A non-empty exchange recipient name is
                // what reveals the requested size and the exchange address; otherwise both are
                // hidden again.
                String userName = detailData.getUserName();
                if (!TextUtils.isEmpty(userName)) {
                    applySizeView.setVisibility(View.VISIBLE);
                    exchangeAddressLayout.setVisibility(View.VISIBLE);
                    String size = detailData.getSize();
                    if (!TextUtils.isEmpty(size)) {
                        applySizeView.setText("更换尺码：  " + size);
                    }
                    exchangeNameView.setText(userName);
                    String userPhone = detailData.getUserPhone();
                    if (!TextUtils.isEmpty(userPhone)) {
                        exchangePhoneView.setText(userPhone);
                    }
                    String userDestination = detailData.getUserDestination();
                    if (!TextUtils.isEmpty(userDestination)) {
                        exchangeAddressView.setText(userDestination);
                    }
                } else {
                    applySizeView.setVisibility(View.GONE);
                    exchangeAddressLayout.setVisibility(View.GONE);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The back row simply closes this screen.
            case R.id.ll_withdraw:
                finish();
                break;
            // The chat flow starts from account creation on every tap; an existing account is
            // handled in its error branch.
            case R.id.ll_service:
                // 开启客服聊天界面
                createChatAccount();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing when userId or chatPassword is empty. Success leads to loginChat; the error
     * branch may instead open the chat or log in when the account already exists.
     */
    public void createChatAccount() {
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(chatPassword)) {
            LogUtils.log("润here");
            ChatClient.getInstance().createAccount(userId, chatPassword, new Callback() {
                @Override
                public void onSuccess() {
                    // need called on main thread
                    Log.d("chat", "register success");
                    // Success hands loginChat to the UI thread rather than calling it from the
                    // callback's thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loginChat();
                        }
                    });
                }

                @Override
                public void onError(final int i, final String s) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Each listed code gets its own toast. 203 is the one path that
                            // continues: an existing session opens the chat, otherwise login runs
                            // first. Any other code shows a generic failure toast.
                            if (i == 2) {
                                Toast.makeText(getApplicationContext(), "网络不可用", Toast.LENGTH_SHORT).show();
                            } else if (i == 203) {
                                LogUtils.log("用户已经存在");
                                if (ChatClient.getInstance().isLoggedInBefore()) {
                                    openServiceChat();
                                } else {
                                    loginChat();
                                }
                            } else if (i == 202) {
                                Toast.makeText(getApplicationContext(), "无开放注册权限", Toast.LENGTH_SHORT).show();
                            } else if (i == 205) {
                                Toast.makeText(getApplicationContext(), "用户名非法", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), "注册失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }

                @Override
                public void onProgress(int i, String s) {

                }
            });
        }
    }

    public void loginChat() {
        // Uses the same userId and chatPassword as createChatAccount.
        ChatClient.getInstance().login(userId, chatPassword, new Callback() {
            @Override
            public void onSuccess() {
                Log.d("chat", "login success!");
                // Safe to call from the callback thread because openServiceChat posts its own work
                // to the UI thread.
                openServiceChat();
            }

            @Override
            public void onError(int i, String s) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed login closes the whole details screen rather than just showing
                        // a message.
                        finish();
                    }
                });
            }

            @Override
            public void onProgress(int i, String s) {
            }
        });
    }

    private void openServiceChat() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Guards taps that arrive before any load succeeded, since every bundle value
                // below is read from detailData.
                if (detailData == null) {
                    Toast.makeText(getApplicationContext(), "订单详情未加载", Toast.LENGTH_SHORT).show();
                    return;
                }
                Bundle bundle = new Bundle();
                // The bundle describes the order card shown in the chat screen: status label,
                // reason line, goods name, quantity, price and image URL.
                bundle.putString("status","申请退换货");
                if (!TextUtils.isEmpty(detailData.getReason())) {
                    bundle.putString("order_sn", "申请原因:" + detailData.getReason());
                } else {
                    // An empty reason is sent as a literal placeholder text so the card line is
                    // never blank.
                    bundle.putString("order_sn", "申请原因:(null)");
                }
                bundle.putString("name", detailData.getGoodsName());
                // Quantity is always sent as "1"; this screen has no count to read it from.
                bundle.putString("quantity", "1");
                // As in showDetail, the concatenated price is never empty, so the "null" branch is
                // not reached.
                if (!TextUtils.isEmpty(detailData.getCurrentPrice() + "")) {
                    bundle.putString("price", detailData.getCurrentPrice() + "");
                } else {
                    bundle.putString("price", "null");
                }
                bundle.putString("img_url", detailData.getGoodsImage());

                // The intent targets ServiceOnLinesActivity, addressed to the customer-service
                // account stored in EaseUserPrefs, with the order card attached.
                Intent intent = new IntentBuilder(ReturnOrderDetailsActivity.this)
                        .setTargetClass(ServiceOnLinesActivity.class)
                        .setServiceIMNumber(EaseUserPrefs.getInstance().getCustomerAccount())
                        .setBundle(bundle)
                        .build();
                startActivity(intent);
            }
        });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Switching to mode 1 makes the handler stop the header once data arrives; failure stops
        // it in onFailure instead.
        loadMode = 1;
        loadDetail(loadMode);
        // Kept off after each pull in case the refresh view turned load-more back on.
        refreshView.setLoadMoreEnable(false);
    }
}
