/*
 * Shows search results as a list of names, bolding the first place where the current keyword
 * appears, matched without regard to case. setKeyword only stores the keyword, which takes effect
 * when rows are next bound, for example after setItems calls notifyDataSetChanged. Tapping a name
 * sends the matching data item to the Handler as a what 1 message, so setHandler must be called
 * first.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.UploadSearchBean;

import java.util.List;

public class SearchCollectionAdapter extends BaseAdapter {
    private Context context;
    private List<UploadSearchBean.DataBean> items;
    private Handler handler;
    /**
     * A null or empty keyword shows names without highlighting.
     */
    private String keyword;

    public SearchCollectionAdapter(Context context) {
        this.context = context;

    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setItems(List<UploadSearchBean.DataBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // Until setItems is called with a list, the adapter reports no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    static class SearchViewHolder {
        TextView nameView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SearchViewHolder holder;
        if(convertView == null) {
            holder = new SearchViewHolder();
            convertView = View.inflate(context, R.layout.item_search_collection, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.search_collections_item_tv);
            convertView.setTag(holder);
        } else {
            holder = (SearchViewHolder) convertView.getTag();
        }
        if (keyword != null && !keyword.equals("")) {
            if (items.get(position).getName().toLowerCase().contains(keyword.toLowerCase())){
                //入参要小写
                try {
                    // The span starts at the keyword's index in the lowercased name and runs for
                    // the keyword's length. For the name "Red Dress" and the keyword "dress" it
                    // covers indexes 4 to 9, bolding "Dress". If lowercasing changes lengths so
                    // the bounds fall outside the text, setSpan throws and the catch shows the
                    // plain name.
                    SpannableString sp = new SpannableString(items.get(position).getName());

                    //入参要小写
                    //字符串查找字符串的indexOf含义：查找位置   length是关键词的长度
                    sp.setSpan(new StyleSpan(Typeface.BOLD), items.get(position).getName().toLowerCase().indexOf(keyword.toLowerCase()), items.get(position).getName().toLowerCase().indexOf(keyword.toLowerCase()) + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.nameView.setText(sp);
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.nameView.setText(items.get(position).getName());
                }

            } else {
                //不包含关键字，直接填充
                holder.nameView.setText(items.get(position).getName());
            }
        } else {
            holder.nameView.setText(items.get(position).getName());
        }
        // The listener reads items by the captured position at tap time, so it sends the entry
        // held there at that moment.
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message message = new Message();
                message.what = 1;
                message.obj = items.get(position);
                handler.sendMessage(message);
            }
        });
        return convertView;
    }
}
