/*
 * Drives the order list, order details and after-sale screens, which are reached from the account
 * hub's grid, and checks the recorded requests and the shown text. MyOrderActivity holds one
 * fragment per status tab, and page() picks the fragment of a given type. row() scrolls that
 * fragment's ListView until the row with a given order number is laid out, and sent() searches the
 * recorded requests newest first by path and parameter value. Refresh and load-more are triggered
 * by synthetic MotionEvent drags on my_payorder_refresh, and wheel dialogs are driven through the
 * WheelView inside the latest AlertDialog. Some tests save another token in prefs and then check
 * that later requests carry it, or wrap a step in withoutNetwork to make it fail.
 */
package com.example.ahuang.fashion.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ahuang.fashion.AppTestCase;
import com.example.ahuang.fashion.MainActivity;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.fragment.MyAllOrderFragment;
import com.example.ahuang.fashion.fragment.MyObligationOrderFragment;
import com.example.ahuang.fashion.fragment.MyOrderServiewFragment;
import com.example.ahuang.fashion.fragment.MyReceiptOrderFragment;
import com.example.ahuang.fashion.wheel.WheelView;
import com.hyphenate.helpdesk.easeui.util.IntentBuilder;

import java.net.URLEncoder;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** My orders and after-sale, reached from the "My" hub's first grid cell. */
public class MyOrderJobsTest extends AppTestCase {

    /** The logged-in user's "My" tab, then its "我的订单" cell. */
    private static MyOrderActivity myOrders() {
        MainActivity main = myHub();
        GridView grid = (GridView) main.findViewById(R.id.gridview_account);
        // Position 0 is the order cell. Passing that child as the clicked view hands the grid's
        // item listener the real cell.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        MyOrderActivity orders = follow(main, MyOrderActivity.class);
        settle();
        return orders;
    }

    private static <T extends Fragment> T page(MyOrderActivity orders, Class<T> type) {
        // The first attached fragment of the type is returned. If that tab was never added, the
        // test fails with an AssertionError that names the type.
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** The shown row of the order list whose order number is sn, scrolling to it. */
    private static View row(Fragment page, String sn) {
        ListView list = (ListView) page.getView().findViewById(R.id.order_listView);
        for (int i = 0; i < list.getCount(); i++) {
            // A ListView only has children for the rows on screen. Each position is scrolled into
            // view, and the looper is idled so layout runs before the visible children are
            // searched.
            list.setSelection(i);
            shadowOf(Looper.getMainLooper()).idle();
            for (int c = 0; c < list.getChildCount(); c++) {
                TextView num = (TextView) list.getChildAt(c).findViewById(R.id.order_num);
                // Children without an order_num view are skipped by the null check, and the number
                // must match exactly.
                if (num != null && sn.equals(num.getText().toString())) {
                    return list.getChildAt(c);
                }
            }
        }
        throw new AssertionError("no row " + sn);
    }

    /** The last request to the path whose parameter has the value (any, for a null name). */
    private static Backend.Request sent(String path, String name, String value) {
        List<Backend.Request> all = Backend.requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            // The search runs newest first, so the latest match wins. With a null name, any
            // request to the path matches and value is never read; otherwise a parameter that is
            // null never matches, because equals(null) is false. For example, sent(LIST, "status",
            // "") finds the all-orders request, whose status is empty.
            if (all.get(i).path.equals(path) && (name == null || value.equals(all.get(i).param(name)))) {
                return all.get(i);
            }
        }
        throw new AssertionError("nothing sent to " + path + ": " + all);
    }

