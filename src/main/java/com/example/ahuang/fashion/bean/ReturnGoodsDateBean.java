/*
 * Holds a plain list of strings returned by getData(), null when never filled.
 */
package com.example.ahuang.fashion.bean;

import java.util.List;

public class ReturnGoodsDateBean {

    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
