/*
 * Models a cart: one DataBean holding a list of cart items, each with a quantity, thumbnail,
 * pre-sale text and a ProductBean. Reading a product goes
 * getData().getItemList().get(i).getProduct(), and any of these links may be null when absent.
 * Nothing here has a setter, so changed cart values need a fresh instance.
 */
package com.example.ahuang.fashion.bean;

import java.util.List;

public class ShoppingCartBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ItemListBean> itemList;

        public List<ItemListBean> getItemList() {
            return itemList;
        }

        public static class ItemListBean {

            /**
             * cartItemId is held on the item, while goodsId lives on its ProductBean, so the two
             * ids are read from different levels.
             */
            private int cartItemId;
            private String preSaleDesc;
            private ProductBean product;
            /**
             * quantity is an int that reads 0 if absent; nothing here checks it against
             * availableStock.
             */
            private int quantity;
            private String thumbnail;

            public int getCartItemId() {
                return cartItemId;
            }

            public String getPreSaleDesc() {
                return preSaleDesc;
            }

            public ProductBean getProduct() {
                return product;
            }

            public int getQuantity() {
                return quantity;
            }

            public String getThumbnail() {
                return thumbnail;
            }

            public static class ProductBean {

                /**
                 * availablePreStock is an int count and isAvailablePreStock a separate boolean, so
                 * the two can disagree; nothing here derives one from the other.
                 */
                private int availablePreStock;
                private int availableStock;
                private String brandName;
                private String colorPicture;
                private int effectivePrice;
                private int goodsId;
                private String name;
                private String specification;
                /**
                 * available, marketable, preSale and soldOut are independent booleans with no rule
                 * tying them together here, and each reads false when absent.
                 */
                private boolean available;
                private boolean isAvailablePreStock;
                private boolean marketable;
                private boolean preSale;
                private boolean soldOut;

                public int getAvailablePreStock() {
                    return availablePreStock;
                }

                public int getAvailableStock() {
                    return availableStock;
                }

                public String getBrandName() {
                    return brandName;
                }

                public String getColorPicture() {
                    return colorPicture;
                }

                public int getEffectivePrice() {
                    return effectivePrice;
                }

                public int getGoodsId() {
                    return goodsId;
                }

                public String getName() {
                    return name;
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

                public boolean isMarketable() {
                    return marketable;
                }

                public boolean isPreSale() {
                    return preSale;
                }

                public boolean isSoldOut() {
                    return soldOut;
                }
            }
        }
    }
}
