/*
 * Holds a user profile: a state code and a DataBean of account fields, counts and contact details.
 * Only email, gender, introduction and nickname have setters, so those four can be edited on a
 * loaded profile while the rest stay as loaded; ints read 0 and strings null when absent.
 */
package com.example.ahuang.fashion.bean;

public class UserInfoBean {

    private DataBean data;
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
        /**
         * balance and point are ints, so fractional amounts cannot be held.
         */
        private int balance;
        private String email;
        /**
         * fansCount, favoriteGoods, releaseCount and subscribeCount are plain int counters with no
         * setters, so they change only when a new profile is loaded.
         */
        private int fansCount;
        private int favoriteGoods;
        /**
         * gender is a String, so its allowed values are not fixed by this class.
         */
        private String gender;
        private String introduction;
        private int memberRank;
        private String mobile;
        private String nickname;
        private int point;
        private int releaseCount;
        private int subscribeCount;
        /**
         * userid is a String and there is no int id here, unlike ThirdPartyLoginBean's DataBean,
         * which has both.
         */
        private String userid;
        private String username;

        public String getAttributeValue1() {
            return attributeValue1;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getBalance() {
            return balance;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public int getFansCount() {
            return fansCount;
        }

        public int getFavoriteGoods() {
            return favoriteGoods;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public int getMemberRank() {
            return memberRank;
        }

        public String getMobile() {
            return mobile;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getPoint() {
            return point;
        }

        public int getReleaseCount() {
            return releaseCount;
        }

        public int getSubscribeCount() {
            return subscribeCount;
        }

        public String getUserid() {
            return userid;
        }

        public String getUsername() {
            return username;
        }
    }
}
