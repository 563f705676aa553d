/*
 * Holds one data object with body measurements: bust, height, hipline, waist and weight.
 */
package com.example.ahuang.fashion.bean;

public class BuyAssistantDataBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Every measurement is a String, so numeric use requires parsing, and an entry may be null
         * or not a number.
         */
        private String bust;
        private String heights;
        private String hipline;
        private String waist;
        private String weight;

        public String getBust() {
            return bust;
        }

        public String getHeights() {
            return heights;
        }

        public String getHipline() {
            return hipline;
        }

        public String getWaist() {
            return waist;
        }

        public String getWeight() {
            return weight;
        }
    }
}
