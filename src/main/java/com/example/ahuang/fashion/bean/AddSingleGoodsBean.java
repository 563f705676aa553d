/*
 * Holds a list of goods with brand, image, name and prices.
 */
package com.example.ahuang.fashion.bean;

import java.io.Serializable;
import java.util.List;

public class AddSingleGoodsBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Serializable, so single goods can be passed through Java serialization, for example in an
     * Intent or Bundle.
     */
    public static class DataBean implements Serializable {

        /**
         * The brand's numeric id, while brand_name holds its display text.
         */
        private int brand;
        private String brand_name;
        private int id;
        private String image;
        /**
         * Kept apart from price as an int, so callers can show both.
         */
        private int market_price;
        private String name;
        private int price;

        public int getBrand() {
            return brand;
        }

        public String getBrand_name() {
            return brand_name;
        }

        public int getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public int getMarket_price() {
            return market_price;
        }

        public String getName() {
            return name;
        }

        public int getPrice() {
            return price;
        }
    }
}
