/*
 * Models a home page response as two lists, balance and homeList, where each entry pairs an int
 * type with one data object. Each data class holds fields for several kinds of content side by
 * side, such as links, an inform block, goods, collocations, theme tags and a member, so an entry
 * may fill only some of them. Nothing in this class ties a type value to the fields that are
 * filled. Only like counts and like flags have setters, so those are the values callers change
 * after loading.
 */
package com.example.ahuang.fashion.bean;

import java.util.List;

public class HomePageBean {

    /**
     * The top-level holder is DataBeanEx, which is a different class from the two nested DataBean
     * classes further in.
     */
    private DataBeanEx data;

    public DataBeanEx getData() {
        return data;
    }

    /**
     * DataBeanEx splits the page into balance entries and homeList entries, and each list uses its
     * own entry class and data class.
     */
    public static class DataBeanEx {

        private List<BalanceBean> balance;
        private List<HomeListBean> homeList;

        public List<BalanceBean> getBalance() {
            return balance;
        }

        public List<HomeListBean> getHomeList() {
            return homeList;
        }

        public static class BalanceBean {

            private DataBean data;
            /**
             * type is a plain int stored next to data; this class defines no set of its values and
             * does no check on them.
             */
            private int type;

            public DataBean getData() {
                return data;
            }

            public int getType() {
                return type;
            }

            /**
             * BalanceBean.DataBean and HomeListBean.DataBean share a simple name but are different
             * classes. Referring to them through their outer class avoids picking the wrong one in
             * an import or a declaration.
             */
            public static class DataBean {

                private int id;
                private InformBean inform;
                private String paramValue;
                private String path;
                /**
                 * share_url keeps its underscore, so its getter is getShare_url, while InformBean
                 * spells the same idea as shareUrl. Renaming either field also renames its getter.
                 */
                private String share_url;
                private String url;
                /**
                 * isLogin gives the getter isIsLogin, following the "is" plus field name pattern
                 * used across this package.
                 */
                private boolean isLogin;

                public int getId() {
                    return id;
                }

                public InformBean getInform() {
                    return inform;
                }

                public String getParamValue() {
                    return paramValue;
                }

                public String getPath() {
                    return path;
                }

                public String getShare_url() {
                    return share_url;
                }

                public String getUrl() {
                    return url;
                }

                public boolean isIsLogin() {
                    return isLogin;
                }

                /**
                 * InformBean lacks the showUrl field that HomeListBean's InformBeanIn has. The two
                 * are separate types, so a value of one can't be used where the other is expected.
                 */
                public static class InformBean {

                    private String img;
                    private String memo;
                    private String shareUrl;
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

                    public String getTitle() {
                        return title;
                    }
                }
            }
        }

        public static class HomeListBean {

            private DataBean data;
            private int type;

            public DataBean getData() {
                return data;
            }

            public int getType() {
                return type;
            }

            /**
             * Holds fields for goods, collocations, theme tags, an inform block and a member
             * together, so an entry can fill any subset of them.
             */
            public static class DataBean {

                private String categoryName;
                /**
                 * collocationCount is stored on its own rather than taken from
                 * collocationList.size(), so the two may differ.
                 */
                private int collocationCount;
                private List<CollocationListBean> collocationList;
                private List<GoodsListBean> goodsList;
                private int hits;
                private int id;
                private InformBeanIn inform;
                /**
                 * informId is a String while id is an int, so comparing them needs a conversion.
                 */
                private String informId;
                private MemberBean member;
                private String memo;
                private String name;
                private String paramValue2;
                private String path;
                private List<ThemeTagListBean> themeTagList;
                /**
                 * thumbsupCount and isThumbsup are changed by separate calls. A like that moves
                 * the count from 12 to 13 takes setThumbsupCount(13) and setIsThumbsup(true); a
                 * single call leaves them out of step.
                 */
                private int thumbsupCount;
                private boolean isThumbsup;

                public String getCategoryName() {
                    return categoryName;
                }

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

                public InformBeanIn getInform() {
                    return inform;
                }

                public String getInformId() {
                    return informId;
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

                public String getParamValue2() {
                    return paramValue2;
                }

                public String getPath() {
                    return path;
                }

                public List<ThemeTagListBean> getThemeTagList() {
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
                 * Has the same fields as CollectionsListBeanNew's CollocationListBean, but it is a
                 * distinct type, so values of one don't convert to the other.
                 */
                public static class CollocationListBean {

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

                    public static class MemberPOBean {

                        private String avatar;

                        public String getAvatar() {
                            return avatar;
                        }
                    }
                }

                /**
                 * A goods entry has both a single image string and an imgsList; both are kept as
                 * given, and neither is derived from the other.
                 */
                public static class GoodsListBean {

                    private String brandName;
                    private int effectivePrice;
                    private int id;
                    private String image;
                    /**
                     * The fully qualified name points at the sibling ImgsListBean below; inside
                     * DataBean the short name would resolve to the same type.
                     */
                    private List<HomePageBean.DataBeanEx.HomeListBean.DataBean.ImgsListBean> imgsList;
                    private int marketPrice;
                    private String name;
                    private boolean isNewProduct;
                    private boolean isSpecialPrice;
                    /**
                     * This flag is named thumbsup, not isThumbsup, so its accessors are isThumbsup
                     * and setThumbsup, unlike the isIsThumbsup pair on DataBean.
                     */
                    private boolean thumbsup;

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

                    public List<HomePageBean.DataBeanEx.HomeListBean.DataBean.ImgsListBean> getImgsList() {
                        return imgsList;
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

                    public boolean isThumbsup() {
                        return thumbsup;
                    }

                    /**
                     * Changes only this product's flag; goods carry no like count to keep in step
                     * with it.
                     */
                    public void setThumbsup(boolean thumbsup) {
                        this.thumbsup = thumbsup;
                    }
                }

                /**
                 * Holds a thumbnail path and a video path side by side, whereas
                 * EShopRecommendBean's image type has only the thumbnail.
                 */
                public static class ImgsListBean {

                    private String imgThumbnail;
                    private String videoPath;

                    public String getImgThumbnail() {
                        return imgThumbnail;
                    }

                    public String getVideoPath() {
                        return videoPath;
                    }
                }

                /**
                 * InformBeanIn adds showUrl to the four fields of BalanceBean's InformBean.
                 */
                public static class InformBeanIn {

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

                /**
                 * The owner of a homeList entry, with avatar, id and name, all read-only.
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
                 * Each theme tag is an id and name pair, read-only after loading.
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
            }
        }
    }
}
