/*
 * Lists brands as checkbox rows for a filter screen, taking each row's checked state and label
 * from its bean. Tapping a row flips its box, writes the new state back into the bean and posts a
 * message to the handler given through setHandler, so the owner learns which brand changed.
 * setBrands only swaps the list; it does not notify, so the caller must refresh the list view
 * itself.
 */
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

public class BrandFilterAdapter extends BaseAdapter {
    private Context context;
    private List<FilterBean.DataBean.BrandsBean> brands;
    private Handler handler;

    public BrandFilterAdapter(Context context) {
        this.context = context;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setBrands(List<FilterBean.DataBean.BrandsBean> brands) {
        this.brands = brands;
    }

    @Override
    public int getCount() {
        return brands == null ? 0 : brands.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final BrandViewHolder holder;
        // Rows are recycled: the first time a view is inflated its holder goes into the tag, and
        // later reuses read the holder back.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.filter_brands_item, null);
            holder = new BrandViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.filter_brands_item_cb);
            holder.nameView = (TextView) convertView.findViewById(R.id.filter_brands_item_name_tv);
            convertView.setTag(holder);
        } else {
            holder = (BrandViewHolder) convertView.getTag();
        }
        // Set from the bean on every bind so that a recycled row does not keep the previous
        // brand's check.
        holder.checkBox.setChecked(brands.get(position).isSelected());
        holder.nameView.setText(brands.get(position).getContent());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the on-screen box and stores the new state in the bean's selected flag,
                // so a rebind shows it.
                holder.checkBox.setChecked(!holder.checkBox.isChecked());
                brands.get(position).setSelected(holder.checkBox.isChecked());
                // The message has what 0 and carries the brand's pro value in obj; setHandler must
                // be called before any row is tapped.
                Message msg = new Message();
                msg.what = 0;
                msg.obj = brands.get(position).getPro();
                handler.sendMessage(msg);
            }
        });

        return convertView;
    }

    static class BrandViewHolder {
        CheckBox checkBox;
        TextView nameView;
    }
}
