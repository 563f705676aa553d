/*
 * Wraps a DataBean whose only field is the int collocation; getData() is null, and collocation
 * reads 0, when those values were never filled.
 */
package com.example.ahuang.fashion.bean;

public class PublishLooksBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int collocation;

        public int getCollocation() {
            return collocation;
        }
    }
}
