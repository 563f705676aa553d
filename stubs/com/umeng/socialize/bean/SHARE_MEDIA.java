// Stands in for Umeng's list of platforms to share to or sign in with.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Umeng's enum lists many more platforms than these four.
     */
    WEIXIN, WEIXIN_CIRCLE, QQ, SINA
}
