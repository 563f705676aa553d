/*
 * Holds a login response: a state code, a msg string and a DataBean with the account's id, userid,
 * username, avatar and token, all getter-only.
 */
package com.example.ahuang.fashion.bean;

public class ThirdPartyLoginBean {

    private DataBean data;
    private String msg;
    private int state;

    public DataBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public int getState() {
        return state;
    }

    public static class DataBean {

        private String avatar;
        /**
         * id is an int while userid is a String; they are separate fields and neither is derived
         * from the other.
         */
        private int id;
        private String token;
        private String userid;
        private String username;

        public String getAvatar() {
            return avatar;
        }

        public int getId() {
            return id;
        }

        public String getToken() {
            return token;
        }

        public String getUserid() {
            return userid;
        }

        public String getUsername() {
            return username;
        }
    }
}
