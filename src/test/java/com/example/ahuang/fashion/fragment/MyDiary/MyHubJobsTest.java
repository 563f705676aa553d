/*
 * Robolectric tests for the "My" tab of MainActivity: opening the hub, refreshing it, changing its
 * background photo, and opening the four liked-item lists from the hub's list. Each test reaches
 * the hub through the AppTestCase helpers, drives views by clicks, and then checks the requests
 * recorded by the Backend stub, using last() for the newest request to an endpoint and count() for
 * how many were sent. The three private helpers build on each other: openFromHub uses tapRow to
 * open a list screen, and hubFragment gives access to the fragment's photo file. Row positions 0
 * to 3 of the hub list lead to products, looks, collections and articles.
 */
package com.example.ahuang.fashion.fragment.MyDiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.example.ahuang.fashion.AppTestCase;
import com.example.ahuang.fashion.MainActivity;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.CollectionDetailActivity;
import com.example.ahuang.fashion.activity.LooksDetailsActivity;
import com.example.ahuang.fashion.activity.MyBalanceActivity;
import com.example.ahuang.fashion.activity.SetUpActivity;
import com.example.ahuang.fashion.activity.SingleDetailsActivity;
import com.example.ahuang.fashion.activity.TopicWebViewActivity;
import com.example.ahuang.fashion.activity.person.MyCollectionsActivity;
import com.example.ahuang.fashion.activity.person.MyInformActivity;
import com.example.ahuang.fashion.activity.person.MyLooksActivity;
import com.example.ahuang.fashion.activity.person.MySingleProductActivity;
import com.example.ahuang.fashion.fragment.person.MySingleProductCollectFragment;
import com.example.ahuang.fashion.view.PullToRefreshView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/** The "My" tab: the hub, its background, and the lists of what I liked. */
public class MyHubJobsTest extends AppTestCase {

