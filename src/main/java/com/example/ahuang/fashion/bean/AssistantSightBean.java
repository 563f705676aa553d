/*
 * Holds a list of entries, each with an id and two image strings, one for the checked state and
 * one for the unchecked state.
 */
package com.example.ahuang.fashion.bean;

import java.util.List;

public class AssistantSightBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String checkedImage;
        private int id;
        private String uncheckedImage;

        public String getCheckedImage() {
            return checkedImage;
        }

        public int getId() {
            return id;
        }

        public String getUncheckedImage() {
            return uncheckedImage;
        }
    }
}
