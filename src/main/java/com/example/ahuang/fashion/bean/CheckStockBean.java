/*
 * Holds one data object with stock figures and a pre-sale flag.
 */
package com.example.ahuang.fashion.bean;

public class CheckStockBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * The allocated, available and total figures come in pairs, one for regular stock and one
         * for pre-stock; each is stored and never worked out from the others.
         */
        private int allocatedPreStock;
        private int allocatedStock;
        private int availablePreStock;
        private int availableStock;
        private int preStock;
        private int stock;
        /**
         * Read through isIsPreSale and never set by this class, so it keeps whatever value it was
         * filled with.
         */
        private boolean isPreSale;

        public int getAllocatedPreStock() {
            return allocatedPreStock;
        }

        public int getAllocatedStock() {
            return allocatedStock;
        }

        public int getAvailablePreStock() {
            return availablePreStock;
        }

        public int getAvailableStock() {
            return availableStock;
        }

        public int getPreStock() {
            return preStock;
        }

        public int getStock() {
            return stock;
        }

        public boolean isIsPreSale() {
            return isPreSale;
        }
    }
}
