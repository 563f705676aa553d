/*
 * Lists a product's sizes as text cells whose background and text color come from two arrays
 * indexed by position. Labels get a bracketed presale tag decided by the bean's presale flags and
 * stock counts. Both arrays need at least as many entries as the list, so updateData replaces the
 * list and both arrays in one call before rebinding.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.SingleDetailsBean;

import java.util.List;

public class ProductSizeAdapter extends BaseAdapter {

    private Context context;
    private List<SingleDetailsBean.DataBean.ProductsBean> products;
    /**
     * Drawable resource ids, one per position, passed to setBackgroundResource.
     */
    private int[] backgrounds;
    /**
     * Color values rather than resource ids, one per position, passed to setTextColor.
     */
    private int[] textColors;
    private LayoutInflater inflater;
    /**
     * Overwritten on every getView, so it only reflects the last row bound.
     */
    private boolean preSale;

    public ProductSizeAdapter(Context context, List<SingleDetailsBean.DataBean.ProductsBean> data, int[] backgrounds, int[] textColors) {
        this.context = context;
        this.products = data;
        this.backgrounds = backgrounds;
        this.textColors = textColors;
    }

    public void addProducts(List<SingleDetailsBean.DataBean.ProductsBean> list) {
        products.addAll(list);
        notifyDataSetChanged();
    }

    public void updateData(List<SingleDetailsBean.DataBean.ProductsBean> list, int[] backgrounds, int[] foregrounds) {
        products = list;
        this.backgrounds = backgrounds;
        this.textColors = foregrounds;
        notifyDataSetChanged();
    }

    /**
     * Clears the list passed in, which the caller also holds.
     */
    public void clearProducts() {
        products.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int i) {
        return products.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SizeViewHolder holder = null;
        if (convertView == null) {
            holder = new SizeViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shopping_bag_size, null);
            holder.sizeText = (TextView) convertView.findViewById(R.id.size);
            convertView.setTag(holder);
        } else {
            holder = (SizeViewHolder) convertView.getTag();
        }
        SingleDetailsBean.DataBean.ProductsBean bean = products.get(position);
        preSale = bean.isPreSale();
        int stock = bean.getAvailableStock();
        int preStock = bean.getAvailablePreStock();
        bean.isNotFirst();
        // Presale rows get the tag when isPre_visible is true; otherwise only when regular stock
        // is gone but presale stock remains. Example: stock 0 with preStock 3 gives the tag, stock
        // 2 with preStock 3 gives the bare specification. Rows that are not presale never get it.
        if (preSale) {
            if (bean.isPre_visible()) {
                holder.sizeText.setText(bean.getSpecification() + " [预售]");
            } else {
                if (stock == 0 && preStock > 0) {
                    holder.sizeText.setText(bean.getSpecification() + " [预售]");
                } else {
                    holder.sizeText.setText(bean.getSpecification());
                }
            }

        } else {
            holder.sizeText.setText(bean.getSpecification());
        }
        // A position beyond either array's length throws ArrayIndexOutOfBoundsException here.
        holder.sizeText.setBackgroundResource(backgrounds[position]);
        holder.sizeText.setTextColor(textColors[position]);
        return convertView;
    }

    class SizeViewHolder {
        TextView sizeText;
    }
}
