/*
 * Holds a list of entries, each with an int id, a name and isPublish as an int rather than a
 * boolean, read through getters only.
 */
package com.example.ahuang.fashion.bean;

import java.util.List;

public class UploadSearchBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private int isPublish;
        private String name;

        public int getId() {
            return id;
        }

        public int getIsPublish() {
            return isPublish;
        }

        public String getName() {
            return name;
        }
    }
}
