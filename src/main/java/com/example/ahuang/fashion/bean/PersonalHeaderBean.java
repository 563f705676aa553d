/*
 * Parses a profile header: an int state plus a DataBean of avatar, attributeValue1, the fans,
 * release, subscribe and thumbup counts, and an isSubscribe flag. Every member is read-only;
 * counts read 0 and the flag reads false when unfilled, and getData() returns null if the data
 * block was missing.
 */
package com.example.ahuang.fashion.bean;

public class PersonalHeaderBean {

    private DataBean data;
    /**
     * The code gives state's values no meaning; it reads 0 when absent.
     */
    private int state;

    public DataBean getData() {
        return data;
    }

    public int getState() {
        return state;
    }

    public static class DataBean {

        private String attributeValue1;
        private String avatar;
        private int fansCount;
        private int releaseCount;
        private int subscribeCount;
        private int thumbupCount;
        private boolean isSubscribe;

        public String getAttributeValue1() {
            return attributeValue1;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getFansCount() {
            return fansCount;
        }

        public int getReleaseCount() {
            return releaseCount;
        }

        public int getSubscribeCount() {
            return subscribeCount;
        }

        public int getThumbupCount() {
            return thumbupCount;
        }

        /**
         * Getter keeps the field's "is" prefix; it returns false when unfilled.
         */
        public boolean isIsSubscribe() {
            return isSubscribe;
        }
    }
}
