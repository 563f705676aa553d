/*
 * Fills the shared goods-list rows from goods attached to a brand publication. Each getter hands
 * one field of the bean to GoodsListBaseAdapter, which does all the inflating and binding.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;

import com.example.ahuang.fashion.bean.BrandsPublishBean;

import java.util.List;

/**
 * 品牌发布中的关联商品列表：图片、名字、品牌、价格与划线市场价
 */
public class GoodsListAdapter3 extends GoodsListBaseAdapter<BrandsPublishBean.DataBeanX.DataBean.GoodsListBean> {

    public GoodsListAdapter3(Context context, List<BrandsPublishBean.DataBeanX.DataBean.GoodsListBean> goodsList) {
        // The list is passed on by reference; the base adapter reads it live in getCount and
        // getView.
        super(context, goodsList);
    }

    @Override
    protected String getImage(BrandsPublishBean.DataBeanX.DataBean.GoodsListBean bean) {
        return bean.getImage();
    }

    @Override
    protected String getName(BrandsPublishBean.DataBeanX.DataBean.GoodsListBean bean) {
        return bean.getName();
    }

    @Override
    protected String getBrandName(BrandsPublishBean.DataBeanX.DataBean.GoodsListBean bean) {
        return bean.getBrandName();
    }

    @Override
    protected int getEffectivePrice(BrandsPublishBean.DataBeanX.DataBean.GoodsListBean bean) {
        // Prices are ints; the base adapter puts ¥ in front of each one.
        return bean.getEffectivePrice();
    }

    @Override
    protected int getMarketPrice(BrandsPublishBean.DataBeanX.DataBean.GoodsListBean bean) {
        return bean.getMarketPrice();
    }
}
