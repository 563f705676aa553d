/*
 * Shows one shop order, lets the buyer pay it with Alipay or WeChat Pay, and opens a
 * customer-service chat about it. Each network call (order details, payment parameters, payment
 * result) posts an integer code to messageHandler, which does the view work on the main thread.
 * Payment data moves between steps through fields such as paymentSn, alipayParams and
 * payWechatData. The order loads on every onResume and again on pull-to-refresh. A payment runs
 * from the to_pay click to a parameter request, then the SDK call, then queryPaymentResult, whose
 * status picks a success, failure or processing screen, while chat registers the user, logs in and
 * then opens a session carrying the order summary.
 */
package com.example.ahuang.fashion.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.example.ahuang.fashion.MainActivity;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.easeui.EaseUserPrefs;
import com.example.ahuang.fashion.adapter.OrderItemAdapter;
import com.example.ahuang.fashion.bean.OrderDetailsBean;
import com.example.ahuang.fashion.bean.PayOrderBean;
import com.example.ahuang.fashion.bean.PayResultBean;
import com.example.ahuang.fashion.bean.PayWechatBean;
import com.example.ahuang.fashion.pay.AlipayResult;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.view.DialogUtil;
import com.example.ahuang.fashion.view.PullToRefreshView;
import com.google.gson.Gson;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.easeui.util.IntentBuilder;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity also serves as click listener for the back, pay and service views and as
 * header-refresh listener of the pull-to-refresh view.
 */
