/*
 * Holds one data object with content, share image, title and url strings.
 */
package com.example.ahuang.fashion.bean;

public class BannerDetailsBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String content;
        /**
         * The only snake_case field here, so its getter is getShare_img.
         */
        private String share_img;
        private String title;
        private String url;

        public String getContent() {
            return content;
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
    }
}
