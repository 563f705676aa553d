/*
 * Adapter for a row of goods cells with one extra cell appended after the last item.
 * onCreateViewHolder inflates the cell and caches its child views in a GoodsViewHolder, and
 * bindHolder fills it. Positions below goodsList.size() show a product, and the position equal to
 * size shows the "look more" layout. Clicks are forwarded to the listener set through
 * setOnGoodsClickListener with the cell's current layout position. Callers tell the "look more"
 * cell apart by comparing that position with the list size. The listener must be set before cells
 * are bound, because bindHolder attaches click handling only when a listener exists.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.SingleShowListBean;

import java.util.ArrayList;
import java.util.List;

public class HomeGoodsAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * After construction this is the caller's own list, so addGoods and addAllGoods change it in
     * place.
     */
    private List<SingleShowListBean.DataBeanX.HomeListBean.DataBean.GoodsListBean> goodsList;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((GoodsViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public void addGoods(SingleShowListBean.DataBeanX.HomeListBean.DataBean.GoodsListBean newItem) {
        goodsList.add(newItem);
        // notifyDataSetChanged rebinds every cell, including the trailing "look more" cell, which
        // moves one slot further along.
        notifyDataSetChanged();
    }
    public void addAllGoods(List<SingleShowListBean.DataBeanX.HomeListBean.DataBean.GoodsListBean> newItems) {
        goodsList.addAll(newItems);
        notifyDataSetChanged();
    }

    public SingleShowListBean.DataBeanX.HomeListBean.DataBean.GoodsListBean getGoods(int index) {
        // Only indexes below the list size are valid; the "look more" position has no entry.
        return goodsList.get(index);
    }

    public HomeGoodsAdapter(Context context, List<SingleShowListBean.DataBeanX.HomeListBean.DataBean.GoodsListBean> goodsList) {
        // This empty list is replaced by the caller's list at the end of the constructor, which
        // must not be null because getItemCount reads its size.
        this.goodsList = new ArrayList<>();
        this.context = context;
        // The inflater exists only when a context is given, and inflateHolder depends on it.
        if (this.context != null) {
            inflater = LayoutInflater.from(this.context);
        }
        this.goodsList = goodsList;
    }

    /**
     * Each cell's views are looked up once here, so binding does not repeat findViewById.
     */
    public GoodsViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View root = inflater.inflate(R.layout.home_reclyerview_item_layout, parent, false);
        GoodsViewHolder holder = new GoodsViewHolder(root);
        holder.rootLayout = (RelativeLayout) root.findViewById(R.id.rl_total);
        holder.imageView = (ImageView) root.findViewById(R.id.recy_img);
        holder.nameText = (TextView) root.findViewById(R.id.name);
        holder.brandText = (TextView) root.findViewById(R.id.user);
        holder.priceText = (TextView) root.findViewById(R.id.price);
        holder.markPriceText = (TextView) root.findViewById(R.id.markprice);
        holder.contentLayout = (LinearLayout) root.findViewById(R.id.ll_content);
        holder.lookMoreLayout = (LinearLayout) root.findViewById(R.id.ll_look_more);
        holder.lookMoreIcon = (ImageView) root.findViewById(R.id.look_more);
        return holder;
    }

    public void bindHolder(final GoodsViewHolder holder, final int position) {
        // With 3 goods, positions 0 to 2 show products and position 3 is the "look more" cell.
        if (position == goodsList.size()) {
            holder.contentLayout.setVisibility(View.GONE);
            holder.lookMoreLayout.setVisibility(View.VISIBLE);
        } else {
            // Both layouts get an explicit visibility in each branch because a recycled holder may
            // have been the "look more" cell before.
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.lookMoreLayout.setVisibility(View.GONE);

            String image = goodsList.get(position).getImage();
            String name = goodsList.get(position).getName();
            String brandName = goodsList.get(position).getBrandName();
            int price = goodsList.get(position).getEffectivePrice();
            // The market price is a whole number, like the price.
            int mark_price = goodsList.get(position).getMarketPrice();

            Glide.with(context).load(image).placeholder(R.drawable.default_square_four).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.imageView);
            holder.nameText.setText(name);
            holder.brandText.setText(brandName);
            // The price color is set in both branches so a recycled cell does not keep red from a
            // special-price item.
            if(goodsList.get(position).isIsSpecialPrice()){
                holder.priceText.setTextColor(context.getResources().getColor(R.color.red));
            }else {
                holder.priceText.setTextColor(context.getResources().getColor(R.color.black));
            }
            // Prices are whole numbers shown with a yen sign and no space, so 199 becomes "¥199".
            holder.priceText.setText("¥" + price);
            holder.markPriceText.setText("¥" + mark_price);
            // setFlags replaces the paint's flags with strike-through alone rather than adding it.
            holder.markPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }


        // With no listener at bind time, the cell gets no click handler, even if a listener is set
        // later without a rebind.
        if (clickListener != null) {
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the click happens, so it reflects where the cell
                    // is now rather than where it was bound.
                    int pos = holder.getLayoutPosition();
                    clickListener.onItemClick(holder.rootLayout, pos);
                }
            });
        }
    }

    // one extra cell at the end for "look more"
    @Override
    public int getItemCount() {
        // The count is one more than the goods list, so an empty list still shows one "look more"
        // cell.
        return goodsList.size() + 1;
    }

    public class GoodsViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView nameText;
        TextView brandText;
        TextView priceText;
        TextView markPriceText;
        RelativeLayout rootLayout;
        LinearLayout contentLayout;
        LinearLayout lookMoreLayout;
        ImageView lookMoreIcon;

        public GoodsViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnGoodsClickListener {

        void onItemClick(View view, int position);

    }

    private OnGoodsClickListener clickListener;

    public void setOnGoodsClickListener(OnGoodsClickListener listener) {
        clickListener = listener;
    }
}
