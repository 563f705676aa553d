/*
 * Shows brand names in a RecyclerView and reports taps through a Handler. The brand list starts
 * null, so getItemCount returns 0 until setBrands supplies one. onCreateViewHolder and
 * onBindViewHolder hand off to createHolder and bindHolder. A tap sends a Message whose what is 0
 * and whose obj is the tapped DataBean to the Handler given to the constructor, which handles it
 * on that Handler's thread.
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
import com.example.ahuang.fashion.bean.AddSingleBrandsBean;

import java.util.List;

public class SingleBrandsAdapter extends RecyclerView.Adapter {


    private Context context;
    private List<AddSingleBrandsBean.DataBean> brands; //商品品牌列表
    /**
     * Receives every tap message; it must be non-null before any row is tapped.
     */
    private Handler handler;


    public SingleBrandsAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void setBrands(List<AddSingleBrandsBean.DataBean> brands) {
        this.brands = brands;
        notifyDataSetChanged();
    }


    public BrandViewHolder createHolder(ViewGroup parent, int viewType) {
        // View.inflate with a null root builds the item without a parent.
        View view = View.inflate(context, R.layout.add_single_brands_item, null);
        BrandViewHolder holder =new BrandViewHolder(view);
        holder.nameView = (TextView) view.findViewById(R.id.add_single_brands_item_name_tv);
        return holder;
    }

    static class BrandViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        public BrandViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void bindHolder(BrandViewHolder holder, final int position) {
        //商品品牌
        holder.nameView.setText(brands.get(position).getName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //发送消息
                // The position is fixed at bind time, but brands is read at tap time. After
                // setBrands the message carries whatever bean sits at that index then.
                Message msg = new Message();
                msg.what = 0;
                msg.obj = brands.get(position);
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public int getItemCount() {
        return brands == null ? 0 : brands.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only place holders are created for this
        // adapter.
        BrandViewHolder brandViewHolder = (BrandViewHolder) holder;
        bindHolder(brandViewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