    /**
     * Scans the fragments the support manager currently holds and returns the first
     * MyDiaryFragment. If none is attached, for example because the hub tab was never opened, the
     * AssertionError fails the test.
     */
    private static MyDiaryFragment hubFragment(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyDiaryFragment) {
                return (MyDiaryFragment) f;
            }
        }
        throw new AssertionError("no hub");
    }

    /** Taps the row at the position, as the list shows it. */
    private static void tapRow(AbsListView list, int position) {
        // Passing a null convertView makes the adapter inflate a fresh row. performItemClick then
        // gets that row and the same id the adapter reports, so the list's item-click listener
        // runs as it would on a real tap.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    /** Opens the hub's list entry and returns the screen it started. */
    private static <T extends Activity> T openFromHub(int position, Class<T> type) {
        // The order matters: tap first, then follow the screen that was started, then settle, so
        // the new screen's first loading has run before the test reads its requests and text.
        MainActivity main = myHub();
        tapRow((ListView) main.findViewById(R.id.mine_listView), position);
        T screen = follow(main, type);
        settle();
        return screen;
    }

    @Test
    public void theHubShowsMyAccountAndOpensSettings() {
        MainActivity main = myHub();
        // The account request and the favourite-count request both carry the logged-in token.
        assertEquals("tok-1", last("member/index.jhtml").param("token"));
        assertEquals("tok-1", last("findfavoritecount").param("token"));
        String shown = shownText(main);
        assertTrue(shown, shown.contains("Member 1"));
        assertTrue(shown, shown.contains("喜欢简约风格"));
        assertTrue(shown, shown.contains("积分:120"));
        assertTrue(shown, shown.contains("我的订单") && shown.contains("我的资讯"));

        main.findViewById(R.id.ll_set).performClick();
        SetUpActivity setUp = follow(main, SetUpActivity.class);
        assertTrue(shownText(setUp).contains("设置"));
    }

    @Test
    public void balanceOpensWhenMyAccountCouldNotBeRead() {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // Drops the screens started during setup, so the later follow() sees only what the balance
        // tap starts.
        shadowOf(main).clearNextStartedActivities();
        // The session ends on the server after the start's check, so the hub gets no account.
        prefs().saveString("token", "tok-gone");
        // The hub is opened only after the saved token is swapped, so its account request goes out
        // with "tok-gone".
        main.findViewById(R.id.my_diary_layout).performClick();
        settle();
        assertEquals("tok-gone", last("member/index.jhtml").param("token"));
        // Cell 3 of the account grid still opens the balance screen even though the hub holds no
        // account data.
        tapRow((AbsListView) main.findViewById(R.id.gridview_account), 3);
        follow(main, MyBalanceActivity.class);
    }

    @Test
    public void aPullWithNoNetworkEndsItsSpinner() {
        MainActivity main = myHub();
        PullToRefreshView refresh = main.findViewById(R.id.mine_refresh);
        // No network for the pull; the spinner goes once the request for my account fails.
        withoutNetwork(() -> pullToRefresh(refresh), () -> !refresh.getHeaderProgressBar().isShown());
    }

    @Test
    public void myAccountArrivingAfterILeftTheHubIsLetBe() {
        logIn();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        screen.get().findViewById(R.id.my_diary_layout).performClick();
        settle();
        // Back on the hub, it asks for my account again; I leave before the reply comes.
        screen.pause().stop().restart().resume();
        screen.pause().stop().destroy();
        settle();
        // One request comes from the first opening of the tab and one from the resume. The test
        // also expects the late reply to reach a destroyed screen without failing.
        assertEquals(2, count(p -> p.endsWith("/member/index.jhtml")));
    }

    @Test
    public void changeTheHubBackgroundWithACameraPhoto() throws Exception {
        // Without a camera installed, the capture intent would have no activity to resolve to.
        installCamera();
        MainActivity main = myHub();
        main.findViewById(R.id.my_diary_background_ll).performClick();
        // Chooses the photograph option in the dialog that the background click opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.photograph).performClick();
        Intent capture = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

        // The camera writes its photo where it was told to.
        File photo = hubFragment(main).getImageFile("photo.jpg");
        // A 400×300 PNG gives real bytes, so the uploaded "file" parameter can be checked for
        // being non-empty.
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries null data, so the fragment must take the photo from the file rather
        // than from the intent.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
        // The upload does not happen synchronously with receiveResult, so the test waits until the
        // request log shows it.
        waitUntil(() -> Backend.requests().toString().contains("uploadBackground"));
        Backend.Request sent = last("uploadBackground");
        assertEquals("POST", sent.method);
        assertEquals("tok-1", sent.param("token"));
        assertEquals("photo.jpg", sent.param("filename"));
        assertFalse(sent.param("file").isEmpty());
    }

    @Test
    public void productsILikedAndBought() {
        MySingleProductActivity products = openFromHub(0, MySingleProductActivity.class);
        assertEquals("goods", last("find-thumb-list").param("type"));
        assertTrue(shownText(products), shownText(products).contains("Name 1"));

        products.findViewById(R.id.my_single_product_buy_tv).performClick();
        settle();
        assertEquals("tok-1", last("findboughtgoods").param("token"));

        // A liked product opens its page.
        XRecyclerView grid = null;
        for (Fragment f : products.getSupportFragmentManager().getFragments()) {
            // The grid == null check keeps the first matching fragment if several are attached.
            if (f instanceof MySingleProductCollectFragment && grid == null) {
                grid = (XRecyclerView) f.getView().findViewById(R.id.myRecycle);
            }
        }
        // A RecyclerView creates view holders only after measure and layout. Without these two
        // calls, findViewHolderForAdapterPosition would return null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        // Position 1 is the first liked product, since XRecyclerView's wrapping adapter puts its
        // refresh header at position 0. That is why the goods_id checked below is "1".
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("1", follow(products, SingleDetailsActivity.class).getIntent().getStringExtra("goods_id"));
    }

    @Test
    public void looksILiked() {
        MyLooksActivity looks = openFromHub(1, MyLooksActivity.class);
        assertEquals("1", last("thumbsupCollocation").param("pageNumber"));
        assertTrue(shownText(looks), shownText(looks).contains("Memo 1"));
        ListView list = (ListView) looks.findViewById(R.id.my_pairs_lv);
        // The click goes to the inner ll_layout view, because that view, not the list row, starts
        // the details screen.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_layout).performClick();
        Intent next = shadowOf(looks).getNextStartedActivity();
        assertEquals(LooksDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("looks_id"));
    }

    @Test
    public void collectionsILiked() {
        MyCollectionsActivity collections = openFromHub(2, MyCollectionsActivity.class);
        assertEquals("theme_item", last("find-thumb-list").param("type"));
        assertTrue(shownText(collections), shownText(collections).contains("Memo 1"));
        ListView list = (ListView) collections.findViewById(R.id.my_pairs_lv);
        // For collections, the inner view that opens the detail screen is type_four_tv_number.
        list.getAdapter().getView(0, null, list).findViewById(R.id.type_four_tv_number).performClick();
        Intent next = shadowOf(collections).getNextStartedActivity();
        assertEquals(CollectionDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("theme_id"));
    }

    @Test
    public void articlesILiked() {
        MyInformActivity articles = openFromHub(3, MyInformActivity.class);
        assertEquals("inform", last("find-thumb-list").param("type"));
        assertTrue(shownText(articles), shownText(articles).contains("Name 1"));
        ListView list = (ListView) articles.findViewById(R.id.my_pairs_lv);
        // The article row starts its web page from the ll_type_one_back view.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_type_one_back).performClick();
        Intent next = shadowOf(articles).getNextStartedActivity();
        assertEquals(TopicWebViewActivity.class.getName(), next.getComponent().getClassName());
        // The url passed to the web view is built from the article's id, 1 here.
        assertEquals("https://shop.example/page/1.html", next.getStringExtra("url"));
    }
}
