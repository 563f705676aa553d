/*
 * Lists followed users or fans with avatar, name, fan count and a follow button. Taps on the
 * button are not handled here: they go to the handler as a message, and the caller reports the
 * result through updateFollowState, which rewrites the matching bean and redraws. A tap elsewhere
 * on a row opens PersonalActivity for that user. setData keeps the caller's list itself, and
 * addData appends into whatever list is held.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.PersonalActivity;
import com.example.ahuang.fashion.bean.FollowingBean;
import com.example.ahuang.fashion.view.CircleCropTransformation;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注/粉丝列表。关注按钮发 what=2（arg1 为用户 id，obj 为类型 0，即用户）
 */
public class FollowingAdapter extends RecyclerView.Adapter<FollowingAdapter.FollowViewHolder> {
    private Context context;
    private Handler handler;
    /**
     * Starts empty, so getItemCount and addData work before any setData.
     */
    private List<FollowingBean.DataBean> follows = new ArrayList<>();

    public FollowingAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void setData(List<FollowingBean.DataBean> follows) {
        this.follows = follows;
    }

    public void addData(List<FollowingBean.DataBean> follows) {
        // After setData this appends into the caller's list, since no copy is made.
        this.follows.addAll(follows);
        notifyDataSetChanged();
    }

    /**
     * Applies a follow result to the row with this id.
     */
    public void updateFollowState(int id, int fansCount, boolean isFollowed) {
        // Only the first bean with this id changes and then the loop stops; an id not in the list
        // changes nothing and triggers no redraw.
        for (FollowingBean.DataBean follow : follows) {
            if (follow.getId() == id) {
                follow.setIsSubscribe(isFollowed);
                follow.setFansCount(fansCount);
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public FollowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_following, parent, false);
        return new FollowViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FollowViewHolder holder, int position) {
        final FollowingBean.DataBean follow = follows.get(position);
        // The placeholder shows until the avatar loads.
        Glide.with(context).load(follow.getAvatar()).placeholder(R.drawable.default_square_four)
                .transform(new CircleCropTransformation(context)).into(holder.avatarImage);
        holder.nameText.setText(follow.getName());
        holder.fansText.setText("粉丝 " + follow.getFansCount());
        // The label comes from the bean, so after updateFollowState the button switches between
        // 已关注 and + 关注.
        holder.followButton.setText(follow.isIsSubscribe() ? "已关注" : " + 关注");
        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message message = new Message();
                message.what = 2;
                message.arg1 = follow.getId();
                // This is a boxed Integer 0 in obj, not an int field, so the receiver has to read
                // it from obj.
                message.obj = 0;
                handler.sendMessage(message);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PersonalActivity.class);
                // The id is passed as a String extra, not an int.
                intent.putExtra("id", String.valueOf(follow.getId()));
                intent.putExtra("user_name", follow.getName());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return follows.size();
    }

    public static class FollowViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarImage;
        TextView nameText;
        TextView fansText;
        Button followButton;

        public FollowViewHolder(View itemView) {
            super(itemView);
            avatarImage = (ImageView) itemView.findViewById(R.id.following_item_avatar_iv);
            nameText = (TextView) itemView.findViewById(R.id.following_item_name_tv);
            fansText = (TextView) itemView.findViewById(R.id.following_item_fans_tv);
            followButton = (Button) itemView.findViewById(R.id.following_item_follow_btn);
        }
    }
}
