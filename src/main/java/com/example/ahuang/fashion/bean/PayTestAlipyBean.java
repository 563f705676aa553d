/*
 * Holds a reply with an int code and data, whose pay_data carries sign_string plus params with
 * sign and sign_type. Reading the sign takes getData().getPay_data().getParams().getSign(). Each
 * link stays null until assigned, so a missing level throws NullPointerException on the chain.
 */
package com.example.ahuang.fashion.bean;

public class PayTestAlipyBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private PayDataBean pay_data;

        public PayDataBean getPay_data() {
            return pay_data;
        }

        public static class PayDataBean {

            private ParamsBean params;
            /**
             * sign_string and params.sign are stored apart; nothing here compares them.
             */
            private String sign_string;

            public ParamsBean getParams() {
                return params;
            }

            public String getSign_string() {
                return sign_string;
            }

            public static class ParamsBean {

                private String sign;
                private String sign_type;

                public String getSign() {
                    return sign;
                }

                public String getSign_type() {
                    return sign_type;
                }
            }
        }
    }
}
