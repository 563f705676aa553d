/*
 * Binds the home page collection's collocation beans to the shared image grid by supplying each
 * item's path.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;

import com.example.ahuang.fashion.bean.HomePageBean;

import java.util.List;

/**
 * 首页合辑中的搭配图片格子
 */
public class CollocationAdapter extends CollocationBaseAdapter<HomePageBean.DataBeanEx.HomeListBean.DataBean.CollocationListBean> {

    public CollocationAdapter(Context context, List<HomePageBean.DataBeanEx.HomeListBean.DataBean.CollocationListBean> items) {
        super(context, items);
    }

    @Override
    protected String getPath(HomePageBean.DataBeanEx.HomeListBean.DataBean.CollocationListBean item) {
        // The returned path is what Glide loads into the cell.
        return item.getPath();
    }
}
