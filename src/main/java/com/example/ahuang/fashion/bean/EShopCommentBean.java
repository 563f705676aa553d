/*
 * Pairs an integer state with a comment list whose element type comes from PersonalPublishBean.
 * That is a different type from the comment class used by CommentBean and CollectionDetailBean, so
 * their lists can't be used in place of each other.
 */
package com.example.ahuang.fashion.bean;

import java.util.List;

public class EShopCommentBean {

    private DataBean data;
    private int state;

    public DataBean getData() {
        return data;
    }

    public int getState() {
        return state;
    }

    public static class DataBean {

        private List<PersonalPublishBean.DataBeanX.DataBean.CommentBean.CommentListBean> commentList;

        public List<PersonalPublishBean.DataBeanX.DataBean.CommentBean.CommentListBean> getCommentList() {
            return commentList;
        }
    }
}
