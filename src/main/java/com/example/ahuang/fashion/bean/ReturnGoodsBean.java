/*
 * Parses a two-level tree: each DataBean has an id, a name and a child list of ChildBean id-name
 * pairs. All members are read-only, ids read 0 and strings null when absent, and a missing child
 * list comes back as null rather than empty.
 */
package com.example.ahuang.fashion.bean;

import java.util.List;

public class ReturnGoodsBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Null when absent, so check it before iterating.
         */
        private List<ChildBean> child;
        private int id;
        private String name;

        public List<ChildBean> getChild() {
            return child;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public static class ChildBean {

            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
