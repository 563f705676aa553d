/*
 * Tests the brand page: its header and tabs, following the brand, its fans and followed lists, and
 * how the product list pages through filters, sorts, failures and recreation. Pages are built
 * directly with the extras a brand cell passes, and each check reads the logged requests, such as
 * product/list and its start offset. Paging moves in steps of 10 from start 0. A filter or a new
 * sort must start paging again from 0, and a failed page or refresh must be asked for again on the
 * next gesture rather than skipped.
 */
package com.example.ahuang.fashion.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.ahuang.fashion.AppTestCase;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.filter.FilterActivity;
import com.example.ahuang.fashion.activity.person.FollowingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.Backend;

public class BrandJobsTest extends AppTestCase {

    /** The brand's page, opened as a brand cell opens it. */
    private static BrandDetailsActivity openBrand(String id) {
        // The header title comes from the brand_name extra, as the first test checks against the
        // text passed here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrandDetailsActivity.class);
        intent.putExtra("brand_id", id);
        intent.putExtra("brand_name", "品牌 " + id);
        BrandDetailsActivity brand = Robolectric.buildActivity(BrandDetailsActivity.class, intent).setup().get();
        settle();
        return brand;
    }

    private static String text(BrandDetailsActivity brand, int id) {
        return ((TextView) brand.findViewById(id)).getText().toString();
    }

    @Test
    public void brandPageShowsItsHeaderProductsAndPosts() {
        BrandDetailsActivity brand = openBrand("2");
        assertEquals("品牌 2", text(brand, R.id.brand_name));
        assertEquals("1", text(brand, R.id.flavor_num));
        assertEquals(" + 关注", text(brand, R.id.attention));
        // One brand id feeds three requests: the brand itself, its products filtered by brands,
        // and its posts.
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
        BrandDetailsActivity brand = openBrand("2");
        // With a token, follow POSTs subscribeBrand with the brand id, and the button label and
        // count are both updated after the answer.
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
        BrandDetailsActivity brand = openBrand("2");
        // follower_ll opens FollowingActivity for the brand's fans and following_ll for what it
        // follows; each passes the brand id on to its list request.
        brand.findViewById(R.id.follower_ll).performClick();
        FollowingActivity fans = follow(brand, FollowingActivity.class);
        settle();
        assertEquals("2", lastEnding("/listBrandFans.jhtml").param("id"));
        String shown = shownText(fans);
        assertTrue(shown, shown.contains("粉丝") && shown.contains("Name 1"));

        // The second click comes from the same brand page, so follow must find the second
        // FollowingActivity it started.
        brand.findViewById(R.id.following_ll).performClick();
        FollowingActivity followed = follow(brand, FollowingActivity.class);
        settle();
        assertEquals("2", lastEnding("/listBrandSubscribes.jhtml").param("id"));
        assertTrue(shownText(followed), shownText(followed).contains("Name 2"));
    }

    @Test
    public void followSendsALoggedOutUserToLogin() {
        BrandDetailsActivity brand = openBrand("2");
        brand.findViewById(R.id.attention).performClick();
        settle();
        // Logged out, follow opens login instead; no subscribeBrand path may appear in the log and
        // the label keeps its unfollowed text.
        follow(brand, LoginActivity.class);
        for (Backend.Request r : Backend.requests()) {
            assertTrue(r.toString(), !r.path.endsWith("/subscribeBrand.jhtml"));
        }
        assertEquals(" + 关注", text(brand, R.id.attention));
    }

    @Test
    public void aFilterAfterLaterPagesPagesTheFilteredListFromItsStart() {
        BrandDetailsActivity brand = openBrand("8");
        View list = brand.findViewById(R.id.brands_Recycler);
        // Each drag up asks for the next page of 10, so two drags take start from 0 to 20.
        dragUp(list);
        dragUp(list);
        assertEquals("20", lastEnding("/product/list.jhtml").param("start"));

        brand.findViewById(R.id.ll_brands_filter).performClick();
        FilterActivity filter = follow(brand, FilterActivity.class);
        settle();
        filter.findViewById(R.id.title_right).performClick();
        // Robolectric does not return a result on its own; receiveResult hands the filter's result
        // code and intent back to the brand page as onActivityResult.
        shadowOf(brand).receiveResult(filter.getIntent(), shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        settle();
        // The filtered list starts again at 0, so its next page is at 10 and not at 30.
        assertEquals("0", lastEnding("/product/list.jhtml").param("start"));
        // The next page of the filtered list is its second one.
        dragUp(list);
        assertEquals("10", lastEnding("/product/list.jhtml").param("start"));
    }

    @Test
    public void aFailedNextPageOrRefreshOfTheBrandsProductsIsAskedForAgain() {
        BrandDetailsActivity brand = openBrand("8");
        View list = brand.findViewById(R.id.brands_Recycler);
        // no network for the first try of each; the steps wait out the failed request
        withoutNetwork(() -> dragUp(list), () -> true);
        // pages is the count after the failed try; the retry adds exactly one request, for start
        // 10, the page that failed, rather than moving on to 20.
        int pages = count(p -> p.endsWith("/product/list.jhtml"));
        dragUp(list);
        assertEquals(pages + 1, count(p -> p.endsWith("/product/list.jhtml")));
        assertEquals("10", lastEnding("/product/list.jhtml").param("start"));

        // A failed refresh is likewise asked for again on the next pull, from start 0.
        withoutNetwork(() -> pullToRefresh(list), () -> true);
        pullToRefresh(list);
        assertEquals(pages + 2, count(p -> p.endsWith("/product/list.jhtml")));
        assertEquals("0", lastEnding("/product/list.jhtml").param("start"));
    }

    @Test
    public void aNewSortAfterTheLastPagePagesTheSortedList() {
        BrandDetailsActivity brand = openBrand("8");
        View list = brand.findViewById(R.id.brands_Recycler);
        dragUp(list);
        dragUp(list);
        dragUp(list);
        // The page at 30 is empty, the end of the list.
        assertEquals("30", lastEnding("/product/list.jhtml").param("start"));

        // brands_hot sorts by goodsOrder3_desc and loads from the start, so the next drag must ask
        // for start 10 even though the unsorted list had reached its end at 30.
        brand.findViewById(R.id.brands_hot).performClick();
        settle();
        assertEquals("goodsOrder3_desc", lastEnding("/product/list.jhtml").param("orderStr"));
        dragUp(list);
        assertEquals("10", lastEnding("/product/list.jhtml").param("start"));
    }

    @Test
    public void aRecreatedBrandPageAsksForTheSameBrand() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrandDetailsActivity.class);
        intent.putExtra("brand_id", "2");
        // The controller is kept so the same page can be recreated later.
        ActivityController<BrandDetailsActivity> brand = Robolectric.buildActivity(BrandDetailsActivity.class, intent).setup();
        settle();
        // The likes tab is opened, so all three tabs are there when the page is recreated.
        brand.get().findViewById(R.id.dianzan).performClick();
        settle();
        // Clearing the log here means the checks below see only the requests made by the recreated
        // page.
        Backend.reset();
        // A turn of the screen: the system recreates the page and its tabs.
        brand.recreate();
        settle();
        // Each recreated tab must still ask for brand 2: products, posts and likes.
        assertEquals("2", lastEnding("/product/list.jhtml").param("brands"));
        assertEquals("2", lastEnding("/findbranddynamic").param("id"));
        assertEquals("2", lastEnding("/findthumb").param("id"));
    }
}
