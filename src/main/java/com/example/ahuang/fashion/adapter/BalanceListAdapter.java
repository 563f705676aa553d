/*
 * Shows balance records from a list of MyAmountBean.DataBean in a RecyclerView, one row per record
 * with its date, type name, resulting balance and signed amount. onCreateViewHolder and
 * onBindViewHolder only delegate to the public createBalanceViewHolder and bindBalance. Those two
 * do the inflation and view lookups, and the text binding. The list is the caller's own object:
 * appendBalances and clearBalances change it in place and setBalances replaces it. Each of them
 * triggers a full redraw with notifyDataSetChanged.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.MyAmountBean;

import java.util.List;

public class BalanceListAdapter extends RecyclerView.Adapter<BalanceListAdapter.BalanceViewHolder> {
    /**
     * Set only when the constructor receives a non-null context, and createBalanceViewHolder
     * depends on it.
     */
    private LayoutInflater inflater;
    private Context context;
    private List<MyAmountBean.DataBean> balances;

    @Override
    public void onBindViewHolder(BalanceViewHolder holder, int position) {
        bindBalance(holder, position);
    }

    @Override
    public BalanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBalanceViewHolder(parent, viewType);
    }

    public BalanceListAdapter(Context context, List<MyAmountBean.DataBean> balances) {
        this.context = context;
        if (this.context != null) {
            inflater = LayoutInflater.from(context);
        }
        this.balances = balances;
    }

    public void appendBalances(List<MyAmountBean.DataBean> list) {
        balances.addAll(list);
        notifyDataSetChanged();
    }

    public void setBalances(List<MyAmountBean.DataBean> balances) {
        this.balances = balances;
        notifyDataSetChanged();
    }

    public void clearBalances() {
        balances.clear();
        notifyDataSetChanged();
    }

    public BalanceViewHolder createBalanceViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false keeps the row's XML layout params
        // and leaves attaching the row to the RecyclerView.
        View view = inflater.inflate(R.layout.item_my_balance_layout, parent, false);
        BalanceViewHolder viewHolder = new BalanceViewHolder(view);
        viewHolder.dateView = (TextView) view.findViewById(R.id.order_date);
        viewHolder.balanceView = (TextView) view.findViewById(R.id.balance);
        viewHolder.expendView = (TextView) view.findViewById(R.id.expend);
        viewHolder.payView = (TextView) view.findViewById(R.id.order_pay);
        return viewHolder;
    }

    public void bindBalance(BalanceViewHolder viewHolder, int position) {
        MyAmountBean.DataBean balance = balances.get(position);
        viewHolder.dateView.setText(balance.getCreatePDate());
        // Both branches set the type name and the labelled balance the same way; only the amount
        // differs. Deposit type "-1" gets a leading minus, so amount 20 shows "-20"; any other
        // type shows "20". equals is called on the record's value, so that value must not be null.
        if (balance.getDepositType().equals("-1")) {
            viewHolder.payView.setText(balance.getTypeName());
            viewHolder.balanceView.setText("余额:"+balance.getBalance());
            viewHolder.expendView.setText("-"+balance.getAmount());
        } else {
            viewHolder.payView.setText(balance.getTypeName());
            viewHolder.balanceView.setText("余额:"+balance.getBalance());
            viewHolder.expendView.setText(""+balance.getAmount());
        }
    }

    @Override
    public int getItemCount() {
        return balances.size();
    }

    /**
     * Holds the four TextViews looked up once in createBalanceViewHolder. The fields are filled
     * after construction, not by the constructor.
     */
    public class BalanceViewHolder extends RecyclerView.ViewHolder {
        public BalanceViewHolder(View itemView) {
            super(itemView);
        }

        TextView dateView;
        TextView balanceView;
        TextView payView;
        TextView expendView;
    }
}
