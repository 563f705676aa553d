/*
 * Feeds a list view with not-yet-used coupons from MyRedPacketBean. The constructor's list is held
 * by reference: addCoupons appends to it and clearCoupons empties it in place, while setCoupons
 * replaces it. Each of these then requests a redraw. getView recycles rows through a tag-held
 * holder and writes the price, either the date range or the memo, and the usage rule.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.MyRedPacketBean;

import java.util.List;

public class NotUsedCouponAdapter extends BaseAdapter {

    /**
     * The caller's own list object, so addCoupons and clearCoupons alter it for the caller too.
     * getCount needs it to be non-null.
     */
    private List<MyRedPacketBean.DataBean.NotUsedCouponBean> coupons;
    private Context context;
    private LayoutInflater inflater;

    public NotUsedCouponAdapter(Context context, List<MyRedPacketBean.DataBean.NotUsedCouponBean> items) {
        this.context = context;
        coupons = items;
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    public void addCoupons(List<MyRedPacketBean.DataBean.NotUsedCouponBean> items) {
        coupons.addAll(items);
        notifyDataSetChanged();
    }

    public void setCoupons(List<MyRedPacketBean.DataBean.NotUsedCouponBean> items) {
        coupons = items;
        notifyDataSetChanged();
    }

    public void clearCoupons() {
        coupons.clear();
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NotUsedCouponViewHolder holder;
        // Only a new row is inflated and searched for its four TextViews. Recycled rows take the
        // cached holder from their tag.
        if (convertView == null) {
            holder = new NotUsedCouponViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_red_no_use_layout, null);

            holder.priceView = (TextView) convertView.findViewById(R.id.no_use_price);
            holder.startTimeView = (TextView) convertView.findViewById(R.id.no_use_start_time);
            holder.endTimeView = (TextView) convertView.findViewById(R.id.no_use_end_time);
            holder.descView = (TextView) convertView.findViewById(R.id.no_use_desc);

            convertView.setTag(holder);
        } else {
            holder = (NotUsedCouponViewHolder) convertView.getTag();
        }

        MyRedPacketBean.DataBean.NotUsedCouponBean bean = coupons.get(position);

        //优惠价格
        int price = bean.getPrice();
        // Concatenating with "" gives the int's text form, e.g. 100 becomes "100" on priceView.
        if (!TextUtils.isEmpty(price + "")) {
            holder.priceView.setText(price + "");
        }

        String beginDate = bean.getBeginDate();
        String endDate = bean.getEndDate();
        // If either date is null or empty, endTimeView is hidden and startTimeView carries the
        // memo instead. The VISIBLE in the else branch undoes that hiding on a recycled row.
        if (TextUtils.isEmpty(beginDate) || TextUtils.isEmpty(endDate)) {
            //开始日期和结束日期为空、隐藏时间布局、显示备注
            holder.endTimeView.setVisibility(View.GONE);
            holder.startTimeView.setText(bean.getMemo());
        } else {
            holder.endTimeView.setVisibility(View.VISIBLE);
            // Dates A and B are split across two views as "A 到" and " B", reading together as one
            // range.
            holder.startTimeView.setText(beginDate + " 到");
            holder.endTimeView.setText(" " + endDate);
        }

        //优惠券使用规则
        holder.descView.setText(bean.getUseRule());

        return convertView;
    }

    class NotUsedCouponViewHolder {
        TextView priceView;
        TextView startTimeView;  //开始时间
        TextView endTimeView; //结束时间
        TextView descView;
    }

}
