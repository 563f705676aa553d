/*
 * Feeds a list view with expired coupons from MyRedPacketBean. The list given to the constructor
 * is kept by reference: addCoupons and clearCoupons change it in place, setCoupons swaps in
 * another list, and each then asks the view to redraw. getView reuses row views through a holder
 * kept in the row's tag, and fills in the price, the validity dates or the memo, and the usage
 * rule.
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

public class ExpiredCouponAdapter extends BaseAdapter {

    /**
     * Same object the caller passed in, so appends and clears here also change the caller's list.
     * It must be non-null before getCount runs.
     */
    private List<MyRedPacketBean.DataBean.ExpireCouponBean> coupons;
    private Context context;
    private LayoutInflater inflater;

    public ExpiredCouponAdapter(Context context, List<MyRedPacketBean.DataBean.ExpireCouponBean> items) {
        this.context = context;
        coupons = items;
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    public void addCoupons(List<MyRedPacketBean.DataBean.ExpireCouponBean> items) {
        coupons.addAll(items);
        notifyDataSetChanged();
    }

    public void setCoupons(List<MyRedPacketBean.DataBean.ExpireCouponBean> items) {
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
        ExpiredCouponViewHolder holder;
        // Inflation and the four findViewById lookups happen only for a new row. A recycled row
        // gets its holder back from the tag.
        if (convertView == null) {
            holder = new ExpiredCouponViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_red_out_data_layout, null);

            holder.priceView = (TextView) convertView.findViewById(R.id.no_use_price);
            holder.startTimeView = (TextView) convertView.findViewById(R.id.no_use_start_time);
            holder.endTimeView = (TextView) convertView.findViewById(R.id.no_use_end_time);
            holder.descView = (TextView) convertView.findViewById(R.id.no_use_desc);

            convertView.setTag(holder);
        } else {
            holder = (ExpiredCouponViewHolder) convertView.getTag();
        }

        MyRedPacketBean.DataBean.ExpireCouponBean bean = coupons.get(position);

        //优惠价格
        int price = bean.getPrice();
        // price + "" turns the int into its decimal text, e.g. 30 becomes "30", which priceView
        // then shows.
        if (!TextUtils.isEmpty(price + "")) {
            holder.priceView.setText(price + "");
        }

        String beginDate = bean.getBeginDate();
        String endDate = bean.getEndDate();
        // A null or empty begin or end date puts the row in memo mode, where only startTimeView is
        // used and it shows the memo. The else branch must set endTimeView VISIBLE again, because
        // a recycled row may still be hidden from an earlier coupon.
        if (TextUtils.isEmpty(beginDate) || TextUtils.isEmpty(endDate)) {
            //开始日期和结束日期为空、隐藏时间布局、显示备注
            holder.endTimeView.setVisibility(View.GONE);
            holder.startTimeView.setText(bean.getMemo());
        } else {
            holder.endTimeView.setVisibility(View.VISIBLE);
            // With dates A and B the two views read "A 到" and " B", so side by side they form one
            // range.
            holder.startTimeView.setText(beginDate + " 到");
            holder.endTimeView.setText(" " + endDate);
        }

        //优惠券使用规则
        holder.descView.setText(bean.getUseRule());

        return convertView;
    }

    class ExpiredCouponViewHolder {
        TextView priceView;
        TextView startTimeView;  //开始时间
        TextView endTimeView; //结束时间
        TextView descView;
    }

}
