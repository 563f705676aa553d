/*
 * Shows LooksDetailsBean single products as RecyclerView rows and opens SingleDetailsActivity for
 * the tapped product, passing along the collection id given to the constructor. onCreateViewHolder
 * uses inflateViewHolder to cache the row views. onBindViewHolder uses bindProduct to fill the
 * image, name, brand, prices and a new or special-price badge. The product list is held by
 * reference, so addProduct and addProducts change the caller's list and then redraw every row.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.SingleDetailsActivity;
import com.example.ahuang.fashion.bean.LooksDetailsBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class ProductAdapter4 extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;

    /**
     * Starts as an empty list, but the constructor replaces it with the caller's list.
     */
    private List<LooksDetailsBean.DataBean.SingleProductBean> products = new ArrayList<>();

    private DisplayImageOptions imageOptions;

    private String collectionId;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindProduct((ProductViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * A non-null context is needed, since the inflater is only created from it; collection_id is
     * stored as is and forwarded on every click, even when null.
     */
    public ProductAdapter4(Context context, List<LooksDetailsBean.DataBean.SingleProductBean> products, String collection_id) {
        this.context = context;
        if (this.context != null) {
            inflater = LayoutInflater.from(this.context);
        }
        this.products = products;
        this.collectionId = collection_id;

        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_rectangle_one)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .build();
    }

    /**
     * Adds to the list given to the constructor, so that list has to be mutable.
     */
    public void addProduct(LooksDetailsBean.DataBean.SingleProductBean product) {
        products.add(product);
        notifyDataSetChanged();
    }

    public void addProducts(List<LooksDetailsBean.DataBean.SingleProductBean> prod) {
        products.addAll(prod);
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to size-1.
     */
    public LooksDetailsBean.DataBean.SingleProductBean getProduct(int position) {
        return products.get(position);
    }

    /**
     * Inflates with attachToRoot false so the row keeps its XML layout params, and looks up each
     * child once per new view.
     */
    public ProductViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_looks_single_layout, parent, false);
        ProductViewHolder holder = new ProductViewHolder(view);
        holder.contentLayout = (LinearLayout) view.findViewById(R.id.ll_content);
        holder.productImage = (ImageView) view.findViewById(R.id.recy_img);
        holder.nameText = (TextView) view.findViewById(R.id.name);
        holder.brandText = (TextView) view.findViewById(R.id.user);
        holder.priceText = (TextView) view.findViewById(R.id.price);
        holder.marketPriceText = (TextView) view.findViewById(R.id.markprice);
        holder.clothTypeImage = (ImageView) view.findViewById(R.id.cloth_type);
        return holder;
    }

    public void bindProduct(ProductViewHolder holder, final int position) {
        LooksDetailsBean.DataBean.SingleProductBean product = products.get(position);
        String path = product.getImage();
        // Glide loads only when a path exists, with the square placeholder and source-data disk
        // caching.
        if (!TextUtils.isEmpty(path)) {
            com.bumptech.glide.Glide.with(context).load(path)
                    .placeholder(R.drawable.default_square_four)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.productImage);
        }
        String name = product.getName();
        // Name and brand are written only when non-empty; TextUtils.isEmpty treats null as empty.
        if (!TextUtils.isEmpty(name)) {
            holder.nameText.setText(name);
        }
        String brand = product.getBrandName();
        if (!TextUtils.isEmpty(brand)) {
            holder.brandText.setText(brand);
        }
        // Prices are whole numbers shown after a ¥ sign, e.g. 159 becomes ¥159.
        int price = product.getEffectivePrice();
        if (!TextUtils.isEmpty("" + price)) {
            holder.priceText.setText("¥" + price);
        }
        // The market price is a whole number too, so 199 shows as ¥199, drawn with a
        // strike-through.
        int markprice = product.getMarketPrice();
        if (!TextUtils.isEmpty("" + markprice)) {
            holder.marketPriceText.setText("¥" + markprice);
            holder.marketPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
        boolean isNewProduct = product.isIsNewProduct();
        boolean isPromotion = product.isIsSpecialPrice();
        /**
         * 根据商品属性切图
         */
        if (isNewProduct) {
            // A new product takes precedence over a special price: with both flags true, the price
            // stays black and the new badge is shown.
            holder.priceText.setTextColor(context.getResources().getColor(R.color.black));
            holder.clothTypeImage.setVisibility(View.VISIBLE);
            holder.clothTypeImage.setBackgroundResource(R.drawable.xinping_left);
        } else {
            // A special price alone turns the price red and shows the special-price badge; with
            // neither flag set, the badge view is hidden.
            if (isPromotion && !isNewProduct) {
                holder.priceText.setTextColor(context.getResources().getColor(R.color.red));
                holder.clothTypeImage.setVisibility(View.VISIBLE);
                holder.clothTypeImage.setBackgroundResource(R.drawable.tejia_left);
            } else {
                holder.clothTypeImage.setVisibility(View.GONE);
            }
        }

        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the goods id, not the row's own id, from the list at tap time and forwards
                // collectionId with it.
                int goods_id = products.get(position).getGoodsId();
                Intent intent = new Intent(context, SingleDetailsActivity.class);
                intent.putExtra("goods_id", "" + goods_id);
                intent.putExtra("collection_id", collectionId);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The size of the shared list, so it follows addProduct and addProducts.
        return products.size();
    }

    /**
     * Caches one row's child views; the fields are assigned in inflateViewHolder, not in the
     * constructor.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {
        ImageView productImage;//商品图片
        TextView nameText;//商品名
        TextView brandText;//品牌
        TextView priceText;//价格
        TextView marketPriceText;
        ImageView clothTypeImage;

        LinearLayout contentLayout;//内容布局

        public ProductViewHolder(View itemView) {
            super(itemView);
        }
    }
}
