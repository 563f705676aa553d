/*
 * Holds a list of products together with the counts collocationTotal, goodsTotal and start.
 */
package com.example.ahuang.fashion.bean;

import java.util.List;

public class AssistantSingleBean {

    private int collocationTotal;
    private List<DataBean> data;
    private int goodsTotal;
    private int start;

    public int getCollocationTotal() {
        return collocationTotal;
    }

    public List<DataBean> getData() {
        return data;
    }

    public int getGoodsTotal() {
        return goodsTotal;
    }

    public int getStart() {
        return start;
    }

    /**
     * Its getters cover every value that ThumbProductBaseAdapter asks of an item: id, name, brand,
     * images, price, market price, the new and special flags, and the like state.
     */
    public static class DataBean {

        private int id;
        private String brandName;
        /**
         * Images are a list of entries holding only a thumbnail string, so the first thumbnail has
         * to be read from the list, which may be empty.
         */
        private List<ImgsListBean> imgsList;
        private int marketPrice;
        private String name;
        private int price;
        private boolean isNewProduct;
        private boolean isSpecialPrice;
        /**
         * The only field with a setter, so a like change can be written back into an existing
         * item.
         */
        private boolean isThumbsup;

        public int getId() {
            return id;
        }

        public String getBrandName() {
            return brandName;
        }

        public List<ImgsListBean> getImgsList() {
            return imgsList;
        }

        public int getMarketPrice() {
            return marketPrice;
        }

        public String getName() {
            return name;
        }

        public int getPrice() {
            return price;
        }

        /**
         * Read before isIsSpecialPrice when the adapter picks a tag, so an item with both flags
         * shows as new.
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

        public static class ImgsListBean {

            private String imgThumbnail;

            public String getImgThumbnail() {
                return imgThumbnail;
            }
        }
    }
}
