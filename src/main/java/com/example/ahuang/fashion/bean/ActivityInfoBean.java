/*
 * Holds one data object with an image, memo, share link and title, all as strings.
 */
package com.example.ahuang.fashion.bean;

public class ActivityInfoBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Has only getters, so every value stays as it was filled in and may be null when absent.
     */
    public static class DataBean {

        private String img;
        private String memo;
        private String shareUrl;
        private String title;

        public String getImg() {
            return img;
        }

        public String getMemo() {
            return memo;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public String getTitle() {
            return title;
        }
    }
}
