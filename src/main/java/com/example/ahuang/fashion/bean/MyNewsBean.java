/*
 * Models a list of news rows. Each DataBean has a category name, a hit count, the posting member,
 * a name, a path, like state, and an InformBean with an image, a memo and two URLs. Only the like
 * count and flag can change after creation, through their setters.
 */
package com.example.ahuang.fashion.bean;

import java.util.List;

public class MyNewsBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String categoryName;
        private int hits;
        private InformBean inform;
        /**
         * Kept as a String, while the id of MemberBean is an int.
         */
        private String informId;
        /**
         * A separate type from MyLooksBean.DataBean.MemberBean even though the fields match, so
         * one can't be assigned to the other.
         */
        private MemberBean member;
        private String name;
        private String path;
        /**
         * The count and the flag are set independently. After a toggle a caller must update both,
         * for example 3 with false becomes 4 with true.
         */
        private int thumbsupCount;
        private boolean isThumbsup;

        public String getCategoryName() {
            return categoryName;
        }

        public int getHits() {
            return hits;
        }

        public InformBean getInform() {
            return inform;
        }

        public String getInformId() {
            return informId;
        }

        public MemberBean getMember() {
            return member;
        }

        public String getName() {
            return name;
        }

        public String getPath() {
            return path;
        }

        public int getThumbsupCount() {
            return thumbsupCount;
        }

        public void setThumbsupCount(int thumbsupCount) {
            this.thumbsupCount = thumbsupCount;
        }

        public boolean isIsThumbsup() {
            return isThumbsup;
        }

        public void setIsThumbsup(boolean isThumbsup) {
            this.isThumbsup = isThumbsup;
        }

        public static class InformBean {

            private String img;
            private String memo;
            /**
             * shareUrl and showUrl are two separate strings; nothing here checks either one or
             * derives one from the other.
             */
            private String shareUrl;
            private String showUrl;

            public String getImg() {
                return img;
            }

            public String getMemo() {
                return memo;
            }

            public String getShareUrl() {
                return shareUrl;
            }

            public String getShowUrl() {
                return showUrl;
            }
        }

        public static class MemberBean {

            private String avatar;
            private int id;
            private String name;

            public String getAvatar() {
                return avatar;
            }

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
