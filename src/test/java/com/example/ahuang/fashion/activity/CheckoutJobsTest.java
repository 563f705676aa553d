/*
 * Covers checkout from the cart ids the bag sends to the payment result: the settlement shown,
 * choosing an address or coupon in a child screen, points and balance, the shipping and payment
 * checks, the Alipay and WeChat routes, and the screens that follow. Each test builds
 * PaymentOrderActivity or OrderDetailsActivity with its ids, lets the first load settle, clicks,
 * and then reads the requests logged by the Backend stub and the next started activity. The ids
 * pick the stub's behaviour: 72 refuses the balance, 73 ships free and 9 is refused outright,
 * while Backend.setPaid(true) makes payments come back successful. Child screens return through
 * receiveResult, and WeChat's answer travels through the SDK's own channel to WXPayEntryActivity.
 */
package com.example.ahuang.fashion.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ahuang.fashion.AppTestCase;
import com.example.ahuang.fashion.MainActivity;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** O1-O10: checkout, payment and the payment result. */
public class CheckoutJobsTest extends AppTestCase {

    /** Opens checkout with cart item ids, as the bag and the size sheet do. */
    private static PaymentOrderActivity openCheckout(String ids) {
        // The user is logged in before the build, and settle lets the checkout_orders answer fill
        // the screen before the caller reads it.
        logIn();
        PaymentOrderActivity checkout = Robolectric.buildActivity(PaymentOrderActivity.class,
                new Intent().putExtra("ids", ids)).setup().get();
        settle();
        return checkout;
    }

