/*
 * Holds a state code and a list of coupons, each with a code, price, date range, memo and use
 * rule.
 */
package com.example.ahuang.fashion.bean;

import java.util.List;

public class CashCouponBean {

    private List<DataBean> data;
    private int state;

    public List<DataBean> getData() {
        return data;
    }

    public int getState() {
        return state;
    }

    public static class DataBean {

        private String code;
        private int price;
        /**
         * The dates are kept as strings and never parsed here, so comparing or formatting them is
         * up to the caller.
         */
        private String beginDate;
        private String endDate;
        private String memo;
        private String useRule;

        public String getCode() {
            return code;
        }

        public int getPrice() {
            return price;
        }

        public String getBeginDate() {
            return beginDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getMemo() {
            return memo;
        }

        public String getUseRule() {
            return useRule;
        }
    }
}
