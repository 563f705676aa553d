/*
 * Shows the members who praised a collection as a row of circular avatars. onCreateViewHolder and
 * onBindViewHolder hand off to createPraiseHolder and bindAvatar. The add, set and clear methods
 * change the backing list and then rebind every item.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.CollectionDetailBean;
import com.example.ahuang.fashion.view.CircleCropTransformation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class MemberPraiseAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference: addMembers and clearMembers change the caller's list, while setMembers
     * swaps in another list.
     */
    private List<CollectionDetailBean.DataBean.MemberListBean> members;
    
    private Context context;

    private LayoutInflater inflater;

    //UIL相关的变量
    DisplayImageOptions imageOptions;

    int viewType;

    /**
     * inflater is only set when context is non-null, and createPraiseHolder needs it.
     */
    public MemberPraiseAdapter(Context context, List<CollectionDetailBean.DataBean.MemberListBean> members) {

        this.context = context;

        if (this.context != null) {
            this.inflater = LayoutInflater.from(this.context);
        }

        this.members = members;

        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_rectangle_one)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).
                        resetViewBeforeLoading(true)
                .displayer(new RoundedBitmapDisplayer(90))//圆角
                .build();
    }

    public void addMembers(final List<CollectionDetailBean.DataBean.MemberListBean> list) {
        members.addAll(list);
        notifyDataSetChanged();
    }

    public void setMembers(final List<CollectionDetailBean.DataBean.MemberListBean> list) {
        members = list;
        notifyDataSetChanged();
    }

    public void clearMembers() {
        members.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPraiseHolder(parent, viewType);
    }

    public PraiseHolder createPraiseHolder(ViewGroup parent, int viewType) {
        // The avatar view is looked up here and stored on the holder, rather than in the holder's
        // constructor.
        View view = inflater.inflate(R.layout.item_collection_details_praise_layout, parent, false);

        PraiseHolder holder = new PraiseHolder(view);

        holder.avatarView = (ImageView) view.findViewById(R.id.img_avater);
        
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAvatar((PraiseHolder) holder, position);
    }

    public void bindAvatar(PraiseHolder holder, int position) {
        CollectionDetailBean.DataBean.MemberListBean member = members.get(position);

        String avatar = member.getAvatar();

        // Every bind starts a Glide request that shows the placeholder and crops the image into a
        // circle through CircleCropTransformation.
        com.bumptech.glide.Glide.with(context).load(avatar).placeholder(R.drawable.default_square_four)
                .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransformation(context)}).into(holder.avatarView);
    }


    @Override
    public int getItemCount() {
        // members must be non-null here, because its size is read directly.
        return members.size();
    }

    public class PraiseHolder extends RecyclerView.ViewHolder {

        ImageView avatarView;

        public PraiseHolder(View itemView) {
            super(itemView);
        }
    }
}
