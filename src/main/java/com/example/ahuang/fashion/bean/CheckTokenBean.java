/*
 * Holds a message string and an integer state; both are read-only from outside because only
 * getters exist.
 */
package com.example.ahuang.fashion.bean;

public class CheckTokenBean {

    private String msg;
    private int state;

    public String getMsg() {
        return msg;
    }

    public int getState() {
        return state;
    }
}
