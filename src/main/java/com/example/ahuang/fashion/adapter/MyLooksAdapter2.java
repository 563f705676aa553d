/*
 * Shows a look's goods as list rows with an image loaded through Glide, the name, brand, effective
 * price, a struck-through market price and a tag image picked from the new-product and
 * special-price flags; rows are reused through GoodsViewHolder, and every field is set again on
 * each bind.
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
import com.example.ahuang.fashion.bean.MyLooksBean;

import java.util.List;

public class MyLooksAdapter2 extends BaseAdapter {

    List<MyLooksBean.DataBean.GoodsListBean> goods;
    private LayoutInflater inflater;
    private Context context;

    public MyLooksAdapter2(Context context, List<MyLooksBean.DataBean.GoodsListBean> goods) {
        this.context = context;
        if (this.context != null) {
            inflater = LayoutInflater.from(this.context);
        }
        this.goods = goods;
    }

    @Override
    public int getCount() {
        return goods.size();
    }

    @Override
    public Object getItem(int i) {
        return goods.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        GoodsViewHolder holder;
        if (convertView == null) {
            holder = new GoodsViewHolder();
            // Inflates without a parent, so the row's root layout parameters come from the
            // ListView rather than the layout file.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_loos_list_list_layout, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.img_cloth);
            holder.nameView = (TextView) convertView.findViewById(R.id.cloth_name);
            holder.brandView = (TextView) convertView.findViewById(R.id.cloth_brance);
            holder.priceView = (TextView) convertView.findViewById(R.id.price);
            holder.marketPriceView = (TextView) convertView.findViewById(R.id.markprice);
            holder.typeView = (ImageView) convertView.findViewById(R.id.cloth_type);
            convertView.setTag(holder);
        } else {
            holder = (GoodsViewHolder) convertView.getTag();
        }
        final MyLooksBean.DataBean.GoodsListBean bean = goods.get(position);
        String image = bean.getImage();
        // Shows the placeholder until the image loads; DiskCacheStrategy.SOURCE keeps the
        // downloaded source data in Glide's disk cache.
        com.bumptech.glide.Glide.with(context).load(image).placeholder(R.drawable.default_square_four).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.imageView);
        String name = bean.getName();
        holder.nameView.setText(name);
        String brandName = bean.getBrandName();
        holder.brandView.setText(brandName);
        // Prefixes the ¥ sign to the value exactly as the getter returns it, with no number
        // formatting.
        holder.priceView.setText("\u00A5" + bean.getEffectivePrice());
        holder.marketPriceView.setText("\u00A5" + bean.getMarketPrice());
        // Sets the strike-through flag on the market price's paint, and it is set on every bind.
        holder.marketPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        boolean isNewProduct = goods.get(position).isIsNewProduct();
        boolean isSpecialPrice = goods.get(position).isIsSpecialPrice();
        // New product takes precedence: an item with both flags gets the new-product tag and the
        // normal price color. With neither flag the tag is hidden. Each branch sets both the tag
        // and the color, so a recycled row keeps nothing from its last item.
        if (isNewProduct) {
            holder.typeView.setVisibility(View.VISIBLE);
            holder.typeView.setImageResource(R.drawable.price_xinpin);
            holder.priceView.setTextColor(context.getResources().getColor(R.color.normal_price_color));
        } else if (!isNewProduct && isSpecialPrice) {
            holder.typeView.setVisibility(View.VISIBLE);
            holder.typeView.setImageResource(R.drawable.price_tejia);
            holder.priceView.setTextColor(context.getResources().getColor(R.color.special_price_color));
        } else {
            holder.typeView.setVisibility(View.GONE);
            holder.priceView.setTextColor(context.getResources().getColor(R.color.normal_price_color));
        }
        return convertView;
    }

    /**
     * Caches a goods row's child views, stored in the row's tag.
     */
    public static class GoodsViewHolder {
        ImageView imageView;
        TextView nameView;
        TextView brandView;
        TextView priceView;
        TextView marketPriceView;
        ImageView typeView;
    }
}
