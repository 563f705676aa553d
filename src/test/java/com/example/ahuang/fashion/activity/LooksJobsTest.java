/*
 * Exercises looks through Robolectric and the recorded Backend: list order and paging, a look's
 * page and its collection chips, the owner's edit and delete menu, and joining a look to
 * collections. Requests are checked after settle(), and drag feeds real touch streams into the
 * XRecyclerView so its refresh and load-more run. The owner's menu depends on being logged in and
 * opening the look from profile 1. The last two tests check what the bag, share, favor and join
 * buttons do when the look is not loaded yet or nobody is signed in.
 */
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
import com.example.ahuang.fashion.activity.create.ModifyLooksActivity;
import com.example.ahuang.fashion.utils.PrefsManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Looks: the list, a look's page, the owner's edit and delete, putting a look into collections. */
public class LooksJobsTest extends AppTestCase {

    /** Drags a finger over the list from one height to another, then waits out its 1 s delay. */
    private static void drag(View list, int fromY, int toY) {
        // Every event shares down time t, and the moves step in tenths of the span. From 10 to 400
        // each step adds 39, giving 49, 88, … 400. From 300 to -3000 each step subtracts 330,
        // ending at -3000. The up comes at t+120, 20 ms after the last move.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 10,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 10, toY, 0));
        // Advances the main looper by one second so the list's delayed work runs, then settles the
        // request it sent.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        settle();
    }