    private static WheelView wheelIn(View v) {
        if (v instanceof WheelView) {
            return (WheelView) v;
        }
        // The instanceof check in the loop condition guards the cast, so a leaf view ends the loop
        // at once. The first WheelView found depth first is returned.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WheelView w = wheelIn(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    private static View withText(View v, String text) {
        // Only a TextView whose whole text equals the given text matches, and the search returns
        // the first such view found depth first.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The view itself or its nearest parent that takes clicks. */
    private static View clickable(View v) {
        // This lets a test click a row when the text view it found has no listener of its own,
        // such as an address entry located by its consignee name.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Turns the open wheel dialog to the row and confirms. */
    private static void pickInWheel(int position) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The wheel is set to the position directly and the positive button is pressed. In the
        // return test below, row 0 of the service wheel is sent as returnsType 1 and row 1 of the
        // reason wheel as returnsReasonId 2.
        wheelIn(dialog.getWindow().getDecorView()).setCurrentItem(position);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every status tab uses this one path and differs only by the status parameter: "" for all
     * orders, "shipped", or "pendingPayment".
     */
    private static final String LIST = "/api/v5/member/order/list.jhtml";

    /** Scrolls the page's list to its end and drags it further up, so its next page loads. */
    private static void loadMore(Fragment page) {
        ListView list = (ListView) page.getView().findViewById(R.id.order_listView);
        // The list is scrolled to its last row and idled before the drag, so the drag starts with
        // the list at its end.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View pull = page.getView().findViewById(R.id.my_payorder_refresh);
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 300 and moves up 40 px in each of 10 steps, 10 ms apart,
        // ending at 300 - 40 × 10 = -100. It lifts there 120 ms after going down.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        for (int i = 1; i <= 10; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 10, 300 - 40 * i, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 10, -100, 0));
        settle();
    }

    /** Drags the page's list down from its top, so its first page loads again. */
    private static void pullDown(Fragment page) {
        View pull = page.getView().findViewById(R.id.my_payorder_refresh);
        long t = SystemClock.uptimeMillis();
        // This is the mirror of loadMore, with no scrolling first: the finger goes down at y 100
        // and moves down 40 px per step to 100 + 40 × 10 = 500, then lifts there.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        for (int i = 1; i <= 10; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 10, 100 + 40 * i, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 10, 500, 0));
        settle();
    }

    @Test
    public void ordersListByStatusTab() {
        MyOrderActivity orders = myOrders();
        // The all-orders tab sends an empty status and the logged-in token tok-1.
        assertEquals("tok-1", sent(LIST, "status", "").param("token"));
        List<String> all = texts(page(orders, MyAllOrderFragment.class).getView());
        assertTrue(all.toString(), all.contains("SN20240001") && all.contains("待付款") && all.contains("合计 ¥100"));

        // order_to_take switches to the shipped tab. Its request has status shipped, and the
        // unpaid order SN20240001 is not among its rows.
        orders.findViewById(R.id.order_to_take).performClick();
        settle();
        sent(LIST, "status", "shipped");
        List<String> shipped = texts(page(orders, MyReceiptOrderFragment.class).getView());
        assertTrue(shipped.toString(), shipped.contains("SN20240002") && shipped.contains("确认收货"));
        assertFalse(shipped.contains("SN20240001"));

        orders.findViewById(R.id.order_service).performClick();
        settle();
        // The after-sale tab uses a separate list path, paged from pageNumber 1.
        assertEquals("1", sent("/api/v5/member/customerService/list.jhtml").param("pageNumber"));
        List<String> service = texts(page(orders, MyOrderServiewFragment.class).getView());
        assertTrue(service.toString(), service.contains("审核中") && service.contains("撤销申请"));
    }

    @Test
    public void anOrderRowOpensItsDetails() {
        MyOrderActivity orders = myOrders();
        // The row's ll_bottom area opens the details, which then ask for order id 1 for
        // SN20240001.
        row(page(orders, MyAllOrderFragment.class), "SN20240001").findViewById(R.id.ll_bottom).performClick();
        OrderDetailsActivity details = follow(orders, OrderDetailsActivity.class);
        settle();
        assertEquals("1", sent("/api/v5/member/order/view.jhtml").param("id"));
        String shown = shownText(details);
        assertTrue(shown, shown.contains("订单编号：SN20240001") && shown.contains("待付款") && shown.contains("Name 1"));
    }

    @Test
    public void cancellingAnUnpaidOrderSendsTheReasonAndReloads() throws Exception {
        MyOrderActivity orders = myOrders();
        row(page(orders, MyAllOrderFragment.class), "SN20240001").findViewById(R.id.cancle_order).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.not_want_buy).performClick();
        // The list requests are counted before settle(), so the comparison below covers only the
        // reload that follows a successful cancel.
        int lists = count(LIST::equals);
        settle();
        Backend.Request cancel = sent("/api/v5/member/order/cancel.jhtml");
        assertEquals("POST", cancel.method);
        assertEquals("SN20240001", cancel.param("orderSn"));
        // The reason text from the tapped sheet row is sent URL-encoded in UTF-8, so the expected
        // value is encoded the same way.
        assertEquals(URLEncoder.encode("我不想买了", "utf-8"), cancel.param("reason"));
        assertFalse(sheet.isShowing());
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        assertEquals(lists + 1, count(LIST::equals));
    }

    @Test
    public void cancellingAnUnshippedOrderAsksForARefund() {
        MyOrderActivity orders = myOrders();
        // For SN20240004 the same cancel button and reason sheet send apply/refund instead of
        // cancel. The check that no cancel request exists at all proves the switch.
        row(page(orders, MyAllOrderFragment.class), "SN20240004").findViewById(R.id.cancle_order).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.wrong_size).performClick();
        settle();
        assertEquals("SN20240004", sent("/api/v5/member/order/apply/refund.jhtml").param("orderSn"));
        assertEquals(0, count("/api/v5/member/order/cancel.jhtml"::equals));
    }

