/*
 * Parses a list of theme items, each with id, image, is_publish, memo and title. Every field
 * except image has a setter, so items can be edited in place after loading; image stays as it was
 * filled. Unfilled fields read 0 or null.
 */
package com.example.ahuang.fashion.bean;

import java.util.List;

public class PublishLooksMyThemeBean {

    /**
     * Null when never filled; the getter returns this same list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String image;
        /**
         * An int here, not a boolean as in PersonalPublishBean, so callers compare it numerically;
         * it reads 0 when absent.
         */
        private int is_publish;
        private String memo;
        private String title;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getImage() {
            return image;
        }

        public int getIs_publish() {
            return is_publish;
        }

        public void setIs_publish(int is_publish) {
            this.is_publish = is_publish;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Plain overwrite; null is accepted.
         */
        public void setTitle(String title) {
            this.title = title;
        }
    }
}
