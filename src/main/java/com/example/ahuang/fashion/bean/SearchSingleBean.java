/*
 * Holds single-item search results: each DataBean is a goods entry with brand, two prices, flags
 * and a list of image entries. All fields are getter-only, so values come in by reflection;
 * imgsList may be null, and the booleans read false when absent.
 */
package com.example.ahuang.fashion.bean;

import java.util.List;

public class SearchSingleBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String brandName;
        private int effectivePrice;
        private int id;
        private List<ImgsListBean> imgsList;
        private int marketPrice;
        private String name;
        private boolean isNewProduct;
        private boolean isSpecialPrice;
        /**
         * Unlike SingleBean, isThumbsup has no setter here, so it cannot be changed after loading.
         */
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

        public boolean isIsNewProduct() {
            return isNewProduct;
        }

        public boolean isIsSpecialPrice() {
            return isSpecialPrice;
        }

        public boolean isIsThumbsup() {
            return isThumbsup;
        }

        /**
         * Each image entry carries a thumbnail and a video path; either String is null when
         * absent.
         */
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
