/*
 * Drives the shop owner's activities under Robolectric and checks both the requests they send to
 * the fake Backend and the text they show. Each test builds an activity, either through openShop
 * or directly with Robolectric.buildActivity, and calls settle before asserting. It then clicks
 * views and inspects recorded Backend.Request objects by path, parameter, method, host and URL.
 * Tests that need a session call logIn first and expect member "1" and token "tok-1"; tests that
 * skip it check the logged-out outcome.
 */
package com.example.ahuang.fashion.activity.e_shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.ahuang.fashion.AppTestCase;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.LoginActivity;
import com.example.ahuang.fashion.activity.filter.FilterActivity;
import com.example.ahuang.fashion.activity.filter.FilterBrandsActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The e-shop owner's screens: the shop profile, its goods, adding goods, customers and orders. */
public class EShopJobsTest extends AppTestCase {

    /**
     * Depth-first, pre-order search in child index order. A node is returned only if it has the
     * type and isShown is true, which also requires every ancestor to be visible. A hidden match
     * does not stop the search from going into its children. It returns null when nothing matches,
     * and the callers click the result without a check, so a missing checkbox fails with a
     * NullPointerException.
     */
    private static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root) && root.isShown()) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Opens the profile of shop "2" named "店主". The settle before returning lets the profile,
     * publish-list and thumb-list requests complete, so callers can assert on them at once.
     */
    private static MyEShopActivity openShop() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyEShopActivity.class)
                .putExtra("id", "2").putExtra("user_name", "店主");
        MyEShopActivity shop = Robolectric.buildActivity(MyEShopActivity.class, intent).setup().get();
        settle();
        return shop;
    }

    @Test
    public void shopProfileShowsItsCountsAndFollows() {
        logIn();
        MyEShopActivity shop = openShop();
        // The "id" extra from the intent is the id sent to the server.
        assertEquals("2", sent("/b180/api/v1/content/user_info/").param("id"));
        String shown = shownText(shop);
        assertTrue(shown, shown.contains("店主") && shown.contains("发布 1") && shown.contains("推荐商品 1"));
        // The two tabs: the shop's posts and the goods it recommends.
        assertTrue(sent("/b180/api/v2/content/publish/list/user/2/").url.contains("page_index=1"));
        assertEquals("goods", sent("/b82/api/v5/find-thumb-list").param("type"));

        // The follow path carries "1" and then the shop id "2". waitUntil polls until the label
        // flips to "已关注", because the request completes after the click returns.
        shop.findViewById(R.id.e_shop_attention_status_iv).performClick();
        waitUntil(() -> "已关注".contentEquals(((TextView) shop.findViewById(R.id.personal_attention)).getText()));
        Backend.Request follow = sent("/inner_api/v1/social/follow/person/1/2");
        assertEquals("POST", follow.method);
        assertEquals("person", follow.param("kind"));
        assertEquals("2", ((TextView) shop.findViewById(R.id.fans_num)).getText().toString());
    }

    @Test
    public void followIconTappedAgainUnfollowsTheShop() {
        logIn();
        MyEShopActivity shop = openShop();
        shop.findViewById(R.id.e_shop_attention_status_iv).performClick();
        waitUntil(() -> "已关注".contentEquals(((TextView) shop.findViewById(R.id.personal_attention)).getText()));
        shop.findViewById(R.id.e_shop_attention_status_iv).performClick();
        settle();
        // Both taps use the same path, and the second must be a DELETE, so one endpoint handles
        // follow and unfollow by method.
        assertEquals(2, count("/inner_api/v1/social/follow/person/1/2"::equals));
        assertEquals("DELETE", sent("/inner_api/v1/social/follow/person/1/2").method);
    }

    @Test
    public void shopThatTheServerDoesNotKnowStillOpensWithItsName() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyEShopActivity.class)
                .putExtra("id", "9").putExtra("user_name", "店主");
        MyEShopActivity shop = Robolectric.buildActivity(MyEShopActivity.class, intent).setup().get();
        settle();
        assertEquals("9", sent("/b180/api/v1/content/user_info/").param("id"));
        assertFalse(shop.isFinishing());
        assertTrue(shownText(shop), shownText(shop).contains("店主"));
    }

    @Test
    public void followButtonSendsALoggedOutUserToLogin() {
        // No logIn here, so tapping the follow label must lead to LoginActivity instead of sending
        // a request.
        MyEShopActivity shop = openShop();
        shop.findViewById(R.id.personal_attention).performClick();
        follow(shop, LoginActivity.class);
    }

    @Test
    public void myGoodsAreListedAndOneIsDeleted() {
        logIn();
        MyGoodsActivity goods = Robolectric.buildActivity(MyGoodsActivity.class).setup().get();
        settle();
        Backend.Request list = sent("/api/v1/mshop/goods/list");
        // The list request is checked for its LAN host and port, while the delete and add requests
        // are checked for the https scheme.
        assertEquals("192.168.1.173:8888", list.host);
        assertEquals("1", list.param("member"));
        View root = goods.getWindow().getDecorView();
        tall(root);
        String shown = shownText(goods);
        assertTrue(shown, shown.contains("我的商品") && shown.contains("单品 2") && shown.contains("Brand 1")
                && shown.contains("¥ 199") && shown.contains("时尚币: 20"));

        // row finds the list row that shows "单品 2", and the delete id "2" ties that row to its
        // good.
        row(root, "单品 2").findViewById(R.id.delete_btn).performClick();
        settle();
        Backend.Request delete = sent("/api/v1/mshop/goods/delete");
        assertEquals("2", delete.param("id"));
        assertEquals("tok-1", delete.param("token"));
        // The list is asked for again, from its first page.
        assertEquals(2, count("/api/v1/mshop/goods/list"::equals));
        assertEquals("1", sent("/api/v1/mshop/goods/list").param("pagenum"));
    }

    @Test
    public void deletingAGoodSendsTheTokenOverHttps() {
        logIn();
        MyGoodsActivity goods = Robolectric.buildActivity(MyGoodsActivity.class).setup().get();
        settle();
        row(goods.getWindow().getDecorView(), "单品 2").findViewById(R.id.delete_btn).performClick();
        settle();
        assertTrue(sent("/api/v1/mshop/goods/delete").url.startsWith("https://"));
    }

    @Test
    public void goodsAreAddedFromTheFilteredCategories() {
        logIn();
        MyGoodsActivity goods = Robolectric.buildActivity(MyGoodsActivity.class).setup().get();
        settle();
        // The title's right button is the entry point to the add-goods screen.
        goods.findViewById(R.id.title_right).performClick();
        AddGoodsActivity add = follow(goods, AddGoodsActivity.class);
        settle();
        // The first shown checkbox in the category pager belongs to good 1, as the "id" assertion
        // below confirms.
        CheckBox box = first(add.findViewById(R.id.add_goods_vp), CheckBox.class);
        box.performClick();
        // Idling the main looper runs the work posted by the checkbox, so the count label reads
        // "添加 (1)" before it is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView count = add.findViewById(R.id.add_goods_select_count_tv);
        assertEquals("添加 (1)", count.getText().toString());
        count.performClick();
        settle();
        Backend.Request sent = sent("/api/v1/mshop/goods/add");
        assertEquals("tok-1", sent.param("token"));
        assertEquals("1", sent.param("id"));

        // A brand chosen in the filter reloads the category pages with it.
        add.findViewById(R.id.title_right).performClick();
        FilterActivity filter = follow(add, FilterActivity.class);
        settle();
        filter.findViewById(R.id.filter_brands_ll).performClick();
        FilterBrandsActivity brands = follow(filter, FilterBrandsActivity.class);
        settle();
        tap(brands.getWindow().getDecorView(), "品牌 3");
        brands.findViewById(R.id.title_right).performClick();
        // Robolectric does not pass results between activities by itself, so each result is handed
        // back by hand. The brand result reaches the filter before the filter's own confirm builds
        // the result it returns, and the filter result then reaches the add screen. Reversing the
        // order would lose the brand.
        shadowOf(filter).receiveResult(brands.getIntent(), shadowOf(brands).getResultCode(), shadowOf(brands).getResultIntent());
        filter.findViewById(R.id.title_right).performClick();
        shadowOf(add).receiveResult(filter.getIntent(), shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        settle();
        // The reload after the filter must carry brand "3" from the tapped "品牌 3" and the session
        // token.
        Backend.Request products = lastEnding("/product/list.jhtml");
        assertEquals("3", products.param("brands"));
        assertEquals("tok-1", products.param("token"));
    }

    @Test
    public void addingGoodsSendsTheTokenOverHttps() {
        logIn();
        AddGoodsActivity add = Robolectric.buildActivity(AddGoodsActivity.class).setup().get();
        settle();
        first(add.findViewById(R.id.add_goods_vp), CheckBox.class).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        add.findViewById(R.id.add_goods_select_count_tv).performClick();
        settle();
        assertTrue(sent("/api/v1/mshop/goods/add").url.startsWith("https://"));
    }

    @Test
    public void goodsAreStillAddedAfterTheAddScreenIsRecreated() {
        logIn();
        ActivityController<AddGoodsActivity> controller = Robolectric.buildActivity(AddGoodsActivity.class).setup();
        settle();
        // Clearing the recorded requests leaves only those sent by the recreated screen to check
        // below.
        Backend.reset();
        controller.recreate();
        settle();
        // The restored category pages ask for their own categories again.
        List<String> asked = new ArrayList<>();
        for (Backend.Request r : Backend.requests()) {
            if (r.path.endsWith("/product/list.jhtml")) {
                asked.add(r.param("classifys"));
            }
        }
        // Category "1" must be asked for again and "0" never, and the list is printed if the check
        // fails.
        assertTrue(asked.toString(), asked.contains("1") && !asked.contains("0"));
        AddGoodsActivity add = controller.get();
        first(add.findViewById(R.id.add_goods_vp), CheckBox.class).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView count = add.findViewById(R.id.add_goods_select_count_tv);
        assertEquals("添加 (1)", count.getText().toString());
        count.performClick();
        settle();
        assertEquals("1", sent("/api/v1/mshop/goods/add").param("id"));
    }

    @Test
    public void selectAllAddsEveryShownGoodAndTappedAgainClearsThem() {
        logIn();
        AddGoodsActivity add = Robolectric.buildActivity(AddGoodsActivity.class).setup().get();
        settle();
        View root = add.getWindow().getDecorView();
        TextView count = add.findViewById(R.id.add_goods_select_count_tv);
        tap(root, "全选");
        // The shown category pages hold goods 1, 2 and 3.
        assertEquals("添加 (3)", count.getText().toString());
        count.performClick();
        settle();
        // Selected ids are sent in one "id" parameter, joined by commas in order.
        assertEquals("1,2,3", sent("/api/v1/mshop/goods/add").param("id"));

        // A second tap of "全选" clears the whole selection, so the label returns to zero.
        tap(root, "全选");
        assertEquals("添加 (0)", count.getText().toString());
    }

    @Test
    public void customersAreListedAndTheirOrdersUnfold() {
        logIn();
        MyCustomersActivity customers = Robolectric.buildActivity(MyCustomersActivity.class).setup().get();
        settle();
        assertEquals("tok-1", sent("/api/v1/yidian/record").param("token"));
        String shown = shownText(customers);
        assertTrue(shown, shown.contains("MemberName 1") && shown.contains("时尚币: 1"));

        // The first customer's more button fetches that member's orders and changes the button to
        // "收起 ▲".
        customers.findViewById(R.id.my_customers_item_more_btn).performClick();
        settle();
        assertEquals("1", sent("/api/v1/yidian/customer").param("member"));
        shown = shownText(customers);
        assertTrue(shown, shown.contains("收起 ▲") && shown.contains("2024-01-03 10:00:00"));
    }

    @Test
    public void customerListSendsTheTokenOverHttps() {
        logIn();
        Robolectric.buildActivity(MyCustomersActivity.class).setup();
        settle();
        assertTrue(sent("/api/v1/yidian/record").url.startsWith("https://"));
    }

    @Test
    public void moreCustomersAreAddedBelowTheOnesListed() {
        logIn();
        // The saved token is replaced after logIn, so the record requests use "tok-9".
        prefs().saveString("token", "tok-9");
        MyCustomersActivity customers = Robolectric.buildActivity(MyCustomersActivity.class).setup().get();
        settle();
        // onLoadMore is called directly, not by scrolling. The next page is "2", and rows from
        // both pages must be shown together.
        customers.onLoadMore();
        settle();
        assertEquals("2", sent("/api/v1/yidian/record").param("pagenum"));
        tall(customers.getWindow().getDecorView());
        String shown = shownText(customers);
        assertTrue(shown, shown.contains("MemberName 11") && shown.contains("MemberName 3"));
    }

    @Test
    public void customerListRefusedByTheServerShowsADataError() {
        // No session: the report server answers with an error status.
        MyCustomersActivity customers = Robolectric.buildActivity(MyCustomersActivity.class).setup().get();
        // Without logIn the error status shows a "数据异常" toast and no customer rows.
        settle();
        assertEquals("数据异常", ShadowToast.getTextOfLatestToast());
        assertFalse(shownText(customers).contains("MemberName"));
    }
}
