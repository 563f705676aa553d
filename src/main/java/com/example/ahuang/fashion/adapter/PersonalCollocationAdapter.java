/*
 * Shows one image cell per collocation entry from the personal publish data, loading each entry's
 * path with Glide. The caller's list is kept by reference, and a null list is treated as empty.
 * getView builds a holder with the cell's ImageView when it inflates a new cell and recovers that
 * holder from the tag of a recycled one, so every bind only has to replace the image.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.PersonalPublishBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class PersonalCollocationAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * May be null; getCount is the only method that checks for this.
     */
    List<PersonalPublishBean.DataBeanX.DataBean.CollocationListBean> collocationList;
    DisplayImageOptions displayOptions;

    public PersonalCollocationAdapter(Context context,
            List<PersonalPublishBean.DataBeanX.DataBean.CollocationListBean> collocations) {

        this.context = context;
        if (this.context != null) {
            inflater = LayoutInflater.from(this.context);
        }
        this.collocationList = collocations;
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_rectangle_one)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true).build();
    }

    @Override
    public int getCount() {
        // A null list reports zero cells, so the widget requests no position from getItem or
        // getView; a list of 6 entries gives 6 cells.
        return this.collocationList == null ? 0 : this.collocationList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.collocationList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The ImageView lookup happens once per inflated cell; reused cells get the holder back
        // through getTag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_four_grid_layout,
                    null);
            holder.image = (ImageView) convertView.findViewById(R.id.img_type_four_collection);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String path = collocationList.get(position).getPath();
        // The placeholder covers the reused cell until the new path's image loads, so the previous
        // entry's picture is replaced.
        com.bumptech.glide.Glide.with(context).load(path).placeholder(R.drawable.default_square_four).
                into(holder.image);
        return convertView;
    }

    class ViewHolder {
        ImageView image;// 搭配
    }

}
