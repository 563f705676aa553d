/*
 * Feeds an expandable filter list in which each group is a clothing category with an image and a
 * name, and each child is a sub-category row with a checkbox. Groups and children are read by
 * position straight from the list given to setCategories, while getGroup, getChild and the id
 * methods return fixed values. A tap on a child row flips its box, saves the state into the child
 * bean and, when a handler is set, posts both the group's and the child's pro values. Expanding
 * and collapsing are left to the list view; the adapter keeps no state for them.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.FilterBean;

import java.util.List;

public class CategoryExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    private Handler handler;
    /**
     * Category beans; each group's children list is read for the child count and for child rows,
     * so it must not be null once set.
     */
    List<FilterBean.DataBean.CategoryBean> categories;

    public CategoryExpandableAdapter(Context context) {
        this.context = context;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setCategories(List<FilterBean.DataBean.CategoryBean> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    /**
     * With an empty body no observer is stored, so notifyDataSetChanged from setCategories reaches
     * nothing registered through this adapter.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public int getGroupCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Reads the children list of the group at that position; while categories is unset there
        // are no groups, so the count is zero.
        return categories == null ? 0 : categories.get(groupPosition).getChildren().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.filter_clothes_group_item, null);
            holder = new GroupViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.clothes_pic_iv);
            holder.nameView = (TextView) convertView.findViewById(R.id.clothes_name_tv);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // Glide loads the group image into the recycled ImageView, replacing whatever the previous
        // group put there.
        Glide.with(context).load(categories.get(groupPosition).getImage()).into(holder.imageView);
        holder.nameView.setText(categories.get(groupPosition).getContent());

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(this.context, R.layout.filter_clothes_child_item, null);
            holder = new ChildViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.clothes_child_cb);
            holder.nameView = (TextView) convertView.findViewById(R.id.clothes_child_name_tv);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // The check is rebound from the bean each time so that a recycled child view shows this
        // child's state.
        holder.checkBox.setChecked(categories.get(groupPosition).getChildren().get(childPosition).isSelected());
        holder.nameView.setText(categories.get(groupPosition).getChildren().get(childPosition).getContent());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the visible box and stores the new state in the child bean's selected flag.
                holder.checkBox.setChecked(!holder.checkBox.isChecked());
                categories.get(groupPosition).getChildren().get(childPosition).setSelected(holder.checkBox.isChecked());
                // what is 0, arg1 holds the parent category's pro and obj the child's pro, so the
                // receiver can tell both levels apart.
                Message msg = new Message();
                msg.what = 0;
                msg.arg1 = categories.get(groupPosition).getPro();
                msg.obj = categories.get(groupPosition).getChildren().get(childPosition).getPro();
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false leaves child taps to the row's own click listener, set in getChildView.
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {

    }

    @Override
    public void onGroupCollapsed(int groupPosition) {

    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        return 0;
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return 0;
    }

    static class GroupViewHolder {
        ImageView imageView;
        TextView nameView;
    }

    static class ChildViewHolder {
        CheckBox checkBox;
        TextView nameView;
    }
}
