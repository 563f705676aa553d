/*
 * Holds a points history: a state code, a total, and a list of entries with a point change, a memo
 * and a creation date kept as text.
 */
package com.example.ahuang.fashion.bean;

import java.util.List;

public class IntegrationBean {

    private List<DataBean> data;
    private int state;
    /**
     * Stored as given rather than summed from data, so it can differ from the total of the
     * entries' points.
     */
    private int totalPoints;

    public List<DataBean> getData() {
        return data;
    }

    public int getState() {
        return state;
    }

    public int getTotalPoints() {
        return totalPoints;
    }

    public static class DataBean {

        private int point;
        private String memo;
        private String createDate;

        public int getPoint() {
            return point;
        }

        public String getMemo() {
            return memo;
        }

        public String getCreateDate() {
            return createDate;
        }
    }
}
