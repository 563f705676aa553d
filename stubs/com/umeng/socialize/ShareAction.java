// Stands in for Umeng's share action: a title, text, link and image sent to one platform. It
// stands for the platform app that takes the share: the share is kept, for tests to read through
// last(), and ends in the listener's onResult, as the platform does once the user has sent it.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

    private static ShareAction last;

    private SHARE_MEDIA platform;
    private String title;
    private String text;
    private String targetUrl;
    private UMImage image;
    private UMShareListener listener;

    /** The last share sent, or null. */
    public static ShareAction last() {
        return last;
    }

    /**
     * The activity is dropped in this stub; Umeng's ShareAction keeps it and shares from that
     * screen.
     */
    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        this.targetUrl = url;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    /** The image's web address, or null when no image was attached. */
    public String getImageUrl() {
        return image == null ? null : image.getUrl();
    }

    public void share() {
        last = this;
        if (listener != null) {
            listener.onResult(platform);
        }
    }
}
