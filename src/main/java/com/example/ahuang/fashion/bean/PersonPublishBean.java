/*
 * Parses a list of entries, each pairing an int type with a DataBean payload that carries counts,
 * a member, an inform block, collocation paths and goods. Every type here has private fields and
 * getters only, with no setters or constructors, so the fields can only be filled reflectively
 * from outside. Anything left unfilled keeps the Java defaults of 0, false or null. Callers walk
 * getData(), then each entry's getData(), then the nested getters, and must null-check each
 * reference level because any of them may be absent.
 */
package com.example.ahuang.fashion.bean;

import java.util.List;

public class PersonPublishBean {

    /**
     * Null until filled, so getData() can return null rather than an empty list.
     */
    private List<DataBeanX> data;

    /**
     * Returns the stored list itself, not a copy, so adding or removing through it changes this
     * bean.
     */
    public List<DataBeanX> getData() {
        return data;
    }

    /**
     * The int type sits beside the DataBean payload; nothing here reads type, so how its values
     * pick a layout or meaning is left to callers.
     */
    public static class DataBeanX {

        private DataBean data;
        /**
         * Reads 0 when the value was never filled, which callers cannot tell apart from a real 0.
         */
        private int type;

        public DataBean getData() {
            return data;
        }

        public int getType() {
            return type;
        }

        /**
         * The payload of one entry; the nested types below are reached only through its getters.
         */
        public static class DataBean {

            /**
             * Stored separately from collocationList, and nothing keeps it equal to that list's
             * size.
             */
            private int collocationCount;
            private List<CollocationListBean> collocationList;
            private List<GoodsListBean> goodsList;
            private int hits;
            private int id;
            private InformBean inform;
            private String informId;
            private MemberBean member;
            private String memo;
            private String name;
            private String paramValue2;
            private String path;
            /**
             * An int in this bean, while the field of the same name in PersonalDianzanBean and
             * PersonalPublishBean is a String, so the payloads cannot be swapped between those
             * beans.
             */
            private int thumbsupCount;
            private boolean isThumbsup;

            public int getCollocationCount() {
                return collocationCount;
            }

            public List<CollocationListBean> getCollocationList() {
                return collocationList;
            }

            public List<GoodsListBean> getGoodsList() {
                return goodsList;
            }

            public int getHits() {
                return hits;
            }

            public int getId() {
                return id;
            }

            public InformBean getInform() {
                return inform;
            }

            public String getInformId() {
                return informId;
            }

            public MemberBean getMember() {
                return member;
            }

            public String getMemo() {
                return memo;
            }

            public String getName() {
                return name;
            }

            public String getParamValue2() {
                return paramValue2;
            }

            public String getPath() {
                return path;
            }

            public int getThumbsupCount() {
                return thumbsupCount;
            }

            /**
             * The getter keeps the field's own "is" prefix, which gives isIsThumbsup; it returns
             * false when nothing was filled.
             */
            public boolean isIsThumbsup() {
                return isThumbsup;
            }

            /**
             * Holds only a path string, which is null when absent.
             */
            public static class CollocationListBean {

                private String path;

                public String getPath() {
                    return path;
                }
            }

            /**
             * One goods item; its three int prices are independent fields, and nothing here
             * derives one from another or fixes their unit.
             */
            public static class GoodsListBean {

                private String brandName;
                private int effectivePrice;
                private int id;
                private String image;
                private int marketPrice;
                private String name;
                /**
                 * price exists only in this GoodsListBean; the goods types in the other beans
                 * carry effectivePrice and marketPrice but no price.
                 */
                private int price;
                private boolean isNewProduct;
                private boolean isSpecialPrice;

                public String getBrandName() {
                    return brandName;
                }

                public int getEffectivePrice() {
                    return effectivePrice;
                }

                public int getId() {
                    return id;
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

                public int getPrice() {
                    return price;
                }

                public boolean isIsNewProduct() {
                    return isNewProduct;
                }

                public boolean isIsSpecialPrice() {
                    return isSpecialPrice;
                }
            }

            /**
             * Every field is a String that may be null; title appears only in this InformBean, not
             * in the InformBean types of the other beans.
             */
            public static class InformBean {

                private String img;
                private String memo;
                private String shareUrl;
                private String showUrl;
                private String title;

                public String getImg() {
                    return img;
                }

                public String getMemo() {
                    return memo;
                }

                public String getShareUrl() {
                    return shareUrl;
                }

                public String getShowUrl() {
                    return showUrl;
                }

                public String getTitle() {
                    return title;
                }
            }

            /**
             * The author of a payload: avatar, id and name, with id reading 0 when absent.
             */
            public static class MemberBean {

                private String avatar;
                private int id;
                private String name;

                public String getAvatar() {
                    return avatar;
                }

                public int getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }
            }
        }
    }
}
