/*
 * Binds each look item into a card in a RecyclerView. addLooks and clearLooks change the held list
 * in place, so that list must be non-null and mutable; setLooks swaps in a new reference.
 * bindLooks fills a card with the main image and round avatar through Glide, a nested ListView of
 * goods through LooksAdapter2, theme tags in a FlowLayout, and price tags laid over the image
 * through addTagView. Taps open look, collection, goods or profile screens, passing the id as a
 * string extra.
 */
package com.example.ahuang.fashion.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.CollectionDetailActivity;
import com.example.ahuang.fashion.activity.LooksDetailsActivity;
import com.example.ahuang.fashion.activity.PersonalActivity;
import com.example.ahuang.fashion.activity.SingleDetailsActivity;
import com.example.ahuang.fashion.bean.SearchLooksBean;
import com.example.ahuang.fashion.bean.UploadTagBean;
import com.example.ahuang.fashion.utils.DensityUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.view.CircleCropTransformation;
import com.example.ahuang.fashion.view.FlowLayout;
import com.example.ahuang.fashion.view.TagView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

import org.json.JSONObject;

//服饰适配器
public class LooksAdapter3 extends RecyclerView.Adapter<LooksAdapter3.LooksViewHolder> {

    private Context context;
    private List<SearchLooksBean.DataBean> looks;
    private LayoutInflater inflater;
    DisplayImageOptions imageOptions;
    DisplayImageOptions roundedImageOptions;

    /**
     * Card image width in pixels (267 dp); addTagView scales tag coordinates from each tag's own
     * screen width to this width.
     */
    private int imageWidth;

    public LooksAdapter3(Context context, List<SearchLooksBean.DataBean> looks) {
        this.context = context;
        this.looks = looks;

        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_rectangle_one)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .build();

