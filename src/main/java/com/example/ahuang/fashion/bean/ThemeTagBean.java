/*
 * Holds a list of tags, each with an id and a name.
 */
package com.example.ahuang.fashion.bean;

import java.util.List;

public class ThemeTagBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * id is an Integer, so it can be null, and unboxing a null to int throws
         * NullPointerException.
         */
        private Integer id;
        private String name;

        public Integer getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
