/*
 * Shows one image per collocation entry in a grid, reading from the list that the constructor
 * keeps by reference. getView reuses a recycled cell when one is passed in and gets its ImageView
 * back from the holder stored as the view tag. It then has Glide load that entry's path into the
 * cell.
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
import com.example.ahuang.fashion.bean.PersonPublishBean;

import java.util.List;

public class CollocationGridAdapter2 extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    List<PersonPublishBean.DataBeanX.DataBean.CollocationListBean> collocations;

    public CollocationGridAdapter2(Context context, List<PersonPublishBean.DataBeanX.DataBean.CollocationListBean> collocationList) {
        this.context = context;
        if (this.context!=null){
            inflater = LayoutInflater.from(this.context);
        }
        collocations = collocationList;
    }

    @Override
    public int getCount() {
        // The list must not be null, since the count is read straight from its size.
        return collocations.size();
    }

    @Override
    public Object getItem(int position) {
        return collocations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridItemHolder holder;
        // A null convertView means there is no cell to reuse, so one is inflated and its ImageView
        // is cached in a holder tag; otherwise the tag is read back and findViewById is skipped.
        if (convertView==null){
            holder=new GridItemHolder();
            convertView=LayoutInflater.from(context).inflate(R.layout.item_home_four_grid_layout,null);
            holder.imageView=(ImageView)convertView.findViewById(R.id.img_type_four_collection);
            convertView.setTag(holder);
        }else{
            holder=(GridItemHolder)convertView.getTag();
        }
        String path =collocations.get(position).getPath();
        // Glide shows the placeholder until the picture arrives and, with SOURCE, keeps the
        // original download in its disk cache.
        com.bumptech.glide.Glide.with(context).load(path).placeholder(R.drawable.default_square_four).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.imageView);
        return convertView;
    }

    class GridItemHolder{
        ImageView imageView;
    }
}
