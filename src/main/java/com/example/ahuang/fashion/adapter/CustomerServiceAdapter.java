/*
 * Binds a list of return records to rows showing the order number, return status, a horizontal
 * strip of item images, the item count and the total amount. It also shows an optional button that
 * reports a withdraw request to the registered OnCancelListener. The list is held by reference, so
 * addData and clear change the caller's list while setData swaps it, and each then refreshes the
 * view. getView reuses rows through OrderViewHolder, builds a new image-strip adapter on every
 * bind, then runs three checks in order that can only narrow when the button shows.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.ReturnOrderDetailsActivity;
import com.example.ahuang.fashion.bean.CustomerServiceBean;

import java.text.DecimalFormat;
import java.util.List;

public class CustomerServiceAdapter extends BaseAdapter {

    private Context context;
    private List<CustomerServiceBean.DataBean> data;
    private LayoutInflater inflater;
    /**
     * Holds the image adapter built by the latest getView call; the item-click handler near the
     * end of getView is attached through this field, so it targets the row being bound.
     */
    private OrderImageAdapter itemAdapter;
    /**
     * Called from the button's click handler without a null check, so it has to be set before any
     * row with a visible button is tapped.
     */
    private OnCancelListener listener;

    public CustomerServiceAdapter(Context context, List<CustomerServiceBean.DataBean> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Appends to the list passed in earlier, which therefore has to be mutable and non-null.
     */
    public void addData(List<CustomerServiceBean.DataBean> list) {
        data.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Replaces the reference instead of copying, so later addData and clear calls act on this new
     * list.
     */
    public void setData(List<CustomerServiceBean.DataBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row, not once per bind.
     */
    class OrderViewHolder {
        TextView snView;
        TextView statusView;
        RecyclerView itemRecyclerView;
        TextView totalNumView;
        TextView totalPriceView;
        LinearLayout listenLayout;
        LinearLayout bottomLayout;
        TextView cancelButton;
        TextView queryButton;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OrderViewHolder holder;
        if (convertView == null) {
            holder = new OrderViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_service_layout, null);
            holder.snView = (TextView) convertView.findViewById(R.id.order_num);
            holder.statusView = (TextView) convertView.findViewById(R.id.order_status);
            holder.itemRecyclerView = (RecyclerView) convertView.findViewById(R.id.order_recyclerView);
            holder.totalNumView = (TextView) convertView.findViewById(R.id.total_num);
            holder.totalPriceView = (TextView) convertView.findViewById(R.id.total_price);
            holder.listenLayout = (LinearLayout) convertView.findViewById(R.id.ll_listen);
            holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.ll_bottom);
            holder.cancelButton = (TextView) convertView.findViewById(R.id.cancle_order);
            // Both buttons start hidden; getView hides them again on every bind, so a recycled row
            // never keeps the previous record's button.
            holder.cancelButton.setVisibility(View.GONE);
            holder.queryButton = (TextView) convertView.findViewById(R.id.query_order);
            holder.queryButton.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else
            holder = (OrderViewHolder) convertView.getTag();
        String sn = data.get(position).getSn();
        if (!TextUtils.isEmpty(sn))
            holder.snView.setText(sn);
        String returnsStatus = data.get(position).getReturnsStatus();
        if (!TextUtils.isEmpty(returnsStatus))
            holder.statusView.setText(returnsStatus);

        // A new horizontal layout manager and adapter are set on each bind, because a recycled row
        // may still hold the previous record's images.
        List<CustomerServiceBean.DataBean.OrderItemListBean> orderItemList = data.get(position).getOrderItemList();
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.itemRecyclerView.setLayoutManager(manager);
        itemAdapter = new OrderImageAdapter(context, orderItemList);
        holder.itemRecyclerView.setAdapter(itemAdapter);


        int quantity = data.get(position).getQuantity();
        // For example, a quantity of 3 gives 共3件商品.
        holder.totalNumView.setText("共" + quantity + "件商品");
        // Up to two decimals without trailing zeros, so 99 is shown as 合计 ¥99 and 99.9 as 合计 ¥99.9.
        double amount = data.get(position).getAmount();
        holder.totalPriceView.setText("合计 ¥" + new DecimalFormat("0.##").format(amount));

        int returnsStatusValue = data.get(position).getReturnsStatusValue();
        int returnsTypeValue = data.get(position).getReturnsTypeValue();
        int orderStatus = data.get(position).getOrderStatus();
        int statusValue = data.get(position).getStatusValue();
        // Resets both buttons first; the checks below may only show the query button or hide it
        // again.
        holder.cancelButton.setVisibility(View.GONE);
        holder.queryButton.setVisibility(View.GONE);
        // Shows the button when the status value is 0 with type 2, or when the type is 0 whatever
        // the status; status 0 with type 1 keeps it hidden.
        if ((returnsStatusValue == 0 && returnsTypeValue == 2) || returnsTypeValue == 0) {
            holder.cancelButton.setVisibility(View.GONE);
            holder.queryButton.setVisibility(View.VISIBLE);
            holder.queryButton.setText("撤销申请");
            holder.queryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is captured as final, and the id is turned into a string by
                    // concatenation before being passed to the listener.
                    listener.onCancelApply(position, "" + data.get(position).getId());
                }
            });
        }

        // Hides both buttons for status values 1 to 5 and 7 to 11, overriding the check above; 0,
        // 6 and any other value leave the earlier result in place.
        switch (returnsStatusValue) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                holder.cancelButton.setVisibility(View.GONE);
                holder.queryButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // && binds tighter than ||, so this hides the buttons for status 6 with order status 9, or
        // for any record whose status value is 2.
        if (returnsStatusValue == 6 && orderStatus == 9 || statusValue == 2) {
            holder.cancelButton.setVisibility(View.GONE);
            holder.queryButton.setVisibility(View.GONE);
        }
        // Rows whose status text differs get no item-click handler, since their image adapter was
        // just created without one.
        if ("审核中".equals(returnsStatus)) {
            itemAdapter.setOnItemClickListener(new OrderImageAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int pos) {
                    Intent intent = new Intent(context, ReturnOrderDetailsActivity.class);
                    intent.putExtra("id", "" + data.get(position).getId());
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    public interface OnCancelListener {
        void onCancelApply(int position, String id);
    }

    public void setOnCancelListener(OnCancelListener listener) {
        this.listener = listener;
    }
}
