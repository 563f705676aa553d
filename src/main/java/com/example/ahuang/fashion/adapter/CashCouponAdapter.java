/*
 * Adds single selection to the coupon list. selectedPosition and selectedCode hold the choice, and
 * init recomputes the position from the code whenever the data changes. A tap toggles the choice,
 * repaints every row and then tells the listener.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.CashCouponBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 可使用的优惠券列表，单选：点选一张，再点同一张取消
 */
public class CashCouponAdapter extends CouponAdapter {
    private String selectedCode = "";
    /**
     * -1 means nothing is selected; any other value indexes coupons.
     */
    private int selectedPosition = -1;
    private ItemClickListener listener;

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public CashCouponAdapter(Context context, List<CashCouponBean.DataBean> coupons) {
        super(context, coupons);
    }

    /**
     * selectedCode is the code chosen earlier; init marks it once the list is shown.
     */
    public CashCouponAdapter(Context context, List<CashCouponBean.DataBean> coupons, String selectedCode) {
        super(context, coupons);
        this.selectedCode = selectedCode;
    }

    /**
     * Selects the coupon whose code is the chosen one, or none when it is not in the list.
     */
    public void init() {
        selectedPosition = -1;
        // The loop does not stop at a match, so when several coupons share the code the last one
        // is selected.
        for (int i = 0; i < coupons.size(); i++) {
            if (selectedCode.equals(coupons.get(i).getCode())) {
                selectedPosition = i;
            }
        }
        notifyDataSetChanged();
    }

    public void refreshData(List<CashCouponBean.DataBean> coupons) {
        // The list is copied, so later changes to the caller's list do not reach the adapter.
        this.coupons = new ArrayList<>(coupons);
        init();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public CashCouponBean.DataBean getItem(int position) {
        return coupons.get(position);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_red_no_use_layout, parent, false);
        return new CouponViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CouponViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // The selected row is tinted and every other row is set back to white, which matters
        // because holders are reused.
        holder.itemView.setBackgroundResource(position == selectedPosition ? R.color.classify_text_color : R.color.white);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the selected row clears the choice; tapping another moves it, for
                // example from 2 to 4, and stores that coupon's code so init keeps the choice
                // after a refresh.
                if (selectedPosition == position) {
                    selectedPosition = -1;
                    selectedCode = "";
                } else {
                    selectedPosition = position;
                    selectedCode = coupons.get(position).getCode();
                }
                // A full refresh repaints both the row that lost the tint and the row that gained
                // it.
                notifyDataSetChanged();
                // The listener gets the row's position in the list view, headers included.
                if (listener != null) {
                    listener.onItemClick(view, holder.getLayoutPosition());
                }
            }
        });
    }
}
