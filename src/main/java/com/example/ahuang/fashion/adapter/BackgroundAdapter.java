/*
 * Shows a grid of background thumbnails in a RecyclerView, loading each bean's image URL through
 * Glide. setBackgrounds supplies the list, replaces the old one and refreshes every row; until
 * then getItemCount reports zero. Tile size is fixed when each holder is created, from the screen
 * width given to the constructor.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.CustomBackgroundBean;
import com.example.ahuang.fashion.utils.DensityUtils;

import java.util.List;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundViewHolder> {
    //上下文
    private Context context;
    //要填充的数据
    private List<CustomBackgroundBean.DataBean.BackgroundBean> backgrounds;
    //屏幕宽度
    private int screenWidth;

    public BackgroundAdapter(Context context, int screenWidth) {
        this.context = context;
        this.screenWidth = screenWidth;
    }

    /**
     * 设置适配器填充的数据源
     */
    public void setBackgrounds(List<CustomBackgroundBean.DataBean.BackgroundBean> backgrounds) {
        this.backgrounds = backgrounds;
        notifyDataSetChanged();
    }

    @Override
    public BackgroundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.custom_bg_item, null);
        BackgroundViewHolder viewHolder = new BackgroundViewHolder(view);
        viewHolder.imageView = (ImageView) view.findViewById(R.id.custom_bg_item_iv);
        //设置ImageView的宽高
        viewHolder.imageView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 3 - DensityUtils.dp2px(context, 1.0F), screenWidth / 3));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BackgroundViewHolder holder, final int position) {
        // The same placeholder shows while loading and stays if loading fails; position must be
        // inside the list given to setBackgrounds.
        Glide.with(context).load(backgrounds.get(position).getImage()).placeholder(R.drawable.default_square_four).error(R.drawable.default_square_four).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows, so binding is never reached before data is set.
        return backgrounds == null ? 0 : backgrounds.size();
    }

    static class BackgroundViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public BackgroundViewHolder(View itemView) {
            super(itemView);
        }
    }
}
