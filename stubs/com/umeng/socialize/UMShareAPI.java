// Stands in for Umeng's share and third-party sign-in service. No platform app is installed to
// sign in with here, so nothing is ever authorized and removing an authorization always succeeds.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;

public class UMShareAPI {

    /** The action code reported with a removed authorization. */
    public static final int ACTION_DELETE = 1;

    /** The action code reported with a sign-in. */
    public static final int ACTION_AUTH = 0;

    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        return false;
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener != null) {
            listener.onComplete(platform, ACTION_DELETE, new HashMap<String, String>());
        }
    }

    /** No platform app is installed to sign in with, so a sign-in always ends cancelled. */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener != null) {
            listener.onCancel(platform, ACTION_AUTH);
        }
    }

    /** Results from a platform app would arrive here; none is installed, so there are none. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
