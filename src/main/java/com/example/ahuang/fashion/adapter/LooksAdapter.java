/*
 * Binds LooksListBean.DataBean entries into RecyclerView rows and routes taps to the detail,
 * personal, collection and single-goods activities. onCreateViewHolder uses inflateViewHolder to
 * look up each row view once. onBindViewHolder uses bindLook to fill the images, related goods,
 * member, thumbs-up area, a tag overlay built from collocation images or a draft JSON, and the
 * theme tags. Thumbs-up and enjoy taps are posted as Messages to the Handler from setHandler, and
 * updateThumbsup writes the outcome back into the list. The list is kept by reference, so addLooks
 * and clearLooks also change the caller's list.
 */
package com.example.ahuang.fashion.adapter;

import android.app.Activity;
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.CollectionDetailActivity;
import com.example.ahuang.fashion.activity.LooksDetailsActivity;
import com.example.ahuang.fashion.activity.PersonalActivity;
import com.example.ahuang.fashion.activity.SingleDetailsActivity;
import com.example.ahuang.fashion.bean.LooksListBean;
import com.example.ahuang.fashion.bean.UploadTagBean;
import com.example.ahuang.fashion.utils.DensityUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.view.CircleCropTransformation;
import com.example.ahuang.fashion.view.FlowLayout;
import com.example.ahuang.fashion.view.TagView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

import org.json.JSONObject;

/**
 * 搭配类型为2的适配器
 */
public class LooksAdapter extends RecyclerView.Adapter {

    /**
     * Used both to inflate views and to start activities from click listeners; the tag click in
     * addTagView also casts it to Activity, so it must be an Activity for that path.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Backing data shared with whoever passed it in; each bind and each click listener reads it at
     * the moment it runs.
     */
    private List<LooksListBean.DataBean> looks;
    /**
     * Receives the thumbs-up and enjoy click Messages; it stays null until setHandler is called.
     */
    private Handler handler;

    /**
     * 标签所在图片的宽度(px)
     */
    private int imageWidth;

    DisplayImageOptions plainImageOptions;
    DisplayImageOptions roundedImageOptions;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindLook((LooksViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * A non-null context is needed in practice, because the inflater is only created from it and
     * inflateViewHolder relies on that inflater.
     */
    public LooksAdapter(Context context, List<LooksListBean.DataBean> looks) {
        this.context = context;
        if (this.context != null) {
            inflater = LayoutInflater.from(this.context);
        }
        this.looks = looks;
        plainImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_rectangle_one)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .build();

        roundedImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_rectangle_one)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .displayer(new RoundedBitmapDisplayer(90))
                .build();

        // The pixel value of 267dp, as converted by DensityUtils; addTagView scales every tag
        // point to this width.
        imageWidth = DensityUtils.dpToPx(context, 267.0F);
    }

