/*
 * Holds a list of entries, each with an int id, an image, a share address, a show address and a
 * login flag, all read through getters only.
 */
package com.example.ahuang.fashion.bean;

import java.util.List;

public class HomePopBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String image;
        private String share_url;
        private String show_url;
        /**
         * Read through isIsLogin. Nothing in the class assigns it, so it stays false unless filled
         * from outside.
         */
        private boolean isLogin;

        public int getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getShare_url() {
            return share_url;
        }

        public String getShow_url() {
            return show_url;
        }

        public boolean isIsLogin() {
            return isLogin;
        }
    }
}
