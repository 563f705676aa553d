/*
 * Builds list rows for looks. Each row has a cover image, a nested goods list, name and memo,
 * theme tags, the member's avatar and name, a thumbs-up area switched by a stored preference, and
 * product tags drawn over the cover. Data comes through the constructor, setLooks or addLooks.
 * updateThumbsUp patches one look in place and then redraws. Taps on tags, the row, the member
 * area and nested goods start activities. Thumbs-up and enjoy taps post messages to the Handler
 * from setHandler.
 */
package com.example.ahuang.fashion.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.CollectionDetailActivity;
import com.example.ahuang.fashion.activity.LooksDetailsActivity;
import com.example.ahuang.fashion.activity.LooksListActivity;
import com.example.ahuang.fashion.activity.PersonalActivity;
import com.example.ahuang.fashion.activity.SingleDetailsActivity;
import com.example.ahuang.fashion.bean.MyLooksBean;
import com.example.ahuang.fashion.bean.UploadTagBean;
import com.example.ahuang.fashion.utils.DensityUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.view.CircleCropTransformation;
import com.example.ahuang.fashion.view.FlowLayout;
import com.example.ahuang.fashion.view.TagView;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class MyLooksAdapter extends BaseAdapter {

    private List<MyLooksBean.DataBean> looks;
    private Context context;
    private Handler handler;

    /**
     * Width in pixels that tag coordinates are scaled to, converted from 267dp once in the
     * constructor.
     */
    private int itemWidth;

    public MyLooksAdapter(Context context, List<MyLooksBean.DataBean> looks) {
        this.context = context;
        this.looks = looks;
        itemWidth = DensityUtils.dpToPx(context, 267);

        // This only logs the preference. getView reads it again for every row, so a change shows
        // on the next redraw.
        LogUtils.d("is btn show : " + new PrefsManager().getBoolean("is_btn_show", false));
    }

    public void setLooks(List<MyLooksBean.DataBean> looks) {
        this.looks = looks;
        notifyDataSetChanged();
    }

    public void addLooks(List<MyLooksBean.DataBean> looks) {
        // Appends into the list the adapter holds, which is the caller's own reference, so that
        // list must already be non-null.
        this.looks.addAll(looks);
        notifyDataSetChanged();
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * 更新赞图片 更新look本身的赞内容(如果传过来的count >= 0 ,那么就同时更新looksBean中的赞的数量)
     */
    public void updateThumbsUp(String id, boolean is_thumb, int thumb_count) {
        LogUtils.d("id : " + id);
        LogUtils.d("is_thumb : " + is_thumb);
        LogUtils.d("thumb_count : " + thumb_count);

        // An id that does not parse leaves looksId at 0, so the loop then matches only a look
        // whose id is 0.
        int looksId = 0;
        try {
            looksId = Integer.parseInt(id);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // A linear search stops at the first look with a matching id. A redraw is requested only
        // when a match is found.
        for (int i = 0; i < looks.size(); i++) {

            if (looks.get(i).getId() == looksId) {

                looks.get(i).setIsThumbsup(is_thumb);
                // A negative count such as -1 updates only the thumbed flag and keeps the stored
                // count.
                if (thumb_count >= 0) {
                    looks.get(i).setThumbsupCount(thumb_count);
                }

                notifyDataSetChanged();
                break;
            }

        }

    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return looks == null ? 0 : looks.size();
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

        LooksViewHolder holder;
        // The first use of a row view inflates the layout and caches every child view in a holder
        // on the tag. Recycled views reuse that holder.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.home_type_two_layout, null);
            holder = new LooksViewHolder();

            holder.layout = (LinearLayout) convertView.findViewById(R.id.ll_layout);
            holder.looksLayout = (LinearLayout) convertView.findViewById(R.id.ll_looks);
            holder.looksImage = (ImageView) convertView.findViewById(R.id.type_two_looks);
            holder.coverImage = (ImageView) convertView.findViewById(R.id.type_two_img);
            holder.goodsList = (ListView) convertView.findViewById(R.id.home_type_two_list);
            holder.nameText = (TextView) convertView.findViewById(R.id.type_two_name);
            holder.memoText = (TextView) convertView.findViewById(R.id.type_two_memo);

            holder.avatarImage = (ImageView) convertView.findViewById(R.id.type_two_avatar);
            holder.avatarNameText = (TextView) convertView.findViewById(R.id.avatar_name);
            holder.enjoyText = (TextView) convertView.findViewById(R.id.enjoy);
            holder.favorImage = (ImageView) convertView.findViewById(R.id.type_two_favor);
            holder.favorNumText = (TextView) convertView.findViewById(R.id.type_two_favor_num);

            holder.userLayout = (LinearLayout) convertView.findViewById(R.id.ll_user);
            holder.tagLayout = (FlowLayout) convertView.findViewById(R.id.flowlayout);
            holder.uploadTagLayout = (RelativeLayout) convertView.findViewById(R.id.upload_tag_rl);

            convertView.setTag(holder);

        } else {
            holder = (LooksViewHolder) convertView.getTag();
        }

        // 数据正式开始
        final MyLooksBean.DataBean looksBean = looks.get(position);

        // 数据
        String coverPath = looksBean.getPath();
        String coverName = looksBean.getName();
        String memo = looksBean.getMemo();
        String avatarPath = looksBean.getMember().getAvatar();
        String avatarName = looksBean.getMember().getName();

        int thumbUpCount = looksBean.getThumbsupCount();

        if (!TextUtils.isEmpty(coverPath)) {
            com.bumptech.glide.Glide.with(context).load(coverPath)
                    .placeholder(R.drawable.default_square_four)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE) // 缓存原始图片
                    .into(holder.coverImage); // 设置ImageView
        }

        // A new nested adapter is made on every bind, so the goods ListView shows this look's
        // goods even in a recycled row.
        MyLooksAdapter2 adapter = new MyLooksAdapter2(context, looksBean.getGoodsList());
        holder.goodsList.setAdapter(adapter);

        if (!TextUtils.isEmpty(coverName)) {
            holder.nameText.setText(coverName);
        }

        // Visibility is set in both branches, so a recycled row does not keep another look's memo
        // state.
        if (!TextUtils.isEmpty(memo)) {
            holder.memoText.setVisibility(View.VISIBLE);
            holder.memoText.setText(memo);
        } else {
            holder.memoText.setVisibility(View.GONE);
        }

        // foot 标签部分内容
        final List<MyLooksBean.DataBean.ThemeTagListBean> themeTagListBeen = looks.get(position).getThemeTagList();
        // An empty tag list hides the layout. Otherwise the old tag views are cleared on the first
        // iteration, before this look's tags are added.
        if (themeTagListBeen.size() == 0) {
            holder.tagLayout.setVisibility(View.GONE);
        } else {
            holder.tagLayout.setVisibility(View.VISIBLE);

            for (int i = 0; i < themeTagListBeen.size(); i++) {
                if (i == 0) {
                    holder.tagLayout.removeAllViews();
                }

                // Inflated with the FlowLayout as parent but not attached. Its layout params come
                // from the XML, and the addView below attaches it.
                TextView tagView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_home_tags_tv, holder.tagLayout, false);
                tagView.setText(themeTagListBeen.get(i).getName());
                tagView.setTextSize(12);

                // Copied to a final local so each tag's listener opens the collection for its own
                // theme id, passed as a string extra.
                final int themeId = themeTagListBeen.get(i).getId();

                tagView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(context, CollectionDetailActivity.class);
                        intent.putExtra("theme_id", "" + themeId);
                        context.startActivity(intent);

                    }
                });

                holder.tagLayout.addView(tagView);
            }
        }

        // foot 头像部分内容
        if (!TextUtils.isEmpty(avatarPath)) {
            // The avatar loads with the square placeholder and a circle-crop transformation.
            com.bumptech.glide.Glide.with(context).load(avatarPath)
                    .placeholder(R.drawable.default_square_four)
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransformation(context)})
                    .into(holder.avatarImage); // 设置ImageView
        }

        if (!TextUtils.isEmpty(avatarName)) {
            holder.avatarNameText.setText(avatarName);
        }

        // The preference is read for every row. When it is false, the enjoy text, thumbs-up icon
        // and count are all hidden. When it is true, they are shown and the icon reflects whether
        // this look is thumbed.
        boolean isLoad = new PrefsManager().getBoolean("is_btn_show", false);
        if (isLoad) {
            holder.enjoyText.setVisibility(View.VISIBLE);
            holder.favorImage.setVisibility(View.VISIBLE);
            holder.favorNumText.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty("" + thumbUpCount)) {
                holder.favorNumText.setVisibility(View.VISIBLE);
                holder.favorNumText.setText("" + thumbUpCount);
            } else {
                holder.favorNumText.setVisibility(View.GONE);
            }

            // The background is red for a thumbed look and gray otherwise. Setting it in both
            // cases keeps recycled rows correct.
            if (looksBean.isIsThumbsup()) {
                holder.favorImage.setBackgroundResource(R.drawable.dianzan_red);
            } else {
                holder.favorImage.setBackgroundResource(R.drawable.dianzan_gray);
            }
        } else {
            holder.enjoyText.setVisibility(View.GONE);
            holder.favorImage.setVisibility(View.GONE);
            holder.favorNumText.setVisibility(View.GONE);
        }

        // 打标签内容展示
        try {
            // Status 1 builds tags from the collocation images. Any exception thrown while
            // building tags empties and hides the tag layout instead of escaping getView.
            if (looksBean.getStatus() == 1) {

                if (looksBean.getCollocationImages().size() > 0) {
                    holder.uploadTagLayout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < looksBean.getCollocationImages().size(); i++) {

                        // Old tag views are cleared only when there is at least one new tag, on
                        // the first iteration.
                        if (i == 0) {
                            holder.uploadTagLayout.removeAllViews();
                        }

                        UploadTagBean tag = new UploadTagBean();
                        // An id that does not parse becomes 0. Unless some goods entry has id 0,
                        // the tag then gets no text and addTagView skips it.
                        try {
                            tag.setId(Integer.parseInt(looksBean.getCollocationImages().get(i).getId()));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            tag.setId(0);
                        }
                        // A screen width of 600 makes addTagView read the point in a 600-unit-wide
                        // frame and scale it by itemWidth / 600.
                        tag.setDirection(0);
                        tag.setScreenWidth(600);

                        // The tag point is the centre of the collocation image. For example, left
                        // 100 and width 80 give 100 + 40 = 140, and top 50 and height 60 give 80.
                        double marginLeft = looksBean.getCollocationImages().get(i).getLeft() + looksBean.getCollocationImages().get(i).getWidth() / 2.0;
                        double marginTop = looksBean.getCollocationImages().get(i).getTop() + looksBean.getCollocationImages().get(i).getHeight() / 2.0;

                        // The double is turned into a float through its string form, so 140.0
                        // becomes 140.0f.
                        tag.setPointX(Float.parseFloat("" + marginLeft));
                        tag.setPointY(Float.parseFloat("" + marginTop));

                        // The tag text is taken from the goods entry with the same id: its name
                        // plus the rounded effective price. For example, "Coat" at 199.6 gives
                        // "Coat ¥200". If several entries match, the last one wins.
                        for (int j = 0; j < looksBean.getGoodsList().size(); j++) {
                            if (tag.getId() == looksBean.getGoodsList().get(j).getId()) {
                                tag.setTagText(looksBean.getGoodsList().get(j).getName() + " ¥" + Math.round(looksBean.getGoodsList().get(j).getEffectivePrice()));
                            }
                        }

                        addTagView(tag, holder.uploadTagLayout);
                    }

                } else {
                    holder.uploadTagLayout.setVisibility(View.GONE);
                }

            } else if (looksBean.getStatus() == 2) { // 草稿
                // A draft is a JSON object whose "data" value Gson parses as a list of
                // UploadTagBean. A null or empty draft, or one without "data", hides the tags.
                if (looksBean.getDraft() == null || looksBean.getDraft().equals("")) {
                    holder.uploadTagLayout.setVisibility(View.GONE);
                } else {
                    // Malformed JSON throws here and falls into the catch below, which hides the
                    // tag layout.
                    JSONObject json = new JSONObject(looksBean.getDraft());
                    if (json.has("data")) {

                        holder.uploadTagLayout.setVisibility(View.VISIBLE);
                        holder.uploadTagLayout.removeAllViews();
                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        Type type = new com.google.gson.reflect.TypeToken<List<UploadTagBean>>() {
                        }.getType();
                        List<UploadTagBean> list = (List<UploadTagBean>) gson.fromJson(json.getString("data"), type);

                        for (int i = 0; i < list.size(); i++) {

                            if (i == 0) {
                                holder.uploadTagLayout.removeAllViews();
                            }

                            // Draft tags keep the coordinates, direction and screen width stored
                            // in the draft. Only their text is filled from the matching goods
                            // entry.
                            for (int j = 0; j < looksBean.getGoodsList().size(); j++) {
                                if (list.get(i).getId() == looksBean.getGoodsList().get(j).getId()) {
                                    list.get(i).setTagText(looksBean.getGoodsList().get(j).getName() + " ¥" + Math.round(looksBean.getGoodsList().get(j).getEffectivePrice()));
                                }
                            }

                            addTagView(list.get(i), holder.uploadTagLayout);
                        }

                    } else {
                        holder.uploadTagLayout.setVisibility(View.GONE);
                    }
                }
            } else { // 其他状态不显示标签
                holder.uploadTagLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.uploadTagLayout.removeAllViews();
            holder.uploadTagLayout.setVisibility(View.GONE);
        }

        // 添加点击效果
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The looks id is sent as a string extra, like the other id extras in this
                // adapter.
                int looksId = looksBean.getId();

                Intent intent = new Intent(context, LooksDetailsActivity.class);
                intent.putExtra("looks_id", "" + looksId);
                context.startActivity(intent);

            }
        });

        holder.looksLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LooksListActivity.class);
                context.startActivity(intent);
            }
        });

        holder.userLayout.setOnClickListener(new View.OnClickListener() {

            // Member id and name are captured as listener fields when this bind creates the
            // listener, not read at click time.
            int memberId = looksBean.getMember().getId();
            String memberNameText = looksBean.getMember().getName();

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, PersonalActivity.class);
                intent.putExtra("id", "" + memberId);
                intent.putExtra("user_name", memberNameText);
                context.startActivity(intent);
            }
        });

        holder.goodsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // This position is the nested list's row, which shadows getView's position, and it
                // indexes this look's goods list.
                int goodId = looksBean.getGoodsList().get(position).getId();

                Intent intent = new Intent(context, SingleDetailsActivity.class);
                intent.putExtra("goods_id", "" + goodId);
                context.startActivity(intent);
            }
        });

        // The icon and the count both post the same message: what 3, the look id as a string in
        // obj, and arg1 2. The look is read from looks at click time, so it comes from whatever
        // list the adapter holds then.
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

        holder.enjoyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Message msg = new Message();
                msg.what = 6;
                // Here the id travels as an int in arg1 rather than as a string in obj.
                msg.arg1 = looks.get(position).getId();
                handler.sendMessage(msg);

            }
        });

        return convertView;
    }

    /**
     * 添加标签到uploadTagLayout界面
     */
    private void addTagView(UploadTagBean tag, RelativeLayout uploadTagLayout) {

        // Tags without text are skipped, including tags whose id matched no goods entry.
        if (tag == null || tag.getTagText() == null) {
            return;
        }

        LogUtils.d("tag : " + tag);

        // Both axes are scaled by itemWidth over the tag's screen width. For example, pointX 300
        // with screen width 600 and itemWidth 801 gives 400.5.
        float x = tag.getPointX() * itemWidth / tag.getScreenWidth();
        float y = tag.getPointY() * itemWidth / tag.getScreenWidth();

        // The direction argument is true only for direction 0. The two 3dp values are passed in
        // pixels along with itemWidth.
        TagView tagButton = new TagView(context, tag.getDirection() == 0, x, y, tag.getTagText(),
                tag.getId(), itemWidth, DensityUtils.dpToPx(context, 3), DensityUtils.dpToPx(context, 3));
        tagButton.setViewEnabled(false);
        tagButton.setTagListener(new TagView.TagActionListener() {
            @Override
            public void onTextClick(int goods_id) {
                LogUtils.d("tag onclick : " + goods_id);

                // 标签点击页面跳转
                if (goods_id != 0) {
                    // Reached only for a non-zero goods id. The cast below requires the adapter's
                    // context to be an Activity.
                    Intent intent = new Intent();
                    intent.setClass(context, SingleDetailsActivity.class);
                    intent.putExtra("goods_id", "" + goods_id);
                    ((Activity) context).startActivity(intent);
                }
            }

            @Override
            public void onTagClick(int goods_id) {
            }

            @Override
            public void onDeleteClick(int goods_id) {
            }
        });

        // Each tag view is added sized to match the full tag layout.
        uploadTagLayout.addView(tagButton, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * A static holder kept as each row view's tag. Its fields are set once, when the row is
     * inflated.
     */
    public static class LooksViewHolder {
        LinearLayout layout;
        ImageView looksImage; // 组合
        ImageView coverImage; // 封面
        ListView goodsList; // 商品列表
        TextView nameText; // 组合名称
        TextView memoText; // 组合简介

        ImageView avatarImage; // 头像
        TextView avatarNameText; // 头像的名字
        TextView enjoyText; // 享受
        ImageView favorImage; // 喜欢
        TextView favorNumText; // 喜欢数量

        LinearLayout looksLayout;
        LinearLayout userLayout; // 用户模块跳转

        FlowLayout tagLayout; // 标签
        RelativeLayout uploadTagLayout; //展示标签布局
    }

}
