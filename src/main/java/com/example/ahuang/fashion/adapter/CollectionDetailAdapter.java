/*
 * Shows the outfits of a collection in a RecyclerView. Each row has a name, a new-product or
 * special-price badge, a thumbs-up mark, the poster's name and avatar, and a picture. The list
 * comes from setCollocations and may be null, in which case no rows are shown. Deleting takes two
 * steps. The row's delete button only sends a Message to the Handler given through setHandler,
 * with what set to 0 and arg1 set to the outfit id. removeCollocation drops the entry with a given
 * id; the row itself never changes the list.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.CollectionDetailBean;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.view.CircleCropTransformation;

import java.util.List;

public class CollectionDetailAdapter extends RecyclerView.Adapter<CollectionDetailAdapter.CollectionDetailViewHolder> {
    private Context context;
    private List<CollectionDetailBean.DataBean.CollocationListBean> collocations;
    /**
     * Receives delete requests from rows, so it must be set before any delete button is tapped.
     */
    private Handler handler;

    @Override
    public void onBindViewHolder(CollectionDetailViewHolder holder, int position) {
        bindCollocation(holder, position);
    }

    @Override
    public CollectionDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCollocationViewHolder(parent, viewType);
    }

    public CollectionDetailAdapter(Context context) {
        this.context = context;
    }

    public void setCollocations(List<CollectionDetailBean.DataBean.CollocationListBean> collocations) {
        this.collocations = collocations;
        notifyDataSetChanged();
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Scans in order for the first entry with this id. For example, ids [4, 9, 9] and id 9 remove
     * only the entry at index 1. An id that is absent leaves the list and the view untouched. A
     * list must have been set first.
     */
    public void removeCollocation(int id) {
        int index = -1;
        for (int i = 0; i < collocations.size(); i++) {
            if (id == collocations.get(i).getId()) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            // Removes by int index, not by object. notifyDataSetChanged then rebinds every row, so
            // the positions captured by the delete listeners match the shortened list again.
            collocations.remove(index);
            notifyDataSetChanged();
        }
    }

    public CollectionDetailViewHolder createCollocationViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the item root's layout params are not applied and the
        // RecyclerView supplies default ones.
        View view = View.inflate(context, R.layout.manage_collection_cotent_item, null);
        CollectionDetailViewHolder viewHolder = new CollectionDetailViewHolder(view);
        viewHolder.nameView = (TextView) view.findViewById(R.id.single_name);
        viewHolder.flavorView = (ImageView) view.findViewById(R.id.single_flavor);
        viewHolder.typeView = (ImageView) view.findViewById(R.id.product_type);
        viewHolder.clickLayout = (LinearLayout) view.findViewById(R.id.ll_click);
        viewHolder.memberNameView = (TextView) view.findViewById(R.id.manage_name_tv);
        viewHolder.memberHeadView = (ImageView) view.findViewById(R.id.manage_head_iv);
        viewHolder.pictureView = (ImageView) view.findViewById(R.id.manage_pic_iv);
        viewHolder.deleteView = (TextView) view.findViewById(R.id.manage_delete_tv);
        return viewHolder;
    }

    public void bindCollocation(CollectionDetailViewHolder viewHolder, final int position) {
        String name = collocations.get(position).getName();
        // A null or empty name clears the text, so a recycled row never keeps the previous
        // outfit's name.
        if (!TextUtils.isEmpty(name)) {
            viewHolder.nameView.setText(name);
        } else {
            viewHolder.nameView.setText("");
        }
        boolean isNewProduct = collocations.get(position).isIsNewProduct();
        boolean isSpecialPrice = collocations.get(position).isIsSpecialPrice();
        // New product wins over special price. Both flags true shows the new-product badge, only
        // special price shows its own badge, and neither flag hides the badge.
        if (isNewProduct) {
            viewHolder.typeView.setVisibility(View.VISIBLE);
            viewHolder.typeView.setBackgroundResource(R.drawable.price_xinpin);
        } else if (!isNewProduct && isSpecialPrice) {
            viewHolder.typeView.setVisibility(View.VISIBLE);
            viewHolder.typeView.setBackgroundResource(R.drawable.price_tejia);
        } else {
            viewHolder.typeView.setVisibility(View.GONE);
        }
        // Reads the stored is_btn_show flag on every bind, defaulting to false. When the flag is
        // false the thumbs-up mark is hidden whatever the outfit's own thumbs-up state.
        PrefsManager pref = new PrefsManager();
        if (pref.getBoolean("is_btn_show", false)) {
            viewHolder.flavorView.setVisibility(View.VISIBLE);
            if (collocations.get(position).isIsThumbsup()) {
                viewHolder.flavorView.setImageResource(R.drawable.dianzan_red);
            } else {
                viewHolder.flavorView.setImageResource(R.drawable.dianzan_gray);
            }
        } else {
            viewHolder.flavorView.setVisibility(View.GONE);
        }
        // getMemberPO is used without a null check, so every outfit needs one. The poster's name
        // is set only when it is non-empty.
        if (!TextUtils.isEmpty(collocations.get(position).getMemberPO().getName())) {
            viewHolder.memberNameView.setText(collocations.get(position).getMemberPO().getName());
        }
        if (!TextUtils.isEmpty(collocations.get(position).getMemberPO().getMemberHead())) {
            com.bumptech.glide.Glide.with(context).load(collocations.get(position).getMemberPO().getMemberHead())
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransformation(context)}).into(viewHolder.memberHeadView);
        }
        if (!TextUtils.isEmpty(collocations.get(position).getPicture())) {
            com.bumptech.glide.Glide.with(context).load(collocations.get(position).getPicture()).placeholder(R.drawable.default_square_four).into(viewHolder.pictureView);
        } else {
            // Clearing first cancels any Glide load still pending for this recycled view, so a
            // late image cannot replace the placeholder.
            com.bumptech.glide.Glide.clear(viewHolder.pictureView);
            viewHolder.pictureView.setImageResource(R.drawable.default_square_four);
        }
        // The listener captures the bind-time position and reads the id only when tapped. Rows
        // rebind after each notifyDataSetChanged, so that position matches the list once it is
        // redrawn.
        viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // what is 0 and arg1 carries the outfit id, the same id that removeCollocation
                // matches on.
                Message msg = new Message();
                msg.what = 0;
                msg.arg1 = collocations.get(position).getId();
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reports zero rows until setCollocations supplies a non-null list.
        return collocations == null ? 0 : collocations.size();
    }

    static class CollectionDetailViewHolder extends RecyclerView.ViewHolder {
        public CollectionDetailViewHolder(View itemView) {
            super(itemView);
        }

        ImageView memberHeadView;
        TextView memberNameView;
        ImageView pictureView;
        TextView deleteView;
        TextView nameView;
        ImageView flavorView;
        ImageView typeView;
        LinearLayout clickLayout;
    }
}
