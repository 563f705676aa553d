/*
 * Holds two ints, data and state, both reading 0 when not filled.
 */
package com.example.ahuang.fashion.bean;

public class ShopCartNumBean {

    private int data;
    private int state;

    public int getData() {
        return data;
    }

    public int getState() {
        return state;
    }
}
