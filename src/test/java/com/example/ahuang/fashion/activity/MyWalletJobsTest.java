/*
 * Robolectric tests for the logged-in user's coupon, balance, points and grade screens. Most tests
 * start from the hub that myHub returns and open a screen by tapping a cell of the account grid or
 * a hub view; the grade test builds the points screen directly after logIn. Each test then checks
 * the requests recorded by Backend and the text or toast the screen shows. Backend.requests() is
 * one growing log, so several tests read its size first and compare only the requests made after
 * that point.
 */
package com.example.ahuang.fashion.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;

import com.example.ahuang.fashion.AppTestCase;
import com.example.ahuang.fashion.MainActivity;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.person.MemberDegreeActivity;
import com.example.ahuang.fashion.activity.person.MyIntergrationActivity;
import com.example.ahuang.fashion.fragment.MyRedPacketNoUseFragment;
import com.example.ahuang.fashion.fragment.MyRedPacketOutDataFragment;
import com.example.ahuang.fashion.fragment.MyRedPacketUsedFragment;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Coupons, balance, points and grade, reached from the logged-in user's "My" hub. */
public class MyWalletJobsTest extends AppTestCase {

    /** Taps the hub's account grid cell and opens the screen it starts. */
    private static <T extends Activity> T cell(int position, Class<T> screen) {
        // The hub is rebuilt for each call, and the cell is picked by its grid position, so the
        // tests' positions (1 for coupons, 3 for balance) must follow the grid's order.
        MainActivity main = myHub();
        GridView grid = (GridView) main.findViewById(R.id.gridview_account);
        // The position is passed as both the position and the item id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        T opened = follow(main, screen);
        // Settling after the screen is obtained lets callers check its first request straight
        // away, as couponsShowByTab does with the coupon request.
        settle();
        return opened;
    }

    /**
     * The coupon-list path, compared with the exact paths in the Backend log and counted by
     * anUnknownCouponCodeShowsTheServersMessageAndKeepsTheList.
     */
    private static final String COUPONS = "/b82/api/v2/user/findcoupon";

    /** The texts of the coupon tab showing the given fragment. */
    private static String tab(MyRedPacketActivity coupons, Class<? extends Fragment> type) {
        // The first fragment of the requested class wins, and the texts of its whole view are
        // joined into one string for substring checks.
        for (Fragment f : coupons.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return texts(f.getView()).toString();
            }
        }
        // No fragment of that class is attached, so the test fails and names the missing class.
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    @Test
    public void couponsShowByTab() {
        MyRedPacketActivity coupons = cell(1, MyRedPacketActivity.class);
        assertEquals("1", sent(COUPONS).param("userId"));
        assertEquals("tok-1", sent(COUPONS).param("token"));
        String unused = tab(coupons, MyRedPacketNoUseFragment.class);
        // The tab's full text is the assertion message, so a failure shows what was on screen; the
        // 199 coupon is expected only on the expired tab checked next.
        assertTrue(unused, unused.contains("满299元可用") && unused.contains("满599元可用") && !unused.contains("满199元可用"));
        assertTrue(tab(coupons, MyRedPacketOutDataFragment.class).contains("满199元可用"));

        // The used-coupons fragment is looked up only after its tab is tapped.
        coupons.findViewById(R.id.red_used).performClick();
        settle();
        String used = tab(coupons, MyRedPacketUsedFragment.class);
        assertTrue(used, used.contains("满99元可用") && !used.contains("满299元可用"));
    }

