package com.example.ahuang.fashion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import backend.Backend;

import com.example.ahuang.fashion.utils.PrefsManager;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/** The host's part for tests: the backend stand-in, the main looper, and what a screen shows. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /** Each test starts with fresh records of the backend stand-in, signed out of WeChat. */
    @Before
    public void startBackend() {
        Backend.start();
        Backend.reset();
        UMShareAPI.get(RuntimeEnvironment.getApplication()).deleteOauth(null, SHARE_MEDIA.WEIXIN, null);
    }

    /** Lets the requests a test's last screen sent finish before the next test resets the records. */
    @After
    public void letRequestsFinish() {
        settle();
    }

    /** Runs the main looper until the condition holds, letting network replies arrive. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the step with no network (https goes to a closed port) until the condition holds. */
    public static <T> T withoutNetwork(Supplier<T> step, BooleanSupplier until) {
        String port = System.getProperty("https.proxyPort");
        System.setProperty("https.proxyPort", "1");
        try {
            T result = step.get();
            waitUntil(until);
            return result;
        } finally {
            System.setProperty("https.proxyPort", port);
        }
    }

    /** The same for a step that gives nothing back, such as a pull or a fling. */
    public static void withoutNetwork(Runnable step, BooleanSupplier until) {
        withoutNetwork(() -> {
            step.run();
            return null;
        }, until);
    }

    /** Runs the main looper while requests go out, until none has come for a while. */
    public static void settle() {
        int seen = -1;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 400) {
            shadowOf(Looper.getMainLooper()).idle();
            int now = Backend.requests().size();
            if (now != seen) {
                seen = now;
                quietSince = System.currentTimeMillis();
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that the given one started last, as the host would. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Logs the stand-in's account in, with the prefs that LoginActivity saves. */
    public static void logIn() {
        PrefsManager prefs = PrefsManager.getInstance(RuntimeEnvironment.getApplication());
        prefs.saveBoolean("loginStatus", true);
        prefs.saveString("token", "tok-1");
        prefs.saveString("userId", "1");
        prefs.saveString("userid", "u1");
        prefs.saveString("userName", "时尚用户");
    }

    /** The texts of every shown TextView under the view. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    public static String shownText(Activity a) {
        return String.join("\n", texts(a.getWindow().getDecorView()));
    }

    /** The app's prefs, where it keeps the login. */
    public static PrefsManager prefs() {
        return PrefsManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Logs in and opens the My tab, as the tab bar does. */
    public static MainActivity myHub() {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.my_diary_layout).performClick();
        settle();
        return main;
    }

    /** The last request whose path passes the check, or null when none was sent. */
    public static Backend.Request lastOrNull(Predicate<String> path) {
        List<Backend.Request> all = Backend.requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (path.test(all.get(i).path)) {
                return all.get(i);
            }
        }
        return null;
    }

    /** The last request whose path passes the check; fails, naming the path, when none was sent. */
    public static Backend.Request last(Predicate<String> path, String name) {
        Backend.Request found = lastOrNull(path);
        if (found == null) {
            throw new AssertionError("no request to " + name + " in " + Backend.requests());
        }
        return found;
    }

    /** The last request whose path contains the part; fails when none was sent. */
    public static Backend.Request last(String pathPart) {
        return last(p -> p.contains(pathPart), pathPart);
    }

    /** The last request whose path ends with the part; fails when none was sent. */
    public static Backend.Request lastEnding(String pathEnd) {
        return last(p -> p.endsWith(pathEnd), pathEnd);
    }

    /** The last request to exactly this path; fails when none was sent. */
    public static Backend.Request sent(String path) {
        return last(path::equals, path);
    }

    /** How many requests went to paths that pass the check. */
    public static int count(Predicate<String> path) {
        int n = 0;
        for (Backend.Request r : Backend.requests()) {
            n += path.test(r.path) ? 1 : 0;
        }
        return n;
    }

    /** Checks that the activity started one of the expected class, and returns its intent. */
    public static Intent started(Activity from, Class<?> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Types the text into the activity's field. */
    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Lays the window out tall, so every row of its lists is bound. */
    public static void tall(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(12000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 12000);
    }

    /** Lays the list out tall and flings it up past its end, then waits out the fling and the 1 s delay. */
    public static void dragUp(View list) {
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

    /** Lays the list out tall and pulls it down from the top, then waits out the 1 s refresh delay. */
    public static void pullToRefresh(View list) {
        tall(list);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 10, 100 + 40 * i, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 10, 500, 0));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        settle();
    }

    /**
     * Taps the video on the fourth picture page of a product row and starts it: the clip plays, and
     * its cover stays while it starts and goes half a second later.
     */
    public static void assertRowVideoPlaysAndItsCoverGoesLater(View screen, View item, String url) {
        ViewPager pager = item.findViewById(R.id.assistant_viewpager);
        pager.setCurrentItem(3, false);
        tall(screen);
        // The fourth page, the one furthest right, holds the video.
        View page = pager.getChildAt(0);
        for (int i = 1; i < pager.getChildCount(); i++) {
            page = pager.getChildAt(i).getLeft() > page.getLeft() ? pager.getChildAt(i) : page;
        }
        page.performClick();
        VideoView video = item.findViewById(R.id.vedioView);
        assertEquals(url, shadowOf(video).getVideoURIString());
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertTrue(video.isPlaying());
        assertEquals(View.VISIBLE, item.findViewById(R.id.placeholder).getVisibility());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, item.findViewById(R.id.placeholder).getVisibility());
    }

    /** Taps the first view showing the text, or its nearest clickable parent. */
    public static void tap(View root, String text) {
        tall(root);
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no " + text + " in " + texts(root));
        }
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list row that holds the text. */
    public static View row(View root, String text) {
        tall(root);
        View v = find(root, text);
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The first shown TextView under v with exactly the text, or null. */
    public static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of the type under root, depth first. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view of the latest dialog and lets the screen settle. */
    public static void dialogTap(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        settle();
    }

    /** The texts of the latest dialog, which must be showing. */
    public static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
        return String.join("\n", texts(d.getWindow().getDecorView()));
    }

    /** Installs an app store that the app can offer to open. */
    public static void installStore() {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.xiaomi.market";
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        store.applicationInfo.nonLocalizedLabel = "小米应用商店";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
    }

    /** Mounts the storage and installs a camera app that answers ACTION_IMAGE_CAPTURE. */
    public static void installCamera() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }
}
