/*
 * Binds a list of AppInfo entries to a ListView, one row per app showing its name, its package
 * name and its icon. getView inflates the row layout only when no recycled view is given. It keeps
 * the three child views in an AppInfoViewHolder on the view's tag, so later binds skip the
 * lookups.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.AppInfo;

import java.util.ArrayList;

public class AppInfoAdapter extends BaseAdapter{
    private Context context;
    private ArrayList<AppInfo> apps;
    public  AppInfoAdapter(Context context,
                           ArrayList<AppInfo> apps){
        this.context=context;
        this.apps=apps;

    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position itself as the id, so ids follow list order rather than which app is in
        // the row.
        return position;
    }


    /**
     * Caches the row's child views so findViewById runs once per inflated row, not once per bind.
     */
    class AppInfoViewHolder {

        TextView nameView;
        TextView packageNameView;
        ImageView iconView;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppInfoViewHolder holder=null;
        if(convertView==null){
            // Inflated with no parent, so the inflater does not apply layout params from the
            // item's root element.
            convertView=LayoutInflater.from(context).inflate(R.layout.item_market_layout,null);
            holder=new AppInfoViewHolder();

            holder.nameView = (TextView)convertView.findViewById(R.id.name);

            holder.packageNameView = (TextView)convertView.findViewById(R.id.packageName);

            holder.iconView = (ImageView)convertView.findViewById(R.id.icon);

            convertView.setTag(holder);
        }else{
            // Reuses the holder that was attached when this row was first inflated.
            holder=(AppInfoViewHolder)convertView.getTag();
        }
        // Each bind overwrites all three views, so nothing from the recycled row's previous app is
        // left behind.
        AppInfo appInfo=apps.get(position);
        // 将名称呈现给用户
        holder.nameView.setText(appInfo.getName());

        // 将包名呈现给用户
        holder.packageNameView.setText(appInfo.getPackageName());

        // 将图标呈现给用户
        holder.iconView.setBackground(appInfo.getIcon());
        return convertView;
    }
}
