/*
 * Exercises the shopping bag as a signed-in user: opening it from a product, raising a quantity,
 * selecting everything for checkout, deleting in edit mode, and the lower bound on a quantity.
 * Each test opens the bag with logIn and a full activity setup, reads item rows by position in the
 * RecyclerView, and compares the requests logged by the Backend stub with what the rows and totals
 * show.
 */
package com.example.ahuang.fashion.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.ahuang.fashion.AppTestCase;
import com.example.ahuang.fashion.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** P10-P13: the shopping bag. */
public class BagJobsTest extends AppTestCase {

    /**
     * logIn comes before the build so the bag's first load is made as the signed-in user, and
     * settle lets that load fill the list before any row is read.
     */
    private static ShoppingCartActivity openBag() {
        logIn();
        ShoppingCartActivity bag = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        settle();
        return bag;
    }

    /** The item row at index, after the list's pull-to-refresh row. */
    private static View row(ShoppingCartActivity bag, int index) {
        // Child 0 of shop_cart_Recycler is the refresh row, so item rows sit one position later.
        // getChildAt returns null past the attached rows, so an index beyond them fails on the
        // following findViewById.
        return ((android.view.ViewGroup) bag.findViewById(R.id.shop_cart_Recycler)).getChildAt(index + 1);
    }

    @Test
    public void bagIconOnAProductShowsTheBag() {
        logIn();
        SingleDetailsActivity detail = Robolectric.buildActivity(SingleDetailsActivity.class,
                new Intent().putExtra("goods_id", "1")).setup().get();
        detail.findViewById(R.id.rl_shopping_bag).performClick();
        ShoppingCartActivity bag = follow(detail, ShoppingCartActivity.class);
        settle();
        String shown = shownText(bag);
        assertTrue(shown, shown.contains("单品 1") && shown.contains("尺码 Specification 2"));
        // The cart request must carry the logged-in token tok-1.
        assertEquals("tok-1", lastEnding("/member/cart.jhtml").param("token"));
    }

    @Test
    public void plusAsksTheServerAndShowsItsQuantity() {
        ShoppingCartActivity bag = openBag();
        row(bag, 0).findViewById(R.id.plus).performClick();
        settle();
        // Cart item id 1 is the first row, and type 1 is sent for plus. The row starts at quantity
        // 1, as quantityCannotDropBelowOne relies on, and reads 2 after the update.
        Backend.Request update = lastEnding("/cart/update.jhtml");
        assertEquals("1", update.param("id"));
        assertEquals("1", update.param("type"));
        assertEquals("2", ((TextView) row(bag, 0).findViewById(R.id.number)).getText().toString());
    }

    @Test
    public void plusWorksWhenTheBagFillsOnReturnAfterAFailedFirstLoad() {
        logIn();
        // no network while the bag opens
        ActivityController<ShoppingCartActivity> screen = withoutNetwork(
                () -> Robolectric.buildActivity(ShoppingCartActivity.class).setup(),
                () -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        // Leaving and returning to the screen loads the bag again with the network back; plus must
        // work on the rows of this second load.
        screen.pause().stop().restart().resume();
        settle();
        ShoppingCartActivity bag = screen.get();
        row(bag, 0).findViewById(R.id.plus).performClick();
        settle();
        assertEquals("1", lastEnding("/cart/update.jhtml").param("id"));
        assertEquals("2", ((TextView) row(bag, 0).findViewById(R.id.number)).getText().toString());
    }

    @Test
    public void selectAllAndCheckOutSendsEveryId() {
        ShoppingCartActivity bag = openBag();
        // Checkout stays disabled while nothing is checked.
        assertFalse(bag.findViewById(R.id.balance).isEnabled());
        bag.findViewById(R.id.check_all).performClick();
        settle();
        // 1400 is the total for every item in the stub's cart once all are checked.
        assertEquals("1400", ((TextView) bag.findViewById(R.id.total_price)).getText().toString());
        bag.findViewById(R.id.balance).performClick();
        PaymentOrderActivity checkout = follow(bag, PaymentOrderActivity.class);
        // The checked ids reach checkout joined by commas, in list order.
        assertEquals("1,2,3", checkout.getIntent().getStringExtra("ids"));
    }

    @Test
    public void editModeDeletesTheCheckedItem() {
        ShoppingCartActivity bag = openBag();
        // title_right switches to edit mode, and the balance button then reads as delete.
        bag.findViewById(R.id.title_right).performClick();
        assertEquals("删除", ((TextView) bag.findViewById(R.id.balance)).getText().toString());
        // Row index 1 is the second item, whose cart id 2 is then sent to delete.
        row(bag, 1).findViewById(R.id.check_item).performClick();
        bag.findViewById(R.id.balance).performClick();
        settle();
        assertEquals("2", lastEnding("/cart/delete.jhtml").param("id"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(shownText(bag).contains("单品 2"));
    }

    @Test
    public void quantityCannotDropBelowOne() {
        ShoppingCartActivity bag = openBag();
        // The first row holds quantity 1, so subtract is refused on the screen with a toast and no
        // update request is logged.
        row(bag, 0).findViewById(R.id.subtract).performClick();
        settle();
        assertEquals("数量不能为 0!", ShadowToast.getTextOfLatestToast());
        assertNull(lastOrNull(p -> p.endsWith("/cart/update.jhtml")));
    }
}
