/*
 * Adapts the order's items to a BaseAdapter for the payment order screen, drawing each as a row
 * with thumbnail, name, prices, brand, size, colour swatch, quantity and an optional pre-sale
 * note. getView follows the view-holder pattern: a new row is inflated, its child views are cached
 * in a PaymentItemHolder stored as the view's tag, and recycled rows reuse that holder. addItems,
 * setItems and clear change the backing list, then call notifyDataSetChanged so the list redraws.
 * The list passed to the constructor or to setItems is held by reference, so addItems and clear
 * modify the caller's list as well.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.PaymentOrderBean;

import java.util.ArrayList;
import java.util.List;

public class PaymentOrderAdapter extends BaseAdapter {

    private List<PaymentOrderBean.DataBean.ItemListBean> items = new ArrayList<PaymentOrderBean.DataBean.ItemListBean>();
    private Context context;
    private LayoutInflater inflater;


    /**
     * A null list makes getCount, getItem and getView throw, since none of them check for null.
     */
    public PaymentOrderAdapter(Context context, List<PaymentOrderBean.DataBean.ItemListBean> list) {
        this.context = context;
        this.items = list;

    }

    /**
     * Appends in place to whatever list is current; setItems, by contrast, replaces the list
     * outright.
     */
    public void addItems(List<PaymentOrderBean.DataBean.ItemListBean> list) {
        this.items.addAll(list);
        notifyDataSetChanged();
    }

    public void setItems(List<PaymentOrderBean.DataBean.ItemListBean> list) {
        this.items = list;
        notifyDataSetChanged();
    }

    public void clear() {
        this.items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {

        // Row ids are plain positions, so an id does not stay with an item when the data changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        PaymentItemHolder paymentItemHolder;
        if (view == null) {
            paymentItemHolder = new PaymentItemHolder();//创建ViewHolder类
            view = LayoutInflater.from(context).inflate(R.layout.item_payment_layout, null);//找到布局文件
            paymentItemHolder.checkBox = (CheckBox) view.findViewById(R.id.check_item);
            paymentItemHolder.thumbnail = (ImageView) view.findViewById(R.id.img_cloth);//获取该布局里控件
            paymentItemHolder.nameText = (TextView) view.findViewById(R.id.name);
            paymentItemHolder.priceText = (TextView) view.findViewById(R.id.price);
            paymentItemHolder.brandText = (TextView) view.findViewById(R.id.brand_name);
            paymentItemHolder.marketPriceText = (TextView) view.findViewById(R.id.market_price);
            paymentItemHolder.sizeText = (TextView) view.findViewById(R.id.size);
            paymentItemHolder.colorImage = (ImageView) view.findViewById(R.id.color);
            paymentItemHolder.numberText = (TextView) view.findViewById(R.id.number);
            paymentItemHolder.preSaleText = (TextView) view.findViewById(R.id.pre_sale);

            view.setTag(paymentItemHolder);
        } else {
            paymentItemHolder = (PaymentItemHolder) view.getTag();
        }

        // The item layout contains a checkbox, but this screen always hides it.
        paymentItemHolder.checkBox.setVisibility(View.GONE);
        //将商品的数据保存到订单界面listView
        PaymentOrderBean.DataBean.ItemListBean itemListBean = items.get(i);

        String microPic = itemListBean.getThumbnail();
        // Only a non-empty thumbnail URL is loaded, and the placeholder shows until Glide
        // finishes.
        if (!TextUtils.isEmpty(microPic)) {
            Glide.with(context)
                    .load(microPic)
                    .placeholder(R.drawable.default_square_four)
                    .into(paymentItemHolder.thumbnail);
        }

        String clothName = itemListBean.getProduct().getName();
        if (!TextUtils.isEmpty(clothName)) {
            paymentItemHolder.nameText.setText(clothName);
        }

        // Concatenating with an empty string turns the price into text, so the shown value follows
        // that type's string form.
        String clothPrice = itemListBean.getProduct().getEffectivePrice() + "";
        paymentItemHolder.priceText.setText("¥ " + clothPrice);

        String brandName = itemListBean.getProduct().getBrandName();
        paymentItemHolder.brandText.setText("品牌  " + brandName);

        String marketPrice = itemListBean.getProduct().getMarketPrice() + "";
        paymentItemHolder.marketPriceText.setVisibility(View.VISIBLE);
        paymentItemHolder.marketPriceText.setText("¥ " + marketPrice);
        // Setting STRIKE_THRU_TEXT_FLAG on the view's paint draws the market price crossed out
        // beside the effective price.
        paymentItemHolder.marketPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        String size = itemListBean.getProduct().getSpecification();
        paymentItemHolder.sizeText.setText("尺码  " + size);

        String colorPic = itemListBean.getProduct().getColorPicture();//设置颜色的图片
        // The colour swatch is loaded for every row, with the same placeholder as the thumbnail.
        Glide.with(context)
                .load(colorPic)
                .placeholder(R.drawable.default_square_four)
                .into(paymentItemHolder.colorImage);

        String countCloth = itemListBean.getQuantity() + "";
        // For example, a quantity of 2 displays as x2.
        paymentItemHolder.numberText.setText("x" + countCloth);

        String preSale = itemListBean.getPreSaleDesc();

        // Visibility is set in both branches because a recycled row may carry the previous item's
        // state; an empty note hides the view entirely.
        if (!TextUtils.isEmpty(preSale)) {
            paymentItemHolder.preSaleText.setVisibility(View.VISIBLE);
            paymentItemHolder.preSaleText.setText(preSale);
        } else {
            paymentItemHolder.preSaleText.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Caches a row's child views so findViewById runs only when the row is first inflated.
     */
    class PaymentItemHolder {
        ImageView thumbnail, colorImage;
        TextView nameText, priceText, brandText, marketPriceText, sizeText, numberText, preSaleText;
        CheckBox checkBox;
    }
}
