/*
 * Exercises the checks MainActivity runs at start against the recording Backend. These are the
 * version check with its optional or forced update dialog and store list, the home popup, the
 * token check that clears an expired login, and the tab bar. start() writes the installed
 * versionName into the shadow package manager before building the activity, because the version
 * check reads it during setup. dialogWith() finds the showing dialog that holds a given view, and
 * shownTab() finds the visible fragment in the tab container.
 */
package com.example.ahuang.fashion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ahuang.fashion.activity.BannertwoDetailsActivity;
import com.example.ahuang.fashion.activity.LoginActivity;
import com.example.ahuang.fashion.fragment.ClassifyFragment;
import com.example.ahuang.fashion.fragment.HomePageFragment;
import com.example.ahuang.fashion.fragment.assistant.AssistantFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Jobs S3-S7: the checks MainActivity runs at start, and the tab bar. */
public class StartJobsTest extends AppTestCase {

    /** Starts the home screen as the splash does, as the given app version. */
    private static ActivityController<MainActivity> start(String version) {
        // The version must be written into the package info before setup, since the version check
        // reads the installed version during the start.
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(pkg).versionName = version;
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return c;
    }

    /** The shown dialog that holds the view. */
    private static Dialog dialogWith(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also keeps dialogs that have since been dismissed, so isShowing
            // filters them out.
            if (d.isShowing() && d.findViewById(id) != null) {
                return d;
            }
        }
        throw new AssertionError("no dialog shows " + id);
    }

    private static Fragment shownTab(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Several tab fragments can stay attached. Only the visible one in realtabcontent
            // counts, and null means none is shown.
            if (f.getId() == R.id.realtabcontent && f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void olderVersionIsOfferedAnUpdateInAnInstalledStore() {
        // installStore() makes an app store available, so the update can open it. Without one the
        // update button only toasts (see the next test).
        installStore();

        // Version 0.9 gets the dialog with a second button and the release notes. Pressing it
        // closes that dialog and opens the store list.
        MainActivity main = start("0.9").get();
        Dialog update = dialogWith(R.id.tv_button_two);
        assertTrue(((TextView) update.findViewById(R.id.content)).getText().toString().contains("新增预售功能"));
        update.findViewById(R.id.tv_button_two).performClick();
        assertFalse(update.isShowing());

        ListView stores = dialogWith(R.id.lv_market).findViewById(R.id.lv_market);
        assertEquals("小米应用商店", ((TextView) stores.getAdapter().getView(0, null, stores).findViewById(R.id.name)).getText());
        // Picking the first store opens a market details link aimed at that store's package.
        shadowOf(stores).performItemClick(0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getDataString().startsWith("market://details?id="));
        assertEquals("com.xiaomi.market", open.getPackage());
    }

    @Test
    public void unlistedVersionGetsAForcedUpdateThatOnlyToastsWithoutAStore() {
        // No store is installed here, and 0.8 gets the forced dialog with a single button.
        start("0.8");
        Dialog update = dialogWith(R.id.tv_button);
        assertEquals("发现需要升级的版本，现在去更新?", ((TextView) update.findViewById(R.id.tv_context)).getText());
        assertFalse(shadowOf(update).isCancelable());
        // The dialog cannot be cancelled, and with no store to open its button only toasts,
        // leaving the dialog shown.
        update.findViewById(R.id.tv_button).performClick();
        assertEquals("请先安装应用市场", ShadowToast.getTextOfLatestToast());
        assertTrue(update.isShowing());
    }

    @Test
    public void homePopupOpensTheTappedCampaign() {
        MainActivity main = start("1.0").get();
        Dialog pop = dialogWith(R.id.pop_viewPager);
        ViewPager pager = pop.findViewById(R.id.pop_viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, pop.findViewById(R.id.indicator).getVisibility());
        // The page whose left edge equals the pager's scroll offset is the one on screen. Clicking
        // it closes the popup and opens its campaign.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
            }
        }
        assertFalse(pop.isShowing());
        Intent campaign = shadowOf(main).getNextStartedActivity();
        assertEquals(BannertwoDetailsActivity.class.getName(), campaign.getComponent().getClassName());
        assertEquals("https://shop.example/page/1.html", campaign.getStringExtra("url"));
        assertEquals("1", campaign.getStringExtra("id"));
        assertEquals("false", campaign.getStringExtra("isLogin"));
    }

    @Test
    public void expiredLoginIsClearedAtStart() {
        logIn();
        // Replaces the session's token after logIn(), so the start's token check sends tok-old and
        // the reply clears the login.
        prefs().saveString("token", "tok-old");
        ActivityController<MainActivity> c = start("1.0");
        // findFirst().get() throws if the check was never sent, which fails the test.
        Backend.Request check = Backend.requests().stream()
                .filter(r -> r.path.equals("/api/v5/token/check.jhtml")).findFirst().get();
        assertEquals("tok-old", check.param("token"));
        assertEquals("", prefs().getString2("token"));
        assertFalse(prefs().getBoolean("loginStatus", true));

        // The restart lands on the home tab, and the my tab now asks for a login.
        Intent restart = shadowOf(c.get()).getNextStartedActivity();
        assertEquals("login", restart.getStringExtra("login_from"));
        // Delivers the restart intent back into the same activity, so the following click on the
        // my tab runs against the cleared login.
        c.newIntent(restart);
        c.get().findViewById(R.id.my_diary_layout).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tabsShowThePageTheirLabelNames() {
        MainActivity main = start("1.0").get();
        // The ids and labels are crossed. assistant_layout shows the page labelled 分类, a
        // ClassifyFragment, and classify_layout shows the 助手 page, an AssistantFragment. So the
        // checks go by label and fragment, not by id.
        main.findViewById(R.id.assistant_layout).performClick();
        settle();
        assertEquals("分类", ((TextView) main.findViewById(R.id.tab_menu_assistant)).getText());
        assertTrue(shownTab(main) instanceof ClassifyFragment);
        assertTrue(main.findViewById(R.id.tab_menu_assistant).isSelected());

        main.findViewById(R.id.classify_layout).performClick();
        settle();
        assertEquals("助手", ((TextView) main.findViewById(R.id.tab_menu_classify)).getText());
        assertTrue(shownTab(main) instanceof AssistantFragment);

        main.findViewById(R.id.home_page_layout).performClick();
        settle();
        assertTrue(shownTab(main) instanceof HomePageFragment);
        // Going back home leaves the other tab unselected.
        assertFalse(main.findViewById(R.id.tab_menu_classify).isSelected());
    }
}
