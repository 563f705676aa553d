/*
 * Lists the available payment methods for the payment order screen and keeps at most one checked,
 * so the checkboxes act like a radio group. Selection lives in the static checkedStates map from
 * position to checked flag. The constructor replaces that map with an empty one, and
 * initCheckedStates must fill it before the list is drawn: getView unboxes checkedStates.get(i),
 * so a missing entry throws. Clicking a checkbox marks its position, clears every other position
 * and redraws. Because the map is public and static, other code can read the chosen position
 * without a reference to the adapter.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.PaymentOrderBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 支付订单界面的类型集合
 */
public class PaymentTypeAdapter extends BaseAdapter {

    private List<PaymentOrderBean.DataBean.PaymentPluginDataBean> types = new ArrayList<PaymentOrderBean.DataBean.PaymentPluginDataBean>();
    private Context context;
    private LayoutInflater inflater;

    public static HashMap<Integer, Boolean> checkedStates;  //保存checks选中条目的状态
    private int[] indexArray;


    /**
     * Because all instances share the map, each new adapter discards any selection held by an
     * earlier one.
     */
    public PaymentTypeAdapter(Context context, List<PaymentOrderBean.DataBean.PaymentPluginDataBean> list) {
        this.context = context;
        this.types = list;
        this.checkedStates = new HashMap<>();
    }

    public void addTypes(List<PaymentOrderBean.DataBean.PaymentPluginDataBean> list) {
        this.types.addAll(list);
        notifyDataSetChanged();
    }

    public void setTypes(List<PaymentOrderBean.DataBean.PaymentPluginDataBean> list) {
        this.types = list;
        notifyDataSetChanged();
    }

    public void clear() {
        this.types.clear();
        notifyDataSetChanged();
    }

    /**
     * For example, three types give {0=true, 1=false, 2=false}, and an empty list adds nothing.
     * Entries are keyed by position, so call this again whenever the list changes size.
     */
    public void initCheckedStates() {
        for (int m = 0; m < types.size(); m++) {
            if (m == 0)
                this.checkedStates.put(m, true);
            else this.checkedStates.put(m, false);
        }
    }

    @Override
    public int getCount() {

        return this.types.size();
    }

    @Override
    public Object getItem(int i) {
        return this.types.get(i);
    }

    @Override
    public long getItemId(int i) {

        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        //实现checkBox的选中
        PaymentTypeHolder paymentTypeHolder;
        if (view == null) {
            paymentTypeHolder = new PaymentTypeHolder();//创建ViewHolder类
            view = LayoutInflater.from(context).inflate(R.layout.item_payment_order_type, null);//找到布局文件
            paymentTypeHolder.icon = (ImageView) view.findViewById(R.id.img_pay_type);
            paymentTypeHolder.typeName = (TextView) view.findViewById(R.id.pay_type);
            paymentTypeHolder.checkBox = (CheckBox) view.findViewById(R.id.check_type);

            view.setTag(paymentTypeHolder);
        } else {
            paymentTypeHolder = (PaymentTypeHolder) view.getTag();
        }

        PaymentOrderBean.DataBean.PaymentPluginDataBean paymentPluginType = types.get(i);

        //根据支付类型，切换不同的图片
        String typeValue = types.get(i).getPaymentPluginValue();
        // The plugin value picks the icon: the two known values set their drawable, and any other
        // value leaves the background as it was.
        switch (typeValue) {
            case "alipayDirectPaymentPlugin"://支付宝支付
                paymentTypeHolder.icon.setBackgroundResource(R.drawable.alipay);
                break;
            case "wxpayPubPaymentPlugin"://微信支付
                paymentTypeHolder.icon.setBackgroundResource(R.drawable.wechat);
                break;
            default:
                break;
        }

        String paymentName = paymentPluginType.getPaymentPluginName();
        paymentTypeHolder.typeName.setText(paymentName);

        final PaymentTypeHolder viewHolder = paymentTypeHolder;
        // A new listener is attached on every bind, so a recycled checkbox reports the position it
        // now shows; i is declared final so the listener can capture it.
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The checkbox has already toggled itself by the time onClick runs, so isChecked
                // reports the new state.
                if (viewHolder.checkBox.isChecked()) {
                    PaymentTypeAdapter.checkedStates.put(i, true);
                    //遍历所有的条目状态，是点击条目之外的选中状态设置为false
                    for (int m = 0; m < types.size(); m++) {
                        if (m != i) {
                            PaymentTypeAdapter.checkedStates.put(m, false);
                        }
                    }

                    // Redrawing lets the other visible rows show their cleared state. Unchecking
                    // skips the redraw because only this row changed.
                    notifyDataSetChanged();
                } else {
                    PaymentTypeAdapter.checkedStates.put(i, false);
                }
            }
        });



//根据状态设置checkBox
        if (PaymentTypeAdapter.checkedStates.get(i)) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }

        return view;
    }


    class PaymentTypeHolder {
        ImageView icon;
        TextView typeName;
        CheckBox checkBox;
    }

}