    @Test
    public void aRefundRequestIsWithdrawn() {
        MyOrderActivity orders = myOrders();
        // On the row of SN20240005, the cancel_order button reads 撤回申请 and withdraws the refund
        // directly, with no reason sheet.
        TextView withdraw = (TextView) row(page(orders, MyAllOrderFragment.class), "SN20240005").findViewById(R.id.cancle_order);
        assertEquals("撤回申请", withdraw.getText().toString());
        withdraw.performClick();
        settle();
        Backend.Request sent = sent("/api/v5/member/order/cancel/apply/refund.jhtml");
        assertEquals("POST", sent.method);
        assertEquals("SN20240005", sent.param("orderSn"));
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void receiptOfAShippedOrderIsConfirmed() {
        MyOrderActivity orders = myOrders();
        orders.findViewById(R.id.order_to_take).performClick();
        settle();
        row(page(orders, MyReceiptOrderFragment.class), "SN20240002").findViewById(R.id.cancle_order).performClick();
        int lists = count(LIST::equals);
        settle();
        assertEquals("SN20240002", sent("/api/v5/member/order/receive.jhtml").param("orderSn"));
        // A confirmed receipt reloads the list once, and the reload stays on the shipped status.
        assertEquals(lists + 1, count(LIST::equals));
        assertEquals("shipped", sent(LIST).param("status"));
    }

    @Test
    public void aFailedConfirmAndAFailedCancelOfShippedTabOrdersEndTheSpinner() {
        MyOrderActivity orders = myOrders();
        // The token is changed after the first list has loaded. With tok-unshipped, the shipped
        // tab also lists SN20240004, whose button reads 取消订单.
        prefs().saveString("token", "tok-unshipped");
        orders.findViewById(R.id.order_to_take).performClick();
        settle();
        MyReceiptOrderFragment shipped = page(orders, MyReceiptOrderFragment.class);
        View spinner = shipped.getView().findViewById(R.id.prograssBar);
        // no network for the confirm
        withoutNetwork(() -> row(shipped, "SN20240002").findViewById(R.id.cancle_order).performClick(),
                () -> ShadowToast.getTextOfLatestToast() != null);
        // Both the failed confirm and the failed cancel must leave prograssBar hidden.
        assertEquals(View.GONE, spinner.getVisibility());

        // nor for the cancel of the order not yet sent
        ShadowToast.reset();
        TextView cancel = (TextView) row(shipped, "SN20240004").findViewById(R.id.cancle_order);
        assertEquals("取消订单", cancel.getText().toString());
        cancel.performClick();
        withoutNetwork(() -> ShadowDialog.getLatestDialog().findViewById(R.id.wrong_size).performClick(),
                () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(View.GONE, spinner.getVisibility());
    }

    @Test
    public void aRefreshOfShippedOrdersWithoutDataShowsTheEmptyImage() {
        MyOrderActivity orders = myOrders();
        prefs().saveString("token", "tok-nodata");
        orders.findViewById(R.id.order_to_take).performClick();
        settle();
        MyReceiptOrderFragment shipped = page(orders, MyReceiptOrderFragment.class);
        pullDown(shipped);
        // With tok-nodata, the pull-down re-requests the shipped tab, and order_empty is then
        // shown.
        assertEquals("tok-nodata", sent(LIST, "status", "shipped").param("token"));
        assertEquals(View.VISIBLE, shipped.getView().findViewById(R.id.order_empty).getVisibility());
    }

    @Test
    public void anUnpaidSwapOrderOnTheNextPageOffersNoOrderAction() {
        MyOrderActivity orders = myOrders();
        MyAllOrderFragment all = page(orders, MyAllOrderFragment.class);
        loadMore(all);
        // This lookup fails with an AssertionError unless a page-2 request was sent.
        sent(LIST, "pageNumber", "2");
        // the row is reused from an order above it and must not keep that order's buttons
        View swap = row(all, "SN20240007");
        // Neither action button may stay visible on the reused row.
        assertEquals(View.GONE, swap.findViewById(R.id.cancle_order).getVisibility());
        assertEquals(View.GONE, swap.findViewById(R.id.to_pay).getVisibility());
    }

    @Test
    public void aNextPageOfOrdersThatFailedIsAskedForAgain() {
        MyOrderActivity orders = myOrders();
        MyAllOrderFragment all = page(orders, MyAllOrderFragment.class);
        // no network for the first try
        withoutNetwork(() -> loadMore(all), () -> ShadowToast.getTextOfLatestToast() != null);
        // After the failed first try, a second drag asks for page 2 again, and finding SN20240007
        // shows that its rows were added.
        loadMore(all);
        sent(LIST, "pageNumber", "2");
        row(all, "SN20240007");
    }

    @Test
    public void ordersAreRefreshedAgainAfterARefreshThatFailed() {
        MyOrderActivity orders = myOrders();
        MyAllOrderFragment all = page(orders, MyAllOrderFragment.class);
        // no network for the first try
        withoutNetwork(() -> pullDown(all), () -> ShadowToast.getTextOfLatestToast() != null);
        // The count is taken after the failure, so the second pull must add exactly one list
        // request.
        int lists = count(LIST::equals);
        pullDown(all);
        assertEquals(lists + 1, count(LIST::equals));
    }

    @Test
    public void anEmptyNextPageOfUnpaidOrdersKeepsTheListShown() {
        MyOrderActivity orders = myOrders();
        orders.findViewById(R.id.order_obligation).performClick();
        settle();
        MyObligationOrderFragment unpaid = page(orders, MyObligationOrderFragment.class);
        loadMore(unpaid);
        // The unpaid tab's page-2 request keeps status pendingPayment. An empty page must leave
        // order_empty hidden and page 1's row SN20240001 still in the list.
        assertEquals("pendingPayment", sent(LIST, "pageNumber", "2").param("status"));
        assertEquals(View.GONE, unpaid.getView().findViewById(R.id.order_empty).getVisibility());
        row(unpaid, "SN20240001");
    }

    @Test
    public void aFailedCancelOfAnUnpaidOrderEndsTheSpinnerAndSaysWhy() {
        MyOrderActivity orders = myOrders();
        orders.findViewById(R.id.order_obligation).performClick();
        settle();
        MyObligationOrderFragment unpaid = page(orders, MyObligationOrderFragment.class);
        // The spinner shows only while an order action is sent.
        assertEquals(View.GONE, unpaid.getView().findViewById(R.id.prograssBar).getVisibility());
        row(unpaid, "SN20240001").findViewById(R.id.cancle_order).performClick();
        // no network for the cancel
        withoutNetwork(() -> ShadowDialog.getLatestDialog().findViewById(R.id.not_want_buy).performClick(),
                () -> ShadowToast.getTextOfLatestToast() != null);
        // The failure toast must carry a non-empty reason.
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
        assertEquals(View.GONE, unpaid.getView().findViewById(R.id.prograssBar).getVisibility());
    }

    @Test
    public void anOrderIsCancelledAfterARefreshThatFollowsAFailedFirstLoad() {
        MainActivity main = myHub();
        GridView grid = (GridView) main.findViewById(R.id.gridview_account);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // no network while the orders open
        MyOrderActivity orders = withoutNetwork(() -> follow(main, MyOrderActivity.class),
                () -> ShadowToast.getTextOfLatestToast() != null);
        MyAllOrderFragment all = page(orders, MyAllOrderFragment.class);
        pullDown(all);
        row(all, "SN20240001").findViewById(R.id.cancle_order).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.not_want_buy).performClick();
        settle();
        assertEquals("SN20240001", sent("/api/v5/member/order/cancel.jhtml").param("orderSn"));
    }

    @Test
    public void aShipmentIsTrackedInAWebPage() {
        MyOrderActivity orders = myOrders();
        // On the row of the shipped order SN20240003, the to_pay button tracks the shipment: it
        // sends the order number as shippingSn, then opens a web page showing the logistics page.
        row(page(orders, MyAllOrderFragment.class), "SN20240003").findViewById(R.id.to_pay).performClick();
        settle();
        assertEquals("SN20240003", sent("/api/v5/member/order/logistics.jhtml").param("shippingSn"));
        LookUpShippingActivity shipping = follow(orders, LookUpShippingActivity.class);
        WebView web = (WebView) shipping.findViewById(R.id.ship_webView);
        assertEquals("https://shop.example/page/logistics.html", shadowOf(web).getLastLoadedUrl());
    }

    /** The received order's details, opened as its order row does. */
    private static OrderDetailsActivity receivedOrder() {
        logIn();
        // Order id "3" is the received order whose details offer apply_sale.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class).putExtra("id", "3");
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class, open).setup().get();
        settle();
        return details;
    }

