/*
 * Small static helpers shared across the app: the version name sent with requests, the stored user
 * id, the device id used as the client id, lower-casing of chat account names, e-mail and phone
 * checks, and short toasts. The alternative names call the same single implementation, so they
 * behave identically.
 */
package com.example.ahuang.fashion.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Patterns;
import android.widget.Toast;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * App-wide helpers: the version sent with every request, ids of the user and the device, input
 * checks and toasts.
 */
public class AppUtils {
    /** A mainland mobile number: 11 digits starting with 1, e.g. 13812345678. */
    private static final Pattern PHONE_PATTERN = Pattern.compile("1\\d{10}");

    /** The versionName of this package, or an empty string if the lookup fails. */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * This is the version joined after every "&appVersion=" parameter in ApiUrls.
     */
    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    /** The numeric id the login stored under "userId"; empty while logged out. */
    public static String getUserId(Context context) {
        // Reads the preferences file shared by every PrefsManager instance.
        return PrefsManager.getInstance(context).getString2("userId");
    }

    /** The device's Android id, stable for this app on this device. */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The id this client is known by to the server: the device id. */
    public static String getClientId(Context context) {
        return getDeviceId(context);
    }

    /**
     * Turns the stored "userid" into the customer-service chat account name, which the chat
     * service keeps in lower case. For example "FS_User01" becomes "fs_user01".
     */
    public static String convertUserId(String userId) {
        // Locale.ROOT keeps the result independent of the device language; under a Turkish locale,
        // for example, "I" would otherwise become a dotless "ı". A null userId throws
        // NullPointerException.
        return userId.toLowerCase(Locale.ROOT);
    }

    public static String encodeUserId(String userId) {
        return convertUserId(userId);
    }

    public static String formatUserId(String userId) {
        return convertUserId(userId);
    }

    public static boolean isEmail(String text) {
        return Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    public static boolean isValidEmail(String text) {
        return isEmail(text);
    }

    public static boolean isValidPhone(String text) {
        return PHONE_PATTERN.matcher(text).matches();
    }

    public static void showToast(Context context, String message) {
        // A Toast needs a thread with a Looper, and HttpCallback methods run on the main thread,
        // so they can call this directly.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context context, String message) {
        showToast(context, message);
    }

    public static void showError(Context context, String message) {
        showToast(context, message);
    }
}
