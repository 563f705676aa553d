/*
 * Feeds a RecyclerView with one row per order item, and each row shows only that item's thumbnail,
 * loaded through Glide. onCreateViewHolder and onBindViewHolder hand off to createHolder and
 * bindHolder. createHolder inflates the row and caches its image view in an OrderViewHolder;
 * bindHolder then loads the image and attaches a click handler. A listener registered through
 * setOnItemClickListener is wired only to rows bound after it is set, so register it before the
 * list is shown.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.MyPayOrderBean;

import java.util.ArrayList;
import java.util.List;

public class MyPayOrderAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<MyPayOrderBean.DataBean.OrderItemListBean> items = new ArrayList<MyPayOrderBean.DataBean.OrderItemListBean>();

    private LayoutInflater inflater;
    private OnItemClickListener listener;

    /**
     * The list is kept by reference, not copied. The inflater is created only when the context is
     * non-null, and createHolder relies on it.
     */
    public MyPayOrderAdapter(Context context, List<MyPayOrderBean.DataBean.OrderItemListBean> orderItemListBeanList) {
        this.context = context;

        if (this.context != null) {
            inflater = LayoutInflater.from(this.context);
        }
        this.items = orderItemListBeanList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    /**
     * 生成指定viewType的ViewHolder
     *
     * @param parent
     * @param viewType
     * @return
     */
    public OrderViewHolder createHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false, so the RecyclerView adds the row itself while the parent still
        // supplies the layout params.
        View view = inflater.inflate(R.layout.item_payorder_recycle_layout, parent, false);
        OrderViewHolder orderViewHolder = new OrderViewHolder(view);

        orderViewHolder.orderImage = (ImageView) view.findViewById(R.id.order_img_back);
        return orderViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((OrderViewHolder) holder, position);
    }

    public void bindHolder(final OrderViewHolder holder, int position) {
        String orderImage = items.get(position).getThumbnail();

        // DiskCacheStrategy.SOURCE keeps the downloaded original on disk. The placeholder shows
        // until the load completes.
        Glide.with(context)
                .load(orderImage)
                .placeholder(R.drawable.default_square_four)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(holder.orderImage);

        if (listener != null) {
            //设置监听
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, not captured at bind time, so a row that
                    // has moved since binding reports its current layout position.
                    int n = holder.getLayoutPosition();
                    listener.onItemClick(holder.itemView, n);
                }


            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which lets the adapter be built before data arrives.
        return items == null ? 0 : items.size();
    }

    public class OrderViewHolder extends RecyclerView.ViewHolder {

        ImageView orderImage;

        public OrderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

}
