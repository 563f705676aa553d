/*
 * Holds a data object whose nested class has no fields, so the only thing getData shows is whether
 * a data object is present.
 */
package com.example.ahuang.fashion.bean;

public class AddEditAddressBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
    }
}
