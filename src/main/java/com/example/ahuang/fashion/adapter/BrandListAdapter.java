/*
 * Lists brands from MoreBrandsBean in a ListView, grouped by initial. Each row shows a brand name,
 * and the initial header is visible only on the first row of each run of equal initials. The list
 * arrives later through setBrands, and until then the adapter reports zero rows. Tapping a name
 * opens BrandDetailsActivity with that brand's id and name. The grouping compares only
 * neighbouring rows, so the list must already be ordered with equal initials next to each other.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.BrandDetailsActivity;
import com.example.ahuang.fashion.bean.MoreBrandsBean;

import java.util.List;

public class BrandListAdapter extends BaseAdapter {
    private Context context;
    private List<MoreBrandsBean.DataBean.CategoryDataBean> brands;

    @Override
    public int getCount() {
        return brands == null ? 0 : brands.size();
    }

    public BrandListAdapter(Context context) {
        this.context = context;
    }

    public void setBrands(List<MoreBrandsBean.DataBean.CategoryDataBean> brands) {
        this.brands = brands;
        notifyDataSetChanged();
    }

    /**
     * A row starts a group when it is the first row or its initial differs from the row before.
     * For example, initials A, A, B give true, false, true. With no list set it returns false.
     */
    public boolean isFirstOfGroup(int position) {
        if (brands != null) {
            if (position == 0) {
                return true;
            } else {
                // equals is called on this row's initial, so each initial must be non-null.
                return brands.get(position).getInitial().equals(brands.get(position - 1).getInitial()) ? false : true;
            }
        } else {
            return false;
        }
    }

    public String getInitialAt(int position) {
        // Returns an empty string while no list is set; otherwise returns the initial at that
        // position.
        return brands == null ? "" : brands.get(position).getInitial();
    }

    @Override
    public Object getItem(int i) {
        // getItem returns null and getItemId returns 0, so a caller can only reach a row's brand
        // through the list passed to setBrands.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        BrandListViewHolder viewHolder = null;
        if (view == null) {
            view = View.inflate(context, R.layout.more_bands_item, null);
            viewHolder = new BrandListViewHolder();
            viewHolder.letterView = (TextView) view.findViewById(R.id.more_brands_item_letter_tv);
            viewHolder.nameView = (TextView) view.findViewById(R.id.more_brands_item_name_tv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (BrandListViewHolder) view.getTag();
        }

        // Visibility is set on every bind because a recycled row still carries its previous row's
        // header state.
        if (isFirstOfGroup(position)) {
            viewHolder.letterView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.letterView.setVisibility(View.GONE);
        }
        if (brands != null) {

            viewHolder.letterView.setText(brands.get(position).getInitial());
            viewHolder.nameView.setText(brands.get(position).getName());
        }
        // A new listener replaces the old one on each bind. It reads the list when tapped, so it
        // uses whatever list is set at that moment.
        viewHolder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent downIntent = new Intent(context, BrandDetailsActivity.class);
                downIntent.putExtra("brand_id", String.valueOf(brands.get(position).getId()));
                downIntent.putExtra("brand_name", brands.get(position).getName());
                context.startActivity(downIntent);
            }
        });
        return view;
    }

    public static class BrandListViewHolder {
        TextView letterView;
        TextView nameView;
    }
}
