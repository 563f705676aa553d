/*
 * Holds a member profile: name, avatar, introduction and attributeValue1, plus counters for fans,
 * recommendations, releases and subscriptions and the flags isSelf and isSubscribe. Only
 * releaseCount and isSubscribe have setters.
 */
package com.example.ahuang.fashion.bean;

public class EShopPublishUserBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String attributeValue1;
        private String avatar;
        private int fansCount;
        private int id;
        private String introduction;
        private String memberName;
        private int recommendationCount;
        private int releaseCount;
        private int subscribeCount;
        private boolean isSelf;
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

        public int getId() {
            return id;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getMemberName() {
            return memberName;
        }

        public int getRecommendationCount() {
            return recommendationCount;
        }

        public int getReleaseCount() {
            return releaseCount;
        }

        /**
         * releaseCount is the only counter with a setter, so a caller can change it locally, for
         * example lowering 5 to 4, without touching the other counters.
         */
        public void setReleaseCount(int releaseCount) {
            this.releaseCount = releaseCount;
        }

        public int getSubscribeCount() {
            return subscribeCount;
        }

        public boolean isIsSelf() {
            return isSelf;
        }

        public boolean isIsSubscribe() {
            return isSubscribe;
        }

        /**
         * isSubscribe can be flipped, but fansCount has no setter here, so flipping the flag
         * leaves the stored fan count unchanged.
         */
        public void setIsSubscribe(boolean isSubscribe) {
            this.isSubscribe = isSubscribe;
        }
    }
}
