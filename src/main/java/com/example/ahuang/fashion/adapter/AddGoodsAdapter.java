/*
 * Shows goods names in a RecyclerView and reports taps to the caller through the Handler given to
 * the constructor. setGoods replaces the list and refreshes the view. onCreateViewHolder and
 * onBindViewHolder hand off to createHolder and bindGoods: createHolder inflates a row and finds
 * its name TextView, and bindGoods sets the name and a click listener that posts a Message with
 * what 0 and the tapped DataBean as obj. Until setGoods is called the list is null and
 * getItemCount reports zero rows.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.AddSingleGoodsBean;

import java.util.List;

public class AddGoodsAdapter extends RecyclerView.Adapter<AddGoodsAdapter.GoodsViewHolder> {
    private List<AddSingleGoodsBean.DataBean> goods;
    private Context context;
    private Handler handler;

    public AddGoodsAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void setGoods(List<AddSingleGoodsBean.DataBean> goods) {
        this.goods = goods;
        notifyDataSetChanged();
    }

    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(GoodsViewHolder goodsViewHolder, int i) {
        bindGoods(goodsViewHolder, i);
    }

    static class GoodsViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;

        public GoodsViewHolder(View view) {
            super(view);
        }

    }

    public GoodsViewHolder createHolder(ViewGroup parent, int type) {
        // Inflated with a null root, so the item layout's own root layout params are not applied
        // here.
        View view = View.inflate(context, R.layout.add_single_goods_item, null);
        GoodsViewHolder holder = new GoodsViewHolder(view);

        holder.nameText = (TextView) view.findViewById(R.id.add_single_brands_item_name_tv);

        return holder;
    }

    public void bindGoods(final GoodsViewHolder holder, final int position) {
        holder.nameText.setText(goods.get(position).getName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener keeps the position it was bound with, so the message carries
                // whatever element sits at that index in the current list when the row is tapped.
                Message message = new Message();
                message.what = 0;
                message.obj = goods.get(position);
                handler.sendMessage(message);
            }
        });
    }

    @Override
    public int getItemCount() {
        return goods == null ? 0 : goods.size();
    }
}
