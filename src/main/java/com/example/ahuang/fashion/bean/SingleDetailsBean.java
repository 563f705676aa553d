/*
 * Describes one goods item in detail: DataBean holds its prices, images, color entries, size path,
 * linked collocations, recommended and related goods and a list of product rows. DataBean and
 * every nested type implement Serializable, so the whole item graph can go through Java
 * serialization, although the outer SingleDetailsBean does not. Most fields are getter-only and
 * filled by reflection; the few setters are on CollocationsBean and ProductsBean, for per-row
 * flags that change after loading. Lists and nested beans stay null when missing, ints read 0 and
 * booleans false.
 */
package com.example.ahuang.fashion.bean;

import java.io.Serializable;
import java.util.List;

public class SingleDetailsBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Serializable only holds if every list instance placed in these List fields is itself
     * serializable, since the field types are interfaces; a non-serializable list makes
     * writeObject throw NotSerializableException.
     */
    public static class DataBean implements Serializable {

        private String brandAppImage2;
        private int brandId;
        private String brandName;
        private List<CollocationsBean> collocations;
        /**
         * colorGoods holds id, name and picture per color, alongside the single colorName and
         * colorPicture of this item.
         */
        private List<ColorGoodsBean> colorGoods;
        private String colorName;
        private String colorPicture;
        private String defaultRecommend;
        /**
         * discount is a double while effectivePrice and marketPrice are ints; nothing here derives
         * discount from the two prices.
         */
        private double discount;
        private int effectivePrice;
        private int id;
        private int marketPrice;
        private String mediumImage;
        private String mobilePath;
        private String name;
        private String productDesc;
        private List<ProductImagesBean> productImages;
        /**
         * products holds ProductsBean rows, each with its own effectivePrice separate from the
         * item-level effectivePrice above.
         */
        private List<ProductsBean> products;
        private List<RecommendGoodsBean> recommendGoods;
        private List<RelationGoodsBean> relationGoods;
        /**
         * sizePath and mobilePath are plain strings; nothing here checks their format.
         */
        private String sizePath;
        private int thumbsupCount;
        private boolean isSpecialPrice;
        /**
         * isThumbsup on the item has no setter, unlike the one on CollocationsBean.
         */
        private boolean isThumbsup;
        private boolean preSale;

        public String getBrandAppImage2() {
            return brandAppImage2;
        }

        public int getBrandId() {
            return brandId;
        }

        public String getBrandName() {
            return brandName;
        }

        public List<CollocationsBean> getCollocations() {
            return collocations;
        }

        public List<ColorGoodsBean> getColorGoods() {
            return colorGoods;
        }

        public String getColorName() {
            return colorName;
        }

        public String getColorPicture() {
            return colorPicture;
        }

        public String getDefaultRecommend() {
            return defaultRecommend;
        }

        public double getDiscount() {
            return discount;
        }

        public int getEffectivePrice() {
            return effectivePrice;
        }

        public int getId() {
            return id;
        }

        public int getMarketPrice() {
            return marketPrice;
        }

        public String getMediumImage() {
            return mediumImage;
        }

        public String getMobilePath() {
            return mobilePath;
        }

        public String getName() {
            return name;
        }

        public String getProductDesc() {
            return productDesc;
        }

        public List<ProductImagesBean> getProductImages() {
            return productImages;
        }

        public List<ProductsBean> getProducts() {
            return products;
        }

        public List<RecommendGoodsBean> getRecommendGoods() {
            return recommendGoods;
        }

        public List<RelationGoodsBean> getRelationGoods() {
            return relationGoods;
        }

        public String getSizePath() {
            return sizePath;
        }

        public int getThumbsupCount() {
            return thumbsupCount;
        }

        public boolean isIsSpecialPrice() {
            return isSpecialPrice;
        }

        public boolean isIsThumbsup() {
            return isThumbsup;
        }

        public boolean isPreSale() {
            return preSale;
        }

        /**
         * autherName is kept as spelled and getAutherName matches it; memberId is a bare int with
         * no nested member bean.
         */
        public static class CollocationsBean implements Serializable {

            private String autherName;
            private String avatar;
            private int id;
            private int memberId;
            private String name;
            private String picture;
            private boolean isThumbsup;

            public String getAutherName() {
                return autherName;
            }

            public String getAvatar() {
                return avatar;
            }

            public int getId() {
                return id;
            }

            public int getMemberId() {
                return memberId;
            }

            public String getName() {
                return name;
            }

            public String getPicture() {
                return picture;
            }

            public boolean isIsThumbsup() {
                return isThumbsup;
            }

            /**
             * The only setter in CollocationsBean, so each collocation's flag can change on the
             * loaded list without touching the other fields.
             */
            public void setIsThumbsup(boolean isThumbsup) {
                this.isThumbsup = isThumbsup;
            }
        }

        public static class ColorGoodsBean implements Serializable {

            private String colorName;
            private String colorPicture;
            private int id;

            public String getColorName() {
                return colorName;
            }

            public String getColorPicture() {
                return colorPicture;
            }

            public int getId() {
                return id;
            }
        }

        /**
         * Each image has large and medium strings plus a videoPath; any of the three reads null
         * when absent.
         */
        public static class ProductImagesBean implements Serializable {

            private String large;
            private String medium;
            private String videoPath;

            public String getLarge() {
                return large;
            }

            public String getMedium() {
                return medium;
            }

            public String getVideoPath() {
                return videoPath;
            }
        }

        public static class ProductsBean implements Serializable {

            /**
             * availableStock and availablePreStock are int counts next to the boolean
             * isAvailablePreStock; nothing here keeps the flag in step with the count.
             */
            private int availablePreStock;
            private int availableStock;
            private int effectivePrice;
            private int id;
            private String preSaleDesc;
            private String specification;
            /**
             * available and isAvailable are two separate fields: isAvailable() returns available
             * and isIsAvailable() returns isAvailable, so picking the wrong getter reads the other
             * value.
             */
            private boolean available;
            private boolean isAvailablePreStock;
            private boolean isAvailable;
            /**
             * notFirst and pre_visible are the only settable fields on a row; they are not tied to
             * any other field here and start false.
             */
            private boolean notFirst;
            private boolean preSale;
            private boolean pre_visible;

            public int getAvailablePreStock() {
                return availablePreStock;
            }

            public int getAvailableStock() {
                return availableStock;
            }

            public int getEffectivePrice() {
                return effectivePrice;
            }

            public int getId() {
                return id;
            }

            public String getPreSaleDesc() {
                return preSaleDesc;
            }

            public String getSpecification() {
                return specification;
            }

            public boolean isAvailable() {
                return available;
            }

            public boolean isAvailablePreStock() {
                return isAvailablePreStock;
            }

            public boolean isIsAvailable() {
                return isAvailable;
            }

            public boolean isNotFirst() {
                return notFirst;
            }

            public void setNotFirst(boolean notFirst) {
                this.notFirst = notFirst;
            }

            public boolean isPreSale() {
                return preSale;
            }

            /**
             * The getter keeps the underscore: isPre_visible and setPre_visible pair with the
             * pre_visible field.
             */
            public boolean isPre_visible() {
                return pre_visible;
            }

            public void setPre_visible(boolean pre_visible) {
                this.pre_visible = pre_visible;
            }
        }

        /**
         * Recommended entries carry price and marketPrice as ints plus a largeImage string, a
         * different shape from RelationGoodsBean, which has only id and thumbnail.
         */
        public static class RecommendGoodsBean implements Serializable {

            private String brandName;
            private int id;
            private String largeImage;
            private int marketPrice;
            private String name;
            private int price;

            public String getBrandName() {
                return brandName;
            }

            public int getId() {
                return id;
            }

            public String getLargeImage() {
                return largeImage;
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
        }

        public static class RelationGoodsBean implements Serializable {

            private int id;
            private String thumbnail;

            public int getId() {
                return id;
            }

            public String getThumbnail() {
                return thumbnail;
            }
        }
    }
}
