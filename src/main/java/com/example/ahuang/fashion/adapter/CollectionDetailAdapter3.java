/*
 * Shows a two-column grid of outfit cards in a RecyclerView: each card has a picture, name, author
 * avatar and name, optional plus and thumbs-up buttons, and product tags laid over the picture.
 * bindItem fills a card from its DataBean and builds UploadTagBean tags either from the published
 * image rectangles (status 1) or from the saved JSON draft (status 2); addTag then scales each tag
 * point from a 600-unit reference width to the card and adds a TagView. Taps on the two buttons
 * become Messages sent to the Handler given to setHandler, while taps on the card, the author or a
 * tag start an activity. The context must be an Activity, since the constructor and the tag click
 * cast it.
 */
package com.example.ahuang.fashion.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.LooksDetailsActivity;
import com.example.ahuang.fashion.activity.PersonalActivity;
import com.example.ahuang.fashion.activity.SingleDetailsActivity;
import com.example.ahuang.fashion.bean.AssistantAssortBean;
import com.example.ahuang.fashion.bean.UploadTagBean;
import com.example.ahuang.fashion.utils.DensityUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.view.CircleCropTransformation;
import com.example.ahuang.fashion.view.TagView;

import java.util.List;

import org.json.JSONObject;

public class CollectionDetailAdapter3 extends RecyclerView.Adapter<CollectionDetailAdapter3.CollectionDetailHolder> {
    private Context context;
    private List<AssistantAssortBean.DataBean> data;
    private LayoutInflater inflater;
    private Handler handler;
    private int screenWidth;
    /**
     * Card width in pixels, half the screen width less the pixel value of 5 dp; addTag scales tag
     * x positions and TagView widths to it.
     */
    private int itemWidth;

    public CollectionDetailAdapter3(Context context, List<AssistantAssortBean.DataBean> data) {
        this.context = context;
        this.data = data;

        if (this.context != null) {
            this.inflater = LayoutInflater.from(this.context);

            // Casting to Activity needs an Activity context. With a 1080-px-wide screen and
            // dp2px(context, 5) returning 15, itemWidth becomes 540 - 15 = 525.
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            // 获得屏幕宽度
            screenWidth = dm.widthPixels;
            // 获得item宽度
            itemWidth = screenWidth / 2 - DensityUtils.dp2px(context, 5);
        }
    }

