package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.FilterBean;

import java.util.List;

/**
 * 筛选价格的勾选列表。点一行切换勾选，并以 what=0 发出该项的 pro
 */
public class PriceFilterAdapter extends BaseAdapter {
    private Context context;
    private List<FilterBean.DataBean.PricesBean> items;
    private Handler handler;

    public PriceFilterAdapter(Context context) {
        this.context = context;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setData(List<FilterBean.DataBean.PricesBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.filter_brands_item, null);
        }
        final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.filter_brands_item_cb);
        // Taps on the box go to the row, which keeps the bean and the box in step.
        checkBox.setClickable(false);
        checkBox.setChecked(items.get(position).isSelected());
        ((TextView) convertView.findViewById(R.id.filter_brands_item_name_tv)).setText(items.get(position).getContent());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterBean.DataBean.PricesBean item = items.get(position);
                item.setSelected(!item.isSelected());
                checkBox.setChecked(item.isSelected());
                Message msg = new Message();
                msg.what = 0;
                msg.obj = item.getPro();
                handler.sendMessage(msg);
            }
        });
        return convertView;
    }
}
