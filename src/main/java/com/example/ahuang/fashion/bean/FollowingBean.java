/*
 * Lists members with an id, name, avatar, fan count and subscribe flag. The count and the flag
 * both have setters, so they can be updated in place.
 */
package com.example.ahuang.fashion.bean;

import java.util.List;

public class FollowingBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String name;
        private String avatar;
        private int fansCount;
        private boolean isSubscribe;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getFansCount() {
            return fansCount;
        }

        public void setFansCount(int fansCount) {
            this.fansCount = fansCount;
        }

        public boolean isIsSubscribe() {
            return isSubscribe;
        }

        /**
         * The flag and the count are set separately. Following someone with 10 fans therefore
         * takes setIsSubscribe(true) and setFansCount(11) to keep the two consistent.
         */
        public void setIsSubscribe(boolean isSubscribe) {
            this.isSubscribe = isSubscribe;
        }
    }
}
