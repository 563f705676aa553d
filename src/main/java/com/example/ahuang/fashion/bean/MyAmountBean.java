/*
 * Lists account movements. Each has an amount, a balance, a deposit type, a type name and a
 * creation date kept as text.
 */
package com.example.ahuang.fashion.bean;

import java.util.List;

public class MyAmountBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int amount;
        /**
         * Amount and balance are ints with no fractional part. The balance is stored as given, not
         * computed from the amounts.
         */
        private int balance;
        private String createPDate;
        private String depositType;
        private String typeName;

        public int getAmount() {
            return amount;
        }

        public int getBalance() {
            return balance;
        }

        public String getCreatePDate() {
            return createPDate;
        }

        public String getDepositType() {
            return depositType;
        }

        public String getTypeName() {
            return typeName;
        }
    }
}
