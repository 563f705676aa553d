/*
 * Shows a grid of collocation images, where each cell holds one ImageView that Glide fills from
 * the path of the matching list entry. A square placeholder shows until the image arrives. Cells
 * are recycled through the holder stored as the view's tag, so inflation and view lookup happen
 * only for new cells.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.SearchCollectionsBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class CollectionGridAdapter extends BaseAdapter {
    private LayoutInflater inflater; // 视图容器
    private Context context;
    List<SearchCollectionsBean.DataBean.CollocationListBean> collocations;

    /**
     * The list is kept by reference and must not be null, since getCount reads its size directly.
     */
    public CollectionGridAdapter(Context context, List<SearchCollectionsBean.DataBean.CollocationListBean> collocations) {
        this.context = context;
        if (this.context != null) {
            inflater = LayoutInflater.from(this.context);
        }
        this.collocations = collocations;
    }

    @Override
    public int getCount() {
        return collocations.size();
    }

    @Override
    public Object getItem(int position) {
        return collocations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so an id follows the slot, not the entry, if the
        // list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GridViewHolder holder;

        // A null convertView means no recycled cell is available, so a new one is inflated and its
        // holder attached as the tag; otherwise the tag gives back the earlier lookup.
        if (convertView == null) {
            holder = new GridViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_four_grid_layout, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.img_type_four_collection);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }
        String path = collocations.get(position).getPath();

        // Loading into the holder's ImageView on every call lets Glide replace any request still
        // pending on a recycled cell.
        Glide
                .with(context).load(path).placeholder(R.drawable.default_square_four)
                .into(holder.imageView);

        return convertView;
    }

    DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_rectangle_one)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT) // 设置图片缩放方式
            .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
            .resetViewBeforeLoading(true) // 设置ImageView在加载之前重置状态
            .build(); // 构建DisplayImageOptions

    /**
     * Caches the single image view of a cell so recycled cells skip findViewById.
     */
    class GridViewHolder {
        ImageView imageView;
    }
}
