/*
 * Drives each shareable screen through one shared check, shares(): open the screen with its
 * extras, tap its share button, pick the first board entry, then compare what reached
 * ShareAction.last() and the points request that follows. The item tests differ only in the
 * screen, its extra key, its share button and the expected points type: 33 product, 32 look, 34
 * collection, 36 article and 35 for the web pages. The banner and event tests reach their screen
 * through another screen or a server call first. The campaign tests cover the login gate and a
 * refused share info, where no board appears. Most tests call logIn() first because the points
 * request is checked for the token tok-1.
 */
package com.example.ahuang.fashion.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.ahuang.fashion.AppTestCase;
import com.example.ahuang.fashion.MainActivity;
import com.example.ahuang.fashion.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Sharing an item: the share board, the share sent through Umeng and the share points. */
public class ShareJobsTest extends AppTestCase {

    /**
     * PAGE is both the url extra and, in several tests, the expected share link; IMG is the image
     * every item test expects except the banner.
     */
    private static final String PAGE = "https://shop.example/page/1.html";
    private static final String IMG = "https://shop.example/img/1.jpg";
    private static final String LINK = "https://shop.example/page/share.html";
    private static final String SHARE_INFO = "https://shop.example/api/v5/activity/shareInfo.jhtml";

    /** Opens a screen with string extras, as its callers do, and lets it load. */
    private static <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent();
        // Extras come as key-value pairs, so i steps by two; an odd count makes extras[i + 1]
        // throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // setup() takes the activity through create, start and resume before settle() is called
        // and the screen is returned.
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return a;
    }

    /**
     * Taps share, picks WeChat on the board; the item's title, text, link and image reach the
     * share, and once it is sent the screen asks for the share points of its type.
     */
    private static void shares(Activity a, int shareButton, String pointsType, String... titleTextLinkImage) {
        a.findViewById(shareButton).performClick();
        settle();
        // getLatestAlertDialog returns the last dialog Robolectric recorded, so the share board
        // must be the most recent dialog after the tap.
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("分享到", shadowOf(board).getTitle().toString());
        assertEquals("[微信好友, 微信朋友圈, QQ, 新浪微博]", Arrays.toString(shadowOf(board).getItems()));
        // Item 0 is the first board entry, which must map to SHARE_MEDIA.WEIXIN in the assertion
        // below.
        shadowOf(board).clickOnItem(0);
        settle();
        ShareAction s = ShareAction.last();
        assertEquals(SHARE_MEDIA.WEIXIN, s.getPlatform());
        // The varargs must come in the order title, text, link, image to match the list built from
        // the ShareAction getters.
        assertEquals(Arrays.asList(titleTextLinkImage),
                Arrays.asList(s.getTitle(), s.getText(), s.getTargetUrl(), s.getImageUrl()));
        // The points request and the success toast are checked only after the share went out.
        Backend.Request points = sent("/b180/api/v1/point/variation");
        assertEquals(pointsType, points.param("type"));
        assertEquals("tok-1", points.param("token"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharingAProduct() {
        logIn();
        // The expected link equals PAGE although the screen got only goods_id, so the share fields
        // come from what the screen loaded for id 1.
        shares(open(SingleDetailsActivity.class, "goods_id", "1"), R.id.share, "33",
                "单品 1", "ProductDesc 1", "https://shop.example/page/1.html", IMG);
    }

    @Test
    public void sharingALook() {
        logIn();
        shares(open(LooksDetailsActivity.class, "looks_id", "1"), R.id.share, "32",
                "Title 1", "Memo 1", "https://shop.example/page/1.html", IMG);
    }

    @Test
    public void sharingACollection() {
        logIn();
        shares(open(CollectionDetailActivity.class, "theme_id", "1"), R.id.share, "34",
                "Name 1", "Memo 1", "https://shop.example/page/1.html", IMG);
    }

    @Test
    public void sharingAnArticle() {
        logIn();
        // Only the article screen gets every share field as an extra; its expected link is the
        // shareUrl extra LINK, not the url extra PAGE.
        shares(open(TopicWebViewActivity.class, "url", PAGE, "name", "资讯 1", "inform_id", "1",
                "memo", "说明", "img", IMG, "shareUrl", LINK), R.id.topic_web_share, "36",
                "资讯 1", "说明", LINK, IMG);
    }

    @Test
    public void sharingAHomeCarouselBannerPageAsksThePointsWithTheBannersId() {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // Dropping whatever MainActivity started during setup lets follow() find the screen opened
        // by the banner tap.
        shadowOf(main).clearNextStartedActivities();
        ViewPager gallery = main.findViewById(R.id.gallery);
        ((View) gallery.getAdapter().instantiateItem(gallery, 1)).performClick();
        shares(follow(main, BannerDetailsActivity.class), R.id.web_share, "35", "Title 2", "Memo 2",
                "https://shop.example/page/2.html", "https://shop.example/img/2.jpg");
        assertEquals("2", sent("/b180/api/v1/point/variation").param("id"));
    }

    @Test
    public void sharingAnEventPageUsesTheEventInfoFromTheServer() {
        logIn();
        ActivityWebViewActivity a = open(ActivityWebViewActivity.class, "id", "1");
        // The event view request is checked before sharing, since the event title and link in the
        // share come from its reply rather than from extras.
        assertEquals("1", sent("/api/v5/event/view.jhtml").param("id"));
        shares(a, R.id.web_share, "35", "活动 1", "Memo 1", "https://shop.example/page/event.html", IMG);
    }

    @Test
    public void aBannerPageWithoutShareDetailsHidesTheShareButton() {
        // No logIn and no id or img extra; with these extras alone the share button must end up
        // GONE.
        BannerDetailsActivity a = open(BannerDetailsActivity.class, "url", PAGE, "title", "专题", "memo", "说明",
                "shareUrl", PAGE);
        assertEquals(View.GONE, a.findViewById(R.id.web_share).getVisibility());
    }

    @Test
    public void aCampaignThatNeedsLoginSendsALoggedOutUserToLoginAndALoggedInOneToTheBoard() {
        // The controller is kept so the same page instance can be paused and resumed after the
        // login below.
        ActivityController<BannertwoDetailsActivity> controller = Robolectric.buildActivity(BannertwoDetailsActivity.class,
                new Intent().putExtra("url", PAGE).putExtra("id", "1").putExtra("isLogin", "true")
                        .putExtra("share_url", SHARE_INFO)).setup();
        BannertwoDetailsActivity page = controller.get();
        settle();
        page.findViewById(R.id.web_share).performClick();
        LoginActivity login = follow(page, LoginActivity.class);
        // No share-info request has been sent at this point, so the logged-out tap goes to login
        // before asking the server.
        assertNull(lastOrNull("/api/v5/activity/shareInfo.jhtml"::equals));

        // Logged in from the page's own gate, then back on the page.
        type(login, R.id.et_account, "13800000000");
        type(login, R.id.et_password, "123456");
        login.findViewById(R.id.login).performClick();
        settle();
        // Pausing and resuming brings the page back to the foreground as returning from login
        // would, before the second share tap.
        controller.pause().resume();
        shares(page, R.id.web_share, "35", "活动 1", "活动说明", "https://shop.example/page/activity.html", IMG);
        // The share-info request sent after login carries the session token and the id extra.
        Backend.Request info = sent("/api/v5/activity/shareInfo.jhtml");
        assertEquals("tok-1", info.param("token"));
        assertEquals("1", info.param("id"));
    }

    @Test
    public void aCampaignWhoseShareInfoTheServerRefusesShowsAnErrorAndNoBoard() {
        // share_url names a path the backend refuses, so the tap ends in the error toast.
        BannertwoDetailsActivity a = open(BannertwoDetailsActivity.class, "url", PAGE, "id", "1",
                "isLogin", "false", "share_url", "https://shop.example/api/v5/activity/noSuchInfo.jhtml");
        a.findViewById(R.id.web_share).performClick();
        settle();
        assertEquals("数据异常", ShadowToast.getTextOfLatestToast());
        // This holds because no dialog of any kind was shown in this test.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
