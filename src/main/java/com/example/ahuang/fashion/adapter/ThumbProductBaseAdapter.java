/*
 * Shows a grid of products that can be liked, with each subclass saying how to read the id, image,
 * name, brand, prices, tags and like state from its own item type T. The adapter keeps its own
 * copy of the list, which setList, addList and clear change before redrawing. onBindViewHolder
 * fills a reused row from those values and attaches fresh click listeners. A tap on the like icon
 * is sent through the Handler, and a tap on the row opens SingleDetailsActivity. The owner reports
 * the new like state back through updateThumb, which finds the item by id and redraws.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.SingleDetailsActivity;
import com.example.ahuang.fashion.utils.PrefsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 可点赞的商品格子。点赞发 what（由子类给出；obj 为商品 id 的文本，arg1 为类型 9，即商品），子类给出每项的值
 */
public abstract class ThumbProductBaseAdapter<T> extends RecyclerView.Adapter<ThumbProductBaseAdapter.ProductViewHolder> {
    /**
     * Used to inflate rows, start Glide loads, read colours and start the detail activity.
     */
    private Context context;
    /**
     * Always a list the adapter made itself, so changes to a caller's list never reach it after
     * construction or setList.
     */
    private List<T> products;
    /**
     * setHandler must be called before any like icon is tapped, because the click listener calls
     * sendMessage on this field without checking it.
     */
    private Handler handler;
    /**
     * The message code put in every like message, fixed at construction.
     */
    private final int what;

    public ThumbProductBaseAdapter(Context context, List<T> products, int what) {
        this.context = context;
        // The list is copied, so a later addList or clear changes only the adapter's own list.
        this.products = new ArrayList<>(products);
        this.what = what;
    }

    /**
     * Replaces the whole list with a new copy and redraws every row.
     */
    public void setList(List<T> products) {
        this.products = new ArrayList<>(products);
        notifyDataSetChanged();
    }

    /**
     * Appends to the current copy, so paging can grow the grid; duplicates are kept as separate
     * rows.
     */
    public void addList(List<T> products) {
        this.products.addAll(products);
        notifyDataSetChanged();
    }

    public void clear() {
        products.clear();
        notifyDataSetChanged();
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * The id is used three ways: as the like message's obj, as the "goods_id" extra, and as the
     * key updateThumb matches on.
     */
    protected abstract int getId(T product);

    /**
     * The first image's thumbnail, or null when there is none.
     */
    protected abstract String getImage(T product);

    protected abstract String getName(T product);

    protected abstract String getBrandName(T product);

    /**
     * Shown after "¥" as a plain integer, so 199 becomes "¥199" with no decimal formatting.
     */
    protected abstract int getPrice(T product);

    protected abstract int getMarketPrice(T product);

    protected abstract boolean isNewProduct(T product);

    protected abstract boolean isSpecialPrice(T product);

    /**
     * Read at bind time to choose the red or the gray like icon.
     */
    protected abstract boolean isThumbsup(T product);

    /**
     * Called only by updateThumb; the redraw that follows reads the new value back through
     * isThumbsup.
     */
    protected abstract void setThumbsup(T product, boolean isThumbsup);

    /**
     * Ids are compared as text; only the first match is updated.
     */
    public void updateThumb(String id, boolean isThumbsup, int thumbsupCount) {
        // Scans the items in order; if no id matches, nothing changes and no redraw happens.
        for (int i = 0; i < products.size(); i++) {
            if (String.valueOf(getId(products.get(i))).equals(id)) {
                setThumbsup(products.get(i), isThumbsup);
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so that RecyclerView attaches the row itself while the parent
        // still supplies the layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_thumb_product, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        // Final so that both click listeners capture this exact item rather than whatever the
        // position holds later.
        final T product = products.get(position);
        // The placeholder shows until Glide finishes loading the image into the reused ImageView.
        Glide.with(context).load(getImage(product)).placeholder(R.drawable.default_square_four).into(holder.image);
        holder.nameText.setText(getName(product));
        holder.brandText.setText(getBrandName(product));
        holder.priceText.setText("¥" + getPrice(product));
        holder.markPriceText.setText("¥" + getMarketPrice(product));
        // The market price is drawn struck through, beside the real price.
        holder.markPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // A new product shows the new tag even when it is also special price.
        if (isNewProduct(product)) {
            holder.typeImage.setVisibility(View.VISIBLE);
            holder.typeImage.setImageResource(R.drawable.price_xinpin);
            holder.priceText.setTextColor(context.getResources().getColor(R.color.black));
        } else if (isSpecialPrice(product)) {
            holder.typeImage.setVisibility(View.VISIBLE);
            holder.typeImage.setImageResource(R.drawable.price_tejia);
            holder.priceText.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            // Every branch sets both the tag visibility and the price colour, because holders are
            // reused and a row would otherwise keep a previous item's tag or red price.
            holder.typeImage.setVisibility(View.GONE);
            holder.priceText.setTextColor(context.getResources().getColor(R.color.black));
        }

        // The like button shows only while the "is_btn_show" flag is set.
        if (new PrefsManager().getBoolean("is_btn_show", false)) {
            holder.likeImage.setVisibility(View.VISIBLE);
            holder.likeImage.setImageResource(isThumbsup(product) ? R.drawable.dianzan_red : R.drawable.dianzan_gray);
        } else {
            // Hidden rows still get the click listener below, but a GONE view cannot be tapped.
            holder.likeImage.setVisibility(View.GONE);
        }
        // Listeners are replaced on every bind, so a recycled row never reports the item it showed
        // before.
        holder.likeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message msg = new Message();
                msg.what = what;
                // Sent as text so that updateThumb's String.equals comparison finds the same item,
                // e.g. id 42 travels as "42".
                msg.obj = String.valueOf(getId(product));
                msg.arg1 = 9;
                handler.sendMessage(msg);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SingleDetailsActivity.class);
                // The id becomes decimal text, e.g. 42 becomes "42", under the "goods_id" key.
                intent.putExtra("goods_id", "" + getId(product));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public static class ProductViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView nameText;
        TextView brandText;
        TextView priceText;
        TextView markPriceText;
        ImageView typeImage;
        ImageView likeImage;

        /**
         * Looks up all seven views once per inflated row, so binding only sets values.
         */
        public ProductViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.thumb_product_image_iv);
            nameText = (TextView) itemView.findViewById(R.id.thumb_product_name_tv);
            brandText = (TextView) itemView.findViewById(R.id.thumb_product_brand_tv);
            priceText = (TextView) itemView.findViewById(R.id.thumb_product_price_tv);
            markPriceText = (TextView) itemView.findViewById(R.id.thumb_product_mark_price_tv);
            typeImage = (ImageView) itemView.findViewById(R.id.thumb_product_type_iv);
            likeImage = (ImageView) itemView.findViewById(R.id.thumb_product_like_iv);
        }
    }
}
