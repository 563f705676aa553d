/*
 * Supplies the row layout and binding for several goods lists whose beans differ only in type.
 * getView creates a row or reuses one. It then asks the subclass's getters for the image URL,
 * name, brand and two prices of the item at that position and fills the row from them. The list is
 * the one given to the constructor, not a copy, so getCount and getView always reflect its current
 * contents.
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

import java.util.List;

/**
 * 关联商品列表：图片、名字、品牌、价格与划线市场价，子类给出每项的这些值
 */
public abstract class GoodsListBaseAdapter<T> extends BaseAdapter {
    private Context context;
    private List<T> goodsList;

    public GoodsListBaseAdapter(Context context, List<T> goodsList) {
        this.context = context;
        this.goodsList = goodsList;
    }

    protected abstract String getImage(T bean);

    protected abstract String getName(T bean);

    protected abstract String getBrandName(T bean);

    protected abstract int getEffectivePrice(T bean);

    protected abstract int getMarketPrice(T bean);

    @Override
    public int getCount() {
        return goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_loos_list_list_layout, null);
            holder.image = (ImageView) convertView.findViewById(R.id.img_cloth);
            holder.nameText = (TextView) convertView.findViewById(R.id.cloth_name);
            holder.brandText = (TextView) convertView.findViewById(R.id.cloth_brance);
            holder.priceText = (TextView) convertView.findViewById(R.id.price);
            holder.marketPriceText = (TextView) convertView.findViewById(R.id.markprice);
            // These goods carry no new or special-price flag, so the tag stays hidden.
            convertView.findViewById(R.id.cloth_type).setVisibility(View.GONE);
            // The holder is stored in the view's tag, so a recycled row reuses its looked-up
            // views.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        T bean = goodsList.get(position);
        // DiskCacheStrategy.SOURCE caches the downloaded original, not resized copies.
        Glide.with(context).load(getImage(bean)).placeholder(R.drawable.default_square_four)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.image);
        holder.nameText.setText(getName(bean));
        holder.brandText.setText(getBrandName(bean));
        // With an effective price of 199 and a market price of 299, the row reads ¥199 with ¥299
        // struck through.
        holder.priceText.setText("¥" + getEffectivePrice(bean));
        holder.marketPriceText.setText("¥" + getMarketPrice(bean));
        // This is set on every bind, since any row may be a reused view.
        holder.marketPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        return convertView;
    }

    static class ViewHolder {
        ImageView image;
        TextView nameText;
        TextView brandText;
        TextView priceText;
        TextView marketPriceText;
    }
}
