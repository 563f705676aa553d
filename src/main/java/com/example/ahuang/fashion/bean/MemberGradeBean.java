/*
 * Holds one member's avatar, point total and username under a single data object. getData returns
 * null when that object was never filled.
 */
package com.example.ahuang.fashion.bean;

public class MemberGradeBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String avatar;
        private int point;
        private String username;

        public String getAvatar() {
            return avatar;
        }

        public int getPoint() {
            return point;
        }

        public String getUsername() {
            return username;
        }
    }
}
