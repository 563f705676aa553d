/*
 * Fills a grid of product cards from a list of product beans. getView reuses cards through a
 * GridViewHolder stored as the view's tag, then writes name, brand, price and a struck-through
 * market price. A badge and the price color follow the new-product and special-price flags, and a
 * like icon appears only when the preference is_btn_show is true. The list is held by reference:
 * setGoods swaps it, while addGoods and clearGoods change the caller's list, each followed by
 * notifyDataSetChanged.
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

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.SingleBean;
import com.example.ahuang.fashion.utils.PrefsManager;

import java.util.ArrayList;
import java.util.List;

public class ProductGridAdapter extends BaseAdapter {

    private Context context;
    private List<SingleBean.DataBean> goods = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Shared by every getView call: each call clears it and refills it with the thumbnails of the
     * card just drawn, so it only ever holds one product's URLs.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();

    /**
     * 构造函数初始化数据
     *
     * @param context
     * @param data
     */
    public ProductGridAdapter(Context context, List<SingleBean.DataBean> data) {
        this.context = context;
        // Kept by reference, not copied; a null list makes getCount throw.
        this.goods = data;
    }

    public void addGoods(List<SingleBean.DataBean> list) {
        goods.addAll(list);
        notifyDataSetChanged();
    }

    public void setGoods(List<SingleBean.DataBean> goods) {
        this.goods = goods;
        notifyDataSetChanged();
    }

    public void clearGoods() {
        goods.clear();
        notifyDataSetChanged();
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
        // The position doubles as the id, so ids change when items shift.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder holder;
        // A null convertView means no card to reuse: inflate one and cache its views in a holder
        // via setTag; otherwise the cached holder comes back through getTag.
        if (convertView == null) {
            holder = new GridViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_assistant_single_gridview_layout, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.single_name);
            holder.brandView = (TextView) convertView.findViewById(R.id.single_brand);
            holder.priceView = (TextView) convertView.findViewById(R.id.single_price);
            holder.marketPriceView = (TextView) convertView.findViewById(R.id.single_mark_price);
            holder.flavorIcon = (ImageView) convertView.findViewById(R.id.single_flavor);
            holder.productTypeIcon = (ImageView) convertView.findViewById(R.id.product_type);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }
        // Data is written on every call, so a recycled view always shows its own position.
        holder.nameView.setText(goods.get(position).getName());
        holder.brandView.setText(goods.get(position).getBrandName());
        // Concatenating with an empty string turns the price into text whatever its numeric type;
        // an int passed straight to setText would be taken as a string resource id.
        holder.priceView.setText("" + goods.get(position).getPrice());
        holder.marketPriceView.setText("" + goods.get(position).getMarketPrice());
        holder.marketPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线

        boolean isNewProduct = goods.get(position).isIsNewProduct();
        boolean isSpecialPrice = goods.get(position).isIsSpecialPrice();
        boolean isThumbsUp = goods.get(position).isIsThumbsup();
        // A new product wins over a special price: with both flags true the card shows the
        // new-product badge and a black price, while special price alone gives the special badge
        // and a red price. Every branch sets visibility and color, so a recycled card never keeps
        // another product's badge.
        if (isNewProduct) {
            holder.productTypeIcon.setVisibility(View.VISIBLE);
            holder.productTypeIcon.setImageResource(R.drawable.price_xinpin);
            holder.priceView.setTextColor(context.getResources().getColor(R.color.black));
        } else if (!isNewProduct && isSpecialPrice) {
            holder.productTypeIcon.setVisibility(View.VISIBLE);
            holder.productTypeIcon.setImageResource(R.drawable.price_tejia);
            holder.priceView.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            holder.productTypeIcon.setVisibility(View.GONE);
            holder.priceView.setTextColor(context.getResources().getColor(R.color.black));
        }

        // Read from preferences on every getView with default false, so cards hide the like icon
        // until is_btn_show is stored as true; cards already on screen change only when redrawn.
        PrefsManager mPm = new PrefsManager();
        boolean isShow = mPm.getBoolean("is_btn_show", false);
        if (isShow) {
            holder.flavorIcon.setVisibility(View.VISIBLE);

            // isIsThumbsup true gives the red icon, false the grey one.
            if (isThumbsUp) {
                holder.flavorIcon.setImageResource(R.drawable.dianzan_red);
            } else {
                holder.flavorIcon.setImageResource(R.drawable.dianzan_gray);
            }
        } else {
            holder.flavorIcon.setVisibility(View.GONE);
        }


        for (int i = 0; i < goods.get(position).getImgsList().size(); i++) {
        }
        // Clearing first keeps the previous card's URLs out; a product with three images leaves
        // exactly three entries.
        imageUrls.clear();
        for (int i = 0; i < goods.get(position).getImgsList().size(); i++) {
            String imgThumbnail = goods.get(position).getImgsList().get(i).getImgThumbnail();
            imageUrls.add(imgThumbnail);
        }
        for (int i = 0; i < goods.get(position).getImgsList().size(); i++) {
        }

        return convertView;
    }

    class GridViewHolder {
        TextView nameView;
        TextView brandView;
        TextView priceView;
        TextView marketPriceView;
        ImageView flavorIcon;
        ImageView productTypeIcon;

        public GridViewHolder() {
        }
    }
}
