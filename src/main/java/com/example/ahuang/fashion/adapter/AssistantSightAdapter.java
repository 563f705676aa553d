/*
 * Shows selectable pictures in a RecyclerView, one ImageView per row, choosing each row's checked
 * or unchecked image by the int in checkedStates at the same index. The caller owns that array: it
 * changes entries and then calls refresh or setData to redraw, and the array must be at least as
 * long as the list or bindItem throws. A tap on a picture goes to the OnItemClickListener with the
 * row's current position.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.AssistantSightBean;
import com.example.ahuang.fashion.view.RoundCornerTransformation;

import java.util.List;

public class AssistantSightAdapter extends RecyclerView.Adapter<AssistantSightAdapter.SightViewHolder> {
    private Context context;
    private List<AssistantSightBean.DataBean> data;
    private LayoutInflater inflater;
    private OnItemClickListener listener;
    /**
     * A 0 entry selects the unchecked image and any other value the checked one; this adapter only
     * reads the array and never writes to it.
     */
    private int[] checkedStates;
    private int[] selections;
    int pendingPosition;

    public AssistantSightAdapter(Context context, List<AssistantSightBean.DataBean> data, int[] checkedStates) {
        this.context = context;
        this.data = data;
        this.checkedStates = checkedStates;

        if (this.context != null) {
            // Stays null when context is null, and createItemHolder would then fail, so rows can
            // only be created with a non-null context.
            this.inflater = LayoutInflater.from(this.context);
        }
    }

    /**
     * Redraws every row, so any edits the caller made to checkedStates show up.
     */
    public void refresh(int position) {
        notifyDataSetChanged();
    }

    public void clearData() {
        this.data.clear();
        notifyDataSetChanged();
    }

    /**
     * Writes into the caller's own array at lastPosition, so that index must be valid for it.
     */
    public void setSelection(int[] mSelections, int lastPosition, int currentPosition) {
        this.selections = mSelections;
        selections[lastPosition] = currentPosition;
        notifyDataSetChanged();
    }

    public void setData(List<AssistantSightBean.DataBean> data, int[] checkedStates) {
        this.data = data;
        this.checkedStates = checkedStates;
        notifyDataSetChanged();
    }

    @Override
    public SightViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(SightViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class SightViewHolder extends RecyclerView.ViewHolder {
        ImageView selectImage;

        public SightViewHolder(View itemView) {
            super(itemView);
        }
    }

    public SightViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_assistant_recycle_layout, parent, false);
        SightViewHolder holder = new SightViewHolder(itemView);

        holder.selectImage = (ImageView) itemView.findViewById(R.id.assistant_select);

        return holder;
    }

    public void bindItem(final SightViewHolder holder, final int position) {
        String image_url;
        // For example, checkedStates {0, 1} shows row 0 unchecked and row 1 checked.
        if (checkedStates[position] == 0) {
            image_url = data.get(position).getUncheckedImage();
        } else {
            image_url = data.get(position).getCheckedImage();
        }

        Glide.with(context).load(image_url).placeholder(R.drawable.default_square_four).transform(new RoundCornerTransformation(context, 8)).into(holder.selectImage);

        // Only rows bound after setOnItemClickListener get a click handler; earlier rows get one
        // on their next bind.
        if (listener != null) {
            holder.selectImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read at tap time, so the index follows the row's
                    // current place rather than the position given at bind.
                    listener.onItemClick(holder.selectImage, holder.getLayoutPosition());
                }
            });
        }
    }
}
