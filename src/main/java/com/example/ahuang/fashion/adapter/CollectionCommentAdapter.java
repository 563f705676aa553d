/*
 * Shows a collocation's comments in a list, one row per comment with avatar, name, text, time and
 * a delete label. The owner calls setComments to load rows and setHandler to receive user actions.
 * getView binds each row through a recycled view holder and turns taps into either an activity
 * start or Handler messages. The logged-in user's id is read once from preferences at construction
 * and decides which rows show the delete label.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.PersonalActivity;
import com.example.ahuang.fashion.bean.CollectionDetailBean;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.view.CircleCropTransformation;

import java.util.List;

public class CollectionCommentAdapter extends BaseAdapter {
    private List<CollectionDetailBean.DataBean.CommentBean.CommentListBean> comments;
    private Context context;
    private Handler handler;
    private PrefsManager userPrefs;
    /**
     * Id of the logged-in user, or -1 when the stored value is empty or is not a number.
     */
    private int    currentUserId;

    public CollectionCommentAdapter(Context context) {
        this.context = context;
        userPrefs = PrefsManager.getInstance(this.context);
        // An empty stored id is treated the same as an unparseable one: both leave currentUserId
        // at -1.
        String userId = userPrefs.getString2("userId");
        if ("".equals(userId)) {
            currentUserId = -1;
        } else {
            try {
                currentUserId = Integer.parseInt(userId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                currentUserId = -1;
            }
        }
    }

    /**
     * Replaces the whole list and redraws it. The list must not be null, because its size is
     * logged before it is stored.
     */
    public void setComments(List<CollectionDetailBean.DataBean.CommentBean.CommentListBean> comments) {
        LogUtils.d("comment size : " + comments.size());
        this.comments = comments;
        this.notifyDataSetChanged();
    }


    /**
     * Must be set before any row is long-clicked or its delete label tapped, because both
     * listeners send straight to this handler.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public int getCount() {
        // The list stays null until setComments is first called, so the adapter reports zero rows
        // until then.
        return (comments == null) ? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        // Row views are inflated and looked up only on first use. Recycled rows reuse the holder
        // stored in the view's tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.collection_detail_comment_item, null);
            holder = new CommentViewHolder();
            holder.headIcon = (ImageView) convertView.findViewById(R.id.comment_item_head_iv);
            holder.nameText = (TextView) convertView.findViewById(R.id.comment_item_name_tv);
            holder.contentText = (TextView) convertView.findViewById(R.id.comment_item_content_tv);
            holder.timeText = (TextView) convertView.findViewById(R.id.comment_item_time_tv);
            holder.deleteText = (TextView) convertView.findViewById(R.id.comment_item_delete_tv);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }


        Glide.with(context)
             .load(comments.get(position).getMember().getAvatar())
             .bitmapTransform(new CircleCropTransformation(context)).placeholder(R.drawable.default_square_four)
             .into(holder.headIcon);
        holder.nameText.setText(comments.get(position).getMember().getName());
        if (comments.get(position).getReplyMember() != null) {
            // the stored comment starts with the reply prefix, which is cut off and rebuilt as a link
            try {
                String replyName = comments.get(position).getReplyMember().getName();
                // Skips the reply name plus four more characters, so for a reply name "Ann" the
                // text starts at index 7. A comment shorter than that throws, and the catch below
                // shows it unchanged.
                String replyText = comments.get(position).getComment().substring(replyName.length() + 3 + 1);
                // The name and text are HTML-escaped so any markup in them stays literal. The link
                // address carries the replied member's id and name.
                holder.contentText.setText(Html.fromHtml("<a>回复 </a>" + "<a href='com.example.ahuang.fashion://" + comments.get(position).getReplyMember().getId() + "/" +
                        TextUtils.htmlEncode(replyName) + "'>@" + TextUtils.htmlEncode(replyName) + "</a>" + "<a> : " + TextUtils.htmlEncode(replyText) + "</a>"));

            } catch (Exception e) {
                e.printStackTrace();
                holder.contentText.setText(comments.get(position).getComment());
            }
        } else {
            holder.contentText.setText(comments.get(position).getComment());
        }

        // Lets the reply link built above respond to taps instead of showing as plain text.
        holder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
        holder.timeText.setText(comments.get(position).getCreateDate());
        holder.deleteText.setVisibility(View.GONE);
        // Only rows whose author id equals currentUserId show the delete label.
        if (comments.get(position).getMember().getId()==(currentUserId)){
            holder.deleteText.setVisibility(View.VISIBLE);
        }else {
            holder.deleteText.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind, replacing those from the row's previous position.
        // Each one reads the list at tap time through its captured position.
        holder.headIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, PersonalActivity.class);
                intent.putExtra("id", String.valueOf(comments.get(position).getMember().getId()));
                intent.putExtra("user_name", comments.get(position).getMember().getName());
                context.startActivity(intent);
            }
        });

        // long click asks the host to reply to this comment's author
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Message message = new Message();
                message.what = 0x5b;
                // Message 0x5b carries the author's id in arg1 and name in obj. Returning false
                // leaves the long click unconsumed.
                message.arg1 = comments.get(position).getMember().getId();
                message.obj = comments.get(position).getMember().getName();
                handler.sendMessage(message);
                return false;
            }
        });

        // asks the host to delete this comment
        holder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = 0x5c;
                // Message 0x5c carries only the comment id, in arg1.
                message.arg1 = comments.get(position).getCommentId();
                handler.sendMessage(message);
            }
        });

        return convertView;
    }

    /**
     * Caches the five row views so findViewById runs once per inflated row.
     */
    static class CommentViewHolder {
        ImageView headIcon;
        TextView  nameText;
        TextView  contentText;
        TextView  timeText;
        TextView  deleteText;
    }
}
