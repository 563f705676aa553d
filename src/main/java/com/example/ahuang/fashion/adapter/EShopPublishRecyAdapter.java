/*
 * Shows a feed of a member's items in a RecyclerView, using one of three card layouts chosen from
 * each item's server type (1, 2 or 4) through getItemViewType and onCreateViewHolder.
 * onBindViewHolder fills the chosen holder from the item's DataBean. It loads images with Glide,
 * reformats the creation time and wires clicks that either start detail activities or post
 * Messages to the Handler given by setHandler. The public update and remove methods change the
 * shared dataList in place, then call notifyDataSetChanged so the visible cards are bound again.
 * The constructor needs an Activity as its Context, and click listeners read the handler field
 * only when clicked, so setHandler must run before the user taps.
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
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.CollectionDetailActivity;
import com.example.ahuang.fashion.activity.CollectionsListActivity;
import com.example.ahuang.fashion.activity.InforListActivity;
import com.example.ahuang.fashion.activity.LooksDetailsActivity;
import com.example.ahuang.fashion.activity.LooksListActivity;
import com.example.ahuang.fashion.activity.PersonalActivity;
import com.example.ahuang.fashion.activity.SingleDetailsActivity;
import com.example.ahuang.fashion.activity.TopicWebViewActivity;
import com.example.ahuang.fashion.bean.PersonalPublishBean;
import com.example.ahuang.fashion.bean.UploadTagBean;
import com.example.ahuang.fashion.utils.DensityUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.view.CircleCropTransformation;
import com.example.ahuang.fashion.view.FlowLayout;
import com.example.ahuang.fashion.view.MyCustomScrollView;
import com.example.ahuang.fashion.view.TagView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Each dataList entry carries a server type that picks the layout and a DataBean whose event value
 * (0, 1 or 2) picks the action label and decides whether detail screens are opened with the edit
 * extra.
 */
