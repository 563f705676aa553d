/*
 * Lists a user's orders in a list view. Each row shows the order number, a status text, a
 * horizontal RecyclerView of the order's goods, the total count and amount, and up to two action
 * buttons. getView first sets the status from the server text and the expired flag. A second pass
 * over the status string and whether the type is "swap" then overrides that text and picks the
 * button labels and visibility. Taps on the goods strip, a goods item or the bottom area open
 * OrderDetailsActivity with the order id as the "id" extra. The cancel button reports to
 * OnOrderActionListener, and the pay button, only when labelled 查看物流, passes the shipping number
 * to OnShippingClickListener.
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
import com.example.ahuang.fashion.activity.OrderDetailsActivity;
import com.example.ahuang.fashion.bean.MyPayOrderBean;

import java.util.List;

public class PayOrderAdapter extends BaseAdapter {

    /**
     * Held by reference, so addOrders and clearOrders mutate the caller's list. getCount treats
     * null as empty, but addOrders, clearOrders and getView need a non-null list.
     */
    private List<MyPayOrderBean.DataBean> orders;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Replaced on every getView call, so it points only at the adapter of the row bound last. Each
     * row's RecyclerView keeps its own adapter.
     */
    private MyPayOrderAdapter itemAdapter;//订单中的商品适配器

    public PayOrderAdapter(Context context, List<MyPayOrderBean.DataBean> items) {
        this.context = context;
        orders = items;
    }

    public void addOrders(List<MyPayOrderBean.DataBean> items) {
        orders.addAll(items);
        notifyDataSetChanged();
    }

    public void setOrders(List<MyPayOrderBean.DataBean> items) {
        orders = items;
        notifyDataSetChanged();
    }

    public void clearOrders() {
        orders.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return orders == null ? 0 : orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OrderViewHolder holder;
        // The ten view lookups run only for a new row, and recycled rows reuse the holder in their
        // tag. That reuse is why status and button visibility are set again on every bind.
        if (convertView == null) {
            holder = new OrderViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_order_layout, null);

            holder.orderNumView = (TextView) convertView.findViewById(R.id.order_num);
            holder.statusView = (TextView) convertView.findViewById(R.id.order_status);
            holder.itemsView = (RecyclerView) convertView.findViewById(R.id.order_recyclerView);
            holder.totalNumView = (TextView) convertView.findViewById(R.id.total_num);
            holder.totalPriceView = (TextView) convertView.findViewById(R.id.total_price);
            holder.listenLayout = (LinearLayout) convertView.findViewById(R.id.ll_listen); //订单中间的商品区域
            holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.ll_bottom); //订单底部区域
            holder.cancelView = (TextView) convertView.findViewById(R.id.cancle_order); //取消按钮
            holder.payView = (TextView) convertView.findViewById(R.id.to_pay); //去付款按钮
            holder.queryView = (TextView) convertView.findViewById(R.id.query_order); //查看物流按钮

            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }
        //订单号
        String orderNum = orders.get(position).getSn();
        // With a null or empty sn the view keeps whatever text it already had.
        if (!TextUtils.isEmpty(orderNum)) {
            holder.orderNumView.setText(orderNum);
        }

        //订单状态
        holder.statusView.setVisibility(View.VISIBLE);
        String status = orders.get(position).getStatusStr();
        boolean hasExpired = orders.get(position).isHasExpired();
        // First pass at the status text: expired orders read 已过期, others show the server's
        // statusStr. The chain further down can overwrite either.
        if (hasExpired) { //当订单过期之后，提示用户
            holder.statusView.setText("已过期");
        } else {
            if (!TextUtils.isEmpty(status)) {
                holder.statusView.setText(status);
            }
        }

        //订单中的商品
        List<MyPayOrderBean.DataBean.OrderItemListBean> orderItemList = orders.get(position).getOrderItemList();
        // A fresh horizontal layout manager and MyPayOrderAdapter are built on every bind, so a
        // recycled row never shows the previous order's goods.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.itemsView.setLayoutManager(layoutManager);
        itemAdapter = new MyPayOrderAdapter(context, orderItemList);
        holder.itemsView.setAdapter(itemAdapter);

        // Tapping any goods item opens the whole order's details. The outer position picks the
        // order, and the item index position01 plays no part.
        itemAdapter.setOnItemClickListener(new MyPayOrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position01) {
                String Identify = orders.get(position).getId() + "";
                Intent intent = new Intent(context, OrderDetailsActivity.class);
                intent.putExtra("id", Identify);
                context.startActivity(intent);
            }
        });

        //商品数量等于订单中商品数量
        int goodsNum = orders.get(position).getQuantity();
        // Example: quantity 3 shows 共3件商品 and amount 199 shows 合计 ¥199.
        holder.totalNumView.setText("共" + goodsNum + "件商品");

        //订单合计的总钱数
        int price = orders.get(position).getAmount();
        holder.totalPriceView.setText("合计 ¥" + price);

        // orderStatus and type are compared by calling equals on them, so both must be non-null
        // for every order.
        String orderStatus = orders.get(position).getStatus(); //订单状态
        final String type = orders.get(position).getType(); //判断是否是 以旧换新的订单
        final String orderSn = orders.get(position).getSn();//订单号

        //根据订单状态显示状态文本
        if (orderStatus.equals("pendingPayment")) {
            if (hasExpired) { //订单已经过期
                holder.cancelView.setVisibility(View.GONE);
                holder.payView.setVisibility(View.GONE);
                holder.statusView.setText("已过期");
            } else {
                if (!hasExpired && !type.equals("swap")) { //订单没有过期，且不是以旧换新的订单
                    holder.statusView.setText("待付款");
                }
            }
        } else if (orderStatus.equals("shipped")) {
            holder.statusView.setText("已发货");
        } else if (orderStatus.equals("received")) {
            holder.statusView.setText("已完成");
        } else if (orderStatus.equals("completed")) {
            holder.statusView.setText("已完成");
        } else if (orderStatus.equals("pendingReview") || (orderStatus.equals("pendingShipment") && !type.equals("swap"))) {
            holder.statusView.setText("等待发货");
        } else if (orderStatus.equals("pendingReview") || (orderStatus.equals("pendingShipment") && type.equals("swap"))) {
            holder.statusView.setText("等待发货");
        } else if (orderStatus.equals("failed")) {
            holder.statusView.setText("已失败");
        } else if (orderStatus.equals("canceled")) {
            holder.statusView.setText("已取消");
        } else if (orderStatus.equals("denied")) {
            holder.statusView.setText("已拒绝");
        } else if (orderStatus.equals("refundsed")) {
            holder.statusView.setText("已退款");
        } else if (orderStatus.equals("returnsed")) {
            holder.statusView.setText("已退换货");
        } else if (orderStatus.equals("refundsing")) {
            holder.statusView.setText("退款中");
        } else if (orderStatus.equals("returnsing")) {
            holder.statusView.setText("退换货中");
        } else if (orderStatus.equals("cancelPendingReview")) {
            holder.statusView.setText("等待审核");
        } else if (orderStatus.equals("returnsReview")) {
            holder.statusView.setText("退换货审核");
        } else {
            holder.statusView.setVisibility(View.GONE);
        }

        //按钮可见性判断
        if (orderStatus.equals("pendingPayment")) { //待付款且没有过期显示取消按钮
            if (!hasExpired && !type.equals("swap")) {
                holder.cancelView.setVisibility(View.VISIBLE);
                holder.cancelView.setText("取消订单");
                holder.payView.setVisibility(View.VISIBLE);
                holder.payView.setText("去付款");
                holder.payView.setTextColor(context.getResources().getColor(R.color.white));
                holder.payView.setBackgroundResource(R.drawable.shape_rectangle_masters_color_corner);
            } else {
                holder.cancelView.setVisibility(View.GONE);
                holder.payView.setVisibility(View.GONE);
            }
        } else if (orderStatus.equals("shipped")) { //已发货
            holder.cancelView.setVisibility(View.VISIBLE);
            holder.cancelView.setText("确认收货");
            holder.payView.setVisibility(View.VISIBLE);
            holder.payView.setText("查看物流");
            holder.payView.setTextColor(context.getResources().getColor(R.color.main_text_color));
            holder.payView.setBackgroundResource(R.drawable.shape_rectangle_hollow_grey);
        } else if ((orderStatus.equals("pendingReview") || orderStatus.equals("pendingShipment")) && !type.equals("swap")) { //待审核或待发货的非以旧换新订单显示取消订单按钮
            holder.cancelView.setVisibility(View.VISIBLE);
            holder.cancelView.setText("取消订单");
            holder.payView.setVisibility(View.GONE);
        } else if (orderStatus.equals("cancelPendingReview")) { //等待审核
            holder.cancelView.setVisibility(View.VISIBLE);
            holder.cancelView.setText("撤回申请");
            holder.payView.setVisibility(View.GONE);
        } else if (orderStatus.equals("received") || orderStatus.equals("completed")) {
            holder.cancelView.setVisibility(View.GONE);
            holder.payView.setVisibility(View.VISIBLE);
            holder.payView.setText("查看物流");
            holder.payView.setTextColor(context.getResources().getColor(R.color.main_text_color));
            holder.payView.setBackgroundResource(R.drawable.shape_rectangle_hollow_grey);
        } else { //其他的状态、显示的结果都是隐藏两个按钮
            holder.cancelView.setVisibility(View.GONE);
            holder.payView.setVisibility(View.GONE);
        }

        //取消订单按钮的点击事件
        final String cancelBtnText = holder.cancelView.getText().toString().trim();
        holder.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOrderAction(position, orderStatus, orderSn, cancelBtnText);
            }
        });

        //付款按钮的点击事件
        final String payBtnText = holder.payView.getText().toString().trim();
        holder.payView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看物流
                if (payBtnText.equals("查看物流")) {

                    // The shipping number is read from the list at tap time, using the position
                    // captured at bind time.
                    String shippingSn = orders.get(position).getShippingSn();
                    shippingListener.onShippingClick(shippingSn);
                }
            }
        });

        //订单商品列表的点击事件
        holder.listenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击跳转至订单详情界面
                String Identify = orders.get(position).getId() + "";
                Intent intent = new Intent(context, OrderDetailsActivity.class);
                intent.putExtra("id", Identify);
                context.startActivity(intent);
            }
        });

        //订单底部的点击事件,跳转至订单详情
        holder.bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Identify = orders.get(position).getId() + "";
                Intent intent = new Intent(context, OrderDetailsActivity.class);
                intent.putExtra("id", Identify);
                context.startActivity(intent);
            }
        });

        return convertView;

    }

    /**
     * Cached views of one order row, attached to the row as its tag.
     */
    class OrderViewHolder {
        TextView orderNumView;
        TextView statusView;
        RecyclerView itemsView;
        TextView totalNumView;
        TextView totalPriceView;
        LinearLayout listenLayout;  //商品列表区域
        LinearLayout bottomLayout;  //订单底部区域
        TextView cancelView; //取消按钮
        TextView payView; //付款按钮
        TextView queryView;  //查看物流按钮
    }
    /**
     * Receives cancel-button taps with the row position, the raw status string, the order sn and
     * the label the button showed.
     */
    public interface OnOrderActionListener {
        void onOrderAction(int position, String orderStatus, String orderSn, String btnText);
    }

    /**
     * Both listeners start null and are called without a check. setActionListener and
     * setShippingListener must therefore run before the matching button is tapped.
     */
    private OnOrderActionListener listener;
    private OnShippingClickListener shippingListener;
    public void setActionListener(OnOrderActionListener listener) {
        this.listener = listener;
    }

    /**
     * Called with the order's shippingSn when a 查看物流 button is tapped.
     */
    public interface OnShippingClickListener{
        void onShippingClick(String shippingSn);
    }

    public void setShippingListener(OnShippingClickListener listener) {
        this.shippingListener = listener;
    }
}
