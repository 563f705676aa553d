/*
 * Test screen that starts a WeChat or Alipay payment through a server call followed by the payment
 * SDK. Each button sends a Volley request built from the text fields and parses the JSON reply
 * with Gson. When the reply code is 0, the needed data is stored in a field and an empty message
 * is posted to the handler. The handler then builds a PayReq for WeChat or runs PayTask on a
 * worker thread for Alipay. The Alipay result returns through the same handler under
 * alipayMessageWhat and is turned into a toast.
 */
package com.example.ahuang.fashion.activity;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.PayTestAlipyBean;
import com.example.ahuang.fashion.bean.PayTestBean;
import com.example.ahuang.fashion.pay.AlipayResult;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.view.DialogUtil;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class PayTestActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout withdrawLayout;
    private TextView titleView;
    private RequestQueue requestQueue;
    private EditText numInput;
    private EditText snOrderInput;
    private TextView payButton;
    private ProgressBar progressBar;


    private IWXAPI wxApi;

    //alipay
    private TextView alipayButton;
    /**
     * Must stay a compile-time constant, since it is used as a case label in the handler; its
     * value 11 keeps it apart from the 0 and 1 messages.
     */
    private final int alipayMessageWhat = 11;
    private EditText nameInput;
    private EditText orderInput;
    private EditText sumInput;
    //wx
    private PayTestBean payResponse;
    /**
     * Written in the WeChat response callback before message 0 is sent; invokeWxPay reads it and
     * assumes it is set.
     */
    private PayTestBean.DataBean wxPayData;

    //alipay
    private PayTestAlipyBean alipayResponse;
    private PayTestAlipyBean.DataBean alipayPayData;
    /**
     * The full string handed to PayTask.pay; it is built in the Alipay response before message 1
     * is posted and read later on the worker thread.
     */
    private String payString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_test);
        initViews();
    }

    private void initViews() {
        requestQueue = Volley.newRequestQueue(this);
        withdrawLayout = (LinearLayout) findViewById(R.id.ll_withdraw);
        withdrawLayout.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("支付测试");

        numInput = (EditText) findViewById(R.id.input_num);
        snOrderInput = (EditText) findViewById(R.id.input_sn_order);
        payButton = (TextView) findViewById(R.id.pay);
        payButton.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The same IWXAPI instance is used later by launchWxPay to send the payment request.
        wxApi = WXAPIFactory.createWXAPI(this, null);
        wxApi.registerApp("YOUR_WX_APP_ID");

        alipayButton = (TextView) findViewById(R.id.alipy_pay);
        alipayButton.setOnClickListener(this);
        nameInput = (EditText) findViewById(R.id.input_name);
        orderInput = (EditText) findViewById(R.id.input_order);
        sumInput = (EditText) findViewById(R.id.input_sum);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_withdraw:
                finish();
                break;
            case R.id.pay:
                requestWxPayOrder();
                break;
            case R.id.alipy_pay:
                requestAlipayOrder();
            default:
                break;
        }
    }

    private void requestWxPayOrder() {
        progressBar.setVisibility(View.VISIBLE);
        final String totalFee = numInput.getText().toString();
        final String orderNo = snOrderInput.getText().toString();

        JSONObject params = new JSONObject();
        try {
            params.put("trade_type", 1);
            params.put("total_fee", totalFee);
            params.put("order_no", orderNo);
            params.put("summary", "for test");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A JSON body makes this a POST. The fee and order number go as the raw text typed into
        // the fields, and a trade_type of 1 is sent with them. The progress bar shown above is
        // hidden only once launchWxPay runs.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "http://192.168.1.181:8763/fin/pay/wx/order/unifiedorder/", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils.log("response--" + response);
                Gson gson = new Gson();
                payResponse = gson.fromJson(response.toString(), PayTestBean.class);
                // Only code 0 moves on to the SDK. Any other code just leaves the progress bar
                // visible and posts no message.
                if (payResponse.getCode() == 0) {
                    wxPayData = payResponse.getData();
                    handler.sendEmptyMessage(0);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.log("volleyError==," + volleyError.getMessage());
            }
        });

        requestQueue.add(request);
    }

    private void requestAlipayOrder() {
        // Uri.encode percent-encodes each field so that, for example, typed "a&b" becomes "a%26b"
        // and cannot split the query string.
        String name = Uri.encode(nameInput.getText().toString());
        String order = Uri.encode(orderInput.getText().toString());
        String sum = Uri.encode(sumInput.getText().toString());
        String url = "http://192.168.1.181:8763/fin/pay/ali/order/pay/" + "?trade_type=mobile&subject=" + name + "&order_no=" + order +
                "&total_fee=" + sum;
        progressBar.setVisibility(View.VISIBLE);
        LogUtils.log(url);
        // Passing a null body makes Volley send this as a GET with every parameter in the URL.
        JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Gson gson = new Gson();
                alipayResponse = gson.fromJson(response.toString(), PayTestAlipyBean.class);
                if (alipayResponse.getCode() == 0) {
                    alipayPayData = alipayResponse.getData();
                    // Appends the quoted signature parts to the server's signed string: a sign
                    // string "a=1&b=2" with type "RSA" and sign "xyz" gives
                    // a=1&b=2&sign_type="RSA"&sign="xyz".
                    payString = alipayPayData.getPay_data().getSign_string() +
                            "&sign_type=\"" + alipayPayData.getPay_data().getParams().getSign_type() +
                                    "\"&sign=\"" + alipayPayData.getPay_data().getParams().getSign() + "\"";
                    LogUtils.log(payString);
                    handler.sendEmptyMessage(1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        requestQueue.add(request);
    }


    private void invokeWxPay() {
        PayReq request = new PayReq();

        // Every field except packageValue is copied from the app_data the server returned, so they
        // all come from the same prepay response.
        request.appId = wxPayData.getApp_data().getAppid();
        request.partnerId = wxPayData.getApp_data().getPartnerid();
        request.prepayId = wxPayData.getApp_data().getPrepayid();
        request.packageValue = "Sign=WXPay";
        request.nonceStr = wxPayData.getApp_data().getNoncestr();
        // The timestamp is numeric in the bean, and PayReq needs a string, so 42 becomes "42".
        request.timeStamp = "" + wxPayData.getApp_data().getTimestamp();
        request.sign = wxPayData.getApp_data().getSign();

        launchWxPay(request);
    }

    private void launchWxPay(PayReq req) {
        wxApi.registerApp("YOUR_WX_APP_ID");
        progressBar.setVisibility(View.GONE);
        // sendReq returns false when the request cannot be handed to WeChat. The dialog's button
        // listener is empty, so tapping it only closes the dialog.
        if (!wxApi.sendReq(req)) {
            //发起微信支付失败时提示

            DialogUtil.showMessageDialog(this, "您未安装微信,请重新选择付款方式", false, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }
    }

    /**
     * Built while the activity is constructed on the main thread, so every message, including the
     * one posted from the Alipay worker thread, is handled on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    invokeWxPay();
                    break;
                // Message 1 falls through into default and then breaks, so it only calls
                // startAlipay.
                case 1:
                    startAlipay();
                default:
                    break;
                case alipayMessageWhat:
                    AlipayResult result = new AlipayResult((String) msg.obj);
                    result.parseResult();
                    String resultStatus = result.getResultStatus();

                    // "9000" maps to the success toast and "8000" to the still-confirming toast;
                    // any other status, including a null one, shows the failure toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PayTestActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    }else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(PayTestActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PayTestActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void startAlipay() {
        progressBar.setVisibility(View.GONE);
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayTestActivity.this);
                // pay blocks until the Alipay flow returns, which is why it runs on this separate
                // thread instead of the UI thread.
                String result = alipay.pay(payString, true);

                Message msg = new Message();
                msg.what = alipayMessageWhat;
                msg.obj = result;
                // Hands the raw result string back to the main-thread handler, which parses it
                // with AlipayResult under alipayMessageWhat.
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
