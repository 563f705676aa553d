/*
 * Feeds a RecyclerView with published feed entries and picks one of three card layouts from each
 * entry's numeric type: 1, 2 or 4. Types 1, 2 and 4 map to the enum ordinals 0, 1 and 2, which
 * onCreateViewHolder turns into a matching holder that onBindViewHolder then fills. The owner
 * changes the shared list through the add, set, remove, clear and update methods, and each one
 * calls notifyDataSetChanged so that every visible card is bound again. Taps either start an
 * activity directly with string extras, or post a Message to the Handler given to setHandler,
 * keyed by the codes 3, 6, 8, 9 and 12. So setHandler has to be called before the user can tap. A
 * stored boolean preference decides whether the thumbs-up controls show on any card type.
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
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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
import com.example.ahuang.fashion.utils.DensityUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.view.CircleCropTransformation;
import com.example.ahuang.fashion.view.FlowLayout;
import com.example.ahuang.fashion.view.MyCustomScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a reference to the caller's list rather than a copy, so changes made here and by the
 * caller affect the same entries.
 */
public class PersonalPublishRecyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to inflate views, to start Glide loads and to launch activities; the constructor also
     * casts it to Activity to read the display size.
     */
    private Context context;
    /**
     * The list object is whatever was passed last to the constructor or to setData; addData,
     * removeItem, clear and the update methods change that object in place.
     */
    private List<PersonalPublishBean.DataBeanX> dataList;
    /**
     * Receives the Message objects posted from card taps; it stays null until setHandler is
     * called.
     */
    private Handler eventHandler;
    private LayoutInflater inflater;
    private DisplayImageOptions imageOptions, avatarOptions;
    /**
     * Display width in pixels. It sets the width of the first card in the type-four strip and the
     * scroll distance at which that strip's background becomes fully opaque.
     */
    private int screenWidth;

    public PersonalPublishRecyAdapter(Context context, List<PersonalPublishBean.DataBeanX> dataList) {
        this.context = context;
        this.dataList = dataList;
        // With a null context, neither the inflater nor the metrics are set up, so screenWidth
        // keeps its default of 0.
        if (this.context != null) {
            inflater = LayoutInflater.from(this.context);
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
        }
    }

    /**
     * Appends to the current list in place and then refreshes everything, not just the inserted
     * range, so every visible holder is rebound.
     */
    public void addData(List<PersonalPublishBean.DataBeanX> dataBeen) {
        dataList.addAll(dataBeen);
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list object itself, so later calls to addData, clear or removeItem change
     * that same list.
     */
    public void setData(List<PersonalPublishBean.DataBeanX> dataBeen) {
        dataList = dataBeen;
        notifyDataSetChanged();
    }

    /**
     * Does a linear search by entry id and removes only the first match. For example, with ids [5,
     * 9, 9], removeItem(9) removes index 1 and the second 9 stays.
     */
    public void removeItem(int id) {
        LogUtils.d("remove id " + id);
        int pos = -1;
        for (int j = 0; j < dataList.size(); j++) {
            if (id == dataList.get(j).getData().getId()) {
                pos = j;
                break;
            }
        }
        LogUtils.d("remove pos : " + pos);
        // pos stays at -1 when no entry has the id, so the list is left as it is and no refresh
        // happens.
        if (pos != -1) {
            dataList.remove(pos);
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the current list object; after setData, that object is the caller's own list.
     */
    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }


    /**
     * Must be called before any tap that posts a message; the listeners send straight to this
     * Handler.
     */
    public void setHandler(Handler eventHandler) {
        this.eventHandler = eventHandler;
    }

    /**
     * 更新点赞
     */
    public void updateThumbsup(String id, boolean is_thumb, int thumb_count) {
        // Finds the entry whose int id, turned into a string, equals the id argument; for example,
        // entry id 42 matches "42". Only the first match is updated, and the loop then stops.
        LogUtils.d("id : " + id);
        LogUtils.d("is_thumb : " + is_thumb);
        LogUtils.d("thumb_count : " + thumb_count);
        for (int i = 0; i < dataList.size(); i++) {
            if (String.valueOf(dataList.get(i).getData().getId()).equals(id)) {
                dataList.get(i).getData().setIsThumbsup(is_thumb);
                // A negative count only flips the thumbs-up flag and keeps the stored count; for
                // example, thumb_count -1 with is_thumb true turns the icon red and leaves the
                // number as it was.
                if (thumb_count >= 0) {
                    dataList.get(i).getData().setThumbsupCount("" + thumb_count);
                }
                notifyDataSetChanged();
                break;
            }
        }
    }

    // Drops the deleted tags, sets the new name and memo and appends the given tags
    public void updateContent(int id, String name, String memo, List<PersonalPublishBean.DataBeanX.DataBean.ThemeTagListBean> mlist, ArrayList<Integer> deleteTagIdLIst) {
        // Finds the entry by its int id and updates only the first entry that matches. When no
        // entry has the id, nothing changes and no refresh happens.
        for (int i = 0; i < dataList.size(); i++) {
            if (id == dataList.get(i).getData().getId()) {
                // For each tag id to delete, scans the entry's current tag list and removes the
                // tag objects whose id matches.
                for (int j = 0; j < deleteTagIdLIst.size(); j++) {
                    for (int k = 0; k < dataList.get(i).getData().getThemeTagList().size(); k++) {
                        if (deleteTagIdLIst.get(j) == dataList.get(i).getData().getThemeTagList().get(k).getId()) {
                            dataList.get(i).getData().getThemeTagList().remove(dataList.get(i).getData().getThemeTagList().get(k));
                        }
                    }
                }
                dataList.get(i).getData().setName(name);
                dataList.get(i).getData().setMemo(memo);
                LogUtils.d("themeTagList 1 : " + dataList.get(i).getData().getThemeTagList().size());
                LogUtils.d("themeTagList 2 : " + mlist.size());
                // Appends the new tags after the deletions, with no check for duplicates. If mlist
                // holds a tag the entry already has, the tag ends up listed twice.
                dataList.get(i).getData().getThemeTagList().addAll(mlist);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * The ordinals of these constants (0, 1, 2) are the view type ids that RecyclerView sees;
     * getItemViewType maps the entry types 1, 2 and 4 onto them.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_One,
        ITEM_TYPE_Two,
        ITEM_TYPE_Four,
    }


    /**
     * Matches the viewType ordinal from getItemViewType to a layout. Each layout is inflated
     * against the parent, for layout params, but not attached, because RecyclerView attaches it
     * itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == ITEM_TYPE.ITEM_TYPE_One.ordinal()) {
            View view = LayoutInflater.from(context).inflate(R.layout.home_type_one_layout, parent, false);

            holder = new TypeOneViewHolder(view);

        } else if (viewType == ITEM_TYPE.ITEM_TYPE_Two.ordinal()) {
            View view = LayoutInflater.from(context).inflate(R.layout.home_type_two_layout, parent, false);
            holder = new TypeTwoViewHolder(view);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_Four.ordinal()) {
            View view = LayoutInflater.from(context).inflate(R.layout.new_home_type_four_layout, parent, false);
            holder = new TypeFourViewHolder(view);
        }
        return holder;
    }

    /**
     * Chooses the binding code by the holder's class. The listeners capture position and most of
     * them read dataList at tap time, so they see the entry at that index when the tap happens.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The entry and its member are read once here; every card type uses the member for the
        // avatar and the user name.
        final PersonalPublishBean.DataBeanX.DataBean data = dataList.get(position).getData();
        final PersonalPublishBean.DataBeanX.DataBean.MemberBean member = data.getMember();
        if (holder instanceof TypeOneViewHolder) {
            //专题
            String mPath = data.getPath();
            String name = data.getName();
            String avatar = member.getAvatar();
            String user_name = member.getName();
            int hitCount = data.getHits();
            int thumb_count = 0;
            try {
                // A count that is null or not numeric throws NumberFormatException, which is
                // caught here; thumb_count then stays 0 and the card shows 0.
                thumb_count = Integer.parseInt(data.getThumbsupCount());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // When the path is empty, no Glide request is made for the cover.
            if (!TextUtils.isEmpty(mPath)) {
                Glide.with(context).load(mPath).placeholder(R.drawable.default_square_four).into(((TypeOneViewHolder) holder).backIv);
            }

            if (!TextUtils.isEmpty(name)) {
                ((TypeOneViewHolder) holder).descTv.setText(name);
            }

            if (!TextUtils.isEmpty(avatar)) {
                Glide.with(context).load(avatar).placeholder(R.drawable.default_square_four).transform(new CircleCropTransformation(context)).into(((TypeOneViewHolder) holder).avatarIv);
            }

            if (!TextUtils.isEmpty(user_name)) {
                ((TypeOneViewHolder) holder).nameTv.setText(user_name);
            }

            // Joining an int to "" never gives an empty string, so the hit count is always
            // written.
            if (!TextUtils.isEmpty("" + hitCount)) {
                ((TypeOneViewHolder) holder).eyeCountTv.setText("" + hitCount);
            }

            //是否显示点赞
            PrefsManager shareP = new PrefsManager();
            // The preference defaults to false, which hides the thumbs-up block. INVISIBLE keeps
            // the block's space in the row, while type two uses GONE.
            if (shareP.getBoolean("is_btn_show", false)) {
                ((TypeOneViewHolder) holder).eyesLayout.setVisibility(View.VISIBLE);
                if (data.isIsThumbsup()) {
                    ((TypeOneViewHolder) holder).favorIv.setBackgroundResource(R.drawable.dianzan_red);
                } else {
                    ((TypeOneViewHolder) holder).favorIv.setBackgroundResource(R.drawable.dianzan_gray);
                }
                // As with the hit count, this string is never empty, so the parsed count (or 0) is
                // always shown.
                if (!TextUtils.isEmpty("" + thumb_count)) {
                    ((TypeOneViewHolder) holder).favorCountTv.setVisibility(View.VISIBLE);
                    ((TypeOneViewHolder) holder).favorCountTv.setText(String.valueOf(thumb_count));
                } else {
                    ((TypeOneViewHolder) holder).favorCountTv.setVisibility(View.GONE);
                }
            } else {
                ((TypeOneViewHolder) holder).eyesLayout.setVisibility(View.INVISIBLE);
            }

            ((TypeOneViewHolder) holder).favorIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Code 3 asks the Handler to toggle the thumbs-up. obj carries the entry id as
                    // a string, the same form updateThumbsup compares against, and arg1 carries
                    // the raw entry type (1, 2 or 4), not the ordinal.
                    Message message = new Message();
                    message.what = 3;
                    message.obj = String.valueOf(dataList.get(position).getData().getId());
                    message.arg1 = dataList.get(position).getType();
                    eventHandler.sendMessage(message);
                }
            });


            ((TypeOneViewHolder) holder).llLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Unlike most listeners here, this one reads the data object captured at bind
                    // time rather than dataList; the web view receives the entry's inform url,
                    // share data and current thumbs-up flag.
                    String showUrl = data.getInform().getShowUrl();
                    String name = data.getName();
                    String inform_id = String.valueOf(data.getId());
                    Intent intent = new Intent(context, TopicWebViewActivity.class);
                    intent.putExtra("url", showUrl);
                    intent.putExtra("name", name);
                    intent.putExtra("inform_id", inform_id);
                    intent.putExtra("memo", data.getInform().getMemo());
                    intent.putExtra("img", data.getInform().getImg());
                    intent.putExtra("shareUrl", data.getInform().getShareUrl());
                    intent.putExtra("is_thumb", data.isIsThumbsup());
                    context.startActivity(intent);
                }
            });

            ((TypeOneViewHolder) holder).llTopic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the list screen with no extras, whichever entry was tapped.
                    Intent intent = new Intent(context, InforListActivity.class);
                    context.startActivity(intent);
                }
            });

            ((TypeOneViewHolder) holder).userLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The member id is passed as a string extra, because PersonalActivity is given
                    // "id" as text.
                    int user_id = data.getMember().getId();
                    String user_name = data.getMember().getName();
                    Intent userintent = new Intent(context, PersonalActivity.class);
                    userintent.putExtra("id", "" + user_id);
                    userintent.putExtra("user_name", user_name);
                    context.startActivity(userintent);
                }
            });
            ((TypeOneViewHolder) holder).moreLayout.setVisibility(View.VISIBLE);
            ((TypeOneViewHolder) holder).moreView.setVisibility(View.VISIBLE);
            ((TypeOneViewHolder) holder).moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Code 12 with arg1 set to the adapter position is what the "more" button on
                    // type one cards sends; the type two and type four cards send code 9 instead.
                    Message message = new Message();
                    message.what = 12;
                    message.arg1 = position;
                    eventHandler.sendMessage(message);
                }
            });

        } else if (holder instanceof TypeTwoViewHolder) {
            // Captured as final so that the goods row click listener can index into the same list
            // the row adapter was built from.
            final List<PersonalPublishBean.DataBeanX.DataBean.GoodsListBean> goodsList = data.getGoodsList();
            String path = data.getPath();
            String name = data.getName();
            String memo = data.getMemo();
            String avater = member.getAvatar();
            String avatar_name = member.getName();
            String favor_count = data.getThumbsupCount();
            if (!TextUtils.isEmpty(path)) {
                Glide.with(context).load(path).placeholder(R.drawable.default_square_four).into(((TypeTwoViewHolder) holder).imageIv);
            }
            ((TypeTwoViewHolder) holder).goodsListView.setAdapter(new PersonalGoodsAdapter(context, goodsList));
            if (!TextUtils.isEmpty(name)) {
                ((TypeTwoViewHolder) holder).nameTv.setText(name);
            }
            // An empty memo hides the view with GONE so that the card collapses instead of leaving
            // a blank line.
            if (!TextUtils.isEmpty(memo)) {
                ((TypeTwoViewHolder) holder).memoTv.setVisibility(View.VISIBLE);
                ((TypeTwoViewHolder) holder).memoTv.setText(memo);
            } else {
                ((TypeTwoViewHolder) holder).memoTv.setVisibility(View.GONE);
            }

            //话题标签
            List<PersonalPublishBean.DataBeanX.DataBean.ThemeTagListBean> themeTagList = data.getThemeTagList();

            // Assumes a non-null tag list. With tags present, the flow layout is emptied first,
            // because a recycled holder still has the previous entry's tag views.
            if (themeTagList.size() == 0) {
                ((TypeTwoViewHolder) holder).flowContainer.setVisibility(View.GONE);
            } else {
                ((TypeTwoViewHolder) holder).flowContainer.setVisibility(View.VISIBLE);
                ((TypeTwoViewHolder) holder).tagFlowLayout.removeAllViews();
                for (int i = 0; i < themeTagList.size(); i++) {
                    // Inflated with the flow layout as parent so that its layout params apply, but
                    // not attached; addView below attaches it.
                    TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_home_tags_tv, ((TypeTwoViewHolder) holder).tagFlowLayout, false);
                    textView.setText(themeTagList.get(i).getName());
                    textView.setTextSize(12);
                    // Captured per iteration so that each tag's listener opens the detail screen
                    // for its own theme_id.
                    final int id = themeTagList.get(i).getId();
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, CollectionDetailActivity.class);
                            intent.putExtra("theme_id", "" + id);
                            context.startActivity(intent);
                        }
                    });
                    ((TypeTwoViewHolder) holder).tagFlowLayout.addView(textView);
                }
            }


            if (!TextUtils.isEmpty(avater)) {
                Glide.with(context).load(avater).placeholder(R.drawable.default_square_four).transform(new CircleCropTransformation(context)).into(((TypeTwoViewHolder) holder).avatarIv);
            }

            if (!TextUtils.isEmpty(avatar_name)) {
                ((TypeTwoViewHolder) holder).avatarNameTv.setText(avatar_name);
            }

            PrefsManager shareP = new PrefsManager();

            // Hidden controls use GONE here, so the row closes up; type one uses INVISIBLE
            // instead.
            if (shareP.getBoolean("is_btn_show", false)) {
                ((TypeTwoViewHolder) holder).enjoyTv.setVisibility(View.VISIBLE);
                ((TypeTwoViewHolder) holder).favorIv.setVisibility(View.VISIBLE);
                if (dataList.get(position).getData().isIsThumbsup()) {
                    ((TypeTwoViewHolder) holder).favorIv.setBackgroundResource(R.drawable.dianzan_red);
                } else {
                    ((TypeTwoViewHolder) holder).favorIv.setBackgroundResource(R.drawable.dianzan_gray);
                }

                if (!TextUtils.isEmpty("" + favor_count)) {
                    ((TypeTwoViewHolder) holder).favorCountTv.setVisibility(View.VISIBLE);
                    ((TypeTwoViewHolder) holder).favorCountTv.setText("" + favor_count);
                } else {
                    ((TypeTwoViewHolder) holder).favorCountTv.setVisibility(View.GONE);
                }
            } else {
                ((TypeTwoViewHolder) holder).enjoyTv.setVisibility(View.GONE);
                ((TypeTwoViewHolder) holder).favorIv.setVisibility(View.GONE);
                ((TypeTwoViewHolder) holder).favorCountTv.setVisibility(View.GONE);
            }

            ((TypeTwoViewHolder) holder).favorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same code 3 toggle request as on type one, but here the whole favor layout
                    // is the tap target, not only the icon.
                    Message message = new Message();
                    message.what = 3;
                    message.obj = String.valueOf(dataList.get(position).getData().getId());
                    message.arg1 = dataList.get(position).getType();
                    eventHandler.sendMessage(message);
                }
            });

            ((TypeTwoViewHolder) holder).llLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the look detail in edit mode: resource is "list" and EXTRA_EDIT is
                    // "1", unlike the type-four strip, which sends resource "home".
                    int looks_id = dataList.get(position).getData().getId();
                    Intent intent = new Intent(context, LooksDetailsActivity.class);
                    intent.putExtra("looks_id", "" + looks_id);
                    intent.putExtra("resource", "list");
                    intent.putExtra(LooksDetailsActivity.EXTRA_EDIT, "1");
                    context.startActivity(intent);
                }
            });

            ((TypeTwoViewHolder) holder).goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The row index i indexes the goodsList captured at bind, which is also the
                    // list backing the row adapter.
                    String goods_id = "" + goodsList.get(i).getId();
                    Intent intent = new Intent(context, SingleDetailsActivity.class);
                    intent.putExtra("goods_id", goods_id);
                    context.startActivity(intent);
                }
            });
            ((TypeTwoViewHolder) holder).llLooks.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, LooksListActivity.class);
                    context.startActivity(intent);
                }
            });

            ((TypeTwoViewHolder) holder).userLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int user_id = dataList.get(position).getData().getMember().getId();
                    String user_name = dataList.get(position).getData().getMember().getName();
                    Intent userintent = new Intent(context, PersonalActivity.class);
                    userintent.putExtra("id", "" + user_id);
                    userintent.putExtra("user_name", user_name);
                    context.startActivity(userintent);
                }
            });


            ((TypeTwoViewHolder) holder).enjoyTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Code 6 carries the entry id as a boxed Integer in obj, while code 3 carries
                    // it as a String.
                    Message msg = new Message();
                    LogUtils.d("type : 2");
                    msg.what = 6;
                    msg.obj = dataList.get(position).getData().getId();
                    eventHandler.sendMessage(msg);

                }
            });
            ((TypeTwoViewHolder) holder).moreLayout.setVisibility(View.VISIBLE);
            ((TypeTwoViewHolder) holder).moreView.setVisibility(View.VISIBLE);
            ((TypeTwoViewHolder) holder).moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Code 9 with the adapter position in arg1; the type four "more" button sends
                    // the same code.
                    Message message = new Message();
                    message.what = 9;
                    message.arg1 = position;
                    eventHandler.sendMessage(message);
                }
            });


        } else if (holder instanceof TypeFourViewHolder) {
            // Kept as a final local so the scroll listener and the first-card click can reach the
            // same holder.
            final TypeFourViewHolder mHolder = (TypeFourViewHolder) holder;
            // Joining a number to "" never gives an empty string, so the count label with its
            // suffix is always set.
            if (!TextUtils.isEmpty(data.getCollocationCount() + "")) {
                mHolder.numberTv.setText(data.getCollocationCount() + "个搭配");
            }

            if (!TextUtils.isEmpty(data.getPath())) {
                Glide.with(context).load(data.getPath()).placeholder(R.drawable.default_square_four).into(mHolder.coverIv);
            }

            // A new grid adapter for each bind, with 1 pixel of spacing between cells.
            mHolder.collocationGrid.setAdapter(new PersonalCollocationAdapter(context, data.getCollocationList()));
            mHolder.collocationGrid.setHorizontalSpacing(1);
            mHolder.collocationGrid.setVerticalSpacing(1);
            // Loads the first collocation's image into the second slot only when there is at least
            // one collocation and it has a path. DiskCacheStrategy.SOURCE caches the original
            // downloaded data.
            if (data.getCollocationList().size() > 0 && !TextUtils.isEmpty(data.getCollocationList().get(0).getPath())) {
                Glide.with(context).load(data.getCollocationList().get(0).getPath()).placeholder(R.drawable.default_square_four).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mHolder.secondIv);
            }

            // Fixes the strip container at 270dp high, converted to pixels; every card added below
            // uses the same height.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 270f));
            mHolder.itemContainer.setLayoutParams(layoutParams);
            // A recycled holder may still be scrolled or tinted from another entry, so the strip
            // goes back to its start with a transparent background before the cards are rebuilt.
            mHolder.scrollView.setScrollX(0);
            mHolder.scrollView.getBackground().setAlpha(0);
            mHolder.itemContainer.removeAllViews();
            // Each bind installs a new listener, so only this entry's holder reacts to the scroll.
            mHolder.scrollView.setListener(new MyCustomScrollView.ScrollListener() {
                @Override
                public void onScroll(int x, int y) {
                    // background alpha follows the horizontal scroll progress
                    if (x >= screenWidth) {
                        // From screenWidth onward, the background is set to 254, the same value
                        // the first card's image tap sets after scrolling by one screen.
                        mHolder.scrollView.getBackground().setAlpha(254);
                    } else if (x <= 0) {
                        mHolder.scrollView.getBackground().setAlpha(0);
                    } else {
                        // Integer division first gives a whole percentage, and the alpha is that
                        // percentage scaled to 255. For example, with screenWidth 1080 and x 300:
                        // 30000 / 1080 gives 27, times 100 gives 2700, rounding and dividing by
                        // 100 gives 27, and 27 * 255 / 100 = 68.85, cast to 68.
                        float value = Math.round(x * 100 / screenWidth * 100) / 100;
                        float alpha = value * 255 / 100;
                        mHolder.scrollView.getBackground().setAlpha((int) alpha);
                    }
                }
            });
            // Builds n + 2 cards for n collocations: index 0 is the lead card, 1 to n are the
            // collocations and n + 1 is the closing card. For example, with n = 3, indices 1 to 3
            // show collocations 0 to 2 and index 4 is the last card.
            for (int i = 0; i < data.getCollocationList().size() + 2; i++) {
                if (i == 0) {
                    View inflate = View.inflate(context, R.layout.first_item_view, null);
                    ImageView firstItemIvView = (ImageView) inflate.findViewById(R.id.first_item_iv);
                    TextView firstTvView = (TextView) inflate.findViewById(R.id.first_tv);

                    firstTvView.setText(data.getCollocationCount() + "");
                    // The lead card is exactly one screen wide, so scrolling by screenWidth brings
                    // the first collocation into view.
                    RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(screenWidth, DensityUtils.dpToPx(context, 270f));

                    inflate.setLayoutParams(layoutParams1);
                    inflate.setPadding(0, DensityUtils.dpToPx(context, 20f), 0, DensityUtils.dpToPx(context, 20f));

                    // Tapping the lead image jumps one screen to the right and sets the background
                    // alpha that the scroll listener would give at that point.
                    firstItemIvView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mHolder.scrollView.setScrollX(screenWidth);
                            mHolder.scrollView.getBackground().setAlpha(254);
                        }
                    });


                    // A tap elsewhere on the lead card opens the collection detail, with the entry
                    // id as theme_id and resource "home".
                    inflate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, CollectionDetailActivity.class);
                            intent.putExtra("theme_id", data.getId() + "");
                            intent.putExtra("resource", "home");
                            context.startActivity(intent);
                        }
                    });
                    mHolder.itemContainer.addView(inflate);
                } else if (i == data.getCollocationList().size() + 1) {
                    View inflate = View.inflate(context, R.layout.last_item_view, null);
                    // The closing card is 130dp wide, so it only shows a narrow stub at the end of
                    // the strip.
                    RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(context, 130f), DensityUtils.dpToPx(context, 270f));
                    inflate.setPadding(0, DensityUtils.dpToPx(context, 20f), 0, DensityUtils.dpToPx(context, 20f));
                    inflate.setLayoutParams(layoutParams3);
                    inflate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, CollectionDetailActivity.class);
                            intent.putExtra("theme_id", data.getId() + "");
                            intent.putExtra("resource", "home");
                            context.startActivity(intent);
                        }
                    });
                    mHolder.itemContainer.addView(inflate);
                } else {
                    // Middle cards wrap their content horizontally; the 20dp left padding spaces
                    // them out from each other.
                    View inflate = View.inflate(context, R.layout.item_view, null);
                    //the param of the item view
                    ViewGroup.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(context, 270f));
                    inflate.setPadding(DensityUtils.dpToPx(context, 20f), DensityUtils.dpToPx(context, 24f), 0, DensityUtils.dpToPx(context, 24f));

                    inflate.setLayoutParams(layoutParams2);

                    ImageView itemIconIvView = (ImageView) inflate.findViewById(R.id.item_icon_iv);
                    TextView itemTitleTvView = (TextView) inflate.findViewById(R.id.item_title_tv);
                    ImageView itemHeadIvView = (ImageView) inflate.findViewById(R.id.item_head_iv);
                    TextView itemNameTvView = (TextView) inflate.findViewById(R.id.item_name_tv);

                    // The strip index is offset by the lead card, so index i shows collocation i -
                    // 1.
                    Glide.with(context).load(data.getCollocationList().get(i - 1).getPath()).placeholder(R.drawable.default_square_four).into(itemIconIvView);
                    // Each collocation card shows its own member's avatar, cropped to a circle,
                    // apart from the entry's owner avatar.
                    Glide.with(context).load(data.getCollocationList().get(i - 1).getMemberPO().getAvatar()).placeholder(R.drawable.default_square_four).transform(new CircleCropTransformation(context)).into(itemHeadIvView);
                    itemTitleTvView.setText(data.getCollocationList().get(i - 1).getName());
                    itemNameTvView.setText(data.getCollocationList().get(i - 1).getAuter());
                    // Captured per card so that each tap opens the look detail for its own
                    // collocation id.
                    final int id = data.getCollocationList().get(i - 1).getId();
                    inflate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, LooksDetailsActivity.class);
                            intent.putExtra("looks_id", id + "");
                            intent.putExtra("resource", "home");
                            context.startActivity(intent);
                        }
                    });
                    mHolder.itemContainer.addView(inflate);
                }
            }

            // Unlike the other card types, empty text is written here explicitly, so a recycled
            // holder doesn't keep the previous entry's name or memo.
            if (!TextUtils.isEmpty(data.getName())) {
                mHolder.nameTv.setText(data.getName());
            } else {
                mHolder.nameTv.setText("");
            }

            if (!TextUtils.isEmpty(data.getMemo())) {
                mHolder.memoTv.setText(data.getMemo());
            } else {
                mHolder.memoTv.setText("");
            }

            if (!TextUtils.isEmpty(data.getMember().getAvatar())) {
                Glide.with(context).load(data.getMember().getAvatar()).placeholder(R.drawable.default_square_four).transform(new CircleCropTransformation(context)).into(mHolder.avatarIv);
            }

            if (!TextUtils.isEmpty(data.getMember().getName())) {
                mHolder.avatarNameTv.setText(data.getMember().getName());
            }
            // A published entry hides the status label; an unpublished one shows it.
            if (data.isIs_publish()) {
                mHolder.publishStatusTv.setVisibility(View.GONE);
            } else {
                mHolder.publishStatusTv.setVisibility(View.VISIBLE);
            }

            PrefsManager shareP2 = new PrefsManager();
            // The stored flag defaults to false, which makes the favor block INVISIBLE but leaves
            // its space in the layout.
            if (shareP2.getBoolean("is_btn_show", false)) {

                mHolder.favorLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(data.getThumbsupCount() + "")) {
                    mHolder.favorCountTv.setVisibility(View.VISIBLE);
                    mHolder.favorCountTv.setText(data.getThumbsupCount() + "");
                } else {
                    mHolder.favorCountTv.setVisibility(View.GONE);
                }
                if (dataList.get(position).getData().isIsThumbsup()) {
                    mHolder.favorIv.setBackgroundResource(R.drawable.dianzan_red);
                } else {
                    mHolder.favorIv.setBackgroundResource(R.drawable.dianzan_gray);
                }
            } else {
                mHolder.favorLayout.setVisibility(View.INVISIBLE);
            }
            mHolder.favorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same code 3 toggle request as the other types: the id as a string and
                    // the raw type in arg1.
                    Message message = new Message();
                    message.what = 3;
                    message.obj = String.valueOf(dataList.get(position).getData().getId());
                    message.arg1 = dataList.get(position).getType();
                    eventHandler.sendMessage(message);
                }
            });


            dataList.get(position).getData().getId();
            mHolder.llLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Code 8 with the adapter position in arg1 is what a tap on the type-four card
                    // body sends.
                    Message message = new Message();
                    message.what = 8;
                    message.arg1 = position;
                    eventHandler.sendMessage(message);
                }
            });

            //GridView的点击事件
            final int itemPosition = position;
            mHolder.collocationGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                // Inside this listener, position is the tapped grid cell and shadows the adapter
                // position. So arg1 of this what=8 message uses itemPosition, the list position,
                // just as the what=8 from llLayout does.
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    Message message = new Message();
                    message.what = 8;
                    message.arg1 = itemPosition;
                    eventHandler.sendMessage(message);
                }
            });


            // Opens the collections list with no extras, whichever entry was tapped.
            mHolder.llCollection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, CollectionsListActivity.class);
                    context.startActivity(intent);

                }
            });
            mHolder.userLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int user_id = dataList.get(position).getData().getMember().getId();
                    String user_name = dataList.get(position).getData().getMember().getName();
                    Intent userintent = new Intent(context, PersonalActivity.class);
                    userintent.putExtra("id", "" + user_id);
                    userintent.putExtra("user_name", user_name);
                    context.startActivity(userintent);
                }
            });
            mHolder.moreLayout.setVisibility(View.VISIBLE);
            // The type-four "more" button sends code 9 with the adapter position, the same as type
            // two.
            mHolder.moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Message message = new Message();
                    message.what = 9;
                    message.arg1 = position;
                    eventHandler.sendMessage(message);
                }
            });
        }

    }

    /**
     * Maps the entry type to an enum ordinal: 1 gives 0, 2 gives 1 and 4 gives 2. The default
     * branch returns any other type value unchanged.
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

    /**
     * Counts whichever list object is current after setData or the constructor.
     */
    @Override
    public int getItemCount() {
        return dataList.size();
    }


    /**
     * Caches the view lookups from home_type_one_layout once per inflation, so that binding a
     * recycled holder doesn't repeat findViewById.
     */
    public class TypeOneViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llLayout;
        LinearLayout llTopic;
        ImageView topicIv;
        RelativeLayout backLayout;
        ImageView backIv;
        TextView descTv;
        LinearLayout userLayout;
        ImageView avatarIv;
        TextView nameTv;
        LinearLayout eyesLayout;
        TextView eyeCountTv;
        ImageView favorIv;
        TextView favorCountTv;
        RelativeLayout moreLayout;
        View moreView;

        public TypeOneViewHolder(View itemView) {
            super(itemView);
            llLayout = (LinearLayout) itemView.findViewById(R.id.ll_layout);

            llTopic = (LinearLayout) itemView.findViewById(R.id.ll_topic);
            topicIv = (ImageView) itemView.findViewById(R.id.type_one_topic);
            backLayout = (RelativeLayout) itemView.findViewById(R.id.ll_type_one_back);
            backIv = (ImageView) itemView.findViewById(R.id.type_one_back);
            descTv = (TextView) itemView.findViewById(R.id.type_one_desc);
            userLayout = (LinearLayout) itemView.findViewById(R.id.ll_user);
            avatarIv = (ImageView) itemView.findViewById(R.id.type_one_avater);
            nameTv = (TextView) itemView.findViewById(R.id.type_one_name);
            eyesLayout = (LinearLayout) itemView.findViewById(R.id.ll_eyes);
            eyeCountTv = (TextView) itemView.findViewById(R.id.type_one_eye_name);
            favorIv = (ImageView) itemView.findViewById(R.id.type_one_favor);
            favorCountTv = (TextView) itemView.findViewById(R.id.type_one_favor_name);
            moreLayout = (RelativeLayout) itemView.findViewById(R.id.type_one_more_rl);
            moreView = itemView.findViewById(R.id.type_one_view);
        }
    }


    /**
     * Caches the view lookups from home_type_two_layout, including the goods ListView and the tag
     * flow layout, which are refilled on every bind.
     */
    public class TypeTwoViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llLayout;
        LinearLayout llLooks;
        ImageView looksIv;
        ImageView imageIv;
        ListView goodsListView;
        LinearLayout userLayout;
        TextView nameTv;
        TextView memoTv;
        ImageView avatarIv;
        TextView avatarNameTv;
        TextView enjoyTv;
        ImageView favorIv;
        TextView favorCountTv;
        LinearLayout favorLayout;
        FlowLayout tagFlowLayout;
        LinearLayout flowContainer;
        RelativeLayout moreLayout;
        View moreView;

        public TypeTwoViewHolder(View itemView) {
            super(itemView);
            llLayout = (LinearLayout) itemView.findViewById(R.id.ll_layout);

            llLooks = (LinearLayout) itemView.findViewById(R.id.ll_looks);
            looksIv = (ImageView) itemView.findViewById(R.id.type_two_looks);
            imageIv =  (ImageView) itemView.findViewById(R.id.type_two_img);
            goodsListView = (ListView) itemView.findViewById(R.id.home_type_two_list);
            userLayout =  (LinearLayout) itemView.findViewById(R.id.ll_user);
            nameTv = (TextView) itemView.findViewById(R.id.type_two_name);
            memoTv = (TextView) itemView.findViewById(R.id.type_two_memo);
            avatarIv = (ImageView) itemView.findViewById(R.id.type_two_avatar);
            avatarNameTv =  (TextView) itemView.findViewById(R.id.avatar_name);
            enjoyTv = (TextView) itemView.findViewById(R.id.enjoy);
            favorIv = (ImageView) itemView.findViewById(R.id.type_two_favor);
            favorCountTv = (TextView) itemView.findViewById(R.id.type_two_favor_num);
            favorLayout =  (LinearLayout) itemView.findViewById(R.id.type_two_favor_ll);
            tagFlowLayout = (FlowLayout) itemView.findViewById(R.id.flowlayout);
            flowContainer =  (LinearLayout) itemView.findViewById(R.id.ll_flow);
            moreLayout = (RelativeLayout) itemView.findViewById(R.id.type_two_more_rl);
            moreView =  itemView.findViewById(R.id.type_two_view);
        }
    }

    /**
     * Caches the view lookups from new_home_type_four_layout; the grid, the strip container and
     * the scroll view are reset and refilled on every bind.
     */
    public class TypeFourViewHolder extends RecyclerView.ViewHolder {

        ImageView extraIv;
        TextView numberTv;
        ImageView coverIv;
        GridView collocationGrid;
        TextView nameTv;
        TextView memoTv;
        LinearLayout userLayout;
        ImageView avatarIv;
        TextView avatarNameTv;
        ImageView favorIv;
        TextView favorCountTv;
        LinearLayout favorLayout;
        TextView publishStatusTv;
        RelativeLayout moreLayout;
        ImageView secondIv;
        LinearLayout llCollection;
        LinearLayout llLayout;

        /**
         * The scroll view's background alpha tracks the horizontal scroll, and itemContainer holds
         * the strip cards that are cleared and rebuilt on each bind.
         */
        MyCustomScrollView scrollView;
        LinearLayout itemContainer;

        public TypeFourViewHolder(View itemView) {
            super(itemView);
            llLayout = (LinearLayout) itemView.findViewById(R.id.ll_layout);
            llCollection = (LinearLayout) itemView.findViewById(R.id.ll_collection);

            numberTv = (TextView) itemView.findViewById(R.id.type_four_tv_number);
            coverIv = (ImageView) itemView.findViewById(R.id.type_four_img);
            collocationGrid = (GridView) itemView.findViewById(R.id.collection_gird_view);
            nameTv = (TextView) itemView.findViewById(R.id.type_four_name);
            memoTv = (TextView) itemView.findViewById(R.id.type_four_memo);
            userLayout =  (LinearLayout) itemView.findViewById(R.id.ll_user);
            avatarIv =  (ImageView) itemView.findViewById(R.id.type_four_avatar);
            avatarNameTv = (TextView) itemView.findViewById(R.id.avatar_four_name);
            favorIv = (ImageView) itemView.findViewById(R.id.type_four_favor);
            favorCountTv = (TextView) itemView.findViewById(R.id.type_four_favor_num);
            favorLayout = (LinearLayout) itemView.findViewById(R.id.type_four_favor_ll);
            publishStatusTv = (TextView) itemView.findViewById(R.id.collection_publish_status_tv);
            moreLayout = (RelativeLayout) itemView.findViewById(R.id.type_four_more_rl);
            secondIv = (ImageView) itemView.findViewById(R.id.type_four_second_img);
            scrollView = (MyCustomScrollView) itemView.findViewById(R.id.hsv);
            itemContainer = (LinearLayout) itemView.findViewById(R.id.ll);
        }
    }
}
