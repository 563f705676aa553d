/*
 * Maps the goods attached to a look onto the shared goods-list row. Each getter returns one field
 * of the bean, and GoodsListBaseAdapter inflates, recycles and binds the rows.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;

import com.example.ahuang.fashion.bean.LooksListBean;

import java.util.List;

/**
 * 搭配列表中的关联商品列表：图片、名字、品牌、价格与划线市场价
 */
public class LooksListAdapter extends GoodsListBaseAdapter<LooksListBean.DataBean.GoodsListBean> {

    public LooksListAdapter(Context context, List<LooksListBean.DataBean.GoodsListBean> goodsList) {
        // The list is held by reference, and getCount reads it live.
        super(context, goodsList);
    }

    @Override
    protected String getImage(LooksListBean.DataBean.GoodsListBean bean) {
        return bean.getImage();
    }

    @Override
    protected String getName(LooksListBean.DataBean.GoodsListBean bean) {
        return bean.getName();
    }

    @Override
    protected String getBrandName(LooksListBean.DataBean.GoodsListBean bean) {
        return bean.getBrandName();
    }

    @Override
    protected int getEffectivePrice(LooksListBean.DataBean.GoodsListBean bean) {
        // The effective price goes to the plain price view; the market price is the one struck
        // through.
        return bean.getEffectivePrice();
    }

    @Override
    protected int getMarketPrice(LooksListBean.DataBean.GoodsListBean bean) {
        return bean.getMarketPrice();
    }
}
