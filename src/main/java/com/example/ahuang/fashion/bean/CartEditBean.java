/*
 * Declares only an empty nested DataBean and has no data field or getter.
 */
package com.example.ahuang.fashion.bean;

public class CartEditBean {

    public static class DataBean {
    }
}
