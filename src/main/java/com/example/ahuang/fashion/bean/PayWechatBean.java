/*
 * Holds one set of payment strings directly under data: the six fields of PayTestBean.AppDataBean
 * plus paymentSn. It has no code or state field and sits one nesting level shallower than
 * PayTestBean.
 */
package com.example.ahuang.fashion.bean;

public class PayWechatBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String appid;
        private String noncestr;
        private String partnerid;
        private String paymentSn;
        private String prepayid;
        /**
         * Stored as given; nothing here computes or checks it.
         */
        private String sign;
        private String timestamp;

        public String getAppid() {
            return appid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPaymentSn() {
            return paymentSn;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getSign() {
            return sign;
        }

        public String getTimestamp() {
            return timestamp;
        }
    }
}
