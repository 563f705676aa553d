/*
 * Wraps one page of comments of the NewCommentBean.DataBean type together with a count.
 */
package com.example.ahuang.fashion.bean;

import java.util.List;

public class NewCommentListBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<NewCommentBean.DataBean> commentList;
        /**
         * Stored apart from commentList; nothing here ties it to the size of the list.
         */
        private int count;

        public List<NewCommentBean.DataBean> getCommentList() {
            return commentList;
        }

        public int getCount() {
            return count;
        }
    }
}
