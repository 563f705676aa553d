/*
 * Shows selectable background colours as image tiles with titles, and reports taps through
 * OnColorClickListener. onCreateViewHolder and onBindViewHolder pass straight to createColorHolder
 * and bindColorHolder. Highlighting follows each bean's focus flag, so a caller marks the chosen
 * colour in the beans and then calls refresh or setColors to redraw.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.CustomBackgroundBean;

import java.util.List;

/**
 * 自定义背景颜色adapter
 */

public class ColorAdapter extends RecyclerView.Adapter {
    int index;
    private Context context;
    private LayoutInflater inflater;
    private List<CustomBackgroundBean.DataBean.ColorBean> colors;


    /**
     * 注释:构造器
     */
    public ColorAdapter(Context context, List<CustomBackgroundBean.DataBean.ColorBean> colors) {
        this.context = context;
        // The inflater exists only when a non-null context is given, and createColorHolder depends
        // on it.
        if (this.context != null) {
            inflater = LayoutInflater.from(this.context);
        }
        this.colors = colors;
    }

    /**
     * Redraws every row, which re-reads each bean's focus flag.
     */
    public void refresh(int index) {
        notifyDataSetChanged();
    }


    /**
     * 注释:清除数据
     */
    public void clearColors() {
        // Clears the caller's list in place, because the adapter holds the same reference.
        colors.clear();
        notifyDataSetChanged();
    }


    private int[] colorValues;

    /**
     * Writes value into the caller's array at index and keeps that array. An index outside the
     * array throws ArrayIndexOutOfBoundsException before any redraw.
     */
    public void setColorValue(int[] colors, int index, int value) {
        colorValues = colors;
        colors[index] = value;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindColorHolder((ColorViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createColorHolder(parent, viewType);
    }

    /**
     * 注释:刷新数据
     *
     * @param colors
     */
    public void setColors(List<CustomBackgroundBean.DataBean.ColorBean> colors) {
        this.colors = colors;
        notifyDataSetChanged();
    }

    /**
     * 加载布局文件
     */
    public ColorViewHolder createColorHolder(ViewGroup parent, int viewType) {
        // Views are looked up once here and stored on the holder, so binding only sets content.
        View view = inflater.inflate(R.layout.custom_bg_color_item, parent, false);
        ColorViewHolder holder = new ColorViewHolder(view);
        holder.layout = (LinearLayout) view.findViewById(R.id.custom_bg_color_item_ll);
        holder.imageView = (ImageView) view.findViewById(R.id.custom_bg_color_item_iv);
        holder.titleView = (TextView) view.findViewById(R.id.custom_bg_color_item_tv);
        return holder;
    }

    private OnColorClickListener listener;

    /**
     * 注释:绑定数据
     *
     * @param holder
     * @param position
     */
    public void bindColorHolder(ColorViewHolder holder, int position) {
        //设置item每个颜色的图片
        Glide.with(context)
                .load(colors.get(position).getPicture())
                .placeholder(R.drawable.default_square_four)
                .into(holder.imageView);

        //设置聚焦
        if (colors.get(position).isFocusOn()) {
            holder.layout.setBackgroundResource(R.drawable.custom_bg_color_item_bg_pre);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.master_color));
        } else {
            holder.layout.setBackgroundResource(R.drawable.custom_bg_color_item_bg);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.gray_text_color));
        }

        //设置颜色text
        holder.titleView.setText(colors.get(position).getTitle());

        //点击传递值
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onColorClick(position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can sit empty before setColors.
        return colors == null ? 0 : colors.size();
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        LinearLayout layout;
        ImageView imageView;

        public ColorViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void setOnColorClickListener(OnColorClickListener listener) {
        this.listener = listener;
    }

    //回调
    public interface OnColorClickListener {
        void onColorClick(int position);
    }
}
