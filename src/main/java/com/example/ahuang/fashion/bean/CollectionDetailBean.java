/*
 * Models one collection with its owner's name and avatar, member avatars, a share link, its like
 * state, the collocations it contains and a nested comment section. The outer object pairs this
 * payload with an integer state. DataBean holds the counts and lists, and its nested types
 * describe each collocation and its member, each comment with its author and reply target, and the
 * share info. Only a few counters and flags have setters, so those are the values callers can
 * update in place after loading; everything else stays as received.
 */
package com.example.ahuang.fashion.bean;

import java.util.List;

public class CollectionDetailBean {

    private DataBean data;
    private int state;

    public DataBean getData() {
        return data;
    }

    public int getState() {
        return state;
    }

    public static class DataBean {

        private String avatar;
        private List<CollocationListBean> collocationList;
        private CommentBean comment;
        private int countCollocation;
        /**
         * countComment here is a separate field from comment.countComment and from the size of the
         * comment list. Their setters change one field each, so a caller that raises one from 4 to
         * 5 must also raise the other to keep them equal.
         */
        private int countComment;
        private int id;
        private int member;
        private List<MemberListBean> memberList;
        private String memo;
        private String name;
        private String picture;
        private ShareInfoBean shareInfo;
        private int thumbsupCount;
        private String userName;
        /**
         * The field is named thumbsup without an "is" prefix, so its getter is isThumbsup, while
         * CollocationListBean's field isThumbsup gives the getter isIsThumbsup.
         */
        private boolean thumbsup;

        public String getAvatar() {
            return avatar;
        }

        public List<CollocationListBean> getCollocationList() {
            return collocationList;
        }

        public CommentBean getComment() {
            return comment;
        }

        public int getCountCollocation() {
            return countCollocation;
        }

        /**
         * Changes only the stored number, for example from 3 to 4 after an item is added.
         * collocationList is not touched, so the count and the list length can differ after this
         * call.
         */
        public void setCountCollocation(int countCollocation) {
            this.countCollocation = countCollocation;
        }

        public int getCountComment() {
            return countComment;
        }

        public void setCountComment(int countComment) {
            this.countComment = countComment;
        }

        public int getId() {
            return id;
        }

        public int getMember() {
            return member;
        }

        public List<MemberListBean> getMemberList() {
            return memberList;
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

        public int getThumbsupCount() {
            return thumbsupCount;
        }

        public String getUserName() {
            return userName;
        }

        public boolean isThumbsup() {
            return thumbsup;
        }

        /**
         * One entry in collocationList, with its own owner in memberPO and three flags. Only the
         * like flag has a setter, so it is the only value here that can change after loading.
         */
        public static class CollocationListBean {

            private int id;
            private MemberPOBean memberPO;
            private String name;
            private String picture;
            private String userName;
            /**
             * A boolean field named isX produces accessors named isIsX and setIsX, as below, so
             * renaming a field also renames its accessors.
             */
            private boolean isNewProduct;
            private boolean isSpecialPrice;
            private boolean isThumbsup;

            public int getId() {
                return id;
            }

            public MemberPOBean getMemberPO() {
                return memberPO;
            }

            public String getName() {
                return name;
            }

            public String getPicture() {
                return picture;
            }

            public String getUserName() {
                return userName;
            }

            public boolean isIsNewProduct() {
                return isNewProduct;
            }

            public boolean isIsSpecialPrice() {
                return isSpecialPrice;
            }

            public boolean isIsThumbsup() {
                return isThumbsup;
            }

            /**
             * Changes the like flag of this one item only; this type has no like count, so there
             * is no number to keep in step with it.
             */
            public void setIsThumbsup(boolean isThumbsup) {
                this.isThumbsup = isThumbsup;
            }

            public static class MemberPOBean {

                private String avatar;
                private int id;
                private String memberHead;
                private String name;

                public String getAvatar() {
                    return avatar;
                }

                public int getId() {
                    return id;
                }

                public String getMemberHead() {
                    return memberHead;
                }

                public String getName() {
                    return name;
                }
            }
        }

        /**
         * The comment section of the collection. countComment is stored rather than computed from
         * commentList.size(), so the two match only if whoever sets them keeps them in step.
         */
        public static class CommentBean {

            private List<CommentListBean> commentList;
            private int countComment;

            public List<CommentListBean> getCommentList() {
                return commentList;
            }

            public int getCountComment() {
                return countComment;
            }

            public void setCountComment(int countComment) {
                this.countComment = countComment;
            }

            /**
             * One comment. CommentBean.DataBean reuses this nested type for its own list, so any
             * field added or renamed here changes both response shapes at once.
             */
            public static class CommentListBean {

                private String comment;
                private int commentId;
                private String createDate;
                private MemberBean member;
                /**
                 * replyMember carries only an id and a name, unlike member, which also carries an
                 * avatar.
                 */
                private ReplyMemberBean replyMember;
                /**
                 * isActiveUser has a setter but no getter, so it can be written but can't be read
                 * through this class.
                 */
                private boolean isActiveUser;

                public String getComment() {
                    return comment;
                }

                public void setComment(String comment) {
                    this.comment = comment;
                }

                public int getCommentId() {
                    return commentId;
                }

                public void setCommentId(int commentId) {
                    this.commentId = commentId;
                }

                public String getCreateDate() {
                    return createDate;
                }

                public void setCreateDate(String createDate) {
                    this.createDate = createDate;
                }

                public MemberBean getMember() {
                    return member;
                }

                public void setMember(MemberBean member) {
                    this.member = member;
                }

                public ReplyMemberBean getReplyMember() {
                    return replyMember;
                }

                public void setReplyMember(ReplyMemberBean replyMember) {
                    this.replyMember = replyMember;
                }

                public void setIsActiveUser(boolean isActiveUser) {
                    this.isActiveUser = isActiveUser;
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
         * Each entry in memberList holds only an avatar string.
         */
        public static class MemberListBean {

            private String avatar;

            public String getAvatar() {
                return avatar;
            }
        }

        /**
         * The share link is wrapped in its own object rather than held as a plain string field on
         * DataBean.
         */
        public static class ShareInfoBean {

            private String shareUrl;

            public String getShareUrl() {
                return shareUrl;
            }
        }
    }
}
