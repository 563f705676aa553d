/*
 * Shows color variants in a RecyclerView, each cell a Glide-loaded swatch image with the color's
 * name under it. The adapter keeps the caller's list by reference, so addColor and addColors grow
 * that same list and then rebind every row. onBindViewHolder gives the cell at position 0 its own
 * outline and forwards taps to an OnColorClickListener, which reaches only rows bound after it is
 * set. Cells are inflated through an inflater that exists only when the constructor got a non-null
 * context.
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

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.SingleDetailsBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerAdapter extends RecyclerView.Adapter<ColorPickerAdapter.ColorViewHolder> {

    private Context context;
    /**
     * Overwritten by the constructor's argument; a null argument makes getItemCount throw.
     */
    private List<SingleDetailsBean.DataBean.ColorGoodsBean> colors = new ArrayList<>();
    private OnColorClickListener colorClickListener;
    private LayoutInflater inflater;
    DisplayImageOptions displayOptions;

    public ColorPickerAdapter(Context context, List<SingleDetailsBean.DataBean.ColorGoodsBean> data) {
        this.context = context;
        if (this.context != null) {
            // Left null when context is null, and onCreateViewHolder then cannot inflate any cell.
            inflater = LayoutInflater.from(this.context);
        }
        this.colors = data;
    }

    public void addColor(SingleDetailsBean.DataBean.ColorGoodsBean color) {
        colors.add(color);
        notifyDataSetChanged();
    }

    public void addColors(List<SingleDetailsBean.DataBean.ColorGoodsBean> list) {
        colors.addAll(list);
        notifyDataSetChanged();
    }

    public SingleDetailsBean.DataBean.ColorGoodsBean getColor(int position) {
        return colors.get(position);
    }

    public void setOnColorClickListener(OnColorClickListener listener) {
        this.colorClickListener = listener;
    }

    public interface OnColorClickListener {
        void onColorClick(View view, int position);
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_single_detail_colors_reclye_ayout, parent, false);

        LinearLayout colorLayout;
        ImageView colorImage;
        TextView colorNameTextView;

        ColorViewHolder holder = new ColorViewHolder(view);
        colorLayout = (LinearLayout) view.findViewById(R.id.ll_single_color);
        colorImage = (ImageView) view.findViewById(R.id.img_cloth_color);
        colorNameTextView = (TextView) view.findViewById(R.id.tv_cloth_color);

        holder.colorLayout = colorLayout;
        holder.colorImage = colorImage;
        holder.colorNameView = colorNameTextView;

        return holder;
    }

    @Override
    public void onBindViewHolder(final ColorViewHolder holder, final int position) {
        // The outline depends only on adapter position, not on which color was tapped: with three
        // colors, cell 0 gets the master outline and cells 1 and 2 the grey one. Both branches set
        // a background, so a recycled cell drops its old outline.
        if (position == 0) {
            holder.colorLayout.setBackgroundResource(R.drawable.shape_rectangle_hollow_master);
        } else {
            holder.colorLayout.setBackgroundResource(R.drawable.shape_rectangle_hollow_grey_master);
        }
        String url = colors.get(position).getColorPicture();
        String colorName = colors.get(position).getColorName();

        // Glide shows the placeholder until the swatch loads.
        com.bumptech.glide.Glide.with(context).load(url).placeholder(R.drawable.default_square_four).into(holder.colorImage);
        holder.colorNameView.setText(colorName);

        // Checked at bind time, so with no listener yet the layout keeps whatever click handler a
        // recycled view already had, or none.
        if (colorClickListener != null) {
            holder.colorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getLayoutPosition is read at tap time instead of the bound position, so
                    // after items shift without a rebind the listener still gets the cell's
                    // current index.
                    int realPosition = holder.getLayoutPosition();
                    colorClickListener.onColorClick(holder.colorLayout, realPosition);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    /**
     * Its three view fields start null and are filled by onCreateViewHolder right after
     * construction.
     */
    public class ColorViewHolder extends RecyclerView.ViewHolder {

        LinearLayout colorLayout;
        ImageView colorImage;
        TextView colorNameView;

        public ColorViewHolder(View itemView) {
            super(itemView);
        }
    }
}