        // 圆角
        roundedImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_rectangle_one)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .displayer(new RoundedBitmapDisplayer(90))
                .build();

        imageWidth = DensityUtils.dpToPx(this.context, 267);
    }

    /**
     * Appends to the held list itself, so a list passed to the constructor or setLooks must
     * support addAll; every row is then rebound.
     */
    public void addLooks(List<SearchLooksBean.DataBean> list) {
        looks.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list, so later addLooks or clearLooks calls change that same list object.
     */
    public void setLooks(List<SearchLooksBean.DataBean> list) {
        looks = list;
        notifyDataSetChanged();
    }

    public void clearLooks(){
        looks.clear();
        notifyDataSetChanged();
    }

    @Override
    public LooksViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(LooksViewHolder holder, int position) {
        bindLooks(holder, position);
    }


    public LooksViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false so the row gets the parent's layout
        // params while the RecyclerView does the attaching.
        View view = LayoutInflater.from(context).inflate(R.layout.home_type_two_layout, parent, false);
        LooksViewHolder holder = new LooksViewHolder(view);
        holder.contentLayout = (LinearLayout) view.findViewById(R.id.ll_layout);
        holder.userLayout = (LinearLayout) view.findViewById(R.id.ll_user);
        holder.image = (ImageView) view.findViewById(R.id.type_two_img);
        holder.goodsList = (ListView) view.findViewById(R.id.home_type_two_list);
        holder.nameText = (TextView) view.findViewById(R.id.type_two_name);
        holder.memoText = (TextView) view.findViewById(R.id.type_two_memo);
        holder.avatarImage = (ImageView) view.findViewById(R.id.type_two_avatar);
        holder.avatarNameText = (TextView) view.findViewById(R.id.avatar_name);
        holder.enjoyText = (TextView) view.findViewById(R.id.enjoy);
        holder.favorImage = (ImageView) view.findViewById(R.id.type_two_favor);
        holder.favorCountText = (TextView) view.findViewById(R.id.type_two_favor_num);
        holder.tagFlow = (FlowLayout) view.findViewById(R.id.flowlayout);
        holder.tagFlowContainer = (LinearLayout) view.findViewById(R.id.ll_flow);
        holder.uploadTagLayout = (RelativeLayout) view.findViewById(R.id.upload_tag_rl);
        return holder;
    }

    public void bindLooks(LooksViewHolder holder, final int position) {
        String url = looks.get(position).getPath();
        Glide.with(context)
                .load(url)
                .placeholder(R.drawable.default_square_four)
                .into(holder.image);

        final List<SearchLooksBean.DataBean.GoodsListBean> goodsList = looks.get(position).getGoodsList();
        // A fresh LooksAdapter2 is set on every bind, so a recycled holder never shows the
        // previous look's goods.
        holder.goodsList.setAdapter(new LooksAdapter2(context, goodsList));

        String nameText = looks.get(position).getName();
        holder.nameText.setText(nameText);

        String memoText = looks.get(position).getMemo();
        // An empty memo is set to "" so a recycled holder does not keep the memo of the look it
        // showed before.
        if (!TextUtils.isEmpty(memoText)) {
            holder.memoText.setText(memoText);
        } else {
            holder.memoText.setText("");
        }

        final List<SearchLooksBean.DataBean.ThemeTagListBean> tagList = looks.get(position).getThemeTagList();
        // An empty tag list just hides the container; otherwise the flow is cleared at the first
        // tag so old tags from a recycled holder are dropped before new ones are added.
        if (tagList.size() == 0) {
            holder.tagFlowContainer.setVisibility(View.GONE);
        } else {
            holder.tagFlowContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < tagList.size(); i++) {
                if (i == 0) {
                    holder.tagFlow.removeAllViews();
                }
                TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_home_tags_tv, holder.tagFlow, false);
                textView.setText(tagList.get(i).getName());
                textView.setTextSize(12);
                // Each listener keeps its own tag id; the collection screen receives it as a
                // string, e.g. 12 becomes "12".
                final int tagId = tagList.get(i).getId();
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, CollectionDetailActivity.class);
                        intent.putExtra("theme_id", tagId + "");
                        context.startActivity(intent);
                    }
                });
                holder.tagFlow.addView(textView);
            }
        }

        // The flag is read on every bind, and with the default false the enjoy text, favor icon
        // and favor count are hidden.
        boolean isBtnShow = new PrefsManager().getBoolean("is_btn_show",false);
        if (isBtnShow) {
            holder.enjoyText.setVisibility(View.VISIBLE);
            holder.favorImage.setVisibility(View.VISIBLE);
            holder.favorCountText.setVisibility(View.VISIBLE);
        } else {
            holder.enjoyText.setVisibility(View.GONE);
            holder.favorImage.setVisibility(View.GONE);
            holder.favorCountText.setVisibility(View.GONE);
        }

        // Status 1 builds overlay tags from the collocation images, status 2 from the JSON draft,
        // and any other status hides the overlay.
        try {
            if (looks.get(position).getStatus() == 1) {
                if(looks.get(position).getCollocationImages().size() > 0){
                    holder.uploadTagLayout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < looks.get(position).getCollocationImages().size(); i++) {
                        if (i == 0) {
                            holder.uploadTagLayout.removeAllViews();
                        }
                        // An id that does not parse as an int becomes 0, and addTagView's text
                        // click ignores id 0.
                        UploadTagBean tagBean = new UploadTagBean();
                        try {
                            tagBean.setId(Integer.parseInt(looks.get(position).getCollocationImages().get(i).getId()));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            tagBean.setId(0);
                        }

                        // Positions are stated against a 600-wide reference, and addTagView
                        // rescales them to imageWidth.
                        tagBean.setDirection(0);
                        tagBean.setScreenWidth(600);
                        // The tag point is the centre of the image box: left 100 and width 50 give
                        // 125.0, which goes through a string and back into a float.
                        tagBean.setPointX(Float.parseFloat((looks.get(position).getCollocationImages().get(i).getLeft() + looks.get(position).getCollocationImages().get(i).getWidth() / 2.0) + ""));
                        tagBean.setPointY(Float.parseFloat((looks.get(position).getCollocationImages().get(i).getTop() + looks.get(position).getCollocationImages().get(i).getHeight() / 2.0) + ""));
                        // The tag text comes from the goods entry with the same id, e.g. a name
                        // and price 99.6 give "name ¥100"; with no match the text stays null and
                        // addTagView skips the tag.
                        for (int j = 0; j < looks.get(position).getGoodsList().size(); j++) {
                            if (tagBean.getId() == looks.get(position).getGoodsList().get(j).getId()) {
                                tagBean.setTagText(looks.get(position).getGoodsList().get(j).getName() + " ¥" + Math.round(looks.get(position).getGoodsList().get(j).getEffectivePrice()));
                            }
                        }
                        addTagView(tagBean, holder.uploadTagLayout);
                    }
                }else{
                    holder.uploadTagLayout.setVisibility(View.GONE);
                }

            } else if (looks.get(position).getStatus() == 2) {
                // A null or empty draft, or one without a "data" key, leaves no overlay.
                if (looks.get(position).getDraft() != null && !looks.get(position).getDraft().equals("")){
                    JSONObject object = new JSONObject(looks.get(position).getDraft());
                    if (object.has("data")) {
                        holder.uploadTagLayout.setVisibility(View.VISIBLE);
                        // Cleared before parsing so that an empty "data" array leaves a visible
                        // but empty overlay rather than old tags.
                        holder.uploadTagLayout.removeAllViews();
                        // Unlike status 1, the draft entries already hold their position,
                        // direction and screen width; only the tag text is filled in from the
                        // matching goods.
                        List<UploadTagBean> tagBeanlist = new Gson().fromJson(object.getString("data"), new TypeToken<List<UploadTagBean>>() {
                        }.getType());
                        for (int i = 0; i < tagBeanlist.size(); i++) {
                            if (i == 0) {
                                holder.uploadTagLayout.removeAllViews();
                            }
                            for (int j = 0; j < looks.get(position).getGoodsList().size(); j++) {
                                if (tagBeanlist.get(i).getId() == looks.get(position).getGoodsList().get(j).getId()) {
                                    tagBeanlist.get(i).setTagText(looks.get(position).getGoodsList().get(j).getName() + " ¥" + Math.round(looks.get(position).getGoodsList().get(j).getEffectivePrice()));
                                }
                            }
                            LogUtils.d("tag : " + tagBeanlist.get(i));
                            addTagView(tagBeanlist.get(i), holder.uploadTagLayout);
                        }
                    }else{
                        holder.uploadTagLayout.setVisibility(View.GONE);
                    }
                }else{
                    holder.uploadTagLayout.setVisibility(View.GONE);
                }

            }else{
                holder.uploadTagLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.uploadTagLayout.removeAllViews();
            holder.uploadTagLayout.setVisibility(View.GONE);
        }

        String avatarImage = looks.get(position).getMember().getAvatar();
        Glide.with(context)
                .load(avatarImage)
                .placeholder(R.drawable.default_square_four)
                .transform(new CircleCropTransformation(context))
                .into(holder.avatarImage);

        String avatarName = looks.get(position).getMember().getName();
        holder.avatarNameText.setText(avatarName);

        int favorCount = looks.get(position).getThumbsupCount();
        // The string form of an int is never empty, so the count text is always set.
        if (!TextUtils.isEmpty("" + favorCount)) {
            holder.favorCountText.setText("" + favorCount);
        }

        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is the one captured at bind time, and the id is read from the list
                // when the card is tapped.
                int id = looks.get(position).getId();
                Intent intent = new Intent(context, LooksDetailsActivity.class);
                intent.putExtra("looks_id", id + "");
                context.startActivity(intent);

            }
        });

        holder.goodsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i is the row index inside this card's goods list, which the closure keeps from
                // this bind.
                int id = goodsList.get(i).getId();
                Intent intent = new Intent(context, SingleDetailsActivity.class);
                intent.putExtra("goods_id", id + "");
                context.startActivity(intent);
            }
        });

        holder.userLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The member id and name are read again at tap time and sent as "id" and
                // "user_name" extras.
                int id = looks.get(position).getMember().getId();
                String avatarName = looks.get(position).getMember().getName();
                Intent intent = new Intent(context, PersonalActivity.class);
                intent.putExtra("id", id + "");
                intent.putExtra("user_name", avatarName);
                context.startActivity(intent);

            }
        });
    }

    /**
     * Adds one positioned tag over the card image; a null tag or a tag with no text adds nothing.
     */
    private void addTagView(UploadTagBean tag, RelativeLayout parent) {
        if (tag != null && tag.getTagText() != null) {
            LogUtils.d("tag : " + tag);
            float pointX = tag.getPointX();
            float pointY = tag.getPointY();
            // Scales from the tag's reference width to imageWidth: with imageWidth 801 px and
            // screenWidth 600, x 125 becomes 125 * 801 / 600 = 166.875. Both axes use the width
            // ratio.
            pointX = pointX * imageWidth / tag.getScreenWidth();
            pointY = pointY * imageWidth / tag.getScreenWidth();
            // A direction of 0 is passed as true; the two 3 dp values are converted to pixels for
            // the current screen density.
            TagView myTagView = new TagView(context, tag.getDirection() == 0,
                    pointX, pointY, tag.getTagText(),
                    tag.getId(), imageWidth, DensityUtils.dpToPx(context, 3), DensityUtils.dpToPx(context, 3));
            myTagView.setViewEnabled(false);
            myTagView.setTagListener(new TagView.TagActionListener() {
                @Override
                public void onTagClick(int id) {
                }

                @Override
                public void onTextClick(int id) {
                    LogUtils.d("tag onclick : " + id);
                    // Id 0 marks a tag with no goods behind it, so nothing opens; starting the
                    // screen needs the adapter's context to be an Activity.
                    if (id != 0) {
                        Intent intent = new Intent();
                        intent.setClass(context, SingleDetailsActivity.class);
                        intent.putExtra("goods_id", "" + id);
                        ((Activity) context).startActivity(intent);
                    }
                }

                @Override
                public void onDeleteClick(int id) {
                }

            });
            // The tag view fills the whole overlay, so its scaled point is measured from the
            // overlay's top-left corner.
            parent.addView(myTagView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public int getItemCount() {
        // Needs a non-null list; an empty list shows no cards.
        return looks.size();
    }

    /**
     * Holds one card's views; createHolder finds and sets every field once, and bindLooks only
     * refills them.
     */
    public class LooksViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ListView goodsList;
        TextView nameText;
        TextView memoText;
        ImageView avatarImage;
        TextView avatarNameText;
        TextView enjoyText;
        ImageView favorImage;
        TextView favorCountText;
        FlowLayout tagFlow;
        LinearLayout tagFlowContainer;
        RelativeLayout uploadTagLayout;
        LinearLayout contentLayout;
        LinearLayout userLayout;

        public LooksViewHolder(View view) {
            super(view);
        }
    }
}
