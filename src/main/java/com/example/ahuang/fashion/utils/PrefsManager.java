/*
 * Stores and reads key-value settings in one private preferences file. Every instance opens the
 * file through the application context, so any screen or helper can create its own instance
 * without holding an activity. Saves are applied to memory at once and written to disk in the
 * background.
 */
package com.example.ahuang.fashion.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.ahuang.fashion.FashionApplication;

/**
 * The app's settings and login state (token, userId, loginStatus ...), kept in one preferences
 * file. Every instance, whether from getInstance or from the no-arg constructor, reads and writes
 * that same file, so a value saved through one is read back through any other.
 */
public class PrefsManager {
    /**
     * Renaming this file makes every value saved under the old name unreadable.
     */
    private static final String PREFS_NAME = "fashion_prefs";

    private final SharedPreferences prefs;

    /** Uses the application's context, for callers that have none at hand. */
    public PrefsManager() {
        this(FashionApplication.getInstance());
    }

    private PrefsManager(Context context) {
        // Using the application context means an instance never keeps an activity alive. Within
        // the process, the framework returns the same SharedPreferences object for the same name.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static PrefsManager getInstance(Context context) {
        // A new object is made each time; because the framework caches the preferences, this only
        // wraps the shared object.
        return new PrefsManager(context);
    }

    /** A key that was never saved reads as an empty string, not null. */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public String getString2(String key) {
        return getString(key);
    }

    public void saveString(String key, String value) {
        // apply() updates memory immediately, so a read right after returns the new value, while
        // the disk write finishes later.
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void saveBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
