/*
 * Lists the comments of one published item, each row showing the author's avatar cropped to a
 * circle, the name, the time and the text. When a comment replies to someone, the text carries a
 * tappable @name link. The signed-in user's id is read once from preferences in the constructor
 * and decides whether a row offers deletion. Long press, delete and row tap each send a Message
 * with its own what code to the Handler, so setHandler must be called before rows are touched.
 * setComments swaps the whole data object and refreshes the list.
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
import com.example.ahuang.fashion.bean.PersonalPublishBean;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.view.CircleCropTransformation;

public class CommentAdapter2 extends BaseAdapter {

    private Context context;
    private PrefsManager prefs;
    /**
     * Id of the signed-in user, or -1 when the stored value is empty or not a number.
     */
    private int currentUserId;
    private PersonalPublishBean.DataBeanX.DataBean.CommentBean comments;
    private Handler handler;
    private boolean hideDelete;
    /**
     * mode and editable are only passed through, unchanged, in the row-tap message.
     */
    private int mode;
    private boolean editable;

    public CommentAdapter2(Context context) {
        this.context = context;
        prefs = PrefsManager.getInstance(context);
        String idStr = prefs.getString2("userId");
        // Example: a stored "42" gives 42, while "" or "abc" gives -1, the latter after printing
        // the parse error.
        if ("".equals(idStr)) {
            currentUserId = -1;
        } else {
            try {
                currentUserId = Integer.parseInt(idStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                currentUserId = -1;
            }
        }
    }

    public void setComments(PersonalPublishBean.DataBeanX.DataBean.CommentBean comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setHideDelete(boolean hideDelete) {
        this.hideDelete = hideDelete;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public int getCount() {
        // With no comments object set yet the list is empty; after that the count follows the
        // inner comment list.
        return comments == null ? 0 :  comments.getCommentList().size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    static class CommentViewHolder{
        ImageView headImage;
        TextView nameText;
        TextView contentText;
        TextView timeText;
        TextView deleteText;
    }

    /**
     * The click listeners capture position and read the comment list again when fired, so they see
     * whatever list is current at click time.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CommentViewHolder holder;
        if(convertView == null){
            convertView = View.inflate(context, R.layout.collection_detail_comment_item, null);
            holder = new CommentViewHolder();
            holder.headImage = (ImageView) convertView.findViewById(R.id.comment_item_head_iv);
            holder.nameText = (TextView) convertView.findViewById(R.id.comment_item_name_tv);
            holder.contentText = (TextView) convertView.findViewById(R.id.comment_item_content_tv);
            holder.timeText = (TextView) convertView.findViewById(R.id.comment_item_time_tv);
            holder.deleteText = (TextView) convertView.findViewById(R.id.comment_item_delete_tv);
            convertView.setTag(holder);
        }else{
            holder = (CommentViewHolder) convertView.getTag();
        }
        Glide.with(context).load(comments.getCommentList().get(
                position).getMember().getAvatar()).transform(new CircleCropTransformation(context)).into(
                holder.headImage);
        holder.nameText.setText(comments.getCommentList().get(position).getMember().getName());
        // For replies the text is rebuilt as HTML with a link whose target holds the replied
        // member's id and HTML-escaped name. The shown body drops the first name length + 4
        // characters of the stored comment, so a reply to "Ann" starts its body at index 7. If the
        // comment is shorter than that, substring throws and the catch shows the raw comment
        // instead.
        if (comments.getCommentList().get(position).getReplyMember() != null) {
            //设置点击链接
            try {
                holder.contentText.setText(
                        Html.fromHtml("<a>回复 </a>" +
                                "<a href='com.example.sample.fashion://" +
                                comments.getCommentList().get(position).getReplyMember().getId() +
                                "/" + TextUtils.htmlEncode(comments.getCommentList().get(position)
                                .getReplyMember().getName()) + "'>" +
                                "@" +
                                TextUtils.htmlEncode(comments.getCommentList().get(position).getReplyMember().getName()) +
                                "</a>" +
                                "<a> : " + comments.getCommentList().get(position).getComment().substring(comments.getCommentList().get(position).getReplyMember().getName().length() + 3 + 1) + "</a>"));
            } catch (Exception e) {
                e.printStackTrace();
                holder.contentText.setText(
                        comments.getCommentList().get(position).getComment());
            }
        } else {
            holder.contentText.setText(
                    comments.getCommentList().get(position).getComment());
        }
        // Needed for the anchor in reply rows to respond to taps; plain rows get it too because
        // the same view may later be recycled for a reply.
        holder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
        holder.timeText.setText(comments.getCommentList().get(position).getCreateDate());
        // Reset to hidden first so a recycled row that once showed delete does not keep it. It
        // becomes visible only when the author's id equals currentUserId and hideDelete is false.
        holder.deleteText.setVisibility(View.GONE);
        if (comments.getCommentList().get(position).getMember().getId() == currentUserId) {
            if (hideDelete) {
                holder.deleteText.setVisibility(View.GONE);
            } else {
                holder.deleteText.setVisibility(View.VISIBLE);
            }
        } else {
            holder.deleteText.setVisibility(View.GONE);
        }
        // Opens the author's personal page, passing the member id as a string together with the
        // name.
        holder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(context, PersonalActivity.class);
                intent.putExtra("id", String.valueOf(comments.getCommentList().get(position).getMember().getId()));
                intent.putExtra("user_name",comments.getCommentList().get(position).getMember().getName());
                context.startActivity(intent);
            }
        });

        // Long press sends what 91 with the comment id in arg1 and the author name in obj;
        // returning false leaves the event unconsumed.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Message message = new Message();
                message.what = 91;
                message.arg1 = comments.getCommentList().get(position).getCommentId();
                message.obj = comments.getCommentList().get(position).getMember().getName();
                handler.sendMessage(message);
                return false;
            }
        });
        // Sends what 92 with the comment id; it can only be tapped when the delete text is
        // visible.
        holder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message message = new Message();
                message.what = 92;
                message.arg1 = comments.getCommentList().get(position).getCommentId();
                handler.sendMessage(message);
            }
        });
        // Row tap sends what 93 with mode in arg1, the id of the whole comments object in arg2 and
        // the editable flag boxed as obj, the same for every row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message message = new Message();
                message.what = 93;
                message.arg1 = mode;
                message.arg2 = comments.getId();
                message.obj = editable;
                handler.sendMessage(message);
            }
        });
        return convertView;
    }
}
