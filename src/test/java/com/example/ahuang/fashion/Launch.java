/*
 * Runs the whole start the way a device would: SplashActivity, three seconds of main-looper time,
 * the guide's enter button, then MainActivity. It then writes the final screen as a PNG and prints
 * its text. Native graphics mode and the fixed 360x740dp qualifiers give the drawing real pixels
 * and a stable size.
 */
package com.example.ahuang.fashion;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.example.ahuang.fashion.activity.SplashActivity;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command's launcher, not a test: starts the app as Android would, from SplashActivity
 * through the screen it opens (leaving the first-start guide by its button), then saves a picture
 * of that screen to target/screen.png and prints its text. Run it with the README's start command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class Launch extends AppTestCase {

    @Test
    public void launch() throws Exception {
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moves the main looper's clock on by 3000 ms so the splash's timed hand-off runs before
        // follow() looks for the guide.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        screen = follow(screen, GuideActivity.class);
        screen.findViewById(R.id.enter_button).performClick();
        screen = follow(screen, MainActivity.class);
        settle();
        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. createBitmap would throw if the width
        // or height were still 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the run must start where target/
        // exists.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(screen.getClass().getSimpleName() + " (target/screen.png):\n" + shownText(screen));
    }
}
