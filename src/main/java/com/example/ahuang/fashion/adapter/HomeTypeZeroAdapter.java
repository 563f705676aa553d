/*
 * A list adapter where each home entry is one cell holding a cover image and a horizontal row of
 * that entry's goods. bindHolder gives each cell a new horizontal layout manager and a new
 * HomeGoodsAdapter over the entry's goods list. Tapping the cover or the row's trailing "look
 * more" cell opens the product list activity with a tags id cut from the entry's paramValue2.
 * Tapping a goods cell opens the details activity for that goods id. setItems swaps the list
 * reference, while appendItems and clearItems change the current list in place.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.SingleDetailsActivity;
import com.example.ahuang.fashion.activity.SingleProductActivity;
import com.example.ahuang.fashion.bean.SingleShowListBean;

import java.util.List;

public class HomeTypeZeroAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private List<SingleShowListBean.DataBeanX.HomeListBean> homeList;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((TypeZeroViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    /**
     * The list is kept by reference, so appendItems and clearItems also change the caller's list.
     */
    public HomeTypeZeroAdapter(Context context, List<SingleShowListBean.DataBeanX.HomeListBean> homeList) {
        this.context = context;
        this.homeList = homeList;

        if (this.context != null) {
            inflater = LayoutInflater.from(this.context);
        }
    }

    public void appendItems(List<SingleShowListBean.DataBeanX.HomeListBean> more) {
        homeList.addAll(more);
        notifyDataSetChanged();
    }

    public void setItems(List<SingleShowListBean.DataBeanX.HomeListBean> newItems) {
        // After this call, appendItems and clearItems act on the new list.
        homeList = newItems;
        notifyDataSetChanged();
    }

    public void clearItems() {
        homeList.clear();
        notifyDataSetChanged();
    }

    public TypeZeroViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View root = inflater.inflate(R.layout.home_type_zero_layout, parent, false);
        TypeZeroViewHolder holder = new TypeZeroViewHolder(root);
        holder.coverImage = (ImageView) root.findViewById(R.id.home_type_zero);
        holder.goodsRecycler = (RecyclerView) root.findViewById(R.id.recyclerView);
        return holder;
    }

    public void bindHolder(TypeZeroViewHolder holder, int position) {
        final SingleShowListBean.DataBeanX.HomeListBean homeBean = homeList.get(position);
        // The goods list is shared with the row's adapter and with the click handler below, which
        // reads its size to detect the "look more" cell.
        final List<SingleShowListBean.DataBeanX.HomeListBean.DataBean.GoodsListBean> goodsList = homeList.get(position).getData().getGoodsList();

        String cover = homeBean.getData().getPath();

        // When the path is empty, no load starts and the view keeps the drawable it already shows.
        if (!TextUtils.isEmpty(cover)) {
            Glide.with(context).load(cover).placeholder(R.drawable.default_square_four).into(holder.coverImage);
        }

        // A new layout manager is created on every bind, because a RecyclerView's layout manager
        // cannot be shared between views.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.goodsRecycler.setLayoutManager(linearLayoutManager);

        // A new row adapter is built per bind so a recycled cell shows the goods of the entry now
        // bound.
        HomeGoodsAdapter homeGoodsAdapter = new HomeGoodsAdapter(context, goodsList);
        holder.goodsRecycler.setAdapter(homeGoodsAdapter);
        homeGoodsAdapter.setOnGoodsClickListener(new HomeGoodsAdapter.OnGoodsClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // the trailing cell is the "look more" entry
                if (position == goodsList.size()) {

                    String tagsId = homeBean.getData().getParamValue2();

                    // Keeps the text after the first '=', so "tag=12" gives "12". With no '=',
                    // indexOf returns -1 and the whole string is kept.
                    String tagsId_Str = tagsId.substring(tagsId.indexOf("=") + 1, tagsId.length());
                    Intent intent = new Intent(context, SingleProductActivity.class);
                    intent.putExtra("from", "type_zero");
                    intent.putExtra("tags_id", tagsId_Str + "");
                    context.startActivity(intent);
                } else {
                    int id = goodsList.get(position).getId();
                    Intent intent = new Intent(context, SingleDetailsActivity.class);
                    // The numeric id is passed as a string extra under "goods_id", the same key
                    // the other screens use.
                    intent.putExtra("goods_id", id + "");
                    context.startActivity(intent);
                }
            }
        });

        holder.coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same tags id parsing as the "look more" cell, so both open the product list
                // with the same tags.
                String tagsId = homeBean.getData().getParamValue2();
                String tagsId_Str = tagsId.substring(tagsId.indexOf("=") + 1, tagsId.length());
                Intent intent = new Intent(context, SingleProductActivity.class);
                intent.putExtra("from", "type_zero");
                intent.putExtra("tags_id", tagsId_Str + "");
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return homeList == null ? 0 : homeList.size();
    }

    public class TypeZeroViewHolder extends RecyclerView.ViewHolder {

        RecyclerView goodsRecycler;
        ImageView coverImage;

        public TypeZeroViewHolder(View itemView) {
            super(itemView);
        }
    }

}
