/*
 * Fills a grid of product cells from a list of product beans with the BaseAdapter view-holder
 * pattern: getView inflates a cell once, keeps its views in a SingleViewHolder stored as the
 * view's tag, and on reuse rebinds name, brand, prices, a type badge and a thumbs-up icon.
 * appendData and clearData change the list given to the constructor or setData in place, so the
 * caller's list changes too, while setData swaps in another list. Whether the thumbs-up icon shows
 * at all comes from the "is_btn_show" preference, read again for each cell.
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
import com.example.ahuang.fashion.bean.AssistantSingleBean;
import com.example.ahuang.fashion.utils.PrefsManager;

import java.util.ArrayList;
import java.util.List;

public class AssistantSingleAdapter extends BaseAdapter {
    private Context context;
    private List<AssistantSingleBean.DataBean> data = new ArrayList<>();
    private List<AssistantSingleBean.DataBean.ImgsListBean> imgsList = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Holds the holder from the most recent getView call only; each call overwrites it.
     */
    SingleViewHolder holder;
    /**
     * Cleared and refilled in each getView, so it holds the thumbnail URLs of the last bound
     * product only.
     */
    private ArrayList<String> imageThumbnails = new ArrayList<>();

    public AssistantSingleAdapter(Context context, List<AssistantSingleBean.DataBean> data) {
        this.context = context;
        this.data = data;
    }

    public void appendData(List<AssistantSingleBean.DataBean> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void setData(List<AssistantSingleBean.DataBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void clearData() {
        this.data.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.data.size();
    }

    @Override
    public Object getItem(int i) {
        return this.data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so an id names a slot in the list rather than a product,
        // and it changes meaning after appendData or setData.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new SingleViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_assistant_single_gridview_layout, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.single_name);
            holder.brandText = (TextView) convertView.findViewById(R.id.single_brand);
            holder.priceText = (TextView) convertView.findViewById(R.id.single_price);
            holder.marketPriceText = (TextView) convertView.findViewById(R.id.single_mark_price);
            holder.flavorImage = (ImageView) convertView.findViewById(R.id.single_flavor);
            holder.typeImage = (ImageView) convertView.findViewById(R.id.product_type);

            // Storing the holder as the tag lets later calls for this recycled view skip the
            // findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (SingleViewHolder) convertView.getTag();
        }

        // Fields are filled on every call, so a reused view shows the product at this position.
        holder.nameText.setText(data.get(position).getName());
        holder.brandText.setText(data.get(position).getBrandName());
        // Concatenating with an empty string turns the numeric price into text for setText.
        holder.priceText.setText("" + data.get(position).getPrice());
        holder.marketPriceText.setText("" + data.get(position).getMarketPrice());
        // Applied on every call so the market price is struck through whether the view is new or
        // recycled.
        holder.marketPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        boolean is_new = data.get(position).isIsNewProduct();
        boolean is_special = data.get(position).isIsSpecialPrice();
        boolean is_thumb = data.get(position).isIsThumbsup();

        // New takes precedence over special: a product flagged as both shows the new badge with a
        // black price. Each branch sets the price colour, because a recycled cell may still carry
        // the red of a special product.
        if (is_new) {
            holder.typeImage.setVisibility(View.VISIBLE);
            holder.typeImage.setImageResource(R.drawable.price_xinpin);
            holder.priceText.setTextColor(context.getResources().getColor(R.color.black));
        } else if (is_special) {
            holder.typeImage.setVisibility(View.VISIBLE);
            holder.typeImage.setImageResource(R.drawable.price_tejia);
            holder.priceText.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            holder.typeImage.setVisibility(View.GONE);
            holder.priceText.setTextColor(context.getResources().getColor(R.color.black));
        }

        PrefsManager mPrefsManager = new PrefsManager();
        boolean is_show = mPrefsManager.getBoolean("is_btn_show", false);
        // Defaults to false when the preference is unset, which hides the icon.
        if (is_show) {
            holder.flavorImage.setVisibility(View.VISIBLE);

            if (is_thumb) {
                holder.flavorImage.setImageResource(R.drawable.dianzan_red);
            } else {
                holder.flavorImage.setImageResource(R.drawable.dianzan_gray);
            }
        } else {
            holder.flavorImage.setVisibility(View.GONE);
        }

        // Cleared first so thumbnails from the previously bound product do not pile up in the
        // shared list.
        imageThumbnails.clear();
        for (int i = 0; i < data.get(position).getImgsList().size(); i++) {
            String img_thumbnail = data.get(position).getImgsList().get(i).getImgThumbnail();

            imageThumbnails.add(img_thumbnail);
        }

        return convertView;
    }

    class SingleViewHolder {
        ImageView typeImage;
        TextView nameText;
        TextView brandText;
        TextView priceText;
        TextView marketPriceText;
        ImageView flavorImage;
    }
}
