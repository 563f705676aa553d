/*
 * Tests the assistant tab of the home screen: picking a scene, the style-preference screen with
 * its three pages, and the bag, search and preference icons for both logged-in and logged-out
 * users. openAssistant clears the Backend log after the home screen loads, so each test sees only
 * the tab's own requests. Tests that need a member call logIn before opening the tab. The
 * preference flow runs colours, patterns and styles in that order, then saves and returns a
 * result, which the assistant uses to reload its products and looks.
 */
package com.example.ahuang.fashion.fragment.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.example.ahuang.fashion.AppTestCase;
import com.example.ahuang.fashion.MainActivity;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.LoginActivity;
import com.example.ahuang.fashion.activity.SearchActivity;
import com.example.ahuang.fashion.activity.ShoppingCartActivity;
import com.example.ahuang.fashion.activity.SingleDetailsActivity;
import com.example.ahuang.fashion.activity.StyleSelectActivity;
import com.example.ahuang.fashion.fragment.SelectColorsFragment;
import com.example.ahuang.fashion.fragment.SelectPatternsFragment;
import com.example.ahuang.fashion.fragment.SelectStylesFragment;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

public class AssistantJobsTest extends AppTestCase {

    /** Opens the home screen and taps the assistant tab ("助手"). */
    private static MainActivity openAssistant() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // Resetting here drops the requests from the home screen's first load, so lastEnding below
        // only finds the tab's own requests.
        Backend.reset();
        // This tab is reached through classify_layout, whose name differs from the tab's.
        main.findViewById(R.id.classify_layout).performClick();
        settle();
        return main;
    }

    /** Logs in, opens the style screen from the assistant's preference icon, turns to the styles. */
    private static StyleSelectActivity openStylesPage() {
        logIn();
        MainActivity main = openAssistant();
        main.findViewById(R.id.img_preference).performClick();
        StyleSelectActivity style = follow(main, StyleSelectActivity.class);
        settle();
        // select_style turns the pager straight to the styles page, with no picks made on colours
        // or patterns.
        style.findViewById(R.id.select_style).performClick();
        settle();
        return style;
    }

    /** The view of one page of the style screen's pager. */
    private static View page(StyleSelectActivity style, Class<? extends Fragment> type) {
        // Returns the first fragment of the given type; the thrown error names the missing page
        // instead of failing later on a null view.
        for (Fragment f : style.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    @Test
    public void pickingASceneReloadsProductsAndLooksForIt() {
        MainActivity main = openAssistant();
        String shown = shownText(main);
        assertTrue(shown, shown.contains("单品 1") && shown.contains("UserName 1"));
        RecyclerView scenes = main.findViewById(R.id.assistant_recyclerView);
        // Three scenes are offered, and child 1 below is the second one.
        assertEquals(3, scenes.getAdapter().getItemCount());

        // The log is cleared again so the two reload requests can be told apart from the first
        // load.
        Backend.reset();
        scenes.getChildAt(1).findViewById(R.id.assistant_select).performClick();
        settle();
        // Picking the second scene reloads both products and looks with scene=2.
        assertEquals("2", lastEnding("/find-goods").param("scene"));
        assertEquals("2", lastEnding("/find-collocations").param("scene"));

        tap(main.getWindow().getDecorView(), "单品 1");
        Intent product = shadowOf(main).getNextStartedActivity();
        assertEquals(SingleDetailsActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("1", product.getStringExtra("goods_id"));
    }

    @Test
    public void stylePreferencesAreSavedAndFilterBothPages() {
        logIn();
        MainActivity main = openAssistant();
        main.findViewById(R.id.img_preference).performClick();
        StyleSelectActivity style = follow(main, StyleSelectActivity.class);
        settle();
        // settle runs after each next button so the pager shows the next page before that page's
        // fragment is searched.
        tap(page(style, SelectColorsFragment.class), "黑色");
        tap(page(style, SelectColorsFragment.class), "下一步");
        settle();
        tap(page(style, SelectPatternsFragment.class), "条纹");
        tap(page(style, SelectPatternsFragment.class), "下一步");
        settle();
        tap(page(style, SelectStylesFragment.class), "通勤");
        tap(page(style, SelectStylesFragment.class), "开启你的专属推荐");
        settle();
        // The picks reach addfeatrueuser as ids: "黑色" is sent as 11, "条纹" as 31 and "通勤" as 51.
        Backend.Request saved = lastEnding("/addfeatrueuser");
        assertEquals("11", saved.param("color"));
        assertEquals("31", saved.param("shape"));
        assertEquals("51", saved.param("style"));
        assertTrue(style.isFinishing());

        // The host hands the result back to the assistant, which reloads both pages.
        Backend.reset();
        shadowOf(main).receiveResult(style.getIntent(), shadowOf(style).getResultCode(),
                shadowOf(style).getResultIntent());
        settle();
        // Both reloads must carry all three saved preferences; the page path is the assertion
        // message, so a failure names the wrong request.
        for (String page : new String[] {"/find-goods", "/find-collocations"}) {
            Backend.Request r = lastEnding(page);
            assertEquals(page, "11", r.param("color"));
            assertEquals(page, "31", r.param("shape"));
            assertEquals(page, "51", r.param("style"));
        }
    }

    @Test
    public void styleSubmitNeedsAStyle() {
        StyleSelectActivity style = openStylesPage();
        tap(page(style, SelectStylesFragment.class), "开启你的专属推荐");
        settle();
        // With no style chosen the screen warns and stays open, and no save request goes out.
        assertEquals("请至少选择一种风格！", ShadowToast.getTextOfLatestToast());
        for (Backend.Request r : Backend.requests()) {
            assertFalse(r.toString(), r.path.endsWith("/addfeatrueuser"));
        }
        assertFalse(style.isFinishing());
    }

    @Test
    public void stylesArePickedWhileAPullDownReloadsAndThenSaved() {
        StyleSelectActivity style = openStylesPage();
        View styles = page(style, SelectStylesFragment.class);
        tall(styles);
        // A finger pulls the list down past the refresh threshold; after its 1 s delay the
        // reload is sent, and a style is tapped before the reply is handled.
        View list = styles.findViewById(R.id.colors_Recycler);
        long t = SystemClock.uptimeMillis();
        // Ten moves of 30 px take the finger from y 100 to 400 over 100 ms, and it then lifts at
        // 400.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 10, 100 + 30 * i, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 10, 400, 0));
        // The reset comes before the delay runs, so the reload sent afterwards is the only
        // findfeatruegrouplist request logged.
        Backend.reset();
        // Advancing the main looper by exactly 1 second fires the delayed reload, and the tap then
        // lands before settle handles the reply.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tap(styles, "通勤");
        settle();
        // The reload asks for question 5, the styles page's question.
        assertEquals("5", lastEnding("/findfeatruegrouplist").param("quetionId"));

        // The reload shows the server's choices again; the style is picked and saved.
        tap(styles, "通勤");
        tap(styles, "开启你的专属推荐");
        settle();
        // The save carries 51, so the pick made after the reload is the one that is kept.
        assertEquals("51", lastEnding("/addfeatrueuser").param("style"));
        assertTrue(style.isFinishing());
    }

    @Test
    public void bagOpensForAUserWhoIsLoggedIn() {
        logIn();
        MainActivity main = openAssistant();
        main.findViewById(R.id.rl_shopping_bag).performClick();
        // A logged-in user goes straight to the shopping cart.
        follow(main, ShoppingCartActivity.class);
    }

    @Test
    public void searchIconOpensSearch() {
        MainActivity main = openAssistant();
        main.findViewById(R.id.assistant_search).performClick();
        follow(main, SearchActivity.class);
    }

    @Test
    public void bagAndPreferencesSendALoggedOutUserToLogin() {
        MainActivity main = openAssistant();
        main.findViewById(R.id.rl_shopping_bag).performClick();
        // Without logIn both icons start the login screen; started is checked after each click, so
        // each icon must launch login on its own.
        started(main, LoginActivity.class);
        main.findViewById(R.id.img_preference).performClick();
        started(main, LoginActivity.class);
    }
}
