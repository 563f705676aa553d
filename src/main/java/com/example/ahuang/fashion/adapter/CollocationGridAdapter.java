/*
 * Feeds a grid with one image cell per collocation entry, loading each entry's path through Glide
 * into a recycled cell view. The list is kept by reference and read directly by the count and
 * lookup methods, so it must be non-null before the grid first asks for rows.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.MyCompilationsBean;

import java.util.List;

public class CollocationGridAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    /**
     * Held by reference, not copied, so changes made to this list elsewhere show up here once the
     * grid redraws.
     */
    List<MyCompilationsBean.DataBean.CollocationListBean> items;

    public CollocationGridAdapter(Context context, List<MyCompilationsBean.DataBean.CollocationListBean> items) {
        this.context = context;
        if (this.context != null) {
            inflater = LayoutInflater.from(this.context);
        }
        this.items = items;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids follow positions rather than entries if the
        // list is reordered.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        GridViewHolder holder;

        if (convertView == null) {
            holder = new GridViewHolder();

            // Passing a null parent means the grid does not apply the layout's root layout params
            // at inflate time.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_four_grid_layout, null);

            holder.image = (ImageView) convertView.findViewById(R.id.img_type_four_collection);

            // Storing the holder in the tag lets a recycled cell skip the findViewById lookup on
            // later binds.
            convertView.setTag(holder);

        } else {
            holder = (GridViewHolder) convertView.getTag();
        }

        String iconUrl = items.get(position).getPath();

        // The placeholder shows until the download finishes, and SOURCE caches only the original
        // downloaded data on disk.
        com.bumptech.glide.Glide.with(context).load(iconUrl)
                .placeholder(R.drawable.default_square_four)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(holder.image);

        return convertView;
    }

    class GridViewHolder {
        ImageView image;
    }

}