    private static LooksDetailsActivity openLook(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LooksDetailsActivity.class).putExtras(extras);
        LooksDetailsActivity details = Robolectric.buildActivity(LooksDetailsActivity.class, intent).setup().get();
        settle();
        return details;
    }

    @Test
    public void browseLooksThenOpenOneAndItsCollection() {
        LooksListActivity list = Robolectric.buildActivity(LooksListActivity.class).setup().get();
        settle();
        // The list starts in the "chosen" order. The hot tab switches the same request to the
        // "like" order.
        assertTrue(last("/collocation/list/").path.contains("/order-chosen/"));
        list.findViewById(R.id.hot).performClick();
        settle();
        assertTrue(last("/collocation/list/").path.contains("/order-like/"));

        // pulling the list down reloads its first page; dragging past its end asks for the next
        XRecyclerView rows = (XRecyclerView) list.findViewById(R.id.looks_list_Recycler);
        // Pulling down from the top reloads page 1. A long drag upward past the end asks for page
        // 2.
        drag(rows, 10, 400);
        assertEquals("1", last("/collocation/list/").param("page_index"));
        drag(rows, 300, -3000);
        assertEquals("2", last("/collocation/list/").param("page_index"));

        tap(list.getWindow().getDecorView(), "Memo 1");
        LooksDetailsActivity details = follow(list, LooksDetailsActivity.class);
        settle();
        // The look's page asks for the look tapped, under the key spelled colloctionId.
        assertEquals("1", last("/goods/findcollocation").param("colloctionId"));
        String shown = shownText(details);
        assertTrue(shown, shown.contains("AutherName 1") && shown.contains("Memo 1"));

        // a theme chip opens that collection
        tap(details.findViewById(R.id.flowlayout), "Name 2");
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(CollectionDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("theme_id"));
    }

    @Test
    public void ownerEditsThenDeletesTheLookFromMyProfile() {
        logIn();
        Intent profile = new Intent(RuntimeEnvironment.getApplication(), PersonalActivity.class)
                .putExtra("id", "1").putExtra("user_name", "Name 1");
        PersonalActivity mine = Robolectric.buildActivity(PersonalActivity.class, profile).setup().get();
        settle();
        // Opened from profile id 1 while logged in, the look arrives with EXTRA_EDIT "1". The
        // owner-menu steps below depend on that.
        row(mine.getWindow().getDecorView(), "Memo 1").performClick();
        LooksDetailsActivity details = follow(mine, LooksDetailsActivity.class);
        settle();
        assertEquals("1", details.getIntent().getStringExtra(LooksDetailsActivity.EXTRA_EDIT));

        details.findViewById(R.id.rl_shopping_bag).performClick();
        // In this menu, wrong_size leads to ModifyLooksActivity. wrong_other, used below, leads to
        // the delete confirmation.
        dialogTap(R.id.wrong_size);
        ModifyLooksActivity modify = follow(details, ModifyLooksActivity.class);
        settle();
        // the look's own collections come back selected; 完成 saves them
        modify.findViewById(R.id.title_right).performClick();
        settle();
        Backend.Request saved = last("/content/publish/collocation/detail/1/");
        assertEquals("POST", saved.method);
        assertEquals("1,2,3", saved.param("themeItems"));
        assertEquals("1,2,3", saved.param("originalIds"));
        assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());

        details.findViewById(R.id.rl_shopping_bag).performClick();
        dialogTap(R.id.wrong_other);
        dialogTap(R.id.tv_button_two);
        assertEquals("DELETE", last("/content/publish/collocation/detail/1/").method);
        assertTrue(details.isFinishing());
    }

    @Test
    public void collectALookIntoOneMoreCollection() {
        logIn();
        // Both tests that tap join_looks or favor save this flag before the screen is built.
        PrefsManager.getInstance(RuntimeEnvironment.getApplication()).saveBoolean("is_btn_show", true);
        LooksDetailsActivity details = openLook(new Intent().putExtra("looks_id", "1"));
        details.findViewById(R.id.join_looks).performClick();
        JoinCollectionActivity join = follow(details, JoinCollectionActivity.class);
        settle();
        assertEquals("收集到合辑", ((TextView) join.findViewById(R.id.title)).getText().toString());
        assertEquals("1", last("/goods/findthemeitemtag").param("collocaltionId"));

        // the look is in 1, 2 and 3 already; one more from my collections is refused, then 3 is dropped
        tap(join.findViewById(R.id.join_collection_xrv), "Title 2");
        assertEquals("请不要重复添加", ShadowToast.getTextOfLatestToast());
        View chip3 = find(join.findViewById(R.id.flowlayout), "Name 3");
        ((View) chip3.getParent()).findViewById(R.id.flow_item_del_btn).performClick();
        join.findViewById(R.id.title_right).performClick();
        settle();
        Backend.Request sent = last("/content/publish/collocation/detail/1/");
        // themeItems is the set after removing 3, while originalIds keeps the set the screen
        // started with.
        assertEquals("1,2", sent.param("themeItems"));
        assertEquals("1,2,3", sent.param("originalIds"));
        // Result code 1 is Activity.RESULT_FIRST_USER, not RESULT_OK, which is -1.
        assertEquals(1, shadowOf(join).getResultCode());
        assertTrue(join.isFinishing());
    }

    @Test
    public void shareAndBagTappedWhileTheLookLoadsDoNoHarm() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LooksDetailsActivity.class).putExtra("looks_id", "1");
        // the screen is up but the look's reply is not handled yet
        ActivityController<LooksDetailsActivity> screen =
                Robolectric.buildActivity(LooksDetailsActivity.class, intent).create().start().resume();
        LooksDetailsActivity details = screen.get();
        details.findViewById(R.id.share).performClick();
        details.findViewById(R.id.rl_shopping_bag).performClick();
        // Before the look loads, the bag opens the shopping cart, not the owner's menu.
        assertEquals(ShoppingCartActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        screen.visible();
        // Making the screen visible and settling then loads the look normally.
        settle();
        assertTrue(shownText(details), shownText(details).contains("AutherName 1"));
    }

    @Test
    public void signedOutUserIsSentToLoginToCollectOrLike() {
        PrefsManager.getInstance(RuntimeEnvironment.getApplication()).saveBoolean("is_btn_show", true);
        LooksDetailsActivity details = openLook(new Intent().putExtra("looks_id", "1"));
        // Signed out, both favor and join start LoginActivity instead of acting.
        details.findViewById(R.id.favor).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        details.findViewById(R.id.join_looks).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        // the bag is not the owner's menu without login
        details.findViewById(R.id.rl_shopping_bag).performClick();
        assertEquals(ShoppingCartActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }
}