    /**
     * appendData and clearData change the list passed in, so the caller's list changes too.
     */
    public void appendData(List<AssistantAssortBean.DataBean> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void setData(List<AssistantAssortBean.DataBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void clearData() {
        this.data.clear();
        notifyDataSetChanged();
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Sets isThumbsup on the first row whose id, turned into a String, equals id, then redraws all
     * rows; later rows with the same id are not touched and an unmatched id changes nothing.
     */
    public void updateThumbsUp(String id, boolean is_thumb, int thumb_count) {
        LogUtils.d("id : " + id);
        LogUtils.d("is_thumb : " + is_thumb);
        LogUtils.d("thumb_count : " + thumb_count);

        for (int i = 0; i < data.size(); i++) {
            if (String.valueOf(data.get(i).getId()).equals(id)) {
                data.get(i).setIsThumbsup(is_thumb);
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public CollectionDetailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(CollectionDetailHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }

    public class CollectionDetailHolder extends RecyclerView.ViewHolder {
        ImageView pictureImage;
        TextView nameText;
        ImageView avatarImage;
        TextView avatarName;
        ImageView plusImage;
        ImageView flavorImage;
        LinearLayout userLayout;
        RelativeLayout tagLayout;

        public CollectionDetailHolder(View itemView) {
            super(itemView);
        }
    }

    public CollectionDetailHolder createItemHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_collection_detail_recycler_layout, parent, false);
        CollectionDetailHolder holder = new CollectionDetailHolder(itemView);

        holder.pictureImage = (ImageView) itemView.findViewById(R.id.assort_picture);
        holder.nameText = (TextView) itemView.findViewById(R.id.assort_name);
        holder.avatarImage = (ImageView) itemView.findViewById(R.id.img_avater);
        holder.avatarName = (TextView) itemView.findViewById(R.id.avater_name);
        holder.plusImage = (ImageView) itemView.findViewById(R.id.img_plus);
        holder.flavorImage = (ImageView) itemView.findViewById(R.id.img_flavor);
        holder.userLayout = (LinearLayout) itemView.findViewById(R.id.ll_user);
        holder.tagLayout = (RelativeLayout) itemView.findViewById(R.id.upload_tag_rl);

        return holder;
    }

    /**
     * Empty picture, name, avatar or user name resets that view, so a recycled holder does not
     * keep the earlier row's value.
     */
    public void bindItem(CollectionDetailHolder holder, final int position) {
        // memberPOBean supplies only the avatar here; the author's name shown below comes from the
        // bean itself.
        AssistantAssortBean.DataBean bean = this.data.get(position);
        final AssistantAssortBean.DataBean.MemberPOBean memberPOBean = bean.getMemberPO();

        String picture = bean.getPicture();
        if (!TextUtils.isEmpty(picture)) {
            Glide.with(context).load(picture).placeholder(R.drawable.default_square_four).into(holder.pictureImage);
        } else {
            // Glide.clear cancels any load still running for this recycled view before the
            // placeholder is set, so a late result from the earlier row cannot overwrite it.
            Glide.clear(holder.pictureImage);
            holder.pictureImage.setImageResource(R.drawable.default_square_four);
        }

        String name = bean.getName();
        if (!TextUtils.isEmpty(name)) {
            holder.nameText.setText(name);
        } else {
            holder.nameText.setText("");
        }

        String avatar = memberPOBean.getAvatar();
        if (!TextUtils.isEmpty(avatar)) {
            Glide.with(context).load(avatar).placeholder(R.drawable.default_square_four).transform(new CircleCropTransformation(context)).into(holder.avatarImage);
        } else {
            Glide.clear(holder.avatarImage);
            holder.avatarImage.setImageResource(R.drawable.default_square_four);
        }

        String user_name = bean.getUserName();
        if (!TextUtils.isEmpty(user_name)) {
            holder.avatarName.setText(user_name);
        } else {
            holder.avatarName.setText("");
        }

        PrefsManager mPrefsManager = new PrefsManager();
        // Read on every bind; when false both buttons are hidden and the thumbs-up state is not
        // shown.
        boolean is_show = mPrefsManager.getBoolean("is_btn_show", false);
        if (is_show) {
            holder.plusImage.setVisibility(View.VISIBLE);
            holder.flavorImage.setVisibility(View.VISIBLE);

            // The icon is set as a background from isThumbsup, the flag that updateThumbsUp
            // changes before redrawing.
            if (this.data.get(position).isIsThumbsup()) {
                holder.flavorImage.setBackgroundResource(R.drawable.dianzan_red);
            } else {
                holder.flavorImage.setBackgroundResource(R.drawable.dianzan_gray);
            }
        } else {
            holder.plusImage.setVisibility(View.GONE);
            holder.flavorImage.setVisibility(View.GONE);
        }

        try {
            // Status 1 builds tags from the published image rectangles and status 2 from the saved
            // draft; any other status hides the tag layer.
            if (bean.getStatus() == 1) {
                if (bean.getCollocationImages().size() > 0) {
                    holder.tagLayout.setVisibility(View.VISIBLE);

                    for (int i = 0; i < bean.getCollocationImages().size(); i++) {
                        // Old tags left in a recycled holder are removed only when the first new
                        // tag is about to be added.
                        if (i == 0) {
                            holder.tagLayout.removeAllViews();
                        }

                        UploadTagBean mUploadTagBean = new UploadTagBean();

                        try {
                            // An id that is not a number becomes 0, and onTagClick ignores id 0,
                            // so such a tag opens nothing.
                            mUploadTagBean.setId(Integer.parseInt(bean.getCollocationImages().get(i).getId()));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            mUploadTagBean.setId(0);
                        }

                        mUploadTagBean.setDirection(0);
                        // Positions here are given against a 600-unit reference width, which
                        // addTag divides by to scale them to the card.
                        mUploadTagBean.setScreenWidth(600);
                        // The tag sits at the centre of the image rectangle: left 100 and width
                        // 200 give 100 + 200 / 2.0 = 200.0, which is then turned into a float.
                        mUploadTagBean.setPointX(Float.parseFloat("" +
                                (bean.getCollocationImages().get(i).getLeft() + bean.getCollocationImages().get(i).getWidth() / 2.0)));
                        mUploadTagBean.setPointY(Float.parseFloat("" +
                                (bean.getCollocationImages().get(i).getTop() + bean.getCollocationImages().get(i).getHeight() / 2.0)));

                        // Each goods entry with the same id overwrites the text, so the last match
                        // wins; the price is rounded, so an effective price of 199.5 shows as
                        // ¥200.
                        for (int j = 0; j < bean.getGoodsList().size(); j++) {
                            if (mUploadTagBean.getId() == bean.getGoodsList().get(j).getId()) {
                                mUploadTagBean.setTagText(bean.getGoodsList().get(j).getName() + " ¥" + Math.round(bean.getGoodsList().get(j).getEffectivePrice()));
                            }
                        }

                        // If no goods entry matched, the tag text stays as the bean left it, and
                        // addTag skips the tag when that text is null.
                        addTag(mUploadTagBean, holder.tagLayout);
                    }
                } else {
                    holder.tagLayout.setVisibility(View.GONE);
                }
            } else if (bean.getStatus() == 2) { // 已保存草稿
                if (bean.getDraft() != null && !bean.getDraft().equals("")) {
                    // The draft is JSON whose "data" field holds an array parsed by Gson into
                    // UploadTagBean objects that carry their own positions, direction and
                    // reference width.
                    JSONObject obj = new JSONObject(bean.getDraft());
                    if (obj.has("data")) {
                        List<UploadTagBean> list;
                        holder.tagLayout.setVisibility(View.VISIBLE);
                        holder.tagLayout.removeAllViews();

                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        list = gson.fromJson(obj.getString("data"), new com.google.gson.reflect.TypeToken<List<UploadTagBean>>() {
                        }.getType());

                        for (int i = 0; i < list.size(); i++) {
                            if (i == 0) {
                                holder.tagLayout.removeAllViews();
                            }

                            for (int j = 0; j < bean.getGoodsList().size(); j++) {
                                // Only the text is filled from the goods list; positions come from
                                // the draft unchanged.
                                if (list.get(i).getId() == bean.getGoodsList().get(j).getId()) {
                                    list.get(i).setTagText(bean.getGoodsList().get(j).getName() + " ¥" + Math.round(bean.getGoodsList().get(j).getEffectivePrice()));
                                }
                            }

                            addTag(list.get(i), holder.tagLayout);
                        }
                    } else {
                        holder.tagLayout.setVisibility(View.GONE);
                    }
                } else {
                    holder.tagLayout.setVisibility(View.GONE);
                }
            } else {
                holder.tagLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.tagLayout.removeAllViews();
            holder.tagLayout.setVisibility(View.GONE);
        }

        holder.flavorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // what 4 with arg1 9 carries the row id as a String, while the plus button below
                // sends what 6 with the raw id. Both need setHandler to have been called, and both
                // read the list at tap time with the position captured at bind.
                Message message = new Message();
                message.what = 4;
                message.obj = String.valueOf(data.get(position).getId());
                message.arg1 = 9;
                handler.sendMessage(message);
            }
        });

        holder.plusImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message message = new Message();
                message.what = 6;
                message.obj = data.get(position).getId();
                handler.sendMessage(message);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the look detail with the row id as text and "list" as its resource.
                Intent intent = new Intent(context, LooksDetailsActivity.class);
                intent.putExtra("looks_id", "" + data.get(position).getId());
                intent.putExtra("resource", "list");
                context.startActivity(intent);
            }
        });

