/*
 * Carries the id, name and memo of a single collection under data. There are no setters, so the
 * values stay exactly as they were loaded.
 */
package com.example.ahuang.fashion.bean;

public class CreateCollectionBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String memo;
        private String name;

        public int getId() {
            return id;
        }

        public String getMemo() {
            return memo;
        }

        public String getName() {
            return name;
        }
    }
}
