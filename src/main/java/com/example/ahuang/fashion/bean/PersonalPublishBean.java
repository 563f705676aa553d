/*
 * Parses a list of entries, each an int type with a DataBean payload; this is the richest payload
 * of these beans. Besides the shared fields it carries a comment block, collocationImages with
 * position and size doubles, draft, event, status, create_date and an is_publish flag. Comments
 * are reached through getComment(), then getCommentList(), then each CommentListBean's member and
 * replyMember. Setters exist only for memo, name, thumbsupCount and isThumbsup on the payload, for
 * commentList and pageNum on CommentBean, and for id and name on ThemeTagListBean, so those are
 * the parts a caller can edit in place after loading. Everything else is read-only and defaults to
 * 0, false or null.
 */
package com.example.ahuang.fashion.bean;

import java.util.List;

public class PersonalPublishBean {

    /**
     * Null when never filled; getData() returns this list itself.
     */
    private List<DataBeanX> data;

    public List<DataBeanX> getData() {
        return data;
    }

    /**
     * One entry; the code leaves the meaning of type to callers.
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
         * Payload of one entry, holding the nested types below.
         */
        public static class DataBean {

            /**
             * Independent of both collocationList and collocationImages; nothing keeps it equal to
             * either size.
             */
            private int collocationCount;
            /**
             * Each entry is a String id with four doubles; null when absent.
             */
            private List<CollocationImagesBean> collocationImages;
            private List<CollocationListBean> collocationList;
            /**
             * A single CommentBean, not a list; null when absent, so chain through it only after a
             * null check.
             */
            private CommentBean comment;
            /**
             * Kept as a raw String; nothing here parses it as a date.
             */
            private String create_date;
            private String draft;
            /**
             * event and status are plain ints that the code gives no meaning to; both read 0 when
             * absent.
             */
            private int event;
            private List<GoodsListBean> goodsList;
            private int hits;
            private int id;
            private InformBean inform;
            private MemberBean member;
            private String memo;
            private String name;
            private String path;
            private int status;
            private List<ThemeTagListBean> themeTagList;
            /**
             * A String, as in PersonalDianzanBean; callers parse it before doing arithmetic and
             * write back a string.
             */
            private String thumbsupCount;
            private boolean isThumbsup;
            /**
             * A boolean here, while PublishLooksMyThemeBean stores is_publish as an int; its
             * getter is isIs_publish.
             */
            private boolean is_publish;

            public int getCollocationCount() {
                return collocationCount;
            }

            public List<CollocationImagesBean> getCollocationImages() {
                return collocationImages;
            }

            public List<CollocationListBean> getCollocationList() {
                return collocationList;
            }

            public CommentBean getComment() {
                return comment;
            }

            public String getCreate_date() {
                return create_date;
            }

            public String getDraft() {
                return draft;
            }

            public int getEvent() {
                return event;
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

            /**
             * Replaces memo without validation and accepts null; no other field changes.
             */
            public void setMemo(String memo) {
                this.memo = memo;
            }

            public String getName() {
                return name;
            }

            /**
             * Same as setMemo: a plain overwrite that accepts null.
             */
            public void setName(String name) {
                this.name = name;
            }

            public String getPath() {
                return path;
            }

            public int getStatus() {
                return status;
            }

            public List<ThemeTagListBean> getThemeTagList() {
                return themeTagList;
            }

            public String getThumbsupCount() {
                return thumbsupCount;
            }

            /**
             * Changes only the count; isThumbsup is left as it was, so the caller updates both.
             */
            public void setThumbsupCount(String thumbsupCount) {
                this.thumbsupCount = thumbsupCount;
            }

            public boolean isIsThumbsup() {
                return isThumbsup;
            }

            /**
             * Changes only the flag, leaving thumbsupCount untouched.
             */
            public void setIsThumbsup(boolean isThumbsup) {
                this.isThumbsup = isThumbsup;
            }

            public boolean isIs_publish() {
                return is_publish;
            }

            /**
             * A collocation item with author string, id, name, path and a memberPO avatar holder.
             */
            public static class CollocationListBean {

                private String auter;
                private int id;
                /**
                 * Null when absent, so check it before calling getAvatar().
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

                public static class MemberPOBean {

                    private String avatar;

                    public String getAvatar() {
                        return avatar;
                    }
                }
            }

            /**
             * Groups a page of comments with their total; countComment and commentList are not
             * tied together.
             */
            public static class CommentBean {

                private List<CommentListBean> commentList;
                /**
                 * Independent of commentList's size; a list of 10 with countComment 42 is valid
                 * here.
                 */
                private int countComment;
                private int id;
                /**
                 * Writable through setPageNum; nothing in this class reads or advances it.
                 */
                private int pageNum;

                public List<CommentListBean> getCommentList() {
                    return commentList;
                }

                /**
                 * Replaces the whole list reference; passing null makes getCommentList() return
                 * null afterwards.
                 */
                public void setCommentList(List<CommentListBean> commentList) {
                    this.commentList = commentList;
                }

                public int getCountComment() {
                    return countComment;
                }

                public int getId() {
                    return id;
                }

                public int getPageNum() {
                    return pageNum;
                }

                public void setPageNum(int pageNum) {
                    this.pageNum = pageNum;
                }

                /**
                 * One comment: text, int commentId, createDate string, author member and
                 * replyMember.
                 */
                public static class CommentListBean {

                    private String comment;
                    private int commentId;
                    private String createDate;
                    private MemberBean member;
                    /**
                     * Null when absent; it holds only id and name, with no avatar.
                     */
                    private ReplyMemberBean replyMember;

                    public String getComment() {
                        return comment;
                    }

                    public int getCommentId() {
                        return commentId;
                    }

                    public String getCreateDate() {
                        return createDate;
                    }

                    public MemberBean getMember() {
                        return member;
                    }

                    public ReplyMemberBean getReplyMember() {
                        return replyMember;
                    }

                    /**
                     * A distinct type from the payload's MemberBean despite identical fields, so
                     * one cannot be passed where the other is expected.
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
                     * Only id and name; id reads 0 when absent.
                     */
                    public static class ReplyMemberBean {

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

            /**
             * Goods item with brandName, image, two int prices and two flags; it has no price
             * field.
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
             * Payload author: avatar, id and name.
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
             * Unlike the read-only tag types in the other beans, this one has setters, so a caller
             * can rename a tag or change its id in place.
             */
            public static class ThemeTagListBean {

                private int id;
                private String name;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }

            /**
             * Image placement: a String id plus left, top, width and height as doubles; nothing
             * checks their range or states their unit, and each reads 0.0 when absent.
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
             * Four strings, each possibly null.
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
}
