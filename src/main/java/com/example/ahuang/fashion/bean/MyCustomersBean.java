/*
 * Models a list of customer rows. Each DataBean carries a member's avatar, id and name, an order
 * count and a total integral, one OrderInforBean summary, and a separate list of OrderInforBean
 * entries. Most fields are read-only. orderInforBeanList, pageNum, hasMore and show also have
 * setters, so a caller can replace them on a row that already exists.
 */
package com.example.ahuang.fashion.bean;

import java.util.List;

public class MyCustomersBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String avatar;
        private int id;
        private String memberName;
        /**
         * A single order summary kept apart from orderInforBeanList; nothing here puts it into
         * that list or checks that the two agree.
         */
        private OrderInforBean orderInfor;
        /**
         * Null until set. MyCustomersOrderBean.getData returns a list of this same OrderInforBean
         * type, so that list can be passed straight to setOrderInforBeanList.
         */
        private List<OrderInforBean> orderInforBeanList;
        private int ordersQuantity;
        private int pageNum;
        /**
         * Kept as text, unlike the int integral of each OrderInforBean, and nothing here sums the
         * entries into it.
         */
        private String totalIntegral;
        private boolean hasMore;
        private boolean show;

        public String getAvatar() {
            return avatar;
        }

        public int getId() {
            return id;
        }

        public String getMemberName() {
            return memberName;
        }

        public OrderInforBean getOrderInfor() {
            return orderInfor;
        }

        public List<OrderInforBean> getOrderInforBeanList() {
            return orderInforBeanList;
        }

        public void setOrderInforBeanList(List<OrderInforBean> orderInforBeanList) {
            this.orderInforBeanList = orderInforBeanList;
        }

        public int getOrdersQuantity() {
            return ordersQuantity;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public String getTotalIntegral() {
            return totalIntegral;
        }

        public boolean isHasMore() {
            return hasMore;
        }

        public void setHasMore(boolean hasMore) {
            this.hasMore = hasMore;
        }

        public boolean isShow() {
            return show;
        }

        public void setShow(boolean show) {
            this.show = show;
        }

        public static class OrderInforBean {

            private String create_date;
            private int integral;
            private int money;

            public String getCreate_date() {
                return create_date;
            }

            public int getIntegral() {
                return integral;
            }

            public int getMoney() {
                return money;
            }
        }
    }
}
