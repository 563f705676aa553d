/*
 * Lists shipping methods as rows with a checkbox each and tracks the selection in the static
 * checkedMap, keyed by row position. updateDefaultSelection seeds a default selection in that map.
 * getView enables each box according to the free-shipping flag, the first method's availability
 * and the order amount. Ticking a box marks only that position true and redraws. Every constructor
 * replaces checkedMap, so it always holds the selection of the most recently built adapter.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.PaymentOrderBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShippingMethodAdapter extends BaseAdapter {

    private List<PaymentOrderBean.DataBean.ShippingMethodDataBean> shippingMethods = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private String orderAmount;
    /**
     * Being static, the selection can be read as ShippingMethodAdapter.checkedMap from other code.
     * Building a new adapter discards it.
     */
    public static HashMap<Integer, Boolean> checkedMap;
    /**
     * Records the last position getView rendered.
     */
    private int lastPosition;
    private boolean freeShipping;

    public ShippingMethodAdapter(Context context, List<PaymentOrderBean.DataBean.ShippingMethodDataBean> shippingMethods,
                                 String orderAmount, boolean freeShipping) {
        this.context = context;
        this.shippingMethods = shippingMethods;
        this.orderAmount = orderAmount;
        this.freeShipping = freeShipping;
        checkedMap = new HashMap<>();
    }

    public void addShippingMethods(List<PaymentOrderBean.DataBean.ShippingMethodDataBean> shippingMethods) {
        this.shippingMethods.addAll(shippingMethods);
        notifyDataSetChanged();
    }

    public void setShippingMethods(List<PaymentOrderBean.DataBean.ShippingMethodDataBean> shippingMethods,
                                   boolean freeShipping) {
        this.shippingMethods = shippingMethods;
        this.freeShipping = freeShipping;
        notifyDataSetChanged();
    }

    public void clear() {
        shippingMethods.clear();
        notifyDataSetChanged();
    }

    /**
     * getView shows a position without an entry as unchecked. mOrderAmount must be a plain
     * integer string; "12.50" throws NumberFormatException.
     */
    public void updateDefaultSelection(String mOrderAmount, boolean isSelfFreeShipping) {
        if (!isSelfFreeShipping) {
            // preselect the first method from an amount of 450 on when it is available, otherwise
            // the second
            int orderAmount = Integer.parseInt(mOrderAmount);
            // With "450" and method 0 available, the map becomes {0: true, others: false}. With
            // "300", it becomes {1: true, others: false}. If only one method exists on that path,
            // no position is marked true.
            if (orderAmount >= 450 && !shippingMethods.isEmpty() && shippingMethods.get(0).isIsAvailable()) {
                for (int i = 0; i < shippingMethods.size(); ++i) {
                    if (i == 0) {
                        checkedMap.put(i, true);
                    } else {
                        checkedMap.put(i, false);
                    }
                }
            } else {
                for (int i = 0; i < shippingMethods.size(); ++i) {
                    if (i == 1) {
                        checkedMap.put(i, true);
                    } else {
                        checkedMap.put(i, false);
                    }
                }
            }
        } else {
            // Free shipping only marks position 0 true and leaves any other existing entries as
            // they were.
            checkedMap.put(0, true);
        }
    }

    @Override
    public int getCount() {
        return shippingMethods.size();
    }

    @Override
    public Object getItem(int position) {
        return shippingMethods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ExpressHolder holder;

        if (convertView == null) {
            holder = new ExpressHolder();
            convertView = LayoutInflater.from(context).
                    inflate(R.layout.item_payment_order_express, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.express_name);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_express);
            convertView.setTag(holder);
        } else {
            holder = (ExpressHolder) convertView.getTag();
        }

        String express_name = shippingMethods.get(position).getName();
        if (!freeShipping) {
            // Position 0 is disabled when it is unavailable or the amount is below 450. Thanks to
            // short-circuiting, orderAmount is parsed only at position 0 when method 0 is
            // available, and it must then be an integer string.
            if ((position == 0 && !shippingMethods.get(0).isIsAvailable()) ||
                    (position == 0 && Integer.parseInt(orderAmount) < 450)) {
                holder.checkBox.setEnabled(false);
            } else {
                holder.checkBox.setEnabled(true);
            }
        } else {
            // With free shipping every box is disabled, so what shows as checked comes only from
            // checkedMap.
            holder.checkBox.setEnabled(false);
        }
        holder.nameView.setText(express_name);

        // Copies holder into a final variable so the click listener can read its checkbox.
        final ExpressHolder clickHolder = holder;
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking a box sets its position true and every other position false, then
                // redraws so the other rows uncheck. Unchecking only clears this position without
                // a redraw, which can leave nothing selected.
                if (clickHolder.checkBox.isChecked()) {
                    checkedMap.put(position, true);
                    for (int i = 0; i < shippingMethods.size(); ++i) {
                        if (i != position) {
                            checkedMap.put(i, false);
                        }
                    }
                    notifyDataSetChanged();
                } else {
                    checkedMap.put(position, false);
                }
            }
        });

        // The checked state is reapplied on every bind because convertView may come from another
        // position.
        if (Boolean.TRUE.equals(checkedMap.get(position))) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        lastPosition = position;
        return convertView;
    }

    class ExpressHolder {
        TextView nameView;
        CheckBox checkBox;
    }
}
