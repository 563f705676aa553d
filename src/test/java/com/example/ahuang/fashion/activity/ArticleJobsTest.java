/*
 * Drives the article list, article, banner and campaign screens under Robolectric. Each test
 * builds a screen from the extras its caller would pass, settles, and then checks three things:
 * the requests the Backend recorded, the text shown, and the URL loaded into the WebView. A tap on
 * a link inside a page is played by calling the installed WebViewClient directly. The test then
 * checks which screen was started and with which extras. A started intent is not launched by
 * itself, so a test that follows it passes it back through open.
 */
package com.example.ahuang.fashion.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.example.ahuang.fashion.AppTestCase;
import com.example.ahuang.fashion.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Jobs T1-T6: the article list, articles, banner H5 pages and campaign pages. */
public class ArticleJobsTest extends AppTestCase {

    /**
     * setClass changes the caller's intent in place, so callers can pass either a bare Intent or
     * one taken from started(). setup() runs the screen through create, start and resume, and
     * settle() then lets its loads answer before anything is asserted.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T a = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
        settle();
        return a;
    }

    /** A link tapped in the page, as the WebView hands it to the screen. */
    private static void tapLink(WebView web, String url) {
        // This goes through the client the screen installed, so the screen's own link handling
        // decides the outcome. The boolean it returns is ignored, so only the started intent shows
        // what happened.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    /**
     * Searches depth first in child order and returns root itself when it matches, or null when
     * nothing does. Where the id repeats in list rows, this yields the earliest row, which the
     * tests click as the first item.
     */
    private static View first(View root, int id) {
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = first(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The extras the home feed's topic row hands on. */
    private static Intent article() {
        // The values here differ from the list's row on purpose: inform_id is 2 rather than 1, and
        // resource is home rather than list. That way the assertions in articleListOpensAnArticle
        // can only pass on the values the list itself sets.
        return new Intent().putExtra("url", "https://shop.example/page/1.html").putExtra("name", "Name 1")
                .putExtra("inform_id", "2").putExtra("is_thumb", false).putExtra("thumb_count", 1)
                .putExtra("resource", "home").putExtra("memo", "Memo 1")
                .putExtra("img", "https://shop.example/img/1.jpg").putExtra("shareUrl", "https://shop.example/page/1.html");
    }

    @Test
    public void articleListOpensAnArticle() {
        // The list needs no extras; it asks for page 1 with a page size of 10, as the next
        // assertions check.
        InforListActivity list = open(InforListActivity.class, new Intent());
        Backend.Request sent = sent("/b82/api/v5/index/infromlist");
        assertEquals("1", sent.param("pageIndex"));
        assertEquals("10", sent.param("pageSize"));
        assertTrue(shownText(list), shownText(list).contains("CategoryName 2"));

        // This clicks the first row. The article intent then carries that row's inform_id 1 and
        // its URL, with resource set to list.
        first(list.getWindow().getDecorView(), R.id.ll_layout).performClick();
        Intent read = started(list, TopicWebViewActivity.class);
        assertEquals("1", read.getStringExtra("inform_id"));
        assertEquals("https://shop.example/page/1.html", read.getStringExtra("url"));
        assertEquals("list", read.getStringExtra("resource"));
    }

    @Test
    public void articleShowsItsPageAndItsEventLinkOpensTheEvent() {
        TopicWebViewActivity topic = open(TopicWebViewActivity.class, article());
        assertTrue(shownText(topic).contains("Name 1"));
        WebView web = topic.findViewById(R.id.topic_webView);
        assertEquals("https://shop.example/page/1.html", shadowOf(web).getLastLoadedUrl());

        // With the app-ssrj scheme, goodsId=7 becomes the goods_id extra of the product screen.
        tapLink(web, "app-ssrj:goodsId=7");
        assertEquals("7", started(topic, SingleDetailsActivity.class).getStringExtra("goods_id"));

        // T5: the event page loads the link the event API gives.
        tapLink(web, "app-ssrj-pushnative:type=3&id=5");
        // The intent the article started is replayed into a freshly built event screen. That
        // screen sends the link's id=5 to the event API and loads the URL from the answer.
        ActivityWebViewActivity event = open(ActivityWebViewActivity.class, started(topic, ActivityWebViewActivity.class));
        assertEquals("5", sent("/api/v5/event/view.jhtml").param("id"));
        assertEquals("https://shop.example/page/event.html",
                shadowOf((WebView) event.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void bannerPageShowsItsUrlAndOpensABrandLink() {
        // This intent carries the full set of share extras.
        // pagesWithoutShareDataHideShareAndAnUnknownEventToasts passes only url, and there
        // web_share is GONE instead of VISIBLE.
        Intent fromBanner = new Intent().putExtra("url", "https://shop.example/page/2.html").putExtra("title", "Title 2")
                .putExtra("memo", "Memo 2").putExtra("img", "https://shop.example/img/2.jpg")
                .putExtra("shareUrl", "https://shop.example/page/2.html");
        BannerDetailsActivity page = open(BannerDetailsActivity.class, fromBanner);
        WebView web = page.findViewById(R.id.webView);
        assertEquals("https://shop.example/page/2.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.web_share).getVisibility());

        // A pushnative link with type=2 opens the brand screen, and its brands value is passed on
        // as brand_id.
        tapLink(web, "app-ssrj-pushnative:type=2&brands=5");
        Intent brand = started(page, BrandDetailsActivity.class);
        assertEquals("5", brand.getStringExtra("brand_id"));
    }

    @Test
    public void pagesWithoutShareDataHideShareAndAnUnknownEventToasts() {
        BannerDetailsActivity bare = open(BannerDetailsActivity.class,
                new Intent().putExtra("url", "https://shop.example/page/2.html"));
        assertEquals(View.GONE, bare.findViewById(R.id.web_share).getVisibility());

        // For event id 99 the screen shows the toast and its WebView's last loaded URL is the
        // empty string, not an event page.
        ActivityWebViewActivity event = open(ActivityWebViewActivity.class, new Intent().putExtra("id", "99"));
        assertEquals("数据异常", ShadowToast.getTextOfLatestToast());
        assertEquals("", shadowOf((WebView) event.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void campaignPageShowsItsUrlAndOpensALookLink() {
        // isLogin is given as the string "false", not as a boolean extra.
        Intent fromPopup = new Intent().putExtra("url", "https://shop.example/page/1.html").putExtra("id", "1")
                .putExtra("isLogin", "false").putExtra("share_url", "https://shop.example/api/v5/activity/shareInfo.jhtml");
        BannertwoDetailsActivity page = open(BannertwoDetailsActivity.class, fromPopup);
        WebView web = page.findViewById(R.id.webView);
        assertEquals("https://shop.example/page/1.html", shadowOf(web).getLastLoadedUrl());

        // collocationId=9 is passed on as looks_id to the look screen.
        tapLink(web, "app-ssrj:collocationId=9");
        assertEquals("9", started(page, LooksDetailsActivity.class).getStringExtra("looks_id"));
    }

    @Test
    public void pushLinkEndingWithItsTypeOpensItsScreen() {
        // A pushnative link that ends right after its type, with no further parameters, must still
        // open the brand screen. Each started() call here is made only to check that
        // BrandDetailsActivity was started.
        ActivityWebViewActivity event = open(ActivityWebViewActivity.class, new Intent().putExtra("id", "1"));
        tapLink(event.findViewById(R.id.webView), "app-ssrj-pushnative:type=2");
        started(event, BrandDetailsActivity.class);

        BannertwoDetailsActivity campaign = open(BannertwoDetailsActivity.class,
                new Intent().putExtra("url", "https://shop.example/page/1.html").putExtra("id", "1"));
        tapLink(campaign.findViewById(R.id.webView), "app-ssrj-pushnative:type=2");
        started(campaign, BrandDetailsActivity.class);
    }

    @Test
    public void nativeCampaignListsItsTaggedGoods() {
        // Only the campaign id 4 comes from the test. The goods request that follows uses tag 1
        // and starts at offset 0.
        BannerthreeDetailsActivity page = open(BannerthreeDetailsActivity.class, new Intent().putExtra("id", "4"));
        assertEquals("4", sent("/api/v5/event/nativeActivity.jhtml").param("id"));
        Backend.Request goods = sent("/api/v5/product/list.jhtml");
        assertEquals("1", goods.param("tagsId"));
        assertEquals("0", goods.param("start"));
        assertTrue(shownText(page), shownText(page).contains("单品 1"));
        assertEquals("https://shop.example/page/event.html",
                shadowOf((WebView) first(page.getWindow().getDecorView(), R.id.webView)).getLastLoadedUrl());

        // Clicking the first goods cell found in the page opens that product, goods_id 1.
        first(page.getWindow().getDecorView(), R.id.fl_layout).performClick();
        assertEquals("1", started(page, SingleDetailsActivity.class).getStringExtra("goods_id"));
    }
}
