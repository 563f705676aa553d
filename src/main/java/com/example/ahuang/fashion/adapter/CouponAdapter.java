/*
 * Binds coupon beans to rows of a RecyclerView; each row shows the price, then either a
 * begin-to-end date range or the memo, then the use rule. The adapter keeps its own copy of the
 * list given to the constructor or setData, and onBindViewHolder reads that copy by position. View
 * lookups happen once per holder, in CouponViewHolder.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.CashCouponBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 不可使用的优惠券列表
 */
public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.CouponViewHolder> {
    protected Context context;
    protected List<CashCouponBean.DataBean> coupons;

    public CouponAdapter(Context context, List<CashCouponBean.DataBean> coupons) {
        this.context = context;
        // Because this is a copy, later changes to the caller's list never reach the rows.
        this.coupons = new ArrayList<>(coupons);
    }

    public void setData(List<CashCouponBean.DataBean> coupons) {
        this.coupons = new ArrayList<>(coupons);
    }

    @Override
    public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_red_out_data_layout, parent, false);
        return new CouponViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CouponViewHolder holder, int position) {
        CashCouponBean.DataBean bean = coupons.get(position);
        holder.priceView.setText(bean.getPrice() + "");
        // Without both dates the memo takes the place of the date range.
        if (TextUtils.isEmpty(bean.getBeginDate()) || TextUtils.isEmpty(bean.getEndDate())) {
            holder.endTimeView.setVisibility(View.GONE);
            holder.startTimeView.setText(bean.getMemo());
        } else {
            // A recycled holder may have hidden the end view for a memo row, so it is shown again
            // here.
            holder.endTimeView.setVisibility(View.VISIBLE);
            // The begin text ends with " 到" and the end text starts with a space, so the two views
            // read as "<begin> 到 <end>".
            holder.startTimeView.setText(bean.getBeginDate() + " 到");
            holder.endTimeView.setText(" " + bean.getEndDate());
        }
        holder.descView.setText(bean.getUseRule());
    }

    @Override
    public int getItemCount() {
        // Counts the adapter's copy, so an empty list gives no rows.
        return coupons.size();
    }

    public static class CouponViewHolder extends RecyclerView.ViewHolder {
        TextView priceView;
        TextView startTimeView;
        TextView endTimeView;
        TextView descView;

        public CouponViewHolder(View itemView) {
            super(itemView);
            priceView = (TextView) itemView.findViewById(R.id.no_use_price);
            startTimeView = (TextView) itemView.findViewById(R.id.no_use_start_time);
            endTimeView = (TextView) itemView.findViewById(R.id.no_use_end_time);
            descView = (TextView) itemView.findViewById(R.id.no_use_desc);
        }
    }
}
