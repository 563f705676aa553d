/*
 * Models a list of looks. Each DataBean pairs a member, theme tags, a list of goods and positioned
 * images with a name, memo, path, status and like state. Every nested type is read-only; the only
 * exceptions are the like count and flag on DataBean, which have setters.
 */
package com.example.ahuang.fashion.bean;

import java.util.List;

public class MyLooksBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Each entry places one image by left, top, width and height, and the list keeps the order
         * it was filled in.
         */
        private List<CollocationImagesBean> collocationImages;
        private String draft;
        private List<GoodsListBean> goodsList;
        private int id;
        /**
         * This is its own MemberBean type. It has the same fields as
         * MyNewsBean.DataBean.MemberBean, but the two are not interchangeable.
         */
        private MemberBean member;
        private String memo;
        private String name;
        private String path;
        private int status;
        private List<ThemeTagListBean> themeTagList;
        /**
         * thumbsupCount and isThumbsup are the only mutable values. A caller that toggles the like
         * must set both, for example the flag from false to true and the count from 5 to 6,
         * because nothing here keeps them in step.
         */
        private int thumbsupCount;
        private boolean isThumbsup;

        public List<CollocationImagesBean> getCollocationImages() {
            return collocationImages;
        }

        public String getDraft() {
            return draft;
        }

        public List<GoodsListBean> getGoodsList() {
            return goodsList;
        }

        public int getId() {
            return id;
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

        public String getPath() {
            return path;
        }

        public int getStatus() {
            return status;
        }

        public List<ThemeTagListBean> getThemeTagList() {
            return themeTagList;
        }

        public int getThumbsupCount() {
            return thumbsupCount;
        }

        public void setThumbsupCount(int thumbsupCount) {
            this.thumbsupCount = thumbsupCount;
        }

        /**
         * The getter is named isIsThumbsup because the field itself is called isThumbsup. The same
         * doubling gives isIsNewProduct and isIsSpecialPrice below.
         */
        public boolean isIsThumbsup() {
            return isThumbsup;
        }

        public void setIsThumbsup(boolean isThumbsup) {
            this.isThumbsup = isThumbsup;
        }

        public static class GoodsListBean {

            private String brandName;
            /**
             * effectivePrice and marketPrice are separate ints; nothing here derives one from the
             * other or checks their order.
             */
            private int effectivePrice;
            private int id;
            private String image;
            private int marketPrice;
            private String name;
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

            public boolean isIsNewProduct() {
                return isNewProduct;
            }

            public boolean isIsSpecialPrice() {
                return isSpecialPrice;
            }
        }

        public static class ThemeTagListBean {

            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }

        public static class CollocationImagesBean {

            /**
             * The four doubles are stored as given; nothing here checks their range or that width
             * and height are positive.
             */
            private double height;
            /**
             * A String id, unlike the int ids of goods, tags and members in this class.
             */
            private String id;
            private double left;
            private double top;
            private double width;

            public double getHeight() {
                return height;
            }

            public String getId() {
                return id;
            }

            public double getLeft() {
                return left;
            }

            public double getTop() {
                return top;
            }

            public double getWidth() {
                return width;
            }
        }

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
