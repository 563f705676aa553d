/*
 * Fills a RecyclerView with ten placeholder rows: onCreateViewHolder hands off to
 * inflateViewHolder, which inflates the classify item layout and caches its text view, and
 * onBindViewHolder hands off to bindClassify, which labels each row by its index.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ahuang.fashion.R;

public class ClassifyAdapter extends RecyclerView.Adapter {

    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindClassify((ClassifyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public ClassifyAdapter(Context context) {
        this.context = context;
    }

    /**
     * Inflates with a null root, so the item layout's root attributes are not applied as layout
     * params from the RecyclerView parent.
     */
    public ClassifyViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context,R.layout.item_add_goods_classify,null);
        ClassifyViewHolder viewHolder = new ClassifyViewHolder(view);
        viewHolder.classifyText = (TextView) view.findViewById(R.id.add_goods_classify_item_value_tv);
        return viewHolder;
    }

    public void bindClassify(ClassifyViewHolder holder, int position) {

        // The label comes only from the position, e.g. position 3 shows "classify 3"; no data list
        // backs these rows.
        holder.classifyText.setText("classify "+position);
    }

    @Override
    public int getItemCount() {
        // A constant count, so positions always run from 0 to 9.
        return 10;
    }

    static class ClassifyViewHolder extends RecyclerView.ViewHolder{

        TextView classifyText;
        public ClassifyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
