/*
 * Receives the WeChat SDK callback. Both onCreate and onNewIntent hand the intent to handleIntent,
 * which calls onResp with the response. onResp picks the target screen, forwards errCode as a
 * string extra, and finishes this activity.
 */
package com.example.ahuang.fashion.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.example.ahuang.fashion.activity.OrderDetailsActivity;
import com.example.ahuang.fashion.activity.PaymentOrderActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat delivers a payment's response here. The code goes on to the screen that asked, named in the
 * answer's extData (an order's detail), else to the running checkout; it asks the server for the
 * payment's result in onNewIntent.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest delivery.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // extData must equal OrderDetailsActivity's full class name; any other value, null, or a
        // response that is not a PayResp leads to PaymentOrderActivity.
        boolean fromOrder = resp instanceof PayResp
                && OrderDetailsActivity.class.getName().equals(((PayResp) resp).extData);
        Intent intent = new Intent(this, fromOrder ? OrderDetailsActivity.class : PaymentOrderActivity.class);
        intent.putExtra("errCode", String.valueOf(resp.errCode));
        // CLEAR_TOP with SINGLE_TOP reuses a running instance of the target and hands it this
        // intent through onNewIntent, closing any activities above it, instead of stacking a new
        // copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
