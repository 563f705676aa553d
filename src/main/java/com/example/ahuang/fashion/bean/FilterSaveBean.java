/*
 * Records chosen filter values as ids only: lists of brand, colour and price ids, plus category
 * entries that pair a parent id with a child id. Unlike FilterBean, every field has a setter, so a
 * caller builds the object up from its selections. Every nested type is Serializable, as in
 * FilterBean.
 */
package com.example.ahuang.fashion.bean;

import java.io.Serializable;
import java.util.List;

public class FilterSaveBean implements Serializable {

    private List<BrandsBean> brands;
    private List<CategoryBean> category;
    private List<ColorsBean> colors;
    private List<PricesBean> prices;

    public List<BrandsBean> getBrands() {
        return brands;
    }

    /**
     * The setters store the given list itself rather than a copy, so later changes to that list
     * also show up here.
     */
    public void setBrands(List<BrandsBean> brands) {
        this.brands = brands;
    }

    public List<CategoryBean> getCategory() {
        return category;
    }

    public void setCategory(List<CategoryBean> category) {
        this.category = category;
    }

    public List<ColorsBean> getColors() {
        return colors;
    }

    public void setColors(List<ColorsBean> colors) {
        this.colors = colors;
    }

    public List<PricesBean> getPrices() {
        return prices;
    }

    public void setPrices(List<PricesBean> prices) {
        this.prices = prices;
    }

    public static class BrandsBean implements Serializable {

        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    public static class CategoryBean implements Serializable {

        /**
         * childId is a String and parentId an int, matching the types of pro in FilterBean's
         * ChildrenBean and CategoryBean.
         */
        private String childId;
        private int parentId;

        public String getChildId() {
            return childId;
        }

        public void setChildId(String childId) {
            this.childId = childId;
        }

        public int getParentId() {
            return parentId;
        }

        public void setParentId(int parentId) {
            this.parentId = parentId;
        }
    }

    public static class ColorsBean implements Serializable {

        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    public static class PricesBean implements Serializable {

        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
