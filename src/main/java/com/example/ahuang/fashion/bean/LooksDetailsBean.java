/*
 * Models the detail view of one look. It holds the collocation being viewed, with its author,
 * positioned images, comments, goods, share info and theme items, plus lists of related
 * collocations and single products. Data is read from getData down through the nested getters, and
 * nothing here computes or validates values. Only the thumbs-up fields of CollocationsBean and the
 * fields of CommentBean have setters, so those are the only parts a caller can update in place.
 */
package com.example.ahuang.fashion.bean;

import java.util.List;

public class LooksDetailsBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Each entry is a short collocation summary. Its thumbs-up data can be changed, unlike
         * that of the collocation being viewed.
         */
        private List<CollocationsBean> collocations;
        private NowCollocationBean nowCollocation;
        private List<SingleProductBean> singleProduct;

        public List<CollocationsBean> getCollocations() {
            return collocations;
        }

        public NowCollocationBean getNowCollocation() {
            return nowCollocation;
        }

        public List<SingleProductBean> getSingleProduct() {
            return singleProduct;
        }

        /**
         * Here avatar is a plain String, not the AvatarBean wrapper that NowCollocationBean uses,
         * so code reading avatars must handle both shapes.
         */
        public static class CollocationsBean {

            private int id;
            private String name;
            private String picture;
            private String avatar;
            private String autherName;
            private int memberId;
            private int thumbsupCount;
            private boolean isThumbsup;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPicture() {
                return picture;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getAutherName() {
                return autherName;
            }

            public int getMemberId() {
                return memberId;
            }

            public int getThumbsupCount() {
                return thumbsupCount;
            }

            /**
             * Count and flag have independent setters. A caller changing one must change the
             * other, for example liking turns 3 and false into 4 and true.
             */
            public void setThumbsupCount(int thumbsupCount) {
                this.thumbsupCount = thumbsupCount;
            }

            public boolean isIsThumbsup() {
                return isThumbsup;
            }

            public void setIsThumbsup(boolean isThumbsup) {
                this.isThumbsup = isThumbsup;
            }
        }

        /**
         * The collocation being viewed. It is read-only apart from the CommentBean it holds.
         */
        public static class NowCollocationBean {

            private String autherName;
            private AvatarBean avatar;
            private List<CollocationImagesBean> collocationImages;
            private CommentBean comment;
            /**
             * This count is separate from CommentBean.countComment, and nothing ties the two
             * together, so they can disagree.
             */
            private int commentCount;
            private String draft;
            private List<GoodsListBean> goodsList;
            private int id;
            private int memberId;
            private String memo;
            private String name;
            private String picture;
            private ShareInfoBean shareInfo;
            private int status;
            private List<ThemeItemListBean> themeItemList;
            private int thumbsupCount;
            /**
             * Read through isThumbsup. Unlike CollocationsBean, this class has no setter, so a
             * change in like state cannot be written back to this object.
             */
            private boolean thumbsup;

            public String getAutherName() {
                return autherName;
            }

            public AvatarBean getAvatar() {
                return avatar;
            }

            public List<CollocationImagesBean> getCollocationImages() {
                return collocationImages;
            }

            public CommentBean getComment() {
                return comment;
            }

            public int getCommentCount() {
                return commentCount;
            }

            public String getDraft() {
                return draft;
            }

            public List<GoodsListBean> getGoodsList() {
                return goodsList;
            }

            public int getId() {
                return id;
            }

            public int getMemberId() {
                return memberId;
            }

            public String getMemo() {
                return memo;
            }

            public String getName() {
                return name;
            }

            public String getPicture() {
                return picture;
            }

            public ShareInfoBean getShareInfo() {
                return shareInfo;
            }

            public int getStatus() {
                return status;
            }

            public List<ThemeItemListBean> getThemeItemList() {
                return themeItemList;
            }

            public int getThumbsupCount() {
                return thumbsupCount;
            }

            public boolean isThumbsup() {
                return thumbsup;
            }

            /**
             * Distinct from JoinCollectionBean's ThemeItemListBean even though the two have the
             * same fields.
             */
            public static class ThemeItemListBean {

                private int id;
                private String name;

                public int getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }
            }

            public static class AvatarBean {

                private String thumbnailPath;

                public String getThumbnailPath() {
                    return thumbnailPath;
                }
            }

            /**
             * Places one image by left, top, width and height. These are doubles, so fractional
             * values are kept. The id is text, unlike the int ids used elsewhere.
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
             * Reuses the comment entry type from CollectionDetailBean, so both share one shape for
             * comment entries. Its setters let a caller replace the list and the count in place.
             */
            public static class CommentBean {

                private List<CollectionDetailBean.DataBean.CommentBean.CommentListBean> commentList;
                private int countComment;

                public List<CollectionDetailBean.DataBean.CommentBean.CommentListBean> getCommentList() {
                    return commentList;
                }

                /**
                 * Stores the given reference without copying, so later changes to the caller's
                 * list also appear here.
                 */
                public void setCommentList(List<CollectionDetailBean.DataBean.CommentBean.CommentListBean> commentList) {
                    this.commentList = commentList;
                }

                public int getCountComment() {
                    return countComment;
                }

                /**
                 * Setting the count does not touch the list, and setting the list does not touch
                 * the count. Appending one comment therefore needs countComment raised by one as
                 * well.
                 */
                public void setCountComment(int countComment) {
                    this.countComment = countComment;
                }
            }

            public static class GoodsListBean {

                /**
                 * The price is an int, so no fractional part is stored. This GoodsListBean holds
                 * only price, id and name, fewer fields than the one in LooksListBean.
                 */
                private int effectivePrice;
                private int id;
                private String name;

                public int getEffectivePrice() {
                    return effectivePrice;
                }

                public int getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }
            }

            public static class ShareInfoBean {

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

        /**
         * Product entries shown with the look. Both effective and market price are ints, and no
         * difference is computed here, so a caller derives it: 199 against 299 gives 100.
         */
        public static class SingleProductBean {

            private String brandName;
            private int effectivePrice;
            private int goodsId;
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

            public int getGoodsId() {
                return goodsId;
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

            /**
             * Read through isIsNewProduct and isIsSpecialPrice. Both flags are false when they
             * were never set.
             */
            public boolean isIsNewProduct() {
                return isNewProduct;
            }

            public boolean isIsSpecialPrice() {
                return isSpecialPrice;
            }
        }
    }
}