    @Test
    public void aCouponCodeIsRedeemedAndAnEmptyOneRefused() {
        MyRedPacketActivity coupons = cell(1, MyRedPacketActivity.class);
        EditText code = (EditText) coupons.findViewById(R.id.input_excode);
        // A code made only of spaces is expected to count as empty: it gets the empty-code toast
        // and sends nothing.
        code.setText("  ");
        // The log size taken here splits the requests made by the two taps from those made before
        // them.
        int before = Backend.requests().size();
        coupons.findViewById(R.id.btn_exchange).performClick();
        settle();
        assertEquals("兑换码不能为空！", ShadowToast.getTextOfLatestToast());
        assertEquals(before, Backend.requests().size());

        code.setText("CODE1");
        coupons.findViewById(R.id.btn_exchange).performClick();
        settle();
        // The code goes out, then the coupons reload.
        List<Backend.Request> after = Backend.requests().subList(before, Backend.requests().size());
        // The redeem request must come first and the coupon reload second.
        assertEquals("/api/v5/member/couponCode/check_coupon.jhtml", after.get(0).path);
        assertEquals("CODE1", after.get(0).param("code"));
        assertEquals(COUPONS, after.get(1).path);
        assertEquals("兑换成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnknownCouponCodeShowsTheServersMessageAndKeepsTheList() {
        MyRedPacketActivity coupons = cell(1, MyRedPacketActivity.class);
        // The number of coupon loads so far; it must be unchanged after the failed redeem, so a
        // rejected code triggers no reload.
        int loads = count(COUPONS::equals);
        type(coupons, R.id.input_excode, "NOSUCH");
        coupons.findViewById(R.id.btn_exchange).performClick();
        settle();
        // The latest request whose path ends with the check path must carry the typed code.
        assertEquals("NOSUCH", lastEnding("/couponCode/check_coupon.jhtml").param("code"));
        assertEquals("优惠码无效", ShadowToast.getTextOfLatestToast());
        assertEquals(loads, count(COUPONS::equals));
    }

    @Test
    public void theCouponRulesOpenInAWebPage() {
        MyRedPacketActivity coupons = cell(1, MyRedPacketActivity.class);
        coupons.findViewById(R.id.direction).performClick();
        RedDirectionActivity rules = follow(coupons, RedDirectionActivity.class);
        assertTrue(shownText(rules).contains("红包使用说明"));
        assertEquals("http://m.fashionstore.example/views/commons/coupon/coupon_desc.jsp",
                shadowOf((WebView) rules.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void theBalanceAndItsRecordsShow() {
        // Grid position 3 opens the balance screen.
        MyBalanceActivity balance = cell(3, MyBalanceActivity.class);
        Backend.Request sent = sent("/b82/api/v2/user/finddeposit");
        assertEquals("1", sent.param("userId"));
        // The first records request asks for page index 0.
        assertEquals("0", sent.param("pageIndex"));
        String shown = shownText(balance);
        assertTrue(shown, shown.contains("200") && shown.contains("消费") && shown.contains("-150")
                && shown.contains("余额:150") && shown.contains("充值"));
    }

    @Test
    public void pointsAndTheirHistoryShow() {
        MainActivity main = myHub();
        // Points are reached through the hub's points view rather than the grid.
        main.findViewById(R.id.ll_integration).performClick();
        MyIntergrationActivity points = follow(main, MyIntergrationActivity.class);
        settle();
        assertEquals("1", sent("/b82/api/v2/user/findpoint").param("userId"));
        String shown = shownText(points);
        assertTrue(shown, shown.contains("120") && shown.contains("铜牌会员") && shown.contains("每日签到")
                && shown.contains("-50"));
    }

    @Test
    public void theGradeShowsWithItsRulesAndLinksBackToPoints() {
        logIn();
        // The points screen is built directly, with the user logged in beforehand, instead of
        // being opened from the hub.
        MyIntergrationActivity points = Robolectric.buildActivity(MyIntergrationActivity.class).setup().get();
        points.findViewById(R.id.title_right).performClick();
        MemberDegreeActivity grade = follow(points, MemberDegreeActivity.class);
        settle();
        // The grade request carries the login token.
        assertEquals("tok-1", sent("/api/v5/member/grade.jhtml").param("token"));
        String shown = shownText(grade);
        assertTrue(shown, shown.contains("Member 1") && shown.contains("120") && shown.contains("铜牌会员"));
        assertEquals("https://shop.example/common/memberGrade.jhtml",
                shadowOf((WebView) grade.findViewById(R.id.webView)).getLastLoadedUrl());
        // The lookup link on the grade screen must start the points screen again.
        grade.findViewById(R.id.lookup_score).performClick();
        follow(grade, MyIntergrationActivity.class);
    }
}
