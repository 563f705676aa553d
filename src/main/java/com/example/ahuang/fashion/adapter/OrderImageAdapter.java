/*
 * Shows the thumbnail of each order item in a RecyclerView and optionally reports taps to an
 * OnItemClickListener. onCreateViewHolder and onBindViewHolder delegate to the public createHolder
 * and bindHolder. createHolder fills the holder's ImageView, and bindHolder loads an image into it
 * through Glide.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.CustomerServiceBean;

import java.util.ArrayList;
import java.util.List;

public class OrderImageAdapter extends RecyclerView.Adapter {

    private List<CustomerServiceBean.DataBean.OrderItemListBean> items = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener listener;

    /**
     * A null context leaves inflater null, and createHolder needs it, so the context must be
     * non-null.
     */
    public OrderImageAdapter(Context context, List<CustomerServiceBean.DataBean.OrderItemListBean> items) {
        this.context = context;
        if (this.context != null) {
            inflater = LayoutInflater.from(this.context);
        }
        // Keeps the caller's list reference, and getItemCount needs it to be non-null.
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ImageHolder) holder, position);
    }

    public ImageHolder createHolder(ViewGroup parent, int viewType) {
        View convertView = inflater.inflate(R.layout.item_payorder_recycle_layout, parent, false);
        final ImageHolder holder = new ImageHolder(convertView);
        // The image view is looked up here rather than in the ImageHolder constructor, so only
        // holders made by createHolder have it set.
        holder.imageView = (ImageView) convertView.findViewById(R.id.order_img_back);
        return holder;
    }

    public void bindHolder(final ImageHolder holder, int position) {
        String thumbnail_url = items.get(position).getThumbnail();
        if (!TextUtils.isEmpty(thumbnail_url)) {
            Glide.with(context).load(thumbnail_url).
                    placeholder(R.drawable.default_square_four).diskCacheStrategy(DiskCacheStrategy.SOURCE).
                    into(holder.imageView);
        } else {
            // When there is no URL, the placeholder drawable itself is loaded into the view. A
            // recycled row therefore shows the placeholder instead of the previous item's picture.
            Glide.with(context).load(Integer.valueOf(R.drawable.default_square_four)).
                    placeholder(R.drawable.default_square_four).diskCacheStrategy(DiskCacheStrategy.SOURCE).
                    into(holder.imageView);
        }
        // The listener is read at bind time, so rows bound before setOnItemClickListener get no
        // click handler until they are bound again.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the holder's position when the tap happens, not when it was bound, so
                    // the reported index reflects where the row is now.
                    int adapter_position = holder.getLayoutPosition();
                    listener.onItemClick(holder.itemView, adapter_position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public class ImageHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ImageHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
