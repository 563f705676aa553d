/*
 * Drives MainActivity's home tab under Robolectric against the recording Backend. The tests check
 * the feed request, the banner and row counts, paging by pull-to-refresh and load-more, and where
 * each banner, tile and feed row leads. Every test starts the screen through home(), which settles
 * and then empties the started-activity queue, so each started() check sees only intents caused by
 * the test's own clicks. rows() and row() read the feed's adapter past its header views, and
 * drag() sends synthetic gestures to the refresh layout. The like and join tests must set the
 * is_btn_show pref after home(), because the start writes it false.
 */
package com.example.ahuang.fashion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ahuang.fashion.activity.BannerDetailsActivity;
import com.example.ahuang.fashion.activity.BannerthreeDetailsActivity;
import com.example.ahuang.fashion.activity.BannertwoDetailsActivity;
import com.example.ahuang.fashion.activity.CollectionDetailActivity;
import com.example.ahuang.fashion.activity.CollectionsListActivity;
import com.example.ahuang.fashion.activity.InforListActivity;
import com.example.ahuang.fashion.activity.JoinCollectionActivity;
import com.example.ahuang.fashion.activity.LoginActivity;
import com.example.ahuang.fashion.activity.LooksDetailsActivity;
import com.example.ahuang.fashion.activity.RegisterActivity;
import com.example.ahuang.fashion.activity.ShoppingCartActivity;
import com.example.ahuang.fashion.activity.SingleDetailsActivity;
import com.example.ahuang.fashion.activity.SingleProductActivity;
import com.example.ahuang.fashion.activity.SingleShowListActivity;
import com.example.ahuang.fashion.activity.TopicWebViewActivity;
import com.example.ahuang.fashion.bean.HomePageBean;
import com.example.ahuang.fashion.fragment.ClassifyFragment;
import com.example.ahuang.fashion.utils.PrefsManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** Jobs H1-H9: the home tab's feed, banners, tiles and rows. */
public class HomeJobsTest extends AppTestCase {

