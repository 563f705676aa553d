/*
 * Runs the checkout-and-pay screen. It loads a checkout summary for the item ids in the launching
 * intent and shows the address, items, coupon, freight, shipping methods and payment types. The
 * user can offset the total with account balance and points; the screen then creates the order and
 * hands payment to Alipay or WeChat. Network callbacks mostly store parsed beans in fields and
 * post an integer code to messageHandler, which does the view work, so those fields are the state
 * the handler reads. Order creation must finish before requestPaymentSign, which reads
 * generateOrderData, and payment must start before queryPaymentResult, which needs paymentSn.
 */
package com.example.ahuang.fashion.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.adapter.PaymentOrderAdapter;
import com.example.ahuang.fashion.adapter.PaymentTypeAdapter;
import com.example.ahuang.fashion.adapter.ShippingMethodAdapter;
import com.example.ahuang.fashion.bean.GenerateOrderBean;
import com.example.ahuang.fashion.bean.PayOrderBean;
import com.example.ahuang.fashion.bean.PayResultBean;
import com.example.ahuang.fashion.bean.PayWechatBean;
import com.example.ahuang.fashion.bean.PaymentOrderBean;
import com.example.ahuang.fashion.pay.AlipayResult;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.view.DialogUtil;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONObject;

public class PaymentOrderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message code for the raw Alipay result string posted back from the payment thread. It must
     * stay distinct from the handler's other codes 0 to 8, or the result would be routed into the
     * wrong case.
     */
    private final int payResultCode = 11;
    private LinearLayout backButton; //返回按钮
    private TextView titleView; //标题
    /**
     * Inflated without a parent and added as the list header, so the address block scrolls
     * together with the item rows.
     */
    private View headerView; //收货地址
    private RelativeLayout addressLayout; //整个地址布局，有地址和无地址时显示
    private RelativeLayout haveAddressLayout; //有地址时布局
    private RelativeLayout noAddressLayout; //无地址时布局
    private TextView nameView; //收货人姓名
    private TextView phoneView; //收货人电话
    private TextView addressView; //收货地址
    private ListView orderListView; //商品列表
    /**
     * Footer views must be looked up through footerView, because the footer only joins the view
     * tree when the list adds it.
     */
    private View footerView; //订单摘要
    private LinearLayout couponLayout; //优惠券布局
    private TextView couponPriceView; //优惠券价钱
    private TextView freightDescView; //默认快递的提示信息
    private TextView postageView; //邮费
    private TextView totalView; //合计：¥价钱
    private ListView expressListView; //快递方式列表
    private TextView deductionText; //可积分抵扣金额
    private TextView accountBalanceView; //账户余额
    private TextView balanceView;
    private CheckBox balanceCheck; //账户余额的checkBox
    private TextView remainPriceView; //还需支付的价钱
    private CheckBox deductionCheck; //积分抵扣的checkBox
    /**
     * Its visibility also decides how the order is created. INVISIBLE means balance and points
     * cover the whole amount, so submitOrder omits paymentMethodId and sets payMode to 2. Any new
     * code that hides this layout changes that outcome.
     */
    private LinearLayout payTypeLayout;
    private ListView payTypeListView; //支付方式
    private TextView allPriceView; //支付订单(底部布局)，价钱
    private TextView balanceButton; //支付余额(底部布局)，按钮


    private RequestQueue requestQueue; //请求队列
    private PrefsManager prefsUtil;

    private static final int COUPON_REQUEST_CODE = 0x02;
    /**
     * Read from the launching intent's "ids" extra and sent unchanged to both the checkout and the
     * settlement endpoints.
     */
    private String orderIds = ""; //传入的多个id
    private List<PaymentOrderBean.DataBean.ItemListBean> itemList;
    private PaymentOrderAdapter orderItemAdapter;
    /**
     * Replaced by the server's list on checkout load and again on every settlement reload. The
     * shipping adapter's checkedMap is indexed by the same positions.
     */
    private List<PaymentOrderBean.DataBean.ShippingMethodDataBean> shippingMethodList;
    private ShippingMethodAdapter shippingMethodAdapter;
    private List<PaymentOrderBean.DataBean.PaymentPluginDataBean> paymentPluginDataList;
    private PaymentTypeAdapter paymentPluginAdapter;
    private int[] paymentIcons;
    /**
     * Holds the latest checkout or settlement response. reloadSettlement overwrites it, and
     * bindAddressAndPrices reads prices from whichever response arrived last.
     */
    private PaymentOrderBean paymentOrderBean;
    private int freight; //快递费用
    private String totalAmountText = ""; //合计价钱
    private String couponPrice = ""; //优惠券价钱
    private String couponCode = ""; //优惠券code


    //支付宝数据
    private String alipayOrderInfo = "";

    //生成订单返回数据
    private GenerateOrderBean generateOrderBean;
    /**
     * Set only when order creation returns state 0. requestPaymentSign reads its order sn, so a
     * payment request is only valid after submitOrder has stored it.
     */
    private GenerateOrderBean.DataBean generateOrderData;

    //支付宝支付订单(带签名)
    private PayOrderBean payOrderBean;
    /**
     * Its Alipay fields are joined into alipayOrderInfo, and its payment sn feeds the later result
     * query.
     */
    private PayOrderBean.DataBean payOrderData;

    //微信支付返回数据
    private PayWechatBean payWechatBean;
    /**
     * Its prepay fields are copied one to one into the WeChat PayReq by launchWechatPay.
     */
    private PayWechatBean.DataBean payWechatData;
    //微信支付, created in initData: the SDK needs the activity's context, which it has only then
    private IWXAPI wxApi;

    private PayResultBean payResultBean;
    private PayResultBean.DataBean payResultData;


    /**
     * The code uses 0 for Alipay, 1 for WeChat and 2 for an order fully covered by balance or
     * points. submitOrder sets 10010 when a payment method is still needed, which sends the
     * success callback down the message 1 path.
     */
    private int payMode = 10010;
    private String payAmountText = ""; //实际需支付的金额(字符串)
    /**
     * The server's total for the order. Every balance and points split below is computed against
     * it, and it is also shown at the bottom of the screen.
     */
    private int amount; //总支付金额

    private String appVersion = "";
    private String token = "";
    /**
     * An empty string means the source is not used; otherwise it holds the amount to take. The
     * checkbox listeners write these two fields, and submitOrder sends them as-is.
     */
    private String balanceText = ""; //需要抵扣的账户余额
    private String exchangePointText = ""; //需要抵扣的可积分抵扣金额

    private final static int ADDRESS_REQUEST_CODE = 0x01;
    private final static int ORDER_REQUEST_CODE = 0x01;
    private String errorMessage = "";
    private String unusedText;
    private String addressId = ""; //地址id

    /**
     * Passed to the coupon screen. cartItemIdsCopy holds the same server value and is the one sent
     * with order creation.
     */
    private String cartItemIds = ""; //购物车订单ids
    private String paymentMethodId = ""; //支付方式id
    private String cartItemIdsCopy = "";
    private String cartToken = "";
    /**
     * Returned by the payment sign request and sent to the result query. For WeChat it is also
     * saved in preferences under "wx_payment_sn".
     */
    private String paymentSn = ""; //支付sn
    /**
     * Comes from the Alipay result status, or from the "errCode" extra of a new intent. It is
     * forwarded to the result query without being interpreted here.
     */
    private String tradeStatusCode = ""; //支付返回的状态码
    /**
     * Set from the result query and switched on by message 6 to choose which result screen opens.
     */
    private String paymentLogStatus = "";
    private int balance; //总账户余额
    private int exchangePointAmount; //可积分抵扣金额
    private int spareCount;
    private int spareAmount;
    /**
     * Comes from the server response and is passed to the shipping adapter together with the
     * total.
     */
    private boolean isHongkong; //香港用户
    /**
     * Records isHongkong at the moment the user leaves for the address or coupon screen. Message 5
     * compares it with the refreshed flag.
     */
    private boolean returnedFromSelect;

    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. initViews creates prefsUtil, which initData uses to read the token,
        // and loadCheckoutData builds its URL from the version and token that initData sets.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_order);
        initViews();
        initData();
        loadCheckoutData();
    }

    private void initViews() {
        requestQueue = Volley.newRequestQueue(this);
        // Created here rather than in initData because initData already needs it for the token.
        prefsUtil = PrefsManager.getInstance(this);
        backButton = (LinearLayout) findViewById(R.id.ll_withdraw);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("支付订单");

        // The header's address layout is clickable and opens address selection through onClick.
        headerView = getLayoutInflater().inflate(R.layout.header_activity_payment_order, null);
        addressLayout = (RelativeLayout) headerView.findViewById(R.id.ll_address);
        haveAddressLayout = (RelativeLayout) headerView.findViewById(R.id.rl_have_address);
        noAddressLayout = (RelativeLayout) headerView.findViewById(R.id.rl_no_address);
        addressLayout.setOnClickListener(this);
        nameView = (TextView) headerView.findViewById(R.id.name);
        phoneView = (TextView) headerView.findViewById(R.id.phone_number);
        addressView = (TextView) headerView.findViewById(R.id.address);

        orderListView = (ListView) findViewById(R.id.listView);
        footerView = getLayoutInflater().inflate(R.layout.footer_activity_payment_order, null);
        couponLayout = (LinearLayout) footerView.findViewById(R.id.ll_coupon);
        couponLayout.setOnClickListener(this);
        couponPriceView = (TextView) footerView.findViewById(R.id.priceCoupon);
        // Stays hidden until a non-empty coupon code arrives from the server.
        couponPriceView.setVisibility(View.GONE);
        freightDescView = (TextView) footerView.findViewById(R.id.freight_desc);
        postageView = (TextView) footerView.findViewById(R.id.postage);
        totalView = (TextView) footerView.findViewById(R.id.total);
        expressListView = (ListView) footerView.findViewById(R.id.express_list);
        accountBalanceView = (TextView) footerView.findViewById(R.id.account_balance);
        balanceView = (TextView) footerView.findViewById(R.id.this_balance);
        remainPriceView = (TextView) footerView.findViewById(R.id.tv_remain_price);
        balanceCheck = (CheckBox) footerView.findViewById(R.id.check_account_balance);
        deductionText = (TextView) footerView.findViewById(R.id.tv_deduction);
        deductionCheck = (CheckBox) footerView.findViewById(R.id.check_deduction);
        payTypeLayout = (LinearLayout) footerView.findViewById(R.id.pay_type);
        payTypeListView = (ListView) footerView.findViewById(R.id.pay_type_list);
        allPriceView = (TextView) findViewById(R.id.all_price);
        balanceButton = (TextView) findViewById(R.id.tv_balance);
        balanceButton.setOnClickListener(this);

        // Header and footer are added here, while the item adapter is set later in message 0. On
        // older Android versions headers had to be added before setAdapter.
        orderListView.addHeaderView(headerView);
        orderListView.addFooterView(footerView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

    }


    private void initData() {
        Intent intent = getIntent();
        // May be null if the extra is missing. The value is concatenated into the request URLs
        // as-is.
        orderIds = intent.getStringExtra("ids");
        paymentPluginDataList = new ArrayList<>();
        itemList = new ArrayList<>();
        shippingMethodList = new ArrayList<>();
        paymentIcons = new int[]{R.drawable.alipay, R.drawable.wechat};
        // The WeChat API object needs this activity's context, and it is registered before any pay
        // request is sent.
        wxApi = WXAPIFactory.createWXAPI(this, null);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        appVersion = AppUtils.getAppVersion(this);
        // The stored login token, appended to every request this screen makes.
        token = prefsUtil.getString2("token");

        LogUtils.log("ids==" + orderIds);
    }

    private void loadCheckoutData() {
        // Query parameters are concatenated without encoding, so the ids and token go into the URL
        // exactly as stored.
        String url = "https://shop.example/api/v5/member/order/checkout_orders.jhtml?ids=" + orderIds + "&appVersion="
                + appVersion + "&token=" + token;
        HttpUtils.getInstance(this).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                try {
                    paymentOrderBean = gson.fromJson(result, PaymentOrderBean.class);
                    // State 0 is success: the lists and the region flag are copied into fields
                    // first, and only then is message 0 posted to bind them.
                    if (paymentOrderBean.getState() == 0) {
                        itemList = paymentOrderBean.getData().getItemList();
                        shippingMethodList = paymentOrderBean.getData().getShippingMethodData();
                        paymentPluginDataList = paymentOrderBean.getData().getPaymentPluginData();
                        isHongkong = paymentOrderBean.getData().isHongkong();
                        messageHandler.sendEmptyMessage(0);
                    } else {
                        // Any other state keeps the server's message for message 4 to show as a
                        // toast.
                        errorMessage = paymentOrderBean.getMsg();
                        messageHandler.sendEmptyMessage(4);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNetworkError(String error) {
                // Network failures post 8 and data failures post 7; the handler shows a fixed
                // toast for each.
                messageHandler.sendEmptyMessage(8);
            }

            @Override
            public void onDataError(String error) {
                messageHandler.sendEmptyMessage(7);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_withdraw:
                finish();
                break;
            case R.id.ll_address:
                // Remembers the region flag before leaving, so message 5 can tell whether the
                // reload changed it.
                returnedFromSelect = isHongkong;
                Intent in = new Intent(this, AddressManageActivity.class);
                // Passes the current address id, which is empty when no address is bound yet.
                in.putExtra("id", addressId); //传入地址id
                startActivityForResult(in, ADDRESS_REQUEST_CODE);
                break;
            case R.id.ll_coupon:
                returnedFromSelect = isHongkong;
                Intent intent = new Intent(this, UseCashCouponActivity.class);
                // Sends the cart item ids and the coupon code currently applied. The result comes
                // back through onActivityResult under COUPON_REQUEST_CODE.
                intent.putExtra("ids", cartItemIds);
                intent.putExtra("code", couponCode);
                startActivityForResult(intent, COUPON_REQUEST_CODE);
                break;
            case R.id.tv_balance:
                // The bottom button creates the order only after the address, shipping and payment
                // checks pass.
                if (validateOrderInput()) {
                    submitOrder();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 绑定订单数据
     */
    private void bindOrderData() {
        try {
            if (paymentOrderBean != null) {
                // Balance is stored before bindAddressAndPrices runs, because the checkbox
                // enabling and the deduction math there read it.
                balance = paymentOrderBean.getData().getBalance();
                accountBalanceView.setText("¥" + balance);
                cartItemIds = paymentOrderBean.getData().getCartItemIds();
                // Uses the first payment method's id. An empty list throws here, and the catch
                // below then skips the whole price binding.
                paymentMethodId = paymentOrderBean.getData().getPaymentMethodData().get(0).getId() + "";
                cartItemIdsCopy = paymentOrderBean.getData().getCartItemIds();
                cartToken = paymentOrderBean.getData().getCartToken(); //下订单时用到
                bindAddressAndPrices();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定地址和价格信息
     */
    private void bindAddressAndPrices() {
        PaymentOrderBean.DataBean.AddressBean addressBean = paymentOrderBean.getData().getAddress();
        // Whether an address exists is decided by the address string alone. When it is empty, the
        // no-address layout is shown instead.
        if (!TextUtils.isEmpty(addressBean.getAddress())) { //有地址
            haveAddressLayout.setVisibility(View.VISIBLE);
            noAddressLayout.setVisibility(View.GONE);
            nameView.setText(addressBean.getConsignee());
            phoneView.setText(addressBean.getPhone());
            addressView.setText(addressBean.getFullName());
        } else {
            haveAddressLayout.setVisibility(View.GONE);
            noAddressLayout.setVisibility(View.VISIBLE);
        }

        //地址id
        if (!TextUtils.isEmpty(paymentOrderBean.getData().getAddress().getAddress())) {
            addressId = paymentOrderBean.getData().getAddress().getId() + "";
        }

        //优惠券
        if (paymentOrderBean.getData().getCouponCode() != null) {
            // The price is stored even when the code is empty, but it is only displayed when a
            // code is present.
            couponPrice = paymentOrderBean.getData().getCouponCode().getPrice() + "";
            couponCode = paymentOrderBean.getData().getCouponCode().getCode();
            if (!TextUtils.isEmpty(couponCode)) {
                couponPriceView.setVisibility(View.VISIBLE);
                couponPriceView.setText("已减免:¥" + couponPrice);
            } else {
                couponPriceView.setVisibility(View.GONE);
                couponCode = "";
            }
        } else {
            couponPriceView.setVisibility(View.GONE);
            couponCode = "";
        }

        //默认快递的提示信息，邮费，合计价钱
        String desc = paymentOrderBean.getData().getFreightDesc();
        freightDescView.setText(desc);
        freight = paymentOrderBean.getData().getFreight();
        postageView.setText("¥" + freight); //邮费
        // The same amount fills the remaining-to-pay text and the total line. Message 0 later
        // parses the total line to get the number for the shipping adapter.
        amount = paymentOrderBean.getData().getAmount();
        remainPriceView.setText("¥" + amount);
        totalView.setText("合计：¥" + amount);

        //积分抵扣
        exchangePointAmount = paymentOrderBean.getData().getExchangePointAmount();
        deductionText.setText(exchangePointAmount + "");
        // A box is disabled when its source is zero, so nothing can be deducted from it.
        if (exchangePointAmount == 0) {
            deductionCheck.setEnabled(false);
        } else {
            deductionCheck.setEnabled(true);
        }
        // Disables the balance box when the balance is zero.
        if (balance == 0) {
            balanceCheck.setEnabled(false);
        } else {
            balanceCheck.setEnabled(true);
        }
        // Rebuilds both deduction strings from scratch on each tap, based on which of the four
        // amount ranges applies and the new state of both boxes. Calling bindAddressAndPrices
        // again replaces this listener with one that reads the same fields.
        deductionCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Points and balance each cover the whole amount. Checking points always moves the
                // full amount onto points and unchecks and disables balance. Unchecking points
                // with balance on leaves the full amount on balance and the payment types hidden.
                if (exchangePointAmount >= amount && balance >= amount) {
                    if (!balanceCheck.isChecked()) {
                        if (deductionCheck.isChecked()) {
                            payTypeLayout.setVisibility(View.INVISIBLE);
                            exchangePointText = amount + "";
                            balanceText = "";
                            balanceCheck.setChecked(false);
                            balanceCheck.setEnabled(false);
                        } else {
                            payTypeLayout.setVisibility(View.VISIBLE);
                            remainPriceView.setText("¥" + amount);
                            exchangePointText = "";
                            balanceText = "";
                            balanceCheck.setEnabled(true);
                        }
                    } else {
                        if (deductionCheck.isChecked()) {
                            payTypeLayout.setVisibility(View.INVISIBLE);
                            exchangePointText = amount + "";
                            balanceText = "";
                            balanceCheck.setChecked(false);
                            balanceCheck.setEnabled(false);
                        } else {
                            payTypeLayout.setVisibility(View.INVISIBLE);
                            exchangePointText = "";
                            balanceText = amount + "";
                            balanceCheck.setEnabled(true);
                        }
                    }
                } else if (exchangePointAmount >= amount && balance < amount) {
                    if (!balanceCheck.isChecked()) {
                        if (deductionCheck.isChecked()) {
                            payTypeLayout.setVisibility(View.INVISIBLE);
                            exchangePointText = amount + "";
                            balanceText = "";
                            balanceCheck.setChecked(false);
                            balanceCheck.setEnabled(false);
                        } else {
                            payTypeLayout.setVisibility(View.VISIBLE);
                            remainPriceView.setText("¥" + amount);
                            exchangePointText = "";
                            balanceText = "";
                            balanceCheck.setEnabled(true);
                        }
                    } else {
                        if (deductionCheck.isChecked()) {
                            payTypeLayout.setVisibility(View.INVISIBLE);
                            exchangePointText = amount + "";
                            balanceText = "";
                            balanceCheck.setChecked(false);
                            balanceCheck.setEnabled(false);
                        } else {
                            payTypeLayout.setVisibility(View.VISIBLE);
                            exchangePointText = "";
                            remainPriceView.setText("¥" + (amount - balance));
                            balanceText = balance + "";
                            balanceCheck.setEnabled(true);
                        }
                    }
                } else if (exchangePointAmount < amount && balance >= amount) {
                    if (!balanceCheck.isChecked()) {
                        if (deductionCheck.isChecked()) {
                            payTypeLayout.setVisibility(View.VISIBLE);
                            exchangePointText = exchangePointAmount + "";
                            remainPriceView.setText("¥" + (amount - exchangePointAmount));
                            balanceText = "";
                            balanceCheck.setEnabled(true);
                        } else {
                            payTypeLayout.setVisibility(View.VISIBLE);
                            remainPriceView.setText("¥" + amount);
                            exchangePointText = "";
                            balanceText = "";
                            balanceCheck.setEnabled(true);
                        }
                    } else {
                        if (deductionCheck.isChecked()) {
                            payTypeLayout.setVisibility(View.INVISIBLE);
                            exchangePointText = exchangePointAmount + "";
                            balanceText = (amount - exchangePointAmount) + "";
                        } else {
                            payTypeLayout.setVisibility(View.INVISIBLE);
                            balanceText = amount + "";
                            exchangePointText = "";
                        }
                    }
                } else if (exchangePointAmount < amount && balance < amount) {
                    // Neither source covers alone, but together they do, for example amount 100,
                    // points 40, balance 70. Both checked gives points 40 and balance 60, with
                    // payment types hidden. Points alone leave 60 to pay.
                    if (exchangePointAmount + balance >= amount) {
                        if (!balanceCheck.isChecked()) {
                            if (deductionCheck.isChecked()) {
                                payTypeLayout.setVisibility(View.VISIBLE);
                                exchangePointText = exchangePointAmount + "";
                                remainPriceView.setText("¥" + (amount - exchangePointAmount));
                                balanceText = "";
                            } else {
                                payTypeLayout.setVisibility(View.VISIBLE);
                                remainPriceView.setText("¥" + amount);
                                exchangePointText = "";
                                balanceText = "";
                            }
                        } else {
                            if (deductionCheck.isChecked()) {
                                payTypeLayout.setVisibility(View.INVISIBLE);
                                balanceText = (amount - exchangePointAmount) + "";
                                exchangePointText = exchangePointAmount + "";
                            } else {
                                payTypeLayout.setVisibility(View.VISIBLE);
                                // Balance alone in the example above leaves 100 minus 70, which is
                                // 30, for an external payment.
                                remainPriceView.setText("¥" + (amount - balance));
                                exchangePointText = "";
                                balanceText = balance + "";
                            }
                        }
                    } else { //账户余额和可积分抵扣金额之和仍然小于amount
                        if (!balanceCheck.isChecked()) {
                            if (deductionCheck.isChecked()) {
                                payTypeLayout.setVisibility(View.VISIBLE);
                                exchangePointText = exchangePointAmount + "";
                                remainPriceView.setText("¥" + (amount - exchangePointAmount));
                                balanceText = "";
                            } else {
                                payTypeLayout.setVisibility(View.VISIBLE);
                                remainPriceView.setText("¥" + amount);
                                exchangePointText = "";
                                balanceText = "";
                            }
                        } else {
                            if (deductionCheck.isChecked()) {
                                payTypeLayout.setVisibility(View.VISIBLE);
                                // Both sources are spent in full and the remainder still needs a
                                // payment method. For example, amount 100, balance 50 and points
                                // 30 leave 20.
                                remainPriceView.setText("¥" + (amount - balance - exchangePointAmount));
                                balanceText = balance + "";
                                exchangePointText = exchangePointAmount + "";
                            } else {
                                payTypeLayout.setVisibility(View.VISIBLE);
                                remainPriceView.setText("¥" + (amount - balance));
                                exchangePointText = "";
                                balanceText = balance + "";
                            }
                        }
                    }

                }
                if (!TextUtils.isEmpty(exchangePointText)) {
                    LogUtils.log("exchangePointAmount==" + exchangePointText);
                }
                if (!TextUtils.isEmpty(balanceText)) {
                    LogUtils.log("balance--" + balanceText);
                }
            }
        });
        // Mirrors the points listener for taps on the balance box. Each branch sets both strings
        // and the payment-type visibility from the new state of both boxes.
        balanceCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exchangePointAmount >= amount && balance >= amount) {
                    if (!deductionCheck.isChecked()) {
                        if (balanceCheck.isChecked()) {
                            payTypeLayout.setVisibility(View.INVISIBLE);
                            balanceText = amount + "";
                            exchangePointText = "";
                            balanceCheck.setEnabled(true);
                        } else {
                            payTypeLayout.setVisibility(View.VISIBLE);
                            remainPriceView.setText("¥" + amount);
                            exchangePointText = "";
                            balanceText = "";
                            balanceCheck.setEnabled(true);
                        }
                    } else {
                        // When points already cover the amount and are checked, a balance tap is
                        // undone: balance is unchecked and disabled, and the full amount stays on
                        // points.
                        if (balanceCheck.isChecked()) {
                            payTypeLayout.setVisibility(View.INVISIBLE);
                            balanceText = "";
                            exchangePointText = amount + "";
                            balanceCheck.setChecked(false);
                            balanceCheck.setEnabled(false);
                        } else {
                            payTypeLayout.setVisibility(View.INVISIBLE);
                            exchangePointText = amount + "";
                            balanceText = "";
                            balanceCheck.setChecked(false);
                            balanceCheck.setEnabled(false);
                        }
                    }
                } else if (exchangePointAmount >= amount && balance < amount) {
                    if (!deductionCheck.isChecked()) {
                        if (balanceCheck.isChecked()) {
                            payTypeLayout.setVisibility(View.VISIBLE);
                            remainPriceView.setText("¥" + (amount - balance));
                            balanceText = balance + "";
                            exchangePointText = "";
                            balanceCheck.setEnabled(true);
                        } else {
                            payTypeLayout.setVisibility(View.VISIBLE);
                            remainPriceView.setText("¥" + amount);
                            exchangePointText = "";
                            balanceText = "";
                            balanceCheck.setEnabled(true);
                        }
                    } else {
                        if (balanceCheck.isChecked()) {
                            payTypeLayout.setVisibility(View.INVISIBLE);
                            balanceText = "";
                            exchangePointText = amount + "";
                            balanceCheck.setChecked(false);
                            balanceCheck.setEnabled(false);
                        } else {
                            payTypeLayout.setVisibility(View.INVISIBLE);
                            exchangePointText = amount + "";
                            balanceText = "";
                            balanceCheck.setChecked(false);
                            balanceCheck.setEnabled(false);
                        }
                    }
                } else if (exchangePointAmount < amount && balance >= amount) {
                    // Balance covers alone. With points off, balance takes the whole amount and
                    // payment types are hidden. With points on, balance takes only the remainder,
                    // for example amount 100 and points 30 give balance 70.
                    if (!deductionCheck.isChecked()) {
                        if (balanceCheck.isChecked()) {
                            payTypeLayout.setVisibility(View.INVISIBLE);
                            balanceText = amount + "";
                            exchangePointText = "";
                        } else {
                            payTypeLayout.setVisibility(View.VISIBLE);
                            remainPriceView.setText("¥" + amount);
                            exchangePointText = "";
                            balanceText = "";
                        }
                    } else {
                        if (balanceCheck.isChecked()) {
                            payTypeLayout.setVisibility(View.INVISIBLE);
                            balanceText = (amount - exchangePointAmount) + "";
                            exchangePointText = exchangePointAmount + "";
                        } else {
                            payTypeLayout.setVisibility(View.VISIBLE);
                            remainPriceView.setText("¥" + (amount - exchangePointAmount));
                            exchangePointText = exchangePointAmount + "";
                            balanceText = "";
                        }
                    }
                } else if (exchangePointAmount < amount && balance < amount) {
                    if (exchangePointAmount + balance >= amount) { //积分抵扣和账户余额之和大于等于amount
                        if (!deductionCheck.isChecked()) {
                            if (balanceCheck.isChecked()) {
                                payTypeLayout.setVisibility(View.VISIBLE);
                                remainPriceView.setText("¥" + (amount - balance));
                                balanceText = balance + "";
                                exchangePointText = "";
                            } else {
                                payTypeLayout.setVisibility(View.VISIBLE);
                                remainPriceView.setText("¥" + amount);
                                exchangePointText = "";
                                balanceText = "";
                            }
                        } else {
                            if (balanceCheck.isChecked()) {
                                payTypeLayout.setVisibility(View.INVISIBLE);
                                // Points are applied first, so with amount 100, points 40 and
                                // balance 70 the balance string is 60, not 70.
                                balanceText = (amount - exchangePointAmount) + "";
                                exchangePointText = exchangePointAmount + "";
                            } else {
                                payTypeLayout.setVisibility(View.VISIBLE);
                                remainPriceView.setText("¥" + (amount - exchangePointAmount));
                                exchangePointText = exchangePointAmount + "";
                                balanceText = "";
                            }
                        }
                    } else { //积分抵扣和账户余额之和仍然小于amount
                        if (!deductionCheck.isChecked()) {
                            if (balanceCheck.isChecked()) {
                                payTypeLayout.setVisibility(View.VISIBLE);
                                remainPriceView.setText("¥" + (amount - balance));
                                balanceText = balance + "";
                                exchangePointText = "";
                            } else {
                                payTypeLayout.setVisibility(View.VISIBLE);
                                remainPriceView.setText("¥" + amount);
                                exchangePointText = "";
                                balanceText = "";
                            }
                        } else {
                            if (balanceCheck.isChecked()) {
                                payTypeLayout.setVisibility(View.VISIBLE);
                                // Both sources are spent in full, so the remainder is shown for
                                // external payment, for example 100 minus 50 minus 30 gives 20.
                                remainPriceView.setText("¥" + (amount - balance - exchangePointAmount));
                                balanceText = balance + "";
                                exchangePointText = exchangePointAmount + "";
                            } else {
                                payTypeLayout.setVisibility(View.VISIBLE);
                                remainPriceView.setText("¥" + (amount - exchangePointAmount));
                                exchangePointText = exchangePointAmount + "";
                                balanceText = "";
                            }
                        }
                    }
                }
                if (!TextUtils.isEmpty(balanceText)) {
                    LogUtils.log("balance==" + balanceText);
                }
                if (!TextUtils.isEmpty(exchangePointText)) {
                    LogUtils.log("exchangePointAmount--" + exchangePointText);
                }
            }
        });
        // The bottom price shows the full amount, not the remainder after deductions.
        allPriceView.setText("¥" + amount);
    }

    /**
     * Created on the main thread, so the no-argument Handler binds to its looper and all view work
     * below runs there. Codes: 0 checkout loaded, 1 order created, 2 Alipay info ready, 3 WeChat
     * info ready, 4 server message, 5 settlement reloaded, 6 payment status known, 7 data error, 8
     * network error, plus payResultCode for the Alipay return.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0: //获取数据之后绑定数据
                    // Skips binding when the activity is already finishing, because the response
                    // can arrive after the user has left.
                    if (!isFinishing()) {
                        // Must run first, because totalView only holds the amount after
                        // bindAddressAndPrices has set it.
                        bindOrderData();
                        orderListView.setAdapter(new PaymentOrderAdapter(PaymentOrderActivity.this, itemList));
                        totalAmountText = totalView.getText().toString().trim();
                        // Cuts everything up to and including the yuan sign, so "合计：¥120" becomes
                        // "120". That string is passed to the shipping adapter with the region
                        // flag.
                        totalAmountText = totalAmountText.substring(totalAmountText.indexOf("¥") + 1, totalAmountText.length());
                        shippingMethodAdapter = new ShippingMethodAdapter(PaymentOrderActivity.this, shippingMethodList, totalAmountText
                                , isHongkong);
                        expressListView.setAdapter(shippingMethodAdapter);
                        shippingMethodAdapter.updateDefaultSelection(totalAmountText, isHongkong);
                        paymentPluginAdapter = new PaymentTypeAdapter(PaymentOrderActivity.this, paymentPluginDataList);
                        payTypeListView.setAdapter(paymentPluginAdapter);
                        // Sets up the adapter's checkedStates, which requestPaymentSign and
                        // validateOrderInput later read by position.
                        paymentPluginAdapter.initCheckedStates();
                    }
                    break;
                case 1:  //请求支付，通过支付方式跳转到相应的支付界面
                    // Reached only when order creation succeeded and a payment method is still
                    // needed.
                    requestPaymentSign();
                    break;
                case 2:
                    // The progress bar shown by requestPaymentSign is hidden before the Alipay
                    // screen takes over.
                    progressBar.setVisibility(View.GONE);
                    launchAlipay();
                    break;
                case 3:
                    // By this point payWechatData has been stored by the sign request.
                    launchWechatPay();
                    break;
                case 4:
                    // Shows the server message stored in errorMessage by whichever request failed
                    // with a non-zero state.
                    progressBar.setVisibility(View.GONE);
                    AppUtils.showToast(PaymentOrderActivity.this, errorMessage);
                    break;
                case 5:
                    // The amount may have changed, so both deductions are cleared and payment
                    // types shown before prices are rebound. Otherwise old balance and points
                    // strings would be sent against the new total.
                    balanceCheck.setChecked(false);
                    deductionCheck.setChecked(false);
                    balanceText = "";
                    exchangePointText = "";
                    payTypeLayout.setVisibility(View.VISIBLE);
                    // Rebinds from the refreshed paymentOrderBean, which also reinstalls both
                    // checkbox listeners.
                    bindAddressAndPrices();
                    totalAmountText = totalView.getText().toString().trim();
                    totalAmountText = totalAmountText.substring(totalAmountText.indexOf("¥") + 1, totalAmountText.length());
                    // Hands the refreshed shipping list to the existing adapter instead of
                    // creating a new one.
                    shippingMethodAdapter.setShippingMethods(shippingMethodList, isHongkong);
                    // The default is reselected only when the region flag changed while the user
                    // was away. False before and Hong Kong now updates with true; true before and
                    // not Hong Kong now updates with false; an unchanged flag skips the update.
                    if (!returnedFromSelect && isHongkong) {
                        shippingMethodAdapter.updateDefaultSelection(totalAmountText, isHongkong);
                    } else if (returnedFromSelect && !isHongkong) {
                        shippingMethodAdapter.updateDefaultSelection(totalAmountText, false);
                    }
                    break;
                case 6: //查询支付结果
                    progressBar.setVisibility(View.GONE);
                    // Maps the server's payment log status to a result screen. "failure" and
                    // "wait" both open the fail screen, and any other value opens nothing.
                    switch (paymentLogStatus) {
                        case "success":
                            if (!isFinishing()) {
                                Intent success = new Intent(PaymentOrderActivity.this, PayOrderSuccessActivity.class);
                                startActivity(success);
                            }
                            break;
                        case "failure":
                            if (!isFinishing()) {
                                Intent failure = new Intent(PaymentOrderActivity.this, PayOrderFailActivity.class);
                                startActivity(failure);
                            }
                            break;
                        case "wait":
                            if (!isFinishing()) {
                                Intent wait = new Intent(PaymentOrderActivity.this, PayOrderFailActivity.class);
                                startActivity(wait);
                            }
                            break;
                        case "processing":
                            if (!isFinishing()) {
                                Intent processing = new Intent(PaymentOrderActivity.this, PayOrderProcessingActivity.class);
                                startActivity(processing);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 7:
                    AppUtils.showToast(PaymentOrderActivity.this, "数据异常");
                    break;
                case 8:
                    AppUtils.showToast(PaymentOrderActivity.this, "网络异常");
                    break;
                case payResultCode:
                    // AlipayResult parses the raw SDK string. Only its status code is kept and
                    // forwarded to the server query, which decides the outcome.
                    AlipayResult payResult = new AlipayResult((String) msg.obj);
                    tradeStatusCode = payResult.getResultStatus();
                    queryPaymentResult();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed so getIntent returns this new intent rather than the one that first
        // started the activity.
        setIntent(intent);
        // A relaunch carrying an "errCode" extra triggers the result query, using the paymentSn
        // from the earlier sign request.
        tradeStatusCode = getIntent().getStringExtra("errCode");
        queryPaymentResult();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void submitOrderViaVolley() {
        String id = paymentOrderBean.getData().getCartItemIds();
        String ct = paymentOrderBean.getData().getCartToken();
        String pm = paymentOrderBean.getData().getPaymentMethodData().get(0).getId() + "";
        String shippingMethodId = null;
        for (int i = 0; i < shippingMethodList.size(); i++) {
            if (Boolean.TRUE.equals(shippingMethodAdapter.checkedMap.get(i))) {
                shippingMethodId = shippingMethodList.get(i).getId() + "";
            }
        }
        String url = "";
        if (payTypeLayout.getVisibility() == View.INVISIBLE) { //不需要选择支付方式-余额抵扣
            url = "https://shop.example/api/v5/member/order/create.jhtml?cartItemIds=" + id + "&appVersion=" + appVersion + "&token="
                    + token + "&cartToken=" + ct + "&receiverId=" + addressId + "&shippingMethodId=" + shippingMethodId
                    + "&code=" + couponCode + "&balance=" + balanceText + "&exchangePointAmount=" + exchangePointText
                    + "&clientType=android";
            payMode = 2;
        } else {
            url = "https://shop.example/api/v5/member/order/create.jhtml?cartItemIds=" + id + "&appVersion=" + appVersion + "&token="
                    + token + "&cartToken=" + ct + "&receiverId=" + addressId + "&paymentMethodId=" + pm
                    + "&shippingMethodId=" + shippingMethodId
                    + "&code=" + couponCode + "&balance=" + balanceText + "&exchangePointAmount=" + exchangePointText
                    + "&clientType=android";
        }
        JsonObjectRequest volleyRequest = new JsonObjectRequest(url,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils.log(response.toString());
                Gson gson = new Gson();
                try {
                    generateOrderBean = gson.fromJson(response.toString(), GenerateOrderBean.class);
                    if (generateOrderBean.getState() == 0) {
                        generateOrderData = generateOrderBean.getData();
                        PrefsManager.getInstance(PaymentOrderActivity.this).saveString("orderId", "" + generateOrderData.getOrderId()); //保存订单号
                        if (payMode == 2) {
                            Intent intent = new Intent(PaymentOrderActivity.this, PayOrderSuccessActivity.class);
                            intent.putExtra("id", generateOrderBean.getData().getOrderId() + "");
                            startActivity(intent);
                            finish();
                        } else {
                            messageHandler.sendEmptyMessage(1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        requestQueue.add(volleyRequest);
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        // If several shipping entries are checked, the last one wins. If none is checked the id
        // stays null, but validateOrderInput runs first and rejects that case.
        String shippingMethodId = null;
        for (int i = 0; i < shippingMethodList.size(); i++) {
            if (Boolean.TRUE.equals(shippingMethodAdapter.checkedMap.get(i))) {
                shippingMethodId = shippingMethodList.get(i).getId() + "";
            }
        }
        FormBody formBody;
        // A hidden payment-type layout means deductions cover everything, so paymentMethodId is
        // left out and payMode 2 marks the order as paid on creation.
        if (payTypeLayout.getVisibility() == View.INVISIBLE) { //不需要选择支付方式
            LogUtils.log("run here");
            formBody = new FormBody.Builder().add("appVersion", appVersion).add("token", token).add("cartItemIds", cartItemIdsCopy)
                    .add("cartToken", cartToken).add("receiverId", addressId).add("shippingMethodId", shippingMethodId)
                    .add("code", couponCode).add("balance", balanceText).add("exchangePointAmount", exchangePointText)
                    .add("clientType", "android").build();
            payMode = 2;
        } else {
            formBody = new FormBody.Builder().add("appVersion", appVersion).add("token", token).add("cartItemIds", cartItemIdsCopy)
                    .add("cartToken", cartToken).add("receiverId", addressId).add("paymentMethodId", paymentMethodId)
                    .add("shippingMethodId", shippingMethodId).add("code", couponCode).add("balance", balanceText)
                    .add("exchangePointAmount", exchangePointText).add("clientType", "android").build();
            // Resets payMode so a value of 2 left from an earlier submit does not skip payment.
            payMode = 10010;
        }
        // Posts a form body, unlike the other calls here, so the deduction strings and ids are
        // form-encoded.
        HttpUtils.getInstance(this).post("https://shop.example/api/v5/member/order/create_orders.jhtml", formBody,
                new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                try {
                    generateOrderBean = gson.fromJson(result, GenerateOrderBean.class);
                    if (generateOrderBean.getState() == 0) {
                        generateOrderData = generateOrderBean.getData();
                        // The new order id is saved in preferences before any result screen opens.
                        PrefsManager.getInstance(PaymentOrderActivity.this).saveString("orderId", "" + generateOrderData.getOrderId()); //保存订单号
                        // An order fully paid by balance or points goes straight to the success
                        // screen with the order id, and this activity finishes.
                        if (payMode == 2) {
                            Intent intent = new Intent(PaymentOrderActivity.this, PayOrderSuccessActivity.class);
                            intent.putExtra("id", generateOrderBean.getData().getOrderId() + "");
                            startActivity(intent);
                            finish();
                        } else {
                            // Otherwise message 1 asks for payment parameters using
                            // generateOrderData, which has just been set.
                            messageHandler.sendEmptyMessage(1);
                        }
                    } else {
                        errorMessage = generateOrderBean.getMsg();
                        messageHandler.sendEmptyMessage(4);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    messageHandler.sendEmptyMessage(7);
                }
            }

            @Override
            public void onNetworkError(String error) {
                messageHandler.sendEmptyMessage(8);
            }

            @Override
            public void onDataError(String error) {
                messageHandler.sendEmptyMessage(7);
            }
        });
    }

    /**
     * 请求支付参数
     */
    private void requestPaymentSign() {
        // payMode is decided by the exact plugin display name of the last checked entry. An
        // unknown name sets 2, and then no payment request is sent.
        for (int i = 0; i < paymentPluginDataList.size(); i++) {
            if (paymentPluginAdapter.checkedStates.get(i)) {
                if (paymentPluginDataList.get(i).getPaymentPluginName().equals("支付宝")) {
                    payMode = 0;
                } else if (paymentPluginDataList.get(i).getPaymentPluginName().equals("微信支付")) {
                    payMode = 1;
                } else {
                    payMode = 2;
                }
            }
        }
        String checkOutUrl = "";
        switch (payMode) {
            case 0: //支付宝
                //支付金额
                payAmountText = remainPriceView.getText().toString();
                payAmountText = payAmountText.substring(payAmountText.indexOf("¥") + 1, payAmountText.length());

                // The order sn comes from the order creation response, which is why this method
                // runs only after message 1.
                String ordersn = generateOrderData.getOrderSn();
                checkOutUrl = "https://shop.example/api/v5/payment.jhtml?type=payment&token=" + token
                        + "&paymentPluginId=alipayDirectPaymentPlugin&sn=" + ordersn + "&amount=" + payAmountText
                        + "&isAndroid=android";
                break;

            case 1: //微信
                // The WeChat request sends only the order sn and token; the amount is not part of
                // the URL.
                checkOutUrl = "https://shop.example/api/v5/payment/weixinPayment.jhtml?sn=" + generateOrderData.getOrderSn()
                        + "&token=" + token;
                break;
            default:
                break;
        }
        switch (payMode) {
            case 0:
                HttpUtils.getInstance(this).get(checkOutUrl, new HttpUtils.HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        try {
                            payOrderBean = gson.fromJson(result, PayOrderBean.class);
                            payOrderData = payOrderBean.getData();
                            paymentSn = payOrderData.getPaymentSn();
                            // Builds the Alipay order string as key="value" pairs joined by "&",
                            // with sign_type fixed to RSA. Values are inserted as the server sent
                            // them, so the signature from the server must match them exactly.
                            alipayOrderInfo = "partner=" + "\"" + payOrderData.getPartner() + "\""
                                    + "&seller_id=" + "\"" + payOrderData.getSeller_id() + "\""
                                    + "&out_trade_no=" + "\"" + payOrderData.getOut_trade_no() + "\""
                                    + "&subject=" + "\"" + payOrderData.getSubject() + "\""
                                    + "&body=" + "\"" + payOrderData.getBody() + "\""
                                    + "&total_fee=" + "\"" + payOrderData.getTotal_fee() + "\""
                                    + "&notify_url=" + "\"" + payOrderData.getNotify_url() + "\""
                                    + "&service=" + "\"" + payOrderData.getService() + "\""
                                    + "&payment_type=" + "\"" + payOrderData.getPayment_type() + "\""
                                    + "&_input_charset=" + "\"" + payOrderData.getInput_charset() + "\""
                                    + "&it_b_pay=" + "\"" + payOrderData.getItBPay() + "\""
                                    + "&sign=" + "\"" + payOrderData.getSign() + "\""
                                    + "&sign_type=" + "\"" + "RSA" + "\"";
                            // Message 2 starts the SDK on a background thread once this string is
                            // stored.
                            messageHandler.sendEmptyMessage(2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNetworkError(String error) {
                        messageHandler.sendEmptyMessage(8);
                    }

                    @Override
                    public void onDataError(String error) {
                        messageHandler.sendEmptyMessage(7);
                    }
                });
                break;
            case 1:
                HttpUtils.getInstance(this).get(checkOutUrl, new HttpUtils.HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        try {
                            payWechatBean = gson.fromJson(result, PayWechatBean.class);
                            payWechatData = payWechatBean.getData();
                            paymentSn = payWechatData.getPaymentSn();
                            // Saving the sn in preferences keeps it available after this activity
                            // instance, for whatever later handles the WeChat return.
                            prefsUtil.saveString("wx_payment_sn", paymentSn);
                            messageHandler.sendEmptyMessage(3);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNetworkError(String error) {
                        messageHandler.sendEmptyMessage(8);
                    }

                    @Override
                    public void onDataError(String error) {
                        messageHandler.sendEmptyMessage(7);
                    }
                });
                break;
            default:
                break;
        }
        // Shown for both payment types. For Alipay it is hidden again in message 2, and for WeChat
        // in sendWechatRequest.
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * 支付宝支付
     */
    private void launchAlipay() {
        // PayTask.pay blocks until the user leaves the Alipay screen, so it runs on a new thread.
        // The result string is then handed back through the handler.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PaymentOrderActivity.this);
                String result = alipay.pay(alipayOrderInfo, true);
                LogUtils.log(result + "--result");
                // The raw result travels as msg.obj under payResultCode, so the parsing and the
                // query start on the main thread.
                android.os.Message msg = new android.os.Message();
                msg.what = payResultCode;
                msg.obj = result;
                messageHandler.sendMessage(msg);
            }
        };
        new Thread(payRunnable).start();
    }

    /**
     * 微信支付
     */
    private void launchWechatPay() {
        PayReq req = new PayReq();
        req.appId = payWechatData.getAppid();
        req.partnerId = payWechatData.getPartnerid();
        req.prepayId = payWechatData.getPrepayid();
        // The fixed package value the WeChat app-pay request uses. The other fields come straight
        // from the server's prepay response.
        req.packageValue = "Sign=WXPay";
        req.nonceStr = payWechatData.getNoncestr();
        req.timeStamp = payWechatData.getTimestamp();
        req.sign = payWechatData.getSign();
        sendWechatRequest(req);
    }

    /**
     * 微信支付发送请求
     *
     * @param req 微信支付的信息
     */
    private void sendWechatRequest(PayReq req) {
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        progressBar.setVisibility(View.GONE);
        // sendReq returns false when the request cannot be handed to WeChat. The dialog then tells
        // the user WeChat is not installed and to choose another method.
        if (!wxApi.sendReq(req)) {
            DialogUtil.showDialog(PaymentOrderActivity.this, "您未安装微信,请重新选择付款方式", false, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed returns change nothing, so the current address, coupon and
        // deductions stay as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ADDRESS_REQUEST_CODE:
                    // The chosen address id is taken from the result, then settlement is reloaded
                    // so freight and totals match the new address.
                    addressId = data.getStringExtra("id");
                    if (!TextUtils.isEmpty(addressId)) {
                        LogUtils.log("rec_id==" + addressId);
                    }
                    reloadSettlement();
                    break;
                case COUPON_REQUEST_CODE:
                    //优惠券数据
                    if (data != null) {
                        couponCode = data.getStringExtra("code");
                        if (!TextUtils.isEmpty(couponCode)) {
                            LogUtils.log("code==" + couponCode);
                        } else {
                            couponCode = "";
                        }
                    } else {
                        couponCode = "";
                    }
                    reloadSettlement();
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 参数发生改变，结算价格需要更新
     */
    private void reloadSettlement() {
        // Sends the original item ids with the current address and coupon code. A changed address
        // or coupon can therefore change the amount, freight and region flag.
        String url = "https://shop.example/api/v5/member/order/settlement.jhtml?ids=" + orderIds + "&receiverId=" + addressId
                + "&appVersion=" + appVersion + "&token=" + token + "&code=" + couponCode;
        HttpUtils.getInstance(this).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                try {
                    paymentOrderBean = gson.fromJson(result, PaymentOrderBean.class);
                    if (paymentOrderBean.getState() == 0) {
                        // Only the shipping list and region flag are copied out; the prices are
                        // read from paymentOrderBean when message 5 rebinds.
                        shippingMethodList = paymentOrderBean.getData().getShippingMethodData();
                        isHongkong = paymentOrderBean.getData().isHongkong();
                        messageHandler.sendEmptyMessage(5);
                    } else {
                        errorMessage = paymentOrderBean.getMsg();
                        messageHandler.sendEmptyMessage(4);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNetworkError(String error) {
                messageHandler.sendEmptyMessage(8);
            }

            @Override
            public void onDataError(String error) {
                messageHandler.sendEmptyMessage(7);
            }
        });
    }

    /**
     * 查询支付结果接口
     */
    private void queryPaymentResult() {
        // Sends the paymentSn from the sign request together with the status code received from
        // the payment app. The server's answer, not the local code, picks the result screen.
        final String url = "https://shop.example/api/v5/payment/payment_result.jhtml?paymentSn=" + paymentSn
                + "&trade_status_code=" + tradeStatusCode + "&token=" + token + "&appVersion=" + appVersion;
        // The progress bar stays visible until message 6 hides it. An error path goes through
        // message 4, which also hides it.
        progressBar.setVisibility(View.VISIBLE);
        HttpUtils.getInstance(this).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                try {
                    payResultBean = gson.fromJson(result, PayResultBean.class);
                    // State 0 stores the payment log status for message 6; any other state shows
                    // the server message instead.
                    if (payResultBean.getState() == 0) {
                        payResultData = payResultBean.getData();
                        paymentLogStatus = payResultData.getPaymentLogStatus();
                        messageHandler.sendEmptyMessage(6);
                    } else {
                        errorMessage = payResultBean.getMsg();
                        messageHandler.sendEmptyMessage(4);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNetworkError(String error) {
                messageHandler.sendEmptyMessage(8);
            }

            @Override
            public void onDataError(String error) {
                messageHandler.sendEmptyMessage(7);
            }
        });
    }

    /**
     * Runs three checks in order: an address is bound, a shipping method is chosen, and a payment
     * type is chosen unless the balance box covers the amount. The first failing check shows its
     * toast and the method returns false.
     */
    private boolean validateOrderInput() {
        // The address check reads the bound name and address views, which are empty when the
        // no-address layout is showing.
        if (TextUtils.isEmpty(nameView.getText().toString().trim()) || TextUtils.isEmpty(nameView.getText().toString()) ||
                TextUtils.isEmpty(addressView.getText().toString().trim())) {
            AppUtils.showToast(PaymentOrderActivity.this, "请填写收货地址");
        } else {
            // Counts unchecked shipping entries. For example, three entries with none checked give
            // a count of 3, which equals the length and triggers the toast. An empty list gives 0
            // equal to 0 and is rejected the same way.
            Boolean[] checkState = new Boolean[shippingMethodList.size()];
            int checkNum = 0;
            for (int i = 0; i < shippingMethodList.size(); i++) {
                checkState[i] = Boolean.TRUE.equals(shippingMethodAdapter.checkedMap.get(i));
                if (!checkState[i]) {
                    checkNum++;
                }
            }
            if (checkNum == checkState.length) {
                AppUtils.showToast(PaymentOrderActivity.this, "请选择一种快递方式");
            } else {
                // A checked balance box that covers the amount skips the payment-type check.
                // Points covering the amount do not skip it.
                if (balance >= amount && balanceCheck.isChecked()) {
                    return true;
                } else {
                    // Counts unchecked payment types the same way. An empty payment list also ends
                    // in the "choose a payment method" toast.
                    Boolean[] states = new Boolean[paymentPluginDataList.size()];
                    int num = 0;
                    for (int i = 0; i < paymentPluginDataList.size(); i++) {
                        states[i] = paymentPluginAdapter.checkedStates.get(i);
                        if (!states[i]) {
                            num++;
                        }
                    }
                    if (num == states.length) {
                        AppUtils.showToast(PaymentOrderActivity.this, "请选择一种支付方式");
                    } else {
                        return true;
                    }
                }
            }
        }
        // Reached after every failing branch, each of which has already shown its toast.
        return false;
    }
}
