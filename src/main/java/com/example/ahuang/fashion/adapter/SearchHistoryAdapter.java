/*
 * Lists search-history strings, opens a search-detail screen with the tapped text, and narrows the
 * list through a substring Filter. items is what the list shows, while allItems is the
 * constructor's list and is what filtering searches. Both start as the same reference, so addItems
 * or clearItems before any filtering also change allItems, while setItems replaces only items.
 * After filtering, items is the filtered list, so later add and clear calls act on that list.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.SearchDetailsActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {
    private Context context;
    private List<String> items;
    private LayoutInflater inflater;

    // for search
    private List<String> filteredItems;
    private HistoryFilter filter;
    private List<String> allItems;

    public SearchHistoryAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
        this.allItems = items;
        this.filteredItems = new ArrayList<String>();
    }

    public void addItems(List<String> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setItems(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public List<String> getFilteredItems() {
        return this.filteredItems;
    }

    @Override
    public int getCount() {
        // A null items list, which setItems(null) allows, counts as zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they shift when filtering removes rows.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HistoryViewHolder holder = null;
        if (convertView == null) {
            holder = new HistoryViewHolder();
            // Inflated with no parent, so layout attributes on the item layout's root are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_history_layout, null);
            holder.contentView = (TextView) convertView.findViewById(R.id.contentTextView);
            convertView.setTag(holder);
        } else {
            holder = (HistoryViewHolder) convertView.getTag();
        }

        String content = items.get(position);
        holder.contentView.setText(content);

        // Set again on every call because rows are reused. items is read at click time.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String searchName = items.get(position);
                Intent intent = new Intent(context, SearchDetailsActivity.class);
                intent.putExtra("content", searchName);
                context.startActivity(intent);

            }
        });
        return convertView;
    }

    public Filter createFilter() {
        // Each call makes a new HistoryFilter and replaces the stored one.
        filter = new HistoryFilter();
        return filter;
    }

    class HistoryViewHolder {
        TextView contentView;
    }

    class HistoryFilter extends Filter {

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread. The shown rows become the filtered list.
            items = (List<String>) results.values;
            for (int i = 0; i < filteredItems.size(); i++) {}
            // With no matches the adapter reports itself invalidated rather than changed.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // Runs on Filter's worker thread. String.contains is case-sensitive, and an empty
            // constraint matches every entry. For example, history [shoes, red shoes, hat]
            // filtered by "shoes" gives [shoes, red shoes] with count 2.
            FilterResults filterResults = new FilterResults();
            filteredItems = new ArrayList<>();
            for (String name : allItems) {
                if (name.contains(charSequence)) {
                    System.out.println("---> charSequence=" + charSequence);
                    filteredItems.add(name);
                    System.out.println("---> name=" + name);
                }
            }
            filterResults.values = filteredItems;
            filterResults.count = filteredItems.size();
            return filterResults;
        }
    }
}
