package com.example.ahuang.fashion.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.example.ahuang.fashion.AppTestCase;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.filter.FilterActivity;
import com.example.ahuang.fashion.activity.person.FollowingActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import backend.Backend;

public class BrandJobsTest extends AppTestCase {

    /** Brand 2's page, opened as a brand cell opens it. */
    private static BrandDetailsActivity openBrand() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrandDetailsActivity.class);
        intent.putExtra("brand_id", "2");
        intent.putExtra("brand_name", "品牌 2");
        BrandDetailsActivity brand = Robolectric.buildActivity(BrandDetailsActivity.class, intent).setup().get();
        settle();
        return brand;
    }

    /** Lays the list out tall and flings it up past its end, then waits out the fling and the 1 s delay. */
    private static void dragUp(View list) {
        tall(list);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 10, 300 - 330 * i, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 10, -3000, 0));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        settle();
    }

    private static String text(BrandDetailsActivity brand, int id) {
        return ((TextView) brand.findViewById(id)).getText().toString();
    }

    @Test
    public void brandPageShowsItsHeaderProductsAndPosts() {
        BrandDetailsActivity brand = openBrand();
        assertEquals("品牌 2", text(brand, R.id.brand_name));
        assertEquals("1", text(brand, R.id.flavor_num));
        assertEquals(" + 关注", text(brand, R.id.attention));
        assertEquals("2", lastEnding("/brand/view.jhtml").param("id"));
        assertEquals("2", lastEnding("/product/list.jhtml").param("brands"));
        assertEquals("2", lastEnding("/findbranddynamic").param("id"));
        // The products page and, beside it, the posts page.
        String shown = shownText(brand);
        assertTrue(shown, shown.contains("单品 1") && shown.contains("Name 1"));
    }

    @Test
    public void followingTheBrandUpdatesTheButtonAndFans() {
        logIn();
        BrandDetailsActivity brand = openBrand();
        brand.findViewById(R.id.attention).performClick();
        settle();
        Backend.Request follow = lastEnding("/subscribeBrand.jhtml");
        assertEquals("POST", follow.method);
        assertEquals("2", follow.param("id"));
        assertEquals("tok-1", follow.param("token"));
        assertEquals("已关注", text(brand, R.id.attention));
        assertEquals("4", text(brand, R.id.flavor_num));
    }

    @Test
    public void fansAndFollowedListsAreTheBrands() {
        logIn();
        BrandDetailsActivity brand = openBrand();
        brand.findViewById(R.id.follower_ll).performClick();
        FollowingActivity fans = follow(brand, FollowingActivity.class);
        settle();
        assertEquals("2", lastEnding("/listBrandFans.jhtml").param("id"));
        String shown = shownText(fans);
        assertTrue(shown, shown.contains("粉丝") && shown.contains("Name 1"));

        brand.findViewById(R.id.following_ll).performClick();
        FollowingActivity followed = follow(brand, FollowingActivity.class);
        settle();
        assertEquals("2", lastEnding("/listBrandSubscribes.jhtml").param("id"));
        assertTrue(shownText(followed), shownText(followed).contains("Name 2"));
    }

    @Test
    public void followSendsALoggedOutUserToLogin() {
        BrandDetailsActivity brand = openBrand();
        brand.findViewById(R.id.attention).performClick();
        settle();
        follow(brand, LoginActivity.class);
        for (Backend.Request r : Backend.requests()) {
            assertTrue(r.toString(), !r.path.endsWith("/subscribeBrand.jhtml"));
        }
        assertEquals(" + 关注", text(brand, R.id.attention));
    }

    @Test
    public void aFilterAfterLaterPagesPagesTheFilteredListFromItsStart() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrandDetailsActivity.class);
        intent.putExtra("brand_id", "8");
        intent.putExtra("brand_name", "品牌 8");
        BrandDetailsActivity brand = Robolectric.buildActivity(BrandDetailsActivity.class, intent).setup().get();
        settle();
        View list = brand.findViewById(R.id.brands_Recycler);
        dragUp(list);
        dragUp(list);
        assertEquals("20", lastEnding("/product/list.jhtml").param("start"));

        brand.findViewById(R.id.ll_brands_filter).performClick();
        FilterActivity filter = follow(brand, FilterActivity.class);
        settle();
        filter.findViewById(R.id.title_right).performClick();
        shadowOf(brand).receiveResult(filter.getIntent(), shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        settle();
        assertEquals("0", lastEnding("/product/list.jhtml").param("start"));
        // The next page of the filtered list is its second one.
        dragUp(list);
        assertEquals("10", lastEnding("/product/list.jhtml").param("start"));
    }

    @Test
    public void aNewSortAfterTheLastPagePagesTheSortedList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrandDetailsActivity.class);
        intent.putExtra("brand_id", "8");
        intent.putExtra("brand_name", "品牌 8");
        BrandDetailsActivity brand = Robolectric.buildActivity(BrandDetailsActivity.class, intent).setup().get();
        settle();
        View list = brand.findViewById(R.id.brands_Recycler);
        dragUp(list);
        dragUp(list);
        dragUp(list);
        // The page at 30 is empty, the end of the list.
        assertEquals("30", lastEnding("/product/list.jhtml").param("start"));

        brand.findViewById(R.id.brands_hot).performClick();
        settle();
        assertEquals("goodsOrder3_desc", lastEnding("/product/list.jhtml").param("orderStr"));
        dragUp(list);
        assertEquals("10", lastEnding("/product/list.jhtml").param("start"));
    }
}
