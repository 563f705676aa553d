/*
 * Holds the filter options for a product list: brands, categories with child items, colours and
 * prices. Each selectable option has display content, a pro value and a selected flag with a
 * setter, so the selection state lives in these objects. Every nested type implements
 * Serializable, because Java serialization of a FilterBean must also write each object held in
 * these lists.
 */
package com.example.ahuang.fashion.bean;

import java.io.Serializable;
import java.util.List;

public class FilterBean implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Java serialization throws NotSerializableException if any object reachable through these
     * lists isn't Serializable, so each nested type must keep the interface.
     */
    public static class DataBean implements Serializable {

        private List<BrandsBean> brands;
        private List<CategoryBean> category;
        private List<ColorsBean> colors;
        private List<PricesBean> prices;

        public List<BrandsBean> getBrands() {
            return brands;
        }

        public List<CategoryBean> getCategory() {
            return category;
        }

        public List<ColorsBean> getColors() {
            return colors;
        }

        public List<PricesBean> getPrices() {
            return prices;
        }

        public static class BrandsBean implements Serializable {

            private String content;
            /**
             * pro is a String in brands, colours, prices and category children, but an int in
             * CategoryBean.
             */
            private String pro;
            private boolean selected;

            public String getContent() {
                return content;
            }

            public String getPro() {
                return pro;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }

        /**
         * A category has no selected flag of its own; selection is recorded only on its
         * ChildrenBean entries.
         */
        public static class CategoryBean implements Serializable {

            private List<ChildrenBean> children;
            private String content;
            private String image;
            private int pro;

            public List<ChildrenBean> getChildren() {
                return children;
            }

            public String getContent() {
                return content;
            }

            public String getImage() {
                return image;
            }

            public int getPro() {
                return pro;
            }

            public static class ChildrenBean implements Serializable {

                private String content;
                private String pro;
                private boolean selected;

                public String getContent() {
                    return content;
                }

                public String getPro() {
                    return pro;
                }

                public boolean isSelected() {
                    return selected;
                }

                /**
                 * Selection is per item and several items can be true at once; nothing here limits
                 * a list to one choice.
                 */
                public void setSelected(boolean selected) {
                    this.selected = selected;
                }
            }
        }

        public static class ColorsBean implements Serializable {

            private String pro;
            private boolean selected;
            private String content;

            public String getPro() {
                return pro;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }

            public String getContent() {
                return content;
            }
        }

        public static class PricesBean implements Serializable {

            private String pro;
            private boolean selected;
            private String content;

            public String getPro() {
                return pro;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
