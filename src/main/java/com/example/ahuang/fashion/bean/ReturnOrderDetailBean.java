/*
 * Parses one return order into a flat DataBean of strings and two int prices. It covers goods
 * info, reason, status, time, and two separate contact sets, user and userDoor. Everything is
 * read-only: unfilled strings read null and unfilled prices 0, and getData() is null if the block
 * was missing.
 */
package com.example.ahuang.fashion.bean;

public class ReturnOrderDetailBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String brandName;
        /**
         * currentPrice and prePrice are independent ints; nothing here derives one from the other
         * or states their unit.
         */
        private int currentPrice;
        private String goodsColorImage;
        private String goodsImage;
        private String goodsName;
        /**
         * goodsSize and size are separate strings, and nothing links their values.
         */
        private String goodsSize;
        private int prePrice;
        private String reason;
        private String server;
        private String size;
        /**
         * A String here, whereas PersonalPublishBean's status is an int.
         */
        private String status;
        /**
         * Kept as a raw String, with no date parsing.
         */
        private String time;
        private String userDestination;
        /**
         * The userDoor fields form a second contact set apart from userName, userPhone and
         * userDestination; each may be null by itself.
         */
        private String userDoorDestination;
        private String userDoorName;
        private String userDoorPhone;
        private String userName;
        private String userPhone;

        public String getBrandName() {
            return brandName;
        }

        public int getCurrentPrice() {
            return currentPrice;
        }

        public String getGoodsColorImage() {
            return goodsColorImage;
        }

        public String getGoodsImage() {
            return goodsImage;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getGoodsSize() {
            return goodsSize;
        }

        public int getPrePrice() {
            return prePrice;
        }

        public String getReason() {
            return reason;
        }

        public String getServer() {
            return server;
        }

        public String getSize() {
            return size;
        }

        public String getStatus() {
            return status;
        }

        public String getTime() {
            return time;
        }

        public String getUserDestination() {
            return userDestination;
        }

        public String getUserDoorDestination() {
            return userDoorDestination;
        }

        public String getUserDoorName() {
            return userDoorName;
        }

        public String getUserDoorPhone() {
            return userDoorPhone;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserPhone() {
            return userPhone;
        }
    }
}
