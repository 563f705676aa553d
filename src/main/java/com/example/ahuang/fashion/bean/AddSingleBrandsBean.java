/*
 * Holds a list of id and name pairs.
 */
package com.example.ahuang.fashion.bean;

import java.io.Serializable;
import java.util.List;

public class AddSingleBrandsBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Serializable, so each entry can travel through Java serialization, for example as an Intent
     * extra.
     */
    public static class DataBean implements Serializable {

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
