/*
 * Robolectric tests for the product page and the size sheet it opens. openProduct starts the
 * detail screen with a goods id, as a product cell does. openSheet taps the bag or buy-now button
 * and follows into the sheet. pickSize taps a cell of the size grid, and quantity reads the count
 * label. The size cells are used in a fixed way: index 0 has stock, index 1 has one left and index
 * 2 is sold out. Tests call logIn only where a token or a logged-in flow is needed, and check
 * requests through lastEnding and lastOrNull on the Backend log.
 */
package com.example.ahuang.fashion.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.ahuang.fashion.AppTestCase;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.wheel.WheelView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** P1-P9: the product page and its size sheet. */
public class ProductJobsTest extends AppTestCase {

    /** Opens a product as a product cell does. */
    private static SingleDetailsActivity openProduct(String goodsId) {
        // The id goes in the "goods_id" extra, and setup takes the screen through creation to a
        // resumed, visible state before the page's load is settled.
        SingleDetailsActivity detail = Robolectric.buildActivity(SingleDetailsActivity.class,
                new Intent().putExtra("goods_id", goodsId)).setup().get();
        settle();
        return detail;
    }

    /** Taps "加入购物袋" or "立即购买" and opens the sheet it starts. */
    private static AddShoppingCartActivity openSheet(SingleDetailsActivity detail, int button) {
        // The button is either R.id.put_in_shopping_bag or R.id.buy_now; the sheet that opens is
        // the same for both.
        detail.findViewById(button).performClick();
        AddShoppingCartActivity sheet = follow(detail, AddShoppingCartActivity.class);
        settle();
        return sheet;
    }

    private static void pickSize(AddShoppingCartActivity sheet, int index) {
        GridView sizes = (GridView) sheet.findViewById(R.id.size_gridView);
        // The cell index serves as the position and as the item id.
        sizes.performItemClick(sizes.getChildAt(index), index, index);
        settle();
    }

    private static String quantity(AddShoppingCartActivity sheet) {
        // The quantity is read as label text, so tests compare it with strings such as "2".
        return ((TextView) sheet.findViewById(R.id.num)).getText().toString();
    }

    @Test
    public void productPageShowsTheServersDetail() {
        logIn();
        SingleDetailsActivity detail = openProduct("1");
        String shown = shownText(detail);
        // The price is expected as the currency sign, a space and 100.
        assertTrue(shown, shown.contains("单品 1") && shown.contains("品牌 1") && shown.contains("\u00A5 100"));
        // The token is sent only because logIn ran first.
        assertEquals("tok-1", lastEnding("/product/detail.jhtml").param("token"));
    }

    @Test
    public void colourSwatchLoadsThatColour() {
        SingleDetailsActivity detail = openProduct("1");
        RecyclerView colours = (RecyclerView) detail.findViewById(R.id.color_recy);
        // The second swatch (child 1) must request goods id 2 and replace the title with that
        // product's name.
        colours.getChildAt(1).findViewById(R.id.ll_single_color).performClick();
        settle();
        assertEquals("2", lastEnding("/product/detail.jhtml").param("goodsId"));
        assertTrue(shownText(detail).contains("单品 2"));
    }

    @Test
    public void firstPicturePlaysTheVideoAndOthersOpenFullScreen() {
        SingleDetailsActivity detail = openProduct("1");
        ViewPager banner = (ViewPager) detail.findViewById(R.id.viewpager);
        // Tapping the first picture shows the video view on the page instead of opening the image
        // browser.
        banner.getChildAt(0).performClick();
        assertTrue(detail.findViewById(R.id.vedioView).isShown());

        // The pager moves to page 1 first, and the tapped page must open the browser at that index
        // with all three pictures in the "list" extra.
        banner.setCurrentItem(1);
        banner.getChildAt(1).performClick();
        ImageBrowseActivity browse = follow(detail, ImageBrowseActivity.class);
        assertEquals(1, ((ViewPager) browse.findViewById(R.id.imgs_viewpager)).getCurrentItem());
        assertEquals(3, browse.getIntent().getStringArrayListExtra("list").size());
    }

    @Test
    public void videoStartsWithoutHoldingUpThePage() {
        SingleDetailsActivity detail = openProduct("1");
        ((ViewPager) detail.findViewById(R.id.viewpager)).getChildAt(0).performClick();
        VideoView video = detail.findViewById(R.id.vedioView);
        // The prepared callback is run by hand with a null player, which here is enough to start
        // playback.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertTrue(video.isPlaying());
        // The cover stays while the clip starts and goes half a second later.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.placeholder).getVisibility());
        // Advancing the main looper by 500 ms runs the delayed step that hides the cover.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, detail.findViewById(R.id.placeholder).getVisibility());
    }

    @Test
    public void likeSendsTheThumbAndShowsTheNewCount() {
        logIn();
        // The like button shows only while this stored flag is on.
        PrefsManager.getInstance(RuntimeEnvironment.getApplication()).saveBoolean("is_btn_show", true);
        SingleDetailsActivity detail = openProduct("1");
        detail.findViewById(R.id.favor).performClick();
        settle();
        assertEquals("goods", lastEnding("/api/v5/thumb").param("type"));
        // After one like, the count label reads 1.
        assertEquals("1", ((TextView) detail.findViewById(R.id.favor_num)).getText().toString());
    }

    @Test
    public void lookMoreOpensTheBrand() {
        SingleDetailsActivity detail = openProduct("1");
        detail.findViewById(R.id.look_more).performClick();
        // The started intent is read directly so that the brand id and name extras can be checked.
        Intent brand = shadowOf(detail).getNextStartedActivity();
        assertEquals(BrandDetailsActivity.class.getName(), brand.getComponent().getClassName());
        assertEquals("1", brand.getStringExtra("brand_id"));
        assertEquals("品牌 1", brand.getStringExtra("brand_name"));
    }