public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener {
    private LinearLayout withdrawLayout;
    private TextView titleView;
    private View headerView, footerView;
    private TextView orderNameView, phoneView, addressView, orderNumView, orderTimeView, orderStatusView, ordersStatusView,
            orderCloseTimeView, totalPriceView, benefitView, couponView, integrationView, expressView, orderTotalPriceView;
    private LinearLayout paymentLayout, serviceLayout;
    private TextView toPayView;
    private PullToRefreshView refreshView;
    private ListView listView;
    private OrderDetailsBean orderDetailsBean;
    /**
     * orderData, orderItems and address are replaced on each successful load and read by
     * bindOrderInfo, the item click handler and openChatSession.
     */
    private OrderDetailsBean.DataBean orderData;
    private List<OrderDetailsBean.DataBean.OrderItemListBean> orderItems;
    private OrderItemAdapter orderItemAdapter;
    /**
     * Starts empty and stays empty when the launching intent carries an order_from other than
     * "order".
     */
    private String orderId = "";
    private ProgressBar progressBar;
    private String paymentUrl = "";
    /**
     * Parsed replies of the two payment requests; a payment fills only the pair that matches the
     * order's payment plugin.
     */
    private PayOrderBean payOrderBean;
    private PayWechatBean payWechatBean;
    private PayOrderBean.DataBean payOrderData;
    private PayWechatBean.DataBean payWechatData;
    private OrderDetailsBean.DataBean.AddressBean address;
    private String alipayParams = "";
    IWXAPI wxApi;
    /**
     * Message code for the Alipay result; 11 lies outside the 0 to 8 codes the network callbacks
     * send, so the handler can tell them apart.
     */
    private final int payResultCode = 11;
    private String appVersion = "";
    private String token = "";
    private String orderFrom = "";
    /**
     * After initData, chatUserId holds the encoded user id; chatPassword is used for both
     * registration and login.
     */
    private String chatUserId = "", chatPassword = "CHAT_PASSWORD_PLACEHOLDER", defaultChatPassword = "DEFAULT_CHAT_PASSWORD_PLACEHOLDER";
    /**
     * State shared between payment steps: paymentSn is set by whichever payment request succeeded,
     * tradeStatusCode by the Alipay result or the WeChat errCode extra, paymentLogStatus by the
     * result query, and errorMessage by a failed result query for the toast of code 4.
     */
    private String tradeStatusCode = "", paymentSn = "", paymentLogStatus = "", errorMessage = "";
    /**
     * A pull-to-refresh sets this to 1, so the reload only rebinds header and footer (handler code
     * 3).
     */
    private int refreshMode = 0;
    private PrefsManager userPrefs;
    private String userName, avatar;
    private PayResultBean payResultBean;
    private PayResultBean.DataBean payResultData;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // wxApi must exist before initData calls registerApp. initViews must run before initData
        // because initData reads userPrefs, which initViews sets.
        wxApi = WXAPIFactory.createWXAPI(this, null);
        setContentView(R.layout.activity_order_details);
        initViews();
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent, so getIntent on the next line reads the errCode of
        // the WeChat answer rather than the launching intent.
        setIntent(intent);
        tradeStatusCode = getIntent().getStringExtra("errCode");
        // The WeChat path comes back here through WXPayEntryActivity, so this is where its payment
        // result is checked with the server.
        queryPaymentResult();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Mode 0 rebinds everything and builds a new adapter, so the order reloads whenever the
        // screen comes back, including after the payment result screens.
        loadOrderDetails(0);
    }

    private void initViews() {
        userPrefs=PrefsManager.getInstance(this);
        withdrawLayout = (LinearLayout) findViewById(R.id.ll_withdraw);
        withdrawLayout.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("订单详情");
        refreshView = (PullToRefreshView) findViewById(R.id.order_refresh);
        // Only the header refresh is used; load-more stays off.
        refreshView.setLoadMoreEnable(false);
        refreshView.setOnHeaderRefreshListener(this);
        headerView = getLayoutInflater().inflate(R.layout.header_activity_order_details, null);
        orderNameView = (TextView) headerView.findViewById(R.id.order_name);
        phoneView = (TextView) headerView.findViewById(R.id.order_phone_number);
        addressView = (TextView) headerView.findViewById(R.id.address);
        orderNumView = (TextView) headerView.findViewById(R.id.order_num);
        orderTimeView = (TextView) headerView.findViewById(R.id.order_time);
        orderStatusView = (TextView) headerView.findViewById(R.id.order_status);
        paymentLayout = (LinearLayout) headerView.findViewById(R.id.ll_to_payment);
        ordersStatusView = (TextView) headerView.findViewById(R.id.orders_status);
        toPayView = (TextView) headerView.findViewById(R.id.to_pay);
        toPayView.setOnClickListener(this);
        orderCloseTimeView = (TextView) headerView.findViewById(R.id.order_close_time);
        footerView = getLayoutInflater().inflate(R.layout.footer_activity_order_details, null);
        totalPriceView = (TextView) footerView.findViewById(R.id.total_price);
        benefitView = (TextView) footerView.findViewById(R.id.benefit);
        couponView = (TextView) footerView.findViewById(R.id.coupon);
        integrationView = (TextView) footerView.findViewById(R.id.integration);
        expressView = (TextView) footerView.findViewById(R.id.express);
        orderTotalPriceView = (TextView) footerView.findViewById(R.id.order_total_price);
        serviceLayout = (LinearLayout) footerView.findViewById(R.id.ll_service);
        serviceLayout.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.order_details_listView);
        // The header takes list position 0 and the footer the position after the last item; the
        // item click handler relies on this layout.
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
        listView.setDivider(null);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    private void initData() {
        Intent intent = getIntent();
        orderFrom = intent.getStringExtra("order_from");
        // An order_from of "order" takes the id from preferences; an absent or empty order_from
        // takes it from the "id" extra; any other value leaves orderId empty.
        if (!TextUtils.isEmpty(orderFrom)) {
            if (orderFrom.equals("order")) {
                orderId = PrefsManager.getInstance(OrderDetailsActivity.this).getString2("orderId");
            }
        } else {
            orderId = intent.getStringExtra("id");
        }
        orderItems = new ArrayList<>();
        // Registering the app id lets wxApi send pay requests; sendWechatRequest registers it
        // again before each send.
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        appVersion = AppUtils.getAppVersion(OrderDetailsActivity.this);
        token = userPrefs.getString2("token");
        chatUserId = userPrefs.getString2("userid");
        LogUtils.log(chatUserId);
        userName=userPrefs.getString2("userName");
        avatar=userPrefs.getString2("avater");
        // The encoded form is the chat account name used by contactService and loginChat.
        chatUserId = AppUtils.encodeUserId(chatUserId);
    }

    private void loadOrderDetails(final int mode) {
        // token and appVersion are set by initData. onResume runs after onCreate, so they are
        // present for the first load.
        String url = "https://shop.example/api/v5/member/order/view.jhtml?id=" + orderId + "&appVersion=" + appVersion + "&token=" + token;
        HttpUtils.getInstance(this).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                // Any exception while parsing or reading the getters, such as a null data block,
                // is reported as code 7 instead of escaping the callback.
                try {
                    orderDetailsBean = gson.fromJson(response, OrderDetailsBean.class);
                    orderData = orderDetailsBean.getData();
                    orderItems = orderData.getOrderItemList();
                    address = orderDetailsBean.getData().getAddress();
                    // Mode 0 asks for a full bind with a new adapter (code 0). Mode 1 only rebinds
                    // header and footer and ends the refresh animation (code 3). Other modes send
                    // nothing.
                    switch (mode) {
                        case 0:
                            messageHandler.sendEmptyMessage(0);
                            break;
                        case 1:
                            messageHandler.sendEmptyMessage(3);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    messageHandler.sendEmptyMessage(7);
                }
            }

            @Override
            public void onError(String error) {
                messageHandler.sendEmptyMessage(8);
            }

            @Override
            public void onFailure(String error) {
                messageHandler.sendEmptyMessage(7);
            }
        });
    }

    /**
     * Fills header and footer from the last loaded order. When the address is null nothing is
     * bound, not even the order number or the prices.
     */
    private void bindOrderInfo() {
        if (address != null) {
            orderNameView.setText(address.getConsignee());
            phoneView.setText(address.getPhone());
            addressView.setText(address.getFullName());
            orderNumView.setText("订单编号：" + orderData.getSn());
            orderTimeView.setText("订单时间：" + orderData.getOrderTime());
            // Expiry is checked before status, so an expired order shows the expired label and
            // hides the pay row whatever its status is.
            if (orderData.isHasExpired()) {
                orderCloseTimeView.setVisibility(View.GONE);
                paymentLayout.setVisibility(View.GONE);
                orderStatusView.setVisibility(View.VISIBLE);
                orderStatusView.setText("已过期");
            } else {
                // Only pendingPayment shows the payment row with the to_pay button and puts the
                // status text there; every other status shows its text in orderStatusView.
                if (orderData.getStatus().equals("pendingPayment")) {
                    orderStatusView.setVisibility(View.GONE);
                    paymentLayout.setVisibility(View.VISIBLE);
                    toPayView.setVisibility(View.VISIBLE);
                    ordersStatusView.setText(orderData.getStatusStr());
                } else {
                    orderStatusView.setVisibility(View.VISIBLE);
                    paymentLayout.setVisibility(View.GONE);
                    toPayView.setVisibility(View.GONE);
                    orderStatusView.setText(orderData.getStatusStr());
                }
            }
            // The total and the amount get a yuan sign. The promotion, coupon, points and fee
            // lines each get a leading minus sign.
            totalPriceView.setText("¥" + orderData.getPrice());
            benefitView.setText("-¥" + orderData.getPromotionDiscount());
            couponView.setText("-¥" + orderData.getCouponDiscount());
            integrationView.setText("-¥" + orderData.getExchangePointAmount());
            expressView.setText("-¥" + orderData.getFee());
            orderTotalPriceView.setText("¥" + orderData.getAmount());
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        refreshMode = 1;
        loadOrderDetails(refreshMode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_withdraw:
                // Same exit rule as the back key in dispatchKeyEvent. An order opened with
                // order_from "order" clears the saved orderId and returns to MainActivity, an
                // empty order_from just finishes, and any other value does nothing here.
                if (!TextUtils.isEmpty(orderFrom)) {
                    if (orderFrom.equals("order")) {
                        PrefsManager.getInstance(OrderDetailsActivity.this).saveString("orderId", "");
                        startActivity(new Intent(OrderDetailsActivity.this, MainActivity.class));
                        finish();
                    }
                } else {
                    finish();
                }
                break;
            case R.id.ll_service:
                contactService();
                break;
            case R.id.to_pay:
                // Handler codes 1, 4, 7 and 8 hide the spinner again, and code 2 hides it through
                // sendWechatRequest.
                progressBar.setVisibility(View.VISIBLE);
                // Needs orderDetailsBean to be loaded. The to_pay button is only made visible by
                // bindOrderInfo after a load.
                final String sn = orderDetailsBean.getData().getSn();
                final String amount = orderDetailsBean.getData().getAmount() + "";
                final String paymentType = orderDetailsBean.getData().getPaymentType();
                // 0: Alipay, 1: WeChat Pay, -1: unsupported
                int payType;
                // Maps the server's payment plugin id to a pay channel. Any other plugin gives -1,
                // which matches no case below, so no request is sent.
                switch (paymentType) {
                    case "wxpayPubPaymentPlugin":
                        payType = 1;
                        break;
                    case "alipayDirectPaymentPlugin":
                        payType = 0;
                        break;
                    default:
                        payType = -1;
                        break;
                }
                switch (payType) {
                    case 0:
                        // The Alipay request sends both sn and amount, while the WeChat request
                        // below sends only sn.
                        paymentUrl = "https://shop.example/api/v5/payment.jhtml?type=payment&token=" + token + "&paymentPluginId=alipayDirectPaymentPlugin"
                                + "&sn=" + sn + "&amount=" + amount + "&isAndroid=android";
                        HttpUtils.getInstance(this).get(paymentUrl, new HttpUtils.HttpCallback() {
                            @Override
                            public void onSuccess(String response) {
                                Gson gson = new Gson();
                                try {
                                    payOrderBean = gson.fromJson(response, PayOrderBean.class);
                                    payOrderData = payOrderBean.getData();
                                    paymentSn = payOrderData.getPaymentSn();
                                    // Builds the Alipay order string as key="value" pairs joined
                                    // by &, with every value wrapped in quotes and sign_type fixed
                                    // to RSA. The values are copied from the server reply
                                    // unchanged.
                                    alipayParams = "partner=\"" + payOrderData.getPartner() + "\""
                                            + "&seller_id=\"" + payOrderData.getSeller_id() + "\""
                                            + "&out_trade_no=\"" + payOrderData.getOut_trade_no() + "\""
                                            + "&subject=\"" + payOrderData.getSubject() + "\""
                                            + "&body=\"" + payOrderData.getBody() + "\""
                                            + "&total_fee=\"" + payOrderData.getTotal_fee() + "\""
                                            + "&notify_url=\"" + payOrderData.getNotify_url() + "\""
                                            + "&service=\"" + payOrderData.getService() + "\""
                                            + "&payment_type=\"" + payOrderData.getPayment_type() + "\""
                                            + "&_input_charset=\"" + payOrderData.getInput_charset() + "\""
                                            + "&it_b_pay=\"" + payOrderData.getItBPay() + "\""
                                            + "&sign=\"" + payOrderData.getSign() + "\"&sign_type=\"RSA\"";
                                    // Code 1 hides the spinner and starts payWithAlipay on a
                                    // worker thread.
                                    messageHandler.sendEmptyMessage(1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    messageHandler.sendEmptyMessage(7);
                                }
                            }

                            @Override
                            public void onError(String error) {
                                messageHandler.sendEmptyMessage(8);
                            }

                            @Override
                            public void onFailure(String error) {
                                messageHandler.sendEmptyMessage(7);
                            }
                        });
                        break;
                    case 1:
                        paymentUrl = "https://shop.example/api/v5/payment/weixinPayment.jhtml?sn=" + sn + "&token=" + token;
                        HttpUtils.getInstance(OrderDetailsActivity.this).get(paymentUrl, new HttpUtils.HttpCallback() {
                            @Override
                            public void onSuccess(String response) {
                                Gson gson = new Gson();
                                try {
                                    payWechatBean = gson.fromJson(response, PayWechatBean.class);
                                    payWechatData = payWechatBean.getData();
                                    // paymentSn is kept so queryPaymentResult can look up this
                                    // payment when WeChat returns through onNewIntent.
                                    paymentSn = payWechatData.getPaymentSn();
                                    messageHandler.sendEmptyMessage(2);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    messageHandler.sendEmptyMessage(7);
                                }
                            }

                            @Override
                            public void onError(String error) {
                                messageHandler.sendEmptyMessage(8);
                            }

                            @Override
                            public void onFailure(String error) {
                                messageHandler.sendEmptyMessage(7);
                            }
                        });
                        break;
                }
        }
    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. The raw result
     * string goes to the handler as payResultCode, where AlipayResult extracts the status.
     */
    private void payWithAlipay() {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(OrderDetailsActivity.this);
                String result = alipay.pay(alipayParams, true);
                Message msg = new Message();
                msg.what = payResultCode;
                msg.obj = result;
                messageHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void payWithWechat() {
        // Every field except packageValue and extData comes from the server's WeChat prepay reply.
        PayReq request = new PayReq();
        request.appId = payWechatData.getAppid();
        request.partnerId = payWechatData.getPartnerid();
        request.prepayId = payWechatData.getPrepayid();
        request.packageValue = "Sign=WXPay";
        request.nonceStr = payWechatData.getNoncestr();
        request.timeStamp = payWechatData.getTimestamp();
        request.sign = payWechatData.getSign();
        // WeChat hands extData back in its answer, so WXPayEntryActivity returns to this screen.
        request.extData = OrderDetailsActivity.class.getName();
        sendWechatRequest(request);
    }

    /**
     * Hides the spinner before sending because the WeChat app takes over. When sendReq returns
     * false, a dialog says WeChat is not installed, and its button only closes the dialog.
     */
    private void sendWechatRequest(PayReq payReq) {
        progressBar.setVisibility(View.GONE);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        boolean sendResult = wxApi.sendReq(payReq);
        if (!sendResult) {
            DialogUtil.showDialog(OrderDetailsActivity.this, "您未安装微信,请重新选择付款方式", false,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
        }
    }

    /**
     * Created as a field, so it binds to the looper of the thread that builds the activity, the
     * main thread. Each callback that posts here therefore gets its view work done there, whatever
     * thread HttpUtils calls back on.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Skipped while the activity is finishing, so no adapter is built for a
                    // closing screen.
                    if (!isFinishing()) {
                        bindOrderInfo();
                        orderItemAdapter = new OrderItemAdapter(OrderDetailsActivity.this, orderData);
                        listView.setAdapter(orderItemAdapter);
                        orderItemAdapter.setItems(orderItems);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent;
                                LogUtils.log(position + "");
                                // Position 0 is the header and orderItems.size()+1 is the footer.
                                // With 3 items, positions 1 to 3 map to indices 0 to 2 and open
                                // product details for that goods id, while positions 0 and 4 are
                                // ignored.
                                if (position != 0 && position != orderItems.size() + 1) {
                                    int goodsId = orderItems.get(position - 1).getProduct().getGoodsId();
                                    intent = new Intent(OrderDetailsActivity.this, SingleDetailsActivity.class);
                                    intent.putExtra("goods_id", goodsId + "");
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                    break;
                case payResultCode:
                    // Only the result status is taken from the Alipay string. It is sent as
                    // trade_status_code in the same server check the WeChat path runs from
                    // onNewIntent.
                    AlipayResult result = new AlipayResult((String) msg.obj);
                    tradeStatusCode = result.getResultStatus();
                    queryPaymentResult();
                    break;
                // Code 3 answers a pull-to-refresh: it rebinds and stops the refresh animation.
                case 3:
                    bindOrderInfo();
                    refreshView.onHeaderRefreshComplete();
                    break;
                case 4:
                    progressBar.setVisibility(View.GONE);
                    AppUtils.showToast(OrderDetailsActivity.this, errorMessage);
                    break;
                case 6:
                    // paymentLogStatus from the server picks the screen. "wait" has no statements
                    // of its own and falls through to the failure screen, and any other value
                    // opens nothing.
                    switch (paymentLogStatus) {
                        case "success":
                            if (!isFinishing()) {
                                Intent successIntent = new Intent(OrderDetailsActivity.this, PayOrderSuccessActivity.class);
                                startActivity(successIntent);
                            }
                            break;
                        case "wait":

                        case "failure":
                            if (!isFinishing()) {
                                Intent failureIntent = new Intent(OrderDetailsActivity.this, PayOrderFailActivity.class);
                                startActivity(failureIntent);
                            }
                            break;
                        case "processing":
                            if (!isFinishing()) {
                                Intent processingIntent = new Intent(OrderDetailsActivity.this, PayOrderProcessingActivity.class);
                                startActivity(processingIntent);
                            }
                            break;
                    }
                    break;
                case 1:
                    progressBar.setVisibility(View.GONE);
                    payWithAlipay();
                    break;
                case 2:
                    payWithWechat();
                    break;
                // 7 is the data-error path and 8 the network-error path. Both hide the spinner and
                // end any running refresh, so neither is left spinning.
                case 7:
                    progressBar.setVisibility(View.GONE);
                    refreshView.onHeaderRefreshComplete();
                    if (!isFinishing()) {
                        AppUtils.showToast(OrderDetailsActivity.this, "数据异常");
                    }
                    break;
                case 8:
                    progressBar.setVisibility(View.GONE);
                    refreshView.onHeaderRefreshComplete();
                    if (!isFinishing()) {
                        AppUtils.showToast(OrderDetailsActivity.this, "网络异常");
                    }
                    break;
            }
            super.handleMessage(msg);
        }

    };

    //监听返回键
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acts only on the first down event of the back key. The event is still passed to super
        // afterwards.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            if (!TextUtils.isEmpty(orderFrom)) {
                if (orderFrom.equals("order")) {
                    PrefsManager.getInstance(OrderDetailsActivity.this).saveString("orderId", "");
                    startActivity(new Intent(OrderDetailsActivity.this, MainActivity.class));
                    finish();
                }
            } else {
                finish();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    //联系客服
    public void contactService() {
        // Registration is attempted on every tap. The error code 203 for an existing account moves
        // on to login or straight to the session.
        if (!TextUtils.isEmpty(chatUserId) && !TextUtils.isEmpty(chatPassword)) {
            LogUtils.log("润here");
            ChatClient.getInstance().createAccount(chatUserId, chatPassword, new com.hyphenate.helpdesk.callback.Callback() {

                @Override
                public void onSuccess() {
                    Log.d("hbj", "register success");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loginChat();

                        }
                    });
                }

                @Override
                public void onProgress(int i, String s) {

                }

                @Override
                public void onError(final int code, String message) {
                    // Error handling moves to the UI thread before any toast is shown or login is
                    // started.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 2: network error, 203: user exists, 202: no registration permission, 205: illegal user name
                            if (code == 2) {
                                Toast.makeText(getApplicationContext(), "网络不可用", Toast.LENGTH_SHORT).show();
                            } else if (code == 203) {
                                LogUtils.log("用户已经存在");
                                // With a saved login the session opens at once; otherwise the app
                                // logs in first.
                                if (ChatClient.getInstance().isLoggedInBefore()) {
                                    openChatSession();
                                } else {
                                    loginChat();
                                }
                            } else if (code == 202) {
                                Toast.makeText(getApplicationContext(), "无开放注册权限", Toast.LENGTH_SHORT).show();
                            } else if (code == 205) {
                                Toast.makeText(getApplicationContext(), "用户名非法", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), "注册失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
        }
    }

    public void loginChat() {
        // A login error finishes the whole activity, not only the chat attempt.
        ChatClient.getInstance().login(chatUserId, chatPassword, new com.hyphenate.helpdesk.callback.Callback() {
            @Override
            public void onSuccess() {
                Log.d("hbj", "login success!");
                openChatSession();
            }

            @Override
            public void onError(int i, String s) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });

            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    /**
     * Posts to the UI thread itself because loginChat's success callback calls it directly. Needs
     * orderData to be loaded with at least one order item, since the name and image come from item
     * 0.
     */
    private void openChatSession() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle bundle=new Bundle();
                bundle.putString("status", orderData.getStatusStr());
                bundle.putString("order_sn","订单号:"+orderData.getSn());
                bundle.putString("name",orderData.getOrderItemList().get(0).getProduct().getName());
                bundle.putString("quantity",orderData.getQuantity()+"");
                bundle.putString("price",orderData.getPrice()+"");
                bundle.putString("img_url",orderData.getOrderItemList().get(0).getProduct().getImage());
                // The session targets ServiceOnLinesActivity with the customer-service account
                // from EaseUserPrefs and carries the order summary bundle.
                Intent intent = new IntentBuilder(OrderDetailsActivity.this)
                        .setTargetClass(ServiceOnLinesActivity.class)
                        .setServiceIMNumber(EaseUserPrefs.getInstance().getCustomerAccount())
                        .setBundle(bundle)
                        .build();
                startActivity(intent);
            }
        });

    }

    //请求支付结果
    private void queryPaymentResult() {
        // Called from the Alipay and WeChat paths. paymentSn comes from the payment request and
        // tradeStatusCode from the Alipay result or WeChat's errCode.
        String url = "https://shop.example/api/v5/payment/payment_result.jhtml?paymentSn=" + paymentSn
                + "&trade_status_code=" + tradeStatusCode + "&token=" + token + "&appVersion=" + appVersion;
        HttpUtils.getInstance(OrderDetailsActivity.this).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                try {
                    payResultBean = gson.fromJson(response, PayResultBean.class);
                    payResultData = payResultBean.getData();
                    paymentLogStatus = payResultData.getPaymentLogStatus();
                    messageHandler.sendEmptyMessage(6);
                } catch (Exception e) {
                    e.printStackTrace();
                    messageHandler.sendEmptyMessage(7);
                }
            }

            @Override
            public void onError(String error) {
                messageHandler.sendEmptyMessage(8);
            }

            @Override
            public void onFailure(String error) {
                errorMessage = error;
                messageHandler.sendEmptyMessage(4);
            }
        });
    }
}
