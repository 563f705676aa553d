/*
 * Shows a collocation's themes as tappable text rows in a RecyclerView, built from a list of
 * ThemeItemListBean entries. Creation and binding live in the public createStyleViewHolder and
 * bindStyle, which the RecyclerView callbacks call directly. Tapping a theme opens
 * CollectionDetailActivity with the theme's id as a string extra. The list belongs to the caller:
 * addThemes and clearThemes change it in place and setThemes replaces it, and each then redraws
 * every row.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.CollectionDetailActivity;
import com.example.ahuang.fashion.bean.LooksDetailsBean;

import java.util.List;

public class StyleListAdapter extends RecyclerView.Adapter<StyleListAdapter.StyleViewHolder> {
    private Context context;
    /**
     * Built only when the constructor receives a non-null context, and createStyleViewHolder
     * relies on it.
     */
    private LayoutInflater inflater;
    List<LooksDetailsBean.DataBean.NowCollocationBean.ThemeItemListBean> themes;

    @Override
    public void onBindViewHolder(StyleViewHolder holder, int position) {
        bindStyle(holder, position);
    }

    @Override
    public StyleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createStyleViewHolder(parent, viewType);
    }

    public StyleListAdapter(Context context, List<LooksDetailsBean.DataBean.NowCollocationBean.ThemeItemListBean> themes) {
        this.context = context;
        if (this.context != null) {
            inflater = LayoutInflater.from(this.context);
        }
        this.themes = themes;
    }

    /**
     * Appends into the caller's list, so that list must be non-null and accept addAll.
     */
    public void addThemes(List<LooksDetailsBean.DataBean.NowCollocationBean.ThemeItemListBean> list) {
        this.themes.addAll(list);
        notifyDataSetChanged();
    }

    public void setThemes(List<LooksDetailsBean.DataBean.NowCollocationBean.ThemeItemListBean> themes) {
        this.themes = themes;
        notifyDataSetChanged();
    }

    public void clearThemes() {
        this.themes.clear();
        notifyDataSetChanged();
    }

    public StyleViewHolder createStyleViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_looks_style_layout, parent, false);
        StyleViewHolder viewHolder = new StyleViewHolder(view);
        viewHolder.styleView = (TextView) view.findViewById(R.id.style);
        return viewHolder;
    }

    public void bindStyle(StyleViewHolder viewHolder, final int position) {
        final String name = themes.get(position).getName();
        viewHolder.styleView.setText(name);
        // The listener is replaced on each bind and reads the list when tapped, so it sees the
        // theme at that position in the current list.
        viewHolder.styleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = themes.get(position).getId();
                Intent intent = new Intent(context, CollectionDetailActivity.class);
                // Only the id is passed, and as text, so id 12 becomes "12"; the theme name is not
                // sent.
                intent.putExtra("theme_id", "" + id);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list is read without a null check, so it must be non-null from construction onward.
        return themes.size();
    }

    public class StyleViewHolder extends RecyclerView.ViewHolder {
        public StyleViewHolder(View itemView) {
            super(itemView);
        }

        TextView styleView;
    }
}