        holder.userLayout.setOnClickListener(new View.OnClickListener() {
            int member_id;
            String user_name;

            {
                // Member id and user name are copied when the listener is built, so a tap uses the
                // values from bind time even if the list changes later.
                member_id = data.get(position).getMemberPO().getId();
                user_name = data.get(position).getUserName();
            }

            public void onClick(View v) {
                Intent intent = new Intent(context, PersonalActivity.class);
                intent.putExtra("id", "" + member_id);
                intent.putExtra("user_name", user_name);
                context.startActivity(intent);
            }
        });
    }

    /**
     * 增加tag
     */
    private void addTag(UploadTagBean data, RelativeLayout tag) {
        if (data == null || data.getTagText() == null) {
            return;
        }

        // Example: pointX 200 on the 600 reference with itemWidth 525 gives 200 * 525 / 600 = 175.
        // The y position uses the pixel value of 171 dp over the same reference width; if that is
        // 513, pointY 300 becomes 256.5.
        float pointX = data.getPointX() * itemWidth / data.getScreenWidth();
        float pointY = data.getPointY() * DensityUtils.dp2px(context, 171) / data.getScreenWidth();
        // Direction 0 gives true and any other value false.
        boolean flag = (data.getDirection() == 0 ? true : false);
        final TagView tagView = new TagView(context, flag, pointX, pointY, data.getTagText(), data.getId(), itemWidth,
                DensityUtils.dp2px(context, 5), DensityUtils.dp2px(context, 5));
        tagView.setViewEnabled(false);

        tagView.setTagListener(new TagView.TagActionListener() {
            @Override
            public void onDeleteClick(int id) {

            }

            @Override
            public void onTagClick(int id) {
                LogUtils.d("tag onclick : " + id);
                // Id 0, the fallback for an unparsable id, opens nothing.
                if (id != 0) {
                    Intent intent = new Intent();
                    intent.setClass(context, SingleDetailsActivity.class);
                    intent.putExtra("goods_id", "" + id);
                    ((Activity) context).startActivity(intent);
                }
            }

            @Override
            public void onTextClick(int id) {

            }
        });

        // Each TagView is added at the full size of the tag layer, drawn on top of any tags added
        // before it.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        tag.addView(tagView, params);
    }
}
