/*
 * Writes debug messages to logcat under the tag "fashion"; all three method names log the same
 * way.
 */
package com.example.ahuang.fashion.utils;

import android.util.Log;

/**
 * Debug logging under one tag. A null message is logged as "null" instead of failing.
 */
public class LogUtils {
    /**
     * Filtering logcat on this tag shows every message that passes through this class.
     */
    private static final String TAG = "fashion";

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void debug(String message) {
        d(message);
    }

    public static void log(String message) {
        d(message);
    }
}
