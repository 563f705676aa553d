/*
 * Models a checkout reply, with state and msg at the top. The data carries the address, amounts,
 * cart item ids and token, an optional coupon, freight and its description, and the items to buy.
 * It also carries lists of payment methods, payment plugins and shipping methods. Every nested
 * type has getters only, so any choice among the methods is held outside this class. Object and
 * list fields stay null until assigned.
 */
package com.example.ahuang.fashion.bean;

import java.util.List;

public class PaymentOrderBean {

    private DataBean data;
    private String msg;
    private int state;

    public DataBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public int getState() {
        return state;
    }

    public static class DataBean {

        private AddressBean address;
        /**
         * amount, balance, exchangePointAmount and freight are separate ints. No method here adds
         * the freight or subtracts the coupon, so amount is used exactly as received.
         */
        private int amount;
        private int balance;
        /**
         * A single string, not a list; nothing here splits it into individual ids.
         */
        private String cartItemIds;
        private String cartToken;
        /**
         * Null until assigned, so getCouponCode().getPrice() needs a null check first.
         */
        private CouponCodeBean couponCode;
        private int exchangePointAmount;
        private int freight;
        private String freightDesc;
        private List<ItemListBean> itemList;
        private List<PaymentMethodDataBean> paymentMethodData;
        private List<PaymentPluginDataBean> paymentPluginData;
        private List<ShippingMethodDataBean> shippingMethodData;
        /**
         * A read-only flag with no logic attached here; any effect it has on the other values
         * happens outside this class.
         */
        private boolean hongkong;

        public AddressBean getAddress() {
            return address;
        }

        public int getAmount() {
            return amount;
        }

        public int getBalance() {
            return balance;
        }

        public String getCartItemIds() {
            return cartItemIds;
        }

        public String getCartToken() {
            return cartToken;
        }

        public CouponCodeBean getCouponCode() {
            return couponCode;
        }

        public int getExchangePointAmount() {
            return exchangePointAmount;
        }

        public int getFreight() {
            return freight;
        }

        public String getFreightDesc() {
            return freightDesc;
        }

        public List<ItemListBean> getItemList() {
            return itemList;
        }

        public List<PaymentMethodDataBean> getPaymentMethodData() {
            return paymentMethodData;
        }

        public List<PaymentPluginDataBean> getPaymentPluginData() {
            return paymentPluginData;
        }

        public List<ShippingMethodDataBean> getShippingMethodData() {
            return shippingMethodData;
        }

        public boolean isHongkong() {
            return hongkong;
        }

        /**
         * A different type from OrderDetailsBean.DataBean.AddressBean. It has an id and an address
         * line but no areaId, so the two can't be swapped.
         */
        public static class AddressBean {

            private String address;
            private String consignee;
            private String fullName;
            private int id;
            private String phone;

            public String getAddress() {
                return address;
            }

            public String getConsignee() {
                return consignee;
            }

            public String getFullName() {
                return fullName;
            }

            public int getId() {
                return id;
            }

            public String getPhone() {
                return phone;
            }
        }

        /**
         * Unlike OrderDetailsBean items, these lines have no id or canApply flag, and their
         * ProductBean carries no goodsId or productid.
         */
        public static class ItemListBean {

            private String preSaleDesc;
            private ProductBean product;
            private int quantity;
            private String thumbnail;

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

                private String brandName;
                private String colorPicture;
                private int effectivePrice;
                private int marketPrice;
                private String name;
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

                public int getMarketPrice() {
                    return marketPrice;
                }

                public String getName() {
                    return name;
                }

                public String getSpecification() {
                    return specification;
                }
            }
        }

        /**
         * Name and value are paired strings; nothing here checks that values are unique or
         * non-empty.
         */
        public static class PaymentPluginDataBean {

            private String paymentPluginName;
            private String paymentPluginValue;

            public String getPaymentPluginName() {
                return paymentPluginName;
            }

            public String getPaymentPluginValue() {
                return paymentPluginValue;
            }
        }

        /**
         * Unavailable entries stay in shippingMethodData. isIsAvailable is the only thing that
         * tells them apart, and nothing here filters them out.
         */
        public static class ShippingMethodDataBean {

            private int id;
            private String name;
            private boolean isAvailable;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public boolean isIsAvailable() {
                return isAvailable;
            }
        }

        public static class CouponCodeBean {

            private String code;
            private int price;

            public String getCode() {
                return code;
            }

            public int getPrice() {
                return price;
            }
        }

        /**
         * Carries only an id; this type has no name.
         */
        public static class PaymentMethodDataBean {

            private int id;

            public int getId() {
                return id;
            }
        }
    }
}
