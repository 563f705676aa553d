/*
 * Plugs assistant single-product beans into ThumbProductBaseAdapter. The constructor passes the
 * caller's list and 4, setItems and addItems forward to the base list methods, and each hook
 * returns one bean field. Thumbs-up state is read from and written to the bean itself, so it
 * persists across rebinding.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;

import com.example.ahuang.fashion.bean.AssistantSingleBean;

import java.util.List;

/**
 * 可点赞的单品格子。点赞发 what=4（obj 为商品 id 的文本，arg1 为类型 9，即商品）
 */
public class ThumbProductAdapter extends ThumbProductBaseAdapter<AssistantSingleBean.DataBean> {

    public ThumbProductAdapter(Context context, List<AssistantSingleBean.DataBean> products) {
        // The 4 is the value the class comment gives as the thumbs-up message's what;
        // ProductAdapter5 passes 3.
        super(context, products, 4);
    }

    public void setItems(List<AssistantSingleBean.DataBean> products) {
        setList(products);
    }

    public void addItems(List<AssistantSingleBean.DataBean> products) {
        addList(products);
    }

    @Override
    protected int getId(AssistantSingleBean.DataBean product) {
        return product.getId();
    }

    @Override
    protected String getImage(AssistantSingleBean.DataBean product) {
        // Uses the first image's thumbnail; a null or empty image list yields null.
        return product.getImgsList() == null || product.getImgsList().isEmpty() ? null : product.getImgsList().get(0).getImgThumbnail();
    }

    @Override
    protected String getName(AssistantSingleBean.DataBean product) {
        return product.getName();
    }

    @Override
    protected String getBrandName(AssistantSingleBean.DataBean product) {
        return product.getBrandName();
    }

    @Override
    protected int getPrice(AssistantSingleBean.DataBean product) {
        // The bean's plain price fills the price slot, where ProductAdapter5 uses the effective
        // price.
        return product.getPrice();
    }

    @Override
    protected int getMarketPrice(AssistantSingleBean.DataBean product) {
        return product.getMarketPrice();
    }

    @Override
    protected boolean isNewProduct(AssistantSingleBean.DataBean product) {
        return product.isIsNewProduct();
    }

    @Override
    protected boolean isSpecialPrice(AssistantSingleBean.DataBean product) {
        return product.isIsSpecialPrice();
    }

    @Override
    protected boolean isThumbsup(AssistantSingleBean.DataBean product) {
        return product.isIsThumbsup();
    }

    @Override
    protected void setThumbsup(AssistantSingleBean.DataBean product, boolean isThumbsup) {
        product.setIsThumbsup(isThumbsup);
    }
}
