/*
 * Parses a flat list of collection summaries, each with id, name, memo, path, two counts, a member
 * and collocationList items. Unlike the publish beans, there is no type wrapper, so getData()
 * yields the summaries directly. All members are read-only and default to 0 or null when unfilled.
 */
package com.example.ahuang.fashion.bean;

import java.util.List;

public class SearchCollectionsBean {

    /**
     * Null when never filled; returned by reference.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Not tied to collocationList's size.
         */
        private int collocationCount;
        private List<CollocationListBean> collocationList;
        private int id;
        private MemberBean member;
        private String memo;
        private String name;
        private String path;
        /**
         * An int here, like in PersonPublishBean, so its values read numerically without parsing.
         */
        private int thumbsupCount;

        public int getCollocationCount() {
            return collocationCount;
        }

        public List<CollocationListBean> getCollocationList() {
            return collocationList;
        }

        public int getId() {
            return id;
        }

        public MemberBean getMember() {
            return member;
        }

        public String getMemo() {
            return memo;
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

        /**
         * Same fields as the collocation item in PersonalDianzanBean, but a distinct type, so the
         * two are not interchangeable.
         */
        public static class CollocationListBean {

            private String auter;
            private int id;
            /**
             * Null when absent; check it before calling getAvatar().
             */
            private MemberPOBean memberPO;
            private String name;
            private String path;

            public String getAuter() {
                return auter;
            }

            public int getId() {
                return id;
            }

            public MemberPOBean getMemberPO() {
                return memberPO;
            }

            public String getName() {
                return name;
            }

            public String getPath() {
                return path;
            }

            /**
             * Only an avatar string.
             */
            public static class MemberPOBean {

                private String avatar;

                public String getAvatar() {
                    return avatar;
                }
            }
        }

        /**
         * Summary author: avatar, id and name, with id reading 0 when absent.
         */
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
