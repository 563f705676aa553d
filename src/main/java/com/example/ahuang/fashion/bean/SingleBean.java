/*
 * Holds a list of goods entries with a top-level state code and an image string. Each DataBean
 * carries brand, three int prices, flags and an image list; only isThumbsup is settable, so it can
 * be flipped on a loaded entry while everything else stays as loaded.
 */
package com.example.ahuang.fashion.bean;

import java.util.List;

public class SingleBean {

    /**
     * categoryImg2 lives on the outer bean, not on each entry, so there is one value for the whole
     * list.
     */
    private String categoryImg2;
    private List<DataBean> data;
    private int state;

    public String getCategoryImg2() {
        return categoryImg2;
    }

    public List<DataBean> getData() {
        return data;
    }

    public int getState() {
        return state;
    }

    public static class DataBean {

        private String brandName;
        private int effectivePrice;
        private int id;
        private List<ImgsListBean> imgsList;
        private int marketPrice;
        private String name;
        /**
         * price sits beside marketPrice and effectivePrice; all three are separate ints, and this
         * class does not compute one from another.
         */
        private int price;
        private boolean isNewProduct;
        private boolean isSpecialPrice;
        private boolean isThumbsup;

        public String getBrandName() {
            return brandName;
        }

        public int getEffectivePrice() {
            return effectivePrice;
        }

        public int getId() {
            return id;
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
            private String videoPath;

            public String getImgThumbnail() {
                return imgThumbnail;
            }

            public String getVideoPath() {
                return videoPath;
            }
        }
    }
}
