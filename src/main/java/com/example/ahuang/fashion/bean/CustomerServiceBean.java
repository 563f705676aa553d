/*
 * Holds a reply whose data is a list of orders with their status and returns status, each with the
 * thumbnails of its items. The bean has getters only, with no setters or constructor. When Gson
 * fills it, as it fills the other beans here, each field name must match its JSON key, and keys
 * without a matching field are ignored.
 */
package com.example.ahuang.fashion.bean;

import java.util.List;

public class CustomerServiceBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One order: its sn, amount, quantity and id, its order status and status value, and its
     * returns status as both text and number, along with the returns type.
     */
    public static class DataBean {

        private double amount;
        private int id;
        private List<OrderItemListBean> orderItemList;
        private int orderStatus;
        private int quantity;
        private String returnsStatus;
        private int returnsStatusValue;
        private int returnsTypeValue;
        private String sn;
        private int statusValue;

        public double getAmount() {
            return amount;
        }

        public int getId() {
            return id;
        }

        public List<OrderItemListBean> getOrderItemList() {
            return orderItemList;
        }

        public int getOrderStatus() {
            return orderStatus;
        }

        public int getQuantity() {
            return quantity;
        }

        public String getReturnsStatus() {
            return returnsStatus;
        }

        public int getReturnsStatusValue() {
            return returnsStatusValue;
        }

        public int getReturnsTypeValue() {
            return returnsTypeValue;
        }

        public String getSn() {
            return sn;
        }

        public int getStatusValue() {
            return statusValue;
        }

        /**
         * Each item keeps only its thumbnail; Gson drops the item's other keys.
         */
        public static class OrderItemListBean {

            private String thumbnail;

            public String getThumbnail() {
                return thumbnail;
            }
        }
    }
}
