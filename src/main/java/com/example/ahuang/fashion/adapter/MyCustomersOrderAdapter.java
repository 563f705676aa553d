/*
 * Lists a customer's orders in a ListView, one row per order showing its creation date, money
 * amount and integral value. Rows alternate between two background colours. The whole list is
 * replaced through setOrders, which also triggers a redraw. Until then the adapter reports no
 * rows.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.MyCustomersBean;

import java.util.List;

public class MyCustomersOrderAdapter extends BaseAdapter {

    private Context context;
    private List<MyCustomersBean.DataBean.OrderInforBean> orders;

    public MyCustomersOrderAdapter(Context context) {

        this.context = context;

    }

    /**
     * Keeps the caller's list reference as given, then notifies the view so rows are rebuilt from
     * it.
     */
    public void setOrders(List<MyCustomersBean.DataBean.OrderInforBean> orders) {
        this.orders = orders;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so nothing is drawn before setOrders is first called.
        return orders == null ? 0 : orders.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        OrderViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_my_customers_order, null);
            holder = new OrderViewHolder();
            holder.orderLayout = (LinearLayout) convertView.findViewById(R.id.my_customers_order_item_ll);
            holder.dateText = (TextView) convertView.findViewById(R.id.my_customers_order_item_date_tv);
            holder.priceText = (TextView) convertView.findViewById(R.id.my_customers_order_item_price_tv);
            holder.fashionPriceText = (TextView) convertView.findViewById(R.id.my_customers_order_item_fashion_price_tv);
            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }

        holder.dateText.setText(orders.get(position).getCreate_date());
        // Money and integral are put into labelled strings. For example, money 25 shows as "25元"
        // and integral 10 as "时尚币: 10".
        holder.priceText.setText(orders.get(position).getMoney() + "元");
        holder.fashionPriceText.setText("时尚币: " + orders.get(position).getIntegral());

        // Even positions get white and odd positions gray, so rows 0, 2 and 4 are white while 1
        // and 3 are gray. Both branches set a colour, so a recycled row never keeps the previous
        // row's shade.
        if (position % 2 == 0) {
            holder.orderLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            holder.orderLayout.setBackgroundColor(context.getResources().getColor(R.color.background_gray_color));
        }

        return convertView;
    }

    static class OrderViewHolder {
        LinearLayout orderLayout;
        TextView dateText; // 日期
        TextView priceText; // 价格
        TextView fashionPriceText; // 时尚币价格
    }

}
