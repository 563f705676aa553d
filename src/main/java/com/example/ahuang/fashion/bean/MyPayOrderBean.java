/*
 * Models a list of the member's orders, with a state code beside it. Each DataBean gives an amount
 * and quantity, serial numbers, the status both as a raw string and as statusStr, a type and an
 * expiry flag. Its items carry only a thumbnail.
 */
package com.example.ahuang.fashion.bean;

import java.util.List;

public class MyPayOrderBean {

    private List<DataBean> data;
    /**
     * Read separately from data; nothing here links its value to whether data is null or empty.
     */
    private int state;

    public List<DataBean> getData() {
        return data;
    }

    public int getState() {
        return state;
    }

    public static class DataBean {

        private int amount;
        private int id;
        private List<OrderItemListBean> orderItemList;
        private int quantity;
        private String shippingSn;
        private String sn;
        /**
         * status and statusStr are independent strings; nothing here maps one to the other.
         */
        private String status;
        private String statusStr;
        private String type;
        private boolean hasExpired;

        public int getAmount() {
            return amount;
        }

        public int getId() {
            return id;
        }

        public List<OrderItemListBean> getOrderItemList() {
            return orderItemList;
        }

        public int getQuantity() {
            return quantity;
        }

        public String getShippingSn() {
            return shippingSn;
        }

        public String getSn() {
            return sn;
        }

        public String getStatus() {
            return status;
        }

        public String getStatusStr() {
            return statusStr;
        }

        public String getType() {
            return type;
        }

        public boolean isHasExpired() {
            return hasExpired;
        }

        public static class OrderItemListBean {

            /**
             * The only field of an item, so per-item names or prices can't be read from this type.
             */
            private String thumbnail;

            public String getThumbnail() {
                return thumbnail;
            }
        }

        public static class AddressBean {
        }

        public static class MemberBean {
        }
    }
}
