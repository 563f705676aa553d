/*
 * Wraps a list of MyCustomersBean.DataBean.OrderInforBean, the same type a customer row stores.
 */
package com.example.ahuang.fashion.bean;

import java.util.List;

public class MyCustomersOrderBean {

    private List<MyCustomersBean.DataBean.OrderInforBean> data;

    public List<MyCustomersBean.DataBean.OrderInforBean> getData() {
        return data;
    }
}
