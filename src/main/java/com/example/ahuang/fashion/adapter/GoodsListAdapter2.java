/*
 * Binds goods entries from the publish data to list rows that show an image, name, brand,
 * effective price, struck-through market price and an optional tag. The list passed to the
 * constructor is kept as given, and getCount reports its size. getView reuses the holder from a
 * recycled row's tag or builds one on first inflation, then sets every view from the entry at that
 * position. The tag image and the price colour depend on the new-product flag first and on the
 * special-price flag second.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.PersonPublishBean;

import java.util.List;

public class GoodsListAdapter2 extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference; changes the caller makes to it show up on the next getCount and getView
     * calls.
     */
    List<PersonPublishBean.DataBeanX.DataBean.GoodsListBean> goodsList;

    public GoodsListAdapter2(Context context, List<PersonPublishBean.DataBeanX.DataBean.GoodsListBean> goodsList) {
        this.context = context;
        if (this.context != null) {
            inflater = LayoutInflater.from(this.context);
        }
        this.goodsList = goodsList;
    }

    @Override
    public int getCount() {
        return goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a missing convertView triggers inflation and the six findViewById lookups; recycled
        // rows reuse the holder from their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_loos_list_list_layout,
                    null);
            holder.image = (ImageView) convertView.findViewById(R.id.img_cloth);
            holder.nameText = (TextView) convertView.findViewById(R.id.cloth_name);
            holder.brandText = (TextView) convertView.findViewById(R.id.cloth_brance);
            holder.priceText = (TextView) convertView.findViewById(R.id.price);
            holder.marketPriceText = (TextView) convertView.findViewById(R.id.markprice);
            holder.newTag = (ImageView) convertView.findViewById(R.id.cloth_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PersonPublishBean.DataBeanX.DataBean.GoodsListBean bean = goodsList.get(position);
        String image = bean.getImage();
        // DiskCacheStrategy.SOURCE makes Glide keep the downloaded original image on disk, so the
        // same URL at another size is decoded from the cached data.
        com.bumptech.glide.Glide.with(context).load(image).placeholder(R.drawable.default_square_four)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.image);

        String name = bean.getName();
        holder.nameText.setText(name);

        String brandName = bean.getBrandName();
        holder.brandText.setText(brandName);
        // The effective price is shown as the discounted figure, with the market price beside it
        // struck through; for example 120 and 200 show as ¥120 and ¥200.
        holder.priceText.setText("¥" + bean.getEffectivePrice());
        holder.marketPriceText.setText("¥" + bean.getMarketPrice());
        holder.marketPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        boolean isNewProduct = goodsList.get(position).isIsNewProduct();
        boolean isSpecialPrice = goodsList.get(position).isIsSpecialPrice();
        // Entries flagged as both new and special take the new branch: price_xinpin with a black
        // price. Only special-price entries get price_tejia and red.
        if (isNewProduct) {
            holder.newTag.setVisibility(View.VISIBLE);
            holder.newTag.setImageResource(R.drawable.price_xinpin);
            holder.priceText.setTextColor(context.getResources().getColor(R.color.black));
        } else if (!isNewProduct && isSpecialPrice) {
            holder.newTag.setVisibility(View.VISIBLE);
            holder.newTag.setImageResource(R.drawable.price_tejia);
            holder.priceText.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            // Every branch sets both visibility and colour, so a reused row never keeps the state
            // of the entry it showed before.
            holder.newTag.setVisibility(View.GONE);
            holder.priceText.setTextColor(context.getResources().getColor(R.color.black));
        }
        return convertView;
    }

    class ViewHolder {
        ImageView image;// 产品
        TextView nameText;// 名字
        TextView brandText;// 品牌
        TextView priceText;// 折扣后价格
        TextView marketPriceText;// 市场价格
        ImageView newTag;// 新品OR特价
    }
}
