/*
 * Holds the user record of a login reply under data: avatar, a numeric id, nickname, token, a
 * string userid and a binding flag. Nothing in this class sets the fields, and there are no
 * setters, so they are only read after parsing.
 */
package com.example.ahuang.fashion.bean;

public class UserLoginBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private String avatar;
        private int id;
        private String nickname;
        private String token;
        /**
         * This is a separate string, not the text form of id.
         */
        private String userid;
        private boolean binding;

        public String getAvatar() {
            return avatar;
        }

        public int getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getToken() {
            return token;
        }

        public String getUserid() {
            return userid;
        }

        public boolean isBinding() {
            return binding;
        }
    }
}
