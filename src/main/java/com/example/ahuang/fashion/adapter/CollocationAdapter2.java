/*
 * Lists related collocations with picture, title, author avatar and name, plus add and thumbs-up
 * buttons shown behind a prefs flag. Taps on the buttons become messages to the handler set by the
 * owning screen, and updateThumbsup writes a new thumbs-up state into the matching item. Taps on
 * the author open PersonalActivity, and taps elsewhere on the row open LooksDetailsActivity. The
 * list is the adapter's own copy: setItems replaces it and addItems extends it.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.LooksDetailsActivity;
import com.example.ahuang.fashion.activity.PersonalActivity;
import com.example.ahuang.fashion.bean.LooksDetailsBean;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.view.CircleCropTransformation;

import java.util.ArrayList;
import java.util.List;

/**
 * 搭配详情中的相关搭配列表。点赞发 what=95（obj 为搭配 id，arg1 为类型 2），
 * 加入合辑发 what=6（arg1 为搭配 id）
 */
public class CollocationAdapter2 extends RecyclerView.Adapter<CollocationAdapter2.ItemHolder> {
    private Context context;
    private List<LooksDetailsBean.DataBean.CollocationsBean> collocations;
    /**
     * Receives the button messages; it must be set before a button is tapped, because the
     * listeners send to it directly.
     */
    private Handler handler;

    public CollocationAdapter2(Context context, List<LooksDetailsBean.DataBean.CollocationsBean> collocations) {
        this.context = context;
        // The caller's list is copied, so later changes to it do not reach the adapter.
        this.collocations = new ArrayList<>(collocations);
    }

    public void setItems(List<LooksDetailsBean.DataBean.CollocationsBean> collocations) {
        // Unlike addItems, this swaps the list without notifying, so the rows change only at the
        // next notifyDataSetChanged or rebind.
        this.collocations = new ArrayList<>(collocations);
    }

    public void addItems(List<LooksDetailsBean.DataBean.CollocationsBean> collocations) {
        this.collocations.addAll(collocations);
        notifyDataSetChanged();
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Ids are compared as text; only the first match is updated.
     */
    public void updateThumbsup(String id, boolean isThumbsup, int thumbsupCount) {
        for (int i = 0; i < collocations.size(); i++) {
            // The id is compared as text: an item with id 42 matches the argument "42", while
            // "042" matches nothing.
            if (String.valueOf(collocations.get(i).getId()).equals(id)) {
                collocations.get(i).setIsThumbsup(isThumbsup);
                collocations.get(i).setThumbsupCount(thumbsupCount);
                // Only the matched item changes, but the whole list is refreshed.
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_collection_detail_recycler_layout, parent, false);
        return new ItemHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        // Captured by the listeners below, which are replaced at every bind, so a reused holder
        // always acts on the item last bound to it.
        final LooksDetailsBean.DataBean.CollocationsBean collocation = collocations.get(position);
        Glide.with(context).load(collocation.getPicture()).placeholder(R.drawable.default_square_four).into(holder.pictureImage);
        holder.nameText.setText(collocation.getName());
        // Both images show the same square placeholder while loading.
        Glide.with(context).load(collocation.getAvatar()).placeholder(R.drawable.default_square_four)
                .transform(new CircleCropTransformation(context)).into(holder.avatarImage);
        holder.authorNameText.setText(collocation.getAutherName());

        // The add and thumbs-up buttons show only while the "is_btn_show" flag is set.
        if (new PrefsManager().getBoolean("is_btn_show", false)) {
            // The flag is read on each bind, so a change to it reaches a row only when that row is
            // rebound.
            holder.plusImage.setVisibility(View.VISIBLE);
            holder.thumbsUpImage.setVisibility(View.VISIBLE);
            // The background follows isIsThumbsup: true gives dianzan_red and false gives
            // dianzan_gray.
            holder.thumbsUpImage.setBackgroundResource(collocation.isIsThumbsup() ? R.drawable.dianzan_red : R.drawable.dianzan_gray);
        } else {
            holder.plusImage.setVisibility(View.GONE);
            holder.thumbsUpImage.setVisibility(View.GONE);
        }

        holder.thumbsUpImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message msg = new Message();
                msg.what = 95;
                // For what 95 the id goes in obj as a boxed Integer, but for what 6 it goes in
                // arg1, so the receiver reads a different field for each code.
                msg.obj = collocation.getId();
                // arg1 2 is the type value sent with every thumbs-up from this list.
                msg.arg1 = 2;
                handler.sendMessage(msg);
            }
        });
        holder.plusImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message msg = new Message();
                msg.what = 6;
                msg.arg1 = collocation.getId();
                handler.sendMessage(msg);
            }
        });
        holder.userLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PersonalActivity.class);
                // Both activities receive ids as String extras, so the ids are turned into text
                // here.
                intent.putExtra("id", "" + collocation.getMemberId());
                intent.putExtra("user_name", collocation.getAutherName());
                context.startActivity(intent);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, LooksDetailsActivity.class);
                intent.putExtra("looks_id", "" + collocation.getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return collocations.size();
    }

    /**
     * Looks up the row's views once per holder, so each bind reuses them.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        ImageView pictureImage;
        TextView nameText;
        ImageView avatarImage;
        TextView authorNameText;
        ImageView plusImage;
        ImageView thumbsUpImage;
        View userLayout;

        public ItemHolder(View v) {
            super(v);
            pictureImage = (ImageView) v.findViewById(R.id.assort_picture);
            nameText = (TextView) v.findViewById(R.id.assort_name);
            avatarImage = (ImageView) v.findViewById(R.id.img_avater);
            authorNameText = (TextView) v.findViewById(R.id.avater_name);
            plusImage = (ImageView) v.findViewById(R.id.img_plus);
            thumbsUpImage = (ImageView) v.findViewById(R.id.img_flavor);
            userLayout = v.findViewById(R.id.ll_user);
        }
    }
}