    @Test
    public void aReturnIsAppliedForFromAReceivedOrder() {
        OrderDetailsActivity details = receivedOrder();
        details.findViewById(R.id.apply_sale).performClick();
        ApplyAfterSaleActivity apply = follow(details, ApplyAfterSaleActivity.class);
        settle();
        apply.findViewById(R.id.apply_server).performClick();
        pickInWheel(0);
        apply.findViewById(R.id.apply_reason).performClick();
        pickInWheel(1);
        apply.findViewById(R.id.apply_time).performClick();
        // No pickup address is chosen in this test, so claimGoodsShipper below is the order's own
        // consignee.
        pickInWheel(0);
        ((EditText) apply.findViewById(R.id.remark)).setText("不合身");
        apply.findViewById(R.id.subbmit).performClick();
        settle();

        // A return is sent to doReturnsApply, while an exchange goes to doApply.
        Backend.Request sent = sent("/api/v5/member/returns/doReturnsApply.jhtml");
        assertEquals("SN20240003", sent.param("orderSn"));
        assertEquals("1", sent.param("orderItemId"));
        assertEquals("1", sent.param("returnsType"));
        assertEquals("2", sent.param("returnsReasonId"));
        assertEquals("2024-01-02", sent.param("claimGoodsTime"));
        assertEquals("Consignee 1", sent.param("claimGoodsShipper"));
        assertEquals("不合身", sent.param("memo"));
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        assertTrue(apply.isFinishing());
    }