public class EShopPublishRecyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for inflating, Glide loads and starting activities; the constructor casts it to
     * Activity to read the display size, so a non-Activity Context throws ClassCastException
     * there.
     */
    private Context context;

    /**
     * The list object passed in is held, not copied: appendData, the remove methods and clearData
     * change it in place, so it must support add and remove, and the caller sees those changes.
     */
    private List<PersonalPublishBean.DataBeanX> dataList;
    private LayoutInflater inflater;

    private DisplayImageOptions avatarOptions;
    private DisplayImageOptions imageOptions;

    /**
     * Parses create_date; it and displayDateFormat share the GMT-8 zone, so the hour and minute
     * shown are those written in the source string.
     */
    private SimpleDateFormat isoDateFormat;
    private SimpleDateFormat displayDateFormat;

    /**
     * Target of the what=3, what=6 and what=9 messages sent from card clicks; it is null until
     * setHandler is called.
     */
    private Handler messageHandler;

    /**
     * Read only while binding, so a change made through setShowMore shows on the next rebind,
     * because that setter does not notify.
     */
    private boolean showMore;

    /**
     * Display width in pixels; it is the width of the first page in the type-four scroller and the
     * scroll offset at which that scroller's background reaches full opacity.
     */
    private int screenWidth;
    /**
     * Side length in pixels (270dp) of the area that tag coordinates are scaled into; on a display
     * with density 3 it is 810.
     */
    private int tagSize = 0;

    /**
     * The ordinals 0, 1 and 2 serve as RecyclerView view types for server types 1, 2 and 4;
     * reordering the constants changes which layout each number inflates.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_One,
        ITEM_TYPE_Two,
        ITEM_TYPE_Four,
    }

    /**
     * Prepares the date formats, reads the display width and converts the tag area size once, so
     * that binding does not repeat these steps for each card.
     */
    public EShopPublishRecyAdapter(Context context, List<PersonalPublishBean.DataBeanX> mList) {
        this.context = context;
        this.dataList = mList;

        // Only the inflater is guarded against a null context; the Activity cast below still needs
        // a real Activity.
        if (context != null) {
            inflater = LayoutInflater.from(context);
        }

        // Converts a value such as yyyy-MM-ddTHH:mm:ss into MM-dd HH:mm for the time label;
        // Locale.CHINA pins how the digits are read and written.
        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA);
        displayDateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        isoDateFormat.setTimeZone(TimeZone.getTimeZone("GMT-8"));
        displayDateFormat.setTimeZone(TimeZone.getTimeZone("GMT-8"));

        // widthPixels is measured once here, so a later change of orientation does not update
        // screenWidth.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        // Same 270dp value that the type-four item container and its pages use for their height.
        tagSize = DensityUtils.dp2px(context, 270.0F);
    }

    /**
     * Appends to the held list and rebinds all cards; the list stored by the constructor or
     * setData must be mutable.
     */
    public void appendData(List<PersonalPublishBean.DataBeanX> list) {
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Replaces the reference instead of copying, so later edits by the caller to that list show
     * after the next notify.
     */
    public void setData(List<PersonalPublishBean.DataBeanX> list) {
        this.dataList = list;
        notifyDataSetChanged();
    }

    /**
     * Takes effect only on cards bound after the call, since nothing is notified here.
     */
    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    /**
     * Removes the first entry whose DataBean id equals remove_id; if the same id appears again
     * with another event, only the earliest one goes, and when there is no match nothing changes
     * or rebinds.
     */
    public void removeById(int remove_id) {
        LogUtils.d("remove id " + remove_id);
        int remove_pos = -1;
        // Linear scan; the first match breaks out, so remove_pos is either -1 or that index.
        for (int i = 0; i < dataList.size(); i++) {
            if (remove_id == dataList.get(i).getData().getId()) {
                remove_pos = i;
                break;
            }
        }
        LogUtils.d("remove pos : " + remove_pos);
        if (remove_pos != -1) {
            dataList.remove(remove_pos);
            notifyDataSetChanged();
        }
    }

    /**
     * Like removeById, but it also needs the event to match, because one id can appear in the feed
     * more than once with different events, and only the row for this action must be removed.
     */
    public void removeByIdAndEvent(int remove_id, int event) {
        LogUtils.d("remove id " + remove_id);
        int remove_pos = -1;
        for (int i = 0; i < dataList.size(); i++) {
            if (remove_id == dataList.get(i).getData().getId() && event == dataList.get(i).getData().getEvent()) {
                remove_pos = i;
                break;
            }
        }
        LogUtils.d("remove pos : " + remove_pos);
        if (remove_pos != -1) {
            dataList.remove(remove_pos);
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the shared list in place, so the caller's list becomes empty as well.
     */
    public void clearData() {
        dataList.clear();
        notifyDataSetChanged();
    }

    /**
     * Card listeners read this field when clicked; comment adapters created earlier are given the
     * new handler on their next bind.
     */
    public void setHandler(Handler mHandler) {
        this.messageHandler = mHandler;
    }

    /**
     * When is_thumb is true it marks the first item whose id string equals id as liked and, when
     * thumb_count is 0 or more, stores that count as a string; with is_thumb false the item is
     * taken off the feed through removeById.
     */
    public void updateThumbsup(String id, boolean is_thumb, int thumb_count) {
        try {
            // A negative thumb_count, for example -1, only flips the liked flag and leaves the
            // shown count as it was.
            if (is_thumb) {
                LogUtils.d("id : " + id);
                LogUtils.d("is_thumb : " + is_thumb);
                LogUtils.d("thumb_count : " + thumb_count);

                for (int i = 0; i < dataList.size(); i++) {
                    if (String.valueOf(dataList.get(i).getData().getId()).equals(id)) {
                        dataList.get(i).getData().setIsThumbsup(is_thumb);

                        if (thumb_count >= 0) {
                            dataList.get(i).getData().setThumbsupCount(thumb_count + "");
                        }
                        notifyDataSetChanged();
                        break;
                    }
                }
            } else {
                // A non-numeric id throws NumberFormatException here, which the catch below prints
                // and drops, so nothing is removed.
                removeById(Integer.parseInt(id));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Event-aware form of updateThumbsup: it removes the row only when a like is withdrawn on an
     * event 2 row; any other case updates the liked flag and, when the count is not negative, the
     * count of the row whose id and event both match.
     */
    public void updateThumbsupForEvent(String id, boolean is_thumb, int thumb_count, int event) {
        LogUtils.d("id : " + id);
        LogUtils.d("is_thumb : " + is_thumb);
        LogUtils.d("thumb_count : " + thumb_count);
        LogUtils.d("adapter refresh event : " + event);

        try {
            // For example, is_thumb false with event 1 does not remove anything; it falls to the
            // loop and marks that row as not liked.
            if (!is_thumb && event == 2) {
                removeByIdAndEvent(Integer.parseInt(id), event);
            } else {

                for (int i = 0; i < dataList.size(); i++) {
                    if (String.valueOf(dataList.get(i).getData().getId()).equals(id) && event == dataList.get(i).getData().getEvent()) {
                        dataList.get(i).getData().setIsThumbsup(is_thumb);

                        if (thumb_count >= 0) {
                            dataList.get(i).getData().setThumbsupCount(thumb_count + "");
                        }
                        notifyDataSetChanged();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the first item whose id equals theme_id: it drops the theme tags listed in ids, sets
     * the new name and memo, then appends newTagList, and finally rebinds so the tag flow is
     * rebuilt.
     */
    public void updateThemeTags(int theme_id, String name, String memo, List<PersonalPublishBean.DataBeanX.DataBean.ThemeTagListBean> newTagList, ArrayList<Integer> ids) {
        for (int i = 0; i < dataList.size(); i++) {
            if (theme_id == dataList.get(i).getData().getId()) {

                // For each id, every tag with that id is looked up and removed from the live tag
                // list while it is being scanned.
                for (int j = 0; j < ids.size(); j++) {
                    for (int k = 0; k < dataList.get(i).getData().getThemeTagList().size(); k++) {
                        if (ids.get(j) == dataList.get(i).getData().getThemeTagList().get(k).getId()) {
                            dataList.get(i).getData().getThemeTagList().remove(dataList.get(i).getData().getThemeTagList().get(k));
                        }
                    }
                }

                dataList.get(i).getData().setName(name);
                dataList.get(i).getData().setMemo(memo);

                LogUtils.d("themeTagList 1 : " + dataList.get(i).getData().getThemeTagList().size());
                LogUtils.d("themeTagList 2 : " + newTagList.size());

                // The new tags go after whatever tags are still left, so the order is the kept
                // tags followed by the new ones.
                dataList.get(i).getData().getThemeTagList().addAll(newTagList);

                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Inflates the layout for the view type; types two and four also get a header and footer view
     * for their comment ListView, inflated without a parent and attached later in
     * onBindViewHolder. A view type that matches none of the three ordinals leaves holder null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == ITEM_TYPE.ITEM_TYPE_One.ordinal()) {
            View view = LayoutInflater.from(context).inflate(R.layout.e_shop_type_one_layout, parent, false);
            holder = new TypeOneHolder(view);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_Two.ordinal()) {
            View view = LayoutInflater.from(context).inflate(R.layout.e_shop_type_two_layout, parent, false);
            holder = new TypeTwoHolder(view);

            ((TypeTwoHolder) holder).headerView = View.inflate(context, R.layout.comment_header_view, null);
            ((TypeTwoHolder) holder).topicWebView = (WebView) ((TypeTwoHolder) holder).headerView.findViewById(R.id.topic_webView);
            ((TypeTwoHolder) holder).lineView = ((TypeTwoHolder) holder).headerView.findViewById(R.id.line_view);
            ((TypeTwoHolder) holder).commentText = (TextView) ((TypeTwoHolder) holder).headerView.findViewById(R.id.comment);

            ((TypeTwoHolder) holder).footerView = View.inflate(context, R.layout.comment_list_footer_view, null);
            ((TypeTwoHolder) holder).sendLayout = (LinearLayout) ((TypeTwoHolder) holder).footerView.findViewById(R.id.send_ll);
            ((TypeTwoHolder) holder).commentMoreText = (TextView) ((TypeTwoHolder) holder).footerView.findViewById(R.id.comment_more_tv);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_Four.ordinal()) {
            View view = LayoutInflater.from(context).inflate(R.layout.e_shop_type_four_layout, parent, false);
            holder = new TypeFourHolder(view);

            ((TypeFourHolder) holder).headerView = View.inflate(context, R.layout.comment_header_view, null);
            ((TypeFourHolder) holder).topicWebView = (WebView) ((TypeFourHolder) holder).headerView.findViewById(R.id.topic_webView);
            ((TypeFourHolder) holder).lineView = ((TypeFourHolder) holder).headerView.findViewById(R.id.line_view);
            ((TypeFourHolder) holder).commentText = (TextView) ((TypeFourHolder) holder).headerView.findViewById(R.id.comment);

            ((TypeFourHolder) holder).footerView = View.inflate(context, R.layout.comment_list_footer_view, null);
            ((TypeFourHolder) holder).sendLayout = (LinearLayout) ((TypeFourHolder) holder).footerView.findViewById(R.id.send_ll);
            ((TypeFourHolder) holder).commentMoreText = (TextView) ((TypeFourHolder) holder).footerView.findViewById(R.id.comment_more_tv);
        }
        return holder;
    }

    /**
     * Fills one card by holder type. Every click listener keeps the bind-time position and looks
     * dataList up again at click time, so the item read is whatever is at that index when the user
     * taps.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The DataBean and its member are read once here and shared by all three branches; member
        // must not be null.
        final PersonalPublishBean.DataBeanX.DataBean data = dataList.get(position).getData();
        final PersonalPublishBean.DataBeanX.DataBean.MemberBean member = data.getMember();

        if (holder instanceof TypeOneHolder) {

            String img = data.getPath();
            String desc = data.getName();
            String avatar = member.getAvatar();
            String name = member.getName();
            int eyes_count = data.getHits();

            // thumbsupCount is stored as a string; a value that does not parse leaves the count at
            // 0 instead of failing the bind.
            int favor_count = 0;
            try {
                favor_count = Integer.parseInt(data.getThumbsupCount());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(img)) {
                com.bumptech.glide.Glide.with(context).load(img).placeholder(R.drawable.default_square_four).into(((TypeOneHolder) holder).backImage);
            }

            if (!TextUtils.isEmpty(desc)) {
                ((TypeOneHolder) holder).descText.setText(desc);
            }

            if (!TextUtils.isEmpty(avatar)) {
                com.bumptech.glide.Glide.with(context).load(avatar).placeholder(R.drawable.default_square_four)
                        .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransformation(context)})
                        .into(((TypeOneHolder) holder).avatarImage);
            }

            if (!TextUtils.isEmpty(name)) {
                ((TypeOneHolder) holder).nameText.setText(name);
            }

            // The is_btn_show preference switches the view and like counters on or off for every
            // card type; it defaults to hidden.
            PrefsManager mPrefsManager = new PrefsManager();
            boolean is_btn_show = mPrefsManager.getBoolean("is_btn_show", false);
            if (is_btn_show) {
                ((TypeOneHolder) holder).eyesLayout.setVisibility(View.VISIBLE);

                // The string form of an int is never empty, so both counters are always set once
                // the preference is on.
                if (!TextUtils.isEmpty(eyes_count + "")) {
                    ((TypeOneHolder) holder).eyeNameText.setText(eyes_count + "");
                }

                if (!TextUtils.isEmpty(favor_count + "")) {
                    ((TypeOneHolder) holder).favorNameText.setText(String.valueOf(favor_count));
                }

                if (data.isIsThumbsup()) {
                    ((TypeOneHolder) holder).favorImage.setBackgroundResource(R.drawable.dianzan_red);
                } else {
                    ((TypeOneHolder) holder).favorImage.setBackgroundResource(R.drawable.type_one_favor);
                }
            } else {
                ((TypeOneHolder) holder).eyesLayout.setVisibility(View.GONE);
            }

            // Event 0, 1 and 2 choose the action label; any other value leaves the label as the
            // recycled view last had it.
            switch (dataList.get(position).getData().getEvent()) {
                case 0:
                    ((TypeOneHolder) holder).publishTypeText.setText("创建了");
                    break;
                case 1:
                    ((TypeOneHolder) holder).publishTypeText.setText("发布了");
                    break;
                case 2:
                    ((TypeOneHolder) holder).publishTypeText.setText("点赞了");
                    break;
                default:
                    break;
            }

            // If parsing fails, the raw create_date string is shown instead of a formatted time.
            String createTime = "";
            try {
                Date date = isoDateFormat.parse(dataList.get(position).getData().getCreate_date());
                createTime = displayDateFormat.format(date);

            } catch (ParseException e) {
                e.printStackTrace();
                createTime = dataList.get(position).getData().getCreate_date();
            }
            ((TypeOneHolder) holder).timeText.setText(createTime);

            ((TypeOneHolder) holder).favorImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // what=3 carries the id as a String in obj, the server type in arg1 and the
                    // event in arg2, the same fields that updateThumbsupForEvent later takes.
                    Message message = new Message();
                    message.what = 3;
                    message.obj = String.valueOf(dataList.get(position).getData().getId());
                    message.arg1 = dataList.get(position).getType();
                    message.arg2 = dataList.get(position).getData().getEvent();
                    messageHandler.sendMessage(message);
                }
            });

            ((TypeOneHolder) holder).layoutRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the topic web page, passing the item's inform data and the current
                    // liked state so that screen starts in step with the card.
                    String url = data.getInform().getShowUrl();
                    String topic_name = data.getName();
                    String inform_id = String.valueOf(data.getId());

                    Intent i = new Intent(context, TopicWebViewActivity.class);
                    i.putExtra("url", url);
                    i.putExtra("name", topic_name);
                    i.putExtra("inform_id", inform_id);
                    i.putExtra("memo", data.getInform().getMemo());
                    i.putExtra("img", data.getInform().getImg());
                    i.putExtra("shareUrl", data.getInform().getShareUrl());
                    i.putExtra("is_thumb", data.isIsThumbsup());
                    context.startActivity(i);
                }
            });

            ((TypeOneHolder) holder).topicLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, InforListActivity.class);
                    context.startActivity(i);
                }
            });

            ((TypeOneHolder) holder).userLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int member_id = data.getMember().getId();
                    String name = data.getMember().getName();
                    Intent i = new Intent(context, PersonalActivity.class);
                    i.putExtra("id", member_id + "");
                    i.putExtra("user_name", name);
                    context.startActivity(i);
                }
            });

            // Both branches set visibility, so a recycled card never keeps the previous item's
            // state.
            if (showMore) {
                ((TypeOneHolder) holder).moreLayout.setVisibility(View.VISIBLE);
            } else {
                ((TypeOneHolder) holder).moreLayout.setVisibility(View.GONE);
            }

            ((TypeOneHolder) holder).moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.d("id 1 : " + dataList.get(position).getData().getId());
                    LogUtils.d("type 1 : " + dataList.get(position).getType());
                    LogUtils.d("adapter event 1 : " + dataList.get(position).getData().getEvent());

                    // what=9 sends the id in arg1 and the event in arg2, which are the two keys
                    // removeByIdAndEvent matches on.
                    Message message = new Message();
                    message.what = 9;
                    message.arg1 = dataList.get(position).getData().getId();
                    message.arg2 = dataList.get(position).getData().getEvent();
                    messageHandler.sendMessage(message);
                }
            });
        } else if (holder instanceof TypeTwoHolder) {
            // Type two is a look card: cover image, goods list, price tags laid over the cover,
            // theme tags and a comment section that stays hidden.
            final List<PersonalPublishBean.DataBeanX.DataBean.GoodsListBean> goodsList = data.getGoodsList();

            String img = data.getPath();
            String desc = data.getName();
            String avatar = member.getAvatar();
            String memberName = member.getName();
            String favor_count = data.getThumbsupCount();

            if (!TextUtils.isEmpty(img)) {
                com.bumptech.glide.Glide.with(context).load(img).placeholder(R.drawable.default_square_four).into(((TypeTwoHolder) holder).coverImage);
            }

            ((TypeTwoHolder) holder).coverImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the look with the edit extra only for events other than 2 lets the
                    // detail screen offer editing for the member's own created or published looks.
                    int looks_id = dataList.get(position).getData().getId();
                    Intent i = new Intent(context, LooksDetailsActivity.class);
                    i.putExtra("looks_id", looks_id + "");
                    i.putExtra("resource", "list");
                    if (dataList.get(position).getData().getEvent() != 2) {
                        i.putExtra(LooksDetailsActivity.EXTRA_EDIT, "1");
                    }
                    context.startActivity(i);
                }
            });

            // The source of the price tags depends on status: status 1 builds them from
            // collocation image boxes, status 2 reads them from the draft JSON, and any other
            // status hides the tag layout.
            try {
                if (dataList.get(position).getData().getStatus() == 1) {
                    if (dataList.get(position).getData().getCollocationImages().size() > 0) {

                        ((TypeTwoHolder) holder).uploadTagLayout.setVisibility(View.VISIBLE);

                        // Each collocation image becomes one tag placed at the centre of its box.
                        for (int k = 0; k < dataList.get(position).getData().getCollocationImages().size(); k++) {

                            // Old tags are removed only when the first new tag is about to be
                            // added, so nothing is cleared until there is something to add.
                            if (k == 0) {
                                ((TypeTwoHolder) holder).uploadTagLayout.removeAllViews();
                            }

                            UploadTagBean mUploadTagBean = new UploadTagBean();

                            // An id that does not parse becomes 0; goods ids are compared against
                            // it next, and a tag with id 0 does not open a goods page when tapped.
                            try {
                                mUploadTagBean.setId(Integer.parseInt(dataList.get(position).getData().getCollocationImages().get(k).getId()));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                mUploadTagBean.setId(0);
                            }
                            mUploadTagBean.setDirection(0);
                            // Box coordinates are treated as lying in a 600-unit frame; addTagView
                            // scales from that frame to tagSize.
                            mUploadTagBean.setScreenWidth(600);

                            // Centre point: a box with left 100 and width 200 gives pointX 100 +
                            // 200 / 2.0 = 200.0.
                            mUploadTagBean.setPointX(Float.parseFloat("" + (dataList.get(position).getData().getCollocationImages().get(k).getLeft() + dataList.get(position).getData().getCollocationImages().get(k).getWidth() / 2.0)));
                            mUploadTagBean.setPointY(Float.parseFloat("" + (dataList.get(position).getData().getCollocationImages().get(k).getTop() + dataList.get(position).getData().getCollocationImages().get(k).getHeight() / 2.0)));

                            // A tag with no goods whose id matches keeps a null text and is
                            // skipped by addTagView, so only images tied to listed goods get a
                            // label.
                            for (int j = 0; j < dataList.get(position).getData().getGoodsList().size(); j++) {
                                if (mUploadTagBean.getId() == dataList.get(position).getData().getGoodsList().get(j).getId()) {
                                    // The label is the goods name, a yen sign and the rounded
                                    // price; 99.5 rounds to 100.
                                    mUploadTagBean.setTagText(dataList.get(position).getData().getGoodsList().get(j).getName() + " ¥" + Math.round(dataList.get(position).getData().getGoodsList().get(j).getEffectivePrice()));
                                }
                            }

                            addTagView(mUploadTagBean, ((TypeTwoHolder) holder).uploadTagLayout);
                        }
                    } else {
                        ((TypeTwoHolder) holder).uploadTagLayout.setVisibility(View.GONE);
                    }
                } else if (dataList.get(position).getData().getStatus() == 2) {
                    // A null or empty draft means there are no saved tags to show.
                    if (dataList.get(position).getData().getDraft() == null || dataList.get(position).getData().getDraft().equals("")) {
                        ((TypeTwoHolder) holder).uploadTagLayout.setVisibility(View.GONE);
                    } else {

                        // The draft is a JSON object whose "data" field is expected to hold the
                        // tag list, already with positions, direction and reference width.
                        JSONObject localJsonObject = new JSONObject(dataList.get(position).getData().getDraft());

                        if (localJsonObject.has("data")) {

                            ((TypeTwoHolder) holder).uploadTagLayout.setVisibility(View.VISIBLE);
                            ((TypeTwoHolder) holder).uploadTagLayout.removeAllViews();

                            // Gson turns the "data" string into UploadTagBean objects; their text
                            // is then filled from the goods list in the same way as for status 1.
                            List<UploadTagBean> mUploadTagList = new com.google.gson.Gson().fromJson(localJsonObject.getString("data"), new com.google.gson.reflect.TypeToken<List<UploadTagBean>>() {
                            }.getType());
                            for (int m = 0; m < mUploadTagList.size(); m++) {

                                if (m == 0) {
                                    ((TypeTwoHolder) holder).uploadTagLayout.removeAllViews();
                                }

                                for (int j = 0; j < dataList.get(position).getData().getGoodsList().size(); j++) {
                                    if (mUploadTagList.get(m).getId() == dataList.get(position).getData().getGoodsList().get(j).getId()) {
                                        mUploadTagList.get(m).setTagText(dataList.get(position).getData().getGoodsList().get(j).getName() + " ¥" + Math.round(dataList.get(position).getData().getGoodsList().get(j).getEffectivePrice()));
                                    }
                                }

                                addTagView(mUploadTagList.get(m), ((TypeTwoHolder) holder).uploadTagLayout);
                            }
                        } else {
                            ((TypeTwoHolder) holder).uploadTagLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    ((TypeTwoHolder) holder).uploadTagLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // Any failure in this block, such as malformed draft JSON or a null collocation
                // list, clears and hides the tag layout instead of showing part of the tags.
                e.printStackTrace();
                ((TypeTwoHolder) holder).uploadTagLayout.removeAllViews();
                ((TypeTwoHolder) holder).uploadTagLayout.setVisibility(View.GONE);
            }

            ((TypeTwoHolder) holder).goodsList.setAdapter(new PersonalGoodsAdapter(context, goodsList));

            if (!TextUtils.isEmpty(desc)) {
                ((TypeTwoHolder) holder).nameText.setText(desc);
            }

            // The memo view is hidden when there is no memo, so it takes no space.
            if (!TextUtils.isEmpty(data.getMemo())) {
                ((TypeTwoHolder) holder).memoText.setVisibility(View.VISIBLE);
                ((TypeTwoHolder) holder).memoText.setText(data.getMemo());
            } else {
                ((TypeTwoHolder) holder).memoText.setVisibility(View.GONE);
            }

            final List<PersonalPublishBean.DataBeanX.DataBean.ThemeTagListBean> themeTagList = data.getThemeTagList();
            // With no theme tags the container is hidden; the old tag views are not removed
            // because they are not visible.
            if (themeTagList.size() == 0) {
                ((TypeTwoHolder) holder).tagFlowContainer.setVisibility(View.GONE);
            } else {
                ((TypeTwoHolder) holder).tagFlowContainer.setVisibility(View.VISIBLE);

                for (int i = 0; i < themeTagList.size(); i++) {

                    // The flow layout is cleared only once there is at least one tag to replace
                    // the recycled ones.
                    if (i == 0) {
                        ((TypeTwoHolder) holder).tagFlowLayout.removeAllViews();
                    }

                    // Inflated with the flow layout as parent but not attached, so the layout
                    // params come from the XML and addView attaches the view below.
                    TextView mTextView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_home_tags_tv, ((TypeTwoHolder) holder).tagFlowLayout, false);
                    mTextView.setText(themeTagList.get(i).getName());
                    mTextView.setTextSize(12);

                    // The tag id is copied into a final local so each tag's listener opens its own
                    // theme.
                    final int tagId = themeTagList.get(i).getId();
                    mTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i_tag = new Intent(context, CollectionDetailActivity.class);
                            i_tag.putExtra("theme_id", tagId + "");
                            context.startActivity(i_tag);
                        }
                    });
                    ((TypeTwoHolder) holder).tagFlowLayout.addView(mTextView);
                }
            }

            if (!TextUtils.isEmpty(avatar)) {

                com.bumptech.glide.Glide.with(context).load(avatar).placeholder(R.drawable.default_square_four)
                        .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransformation(context)})
                        .into(((TypeTwoHolder) holder).avatarImage);
            }

            if (!TextUtils.isEmpty(memberName)) {
                ((TypeTwoHolder) holder).avatarNameText.setText(memberName);
            }

            PrefsManager mPrefsManager = new PrefsManager();
            boolean is_btn_show = mPrefsManager.getBoolean("is_btn_show", false);
            if (is_btn_show) {
                ((TypeTwoHolder) holder).enjoyText.setVisibility(View.VISIBLE);
                ((TypeTwoHolder) holder).favorImage.setVisibility(View.VISIBLE);

                // The count string is never empty here; "" + null gives "null", so the counter is
                // always shown while the preference is on.
                if (!TextUtils.isEmpty("" + favor_count)) {
                    ((TypeTwoHolder) holder).favorCountText.setVisibility(View.VISIBLE);
                    ((TypeTwoHolder) holder).favorCountText.setText("" + favor_count);
                } else {
                    ((TypeTwoHolder) holder).favorCountText.setVisibility(View.GONE);
                }
                if (dataList.get(position).getData().isIsThumbsup()) {
                    ((TypeTwoHolder) holder).favorImage.setBackgroundResource(R.drawable.dianzan_red);
                } else {
                    ((TypeTwoHolder) holder).favorImage.setBackgroundResource(R.drawable.dianzan_gray);
                }
            } else {
                ((TypeTwoHolder) holder).enjoyText.setVisibility(View.GONE);
                ((TypeTwoHolder) holder).favorImage.setVisibility(View.GONE);
                ((TypeTwoHolder) holder).favorCountText.setVisibility(View.GONE);
            }

            switch (dataList.get(position).getData().getEvent()) {
                case 0:
                    ((TypeTwoHolder) holder).publishTypeText.setText("创建了");
                    break;
                case 1:
                    ((TypeTwoHolder) holder).publishTypeText.setText("发布了");
                    break;
                case 2:
                    ((TypeTwoHolder) holder).publishTypeText.setText("点赞了");
                    break;
                default:
                    break;
            }

            // Same parse-or-fallback as the type one card: a bad date shows the raw string.
            String createTime = "";
            try {
                Date date = isoDateFormat.parse(dataList.get(position).getData().getCreate_date());
                createTime = displayDateFormat.format(date);

            } catch (ParseException e) {
                e.printStackTrace();
                createTime = dataList.get(position).getData().getCreate_date();

            }
            ((TypeTwoHolder) holder).timeText.setText(createTime);


            ((TypeTwoHolder) holder).topicWebView.setVisibility(View.GONE);
            ((TypeTwoHolder) holder).lineView.setVisibility(View.GONE);

            ((TypeTwoHolder) holder).commentText.setText("评论 " + dataList.get(position).getData().getComment().getCountComment());

            ((TypeTwoHolder) holder).sendLayout.setVisibility(View.GONE);
            ((TypeTwoHolder) holder).commentList.setVisibility(View.GONE);
            ((TypeTwoHolder) holder).commentMoreText.setVisibility(View.GONE);
            ((TypeTwoHolder) holder).commentMoreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, LooksDetailsActivity.class);
                    i.putExtra("looks_id", dataList.get(position).getData().getId() + "");
                    i.putExtra("resource", "list");
                    if (dataList.get(position).getData().getEvent() != 2) {
                        i.putExtra(LooksDetailsActivity.EXTRA_EDIT, "1");
                    }
                    context.startActivity(i);
                }
            });

            // Header and footer are attached only on the first bind of this holder; adding them on
            // every rebind would stack duplicates in the ListView.
            if (((TypeTwoHolder) holder).commentList.getHeaderViewsCount() == 0) {
                ((TypeTwoHolder) holder).commentList.addHeaderView(((TypeTwoHolder) holder).headerView);
            }
            if (((TypeTwoHolder) holder).commentList.getFooterViewsCount() == 0) {
                ((TypeTwoHolder) holder).commentList.addFooterView(((TypeTwoHolder) holder).footerView);
            }

            ((TypeTwoHolder) holder).commentAdapter.setHandler(messageHandler);

            //隐藏删除按钮
            ((TypeTwoHolder) holder).commentAdapter.setHideDelete(true);

            ((TypeTwoHolder) holder).commentList.setAdapter(((TypeTwoHolder) holder).commentAdapter);
            ((TypeTwoHolder) holder).commentAdapter.setComments(dataList.get(position).getData().getComment());
            ((TypeTwoHolder) holder).commentAdapter.setMode(dataList.get(position).getType());

            // The comment list is given the summed height of its rows, header and footer so it can
            // sit inside the card without scrolling itself.
            ViewGroup.LayoutParams params = ((TypeTwoHolder) holder).commentList.getLayoutParams();
            params.height = getListViewHeight(((TypeTwoHolder) holder).commentList);
            ((TypeTwoHolder) holder).commentList.setLayoutParams(params);


            ((TypeTwoHolder) holder).favorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same what=3 message as the type one favor icon, sent here from the whole
                    // favor row.
                    Message message = new Message();
                    message.what = 3;
                    message.obj = String.valueOf(dataList.get(position).getData().getId());
                    message.arg1 = dataList.get(position).getType();
                    message.arg2 = dataList.get(position).getData().getEvent();
                    messageHandler.sendMessage(message);
                }
            });

            ((TypeTwoHolder) holder).layoutRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int looks_id = dataList.get(position).getData().getId();
                    Intent i = new Intent(context, LooksDetailsActivity.class);
                    i.putExtra("looks_id", looks_id + "");
                    i.putExtra("resource", "list");
                    if (dataList.get(position).getData().getEvent() != 2) {
                        i.putExtra(LooksDetailsActivity.EXTRA_EDIT, "1");
                    }
                    context.startActivity(i);
                }
            });
            ((TypeTwoHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int looks_id = dataList.get(position).getData().getId();
                    Intent i = new Intent(context, LooksDetailsActivity.class);
                    i.putExtra("looks_id", looks_id + "");
                    i.putExtra("resource", "list");
                    if (dataList.get(position).getData().getEvent() != 2) {
                        i.putExtra(LooksDetailsActivity.EXTRA_EDIT, "1");
                    }
                    context.startActivity(i);
                }
            });


            ((TypeTwoHolder) holder).goodsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // Here position is the tapped row inside the goods ListView, which hides the card
                // position, so it indexes goodsList and not dataList.
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    final String goods_id = "" + goodsList.get(position).getId();

                    Intent i = new Intent(context, SingleDetailsActivity.class);
                    i.putExtra("goods_id", goods_id);
                    context.startActivity(i);
                }
            });
            ((TypeTwoHolder) holder).looksImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i_looks = new Intent(context, LooksListActivity.class);
                    context.startActivity(i_looks);
                }
            });

            ((TypeTwoHolder) holder).userLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int member_id = dataList.get(position).getData().getMember().getId();
                    String name = dataList.get(position).getData().getMember().getName();
                    Intent i = new Intent(context, PersonalActivity.class);
                    i.putExtra("id", member_id + "");
                    i.putExtra("user_name", name);
                    context.startActivity(i);
                }
            });

            ((TypeTwoHolder) holder).enjoyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // what=6 puts the id in obj as a boxed Integer, unlike the String id that
                    // what=3 sends.
                    Message message = new Message();
                    message.what = 6;
                    message.obj = dataList.get(position).getData().getId();
                    messageHandler.sendMessage(message);
                }
            });

            if (showMore) {
                ((TypeTwoHolder) holder).moreLayout.setVisibility(View.VISIBLE);
            } else {
                ((TypeTwoHolder) holder).moreLayout.setVisibility(View.GONE);
            }

            ((TypeTwoHolder) holder).moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.d("id 1 : " + dataList.get(position).getData().getId());
                    LogUtils.d("type 1 : " + dataList.get(position).getType());
                    LogUtils.d("event 1 : " + dataList.get(position).getData().getEvent());

                    // Same what=9 message the other card types send from their more layout.
                    Message message = new Message();
                    message.what = 9;
                    message.arg1 = dataList.get(position).getData().getId();
                    message.arg2 = dataList.get(position).getData().getEvent();
                    messageHandler.sendMessage(message);
                }
            });
        } else if (holder instanceof TypeFourHolder) {

            // Type four is a collection card: cover image, a grid of collocations, a horizontal
            // scroller of collocation pages and a comment section that stays hidden.
            if (!TextUtils.isEmpty(data.getPath())) {
                com.bumptech.glide.Glide.with(context).load(data.getPath()).placeholder(R.drawable.default_square_four).into(((TypeFourHolder) holder).coverImage);
            }

            ((TypeFourHolder) holder).collectionGrid.setAdapter(new PersonalCollocationAdapter(context, data.getCollocationList()));

            ((TypeFourHolder) holder).collectionGrid.setHorizontalSpacing(1);
            ((TypeFourHolder) holder).collectionGrid.setVerticalSpacing(1);

            // The second cover comes from the first collocation and shows the placeholder when
            // there are none.
            com.bumptech.glide.Glide.clear(((TypeFourHolder) holder).secondCoverImage);
            ((TypeFourHolder) holder).secondCoverImage.setImageResource(R.drawable.default_square_four);
            if (data.getCollocationList().size() > 0) {
                if (!TextUtils.isEmpty(data.getCollocationList().get(0).getPath())) {
                    com.bumptech.glide.Glide.with(context).load(data.getCollocationList().get(0).getPath()).placeholder(R.drawable.default_square_four).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(((TypeFourHolder) holder).secondCoverImage);
                }
            }

            // Final copy of the holder so the scroll and page listeners can reach its views.
            final TypeFourHolder finalHolder = ((TypeFourHolder) holder);


            // The scroller's row is set to a fixed 270dp, the same height as each page built
            // below.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 270.0F));
            finalHolder.itemContainer.setLayoutParams(layoutParams);

            // A recycled holder may be scrolled or tinted and still hold the previous item's
            // pages, so all three are reset before rebuilding.
            finalHolder.horizontalScroll.setScrollX(0);
            finalHolder.horizontalScroll.getBackground().setAlpha(0);
            finalHolder.itemContainer.removeAllViews();


            //set scroll listener
            finalHolder.horizontalScroll.setListener(new MyCustomScrollView.ScrollListener() {
                @Override
                public void onScroll(int x, int y) {
                    // The background fades in while the first page slides out: transparent at 0,
                    // opaque from screenWidth on, and in between in steps of whole percent.
                    if (x >= screenWidth) {
                        finalHolder.horizontalScroll.getBackground().setAlpha(254);
                    } else if (x <= 0) {
                        finalHolder.horizontalScroll.getBackground().setAlpha(0);
                    } else {
                        // Worked with integer steps: x 540 and screenWidth 1080 give 540*100/1080
                        // = 50, then 5000, back to 50, then 50*255/100 = 127 as the alpha.
                        float alpha = (Math.round(x * 100 / screenWidth * 100) / 100) * 255 / 100;
                        finalHolder.horizontalScroll.getBackground().setAlpha((int) alpha);
                    }
                }
            });
            // Builds size + 2 pages: an intro page at j = 0, one page per collocation, and a
            // closing page at j = size + 1; with 3 collocations that is 5 pages and page j shows
            // collocation j - 1.
            for (int j = 0; j < (data.getCollocationList().size() + 2); j++) {
                if (j == 0) {
                    // The intro page is one screen wide and shows the collocation count; tapping
                    // its image scrolls to the first collocation, while tapping elsewhere on the
                    // page opens the collection.
                    View view = View.inflate(context, R.layout.first_item_view, null);

                    ImageView firstItemImage = (ImageView) view.findViewById(R.id.first_item_iv);
                    TextView textView = (TextView) view.findViewById(R.id.first_tv);
                    textView.setText(data.getCollocationCount() + "");
                    RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(screenWidth, DensityUtils.dp2px(context, 270.0F));
                    view.setLayoutParams(layoutParams1);
                    view.setPadding(0, DensityUtils.dp2px(context, 20.0F), 0, DensityUtils.dp2px(context, 20.0F));

                    firstItemImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Scrolling by exactly screenWidth brings the first collocation page
                            // into view, and the alpha is set by hand to 254, the opaque value
                            // onScroll uses, in case no scroll callback arrives for this jump.
                            finalHolder.horizontalScroll.setScrollX(screenWidth);
                            finalHolder.horizontalScroll.getBackground().setAlpha(254);
                        }
                    });
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent i = new Intent(context, CollectionDetailActivity.class);
                            i.putExtra("theme_id", data.getId() + "");
                            i.putExtra("resource", "home");
                            if (dataList.get(position).getData().getEvent() != 2) {
                                i.putExtra(CollectionDetailActivity.editKey, "1");
                            }
                            i.putExtra("is_publish", data.isIs_publish());
                            context.startActivity(i);
                        }
                    });
                    finalHolder.itemContainer.addView(view);
                } else if (j == data.getCollocationList().size() + 1) {
                    // The closing page is 130dp wide and opens the same collection detail as the
                    // intro page.
                    View view = View.inflate(context, R.layout.last_item_view, null);
                    RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(DensityUtils.dp2px(context, 130.0F), DensityUtils.dp2px(context, 270.0F));
                    view.setPadding(0, DensityUtils.dp2px(context, 20.0F), 0, DensityUtils.dp2px(context, 20.0F));
                    view.setLayoutParams(layoutParams1);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(context, CollectionDetailActivity.class);
                            i.putExtra("theme_id", data.getId() + "");
                            i.putExtra("resource", "home");
                            if (dataList.get(position).getData().getEvent() != 2) {
                                i.putExtra(CollectionDetailActivity.editKey, "1");
                            }
                            i.putExtra("is_publish", data.isIs_publish());
                            context.startActivity(i);
                        }
                    });

                    finalHolder.itemContainer.addView(view);
                } else {
                    // Middle pages wrap their content width and show the collocation image, title,
                    // author and circular avatar.
                    View view = View.inflate(context, R.layout.item_view, null);
                    RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(context, 270.0F));
                    view.setLayoutParams(layoutParams1);
                    view.setPadding(DensityUtils.dp2px(context, 20.0F), DensityUtils.dp2px(context, 24.0F), 0, DensityUtils.dp2px(context, 24.0F));
                    ImageView imageView = (ImageView) view.findViewById(R.id.item_icon_iv);

                    TextView tv = (TextView) view.findViewById(R.id.item_title_tv);
                    ImageView header = (ImageView) view.findViewById(R.id.item_head_iv);
                    TextView name = (TextView) view.findViewById(R.id.item_name_tv);
                    // SOURCE disk caching keeps the original download, so the image is decoded
                    // again from disk rather than fetched again when the page is rebuilt.
                    com.bumptech.glide.Glide.with(context).load(data.getCollocationList().get(j - 1).getPath()).placeholder(R.drawable.default_square_four).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
                    com.bumptech.glide.Glide.with(context).load(data.getCollocationList().get(j - 1).getMemberPO().getAvatar()).placeholder(R.drawable.default_square_four)
                            .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransformation(context)})
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(header);
                    tv.setText(data.getCollocationList().get(j - 1).getName());
                    name.setText(data.getCollocationList().get(j - 1).getAuter());
                    // The id is copied into a final local so each page opens its own look.
                    final int id = data.getCollocationList().get(j - 1).getId();
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(context, LooksDetailsActivity.class);
                            i.putExtra("looks_id", id + "");
                            i.putExtra("resource", "home");
                            context.startActivity(i);

                        }
                    });

                    finalHolder.itemContainer.addView(view);
                }


            }

            if (!TextUtils.isEmpty(data.getName())) {
                ((TypeFourHolder) holder).nameText.setText(data.getName() + "");
            }

            // The memo is cleared when empty so a recycled card does not show the previous item's
            // text.
            if (!TextUtils.isEmpty(data.getMemo())) {
                ((TypeFourHolder) holder).memoText.setText(data.getMemo() + "");
            } else {
                ((TypeFourHolder) holder).memoText.setText("");
            }

            if (!TextUtils.isEmpty(data.getMember().getAvatar())) {
                com.bumptech.glide.Glide.with(context).load(data.getMember().getAvatar()).placeholder(R.drawable.default_square_four)
                        .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransformation(context)})
                        .into(((TypeFourHolder) holder).avatarImage);
            }

            if (!TextUtils.isEmpty(data.getName())) {
                ((TypeFourHolder) holder).avatarNameText.setText(data.getMember().getName());
            }
            // The favor counter shows thumbsupCount as it is stored, with no parse; a null count
            // is shown as "null".
            PrefsManager mPrefsManager = new PrefsManager();
            boolean is_btn_show = mPrefsManager.getBoolean("is_btn_show", false);

            if (is_btn_show) {
                ((TypeFourHolder) holder).favorImage.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(data.getThumbsupCount() + "")) {
                    ((TypeFourHolder) holder).favorCountText.setVisibility(View.VISIBLE);
                    ((TypeFourHolder) holder).favorCountText.setText(data.getThumbsupCount() + "");
                } else {
                    ((TypeFourHolder) holder).favorCountText.setVisibility(View.GONE);
                }
                if (dataList.get(position).getData().isIsThumbsup()) {
                    ((TypeFourHolder) holder).favorImage.setBackgroundResource(R.drawable.dianzan_red);
                } else {
                    ((TypeFourHolder) holder).favorImage.setBackgroundResource(R.drawable.dianzan_gray);
                }
            } else {
                ((TypeFourHolder) holder).favorImage.setVisibility(View.GONE);
                ((TypeFourHolder) holder).favorCountText.setVisibility(View.GONE);
            }
            switch (dataList.get(position).getData().getEvent()) {
                case 0:
                    ((TypeFourHolder) holder).publishTypeText.setText("创建了");
                    break;
                case 1:
                    ((TypeFourHolder) holder).publishTypeText.setText("发布了");
                    break;
                case 2:
                    ((TypeFourHolder) holder).publishTypeText.setText("点赞了");
                    break;
                default:
                    break;
            }
            String createTime = "";

            try {
                Date date = isoDateFormat.parse(dataList.get(position).getData().getCreate_date());
                createTime = displayDateFormat.format(date);

            } catch (ParseException e) {
                e.printStackTrace();
                createTime = dataList.get(position).getData().getCreate_date();

            }
            ((TypeFourHolder) holder).timeText.setText(createTime);

            // The status label shows only for items that are not published.
            if (dataList.get(position).getData().isIs_publish()) {
                ((TypeFourHolder) holder).statusText.setVisibility(View.GONE);
            } else {
                ((TypeFourHolder) holder).statusText.setVisibility(View.VISIBLE);
            }

            ((TypeFourHolder) holder).topicWebView.setVisibility(View.GONE);
            ((TypeFourHolder) holder).lineView.setVisibility(View.GONE);

            ((TypeFourHolder) holder).commentText.setText("评论 " + dataList.get(position).getData().getComment().getCountComment());

            ((TypeFourHolder) holder).sendLayout.setVisibility(View.GONE);
            ((TypeFourHolder) holder).commentList.setVisibility(View.GONE);
            ((TypeFourHolder) holder).commentMoreText.setVisibility(View.GONE);
            ((TypeFourHolder) holder).commentMoreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Like the other collection entry points, it adds the edit extra unless the
                    // event is 2 and passes the published flag.
                    Intent i = new Intent(context, CollectionDetailActivity.class);
                    i.putExtra("theme_id", dataList.get(position).getData().getId() + "");
                    if (dataList.get(position).getData().getEvent() != 2) {
                        i.putExtra(CollectionDetailActivity.editKey, "1");
                    }
                    i.putExtra("is_publish", data.isIs_publish());
                    context.startActivity(i);
                }
            });

            // Same attach-once guard as for type two, so recycling does not add a second header or
            // footer.
            if (((TypeFourHolder) holder).commentList.getHeaderViewsCount() == 0) {
                ((TypeFourHolder) holder).commentList.addHeaderView(((TypeFourHolder) holder).headerView);
            }
            if (((TypeFourHolder) holder).commentList.getFooterViewsCount() == 0) {
                ((TypeFourHolder) holder).commentList.addFooterView(((TypeFourHolder) holder).footerView);
            }

            ((TypeFourHolder) holder).commentAdapter.setHandler(messageHandler);

            //隐藏删除按钮
            ((TypeFourHolder) holder).commentAdapter.setHideDelete(true);

            ((TypeFourHolder) holder).commentAdapter.setMode(dataList.get(position).getType());

            ((TypeFourHolder) holder).commentAdapter.setEditable(dataList.get(position).getData().isIs_publish());

            ((TypeFourHolder) holder).commentList.setAdapter(((TypeFourHolder) holder).commentAdapter);

            ((TypeFourHolder) holder).commentAdapter.setComments(dataList.get(position).getData().getComment());

            // Measured after setComments and setAdapter, so the height covers the current comments
            // together with the header and footer.
            ViewGroup.LayoutParams params = ((TypeFourHolder) holder).commentList.getLayoutParams();
            params.height = getListViewHeight(((TypeFourHolder) holder).commentList);
            ((TypeFourHolder) holder).commentList.setLayoutParams(params);

            ((TypeFourHolder) holder).favorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message message = new Message();
                    message.what = 3;
                    message.obj = String.valueOf(dataList.get(position).getData().getId());
                    message.arg1 = dataList.get(position).getType();
                    message.arg2 = dataList.get(position).getData().getEvent();
                    messageHandler.sendMessage(message);
                }
            });

            // The id is captured at bind time; the listeners below still read the event from
            // dataList when tapped.
            final int id = dataList.get(position).getData().getId();
            ((TypeFourHolder) holder).layoutRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i = new Intent(context, CollectionDetailActivity.class);
                    i.putExtra("theme_id", id + "");
                    if (dataList.get(position).getData().getEvent() != 2) {
                        i.putExtra(CollectionDetailActivity.editKey, "1");
                    }
                    i.putExtra("is_publish", data.isIs_publish());
                    context.startActivity(i);

                }
            });

            ((TypeFourHolder) holder).collectionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // Any grid cell opens the whole collection, not the tapped collocation.
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long rowId) {
                    Intent i = new Intent(context, CollectionDetailActivity.class);
                    i.putExtra("theme_id", id + "");
                    if (dataList.get(position).getData().getEvent() != 2) {
                        i.putExtra(CollectionDetailActivity.editKey, "1");
                    }
                    i.putExtra("is_publish", data.isIs_publish());
                    context.startActivity(i);

                }
            });
            ((TypeFourHolder) holder).collectionIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, CollectionsListActivity.class);
                    context.startActivity(i);
                }
            });

            ((TypeFourHolder) holder).userLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int member_id = dataList.get(position).getData().getMember().getId();
                    String name = dataList.get(position).getData().getMember().getName();
                    Intent i = new Intent(context, PersonalActivity.class);
                    i.putExtra("id", member_id + "");
                    i.putExtra("user_name", name);
                    context.startActivity(i);
                }
            });

            if (showMore) {
                ((TypeFourHolder) holder).moreLayout.setVisibility(View.VISIBLE);
            } else {
                ((TypeFourHolder) holder).moreLayout.setVisibility(View.GONE);
            }

            ((TypeFourHolder) holder).moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.d("id 1 : " + dataList.get(position).getData().getId());
                    LogUtils.d("type 1 : " + dataList.get(position).getType());
                    LogUtils.d("event 1 : " + dataList.get(position).getData().getEvent());
                    LogUtils.d("name 1 : " + dataList.get(position).getData().getName());
                    LogUtils.d("memo 1 : " + dataList.get(position).getData().getMemo());

                    Message message = new Message();
                    message.what = 9;
                    message.arg1 = dataList.get(position).getData().getId();
                    message.arg2 = dataList.get(position).getData().getEvent();
                    messageHandler.sendMessage(message);
                }
            });
        }
    }

    /**
     * Adds one read-only TagView covering the whole tag layout; the view draws its label at the
     * point scaled from the tag's reference width into tagSize. A null tag or one with no text
     * adds nothing.
     */
    private void addTagView(UploadTagBean mTag, RelativeLayout uploadTagLayout) {
        if (mTag != null && mTag.getTagText() != null) {
            // Both axes use the same factor: pointX 200 with screen width 600 and tagSize 810
            // gives 200 * 810 / 600 = 270.
            float currentX = mTag.getPointX() * tagSize / mTag.getScreenWidth();
            float currentY = mTag.getPointY() * tagSize / mTag.getScreenWidth();
            TagView mTagView = new TagView(context,
                    mTag.getDirection() == 0, currentX, currentY, mTag.getTagText(),
                    mTag.getId(), tagSize, DensityUtils.dp2px(context, 3.0F), DensityUtils.dp2px(context, 3.0F));
            // Disabled so the tag cannot be dragged or edited on the card; only the text click
            // below does anything.
            mTagView.setViewEnabled(false);
            mTagView.setTagListener(new TagView.TagActionListener() {
                @Override
                public void onTagClick(final int goodId) {

                }

                @Override
                public void onTextClick(final int goodId) {
                    LogUtils.d("tag onclick : " + goodId);
                    // Id 0, which a failed id parse produces, is ignored, so those tags do nothing
                    // when tapped.
                    if (goodId != 0) {
                        Intent intent = new Intent();
                        intent.setClass(context, SingleDetailsActivity.class);
                        intent.putExtra("goods_id", goodId + "");
                        ((Activity) context).startActivity(intent);
                    }
                }

                @Override
                public void onDeleteClick(final int goodId) {

                }
            });
            // 放置
            uploadTagLayout.addView(mTagView, new RelativeLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Maps server types 1, 2 and 4 to the enum ordinals 0, 1 and 2; any other type is returned
     * unchanged, so a raw 0 is drawn as type one and a value such as 3 matches no layout in
     * onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        int type = dataList.get(position).getType();
        switch (type) {
            case 1:
                type = ITEM_TYPE.ITEM_TYPE_One.ordinal();
                break;
            case 2:
                type = ITEM_TYPE.ITEM_TYPE_Two.ordinal();
                break;
            case 4:
                type = ITEM_TYPE.ITEM_TYPE_Four.ordinal();
                break;
            default:
                break;
        }
        return type;
    }

    private void onItemSelected(int position) {

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Holds the views of a type one card, looked up once so binding does not search the tree
     * again.
     */
    public class TypeOneHolder extends RecyclerView.ViewHolder {
        LinearLayout layoutRoot;
        LinearLayout topicLayout;
        ImageView topicImage;
        RelativeLayout backLayout;
        ImageView backImage;
        TextView descText;
        LinearLayout userLayout;
        ImageView avatarImage;
        TextView nameText;
        LinearLayout eyesLayout;
        TextView eyeNameText;
        ImageView favorImage;
        TextView favorNameText;
        TextView publishTypeText;
        TextView timeText;
        RelativeLayout moreLayout;

        public TypeOneHolder(View itemView) {
            super(itemView);
            layoutRoot = (LinearLayout) itemView.findViewById(R.id.ll_layout);
            topicLayout = (LinearLayout) itemView.findViewById(R.id.ll_topic);
            topicImage = (ImageView) itemView.findViewById(R.id.type_one_topic);
            backLayout = (RelativeLayout) itemView.findViewById(R.id.ll_type_one_back);
            backImage = (ImageView) itemView.findViewById(R.id.type_one_back);
            descText = (TextView) itemView.findViewById(R.id.type_one_desc);
            userLayout = (LinearLayout) itemView.findViewById(R.id.ll_user);
            avatarImage = (ImageView) itemView.findViewById(R.id.type_one_avater);
            nameText = (TextView) itemView.findViewById(R.id.type_one_name);
            eyesLayout = (LinearLayout) itemView.findViewById(R.id.ll_eyes);
            eyeNameText = (TextView) itemView.findViewById(R.id.type_one_eye_name);
            favorImage = (ImageView) itemView.findViewById(R.id.type_one_favor);
            favorNameText = (TextView) itemView.findViewById(R.id.type_one_favor_name);

            publishTypeText = (TextView) itemView.findViewById(R.id.e_shop_publish_type_tv);
            timeText = (TextView) itemView.findViewById(R.id.e_shop_time_tv);
            moreLayout = (RelativeLayout) itemView.findViewById(R.id.e_shop_more_rl);
        }
    }

    /**
     * Holds a type two card's views, plus the comment header and footer that onCreateViewHolder
     * inflates and assigns after construction.
     */
    public class TypeTwoHolder extends RecyclerView.ViewHolder {
        LinearLayout layoutRoot;
        ImageView looksImage;
        ImageView coverImage;
        ListView goodsList;
        LinearLayout userLayout;
        TextView nameText;
        TextView memoText;
        ImageView avatarImage;
        TextView avatarNameText;
        TextView enjoyText;
        ImageView favorImage;
        TextView favorCountText;
        LinearLayout favorLayout;
        ListView commentList;
        View commentLine;
        LinearLayout sendLayout;
        TextView publishTypeText;
        TextView timeText;

        //头部
        View headerView;
        WebView topicWebView;
        View lineView;
        TextView commentText;

        //尾部
        View footerView;
        TextView commentMoreText;

        //tag
        FlowLayout tagFlowLayout;
        LinearLayout tagFlowContainer;

        /**
         * One comment adapter per holder, reused across binds and refilled through setComments.
         */
        CommentAdapter2 commentAdapter;

        RelativeLayout moreLayout;

        RelativeLayout uploadTagLayout;

        public TypeTwoHolder(View itemView) {
            super(itemView);
            layoutRoot = (LinearLayout) itemView.findViewById(R.id.ll_layout);
            looksImage = (ImageView) itemView.findViewById(R.id.type_two_looks);
            coverImage = (ImageView) itemView.findViewById(R.id.type_two_img);
            goodsList = (ListView) itemView.findViewById(R.id.home_type_two_list);
            userLayout = (LinearLayout) itemView.findViewById(R.id.ll_user);
            nameText = (TextView) itemView.findViewById(R.id.type_two_name);
            memoText = (TextView) itemView.findViewById(R.id.type_two_memo);
            avatarImage = (ImageView) itemView.findViewById(R.id.type_two_avatar);
            avatarNameText = (TextView) itemView.findViewById(R.id.avatar_name);
            enjoyText = (TextView) itemView.findViewById(R.id.enjoy);
            favorImage = (ImageView) itemView.findViewById(R.id.type_two_favor);
            favorCountText = (TextView) itemView.findViewById(R.id.type_two_favor_num);
            favorLayout = (LinearLayout) itemView.findViewById(R.id.type_two_favor_ll);
            commentList = (ListView) itemView.findViewById(R.id.comment_listView);
            commentLine = itemView.findViewById(R.id.comment_line);

            publishTypeText = (TextView) itemView.findViewById(R.id.e_shop_publish_type_tv);
            timeText = (TextView) itemView.findViewById(R.id.e_shop_time_tv);

            tagFlowLayout = (FlowLayout) itemView.findViewById(R.id.flowlayout);
            tagFlowContainer = (LinearLayout) itemView.findViewById(R.id.ll_flow);

            // The handler given here is whatever the field holds when the holder is created,
            // possibly null; onBindViewHolder sets it again on each bind.
            commentAdapter = new CommentAdapter2(context);
            commentAdapter.setHandler(messageHandler);

            moreLayout = (RelativeLayout) itemView.findViewById(R.id.e_shop_more_rl);
            uploadTagLayout = (RelativeLayout) itemView.findViewById(R.id.upload_tag_rl);
        }
    }

    /**
     * Holds a type four card's views, including the horizontal scroller and the container that
     * onBindViewHolder fills with pages.
     */
    public class TypeFourHolder extends RecyclerView.ViewHolder {
        LinearLayout layoutRoot;
        ImageView collectionIcon;
        TextView numberText;
        ImageView coverImage;
        GridView collectionGrid;
        TextView nameText;
        TextView memoText;
        LinearLayout userLayout;
        ImageView avatarImage;
        TextView avatarNameText;
        ImageView favorImage;
        TextView favorCountText;
        LinearLayout favorLayout;
        ListView commentList;
        View commentLine;
        LinearLayout sendLayout;
        TextView publishTypeText;
        TextView timeText;

        //头部
        View headerView;
        WebView topicWebView;
        View lineView;
        TextView commentText;

        //尾部
        View footerView;
        TextView commentMoreText;
        CommentAdapter2 commentAdapter;

        RelativeLayout moreLayout;
        TextView statusText;

        ImageView secondCoverImage;
        MyCustomScrollView horizontalScroll;
        LinearLayout itemContainer;

        public TypeFourHolder(View itemView) {
            super(itemView);
            layoutRoot = (LinearLayout) itemView.findViewById(R.id.ll_layout);
            collectionIcon = (ImageView) itemView.findViewById(R.id.collection_iv);
            numberText = (TextView) itemView.findViewById(R.id.type_four_tv_number);
            coverImage = (ImageView) itemView.findViewById(R.id.type_four_img);
            collectionGrid = (GridView) itemView.findViewById(R.id.collection_gird_view);
            nameText = (TextView) itemView.findViewById(R.id.type_four_name);
            memoText = (TextView) itemView.findViewById(R.id.type_four_memo);
            userLayout = (LinearLayout) itemView.findViewById(R.id.ll_user);
            avatarImage = (ImageView) itemView.findViewById(R.id.type_four_avatar);
            avatarNameText = (TextView) itemView.findViewById(R.id.avatar_four_name);
            favorImage = (ImageView) itemView.findViewById(R.id.type_four_favor);
            favorCountText = (TextView) itemView.findViewById(R.id.type_four_favor_num);
            favorLayout = (LinearLayout) itemView.findViewById(R.id.type_four_favor_ll);
            commentList = (ListView) itemView.findViewById(R.id.comment_listView);
            commentLine = itemView.findViewById(R.id.comment_line);

            publishTypeText = (TextView) itemView.findViewById(R.id.e_shop_publish_type_tv);
            timeText = (TextView) itemView.findViewById(R.id.e_shop_time_tv);

            // As in the type two holder, the handler is set again on each bind, because here it
            // may still be null.
            commentAdapter = new CommentAdapter2(context);
            commentAdapter.setHandler(messageHandler);

            statusText = (TextView) itemView.findViewById(R.id.e_shop_status_tv);
            moreLayout = (RelativeLayout) itemView.findViewById(R.id.e_shop_more_rl);

            secondCoverImage = (ImageView) itemView.findViewById(R.id.type_four_second_img);
            horizontalScroll = (MyCustomScrollView) itemView.findViewById(R.id.hsv);
            itemContainer = (LinearLayout) itemView.findViewById(R.id.ll);
        }
    }

    /**
     * Measures every row the ListView's adapter produces, with no size limits, adds top and bottom
     * padding and one divider between each pair of rows, writes that height into the list's layout
     * params and returns it.
     */
    public static int getListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        // With no adapter set, the list is left unchanged and 0 is returned.
        if (listAdapter == null) {
            // pre-condition
            return 0;
        }

        int totalHeight = 0;
        // Once header or footer views are added, ListView wraps its adapter, so this count also
        // includes those header and footer rows.
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // A fresh view is created for each row because only its measured height is needed; it
            // is never attached.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            totalHeight += listItem.getMeasuredHeight() + listItem.getPaddingTop();
            totalHeight += listItem.getPaddingBottom();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // For example, three rows of 100px each, no padding and a 2px divider give 300 + 2 * 2 =
        // 304.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));

        listView.setLayoutParams(params);
        return params.height;

    }
}
