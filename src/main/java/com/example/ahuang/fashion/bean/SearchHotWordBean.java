/*
 * Wraps one list of strings, exposed only through getData.
 */
package com.example.ahuang.fashion.bean;

import java.util.List;

public class SearchHotWordBean {

    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
