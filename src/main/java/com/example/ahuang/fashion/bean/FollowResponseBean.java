/*
 * Holds an integer state, a fans count and a boolean data value, all read-only.
 */
package com.example.ahuang.fashion.bean;

public class FollowResponseBean {

    private int fansCount;
    private int state;
    private boolean data;

    public int getFansCount() {
        return fansCount;
    }

    public int getState() {
        return state;
    }

    public boolean isData() {
        return data;
    }
}
