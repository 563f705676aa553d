/*
 * Holds one share record with text, links, an image and an availability flag, all getter-only and
 * filled by reflection; data is null when absent.
 */
package com.example.ahuang.fashion.bean;

public class ShareGiftBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String content;
        private String redirectUrl;
        /**
         * share_img keeps an underscore, and its getter mirrors that name as getShare_img.
         */
        private String share_img;
        private String title;
        private String url;
        private boolean isAvailable;

        public String getContent() {
            return content;
        }

        public String getRedirectUrl() {
            return redirectUrl;
        }

        public String getShare_img() {
            return share_img;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public boolean isIsAvailable() {
            return isAvailable;
        }
    }
}
