/*
 * Drives a RecyclerView of goods cards followed by one extra trailing item, so n goods give n + 1
 * positions. Position n shows the look-more layout instead of product content. Each holder's views
 * are looked up once in createGoodsHolder. bindGoodsHolder switches between the content and
 * look-more layouts and fills the image and text. addGoods and addAllGoods append to the held list
 * and refresh every item. A click listener, when set, is attached to each card's outer layout
 * during binding and reports the holder's layout position at click time.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.PersonPublishBean;

import java.util.ArrayList;
import java.util.List;

public class GoodsRecyclerAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The empty ArrayList is replaced by the constructor's argument, so the add methods change the
     * caller's list itself, which must therefore accept additions.
     */
    private List<PersonPublishBean.DataBeanX.DataBean.GoodsListBean> goodsList = new ArrayList<>();
    private OnItemClickListener clickListener;

    public GoodsRecyclerAdapter(Context context,
            List<PersonPublishBean.DataBeanX.DataBean.GoodsListBean> goodsList) {
        this.context = context;
        if (this.context != null) {
            inflater = LayoutInflater.from(this.context);
        }
        this.goodsList = goodsList;
    }

    public void addGoods(PersonPublishBean.DataBeanX.DataBean.GoodsListBean bean) {
        goodsList.add(bean);
        // notifyDataSetChanged rebinds all items, so after one add the look-more item moves from
        // position n to n + 1.
        notifyDataSetChanged();
    }

    public void addAllGoods(List<PersonPublishBean.DataBeanX.DataBean.GoodsListBean> list) {
        goodsList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Valid only from zero to size minus one; the trailing look-more position has no goods entry.
     */
    public PersonPublishBean.DataBeanX.DataBean.GoodsListBean getGoods(int position) {
        return goodsList.get(position);
    }

    /**
     * Used only by items bound after this call, because the handler is attached inside
     * bindGoodsHolder.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGoodsHolder(parent, viewType);
    }

    public GoodsViewHolder createGoodsHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the card the RecyclerView's layout
        // params without adding it. The inflater exists only if a non-null context was given.
        View view = inflater.inflate(R.layout.home_reclyerview_item_layout, parent, false);
        final GoodsViewHolder holder = new GoodsViewHolder(view);
        holder.totalLayout = (RelativeLayout) view.findViewById(R.id.rl_total);
        holder.imageView = (ImageView) view.findViewById(R.id.recy_img);
        holder.nameText   = (TextView) view.findViewById(R.id.name);
        holder.brandText   = (TextView) view.findViewById(R.id.user);
        holder.priceText = (TextView) view.findViewById(R.id.price);
        holder.marketPriceText = (TextView) view.findViewById(R.id.markprice);
        holder.contentLayout = (LinearLayout) view.findViewById(R.id.ll_content);
        holder.lookMoreLayout = (LinearLayout) view.findViewById(R.id.ll_look_more);
        holder.lookMoreImage = (ImageView) view.findViewById(R.id.look_more);
        return holder;
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns only GoodsViewHolder instances.
        bindGoodsHolder((GoodsViewHolder) holder, position);
    }

    public void bindGoodsHolder(final GoodsViewHolder holder, int position) {
        // The extra last row shows the "look more" entry instead of a product
        if (position == goodsList.size()) {
            holder.contentLayout.setVisibility(View.GONE);
            holder.lookMoreLayout.setVisibility(View.VISIBLE);
        } else {
            // Both layouts are set on every bind because a holder last used for the look-more item
            // may be reused for a product, and the reverse.
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.lookMoreLayout.setVisibility(View.GONE);

            String image = goodsList.get(position).getImage();
            String name = goodsList.get(position).getName();
            String brandName = goodsList.get(position).getBrandName();
            // This reads getPrice rather than an effective price, and the whole number is shown as
            // it is, so 199 becomes ¥199.
            int price = goodsList.get(position).getPrice();
            int marketPrice = goodsList.get(position).getMarketPrice();
            com.bumptech.glide.Glide.with(context).load(image).placeholder(R.drawable.default_square_four)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.imageView);
            holder.nameText.setText(name);
            holder.brandText.setText(brandName);
            holder.priceText.setText("¥" + price);
            holder.marketPriceText.setText("¥" + marketPrice);
            holder.marketPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // With no listener set, no handler is attached here, and any handler set on a reused
        // holder's layout during an earlier bind stays.
        if (clickListener != null) {
            holder.totalLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not when binding, so it follows
                    // later inserts. For the look-more item it equals goodsList.size().
                    int position = holder.getLayoutPosition();
                    clickListener.onItemClick(holder.totalLayout, position);
                }
            });
        }
    }

    @Override public int getItemCount() {
        // One more than the goods count, so an empty list still yields a single item: the
        // look-more entry.
        return goodsList.size() + 1;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class GoodsViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout totalLayout;
        LinearLayout contentLayout;
        ImageView imageView;
        TextView nameText;
        TextView brandText;
        TextView priceText;
        TextView marketPriceText;
        LinearLayout lookMoreLayout;
        ImageView lookMoreImage;
        public GoodsViewHolder(View itemView) {
            super(itemView);
        }
    }
}
