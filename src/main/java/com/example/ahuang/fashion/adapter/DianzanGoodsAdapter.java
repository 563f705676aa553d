/*
 * Fills each list row with one goods entry: its image, name, brand, effective price and
 * struck-through market price. It also sets a tag image and a price colour chosen from the entry's
 * new-product and special-price flags. The caller's list is held by reference and read on every
 * getCount, getItem and getView call. getView inflates a row only when no recycled one is offered
 * and caches its six views in a holder stored as the view tag. It then sets every field again, so
 * no text, tag or colour from the row's earlier entry is left behind.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.PersonalDianzanBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class DianzanGoodsAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Read by index on every bind; the caller's list must stay non-null and must hold every
     * position the widget asks for.
     */
    List<PersonalDianzanBean.DataBeanX.DataBean.GoodsListBean> goodsList;
    DisplayImageOptions displayOptions;

    public DianzanGoodsAdapter(Context context,
            List<PersonalDianzanBean.DataBeanX.DataBean.GoodsListBean> goodsList) {
        this.context = context;
        if (this.context != null) {
            inflater = LayoutInflater.from(this.context);
        }
        this.goodsList = goodsList;
        displayOptions =
                new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_rectangle_one)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .resetViewBeforeLoading(true).build();
    }

    @Override
    public int getCount() {
        return this.goodsList.size();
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
        // A fresh row gets its six views looked up once; later binds of the same row read them
        // back from the tag.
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

        // The entry is fetched once for the text fields; the two flags below read the same
        // position from the list again and so come from the same entry.
        PersonalDianzanBean.DataBeanX.DataBean.GoodsListBean bean = goodsList.get(position);
        String image = bean.getImage();
        com.bumptech.glide.Glide.with(context).load(image).placeholder(R.drawable.default_square_four).
                into(holder.image);

        String name = bean.getName();
        holder.nameText.setText(name);

        String brandName = bean.getBrandName();
        holder.brandText.setText(brandName);
        // The price is appended in its default string form with no rounding or formatting, so a
        // value of 99 shows as ¥99.
        holder.priceText.setText("¥" + bean.getEffectivePrice());
        holder.marketPriceText.setText("¥" + bean.getMarketPrice());
        // setFlags replaces the paint's whole flag set with strike-through alone rather than
        // adding to it, and this runs again on every bind.
        holder.marketPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        boolean isNewProduct = goodsList.get(position).isIsNewProduct();
        boolean isSpecialPrice = goodsList.get(position).isIsSpecialPrice();
        // New product takes precedence. With both flags true, the row gets price_xinpin and a
        // black price. New false and special true gives price_tejia and a red price. Both false
        // hides the tag and keeps the price black.
        if (isNewProduct) {
            holder.newTag.setVisibility(View.VISIBLE);
            holder.newTag.setImageResource(R.drawable.price_xinpin);
            holder.priceText.setTextColor(context.getResources().getColor(R.color.black));
        } else if (!isNewProduct && isSpecialPrice) {
            holder.newTag.setVisibility(View.VISIBLE);
            holder.newTag.setImageResource(R.drawable.price_tejia);
            holder.priceText.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            // The tag is hidden and the colour reset here because a recycled row may still show
            // the tag and red price from a special-price entry.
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
