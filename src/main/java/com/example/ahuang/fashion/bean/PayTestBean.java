/*
 * Holds a reply with an int code and data, whose app_data carries six strings: appid, noncestr,
 * partnerid, prepayid, sign and timestamp. PayWechatBean has the same six fields plus paymentSn
 * directly under data. The types differ, so values must be copied field by field between them.
 */
package com.example.ahuang.fashion.bean;

public class PayTestBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private AppDataBean app_data;

        public AppDataBean getApp_data() {
            return app_data;
        }

        public static class AppDataBean {

            private String appid;
            private String noncestr;
            private String partnerid;
            private String prepayid;
            private String sign;
            /**
             * Kept as a String, so nothing here converts it to a number or a time.
             */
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
}
