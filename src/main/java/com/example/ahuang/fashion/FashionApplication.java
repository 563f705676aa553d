/*
 * Runs once per process before any screen, publishing the application through getInstance and
 * setting up the shared user prefs and image loader that activities and adapters read later.
 */
package com.example.ahuang.fashion;

import android.app.Application;

import com.example.ahuang.fashion.activity.easeui.EaseUserPrefs;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up at start-up what the screens later take from singletons: EaseUserPrefs, which is null
 * until init runs, and Universal Image Loader, which throws until it has a configuration. It also
 * holds the application for code that has no context of its own, such as new PrefsManager().
 */
public class FashionApplication extends Application {
    private static FashionApplication instance;

    public static FashionApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line runs, so the assignment comes before the init
        // calls.
        instance = this;
        EaseUserPrefs.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
