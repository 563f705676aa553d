/*
 * Shows only the first mode rows of the inherited comment list: getCount returns the smaller of
 * mode and the full count.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;

/**
 * 专题评论列表：与 CollectionCommentAdapter 相同的评论行，只显示前 mode 条
 */
public class CommentAdapter extends CollectionCommentAdapter {
    /**
     * Starts at 0, so no row shows until setMode is called.
     */
    private int mode;

    public CommentAdapter(Context context) {
        super(context);
    }

    /**
     * mode is the number of comments shown, e.g. 4 at first; the rest stay hidden until it grows.
     */
    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return Math.min(mode, super.getCount());
    }
}
