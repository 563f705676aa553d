/*
 * Plugs price beans into FilterBaseAdapter: each hook reads or writes the bean's own selected
 * flag, content label and pro value. The selection therefore lives in the beans and survives
 * rebinding.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;

import com.example.ahuang.fashion.bean.FilterBean;

/**
 * 筛选价格的勾选列表。点一行切换勾选，并以 what=0 发出该项的 pro
 */
public class PriceFilterAdapter extends FilterBaseAdapter<FilterBean.DataBean.PricesBean> {

    public PriceFilterAdapter(Context context) {
        super(context);
    }

    @Override
    protected boolean isSelected(FilterBean.DataBean.PricesBean item) {
        return item.isSelected();
    }

    @Override
    protected void setSelected(FilterBean.DataBean.PricesBean item, boolean selected) {
        // This writes into the bean passed in through setData, so the caller's list sees the
        // change.
        item.setSelected(selected);
    }

    @Override
    protected String getContent(FilterBean.DataBean.PricesBean item) {
        return item.getContent();
    }

    @Override
    protected String getPro(FilterBean.DataBean.PricesBean item) {
        return item.getPro();
    }
}
