package com.example.ahuang.fashion.bean;

import java.util.List;

/**
 * Holds a state code and a list of typed entries, each wrapping one data object whose meaning
 * depends on type.
 */
public class BrandsPublishBean {

    private List<DataBeanX> data;
    private int state;

    public List<DataBeanX> getData() {
        return data;
    }

    public int getState() {
        return state;
    }

    /**
     * Pairs an int type with a data object; the same DataBean class is used for every type, so
     * only some of its fields matter for a given entry.
     */
    public static class DataBeanX {

        private DataBean data;
        private int type;

        public DataBean getData() {
            return data;
        }

        public int getType() {
            return type;
        }

        /**
         * Merges the fields of several kinds of entry, such as collocations, goods lists, notices
         * with share links, tag themes and members, so any group may be null or empty for an
         * entry.
         */
        public static class DataBean {

            /**
             * A count stored on its own, not worked out from collocationList's size.
             */
            private int collocationCount;
            private List<CollocationImagesBean> collocationImages;
            private List<CollocationListBean> collocationList;
            private String draft;
            private List<GoodsListBean> goodsList;
            private int hits;
            private int id;
            /**
             * The notice fields are nested in InformBean instead of sitting on the data object.
             */
            private InformBean inform;
            private MemberBean member;
            private String memo;
            private String name;
            private String paramValue1;
            private String path;
            private int status;
            /**
             * Reuses the tag type nested inside HomePageBean, so a change to that class changes
             * what this field holds.
             */
            private List<HomePageBean.DataBeanEx.HomeListBean.DataBean.ThemeTagListBean> themeTagList;
            /**
             * Has a setter, so the count can be updated together with setIsThumbsup after a like.
             */
            private int thumbsupCount;
            /**
             * Two separate like flags exist: isIsThumbsup reads this field and setIsThumbsup
             * writes it, while isThumbsup() reads the other field, which has no setter.
             */
            private boolean isThumbsup;
            private boolean thumbsup;

            public int getCollocationCount() {
                return collocationCount;
            }

            public List<CollocationImagesBean> getCollocationImages() {
                return collocationImages;
            }

            public List<CollocationListBean> getCollocationList() {
                return collocationList;
            }

            public String getDraft() {
                return draft;
            }

            public List<GoodsListBean> getGoodsList() {
                return goodsList;
            }

            public int getHits() {
                return hits;
            }

            public int getId() {
                return id;
            }

            public InformBean getInform() {
                return inform;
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

            public String getParamValue1() {
                return paramValue1;
            }

            public String getPath() {
                return path;
            }

            public int getStatus() {
                return status;
            }

            public List<HomePageBean.DataBeanEx.HomeListBean.DataBean.ThemeTagListBean> getThemeTagList() {
                return themeTagList;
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

            /**
             * Returns the thumbsup field, not isThumbsup, so after setIsThumbsup this getter still
             * gives its original value.
             */
            public boolean isThumbsup() {
                return thumbsup;
            }

            /**
             * Unlike the goods entries in the assistant beans, these also carry an image, brand
             * name and market price.
             */
            public static class GoodsListBean {

                private int effectivePrice;
                private int id;
                private String name;
                private String image;
                private String brandName;
                private int marketPrice;

                public int getEffectivePrice() {
                    return effectivePrice;
                }

                public int getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getImage() {
                    return image;
                }

                public String getBrandName() {
                    return brandName;
                }

                public int getMarketPrice() {
                    return marketPrice;
                }
            }

            /**
             * The publishing member, identified by id, name and avatar.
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

            /**
             * Places one image inside a collocation by left, top, width and height doubles, with a
             * string id.
             */
            public static class CollocationImagesBean {

                private double height;
                private String id;
                private double left;
                private double top;
                private double width;

                public double getHeight() {
                    return height;
                }

                public String getId() {
                    return id;
                }

                public double getLeft() {
                    return left;
                }

                public double getTop() {
                    return top;
                }

                public double getWidth() {
                    return width;
                }
            }

            /**
             * A collocation entry with its own member, which carries only an avatar.
             */
            public static class CollocationListBean {

                /**
                 * The field and getter keep the spelling auter.
                 */
                private String auter;
                private int id;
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
                 * Holds only the avatar string, unlike the fuller MemberBean above.
                 */
                public static class MemberPOBean {

                    private String avatar;

                    public String getAvatar() {
                        return avatar;
                    }
                }
            }

            /**
             * The notice shown with an entry: image, memo, share and show links, and title.
             */
            public static class InformBean {

                private String img;
                private String memo;
                private String shareUrl;
                private String showUrl;
                private String title;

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

                public String getTitle() {
                    return title;
                }
            }
        }
    }
}
