/*
 * Checks both ways out of SplashActivity. A first start goes through the guide, whose enter button
 * finishes it and opens home. A second splash in the same test, with the first pass's saved state
 * still in place, goes straight to MainActivity.
 */
package com.example.ahuang.fashion;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.example.ahuang.fashion.activity.SplashActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class LaunchTest extends AppTestCase {

    private static Activity splashInto() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Three seconds of looper time lets the splash's timed navigation fire before the caller
        // follows it.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        return splash;
    }

    @Test
    public void firstStartGoesThroughTheGuideIntoHomeAndLaterStartsGoStraightHome() {
        GuideActivity guide = follow(splashInto(), GuideActivity.class);
        guide.findViewById(R.id.enter_button).performClick();
        MainActivity main = follow(guide, MainActivity.class);
        assertTrue(guide.isFinishing());
        settle();
        assertTrue(shownText(main), main.findViewById(R.id.realtabcontent).isShown());

        // The second splash runs in the same test, after the guide has been passed, and follow()
        // fails unless it opens MainActivity directly.
        follow(splashInto(), MainActivity.class);
    }
}