    /** Scrolls to the summary below the items: shipping, payment, coupon, balance and points. */
    private static void scrollToSummary(PaymentOrderActivity checkout) {
        // The summary rows sit at the end of the list, and a ListView only creates the rows it
        // shows, so the last row is selected and the main looper idled to lay them out before
        // findViewById can reach them.
        ListView list = (ListView) checkout.findViewById(R.id.listView);
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static CheckBox box(PaymentOrderActivity checkout, int list, int row, int box) {
        // Reads a CheckBox from an embedded list by child position; the row must already be laid
        // out, which is why callers scroll to the summary first.
        return (CheckBox) ((ViewGroup) checkout.findViewById(list)).getChildAt(row).findViewById(box);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Hands the result of the screen that checkout started back to checkout. */
    private static void returnTo(PaymentOrderActivity checkout, Activity from) {
        // getNextStartedActivityForResult takes the start that checkout recorded, with its request
        // code, and receiveResult delivers the child's result code and intent back to checkout as
        // onActivityResult.
        shadowOf(checkout).receiveResult(shadowOf(checkout).getNextStartedActivityForResult().intent,
                shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        settle();
    }

    private static String pref(String key) {
        return PrefsManager.getInstance(RuntimeEnvironment.getApplication()).getString2(key);
    }

    @Test
    public void checkoutShowsAddressItemsShippingAndPayment() {
        PaymentOrderActivity checkout = openCheckout("1");
        // The ids extra reaches checkout_orders unchanged.
        assertEquals("1", lastEnding("/order/checkout_orders.jhtml").param("ids"));
        String shown = shownText(checkout);
        // ¥310 is the total for cart item 1, the amount the Alipay tests later pay.
        assertTrue(shown, shown.contains("Consignee 1") && shown.contains("单品 2") && shown.contains("¥310"));
        scrollToSummary(checkout);
        shown = shownText(checkout);
        assertTrue(shown, shown.contains("圆通快递") && shown.contains("支付宝") && shown.contains("微信支付"));
        // under 450 the second shipping method is picked and the first locked
        assertTrue(box(checkout, R.id.express_list, 1, R.id.check_express).isChecked());
        assertFalse(box(checkout, R.id.express_list, 0, R.id.check_express).isEnabled());
        // The first payment row is checked by default, so tests that never touch it pay with
        // paymentMethodId 1.
        assertTrue(box(checkout, R.id.pay_type_list, 0, R.id.check_type).isChecked());
    }

    @Test
    public void choosingAnotherAddressReloadsTheSettlement() {
        PaymentOrderActivity checkout = openCheckout("1");
        checkout.findViewById(R.id.ll_address).performClick();
        AddressManageActivity addresses = follow(checkout, AddressManageActivity.class);
        assertEquals("1", addresses.getIntent().getStringExtra("id"));
        settle();
        ((ViewGroup) addresses.findViewById(R.id.address_Recycler)).getChildAt(2)
                .findViewById(R.id.rl_listen).performClick();
        returnTo(checkout, addresses);
        assertEquals("2", lastEnding("/order/settlement.jhtml").param("receiverId"));
        assertTrue(shownText(checkout).contains("Consignee 2"));
    }

    @Test
    public void choosingACouponReloadsTheSettlementWithIt() {
        PaymentOrderActivity checkout = openCheckout("1");
        scrollToSummary(checkout);
        checkout.findViewById(R.id.ll_coupon).performClick();
        UseCashCouponActivity coupons = follow(checkout, UseCashCouponActivity.class);
        settle();
        // The coupon list is asked for with the cart item ids, here the single id 1.
        assertEquals("1", lastEnding("/couponCode/listValid.jhtml").param("cartItemIds"));
        // rows: pull-to-refresh, the redeem field, then the coupons
        ((ViewGroup) coupons.findViewById(R.id.coupon_can_use_Recycler)).getChildAt(2).performClick();
        // Choosing a coupon finishes the coupon screen at once, and returnTo then hands its result
        // back.
        assertTrue(coupons.isFinishing());
        returnTo(checkout, coupons);
        assertEquals("CODE1", lastEnding("/order/settlement.jhtml").param("code"));
        scrollToSummary(checkout);
        // The coupon takes 100 off the 310 total, leaving 210 to pay.
        assertEquals("已减免:¥100", text(checkout, R.id.priceCoupon));
        assertEquals("¥210", text(checkout, R.id.all_price));
    }

    @Test
    public void anUnknownCouponCodeShowsTheServersMessageAndKeepsTheList() {
        PaymentOrderActivity checkout = openCheckout("1");
        scrollToSummary(checkout);
        checkout.findViewById(R.id.ll_coupon).performClick();
        UseCashCouponActivity coupons = follow(checkout, UseCashCouponActivity.class);
        settle();
        // loads counts the list requests before redeeming, so an invalid code can be shown not to
        // reload the list.
        int loads = count(p -> p.endsWith("/couponCode/listValid.jhtml"));
        type(coupons, R.id.input_excode, "NOSUCH");
        coupons.findViewById(R.id.btn_exchange).performClick();
        settle();
        assertEquals("NOSUCH", lastEnding("/couponCode/check_coupon.jhtml").param("code"));
        assertEquals("优惠码无效", ShadowToast.getTextOfLatestToast());
        assertEquals(loads, count(p -> p.endsWith("/couponCode/listValid.jhtml")));
    }

    @Test
    public void pointsAndBalanceCoverTheOrderSoItIsPaidAtOnce() {
        PaymentOrderActivity checkout = openCheckout("1");
        scrollToSummary(checkout);
        checkout.findViewById(R.id.check_deduction).performClick();
        // Points take 20 off the 310 total, leaving 290 shown as still to pay.
        assertEquals("¥290", text(checkout, R.id.tv_remain_price));
        checkout.findViewById(R.id.check_account_balance).performClick();
        // Once the balance covers the remaining 290, the payment-type section is hidden and the
        // order goes out with no paymentMethodId.
        assertEquals(View.INVISIBLE, checkout.findViewById(R.id.pay_type).getVisibility());
        checkout.findViewById(R.id.tv_balance).performClick();
        settle();
        Backend.Request order = lastEnding("/order/create_orders.jhtml");
        assertEquals("290", order.param("balance"));
        assertEquals("20", order.param("exchangePointAmount"));
        assertNull(order.param("paymentMethodId"));
        // With nothing left to pay, checkout opens the success screen for order 1 and finishes.
        Intent success = shadowOf(checkout).getNextStartedActivity();
        assertEquals(PayOrderSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("1", success.getStringExtra("id"));
        assertTrue(checkout.isFinishing());
    }

    @Test
    public void changingTheCouponDropsTheCheckedPointsAndBalance() {
        PaymentOrderActivity checkout = openCheckout("1");
        scrollToSummary(checkout);
        checkout.findViewById(R.id.check_deduction).performClick();
        checkout.findViewById(R.id.check_account_balance).performClick();
        checkout.findViewById(R.id.ll_coupon).performClick();
        UseCashCouponActivity coupons = follow(checkout, UseCashCouponActivity.class);
        settle();
        ((ViewGroup) coupons.findViewById(R.id.coupon_can_use_Recycler)).getChildAt(2).performClick();
        returnTo(checkout, coupons);
        // the new amount of 210 is paid by Alipay unless the user checks the boxes again
        checkout.findViewById(R.id.tv_balance).performClick();
        settle();
        Backend.Request order = lastEnding("/order/create_orders.jhtml");
        assertEquals("CODE1", order.param("code"));
        assertEquals("", order.param("balance"));
        assertEquals("", order.param("exchangePointAmount"));
        assertEquals("1", order.param("paymentMethodId"));
        assertEquals("210", lastEnding("/api/v5/payment.jhtml").param("amount"));
    }

    @Test
    public void orderRefusedForTheBalanceSaysWhyAndIsThenPaidWithAlipay() {
        // With cart id 72 the stub refuses payment from the balance.
        PaymentOrderActivity checkout = openCheckout("72");
        scrollToSummary(checkout);
        checkout.findViewById(R.id.check_account_balance).performClick();
        checkout.findViewById(R.id.tv_balance).performClick();
        settle();
        // The whole 310 is sent as balance, and the refusal's message is shown as a toast.
        assertEquals("310", lastEnding("/order/create_orders.jhtml").param("balance"));
        assertEquals("余额暂不可用", ShadowToast.getTextOfLatestToast());
        // the user gives up the balance and keeps Alipay
        checkout.findViewById(R.id.check_account_balance).performClick();
        checkout.findViewById(R.id.tv_balance).performClick();
        settle();
        assertEquals("1", lastEnding("/order/create_orders.jhtml").param("paymentMethodId"));
        assertEquals("SN20240001", lastEnding("/api/v5/payment.jhtml").param("sn"));
        // Without setPaid the Alipay result is a failure, so the fail screen follows.
        follow(checkout, PayOrderFailActivity.class);
    }

    @Test
    public void freeShippingOrderIsSentWithTheFirstShippingMethod() {
        PaymentOrderActivity checkout = openCheckout("73");
        scrollToSummary(checkout);
        // For cart 73 the first shipping method is checked rather than the second, the opposite of
        // cart 1, and the amount paid is 300 instead of 310.
        assertTrue(box(checkout, R.id.express_list, 0, R.id.check_express).isChecked());
        assertFalse(box(checkout, R.id.express_list, 1, R.id.check_express).isChecked());
        checkout.findViewById(R.id.tv_balance).performClick();
        settle();
        assertEquals("1", lastEnding("/order/create_orders.jhtml").param("shippingMethodId"));
        assertEquals("300", lastEnding("/api/v5/payment.jhtml").param("amount"));
    }

    @Test
    public void orderNeedsAShippingAndAPaymentMethod() {
        PaymentOrderActivity checkout = openCheckout("1");
        scrollToSummary(checkout);
        // Clicking the checked shipping box unchecks it, so submitting is refused for shipping
        // first.
        box(checkout, R.id.express_list, 1, R.id.check_express).performClick();
        checkout.findViewById(R.id.tv_balance).performClick();
        assertEquals("请选择一种快递方式", ShadowToast.getTextOfLatestToast());
        // Shipping is checked again and the checked payment box unchecked, so only the payment
        // message remains; settle then shows that no create_orders request was logged.
        box(checkout, R.id.express_list, 1, R.id.check_express).performClick();
        box(checkout, R.id.pay_type_list, 0, R.id.check_type).performClick();
        checkout.findViewById(R.id.tv_balance).performClick();
        assertEquals("请选择一种支付方式", ShadowToast.getTextOfLatestToast());
        settle();
        assertNull(lastOrNull(p -> p.endsWith("/order/create_orders.jhtml")));
    }

    @Test
    public void placedOrderGoesToAlipayAndStaysUnpaid() {
        PaymentOrderActivity checkout = openCheckout("1");
        checkout.findViewById(R.id.tv_balance).performClick();
        settle();
        Backend.Request order = lastEnding("/order/create_orders.jhtml");
        assertEquals("1", order.param("paymentMethodId"));
        assertEquals("2", order.param("shippingMethodId"));
        // cartToken CT1 is expected from the checkout answer and must be passed on to the order.
        assertEquals("CT1", order.param("cartToken"));
        // The order id is kept in preferences as orderId; paidOrderShowsSuccessThenTheOrder sees
        // it emptied when the order screen is left.
        assertEquals("1", pref("orderId"));
        Backend.Request sign = lastEnding("/api/v5/payment.jhtml");
        assertEquals("SN20240001", sign.param("sn"));
        assertEquals("310", sign.param("amount"));
        // Alipay answers 6001, cancelled; the server then reports the payment not done
        assertEquals("6001", lastEnding("/payment/payment_result.jhtml").param("trade_status_code"));
        follow(checkout, PayOrderFailActivity.class);
    }

    @Test
    public void wechatPayWithoutWechatAsksForAnotherMethod() {
        PaymentOrderActivity checkout = openCheckout("1");
        scrollToSummary(checkout);
        // Row 1 of the payment list is WeChat: the order and the WeChat payment are still
        // requested, and the serial WX20240001 is kept as wx_payment_sn.
        box(checkout, R.id.pay_type_list, 1, R.id.check_type).performClick();
        checkout.findViewById(R.id.tv_balance).performClick();
        settle();
        assertEquals("SN20240001", lastEnding("/payment/weixinPayment.jhtml").param("sn"));
        assertEquals("WX20240001", pref("wx_payment_sn"));
        // Robolectric has no WeChat app installed, so a dialog asks for another payment method.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("您未安装微信,请重新选择付款方式"));
    }

    /** WeChat answers the payment through the SDK's channel, to the app's wxapi entry. */
    private static WXPayEntryActivity answerAsWechat(String extData) {
        // Builds a PayResp with ERR_OK and the given extData, writes it into a bundle and sends it
        // with MMessageActV2 to the app's wxapi.WXPayEntryActivity. The wx_token_key entry is sent
        // with the bundle, and the started intent is then run as a real activity.
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.extData = extData;
        MMessageActV2.Args answer = new MMessageActV2.Args();
        answer.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        answer.targetClassName = answer.targetPkgName + ".wxapi.WXPayEntryActivity";
        answer.content = "weixin://sendresp";
        answer.bundle = new Bundle();
        resp.toBundle(answer.bundle);
        answer.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(RuntimeEnvironment.getApplication(), answer);
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // The entry activity must finish itself at once after passing the answer on.
        assertTrue(entry.isFinishing());
        return entry;
    }

    @Test
    public void wechatsAnswerReachesTheCheckoutThroughWXPayEntryActivity() {
        // setPaid(true) makes the stub report the payment as done.
        Backend.setPaid(true);
        logIn();
        // The controller is kept so the entry's intent can be handed to this same checkout through
        // newIntent.
        ActivityController<PaymentOrderActivity> controller = Robolectric.buildActivity(PaymentOrderActivity.class,
                new Intent().putExtra("ids", "1")).setup();
        PaymentOrderActivity checkout = controller.get();
        settle();
        scrollToSummary(checkout);
        box(checkout, R.id.pay_type_list, 1, R.id.check_type).performClick();
        checkout.findViewById(R.id.tv_balance).performClick();
        settle();
        lastEnding("/payment/weixinPayment.jhtml");

        // Checkout's answer carries no extData; the pending-order test passes the extData of the
        // captured request instead.
        WXPayEntryActivity entry = answerAsWechat(null);
        // started gives the intent the entry activity started for PaymentOrderActivity, and
        // newIntent delivers it to the running checkout.
        controller.newIntent(started(entry, PaymentOrderActivity.class));
        settle();
        Backend.Request result = lastEnding("/payment/payment_result.jhtml");
        // paymentSn is the serial stored earlier as wx_payment_sn, and trade_status_code 0 reports
        // success.
        assertEquals("WX20240001", result.param("paymentSn"));
        assertEquals("0", result.param("trade_status_code"));
        follow(checkout, PayOrderSuccessActivity.class);
    }

    @Test
    public void paidOrderShowsSuccessThenTheOrder() {
        Backend.setPaid(true);
        PaymentOrderActivity checkout = openCheckout("1");
        checkout.findViewById(R.id.tv_balance).performClick();
        settle();
        PayOrderSuccessActivity success = follow(checkout, PayOrderSuccessActivity.class);
        // The success screen moves on after a delay; idling the main looper for 3 seconds lets it
        // start the order detail.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        OrderDetailsActivity order = follow(success, OrderDetailsActivity.class);
        settle();
        assertEquals("1", lastEnding("/order/view.jhtml").param("id"));
        assertTrue(shownText(order).contains("订单编号：SN20240001"));
        // ll_withdraw empties orderId and returns to MainActivity.
        order.findViewById(R.id.ll_withdraw).performClick();
        assertEquals("", pref("orderId"));
        assertEquals(MainActivity.class.getName(),
                shadowOf(order).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pendingOrderIsPaidLaterFromItsDetail() {
        logIn();
        OrderDetailsActivity order = Robolectric.buildActivity(OrderDetailsActivity.class,
                new Intent().putExtra("id", "1")).setup().get();
        settle();
        order.findViewById(R.id.to_pay).performClick();
        settle();
        // Order 1 is paid from its detail for 100 by Alipay, and without setPaid the 6001 answer
        // leads to the fail screen.
        assertEquals("100", lastEnding("/api/v5/payment.jhtml").param("amount"));
        assertEquals("6001", lastEnding("/payment/payment_result.jhtml").param("trade_status_code"));
        follow(order, PayOrderFailActivity.class);
    }

    @Test
    public void wechatsAnswerForAPendingOrderReachesItsDetail() {
        Backend.setPaid(true);
        logIn();
        ActivityController<OrderDetailsActivity> controller = Robolectric.buildActivity(OrderDetailsActivity.class,
                new Intent().putExtra("id", "6")).setup();
        OrderDetailsActivity order = controller.get();
        settle();
        // WeChat is there and takes the request.
        PayReq[] asked = new PayReq[1];
        IWXAPI sdk = order.wxApi;
        // The proxy wraps the activity's IWXAPI: every call except sendReq goes to the real SDK
        // object, while sendReq is captured in asked and answered true as if WeChat took it.
        order.wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] {IWXAPI.class},
                (proxy, method, args) -> {
                    if (!method.getName().equals("sendReq")) {
                        return method.invoke(sdk, args);
                    }
                    asked[0] = (PayReq) args[0];
                    return true;
                });
        order.findViewById(R.id.to_pay).performClick();
        settle();
        assertEquals("SN20240006", lastEnding("/payment/weixinPayment.jhtml").param("sn"));

        // The captured PayReq's extData is sent back in the answer, and the entry then starts
        // OrderDetailsActivity instead of checkout.
        WXPayEntryActivity entry = answerAsWechat(asked[0].extData);
        controller.newIntent(started(entry, OrderDetailsActivity.class));
        settle();
        Backend.Request result = lastEnding("/payment/payment_result.jhtml");
        assertEquals("WX20240001", result.param("paymentSn"));
        assertEquals("0", result.param("trade_status_code"));
        follow(order, PayOrderSuccessActivity.class);
    }

    @Test
    public void refusedCheckoutShowsTheServersMessage() {
        // Cart id 9 is refused by the stub, and its message is shown as a toast as soon as
        // checkout opens.
        openCheckout("9");
        assertEquals("内容不存在", ShadowToast.getTextOfLatestToast());
    }
}
