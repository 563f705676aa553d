/*
 * Holds the parameters of one payment order as strings inside data. The getters keep the
 * snake_case field names, such as getOut_trade_no. Nothing here builds, orders or checks these
 * values; they are read back exactly as stored.
 */
package com.example.ahuang.fashion.bean;

public class PayOrderBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String body;
        private String input_charset;
        private String itBPay;
        private String notify_url;
        private String out_trade_no;
        private String partner;
        /**
         * paymentSn sits beside out_trade_no; nothing here links the two values.
         */
        private String paymentSn;
        private String payment_type;
        private String seller_id;
        private String service;
        /**
         * Stored as given; nothing here computes it or verifies it against the other fields.
         */
        private String sign;
        private String subject;
        /**
         * Kept as text, so no rounding or number parsing happens here.
         */
        private String total_fee;

        public String getBody() {
            return body;
        }

        public String getInput_charset() {
            return input_charset;
        }

        public String getItBPay() {
            return itBPay;
        }

        public String getNotify_url() {
            return notify_url;
        }

        public String getOut_trade_no() {
            return out_trade_no;
        }

        public String getPartner() {
            return partner;
        }

        public String getPaymentSn() {
            return paymentSn;
        }

        public String getPayment_type() {
            return payment_type;
        }

        public String getSeller_id() {
            return seller_id;
        }

        public String getService() {
            return service;
        }

        public String getSign() {
            return sign;
        }

        public String getSubject() {
            return subject;
        }

        public String getTotal_fee() {
            return total_fee;
        }
    }
}
