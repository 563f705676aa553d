/*
 * Shares a link card to one of four social platforms through Umeng. share3 shows a dialog of
 * platform names, and the tapped index selects the matching SHARE_MEDIA, from which a ShareAction
 * is built and sent. The outcome comes back on a UMShareListener made for that call, which
 * forwards success to the caller's ShareCompleteCallback and shows a toast on error. getInstance
 * hands out one shared instance, and it keeps no per-share state, so calls do not affect each
 * other.
 */
package com.example.ahuang.fashion.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * The share board: a list of platforms to pick from, then the share itself through Umeng.
 */
public class ShareBoardHelper {
    /**
     * Shown in the dialog in this order. The tapped index is used directly on PLATFORMS, so the
     * two arrays must keep the same length and order.
     */
    private static final String[] PLATFORM_NAMES = {"微信好友", "微信朋友圈", "QQ", "新浪微博"};
    private static final SHARE_MEDIA[] PLATFORMS = {
            SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA};

    /**
     * Created on first use by getInstance and kept from then on.
     */
    private static ShareBoardHelper instance;

    /**
     * synchronized so two threads calling at once cannot each create an instance.
     */
    public static synchronized ShareBoardHelper getInstance() {
        if (instance == null) {
            instance = new ShareBoardHelper();
        }
        return instance;
    }

    /**
     * Shows the board and shares a link card (title, content, image, targetUrl) to the platform
     * picked. Weibo shows no link card, so there the text is content followed by textUrl. Only a
     * share that went through reaches callback; a failed one shows a toast, a cancelled one
     * nothing.
     */
    public void share3(final Activity activity, final String title, final String content, final String targetUrl,
                       final UMImage image, final String textUrl, final ShareCompleteCallback callback) {
        // A new listener per share3 call, capturing that call's activity and callback, so each
        // share reports to the caller that started it.
        final UMShareListener listener = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                callback.onShareComplete();
                callback.onComplete();
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                AppUtils.showToast(activity, "分享失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
            }
        };
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(PLATFORM_NAMES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row, so row 2 shares to QQ.
                        SHARE_MEDIA platform = PLATFORMS[which];
                        ShareAction action = new ShareAction(activity).setPlatform(platform)
                                .withTitle(title)
                                .withMedia(image)
                                .setCallback(listener);
                        if (platform == SHARE_MEDIA.SINA) {
                            action.withText(content + " " + textUrl);
                        } else {
                            action.withText(content).withTargetUrl(targetUrl);
                        }
                        // Nothing is sent until a row is tapped. Closing the dialog without a pick
                        // shares nothing and calls no listener method.
                        action.share();
                    }
                })
                .show();
    }

    /**
     * Told when a share went through. Callers override one of the two methods; both are called.
     */
    public abstract static class ShareCompleteCallback {

        /**
         * Empty by default, so a caller overrides only the one it needs.
         */
        public void onShareComplete() {
        }

        public void onComplete() {
        }
    }
}
