/*
 * Feeds a ListView with account-record rows from a list of MyAmountBean.DataBean, inflating one
 * item layout per row and caching its four TextViews in an AmountViewHolder kept as the view's
 * tag. The adapter holds the caller's list rather than a copy. setAmounts swaps that list and
 * addAmounts appends to it in place, and each then asks the list view to redraw.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.MyAmountBean;

import java.util.List;

public class AmountListAdapter extends BaseAdapter {
    Context context;
    /**
     * Assigned directly from the caller. getCount and getView read it without a null check, so it
     * must be set before the list view asks for rows.
     */
    List<MyAmountBean.DataBean> amounts;

    public AmountListAdapter(Context context,List<MyAmountBean.DataBean> amounts){
        this.context=context;  this.amounts=amounts;
    }

    @Override
    public int getCount() {
        return amounts.size();
    }

    @Override
    public Object getItem(int i) {
        return amounts.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so row ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        AmountViewHolder viewHolder=null;
        // A row is inflated only when no recycled view is passed in. A recycled view already
        // carries its holder in its tag.
        if (view==null){
            viewHolder=new AmountViewHolder();
            view=View.inflate(context,R.layout.my_amountt_item,null);
            viewHolder.typeView= (TextView) view.findViewById(R.id.tv_show);
            viewHolder.balanceView= (TextView) view.findViewById(R.id.tv_yue);
            viewHolder.dateView= (TextView) view.findViewById(R.id.tv_date);
            viewHolder.amountView= (TextView) view.findViewById(R.id.tv_amount);
            view.setTag(viewHolder);
        }else {
            viewHolder= (AmountViewHolder) view.getTag();
        }
        MyAmountBean.DataBean amount=amounts.get(i);
        viewHolder.typeView.setText(amount.getTypeName());
        viewHolder.balanceView.setText(String.valueOf(amount.getBalance()));
        viewHolder.dateView.setText(amount.getCreatePDate());
        // A deposit type of exactly "-1" shows the amount with a leading minus, so amount 50
        // becomes "-50". Any other value, including null, shows the amount unsigned.
        if ("-1".equals(amount.getDepositType())){
            viewHolder.amountView.setText("-"+String.valueOf(amount.getAmount()));
        }else {
            viewHolder.amountView.setText(String.valueOf(amount.getAmount()));
        }
        return view;
    }
    public void setAmounts(List<MyAmountBean.DataBean> amounts) {
        this.amounts = amounts;
        notifyDataSetChanged();
    }
    public void addAmounts(List<MyAmountBean.DataBean> amountList){
       // Appends into the list passed earlier, so that list must accept addAll.
       this.amounts.addAll(amountList);
        notifyDataSetChanged();
    }

    class AmountViewHolder {
        TextView typeView;
        TextView balanceView;
        TextView dateView;
        TextView amountView;
    }
}
