/*
 * Holds a payment result: a state code, a message, and data whose only value is paymentLogStatus,
 * a string that is not parsed here.
 */
package com.example.ahuang.fashion.bean;

public class PayResultBean {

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

        private String paymentLogStatus;

        public String getPaymentLogStatus() {
            return paymentLogStatus;
        }
    }
}
