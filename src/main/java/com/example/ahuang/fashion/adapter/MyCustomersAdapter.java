/*
 * Binds customer rows in a RecyclerView, each with avatar, name, points text, order count and a
 * nested ListView of orders. Each row's order list depends on its bean's isShow flag: collapsed
 * rows show only the single orderInfor entry, expanded rows show the loaded order list. The more
 * button and the footer text never change that flag here; they post messages with what=2 or what=4
 * and arg1=position to the Handler from setHandler. After each bind, adjustListViewHeight resizes
 * the nested list to fit all of its rows.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.MyCustomersBean;
import com.example.ahuang.fashion.view.CircleCropTransformation;

import java.util.ArrayList;
import java.util.List;

public class MyCustomersAdapter extends RecyclerView.Adapter<MyCustomersAdapter.CustomerViewHolder> {

    private Context context;
    /**
     * Null until setHandler is called; the more button and footer text send to it directly.
     */
    private Handler handler;

    /**
     * Null until setCustomers, during which time getItemCount reports zero rows.
     */
    private List<MyCustomersBean.DataBean> customers;


    public MyCustomersAdapter(Context context) {
        this.context = context;
    }

    public void setHandler(Handler h) {
        this.handler = h;
    }

    public void setCustomers(List<MyCustomersBean.DataBean> customers) {
        this.customers = customers;
        notifyDataSetChanged();
    }


    @Override
    public CustomerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null parent drops the root layout params from the item layout, leaving RecyclerView to
        // supply defaults.
        View view = View.inflate(context, R.layout.item_my_customers, null);
        CustomerViewHolder holder = new CustomerViewHolder(view);
        holder.headImage = (ImageView) view.findViewById(R.id.my_customers_item_head_iv);
        holder.nameText = (TextView) view.findViewById(R.id.my_customers_item_name_tv);
        holder.fashionMoneyText = (TextView) view.findViewById(R.id.my_customers_item_fashion_money_tv);
        holder.orderCountText = (TextView) view.findViewById(R.id.my_customers_item_order_count_tv);
        holder.orderListView = (ListView) view.findViewById(R.id.my_customers_item_order_lv);
        holder.moreButton = (Button) view.findViewById(R.id.my_customers_item_more_btn);
        // Each holder owns one order adapter and one footer, created once and reused across every
        // bind of that holder.
        holder.orderAdapter = new MyCustomersOrderAdapter(context);
        holder.footerView = View.inflate(context, R.layout.footer_my_customers_order, null);
        holder.footerLayout = (FrameLayout) holder.footerView.findViewById(R.id.my_customers_order_footer_fl);
        holder.footerText = (TextView) holder.footerView.findViewById(R.id.my_customers_order_footer_tv);
        return holder;
    }

    @Override
    public void onBindViewHolder(final CustomerViewHolder holder, final int position) {

        if (!TextUtils.isEmpty(customers.get(position).getAvatar())) {
            com.bumptech.glide.Glide.with(context).load(customers.get(position).getAvatar())
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransformation(context)})
                    .into(holder.headImage);
        } else {
            com.bumptech.glide.Glide.clear(holder.headImage);
            holder.headImage.setImageDrawable(null);
        }
        if (!TextUtils.isEmpty(customers.get(position).getMemberName())) {
            holder.nameText.setText(customers.get(position).getMemberName());
        } else {
            holder.nameText.setText("");
        }
        if (!TextUtils.isEmpty(customers.get(position).getTotalIntegral())) {
            // The points value is text and is shown behind the "时尚币: " label.
            holder.fashionMoneyText.setText("时尚币: " + customers.get(position).getTotalIntegral() );
        } else {
            holder.fashionMoneyText.setText("");
        }
        holder.orderCountText.setText("" + customers.get(position).getOrdersQuantity());
        // The footer tap sends what=4 with the position captured at this bind.
        holder.footerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Message message = new Message();
                message.what = 4;
                message.arg1 = position;
                handler.sendMessage(message);

            }
        });


        // collapsed: only the first order is shown; expanded: the full loaded list
        if (!customers.get(position).isShow()) {
            holder.footerLayout.setVisibility(View.GONE);
            List<MyCustomersBean.DataBean.OrderInforBean> orders = new ArrayList<>();
            orders.add(customers.get(position).getOrderInfor());
            holder.orderAdapter.setOrders(orders);
            holder.moreButton.setText("查看更多 ▼");
        } else {
            if (customers.get(position).isHasMore()) {
                holder.footerLayout.setVisibility(View.VISIBLE);
            } else {
                holder.footerLayout.setVisibility(View.GONE);
            }

            // If an expanded row has no loaded orders yet, it falls back to the single orderInfor
            // entry. For example, an empty list with isShow true still shows one order, and the
            // footer shows only if isHasMore is true.
            if (customers.get(position).getOrderInforBeanList().size() == 0) {
                List<MyCustomersBean.DataBean.OrderInforBean> orders = new ArrayList<>();
                orders.add(customers.get(position).getOrderInfor());
                holder.orderAdapter.setOrders(orders);
            } else {
                holder.orderAdapter.setOrders(customers.get(position).getOrderInforBeanList());
            }

            holder.moreButton.setText("收起 ▲");
        }
        // The footer is added once per ListView and before the adapter is set, which ListView
        // requires before API 19. Later binds only swap the orders inside the same adapter.
        if (holder.orderListView.getFooterViewsCount() == 0) {
            holder.orderListView.addFooterView(holder.footerView);
        }
        if (holder.orderListView.getAdapter() == null) {
            holder.orderListView.setAdapter(holder.orderAdapter);
        }
        // The height is recomputed on every bind because the number of orders shown changes
        // between collapsed and expanded.
        adjustListViewHeight(holder.orderListView);

        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message message = new Message();
                // The more button sends what=2 with this row's position and leaves expanding or
                // collapsing to the Handler's owner.
                message.what = 2;
                message.arg1 = position;
                handler.sendMessage(message);
            }
        });
    }

    @Override
    public int getItemCount() {
        return customers == null ? 0 : customers.size();
    }


    // sizes the list view to the total height of its items so it can sit inside a scrolling parent
    public static int adjustListViewHeight(ListView listView) {
        // Each row is built fresh through getView(i, null, listView) and measured with unspecified
        // width and height. Dividers are then added between rows. For example, 3 rows of 100px
        // with a 2px divider give 300 + 2*2 = 304. Once a footer is added, getAdapter returns the
        // wrapping adapter, so the footer is counted as a row.
        int totalHeight = 0;
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return 0;
        }

        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
        return params.height;
    }

    /**
     * Holds the row's views along with its own order adapter and footer, so nested state lives
     * with the recycled view rather than the adapter.
     */
    static class CustomerViewHolder extends RecyclerView.ViewHolder {

        ImageView headImage;
        TextView nameText;
        TextView fashionMoneyText;
        TextView orderCountText;
        ListView orderListView;
        Button moreButton;
        MyCustomersOrderAdapter orderAdapter;
        View footerView;
        FrameLayout footerLayout;
        TextView footerText;

        public CustomerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
