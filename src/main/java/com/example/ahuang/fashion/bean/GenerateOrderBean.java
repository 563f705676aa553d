/*
 * Carries a message, an integer state and, under data, the new order's numeric id and its order
 * number string.
 */
package com.example.ahuang.fashion.bean;

public class GenerateOrderBean {

    private DataBean data;
    private String msg;
    private int state;

    public DataBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public int getState() {
        return state;
    }

    public static class DataBean {

        /**
         * orderId and orderSn are two separate identifiers, an int and a String, and neither is
         * derived from the other.
         */
        private int orderId;
        private String orderSn;

        public int getOrderId() {
            return orderId;
        }

        public String getOrderSn() {
            return orderSn;
        }
    }
}
