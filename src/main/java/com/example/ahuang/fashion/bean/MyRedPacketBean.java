/*
 * Models one reply whose data splits coupons into three lists: expired, not used and used. Each
 * list holds its own nested type, though the three types share the same fields (two dates, a memo,
 * a price and a use rule) and have getters only.
 */
package com.example.ahuang.fashion.bean;

import java.util.List;

public class MyRedPacketBean {

    /**
     * A single object, not a list. It is null until assigned, so getData().getUsedCoupon() throws
     * NullPointerException when data is missing.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Each list is null, not empty, until assigned, so a caller must check for null before
         * iterating.
         */
        private List<ExpireCouponBean> expireCoupon;
        private List<NotUsedCouponBean> notUsedCoupon;
        private List<UsedCouponBean> usedCoupon;

        public List<ExpireCouponBean> getExpireCoupon() {
            return expireCoupon;
        }

        public List<NotUsedCouponBean> getNotUsedCoupon() {
            return notUsedCoupon;
        }

        public List<UsedCouponBean> getUsedCoupon() {
            return usedCoupon;
        }

        /**
         * The three coupon types are distinct classes with identical fields, so a list of one
         * can't hold another. Code that shows all three needs a separate branch or a conversion
         * for each type.
         */
        public static class ExpireCouponBean {

            /**
             * Dates are plain strings; nothing here parses them or checks that beginDate comes
             * before endDate.
             */
            private String beginDate;
            private String endDate;
            private String memo;
            /**
             * An int, so only whole amounts fit.
             */
            private int price;
            private String useRule;

            public String getBeginDate() {
                return beginDate;
            }

            public String getEndDate() {
                return endDate;
            }

            public String getMemo() {
                return memo;
            }

            public int getPrice() {
                return price;
            }

            public String getUseRule() {
                return useRule;
            }
        }

        public static class NotUsedCouponBean {

            private String beginDate;
            private String endDate;
            private String memo;
            private int price;
            private String useRule;

            public String getBeginDate() {
                return beginDate;
            }

            public String getEndDate() {
                return endDate;
            }

            public String getMemo() {
                return memo;
            }

            public int getPrice() {
                return price;
            }

            public String getUseRule() {
                return useRule;
            }
        }

        public static class UsedCouponBean {

            private String beginDate;
            private String endDate;
            private String memo;
            private int price;
            private String useRule;

            public String getBeginDate() {
                return beginDate;
            }

            public String getEndDate() {
                return endDate;
            }

            public String getMemo() {
                return memo;
            }

            public int getPrice() {
                return price;
            }

            public String getUseRule() {
                return useRule;
            }
        }
    }
}
