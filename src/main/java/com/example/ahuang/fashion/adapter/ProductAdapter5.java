/*
 * Plugs brand single-product beans into ThumbProductBaseAdapter. It starts with an empty list,
 * forwards setData and addData to the base list methods, and answers each hook with one bean
 * field. Thumbs-up state is read from and written to the bean itself.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;

import com.example.ahuang.fashion.bean.BrandsSingleBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌单品的商品格子。点赞发 what=3（obj 为商品 id 的文本，arg1 为类型 9，即商品）
 */
public class ProductAdapter5 extends ThumbProductBaseAdapter<BrandsSingleBean.DataBean> {

    public ProductAdapter5(Context context) {
        // Passes 3 as the third argument where ThumbProductAdapter passes 4; the class comment
        // ties this number to the what of the thumbs-up message.
        super(context, new ArrayList<BrandsSingleBean.DataBean>(), 3);
    }

    public void setData(List<BrandsSingleBean.DataBean> products) {
        setList(products);
    }

    public void addData(List<BrandsSingleBean.DataBean> products) {
        addList(products);
    }

    @Override
    protected int getId(BrandsSingleBean.DataBean product) {
        return product.getId();
    }

    @Override
    protected String getImage(BrandsSingleBean.DataBean product) {
        // Uses the first image's thumbnail; a null or empty image list yields null.
        return product.getImgsList() == null || product.getImgsList().isEmpty() ? null : product.getImgsList().get(0).getImgThumbnail();
    }

    @Override
    protected String getName(BrandsSingleBean.DataBean product) {
        return product.getName();
    }

    @Override
    protected String getBrandName(BrandsSingleBean.DataBean product) {
        return product.getBrandName();
    }

    @Override
    protected int getPrice(BrandsSingleBean.DataBean product) {
        // The effective price fills the price slot, where ThumbProductAdapter uses the bean's
        // plain price.
        return product.getEffectivePrice();
    }

    @Override
    protected int getMarketPrice(BrandsSingleBean.DataBean product) {
        return product.getMarketPrice();
    }

    @Override
    protected boolean isNewProduct(BrandsSingleBean.DataBean product) {
        return product.isIsNewProduct();
    }

    @Override
    protected boolean isSpecialPrice(BrandsSingleBean.DataBean product) {
        return product.isIsSpecialPrice();
    }

    @Override
    protected boolean isThumbsup(BrandsSingleBean.DataBean product) {
        return product.isIsThumbsup();
    }

    @Override
    protected void setThumbsup(BrandsSingleBean.DataBean product, boolean isThumbsup) {
        product.setIsThumbsup(isThumbsup);
    }
}
