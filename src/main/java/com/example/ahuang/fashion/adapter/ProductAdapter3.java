/*
 * Feeds a horizontal RecyclerView of home-page goods that has one extra cell at the end.
 * getItemCount reports one more than the number of goods. onBindViewHolder shows the look-more
 * layout for the last position and the product layout, with image, name, brand and prices, for all
 * others. Clicks on any cell, the last one included, go to the ProductClickListener with the
 * cell's position, and the caller tells the two kinds apart.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.HomePageBean;

import java.util.List;

/**
 * 首页横向商品条，最后多出一格“查看更多”（位置等于商品数）
 */
public class ProductAdapter3 extends RecyclerView.Adapter<ProductAdapter3.ProductViewHolder> {
    private Context context;
    private List<HomePageBean.DataBeanEx.HomeListBean.DataBean.GoodsListBean> goodsList;
    /**
     * May stay null, in which case taps are ignored.
     */
    private ProductClickListener clickListener;

    public interface ProductClickListener {
        void onProductClick(View view, int position);
    }

    public ProductAdapter3(Context context, List<HomePageBean.DataBeanEx.HomeListBean.DataBean.GoodsListBean> goodsList) {
        this.context = context;
        this.goodsList = goodsList;
    }

    public void setProductClickListener(ProductClickListener listener) {
        clickListener = listener;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.home_reclyerview_item_layout, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ProductViewHolder holder, int position) {
        // With 5 goods the count is 6: position 5 is the look-more cell and positions 0 to 4 show
        // goods.
        if (position == goodsList.size()) {
            // Only visibility changes here, so a reused holder keeps its old product text hidden
            // behind the gone layout.
            holder.contentLayout.setVisibility(View.GONE);
            holder.lookMoreLayout.setVisibility(View.VISIBLE);
        } else {
            // Both layouts are set on every bind, because a holder that last showed look-more may
            // be reused for a product.
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.lookMoreLayout.setVisibility(View.GONE);
            HomePageBean.DataBeanEx.HomeListBean.DataBean.GoodsListBean goods = goodsList.get(position);
            Glide.with(context).load(goods.getImage()).placeholder(R.drawable.default_square_four)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.imageView);
            holder.nameText.setText(goods.getName());
            holder.brandText.setText(goods.getBrandName());
            // Special-price goods get a red price and others black; this is set each time because
            // holders are reused.
            holder.priceText.setTextColor(context.getResources().getColor(goods.isIsSpecialPrice() ? R.color.red : R.color.black));
            holder.priceText.setText("¥" + goods.getEffectivePrice());
            holder.markPriceText.setText("¥" + goods.getMarketPrice());
            holder.markPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // getLayoutPosition is read at click time, so the reported position matches
                    // what the cell shows now, not what it showed when it was bound.
                    clickListener.onProductClick(view, holder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty goods list still gives one cell, the look-more cell.
        return goodsList.size() + 1;
    }

    public static class ProductViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView nameText;
        TextView brandText;
        TextView priceText;
        TextView markPriceText;
        View contentLayout;
        View lookMoreLayout;

        public ProductViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.recy_img);
            nameText = (TextView) itemView.findViewById(R.id.name);
            brandText = (TextView) itemView.findViewById(R.id.user);
            priceText = (TextView) itemView.findViewById(R.id.price);
            markPriceText = (TextView) itemView.findViewById(R.id.markprice);
            contentLayout = itemView.findViewById(R.id.ll_content);
            lookMoreLayout = itemView.findViewById(R.id.ll_look_more);
        }
    }
}
