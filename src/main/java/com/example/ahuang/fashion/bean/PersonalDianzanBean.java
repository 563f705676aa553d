/*
 * Parses a paged list of entries, each an int type with a DataBean payload; PageBean tells callers
 * whether another page exists. The payload matches PersonPublishBean's shape but adds
 * themeTagList, keeps thumbsupCount as a String, and gives its collocation items an author and
 * memberPO. Only thumbsupCount and isThumbsup have setters, so after loading a caller can change
 * the thumbs-up state of an item in place while every other field stays as filled. All other
 * fields are read-only and default to 0, false or null when absent.
 */
package com.example.ahuang.fashion.bean;

import java.util.List;

public class PersonalDianzanBean {

    /**
     * Null when never filled; getData() hands back this same list reference.
     */
    private List<DataBeanX> data;
    /**
     * Null if the page block is missing, in which case getPage().isHas_next_page() throws
     * NullPointerException, so callers must check it first.
     */
    private PageBean page;

    public List<DataBeanX> getData() {
        return data;
    }

    public PageBean getPage() {
        return page;
    }

    /**
     * One list entry; the code gives type no meaning, so callers branch on it themselves.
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
         * Payload of one entry; this is the only level in this bean that has setters.
         */
        public static class DataBean {

            /**
             * Independent of collocationList, and not kept equal to its size.
             */
            private int collocationCount;
            private List<CollocationListBean> collocationList;
            private List<GoodsListBean> goodsList;
            private int hits;
            private int id;
            private InformBean inform;
            private MemberBean member;
            private String memo;
            private String name;
            private String path;
            /**
             * Null when absent; each tag is an id with a name.
             */
            private List<ThemeTagListBean> themeTagList;
            /**
             * A String, so any count arithmetic needs parsing: for example "12" parses to 12, plus
             * one gives 13, which goes back as "13" through setThumbsupCount. A null value makes
             * Integer.parseInt throw NumberFormatException.
             */
            private String thumbsupCount;
            private boolean isThumbsup;

            public int getCollocationCount() {
                return collocationCount;
            }

            public List<CollocationListBean> getCollocationList() {
                return collocationList;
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

            public String getPath() {
                return path;
            }

            public List<ThemeTagListBean> getThemeTagList() {
                return themeTagList;
            }

            public String getThumbsupCount() {
                return thumbsupCount;
            }

            /**
             * Overwrites the count without checks and accepts null; it does not touch isThumbsup,
             * so the caller keeps the two consistent.
             */
            public void setThumbsupCount(String thumbsupCount) {
                this.thumbsupCount = thumbsupCount;
            }

            public boolean isIsThumbsup() {
                return isThumbsup;
            }

            /**
             * Flips only the flag; the count must be updated separately through setThumbsupCount.
             */
            public void setIsThumbsup(boolean isThumbsup) {
                this.isThumbsup = isThumbsup;
            }

            /**
             * A collocation item with author string, id, name, path and a memberPO holding the
             * avatar.
             */
            public static class CollocationListBean {

                private String auter;
                private int id;
                /**
                 * Null when absent, so getMemberPO().getAvatar() needs a null check first.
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
                 * Carries only an avatar string.
                 */
                public static class MemberPOBean {

                    private String avatar;

                    public String getAvatar() {
                        return avatar;
                    }
                }
            }

            /**
             * Unlike PersonPublishBean's goods type, this one has no price field, only
             * effectivePrice and marketPrice.
             */
            public static class GoodsListBean {

                private String brandName;
                private int effectivePrice;
                private int id;
                private String image;
                private int marketPrice;
                private String name;
                private boolean isNewProduct;
                private boolean isSpecialPrice;

                public String getBrandName() {
                    return brandName;
                }

                public int getEffectivePrice() {
                    return effectivePrice;
                }

                public int getId() {
                    return id;
                }

                public String getImage() {
                    return image;
                }

                public int getMarketPrice() {
                    return marketPrice;
                }

                public String getName() {
                    return name;
                }

                public boolean isIsNewProduct() {
                    return isNewProduct;
                }

                public boolean isIsSpecialPrice() {
                    return isSpecialPrice;
                }
            }

            /**
             * Payload author; a separate type from MemberPOBean even though both hold an avatar.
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
             * One tag: int id, reading 0 when absent, and a name string.
             */
            public static class ThemeTagListBean {

                private int id;
                private String name;

                public int getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }
            }

            /**
             * Four strings, each possibly null; no title field.
             */
            public static class InformBean {

                private String img;
                private String memo;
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
        }
    }

    /**
     * Holds only the next-page flag.
     */
    public static class PageBean {

        private boolean has_next_page;

        /**
         * Returns false when the flag was absent, so a missing page block field reads as "no more
         * pages".
         */
        public boolean isHas_next_page() {
            return has_next_page;
        }
    }
}
