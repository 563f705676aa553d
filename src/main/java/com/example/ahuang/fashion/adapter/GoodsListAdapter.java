/*
 * Binds a list of goods entries to the rows of a list view, showing each item's image, name,
 * brand, current price, struck-through market price and an optional badge. getView reuses the
 * recycled row the list view passes in and reads its child views from a GoodsListViewHolder stored
 * in the row's tag. When there is no row to reuse, it inflates the row layout and builds that
 * holder first. The goods list is kept by reference, so counts and items follow whatever the
 * caller's list holds when the list view asks.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.HomePageBean;

import java.util.List;

public class GoodsListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Must not be null, since getCount calls size() on it directly.
     */
    List<HomePageBean.DataBeanEx.HomeListBean.DataBean.GoodsListBean> goods;

    public GoodsListAdapter(Context context, List<HomePageBean.DataBeanEx.HomeListBean.DataBean.GoodsListBean> goods) {

        this.context = context;
        if (this.context != null) inflater = LayoutInflater.from(this.context);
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
        // The row id is just the position, so ids are not stable when the list changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsListViewHolder viewHolder;
        // A null convertView means there is no row to recycle: inflate one, look up its children
        // once, and cache them in the tag so later reuses skip findViewById.
        if (convertView == null){
            viewHolder = new GoodsListViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_loos_list_list_layout,null);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.img_cloth);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.cloth_name);
            viewHolder.brandView = (TextView) convertView.findViewById(R.id.cloth_brance);
            viewHolder.priceView = (TextView) convertView.findViewById(R.id.price);
            viewHolder.markPriceView = (TextView) convertView.findViewById(R.id.markprice);
            viewHolder.typeIcon = (ImageView) convertView.findViewById(R.id.cloth_type);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (GoodsListViewHolder) convertView.getTag();
        }

        HomePageBean.DataBeanEx.HomeListBean.DataBean.GoodsListBean goodsDetail = goods.get(position);
        String imgUrl = goodsDetail.getImage();
        // Glide shows the placeholder until the image arrives and, with the SOURCE strategy,
        // caches the original downloaded data on disk.
        Glide.with(context).load(imgUrl).placeholder(R.drawable.default_square_four).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(viewHolder.image);
        String name = goodsDetail.getName();
        viewHolder.nameView.setText(name);
        String brand =goodsDetail.getBrandName();
        viewHolder.brandView.setText(brand);
        int price = goodsDetail.getEffectivePrice();
        viewHolder.priceView.setText("¥"+price);
        int mark_price = goodsDetail.getMarketPrice();
        viewHolder.markPriceView.setText("¥"+mark_price);
        // Sets the market price paint's flags to strike-through so it reads as the old price, e.g.
        // a crossed-out "¥299" beside "¥199".
        viewHolder.markPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        boolean is_new_product = goods.get(position).isIsNewProduct();
        boolean is_special_price = goods.get(position).isIsSpecialPrice();

        // The new-product badge takes priority: both flags true gives the new badge and a black
        // price, only special price gives the special badge and special colour, and neither hides
        // the badge; every branch sets both visibility and colour because a recycled row still
        // carries the previous item's state.
        if (is_new_product){
            viewHolder.typeIcon.setVisibility(View.VISIBLE);
            viewHolder.typeIcon.setImageResource(R.drawable.price_xinpin);
            viewHolder.priceView.setTextColor(context.getResources().getColor(R.color.black));
        }else if (!is_new_product && is_special_price){
            viewHolder.typeIcon.setVisibility(View.VISIBLE);
            viewHolder.typeIcon.setImageResource(R.drawable.price_tejia);
            viewHolder.priceView.setTextColor(context.getResources().getColor(R.color.special_price_color));
        }else{
            viewHolder.typeIcon.setVisibility(View.GONE);
            viewHolder.priceView.setTextColor(context.getResources().getColor(R.color.black));
        }

        return convertView;
    }

    /**
     * Caches one row's child views so that rebinding a recycled row needs no view lookups.
     */
    class GoodsListViewHolder{
        ImageView image;
        TextView nameView;
        TextView brandView;
        TextView priceView;
        TextView markPriceView;
        ImageView typeIcon;
    }
}
