/*
 * Wraps a comment list and its count under data. It reuses the comment type from
 * CollectionDetailBean, so both responses yield the same comment objects.
 */
package com.example.ahuang.fashion.bean;

import java.util.List;

public class CommentBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Unlike most types in this package, every field here has a setter, so a caller can replace
     * the whole DataBean or its list after loading. The setter stores the given reference, not a
     * copy.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<CollectionDetailBean.DataBean.CommentBean.CommentListBean> commentList;
        private int countComment;

        public List<CollectionDetailBean.DataBean.CommentBean.CommentListBean> getCommentList() {
            return commentList;
        }

        public void setCommentList(List<CollectionDetailBean.DataBean.CommentBean.CommentListBean> commentList) {
            this.commentList = commentList;
        }

        public int getCountComment() {
            return countComment;
        }

        public void setCountComment(int countComment) {
            this.countComment = countComment;
        }
    }
}
