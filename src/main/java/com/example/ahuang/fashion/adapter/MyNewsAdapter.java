/*
 * Binds news items to feed rows with a cover image, title, circular author avatar, author name and
 * category. When the stored is_btn_show preference is true, a row also shows a view count, a
 * thumbs-up count and a thumbs-up icon. Tapping the author, the topic strip or the cover starts
 * PersonalActivity, InforListActivity or TopicWebViewActivity, passing each one fields read from
 * the bound item. Tapping the thumbs-up icon or count changes no data here; it sends a message to
 * the Handler given by setHandler. updateThumbsup then writes a new state into the matching item
 * and refreshes the list.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.InforListActivity;
import com.example.ahuang.fashion.activity.PersonalActivity;
import com.example.ahuang.fashion.activity.TopicWebViewActivity;
import com.example.ahuang.fashion.bean.MyNewsBean;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.view.CircleCropTransformation;

import java.util.List;

public class MyNewsAdapter extends BaseAdapter {

    private Context context;
    private List<MyNewsBean.DataBean> data;
    /**
     * Receives the thumbs-up click messages; it is used without a null check, so setHandler has to
     * be called before those views are tapped.
     */
    private Handler handler;

    public MyNewsAdapter(Context context, List<MyNewsBean.DataBean> data) {
        this.context = context;
        this.data = data;
    }

    public void setData(List<MyNewsBean.DataBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list, which must be non-null and mutable here even though getCount
     * tolerates null.
     */
    public void addData(List<MyNewsBean.DataBean> list) {
        this.data.addAll(list);
        notifyDataSetChanged();
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Scans in order for the first item whose inform id equals id. It sets that item's thumbs-up
     * flag, refreshes once and stops. A negative thumb_count, such as -1, keeps the stored count,
     * and an id matching nothing causes no refresh. getInformId must be non-null for each item
     * scanned before the match.
     */
    public void updateThumbsup(String id, boolean is_thumb, int thumb_count) {
        LogUtils.d("id : " + id);
        LogUtils.d("is_thumb : " + is_thumb);
        LogUtils.d("thumb_count : " + thumb_count);
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getInformId().equals(id)) {
                data.get(i).setIsThumbsup(is_thumb);
                if (thumb_count >= 0)
                    data.get(i).setThumbsupCount(thumb_count);
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of failing.
        return (data == null) ? 0 : data.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TopicViewHolder holder;
        if (convertView == null) {
            // Inflates without a parent; the holder then caches the child views once for this row.
            convertView = LayoutInflater.from(context).inflate(R.layout.home_type_one_layout, null);
            holder = new TopicViewHolder();
            holder.topicLayout = (LinearLayout) convertView.findViewById(R.id.ll_topic);
            holder.topicImage = (ImageView) convertView.findViewById(R.id.type_one_topic);
            holder.backLayout = (RelativeLayout) convertView.findViewById(R.id.ll_type_one_back);
            holder.backImage = (ImageView) convertView.findViewById(R.id.type_one_back);
            holder.descView = (TextView) convertView.findViewById(R.id.type_one_desc);
            holder.userLayout = (LinearLayout) convertView.findViewById(R.id.ll_user);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.type_one_avater);
            holder.userNameView = (TextView) convertView.findViewById(R.id.type_one_name);
            holder.eyesLayout = (LinearLayout) convertView.findViewById(R.id.ll_eyes);
            holder.eyeNameView = (TextView) convertView.findViewById(R.id.type_one_eye_name);
            holder.favorView = (ImageView) convertView.findViewById(R.id.type_one_favor);
            holder.favorNameView = (TextView) convertView.findViewById(R.id.type_one_favor_name);
            holder.categoryView = (TextView) convertView.findViewById(R.id.category_name_tv);
            convertView.setTag(holder);
        } else
            holder = (TopicViewHolder) convertView.getTag();
        final MyNewsBean.DataBean bean = data.get(position);
        String path = bean.getPath();
        String name = bean.getName();
        // Both member reads assume getMember() is non-null for every item.
        String avatar = bean.getMember().getAvatar();
        String userName = bean.getMember().getName();
        final int hits = bean.getHits();
        final int thumbup_count = bean.getThumbsupCount();

        if (!TextUtils.isEmpty(path))
            com.bumptech.glide.Glide.with(context).load(path).placeholder(R.drawable.default_square_four).into(holder.backImage);
        if (!TextUtils.isEmpty(name))
            holder.descView.setText(name);

        // The avatar is cropped to a circle by passing CircleCropTransformation as a one-element
        // transformation array.
        if (!TextUtils.isEmpty(avatar))
            com.bumptech.glide.Glide.with(context).load(avatar).placeholder(R.drawable.default_square_four)
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransformation(context)}).into(holder.avatarView);
        if (!TextUtils.isEmpty(userName))
            holder.userNameView.setText(userName);

        // The preference is read again on every bind, and the default of false hides the stats
        // block.
        boolean is_btn_show = new PrefsManager().getBoolean("is_btn_show", false);
        if (is_btn_show) {
            holder.eyesLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty("" + hits))
                holder.eyeNameView.setText("" + hits);
            if (!TextUtils.isEmpty("" + thumbup_count)) {
                holder.favorNameView.setVisibility(View.VISIBLE);
                holder.favorNameView.setText("" + thumbup_count);
            } else {
                holder.favorNameView.setVisibility(View.GONE);
            }
            // The icon background, red or gray, follows the item's current thumbs-up flag, so an
            // update through updateThumbsup shows after the refresh.
            if (bean.isIsThumbsup()) {
                holder.favorView.setBackgroundResource(R.drawable.dianzan_red);
            } else {
                holder.favorView.setBackgroundResource(R.drawable.dianzan_gray);
            }
        } else {
            // INVISIBLE keeps the block's space, so rows are the same height whether or not the
            // stats are shown.
            holder.eyesLayout.setVisibility(View.INVISIBLE);
        }
        // An empty string is set explicitly, so a recycled row does not keep the previous item's
        // category.
        if (!TextUtils.isEmpty(data.get(position).getCategoryName())) {
            holder.categoryView.setText(data.get(position).getCategoryName());
        } else {
            holder.categoryView.setText("");
        }

        holder.userLayout.setOnClickListener(new View.OnClickListener() {

            // These initializers run when the listener is created at bind time, so the id and name
            // passed are the member's values at that moment.
            int memberId = bean.getMember().getId();
            String memberName = bean.getMember().getName();

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PersonalActivity.class);
                intent.putExtra("id", "" + memberId);
                intent.putExtra("user_name", memberName);
                context.startActivity(intent);
            }
        });

        holder.topicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, InforListActivity.class);
                context.startActivity(intent);
            }
        });

        holder.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All extras are read at click time from the same bean that updateThumbsup
                // changes, so the thumbs-up state passed is current. The resource extra is always
                // list.
                String showUrl = bean.getInform().getShowUrl();
                String name = bean.getName();
                String inform_id = bean.getInformId();
                Intent intent = new Intent(context, TopicWebViewActivity.class);
                intent.putExtra("url", showUrl);
                intent.putExtra("name", name);
                intent.putExtra("inform_id", inform_id);
                intent.putExtra("is_thumb", bean.isIsThumbsup());
                intent.putExtra("thumb_count", bean.getThumbsupCount());
                intent.putExtra("resource", "list");
                intent.putExtra("memo", bean.getInform().getMemo());
                intent.putExtra("img", bean.getInform().getImg());
                intent.putExtra("shareUrl", bean.getInform().getShareUrl());
                context.startActivity(intent);
            }
        });

        holder.favorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends what=3 with arg1=1 and the item's inform id as obj; the thumbs-up state
                // itself is not changed here.
                Message message = new Message();
                message.what = 3;
                message.obj = data.get(position).getInformId();
                message.arg1 = 1;
                handler.sendMessage(message);
            }
        });

        holder.favorNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the same message as the icon, so tapping the count acts the same as
                // tapping the icon.
                Message message = new Message();
                message.what = 3;
                message.obj = data.get(position).getInformId();
                message.arg1 = 1;
                handler.sendMessage(message);
            }
        });

        return convertView;
    }

    /**
     * Caches the views of a feed row, stored in the row's tag.
     */
    public static class TopicViewHolder {
        LinearLayout topicLayout;
        ImageView topicImage;
        RelativeLayout backLayout;
        ImageView backImage;
        TextView descView;
        LinearLayout userLayout;
        ImageView avatarView;
        TextView userNameView;
        LinearLayout eyesLayout;
        TextView eyeNameView;
        ImageView favorView;
        TextView favorNameView;
        TextView categoryView;
    }
}