    private static MainActivity home() {
        // setup() takes the activity through create, start and resume. settle() then lets the
        // start's requests and UI updates finish before anything is checked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // Drops the intents fired during start-up, so the next started() can only match an
        // activity opened by a later click.
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /**
     * The like and "join" buttons show only while this flag is set. Nothing in the app sets it, and
     * the start's version check writes false, so this comes after the start.
     */
    private static void showLikeButtons() {
        PrefsManager.getInstance(RuntimeEnvironment.getApplication()).saveBoolean("is_btn_show", true);
    }

    private static int rows(MainActivity main) {
        ListView list = main.findViewById(R.id.listView);
        // Counts feed items only, because the adapter count includes the list's header views. For
        // example, an adapter count of 8 with 2 headers gives 6.
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    /** The row the feed builds for its first item of the given type. */
    private static View row(MainActivity main, int type) {
        ListView list = main.findViewById(R.id.listView);
        ListAdapter a = list.getAdapter();
        // Starts past the headers so that only feed items are cast to HomeListBean and compared by
        // type.
        for (int p = list.getHeaderViewsCount(); p < a.getCount(); p++) {
            if (((HomePageBean.DataBeanEx.HomeListBean) a.getItem(p)).getType() == type) {
                // Passes no convertView, so each call builds a new row from the item's current
                // state. This is why the like test calls row() again to see the change.
                return a.getView(p, null, list);
            }
        }
        // Fails here with the type in the message when the feed has no such row, rather than later
        // with a null view.
        throw new AssertionError("no row of type " + type);
    }

    /** A finger drag over the view by dy pixels (down when positive). */
    private static void drag(View v, int dy) {
        // All four events share the down time t, and their event times step 10 ms apart, so they
        // form one continuous gesture.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moves one tenth of the distance before the full distance, so the view sees a gradual
        // drag from the centre. For dy = 300 the finger goes 30 px and then 300 px down.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + dy / 10f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    @Test
    public void feedShowsBannersAndRowsRefreshesAndLoadsMore() {
        MainActivity main = home();
        // The start's request asks for the first page of 10 items for the app.
        Backend.Request first = sent("/b82/api/v5/index/homeindex");
        assertEquals("1", first.param("pageIndex"));
        assertEquals("10", first.param("pageSize"));
        assertEquals("app", first.param("useFor"));
        ViewPager gallery = main.findViewById(R.id.gallery);
        // Four banners give four gallery pages and four indicator dots, and the first page holds
        // six feed items.
        assertEquals(4, gallery.getAdapter().getCount());
        assertEquals(4, ((ViewGroup) main.findViewById(R.id.ovalLayout)).getChildCount());
        assertEquals(6, rows(main));

        View refresh = main.findViewById(R.id.refresh);
        // Clears the recorded requests, so the next check can only pass if the pull itself sent a
        // homeindex request.
        Backend.reset();
        // A downward drag refreshes. It asks for page 1 again, and the count staying at 6 shows
        // the rows were replaced, not appended.
        drag(refresh, 300);
        settle();
        assertEquals("1", sent("/b82/api/v5/index/homeindex").param("pageIndex"));
        assertEquals(6, rows(main));

        ListView list = main.findViewById(R.id.listView);
        // Scrolls to the end in steps of 200 px, capped at 50 steps, so the upward drag is made at
        // the list's bottom.
        for (int i = 0; i < 50 && list.canScrollVertically(1); i++) {
            list.scrollListBy(200);
        }
        drag(refresh, -300);
        settle();
        assertEquals("2", sent("/b82/api/v5/index/homeindex").param("pageIndex"));
        // Page 2 adds one row (6 to 7) while the gallery keeps its 4 banners, so loading more
        // leaves the banners as they were.
        assertEquals(7, rows(main));
        assertEquals(4, gallery.getAdapter().getCount());
    }

    @Test
    public void aLaterPageWithAnEmptyGoodsRowAndAnUnknownRowStillShowsItsTopic() {
        MainActivity main = home();
        View refresh = main.findViewById(R.id.refresh);
        ListView list = main.findViewById(R.id.listView);
        // Loads pages 2 and 3 in turn, scrolling to the end before each upward drag.
        for (int page = 2; page <= 3; page++) {
            for (int i = 0; i < 50 && list.canScrollVertically(1); i++) {
                list.scrollListBy(200);
            }
            drag(refresh, -300);
            settle();
        }
        assertEquals("3", sent("/b82/api/v5/index/homeindex").param("pageIndex"));
        for (int i = 0; i < 50 && list.canScrollVertically(1); i++) {
            list.scrollListBy(200);
        }
        // "Topic 8" comes from page 3, so seeing it shows that that page's other rows did not stop
        // the list from rendering it. shownText is also the failure message.
        assertTrue(shownText(main), shownText(main).contains("Topic 8"));
    }

    @Test
    public void bannersOpenThePageOfTheirType() {
        MainActivity main = home();
        // instantiateItem builds each banner page directly, so it can be clicked without swiping
        // the gallery to it. Each of the four banners has a different type and opens a different
        // activity.
        ViewPager gallery = main.findViewById(R.id.gallery);
        ((View) gallery.getAdapter().instantiateItem(gallery, 0)).performClick();
        Intent products = started(main, SingleProductActivity.class);
        assertEquals("balance", products.getStringExtra("from"));
        assertEquals("tagsId=1", products.getStringExtra("param"));

        ((View) gallery.getAdapter().instantiateItem(gallery, 1)).performClick();
        Intent h5 = started(main, BannerDetailsActivity.class);
        assertEquals("https://shop.example/page/2.html", h5.getStringExtra("url"));
        assertEquals("Title 2", h5.getStringExtra("title"));

        ((View) gallery.getAdapter().instantiateItem(gallery, 2)).performClick();
        Intent campaign = started(main, BannertwoDetailsActivity.class);
        assertEquals("3", campaign.getStringExtra("id"));
        // isLogin goes out as the string "false" because this test never logs in.
        assertEquals("false", campaign.getStringExtra("isLogin"));

        ((View) gallery.getAdapter().instantiateItem(gallery, 3)).performClick();
        assertEquals("4", started(main, BannerthreeDetailsActivity.class).getStringExtra("id"));
    }

    @Test
    public void tilesOpenNewDiscountHotAndRegister() {
        MainActivity main = home();
        main.findViewById(R.id.ll_home_new).performClick();
        assertEquals("new", started(main, SingleProductActivity.class).getStringExtra("from"));
        main.findViewById(R.id.ll_home_discount).performClick();
        assertEquals("discount", started(main, SingleProductActivity.class).getStringExtra("from"));

        // Logged out, the third tile is the register gift and opens RegisterActivity.
        // seasonTileListsTheSelectedGoods covers the logged-in label and target.
        assertEquals("注册有礼", ((TextView) main.findViewById(R.id.tv_register_gift)).getText());
        main.findViewById(R.id.ll_home_share).performClick();
        started(main, RegisterActivity.class);

        // The hot tile starts no activity. It switches MainActivity to the classify tab and saves
        // brandItem "1", so the checks read the tab container, the tab's selection and the prefs.
        main.findViewById(R.id.ll_home_hot).performClick();
        settle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof ClassifyFragment);
        assertTrue(main.findViewById(R.id.tab_menu_assistant).isSelected());
        assertEquals("1", PrefsManager.getInstance(main).getString2("brandItem"));
    }

    @Test
    public void bagOpensTheCartWhenLoggedIn() {
        // logIn() runs before home() so the screen starts with a session.
        // loggedOutBagLikeAndEnjoyAskForALogin covers the bag without one.
        logIn();
        MainActivity main = home();
        main.findViewById(R.id.ll_shopping_bag).performClick();
        started(main, ShoppingCartActivity.class);
    }

    @Test
    public void feedRowsOpenTheirContent() {
        MainActivity main = home();
        // The numbers given to row() are the item types the feed returns, not list positions, and
        // each type has its own layout and target.
        row(main, 0).findViewById(R.id.home_type_zero).performClick();
        Intent tag = started(main, SingleProductActivity.class);
        assertEquals("type_zero", tag.getStringExtra("from"));
        assertEquals("1", tag.getStringExtra("tags_id"));

        // The topic row has two targets. The card opens the article with resource "home", and the
        // topic header opens the topic list.
        View topic = row(main, 1);
        topic.findViewById(R.id.ll_type_one_back).performClick();
        Intent article = started(main, TopicWebViewActivity.class);
        assertEquals("https://shop.example/page/1.html", article.getStringExtra("url"));
        assertEquals("2", article.getStringExtra("inform_id"));
        assertEquals("home", article.getStringExtra("resource"));
        topic.findViewById(R.id.ll_topic).performClick();
        started(main, InforListActivity.class);

        row(main, 2).findViewById(R.id.ll_layout).performClick();
        assertEquals("3", started(main, LooksDetailsActivity.class).getStringExtra("looks_id"));

        View collection = row(main, 4);
        collection.findViewById(R.id.ll_imgaview).performClick();
        assertEquals("4", started(main, CollectionDetailActivity.class).getStringExtra("theme_id"));
        collection.findViewById(R.id.ll_collection).performClick();
        started(main, CollectionsListActivity.class);

        // Type 6 opens the banner details by id rather than by url.
        row(main, 6).findViewById(R.id.type_six_img).performClick();
        assertEquals("5", started(main, BannerDetailsActivity.class).getStringExtra("id"));

        // Type 9's looks area opens the product list with from set to hotsingle.
        row(main, 9).findViewById(R.id.ll_looks).performClick();
        assertEquals("hotsingle", started(main, SingleProductActivity.class).getStringExtra("from"));
    }

    @Test
    public void likingATopicTurnsItsHeartRed() {
        logIn();
        MainActivity main = home();
        // Set after home(), because the start writes the flag false. Rows built afterwards read
        // it.
        showLikeButtons();
        row(main, 1).findViewById(R.id.type_one_favor).performClick();
        settle();
        Backend.Request like = sent("/b82/api/v5/thumb");
        assertEquals("inform", like.param("type"));
        assertEquals("2", like.param("id"));
        assertEquals("tok-1", like.param("token"));
        // Builds the row again, so the check reads a view made from the item as it stands after
        // the like.
        View liked = row(main, 1).findViewById(R.id.type_one_favor);
        // Compares constant states, because two loads of the same drawable are different objects
        // that share one state.
        assertEquals(main.getResources().getDrawable(R.drawable.dianzan_red).getConstantState(),
                liked.getBackground().getConstantState());
    }

    @Test
    public void withoutTheFlagATopicRowHidesItsHeart() {
        View row = row(home(), 1);
        boolean hidden = false;
        // Walks from the heart up to the row's root, so the test passes whether the heart itself
        // or one of its containers is hidden.
        for (View v = row.findViewById(R.id.type_one_favor); v != row; v = (View) v.getParent()) {
            hidden |= v.getVisibility() != View.VISIBLE;
        }
        assertTrue(hidden);
    }

    @Test
    public void enjoyAddsTheLookToACollection() {
        logIn();
        MainActivity main = home();
        showLikeButtons();
        row(main, 2).findViewById(R.id.enjoy).performClick();
        settle();
        // The look id is read as an int extra, unlike the string ids the other targets use, with 0
        // when it is absent.
        assertEquals(3, started(main, JoinCollectionActivity.class).getIntExtra("id", 0));
    }

    @Test
    public void loggedOutBagLikeAndEnjoyAskForALogin() {
        MainActivity main = home();
        showLikeButtons();
        main.findViewById(R.id.ll_shopping_bag).performClick();
        started(main, LoginActivity.class);
        row(main, 1).findViewById(R.id.type_one_favor).performClick();
        settle();
        started(main, LoginActivity.class);
        row(main, 2).findViewById(R.id.enjoy).performClick();
        settle();
        started(main, LoginActivity.class);
        // Finds no thumb request at all, since each logged-out action opened the login screen
        // without calling the backend.
        assertEquals(null, lastOrNull("/b82/api/v5/thumb"::equals));
    }

    @Test
    public void seasonTileListsTheSelectedGoods() {
        logIn();
        MainActivity main = home();
        // With a session the third tile is relabelled and opens the selected goods list instead of
        // registration.
        assertEquals("当季流行", ((TextView) main.findViewById(R.id.tv_register_gift)).getText());
        main.findViewById(R.id.ll_home_share).performClick();
        SingleShowListActivity list = follow(main, SingleShowListActivity.class);
        settle();
        Backend.Request sent = sent("/b82/api/v5/index/selectGoods");
        // This list asks for page 0, while the home feed starts at page 1.
        assertEquals("0", sent.param("pageIndex"));
        assertEquals("tok-1", sent.param("token"));
        assertTrue(shownText(list), shownText(list).contains("BrandName 1"));

        RecyclerView goods = list.findViewById(R.id.recyclerView);
        // The first recycler child is the first goods card. Its rl_total area opens the details
        // for goods 1.
        goods.getChildAt(0).findViewById(R.id.rl_total).performClick();
        assertEquals("1", started(list, SingleDetailsActivity.class).getStringExtra("goods_id"));
    }
}
