/*
 * Fills a RecyclerView from a list of collocation beans, one card per entry showing the picture,
 * the name, the author's circular avatar and the author's name. The list is shared by reference
 * with the caller, and addData, setData and clearData each change it and then redraw every row.
 * View types are the ordinals of BrandsPublishRecyAdapter.ITEM_TYPE. Every position reports the
 * first type, so rows use ItemViewHolder, and the second type would inflate a comment footer into
 * CommentViewHolder.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.CollectionDetailBean;
import com.example.ahuang.fashion.view.CircleCropTransformation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 搭配详情页面适配器
 */

public class CollectionsDetailRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor replaces this empty list with the caller's list, so the two are the same
     * object.
     */
    private List<CollectionDetailBean.DataBean.CollocationListBean> collocations = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    public enum ITEM_TYPE {
        ITEM_TYPE_One,
        ITEM_TYPE_Two
    }

    /**
     * Universal Image Loader options: a placeholder while loading, in-sample scaling, RGB_565
     * bitmaps at two bytes per pixel, and clearing the view before each load.
     */
    DisplayImageOptions imageOptions;

    /**
     * 注释:构造器
     */
    public CollectionsDetailRecycleAdapter(Context context, List<CollectionDetailBean.DataBean.CollocationListBean> collocations) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.collocations = collocations;
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_rectangle_one)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true).build();
    }

    /**
     * 注释:追加数据
     *
     * @param datas listBeans
     */
    public void addData(List<CollectionDetailBean.DataBean.CollocationListBean> datas) {
        // Appends to the shared list, so the caller's list grows too; a null argument throws.
        collocations.addAll(datas);
        notifyDataSetChanged();
    }


    /**
     * 注释:设值
     *
     * @param datas listBeans
     */
    public void setData(List<CollectionDetailBean.DataBean.CollocationListBean> datas) {
        // Swaps in a new reference, and later addData or clearData calls then mutate this new
        // list.
        collocations = datas;
        notifyDataSetChanged();
    }


    /**
     * 注释:清除数据
     */
    public void clearData() {
        // Empties the list in place, which also empties the caller's copy.
        collocations.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // A viewType matching neither ordinal leaves this null.
        RecyclerView.ViewHolder holder = null;

        if (viewType == BrandsPublishRecyAdapter.ITEM_TYPE.ITEM_TYPE_One.ordinal()) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_collection_detail_recycler_layout, parent, false);
            holder = new ItemViewHolder(view);
        } else if (viewType == BrandsPublishRecyAdapter.ITEM_TYPE.ITEM_TYPE_Two.ordinal()) {
            View view = LayoutInflater.from(context).inflate(R.layout.foot_collection_recycle_view_layout, parent, false);
            holder = new CommentViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //获取实体
        CollectionDetailBean.DataBean.CollocationListBean mCollection = collocations.get(position);
        // The member is read before the holder type is checked. A null member throws once the
        // avatar is read for an item row.
        CollectionDetailBean.DataBean.CollocationListBean.MemberPOBean mMemberPO = mCollection.getMemberPO();

        if (holder instanceof ItemViewHolder) {
            String assortUrl = mCollection.getPicture();
            // An empty URL skips the load, so a recycled view keeps the image it showed before.
            if (!TextUtils.isEmpty(assortUrl)) {
                Glide.with(context).load(assortUrl).
                        placeholder(R.drawable.default_square_four).
                        into(((ItemViewHolder) holder).pictureView);
            }


            String assortName = mCollection.getName();
            if (!TextUtils.isEmpty(assortName)) {
                ((ItemViewHolder) holder).nameView.setText(assortName);
            }

            String avatarUrl = mMemberPO.getAvatar();
            if (!TextUtils.isEmpty(avatarUrl)) {
                Glide.with(context).load(avatarUrl).
                        placeholder(R.drawable.default_square_four).
                        transform(new CircleCropTransformation(context)).
                        into(((ItemViewHolder) holder).avatarView);
            }

            // The name under the avatar comes from the collocation's own userName, not from the
            // member object.
            String userName = mCollection.getUserName();
            if (!TextUtils.isEmpty(userName)) {
                ((ItemViewHolder) holder).avatarNameView.setText(userName);
            }


        } else if (holder instanceof CommentViewHolder) {

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row is a collocation, so every row uses the item layout.
        return BrandsPublishRecyAdapter.ITEM_TYPE.ITEM_TYPE_One.ordinal();
    }

    @Override
    public int getItemCount() {
        return collocations.size();
    }

    /**
     * 注释:显示item的viewHolder
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView pictureView;//物品卡片
        TextView nameView;//物品名字
        ImageView avatarView;//头像卡片
        TextView avatarNameView;//头像名字
        ImageView plusView;//相加图片
        ImageView flavorView;//收藏

        /**
         * Looks up every view once per holder so that binding does not search the tree again.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            pictureView = (ImageView) itemView.findViewById(R.id.assort_picture);
            nameView = (TextView) itemView.findViewById(R.id.assort_name);
            avatarView = (ImageView) itemView.findViewById(R.id.img_avater);
            avatarNameView = (TextView) itemView.findViewById(R.id.avater_name);
            plusView = (ImageView) itemView.findViewById(R.id.img_plus);
            flavorView = (ImageView) itemView.findViewById(R.id.img_flavor);
        }
    }

    /**
     * 注释:评论ViewHolder
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {
        TextView commentView;
        ListView commentListView;
        EditText commentInput;
        TextView sendView;

        /**
         * These ids come from the footer layout inflated for the second view type.
         */
        public CommentViewHolder(View itemView) {
            super(itemView);
            commentView = (TextView) itemView.findViewById(R.id.comment);
            commentListView = (ListView) itemView.findViewById(R.id.comment_listView);
            commentInput = (EditText) itemView.findViewById(R.id.input_comment);
            sendView = (TextView) itemView.findViewById(R.id.send);
        }
    }
}
