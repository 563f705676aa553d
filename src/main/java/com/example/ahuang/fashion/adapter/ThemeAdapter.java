/*
 * Lists the user's themes in a RecyclerView, each with a picture loaded by Glide, a title, a memo
 * and a status label. The label is shown only for themes not marked published. Data arrives
 * through setThemes, addThemes and insertThemes, each ending in a full notifyDataSetChanged.
 * Tapping a theme sends its id and title to the Handler, which setHandler must supply first.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.PublishLooksMyThemeBean;

import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {

    private Context context;
    private List<PublishLooksMyThemeBean.DataBean> themes;
    private Handler handler;

    public ThemeAdapter(Context context) {
        this.context = context;
    }

    public void setThemes(List<PublishLooksMyThemeBean.DataBean> themes) {
        this.themes = themes;
        notifyDataSetChanged();
    }

    /**
     * Appends to the list held by reference, so setThemes must first have supplied a non-null list
     * that supports addAll; the caller's list changes too.
     */
    public void addThemes(List<PublishLooksMyThemeBean.DataBean> themes) {
        this.themes.addAll(themes);
        notifyDataSetChanged();
    }

    /**
     * pos must lie between 0 and the current size or addAll throws. Inserting two themes at 0 into
     * a list of three puts them first, giving five.
     */
    public void insertThemes(int pos, List<PublishLooksMyThemeBean.DataBean> themes) {
        this.themes.addAll(pos, themes);
        notifyDataSetChanged();
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Views are looked up once per created holder, so binding only sets content.
        View itemView = View.inflate(context, R.layout.publish_looks_my_theme_item, null);
        ThemeViewHolder holder = new ThemeViewHolder(itemView);
        holder.picView = (ImageView) itemView.findViewById(R.id.join_collection_item_pic_iv);
        holder.titleView = (TextView) itemView.findViewById(R.id.join_collection_item_title_tv);
        holder.infoView = (TextView) itemView.findViewById(R.id.join_collection_item_info_tv);
        holder.statusView = (TextView) itemView.findViewById(R.id.join_collection_item_status_tv);
        return holder;
    }

    @Override
    public void onBindViewHolder(ThemeViewHolder holder, final int position) {
        Glide.with(context).load(themes.get(position).getImage()).placeholder(R.drawable.default_square_two).into(holder.picView);

        holder.titleView.setText(themes.get(position).getTitle());
        holder.infoView.setText(themes.get(position).getMemo());
        // An is_publish of 1 hides the status label and any other value shows it; both branches
        // are set so a recycled holder does not keep the old state.
        if (themes.get(position).getIs_publish() == 1) {
            holder.statusView.setVisibility(View.GONE);
        } else {
            holder.statusView.setVisibility(View.VISIBLE);
        }
        // Sends what 1 with the theme id in arg1 and the title in obj, read from the list at tap
        // time by the position bound here.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message message = new Message();
                message.what = 1;
                message.arg1 = themes.get(position).getId();
                message.obj = themes.get(position).getTitle();
                handler.sendMessage(message);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reports zero rows until setThemes has been called with a list.
        return themes == null ? 0 : themes.size();
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder {

        ImageView picView;
        TextView titleView;
        TextView infoView;
        TextView statusView;

        public ThemeViewHolder(View itemView) {
            super(itemView);
        }
    }
}
