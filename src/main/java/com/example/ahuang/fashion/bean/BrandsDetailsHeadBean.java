/*
 * Holds a state code and one data object describing a brand: image, counts, id, name and whether
 * it is subscribed.
 */
package com.example.ahuang.fashion.bean;

public class BrandsDetailsHeadBean {

    private DataBean data;
    private int state;

    public DataBean getData() {
        return data;
    }

    public int getState() {
        return state;
    }

    public static class DataBean {

        private String brandImg2;
        /**
         * fansCount and subscribeCount are separate fields, and neither is worked out from the
         * other.
         */
        private int fansCount;
        private int id;
        private String name;
        private int subscribeCount;
        private boolean isSubscribe;

        public String getBrandImg2() {
            return brandImg2;
        }

        public int getFansCount() {
            return fansCount;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getSubscribeCount() {
            return subscribeCount;
        }

        public boolean isIsSubscribe() {
            return isSubscribe;
        }
    }
}
