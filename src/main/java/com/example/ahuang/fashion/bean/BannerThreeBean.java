/*
 * Holds one data object with an image, memo, share and show links, tags query, title and a login
 * flag.
 */
package com.example.ahuang.fashion.bean;

public class BannerThreeBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String img;
        private String memo;
        private String shareUrl;
        private String showUrl;
        /** A query part such as "tagsId=12", put into the goods list URL as is. */
        private String tagsId;
        private String title;
        /**
         * Read through isIsLogin; it has no setter and stays as filled in.
         */
        private boolean isLogin;

        public String getImg() {
            return img;
        }

        public String getMemo() {
            return memo;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public String getShowUrl() {
            return showUrl;
        }

        public String getTagsId() {
            return tagsId;
        }

        public String getTitle() {
            return title;
        }

        public boolean isIsLogin() {
            return isLogin;
        }
    }
}
