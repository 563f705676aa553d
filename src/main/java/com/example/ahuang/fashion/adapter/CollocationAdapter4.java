/*
 * Binds brand publish collocation beans to the shared image grid, giving each item's path as its
 * image.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;

import com.example.ahuang.fashion.bean.BrandsPublishBean;

import java.util.List;

/**
 * 品牌发布中的搭配图片格子
 */
public class CollocationAdapter4 extends CollocationBaseAdapter<BrandsPublishBean.DataBeanX.DataBean.CollocationListBean> {

    public CollocationAdapter4(Context context, List<BrandsPublishBean.DataBeanX.DataBean.CollocationListBean> items) {
        super(context, items);
    }

    @Override
    protected String getPath(BrandsPublishBean.DataBeanX.DataBean.CollocationListBean item) {
        // This path is what CollocationBaseAdapter loads into the cell.
        return item.getPath();
    }
}
