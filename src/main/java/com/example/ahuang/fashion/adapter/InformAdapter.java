/*
 * Shows inform items as cards in a RecyclerView, each with a background image, description,
 * circular avatar, user name, hit count and thumbs-up state. The adapter holds one list,
 * `informs`, which the add, set, clear and thumbs-up update methods change, and each of them then
 * redraws the whole list. Binding reads the item at a position and fills the views found once in
 * `createItemViewHolder`. Taps on a card open the user's personal page, the inform list or a web
 * view of the topic. Thumbs-up taps are sent as a `Message` to the handler from
 * `setMessageHandler`, so that handler must be set before the user can tap, and `updateThumbsup`
 * takes the resulting state.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.InforListActivity;
import com.example.ahuang.fashion.activity.PersonalActivity;
import com.example.ahuang.fashion.activity.TopicWebViewActivity;
import com.example.ahuang.fashion.bean.SearchInformBean;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.view.CircleCropTransformation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class InformAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<SearchInformBean.DataBean> informs;
    /**
     * Universal Image Loader options: both show the same placeholder while loading and decode as
     * RGB_565, and the rounded set also draws the bitmap with a corner radius of 90.
     */
    DisplayImageOptions plainOptions, roundedOptions;
    /**
     * Gets the thumbs-up messages that the click listeners in `bindItemView` send.
     */
    private Handler messageHandler;

    public InformAdapter(Context context, List<SearchInformBean.DataBean> informs) {
        this.context = context;
        this.informs = informs;
        plainOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_rectangle_one)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .build();

        roundedOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_rectangle_one)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .displayer(new RoundedBitmapDisplayer(90))
                .build();
    }

    public void setMessageHandler(Handler messageHandler){
        this.messageHandler = messageHandler;
    }

    /**
     * Appends to whatever list is currently stored. After `setInforms`, that is the caller's own
     * list, so the caller sees the added items too.
     */
    public void addInforms(List<SearchInformBean.DataBean> infors) {
        this.informs.addAll(infors);
        notifyDataSetChanged();
    }

    /**
     * Stores the given reference itself, so later `addInforms` and `clear` calls change that same
     * list.
     */
    public void setInforms(List<SearchInformBean.DataBean> infors) {
        this.informs = infors;
        notifyDataSetChanged();
    }

    public void clear() {
        informs.clear();
        notifyDataSetChanged();
    }

    /**
     * Finds the first item whose inform id equals `id` and stops there. For example, ("42", true,
     * 7) marks item "42" as thumbed up and stores the count "7". If no id matches, nothing changes
     * and nothing is redrawn.
     */
    public void updateThumbsup(String id, boolean is_thumb, int thumb_count) {
        LogUtils.d("id : " + id);
        LogUtils.d("is_thumb : " + is_thumb);
        LogUtils.d("thumb_count : " + thumb_count);
        for (int i = 0; i < informs.size(); i++) {
            if (informs.get(i).getInformId().equals(id)) {
                informs.get(i).setIsThumbsup(is_thumb);
                // a negative count leaves the stored count unchanged
                if (thumb_count >= 0){
                    informs.get(i).setThumbsupCount(String.valueOf(thumb_count));
                }
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // `viewType` is passed on but has no effect, so every row uses the same layout.
        return createItemViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // The cast holds because `createItemViewHolder` is the only place that creates holders.
        bindItemView((InformViewHolder)viewHolder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return informs == null ? 0 : informs.size();
    }


    /**
     * Holds the child views of one card, looked up once per inflated row.
     */
    public class InformViewHolder extends RecyclerView.ViewHolder {
        LinearLayout topicLayout;
        ImageView topicImage;
        RelativeLayout backLayout;
        ImageView backImage;
        TextView descText;
        LinearLayout userLayout;
        ImageView avatarImage;
        TextView nameText;
        LinearLayout eyesLayout;
        ImageView favorImage;
        TextView eyeNameText, favorNameText;

        public InformViewHolder(View itemView){
            super(itemView);
        }
    }


    /**
     * Inflates the card without attaching it, because the RecyclerView adds it itself, and caches
     * each child view on the holder.
     */
    public InformViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View mView;
        mView = LayoutInflater.from(context).inflate(R.layout.home_type_one_layout, parent, false);
        InformViewHolder viewHolder = new InformViewHolder(mView);
        viewHolder.topicLayout = (LinearLayout) mView.findViewById(R.id.ll_topic);
        viewHolder.topicImage = (ImageView) mView.findViewById(R.id.type_one_topic);
        viewHolder.backLayout = (RelativeLayout) mView.findViewById(R.id.ll_type_one_back);
        viewHolder.backImage = (ImageView) mView.findViewById(R.id.type_one_back);
        viewHolder.descText = (TextView) mView.findViewById(R.id.type_one_desc);
        viewHolder.userLayout = (LinearLayout) mView.findViewById(R.id.ll_user);
        viewHolder.avatarImage = (ImageView) mView.findViewById(R.id.type_one_avater);
        viewHolder.nameText = (TextView) mView.findViewById(R.id.type_one_name);
        viewHolder.eyesLayout = (LinearLayout) mView.findViewById(R.id.ll_eyes);
        viewHolder.eyeNameText = (TextView) mView.findViewById(R.id.type_one_eye_name);
        viewHolder.favorImage = (ImageView) mView.findViewById(R.id.type_one_favor);
        viewHolder.favorNameText = (TextView) mView.findViewById(R.id.type_one_favor_name);
        return viewHolder;
    }

    /**
     * Fills one card from `informs.get(position)`. Text and images are only set when their source
     * string is non-empty.
     */
    public void bindItemView(final InformViewHolder viewHolder, final int position) {
        String path = informs.get(position).getPath();
        String desc = informs.get(position).getName();
        String avatar = informs.get(position).getMember().getAvatar();
        String user_name = informs.get(position).getMember().getName();
        int eye = informs.get(position).getHits();
        String favorCount = informs.get(position).getThumbsupCount();
        if (!TextUtils.isEmpty(path)) {
            com.bumptech.glide.Glide.with(context).load(path).placeholder(R.drawable.default_square_four).into(viewHolder.backImage);
        }
        if (!TextUtils.isEmpty(desc)) {
            viewHolder.descText.setText(desc);
        }
        if (!TextUtils.isEmpty(avatar)) {
            // Loads the avatar with Glide and crops it to a circle through
            // `CircleCropTransformation`.
            com.bumptech.glide.Glide.with(context).load(avatar).placeholder(R.drawable.default_square_four)
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransformation(context)})
                    .into(viewHolder.avatarImage);
        }
        if (!TextUtils.isEmpty(user_name)) {
            viewHolder.nameText.setText(user_name);
        }
        // The hit count is an int, so `eye+""` is never empty and the count text is set on every
        // bind.
        if (!TextUtils.isEmpty(""+eye)) {
            viewHolder.eyeNameText.setText(eye+"");
        }
        // The "is_btn_show" preference, false if unset, decides whether the hits and thumbs-up row
        // is shown. When hidden it is set INVISIBLE, so it keeps its space in the layout.
        PrefsManager prefsManager = new PrefsManager();
        boolean is_show = prefsManager.getBoolean("is_btn_show", false);
        if (is_show){
            viewHolder.eyesLayout.setVisibility(View.VISIBLE);
            // A red icon marks an item the user has already thumbed up.
            if (informs.get(position).isIsThumbsup()){
                viewHolder.favorImage.setBackgroundResource(R.drawable.dianzan_red);
            }else {
               viewHolder.favorImage.setBackgroundResource(R.drawable.type_one_favor);
            }
            if (!TextUtils.isEmpty(favorCount)) {
                viewHolder.favorNameText.setVisibility(View.VISIBLE);
                viewHolder.favorNameText.setText(favorCount);
            }else {
                viewHolder.favorNameText.setVisibility(View.GONE);
            }
        }else {
            viewHolder.eyesLayout.setVisibility(View.INVISIBLE);
        }



        viewHolder.userLayout.setOnClickListener(new View.OnClickListener() {
            // The user id and name are copied when the row is bound, so a tap opens the user who
            // was bound at that time. The id is sent as a String extra.
            private int userId = informs.get(position).getMember().getId();
            private String userName = informs.get(position).getMember().getName();
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonalActivity.class);
                intent.putExtra("id", userId+"");
                intent.putExtra("user_name", userName);
                context.startActivity(intent);
            }
        });

        viewHolder.topicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, InforListActivity.class);
                context.startActivity(intent);
            }
        });

        viewHolder.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike the user listener, these values are read from the list when the tap
                // happens, using the position from binding. They go to the web view together with
                // the current thumbs-up state and count, and "resource" is set to "home".
                String url = informs.get(position).getInform().getShowUrl();
                String name = informs.get(position).getName();
                String id = informs.get(position).getInformId();
                Intent intent = new Intent(context, TopicWebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("name", name);
                intent.putExtra("inform_id", id);
                intent.putExtra("is_thumb", informs.get(position).isIsThumbsup());
                intent.putExtra("thumb_count", informs.get(position).getThumbsupCount());
                intent.putExtra("resource", "home");
                intent.putExtra("memo", informs.get(position).getInform().getMemo());
                intent.putExtra("img",informs.get(position).getInform().getImg());
                intent.putExtra("shareUrl",informs.get(position).getInform().getShareUrl());
                context.startActivity(intent);
            }
        });


        // thumbs-up clicks are passed to the host handler with the item's inform id
        viewHolder.favorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d("type : 1");
                // The message carries what=3, the inform id in `obj` and arg1=1. Nothing here
                // changes the icon; the displayed state only changes through `updateThumbsup`.
                Message msg = new Message();
                msg.what = 3;
                msg.obj = informs.get(position).getInformId();
                msg.arg1 = 1;
                messageHandler.sendMessage(msg);
            }
        });

        // Tapping the count sends the same message as tapping the icon.
        viewHolder.favorNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d("type : 1");
                Message msg = new Message();
                msg.what = 3;
                msg.obj = informs.get(position).getInformId();
                msg.arg1 = 1;
                messageHandler.sendMessage(msg);
            }
        });
    }
}
