/*
 * Holds a list of data objects, each carrying a list of strings under android.
 */
package com.example.ahuang.fashion.bean;

import java.util.List;

public class AppVersionBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private List<String> android;

        public List<String> getAndroid() {
            return android;
        }
    }
}
