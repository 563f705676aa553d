/*
 * Lists theme collections by name in a RecyclerView; tapping a row sends that theme's id to the
 * handler in a message with what=1. Data arrives through setItems, which keeps the caller's list
 * itself, and through addItems, which appends into whatever list is held. Each call is followed by
 * a full redraw.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.JoinCollectionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 可加入的主题合辑列表，点一行发 what=1（arg1 为主题 id）
 */
public class JoinCollectionAdapter extends RecyclerView.Adapter<JoinCollectionAdapter.ThemeViewHolder> {
    private Context context;
    /**
     * This is set through setHandler, but rows can be tapped before it is set, and the click sends
     * through it with no null check.
     */
    private Handler handler;
    /**
     * Starts empty, so addItems works before any setItems.
     */
    private List<JoinCollectionBean.DataBean.ThemeItemListBean> items = new ArrayList<>();

    public JoinCollectionAdapter(Context context) {
        this.context = context;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setItems(List<JoinCollectionBean.DataBean.ThemeItemListBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void addItems(List<JoinCollectionBean.DataBean.ThemeItemListBean> items) {
        // After setItems this also grows the caller's list, since it is the same object.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_collection, parent, false);
        return new ThemeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ThemeViewHolder holder, int position) {
        // The bean is final so the click listener can read it. The listener is replaced on each
        // bind, so a recycled row sends the id it now shows.
        final JoinCollectionBean.DataBean.ThemeItemListBean item = items.get(position);
        holder.nameText.setText(item.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = item.getId();
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ThemeViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.search_collections_item_tv);
        }
    }
}
