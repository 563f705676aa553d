/*
 * Keeps a few string settings (app key, tenant id, customer account, nickname, project id) in the
 * private preferences file "info", behind one shared instance. init must run before getInstance
 * returns anything but null. init also binds a single editor that every setter reuses and commits
 * at once. Getters fall back to fixed placeholder text when a key was never written.
 * generateRandomKey returns a 15-character lowercase string of letters and digits, which is never
 * stored.
 */
package com.example.ahuang.fashion.activity.easeui;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;
import java.util.Random;

public class EaseUserPrefs {
    private static final String TAG = EaseUserPrefs.class.getSimpleName();

    private static EaseUserPrefs instance = null;

    private static String prefsFileName = "info";
    private static String appKeyName = "appkey";
    private static String customerAccountKey = "customer_account";
    private static String nicknameKey = "nickname";
    private static String tenantIdKey = "tenantId";
    private static String projectIdKey = "projectId";
    private SharedPreferences prefs = null;
    private SharedPreferences.Editor editor = null;

    /**
     * Returns null until init has run; each later init call swaps in a new instance for all
     * callers that fetch it afterwards.
     */
    public static EaseUserPrefs getInstance() {
        return instance;
    }

    /**
     * Builds a fresh instance each call, opens the preferences file in private mode and keeps one
     * editor that all five setters share.
     */
    public static void init(Context context) {
        instance = new EaseUserPrefs();
        instance.prefs = context.getSharedPreferences(prefsFileName,
                Context.MODE_PRIVATE);
        instance.editor = instance.prefs.edit();
    }

    public String generateRandomKey() {
        return buildRandomString();
    }

    public synchronized void setAppKey(String appkey) {
        editor.putString(appKeyName, appkey);
        editor.commit();
    }

    public synchronized String getAppKey() {
        // The placeholder comes back only when the key was never written; a stored empty string is
        // returned as empty.
        return prefs.getString(appKeyName, "YOUR_APP_KEY");
    }

    public synchronized String getTenantId() {
        return prefs.getString(tenantIdKey, "YOUR_TENANT_ID");
    }

    public synchronized void setTenantId(String tenantId) {
        editor.putString(tenantIdKey, tenantId);
        editor.commit();
    }

    public void setCustomerAccount(String customerAccount) {
        editor.putString(customerAccountKey, customerAccount);
        editor.commit();
    }

    public String getCustomerAccount() {
        return prefs.getString(customerAccountKey, "YOUR_CUSTOMER_ACCOUNT");
    }


    public void setNickname(String nickname) {
        editor.putString(nicknameKey, nickname);
        editor.commit();
    }

    public String getNickname() {
        // Unlike the other getters, an unset nickname reads as the empty string rather than a
        // placeholder.
        return prefs.getString(nicknameKey, "");
    }

    public synchronized String getProjectId() {
        return prefs.getString(projectIdKey, "YOUR_PROJECT_ID");
    }

    public synchronized void setProjectId(String projectId) {
        editor.putString(projectIdKey, projectId).commit();
    }

    private String buildRandomString() {
        Random random = new Random();
        String key = "";
        // Each of the 15 positions is a coin flip between a letter and a digit. A letter is an
        // uppercase (65) or lowercase (97) base plus an offset of 0 to 25; for example, 97 + 3
        // gives 'd'. A digit is 0 to 9.
        for (int i = 0; i < 15; i++) {
            String charOrNum;
            if (random.nextInt(2) % 2 == 0) {
                charOrNum = "char"; // 输出字母还是数字
            } else {
                charOrNum = "num";
            }
            if ("char".equalsIgnoreCase(charOrNum)) { // 字符串
                int choice = random.nextInt(2) % 2 == 0 ? 65 : 97; // 取得大写字母还是小写字母
                key += (char) (choice + random.nextInt(26));
            } else if ("num".equalsIgnoreCase(charOrNum)) { // 数字
                key += String.valueOf(random.nextInt(10));
            }
        }
        // Lowercasing here means the uppercase branch only affects case before this point, so a
        // built "Qx7" is returned as "qx7".
        return key.toLowerCase(Locale.getDefault());
    }

}
