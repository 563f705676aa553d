/*
 * Models the reply to a posted comment: a state code and one DataBean. The DataBean holds the
 * comment text, its id, the creation date, an active-user value, a comment count, and the author
 * and reply-target members.
 */
package com.example.ahuang.fashion.bean;

public class NewCommentBean {

    private DataBean data;
    private int state;

    public DataBean getData() {
        return data;
    }

    public int getState() {
        return state;
    }

    public static class DataBean {

        private String comment;
        private int commentId;
        private String createDate;
        /**
         * Held as an int, not a boolean, so callers compare numbers.
         */
        private int isActiveUser;
        /**
         * Both member fields reuse nested types of CollectionDetailBean, so code written for those
         * types can take a comment from here directly.
         */
        private CollectionDetailBean.DataBean.CommentBean.CommentListBean.MemberBean member;
        private CollectionDetailBean.DataBean.CommentBean.CommentListBean.ReplyMemberBean replyMember;
        private int countComment;

        public String getComment() {
            return comment;
        }

        public int getCommentId() {
            return commentId;
        }

        public String getCreateDate() {
            return createDate;
        }

        public int getIsActiveUser() {
            return isActiveUser;
        }

        public CollectionDetailBean.DataBean.CommentBean.CommentListBean.MemberBean getMember() {
            return member;
        }

        public CollectionDetailBean.DataBean.CommentBean.CommentListBean.ReplyMemberBean getReplyMember() {
            return replyMember;
        }

        public int getCountComment() {
            return countComment;
        }
    }
}
