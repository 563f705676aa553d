// Stands in for Umeng's share and third-party sign-in service. It holds one WeChat account of its
// own: a sign-in completes with that account's uid, name and picture and authorizes the platform
// until deleteOauth removes the authorization, which always succeeds.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    /** The action code reported with a removed authorization. */
    public static final int ACTION_DELETE = 1;

    /** The action code reported with a sign-in. */
    public static final int ACTION_AUTH = 0;

    private static UMShareAPI instance;

    private boolean authorized;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * This stub keeps one flag for every platform, so a sign-in with any platform reports them all
     * as authorized; Umeng tracks authorization separately for each platform.
     */
    public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        return authorized;
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        authorized = false;
        if (listener != null) {
            listener.onComplete(platform, ACTION_DELETE, new HashMap<String, String>());
        }
    }

    /** Signs in with the stand-in's WeChat account and hands on its uid, name and picture. */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        authorized = true;
        Map<String, String> account = new HashMap<String, String>();
        account.put("uid", "wx-1");
        account.put("name", "微信用户");
        account.put("iconurl", "https://shop.example/img/wx-1.jpg");
        if (listener != null) {
            listener.onComplete(platform, ACTION_AUTH, account);
        }
    }

    /** The sign-in completes at once, so no result arrives here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
