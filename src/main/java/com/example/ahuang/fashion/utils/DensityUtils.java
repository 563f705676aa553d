/*
 * Stateless helpers: one converts dp to pixels with rounding, and two others test text, one for
 * Chinese characters and one for characters that URL encoding would change. The alternative names
 * all call the same implementation.
 */
package com.example.ahuang.fashion.utils;

import android.content.Context;

import java.util.regex.Pattern;

/**
 * Converts density-independent pixels to pixels, and tells which text must be URL-encoded before
 * it goes into a query or a hand-built form body.
 */
public class DensityUtils {
    /**
     * Covers only the basic CJK ideograph block, so full-width punctuation such as "，" does not
     * count as Chinese.
     */
    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");
    /** The characters URLEncoder leaves as they are. */
    private static final Pattern URL_SAFE = Pattern.compile("[A-Za-z0-9.\\-*_]*");

    /** Rounded to the nearest pixel, e.g. 10 dp at density 1.5 gives 15 px. */
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values half up: 3 dp at density 1.5 is
        // 4.5, plus 0.5 gives 5.0, which is 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static boolean containsChinese(String text) {
        // find() needs only one match, so "abc好" counts as containing Chinese.
        return CHINESE.matcher(text).find();
    }

    /**
     * True when URLEncoder would change the text: Chinese, spaces, '&', '=' and the like. For
     * example "nice" needs nothing, "好看" and "a&b" do.
     */
    public static boolean needsUrlEncode(String text) {
        // The empty string matches "*", so it is never reported as needing encoding. A space
        // fails, since URLEncoder turns it into "+".
        return !URL_SAFE.matcher(text).matches();
    }

    public static boolean needsEncoding(String text) {
        return needsUrlEncode(text);
    }

    public static boolean needsUrlEncoding(String text) {
        return needsUrlEncode(text);
    }
}
