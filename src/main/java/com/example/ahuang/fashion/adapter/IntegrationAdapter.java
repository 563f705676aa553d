/*
 * Shows a points history in a RecyclerView, with one row per entry giving its memo, creation date
 * and point change. The adapter keeps its own copy of the list from the constructor or setItems
 * and binds rows from that copy by position.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.IntegrationBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分明细：说明、日期与积分变动
 */
public class IntegrationAdapter extends RecyclerView.Adapter<IntegrationAdapter.PointViewHolder> {
    private Context context;
    private List<IntegrationBean.DataBean> items;

    public IntegrationAdapter(Context context, List<IntegrationBean.DataBean> items) {
        this.context = context;
        // Because this is a copy, edits to the caller's list do not change what is shown.
        this.items = new ArrayList<>(items);
    }

    public void setItems(List<IntegrationBean.DataBean> items) {
        this.items = new ArrayList<>(items);
    }

    @Override
    public PointViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_integration, parent, false);
        return new PointViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PointViewHolder holder, int position) {
        IntegrationBean.DataBean item = items.get(position);
        holder.memoText.setText(item.getMemo());
        holder.dateText.setText(item.getCreateDate());
        // String.valueOf turns the number into text; for example, a point value of 50 shows as
        // "50".
        holder.pointText.setText(String.valueOf(item.getPoint()));
    }

    @Override
    public int getItemCount() {
        // Counts the copy, not the caller's list.
        return items.size();
    }

    public static class PointViewHolder extends RecyclerView.ViewHolder {
        TextView memoText;
        TextView dateText;
        TextView pointText;

        public PointViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder, not on each bind.
            memoText = (TextView) itemView.findViewById(R.id.integration_item_memo_tv);
            dateText = (TextView) itemView.findViewById(R.id.integration_item_date_tv);
            pointText = (TextView) itemView.findViewById(R.id.integration_item_point_tv);
        }
    }
}
