/*
 * Models one order's details. The DataBean holds the delivery address, money fields, order time,
 * payment type, serial number, status, an expiry flag and a list of items, each wrapping a
 * ProductBean. Access runs from data to orderItemList to each item's product. Every link is an
 * object that stays null until assigned, so chained getters need null checks.
 */
package com.example.ahuang.fashion.bean;

import java.util.List;

public class OrderDetailsBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private AddressBean address;
        /**
         * amount, couponDiscount, exchangePointAmount, fee, price and promotionDiscount are
         * separate ints. No method here computes amount from the others, so any relation between
         * them is exactly as received.
         */
        private int amount;
        private int couponDiscount;
        private int exchangePointAmount;
        private int fee;
        private List<OrderItemListBean> orderItemList;
        private String orderTime;
        private String paymentType;
        private int price;
        private int promotionDiscount;
        /**
         * The order-level quantity is stored apart from each item's quantity; nothing here checks
         * that it equals their sum.
         */
        private int quantity;
        private String sn;
        /**
         * status and statusStr are independent strings; nothing here maps one to the other.
         */
        private String status;
        private String statusStr;
        private boolean hasExpired;

        public AddressBean getAddress() {
            return address;
        }

        public int getAmount() {
            return amount;
        }

        public int getCouponDiscount() {
            return couponDiscount;
        }

        public int getExchangePointAmount() {
            return exchangePointAmount;
        }

        public int getFee() {
            return fee;
        }

        public List<OrderItemListBean> getOrderItemList() {
            return orderItemList;
        }

        public String getOrderTime() {
            return orderTime;
        }

        public String getPaymentType() {
            return paymentType;
        }

        public int getPrice() {
            return price;
        }

        public int getPromotionDiscount() {
            return promotionDiscount;
        }

        public int getQuantity() {
            return quantity;
        }

        public String getSn() {
            return sn;
        }

        public String getStatus() {
            return status;
        }

        public String getStatusStr() {
            return statusStr;
        }

        public boolean isHasExpired() {
            return hasExpired;
        }

        public static class AddressBean {

            /**
             * areaId and fullName are stored apart; nothing here derives one from the other.
             */
            private int areaId;
            private String consignee;
            private String fullName;
            private String phone;

            public int getAreaId() {
                return areaId;
            }

            public String getConsignee() {
                return consignee;
            }

            public String getFullName() {
                return fullName;
            }

            public String getPhone() {
                return phone;
            }
        }

        /**
         * One ordered line: its own id, quantity, thumbnail, pre-sale text, a canApply flag and
         * the product it refers to.
         */
        public static class OrderItemListBean {

            private int id;
            private String preSaleDesc;
            private ProductBean product;
            private int quantity;
            private String thumbnail;
            /**
             * A read-only flag; nothing here sets it or checks it against the order's status.
             */
            private boolean canApply;

            public int getId() {
                return id;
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

            public boolean isCanApply() {
                return canApply;
            }

            public static class ProductBean {

                private String brandName;
                private String colorPicture;
                /**
                 * effectivePrice and marketPrice are separate ints, and nothing here compares
                 * them.
                 */
                private int effectivePrice;
                /**
                 * goodsId and productid are two distinct int ids. The getter keeps the lowercase
                 * spelling: getProductid.
                 */
                private int goodsId;
                private String image;
                private int marketPrice;
                private String name;
                private int productid;
                /**
                 * Kept as one string; nothing here splits it into parts.
                 */
                private String specification;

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

                public String getImage() {
                    return image;
                }

                public int getMarketPrice() {
                    return marketPrice;
                }

                public String getName() {
                    return name;
                }

                public int getProductid() {
                    return productid;
                }

                public String getSpecification() {
                    return specification;
                }
            }
        }
    }
}