    /**
     * Appends in place to the current list, which is the caller's own list when it came from the
     * constructor or setLooks, then redraws all rows; a null argument throws from addAll.
     */
    public void addLooks(List<LooksListBean.DataBean> list) {
        looks.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Stores the reference rather than copying it, so later edits to the passed list show up after
     * the next notify.
     */
    public void setLooks(List<LooksListBean.DataBean> looks) {
        this.looks = looks;
        notifyDataSetChanged();
    }

    /**
     * Empties the list in place, so the caller's list is emptied as well.
     */
    public void clearLooks() {
        this.looks.clear();
        notifyDataSetChanged();
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * 点赞判断
     *
     * @param id         服饰的id
     * @param is_thumbsu 是否点赞
     * @param num        服饰的点赞个数
     */
    public void updateThumbsup(String id, boolean is_thumbsu, int num) {
        // Walks the list for the first entry whose id, turned into a string, equals id, sets its
        // flag and redraws. A negative num such as -1 keeps the stored count and changes only the
        // flag. An id not in the list changes nothing.
        LogUtils.debug("id : " + id);
        LogUtils.debug("is_thumb : " + is_thumbsu);
        LogUtils.debug("thumb_count : " + num);
        for (int i = 0; i < looks.size(); i++) {
            if (String.valueOf(looks.get(i).getId()).equals(id)) {
                looks.get(i).setIsThumbsup(is_thumbsu);
                if (num >= 0) {
                    looks.get(i).setThumbsupCount(num);
                }
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Called once per new row view; caching every child here means bindLook never has to search
     * the view tree. Inflating against the parent with attachToRoot false keeps the row's XML
     * layout params.
     */
    public LooksViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.home_type_two_layout, parent, false);
        LooksViewHolder holder = new LooksViewHolder(view);
        holder.contentLayout = (LinearLayout) view.findViewById(R.id.ll_layout);
        holder.userLayout = (LinearLayout) view.findViewById(R.id.ll_user);
        holder.typeImage = (ImageView) view.findViewById(R.id.type_two_img);
        holder.goodsListView = (ListView) view.findViewById(R.id.home_type_two_list);
        holder.nameText = (TextView) view.findViewById(R.id.type_two_name);
        holder.flowLayout = (FlowLayout) view.findViewById(R.id.flowlayout);
        holder.avatarImage = (ImageView) view.findViewById(R.id.type_two_avatar);
        holder.avatarNameText = (TextView) view.findViewById(R.id.avatar_name);
        holder.enjoyText = (TextView) view.findViewById(R.id.enjoy);
        holder.favorImage = (ImageView) view.findViewById(R.id.type_two_favor);
        holder.favorNumText = (TextView) view.findViewById(R.id.type_two_favor_num);
        holder.memoText = (TextView) view.findViewById(R.id.type_two_memo);
        holder.looksTopLayout = (LinearLayout) view.findViewById(R.id.looks_top_ll);
        holder.uploadTagLayout = (RelativeLayout) view.findViewById(R.id.upload_tag_rl);
        return holder;
    }

    /**
     * Fills one row from looks.get(position); every click listener set here captures this position
     * and reads the list again when it is tapped.
     */
    public void bindLook(LooksViewHolder holder, final int position) {
        String img = looks.get(position).getPath();
        // Glide loads the main picture with the square placeholder and caches the source data on
        // disk.
        com.bumptech.glide.Glide.with(context).load(img)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.default_square_four)
                .into(holder.typeImage);

        List<LooksListBean.DataBean.GoodsListBean> goodsList = looks.get(position).getGoodsList();
        // A fresh LooksListAdapter on each bind, so the inner ListView shows this entry's goods
        // rather than those of a recycled row.
        holder.goodsListView.setAdapter(new LooksListAdapter(context, goodsList));//设置关联商品

        String name = looks.get(position).getName();//搭配名
        holder.nameText.setText(name);
        String avatar = looks.get(position).getMember().getAvatar();//用户头像

        // The avatar is passed through CircleCropTransformation before display; getMember() must
        // be non-null here and in the user click below.
        com.bumptech.glide.Glide.with(context).load(avatar)
                .placeholder(R.drawable.default_square_four)
                .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransformation(context)})
                .into(holder.avatarImage);

        String memberName = looks.get(position).getMember().getName();//用户名
        holder.avatarNameText.setText(memberName);
        // The memo is cleared explicitly so a recycled row does not keep an earlier entry's memo.
        if (!TextUtils.isEmpty(looks.get(position).getMemo())) {
            holder.memoText.setText(looks.get(position).getMemo());
        } else {
            holder.memoText.setText("");
        }

        /**点赞数*/
        boolean isBtnShow = new PrefsManager().getBoolean("is_btn_show", false);
        // The whole thumbs-up area (enjoy text, heart image and count) is shown only when the
        // stored is_btn_show preference is true; it defaults to false when nothing is stored.
        if (isBtnShow) {
            holder.enjoyText.setVisibility(View.VISIBLE);
            holder.favorImage.setVisibility(View.VISIBLE);
            int thumbCount = looks.get(position).getThumbsupCount();
            if (!TextUtils.isEmpty("" + thumbCount)) {
                holder.favorNumText.setVisibility(View.VISIBLE);
                holder.favorNumText.setText("" + thumbCount);
            } else {
                holder.favorNumText.setVisibility(View.GONE);
            }
            // The red or gray heart follows the entry's own thumbs-up flag, which is the flag
            // updateThumbsup changes.
            if (looks.get(position).isIsThumbsup()) {
                holder.favorImage.setBackgroundResource(R.drawable.dianzan_red);
            } else {
                holder.favorImage.setBackgroundResource(R.drawable.dianzan_gray);
            }
        } else {
            holder.enjoyText.setVisibility(View.GONE);
            holder.favorImage.setVisibility(View.GONE);
            holder.favorNumText.setVisibility(View.GONE);
        }

        // Must be non-null, since its size check further down runs outside the try block.
        final List<LooksListBean.DataBean.ThemeTagListBean> themeTagList = looks.get(position).getThemeTagList();//主题集标签

        /**
         * 点击后跳转到详情页
         */
        holder.typeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens LooksDetailsActivity with the entry id as a string and resource "list";
                // the content layout click below does the same.
                int id = looks.get(position).getId();
                Intent intent = new Intent(context, LooksDetailsActivity.class);
                intent.putExtra("looks_id", "" + id);
                intent.putExtra("resource", "list");
                context.startActivity(intent);
            }
        });

        // Any exception while building the overlay, such as malformed draft JSON or a null image
        // list, ends in the catch, which clears and hides the tag layout.
        try {
            // Status 1 builds tags from the entry's collocation images, status 2 from the data
            // array in its draft JSON, and any other status hides the overlay.
            if (looks.get(position).getStatus() == 1) {
                if (looks.get(position).getCollocationImages().size() > 0) {
                    holder.uploadTagLayout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < looks.get(position).getCollocationImages().size(); i++) {
                        // Old tag views from a recycled row are removed only once, just before the
                        // first new tag is added.
                        if (i == 0) {
                            holder.uploadTagLayout.removeAllViews();
                        }
                        UploadTagBean uploadTagBean = new UploadTagBean();
                        try {
                            // A non-numeric image id falls back to 0, and the tag click in
                            // addTagView ignores id 0.
                            uploadTagBean.setId(Integer.parseInt(looks.get(position).getCollocationImages().get(i).getId()));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            uploadTagBean.setId(0);
                        }
                        // Direction 0 reaches TagView as its true flag, and 600 is the reference
                        // width that addTagView later scales the point from.
                        uploadTagBean.setDirection(0);
                        uploadTagBean.setScreenWidth(600);
                        // The tag point is the center of the image rectangle; the division by 2.0
                        // makes the sum a double, which goes through a string to a float. For
                        // example, left 100 and width 200 give x = 200.0.
                        uploadTagBean.setPointX(Float.parseFloat("" + (looks.get(position).getCollocationImages().get(i).getLeft() + looks.get(position).getCollocationImages().get(i).getWidth() / 2.0)));
                        uploadTagBean.setPointY(Float.parseFloat("" + (looks.get(position).getCollocationImages().get(i).getTop() + looks.get(position).getCollocationImages().get(i).getHeight() / 2.0)));
                        // Finds the goods item with the same id and builds the text from its name,
                        // " ¥" and its effective price passed through Math.round, e.g. name Coat
                        // and price 199 give "Coat ¥199"; if ids repeat, the last match wins.
                        for (int j = 0; j < looks.get(position).getGoodsList().size(); j++) {
                            if (uploadTagBean.getId() == looks.get(position).getGoodsList().get(j).getId()) {
                                uploadTagBean.setTagText(looks.get(position).getGoodsList().get(j).getName() + " ¥" + Math.round(looks.get(position).getGoodsList().get(j).getEffectivePrice()));
                            }
                        }
                        // Tags whose id matched no goods are still passed on; addTagView drops any
                        // whose text is null.
                        addTagView(uploadTagBean, holder.uploadTagLayout);
                    }
                } else {
                    holder.uploadTagLayout.setVisibility(View.GONE);
                }
            } else if (looks.get(position).getStatus() == 2) {
                if (looks.get(position).getDraft() != null && !looks.get(position).getDraft().equals("")) {
                    // The draft is a JSON object; its "data" value, read as a string, is parsed by
                    // Gson into a list of UploadTagBean.
                    JSONObject object = new JSONObject(looks.get(position).getDraft());
                    // 草稿中保存的标签数据
                    if (object.has("data")) {
                        holder.uploadTagLayout.setVisibility(View.VISIBLE);
                        // Cleared here even when the parsed list is empty, unlike the status 1
                        // path, which clears only before a first tag.
                        holder.uploadTagLayout.removeAllViews();
                        List<UploadTagBean> tags = (List<UploadTagBean>) new com.google.gson.Gson().fromJson(object.getString("data"),
                                new com.google.gson.reflect.TypeToken<List<UploadTagBean>>() {
                                }.getType());
                        for (int i = 0; i < tags.size(); i++) {
                            if (i == 0) {
                                holder.uploadTagLayout.removeAllViews();
                            }
                            // Draft tags keep their saved coordinates, direction and screen width;
                            // only their text is rebuilt from the current goods list.
                            for (int j = 0; j < looks.get(position).getGoodsList().size(); j++) {
                                if (tags.get(i).getId() == looks.get(position).getGoodsList().get(j).getId()) {
                                    tags.get(i).setTagText(looks.get(position).getGoodsList().get(j).getName() + " ¥" + Math.round(looks.get(position).getGoodsList().get(j).getEffectivePrice()));
                                }
                            }
                            LogUtils.debug("tag : " + tags.get(i));
                            addTagView(tags.get(i), holder.uploadTagLayout);
                        }
                    } else {
                        holder.uploadTagLayout.setVisibility(View.GONE);
                    }
                } else {
                    holder.uploadTagLayout.setVisibility(View.GONE);
                }
            } else {
                holder.uploadTagLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.uploadTagLayout.removeAllViews();
            holder.uploadTagLayout.setVisibility(View.GONE);
        }

        // The top layout is hidden on every bind in this adapter.
        holder.looksTopLayout.setVisibility(View.GONE);

        /**
         * 无标签时隐藏标签布局
         */
        if (themeTagList.size() == 0) {
            // An empty theme tag list hides the FlowLayout; chips from a recycled row stay in it
            // but are not shown.
            holder.flowLayout.setVisibility(View.GONE);
        } else {
            holder.flowLayout.setVisibility(View.VISIBLE);
            //标签控件添加
            for (int i = 0; i < themeTagList.size(); i++) {
                // Chips from a recycled row are removed just before the first new chip is added.
                if (i == 0) {
                    holder.flowLayout.removeAllViews();
                }
                // Each chip is inflated against the FlowLayout without attaching, so addView below
                // attaches it with its XML layout params; setTextSize(12) is in scaled pixels.
                TextView tv = (TextView) LayoutInflater.from(context).inflate(
                        R.layout.item_home_tags_tv, holder.flowLayout, false);
                tv.setText(themeTagList.get(i).getName());
                tv.setTextSize(12);
                // Copied into a final local so each chip's listener opens CollectionDetailActivity
                // with its own theme id.
                final int themeTagId = themeTagList.get(i).getId();
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CollectionDetailActivity.class);
                        intent.putExtra("theme_id", "" + themeTagId);
                        context.startActivity(intent);
                    }
                });
                holder.flowLayout.addView(tv);
            }
        }

        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = looks.get(position).getId();
                Intent intent = new Intent(context, LooksDetailsActivity.class);
                intent.putExtra("looks_id", "" + id);
                intent.putExtra("resource", "list");
                context.startActivity(intent);
            }
        });

        /**
         * 关联商品的详情
         */
        holder.goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // goodsList is the list captured at bind time, so i indexes the same rows that the
            // LooksListAdapter shows.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                int goods_id = goodsList.get(i).getId();
                Intent intent = new Intent(context, SingleDetailsActivity.class);
                intent.putExtra("goods_id", "" + goods_id);
                context.startActivity(intent);
            }
        });

        /**
         * 关联用户信息的跳转
         */
        holder.userLayout.setOnClickListener(new View.OnClickListener() {
            // Opens PersonalActivity with the member id as a string and the member name.
            @Override
            public void onClick(View v) {
                int id = looks.get(position).getMember().getId();//用户ID
                String user_name = looks.get(position).getMember().getName();//用户名
                Intent intent = new Intent(context, PersonalActivity.class);
                intent.putExtra("id", "" + id);
                intent.putExtra("user_name", user_name);
                context.startActivity(intent);//跳到个人主页
            }
        });

        // The heart image and the count text send the same Message: what 3, the entry id as a
        // string in obj and arg1 2. setHandler must have been called before this tap.
        holder.favorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = 3;
                msg.obj = String.valueOf(looks.get(position).getId());
                msg.arg1 = 2;
                handler.sendMessage(msg);
            }
        });
        holder.favorNumText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = 3;
                msg.obj = String.valueOf(looks.get(position).getId());
                msg.arg1 = 2;
                handler.sendMessage(msg);
            }
        });
        // Sends what 6 with the numeric entry id in arg1, not as a string in obj.
        holder.enjoyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = 6;
                msg.arg1 = looks.get(position).getId();
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 添加标签视图
     */
    private void addTagView(UploadTagBean uploadTagBean, RelativeLayout uploadTagLayout) {
        // Skips null beans and beans without text, so a goods id with no match produces no tag.
        if (uploadTagBean == null || uploadTagBean.getTagText() == null) {
            return;
        }
        LogUtils.debug("tag : " + uploadTagBean);
        // Scales the stored point from the bean's screen width to imageWidth, using the same
        // factor for y; e.g. a point (200, 150) saved at width 600, with an imageWidth of 534,
        // becomes (178, 133.5).
        float pointx = uploadTagBean.getPointX() * imageWidth / uploadTagBean.getScreenWidth();
        float pointy = uploadTagBean.getPointY() * imageWidth / uploadTagBean.getScreenWidth();
        TagView tagView = new TagView(context, uploadTagBean.getDirection() == 0, pointx, pointy, uploadTagBean.getTagText(), uploadTagBean.getId(), imageWidth, DensityUtils.dpToPx(context, 3.0F), DensityUtils.dpToPx(context, 3.0F));
        // Set before the listener is attached; of the three callbacks, only onTagClick does
        // anything.
        tagView.setViewEnabled(false);
        tagView.setTagListener(new TagView.TagActionListener() {
            @Override
            public void onDeleteClick(int id) {

            }

            @Override
            public void onTagClick(int id) {
                LogUtils.debug("tag onclick : " + id);
                // Id 0, the fallback for a non-numeric image id, opens nothing. Other ids open
                // SingleDetailsActivity through a cast that needs context to be an Activity.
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
        // Each tag view is sized to fill the whole overlay layout.
        uploadTagLayout.addView(tagView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public int getItemCount() {
        // Reads the live list, so it matches whatever addLooks, setLooks or clearLooks last left
        // there.
        return looks.size();
    }

    /**
     * Holds a row's child views, found once in inflateViewHolder; the fields are package-private
     * and are filled from outside the constructor.
     */
    public class LooksViewHolder extends RecyclerView.ViewHolder {
        LinearLayout contentLayout;//内容布局
        LinearLayout userLayout;//相关用户

        ImageView typeImage;//搭配图片
        ListView goodsListView;//关联商品
        TextView nameText;//搭配名
        FlowLayout flowLayout;//标签的包裹
        ImageView avatarImage;//用户头像
        TextView avatarNameText;//用户姓名
        TextView enjoyText;//有趣
        ImageView favorImage;//点赞图片
        TextView favorNumText;//点赞数字
        TextView memoText;//描述

        LinearLayout looksTopLayout;//顶部布局
        RelativeLayout uploadTagLayout;//标签显示layout

        public LooksViewHolder(View itemView) {
            super(itemView);
        }
    }
}
