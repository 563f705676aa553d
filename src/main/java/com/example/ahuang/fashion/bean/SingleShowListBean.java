/*
 * Models a home list of goods blocks nested four deep: the outer bean holds a DataBeanX, which
 * lists HomeListBean entries, each wrapping a DataBean with a path, a paramValue2 string and its
 * goods. Reaching one item goes getData().getHomeList().get(i).getData().getGoodsList().get(j),
 * and every step may return null when absent. All fields are getter-only, so the structure is
 * read-only through this API.
 */
package com.example.ahuang.fashion.bean;

import java.util.List;

public class SingleShowListBean {

    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    /**
     * DataBeanX and the inner DataBean are different types; this outer level holds only homeList.
     */
    public static class DataBeanX {

        private List<HomeListBean> homeList;

        public List<HomeListBean> getHomeList() {
            return homeList;
        }

        public static class HomeListBean {

            private DataBean data;

            public DataBean getData() {
                return data;
            }

            public static class DataBean {

                private List<GoodsListBean> goodsList;
                private String paramValue2;
                private String path;

                public List<GoodsListBean> getGoodsList() {
                    return goodsList;
                }

                public String getParamValue2() {
                    return paramValue2;
                }

                public String getPath() {
                    return path;
                }

                /**
                 * Goods here have isSpecialPrice but no isNewProduct flag, and a single image
                 * string rather than an image list.
                 */
                public static class GoodsListBean {

                    private String brandName;
                    private int effectivePrice;
                    private int id;
                    private String image;
                    private int marketPrice;
                    private String name;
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

                    public boolean isIsSpecialPrice() {
                        return isSpecialPrice;
                    }
                }
            }
        }
    }
}