    @Test
    public void theAfterSaleFormIsCheckedAndAnExchangeNeedsASize() {
        OrderDetailsActivity details = receivedOrder();
        details.findViewById(R.id.apply_sale).performClick();
        ApplyAfterSaleActivity apply = follow(details, ApplyAfterSaleActivity.class);
        settle();
        apply.findViewById(R.id.apply_reason).performClick();
        // A reason cannot be picked before a service type, and submitting the empty form is
        // refused with 信息填写不完整.
        assertEquals("请选择服务类型", ShadowToast.getTextOfLatestToast());
        apply.findViewById(R.id.subbmit).performClick();
        assertEquals("信息填写不完整", ShadowToast.getTextOfLatestToast());

        // Exchange: a reason and a time, but no size yet.
        apply.findViewById(R.id.apply_server).performClick();
        // Row 1 of the service wheel is an exchange, which also needs a size before it can be
        // sent.
        pickInWheel(1);
        apply.findViewById(R.id.apply_reason).performClick();
        pickInWheel(0);
        apply.findViewById(R.id.apply_time).performClick();
        pickInWheel(2);
        ShadowToast.reset();
        apply.findViewById(R.id.subbmit).performClick();
        assertEquals("信息填写不完整", ShadowToast.getTextOfLatestToast());
        settle();
        // The incomplete exchange left no request on doApply.
        assertEquals(0, count("/api/v5/member/returns/doApply.jhtml"::equals));

        apply.findViewById(R.id.exchange_size).performClick();
        // Row 1 of the size wheel is sent below as exchengSpecs "M" with exchengProductId "2".
        pickInWheel(1);
        // The delivery address comes from the address list.
        apply.findViewById(R.id.rl_listen_exchange).performClick();
        // The started Intent is peeked first, because receiveResult needs the Intent that the
        // apply screen started.
        Intent asked = shadowOf(apply).peekNextStartedActivityForResult().intent;
        AddressManageActivity addresses = follow(apply, AddressManageActivity.class);
        settle();
        // The address entry's text view has no listener of its own, so its clickable parent is
        // clicked instead.
        clickable(withText(addresses.getWindow().getDecorView(), "Consignee 2")).performClick();
        shadowOf(apply).receiveResult(asked, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        assertTrue(shownText(apply).contains("FullName 2"));
        apply.findViewById(R.id.subbmit).performClick();
        settle();
        Backend.Request sent = sent("/api/v5/member/returns/doApply.jhtml");
        assertEquals("M", sent.param("exchengSpecs"));
        assertEquals("2", sent.param("exchengProductId"));
        // The picked address becomes the delivery address, address "FullName 2" with areaId "2",
        // while the pickup address claimGoodsAddress stays the order's "FullName 1".
        assertEquals("FullName 2", sent.param("address"));
        assertEquals("2", sent.param("areaId"));
        assertEquals("FullName 1", sent.param("claimGoodsAddress"));
        assertEquals("2024-01-04", sent.param("claimGoodsTime"));
        assertTrue(apply.isFinishing());
    }

    @Test
    public void anExchangeIsSentToTheOrdersAddressAfterANewPickupAddress() {
        OrderDetailsActivity details = receivedOrder();
        details.findViewById(R.id.apply_sale).performClick();
        ApplyAfterSaleActivity apply = follow(details, ApplyAfterSaleActivity.class);
        settle();
        // The goods are picked up from another address than the order's.
        apply.findViewById(R.id.rl_listen).performClick();
        Intent asked = shadowOf(apply).peekNextStartedActivityForResult().intent;
        AddressManageActivity addresses = follow(apply, AddressManageActivity.class);
        settle();
        clickable(withText(addresses.getWindow().getDecorView(), "Consignee 2")).performClick();
        shadowOf(apply).receiveResult(asked, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        apply.findViewById(R.id.apply_server).performClick();
        pickInWheel(1);
        apply.findViewById(R.id.apply_reason).performClick();
        pickInWheel(0);
        apply.findViewById(R.id.apply_time).performClick();
        pickInWheel(0);
        apply.findViewById(R.id.exchange_size).performClick();
        pickInWheel(1);
        apply.findViewById(R.id.subbmit).performClick();
        settle();
        Backend.Request sent = sent("/api/v5/member/returns/doApply.jhtml");
        assertEquals("2", sent.param("claimGoodsAreaId"));
        assertEquals("FullName 1", sent.param("address"));
        assertEquals("1", sent.param("areaId"));
    }

    /** The 售后 tab's row of the request under review. */
    private static View reviewedRequest(MyOrderActivity orders) {
        orders.findViewById(R.id.order_service).performClick();
        settle();
        // SN20240003 is the request under review on the after-sale tab.
        return row(page(orders, MyOrderServiewFragment.class), "SN20240003");
    }

    @Test
    public void anAfterSaleRequestIsFollowedUp() {
        MyOrderActivity orders = myOrders();
        RecyclerView goods = (RecyclerView) reviewedRequest(orders).findViewById(R.id.order_recyclerView);
        // Tapping the first goods cell in the row's RecyclerView opens the request's details,
        // which ask for id 1.
        goods.getChildAt(0).performClick();
        ReturnOrderDetailsActivity detail = follow(orders, ReturnOrderDetailsActivity.class);
        settle();
        assertEquals("1", sent("/api/v5/member/customerService/view.jhtml").param("id"));
        String shown = shownText(detail);
        assertTrue(shown, shown.contains("申请服务：  换货") && shown.contains("申请原因：  尺码不合适")
                && shown.contains("审核中") && shown.contains("更换尺码：  L"));
        // 联系客服 opens the chat with the request as its card.
        detail.findViewById(R.id.ll_service).performClick();
        settle();
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(ServiceOnLinesActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent's bundle carries the reason line 申请原因:尺码不合适 under the key order_sn.
        assertEquals("申请原因:尺码不合适", chat.getBundleExtra(IntentBuilder.EXTRA_BUNDLE).getString("order_sn"));
    }

    @Test
    public void anAfterSaleRequestIsCancelled() {
        MyOrderActivity orders = myOrders();
        TextView cancel = (TextView) reviewedRequest(orders).findViewById(R.id.query_order);
        assertEquals("撤销申请", cancel.getText().toString());
        int lists = count("/api/v5/member/customerService/list.jhtml"::equals);
        cancel.performClick();
        settle();
        // The request id appears both in the cancel path and as the id parameter. The after-sale
        // list then reloads exactly once.
        Backend.Request sent = sent("/api/v5/member/returns/cancel/1.jhtml");
        assertEquals("POST", sent.method);
        assertEquals("1", sent.param("id"));
        assertEquals(lists + 1, count("/api/v5/member/customerService/list.jhtml"::equals));
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAfterSaleOnTheNextPageThatCannotBeWithdrawnOffersNoWithdrawal() {
        MyOrderActivity orders = myOrders();
        reviewedRequest(orders);
        MyOrderServiewFragment service = page(orders, MyOrderServiewFragment.class);
        // Page 2 of the after-sale list is requested with pageNumber 2.
        loadMore(service);
        assertEquals("2", sent("/api/v5/member/customerService/list.jhtml").param("pageNumber"));
        // a return (type 1) cannot be withdrawn, even in a row reused from one that can
        assertEquals(View.GONE, row(service, "SN20240004").findViewById(R.id.query_order).getVisibility());
    }

    @Test
    public void anAfterSaleTotalKeepsItsFraction() {
        MyOrderActivity orders = myOrders();
        prefs().saveString("token", "tok-cents");
        orders.findViewById(R.id.order_service).performClick();
        settle();
        assertEquals("tok-cents", sent("/api/v5/member/customerService/list.jhtml").param("token"));
        MyOrderServiewFragment service = page(orders, MyOrderServiewFragment.class);
        // The totals are built from the amounts: a fractional amount keeps its digits, as in
        // ¥99.9, and a whole amount prints with no decimal part, as in ¥300.
        assertEquals("合计 ¥99.9", ((TextView) row(service, "SN20240011").findViewById(R.id.total_price)).getText().toString());
        assertEquals("合计 ¥300", ((TextView) row(service, "SN20240012").findViewById(R.id.total_price)).getText().toString());
    }

    @Test
    public void anUnknownOrderShowsADataError() {
        logIn();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class).putExtra("id", "99");
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class, open).setup().get();
        settle();
        // Order id 99 yields the 数据异常 toast, and none of the details' 订单编号 text is shown.
        assertEquals("数据异常", ShadowToast.getTextOfLatestToast());
        assertFalse(shownText(details).contains("订单编号"));
    }
}
