/*
 * Read-only list of saved addresses. Each has an id, address text, area id and area name,
 * consignee, full name, phone, zip code and a default flag.
 */
package com.example.ahuang.fashion.bean;

import java.util.List;

public class MyAddressBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String address;
        private int areaId;
        private String areaName;
        private String consignee;
        private String fullName;
        private int id;
        /**
         * Phone and zip code are text, so leading zeros and symbols are kept as given.
         */
        private String phone;
        private String zipCode;
        /**
         * Read through isIsDefault. The flag is per entry, and nothing here ensures that only one
         * address in the list is the default.
         */
        private boolean isDefault;

        public String getAddress() {
            return address;
        }

        public int getAreaId() {
            return areaId;
        }

        public String getAreaName() {
            return areaName;
        }

        public String getConsignee() {
            return consignee;
        }

        public String getFullName() {
            return fullName;
        }

        public int getId() {
            return id;
        }

        public String getPhone() {
            return phone;
        }

        public String getZipCode() {
            return zipCode;
        }

        public boolean isIsDefault() {
            return isDefault;
        }
    }
}
