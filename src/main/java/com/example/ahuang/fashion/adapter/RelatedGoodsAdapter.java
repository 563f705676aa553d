/*
 * Shows thumbnails of related goods in a RecyclerView; tapping one opens SingleDetailsActivity for
 * that good, passing its id as a String extra named goods_id. The list is held by reference:
 * setGoods swaps it and clearGoods empties the caller's list, both rebinding all rows. Rows are
 * inflated through an inflater that exists only when the constructor got a non-null context.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.SingleDetailsActivity;
import com.example.ahuang.fashion.bean.SingleDetailsBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class RelatedGoodsAdapter extends RecyclerView.Adapter<RelatedGoodsAdapter.RelatedViewHolder> {


    private Context context;
    private List<SingleDetailsBean.DataBean.RelationGoodsBean> relationGoods;
    int selectedPosition;
    int scrollPosition;
    private LayoutInflater inflater;
    private OnRelatedItemClickListener itemClickListener;
    DisplayImageOptions displayOptions;

    public RelatedGoodsAdapter(Context context, List<SingleDetailsBean.DataBean.RelationGoodsBean> data) {
        this.context = context;
        if (this.context != null) {
            inflater = LayoutInflater.from(this.context);
        }
        // Kept by reference, not copied; a null list makes getItemCount throw.
        this.relationGoods = data;
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_rectangle_one)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .build();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void clearGoods() {
        relationGoods.clear();
        notifyDataSetChanged();
    }

    public void setGoods(List<SingleDetailsBean.DataBean.RelationGoodsBean> goods) {
        this.relationGoods = goods;
        notifyDataSetChanged();
    }

    public interface OnRelatedItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public RelatedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Needs a non-null inflater, that is, a non-null context at construction.
        View view = inflater.inflate(R.layout.item_single_detail_mode_recycle_layout, parent, false);
        ImageView imageView;
        RelatedViewHolder holder = new RelatedViewHolder(view);
        imageView = (ImageView) view.findViewById(R.id.single_detail_mode);

        holder.imageView = imageView;

        return holder;
    }

    @Override
    public void onBindViewHolder(RelatedViewHolder holder, final int position) {
        String url = relationGoods.get(position).getThumbnail();
        // The placeholder shows until Glide finishes; Glide.with(context) ties the load to that
        // context.
        com.bumptech.glide.Glide.with(context).load(url).placeholder(R.drawable.default_square_four).into(holder.imageView);

        // A new listener replaces the previous one on each bind, so a recycled view opens its
        // current good rather than the one it showed before.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id is read at tap time from the position captured at bind; every list change
                // in this class goes through notifyDataSetChanged, which rebinds rows with fresh
                // positions.
                int goods_id = relationGoods.get(position).getId();

                Intent intent = new Intent(context, SingleDetailsActivity.class);
                // Concatenation sends the id as a String, not an int: id 42 becomes "42".
                intent.putExtra("goods_id", "" + goods_id);
                context.startActivity(intent);
            }
        });
    }


    @Override
    public int getItemCount() {
        return relationGoods.size();
    }

    public void setOnItemClickListener(OnRelatedItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public class RelatedViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public RelatedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
