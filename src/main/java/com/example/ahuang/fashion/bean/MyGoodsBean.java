/*
 * Holds a list of goods rows, each exposing id, name, brand name, price, market price and integral
 * through getters only.
 */
package com.example.ahuang.fashion.bean;

import java.util.List;

/** The goods-list reply of my shop: one page of my goods. */
public class MyGoodsBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String name;
        private String brandName;
        /**
         * price, marketPrice and integral are int, so only whole numbers fit, and nothing here
         * relates price to marketPrice.
         */
        private int price;
        private int marketPrice;
        private int integral;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getBrandName() {
            return brandName;
        }

        public int getPrice() {
            return price;
        }

        public int getMarketPrice() {
            return marketPrice;
        }

        public int getIntegral() {
            return integral;
        }

        public static class ImgsListBean {
        }
    }
}
