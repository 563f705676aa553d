/*
 * Parses a list of entries, each pairing an int productId with a specification string. Read-only;
 * productId reads 0 and specification null when absent.
 */
package com.example.ahuang.fashion.bean;

import java.util.List;

public class ReturnGoodsSizeBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int productId;
        private String specification;

        public int getProductId() {
            return productId;
        }

        public String getSpecification() {
            return specification;
        }
    }
}
