/*
 * Shows fragments outside their usual screens: the brand page's liked tab, plus several page
 * fragments placed one at a time in a bare FragmentActivity host. lastFrom matches a request by
 * path prefix, since those paths carry trailing ids or segments. show commits the fragment
 * synchronously with commitNow before settling, so the fragment's first list request is already
 * logged when the shown text is read.
 */
package com.example.ahuang.fashion.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.example.ahuang.fashion.AppTestCase;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.BrandDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** The brand's liked tab and the page fragments that no screen holds, shown by a bare host. */
public class SpareFragmentsJobsTest extends AppTestCase {

    private static Backend.Request lastFrom(String path) {
        return last(p -> p.startsWith(path), path);
    }

    private static FragmentActivity host() {
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** Shows the page in the host, lets its list load, and returns what the host shows. */
    private static String show(FragmentActivity host, Fragment page) {
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        settle();
        return shownText(host);
    }

    @Test
    public void brandsLikedTabListsWhatTheBrandLiked() {
        logIn();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BrandDetailsActivity.class)
                .putExtra("brand_id", "1").putExtra("brand_name", "品牌一");
        BrandDetailsActivity brand = Robolectric.buildActivity(BrandDetailsActivity.class, open).setup().get();
        settle();
        // The like button switches the pager to its third page, index 2, and loads what brand 1
        // liked.
        brand.findViewById(R.id.dianzan).performClick();
        settle();
        assertEquals(2, ((ViewPager) brand.findViewById(R.id.brands_viewPager)).getCurrentItem());
        Backend.Request liked = lastFrom("/b82/api/v5/brand/findthumb");
        assertEquals("1", liked.param("id"));
        assertEquals("brand", liked.param("type"));
        RecyclerView list = brand.findViewById(R.id.dianzan_Recycler);
        // More than one child shows that the list rendered rows from the reply, not an empty view.
        assertTrue(list.isShown() && list.getChildCount() > 1);
    }

    @Test
    public void newBrandPublishPageListsTheBrandsPosts() {
        logIn();
        FragmentActivity host = host();
        // The brand id "3" passed to the constructor ends the publish path, and the first page is
        // requested as page_index 1.
        String shown = show(host, new NewBrandsPublishFragment(host, "3"));
        assertEquals("1", lastFrom("/b180/api/v2/content/publish/list/brand/3/").param("page_index"));
        assertTrue(shown, shown.contains("Name 1"));
    }

    @Test
    public void orderListByTypeShowsTheMembersOrders() {
        logIn();
        FragmentActivity host = host();
        // The order type "obligation" is sent as status pendingPayment, and the page shows the
        // matching label "待付款".
        String shown = show(host, new MyPayOrderFragment(host, "obligation"));
        Backend.Request list = lastFrom("/api/v5/member/order/list.jhtml");
        assertEquals("pendingPayment", list.param("status"));
        assertEquals("tok-1", list.param("token"));
        assertTrue(shown, shown.contains("待付款"));
    }

    @Test
    public void singlePageStyleQuestionsShowTheirAnswers() {
        FragmentActivity host = host();
        String colors = show(host, new SelectColorFragment());
        // Each question fragment asks for its own question id: 9 for colours, 3 for patterns and 5
        // for styles.
        assertEquals("9", lastFrom("/b82/api/v3/goods/findfeatruegrouplist").param("quetionId"));
        assertTrue(colors, colors.contains("你不喜欢哪些颜色？") && colors.contains("黑色"));

        // A new host for each question keeps the previous page's text out of the next check.
        host = host();
        String patterns = show(host, new SelectPatternFragment());
        assertEquals("3", lastFrom("/b82/api/v3/goods/findfeatruegrouplist").param("quetionId"));
        assertTrue(patterns, patterns.contains("你不喜欢哪些图案？") && patterns.contains("条纹"));

        host = host();
        String styles = show(host, new SelectStyleFragment());
        assertEquals("5", lastFrom("/b82/api/v3/goods/findfeatruegrouplist").param("quetionId"));
        assertTrue(styles, styles.contains("你喜欢哪些风格？") && styles.contains("通勤"));
    }
}
