/*
 * A RecyclerView adapter that reports a fixed count of ten items and inflates the customer order
 * row layout for each. Creation and binding are routed through the public inflateHolder and
 * bindHolder methods.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.example.ahuang.fashion.R;

public class MyCustomersRecyclerAdapter extends RecyclerView.Adapter {

    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only produces CustomersViewHolder instances.
        CustomersViewHolder holder = (CustomersViewHolder) viewHolder;
        bindHolder(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public MyCustomersRecyclerAdapter(Context context) {

        this.context = context;

    }

    public CustomersViewHolder inflateHolder(ViewGroup parent, int viewType) {

        // The row is inflated with a null parent, so the layout params declared on the XML root
        // are not applied to the item view.
        View view = View.inflate(context, R.layout.item_my_customers_order, null);
        CustomersViewHolder holder = new CustomersViewHolder(view);

        return holder;
    }

    public void bindHolder(CustomersViewHolder holder, int position) {


    }

    @Override
    public int getItemCount() {
        return 10;
    }

    static class CustomersViewHolder extends RecyclerView.ViewHolder {

        public CustomersViewHolder(View itemView) {
            super(itemView);
        }
    }

}
