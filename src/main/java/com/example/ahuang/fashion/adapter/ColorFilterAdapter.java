/*
 * Gives FilterBaseAdapter the colour beans' selected flag, label and pro, so the shared list can
 * toggle and report colours.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;

import com.example.ahuang.fashion.bean.FilterBean;

/**
 * 筛选颜色的勾选列表。点一行切换勾选，并以 what=0 发出该项的 pro
 */
public class ColorFilterAdapter extends FilterBaseAdapter<FilterBean.DataBean.ColorsBean> {

    public ColorFilterAdapter(Context context) {
        super(context);
    }

    @Override
    protected boolean isSelected(FilterBean.DataBean.ColorsBean item) {
        return item.isSelected();
    }

    @Override
    protected void setSelected(FilterBean.DataBean.ColorsBean item, boolean selected) {
        // The flag is written into the bean itself, so the selection lasts as long as the bean
        // list does.
        item.setSelected(selected);
    }

    @Override
    protected String getContent(FilterBean.DataBean.ColorsBean item) {
        return item.getContent();
    }

    @Override
    protected String getPro(FilterBean.DataBean.ColorsBean item) {
        return item.getPro();
    }
}
