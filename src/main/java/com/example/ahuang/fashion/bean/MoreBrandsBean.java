/*
 * Groups brands by category. Each group has a category name and a list of brands, each with an id,
 * an initial and a name.
 */
package com.example.ahuang.fashion.bean;

import java.util.List;

public class MoreBrandsBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String category;
        private List<CategoryDataBean> category_data;

        public String getCategory() {
            return category;
        }

        /**
         * The getter keeps the underscore form of the field name. It returns the list as stored,
         * with no sorting or grouping by initial done here.
         */
        public List<CategoryDataBean> getCategory_data() {
            return category_data;
        }

        public static class CategoryDataBean {

            private int id;
            private String initial;
            private String name;

            public int getId() {
                return id;
            }

            public String getInitial() {
                return initial;
            }

            public String getName() {
                return name;
            }
        }
    }
}