    @Test
    public void sizeAndQuantityAreCheckedAgainstStock() {
        AddShoppingCartActivity sheet = openSheet(openProduct("1"), R.id.put_in_shopping_bag);
        // L is sold out: tapping it asks nothing
        pickSize(sheet, 2);
        // A null result means no stock-check request was ever sent.
        assertNull(lastOrNull(p -> p.endsWith("/product/check.jhtml")));
        pickSize(sheet, 0);
        sheet.findViewById(R.id.plus).performClick();
        settle();
        // Size 0 has stock, so one plus raises the quantity from 1 to 2 after a check request for
        // product 1.
        assertEquals("2", quantity(sheet));
        assertEquals("1", lastEnding("/product/check.jhtml").param("productId"));
        // M has one left
        pickSize(sheet, 1);
        sheet.findViewById(R.id.plus).performClick();
        settle();
        // Asking for more than the one M item left gives the stock toast, and the quantity ends at
        // 1.
        assertEquals("库存不足！", ShadowToast.getTextOfLatestToast());
        assertEquals("1", quantity(sheet));
        sheet.findViewById(R.id.subtract).performClick();
        settle();
        // Subtracting at 1 is refused, so the quantity never reaches 0.
        assertEquals("数量不能为 0!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addToBagSendsSizeAndQuantity() {
        logIn();
        AddShoppingCartActivity sheet = openSheet(openProduct("1"), R.id.put_in_shopping_bag);
        pickSize(sheet, 0);
        sheet.findViewById(R.id.plus).performClick();
        settle();
        sheet.findViewById(R.id.commit).performClick();
        settle();
        Backend.Request add = lastEnding("/cart/add_product.jhtml");
        assertEquals("1", add.param("productId"));
        // One plus from the starting quantity of 1 sends 2.
        assertEquals("2", add.param("quantity"));
        assertEquals("已成功加入购物车！", ShadowToast.getTextOfLatestToast());
        // A successful add closes the sheet.
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void buyNowGoesToCheckoutWithTheNewCartItem() {
        logIn();
        AddShoppingCartActivity sheet = openSheet(openProduct("1"), R.id.buy_now);
        pickSize(sheet, 1);
        sheet.findViewById(R.id.commit).performClick();
        settle();
        // Size index 1 maps to product 2, while checkout gets "1" in its ids extra, a value
        // separate from the product id.
        assertEquals("2", lastEnding("/cart/buy_product.jhtml").param("productId"));
        PaymentOrderActivity checkout = follow(sheet, PaymentOrderActivity.class);
        assertEquals("1", checkout.getIntent().getStringExtra("ids"));
    }

    @Test
    public void bodyMeasurementsAreEditedFromTheSheet() {
        logIn();
        AddShoppingCartActivity sheet = openSheet(openProduct("1"), R.id.put_in_shopping_bag);
        sheet.findViewById(R.id.ll_edit).performClick();
        // Editing the measurements closes the sheet before the assistant opens with the stored
        // height of 165.
        assertTrue(sheet.isFinishing());
        BuyAssistantActivity assistant = follow(sheet, BuyAssistantActivity.class);
        settle();
        assertTrue(shownText(assistant).contains("165CM"));

        assistant.findViewById(R.id.buy_assistant_weight_tv).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        // the weight wheel runs from 30, so row 25 is 55
        find(wheel.getWindow().getDecorView(), WheelView.class).setCurrentItem(25);
        ((AlertDialog) wheel).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(shownText(assistant).contains("55KG"));
        assistant.findViewById(R.id.buy_assistant_commit_btn).performClick();
        settle();
        Backend.Request saved = lastEnding("/clad-aide/addbodydata");
        assertEquals("55", saved.param("weight"));
        // The height is sent unchanged alongside the new weight.
        assertEquals("165", saved.param("height"));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(assistant.isFinishing());
    }

    @Test
    public void sheetNeedsASizeBeforeAnythingElse() {
        AddShoppingCartActivity sheet = openSheet(openProduct("1"), R.id.put_in_shopping_bag);
        sheet.findViewById(R.id.plus).performClick();
        // With no size chosen, plus and commit each give their own toast and send no stock check.
        assertEquals("请选择一个尺码！", ShadowToast.getTextOfLatestToast());
        sheet.findViewById(R.id.commit).performClick();
        assertEquals("请选择颜色和尺码!", ShadowToast.getTextOfLatestToast());
        settle();
        assertNull(lastOrNull(p -> p.endsWith("/product/check.jhtml")));
    }

    @Test
    public void loggedOutUserIsSentToLoginFromTheSheetAndTheBag() {
        SingleDetailsActivity detail = openProduct("1");
        // A logged-out tap on the bag goes to login, and so does commit on the sheet even after a
        // size is chosen; no add request is sent.
        detail.findViewById(R.id.rl_shopping_bag).performClick();
        follow(detail, LoginActivity.class);
        AddShoppingCartActivity sheet = openSheet(detail, R.id.put_in_shopping_bag);
        pickSize(sheet, 0);
        sheet.findViewById(R.id.commit).performClick();
        settle();
        follow(sheet, LoginActivity.class);
        assertNull(lastOrNull(p -> p.endsWith("/cart/add_product.jhtml")));
    }

    @Test
    public void unknownProductShowsADataError() {
        // An unknown goods id leads to the data-error toast.
        openProduct("99");
        assertEquals("数据异常", ShadowToast.getTextOfLatestToast());
    }
}
