/*
 * Holds a list of products shaped for a liked grid, with prices, images, tags, like state and like
 * count.
 */
package com.example.ahuang.fashion.bean;

import java.util.List;

public class BrandsSingleBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Carries effectivePrice rather than price, so code that reads a price from this class must
     * call getEffectivePrice.
     */
    public static class DataBean {

        private int id;
        private String name;
        private String brandName;
        private int effectivePrice;
        private int marketPrice;
        private List<ImgsListBean> imgsList;
        /**
         * Has a setter, so the count shown can be changed in place together with the like flag.
         */
        private int thumbsupCount;
        private boolean isNewProduct;
        private boolean isSpecialPrice;
        /**
         * Changed in place through setIsThumbsup, like the count above.
         */
        private boolean isThumbsup;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getBrandName() {
            return brandName;
        }

        public int getEffectivePrice() {
            return effectivePrice;
        }

        public int getMarketPrice() {
            return marketPrice;
        }

        public List<ImgsListBean> getImgsList() {
            return imgsList;
        }

        public int getThumbsupCount() {
            return thumbsupCount;
        }

        public void setThumbsupCount(int thumbsupCount) {
            this.thumbsupCount = thumbsupCount;
        }

        /**
         * isIsNewProduct and isIsSpecialPrice are independent flags, so both can be true for the
         * same product.
         */
        public boolean isIsNewProduct() {
            return isNewProduct;
        }

        public boolean isIsSpecialPrice() {
            return isSpecialPrice;
        }

        public boolean isIsThumbsup() {
            return isThumbsup;
        }

        public void setIsThumbsup(boolean isThumbsup) {
            this.isThumbsup = isThumbsup;
        }

        /**
         * Each image entry holds only a thumbnail string, and the list itself may be empty.
         */
        public static class ImgsListBean {

            private String imgThumbnail;

            public String getImgThumbnail() {
                return imgThumbnail;
            }
        }
    }
}
