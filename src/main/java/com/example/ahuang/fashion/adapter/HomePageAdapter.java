/*
 * Turns a list of home feed entries into list rows. Each entry's numeric type picks one of six
 * layouts, and any other type gets an empty view. getView reuses the holder stored in a recycled
 * row's tag, fills text and Glide images from the entry's data, builds nested adapters or a
 * horizontal strip of child views, and sets click listeners that start activities with Intent
 * extras. Like and enjoy taps leave the data alone and post Messages through the Handler given to
 * setHandler. A like message carries the same id string and type that updateThumbsup takes; that
 * method writes the new like state into the matching entry and redraws. The screen width read in
 * the constructor sizes several rows.
 */
package com.example.ahuang.fashion.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.AboutUsActivity;
import com.example.ahuang.fashion.activity.BannerDetailsActivity;
import com.example.ahuang.fashion.activity.CollectionDetailActivity;
import com.example.ahuang.fashion.activity.CollectionsListActivity;
import com.example.ahuang.fashion.activity.InforListActivity;
import com.example.ahuang.fashion.activity.LooksDetailsActivity;
import com.example.ahuang.fashion.activity.LooksListActivity;
import com.example.ahuang.fashion.activity.PersonalActivity;
import com.example.ahuang.fashion.activity.SingleDetailsActivity;
import com.example.ahuang.fashion.activity.SingleProductActivity;
import com.example.ahuang.fashion.activity.TopicWebViewActivity;
import com.example.ahuang.fashion.bean.HomePageBean;
import com.example.ahuang.fashion.utils.DensityUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.view.CircleCropTransformation;
import com.example.ahuang.fashion.view.FlowLayout;
import com.example.ahuang.fashion.view.MyCustomScrollView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseAdapter whose rows come from items, with one layout and one holder class per entry type. The
 * holder is stored in the row view's tag, so a recycled view is rebound without new findViewById
 * calls.
 */
public class HomePageAdapter extends BaseAdapter {
    /**
     * Each TYPE_ constant equals a value of the entry's getType. getItemViewType returns that
     * value unchanged, so a switch case in getView serves exactly one bean type.
     */
    private static final int TYPE_ZERO = 0;
    private static final int TYPE_ONE = 1;
    private static final int TYPE_TWO = 2;
    private static final int TYPE_FOUR = 4;
    private static final int TYPE_SIX = 6;
    private static final int TYPE_NINE = 9;
    /**
     * BaseAdapter needs every getItemViewType result to lie between 0 and getViewTypeCount() - 1.
     * With 10 view types, entry types must be in 0..9. Values in that range without a case of
     * their own, such as 3 or 5, fall to the default branch and get an empty view.
     */
    private static final int TYPE_COUNT = 10;
    private Context context;
    private LayoutInflater inflater;
    /**
     * The constructor and setItems store the list object they are given, without copying it.
     * addItems and clear then change that same object, so the caller's list changes along with the
     * adapter.
     */
    private List<HomePageBean.DataBeanEx.HomeListBean> items;
    /**
     * Display width in pixels, read once in the constructor; it stays 0 when the context passed in
     * is null. It sets the type 0 image height, the type 9 grid height, and the width and fade
     * range of the first child in the type 4 strip.
     */
    private int screenWidth;
    /**
     * Receives the like (what 4) and enjoy (what 6) messages built in getView, and is handed on to
     * each type 9 grid adapter. It must be set before those taps can happen, because the listeners
     * call sendMessage on it directly.
     */
    private Handler handler;

    public void setHandler(Handler handler) {
        // Holds this handler for every later bind; rows already on screen keep listeners that read
        // the field when tapped, so they see the new handler too.
        this.handler = handler;
    }

    public void addItems(List<HomePageBean.DataBeanEx.HomeListBean> list) {
        // Appends into whatever list is currently stored and then redraws. That list must support
        // addAll, and the caller's list object grows as well.
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void setItems(List<HomePageBean.DataBeanEx.HomeListBean> items) {
        // Swaps in the new list reference and redraws. Later addItems and clear calls act on this
        // new object.
        this.items = items;
        notifyDataSetChanged();
    }

    public HomePageAdapter(Context context, List<HomePageBean.DataBeanEx.HomeListBean> items) {
        // A non-null context is cast to Activity so the window's display metrics can be read; any
        // other non-null Context type fails the cast. With a null context the metrics are never
        // read and screenWidth keeps its default of 0.
        this.context = context;
        this.items = items;

        DisplayMetrics dm = new DisplayMetrics();
        if (this.context != null) {
            ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions. An entry's id therefore changes whenever entries are
        // inserted or removed ahead of it.
        return position;
    }

    private int pendingType;

    public void clear() {
        // Empties the stored list in place, which also empties the list object the caller handed
        // in, then redraws with zero rows.
        items.clear();
        notifyDataSetChanged();
    }

    //修改点赞状态
    public void updateThumbsup(String id, int type, boolean isThumb, int thumb_count) {
        // Scans entries in order and only looks at those whose type equals the given type. Type 1
        // entries match on informId, and types 2 and 4 on the text form of their numeric id; both
        // set the like flag and stop at the first match. Type 9 entries search their goods list
        // and set only that goods item's flag. If no entry matches, nothing changes and nothing is
        // redrawn. Example: id "42", type 2, isThumb true, thumb_count -1 finds the type 2 entry
        // with id 42, sets its flag and keeps its count.
        LogUtils.d("id : " + id);
        LogUtils.d("type : " + type);
        LogUtils.d("is_thumb : " + isThumb);
        LogUtils.d("thumb_count : " + thumb_count);

        for (int i = 0; i < items.size(); i++) {
            if (type == items.get(i).getType()) {  //同类型
                if (items.get(i).getType() == 1) {
                    // equals is called on the entry's informId, so each type 1 entry compared here
                    // needs a non-null informId.
                    if (items.get(i).getData().getInformId().equals(id)) {
                        items.get(i).getData().setIsThumbsup(isThumb);
                        //如果点赞数不为负数，说明应该修改点赞数量，否则点赞数量不变
                        if (thumb_count >= 0) {
                            items.get(i).getData().setThumbsupCount(thumb_count);
                        }
                        notifyDataSetChanged();
                        return;
                    }
                } else if (items.get(i).getType() == 2 || items.get(i).getType() == 4) {
                    // String.valueOf turns the int id into decimal text so it can be compared with
                    // the id string. The type 2 and type 4 like messages send their ids in the
                    // same form.
                    if (String.valueOf(items.get(i).getData().getId()).equals(id)) {
                        items.get(i).getData().setIsThumbsup(isThumb);
                        //如果点赞数不为负数，说明应该修改点赞数量，否则点赞数量不变
                        if (thumb_count >= 0) {
                            items.get(i).getData().setThumbsupCount(thumb_count);
                        }
                        notifyDataSetChanged();
                        return;
                    }
                } else if (items.get(i).getType() == 9) {
                    // For type 9, each goods item's int id is compared as text. Only the goods
                    // item's flag is written; thumb_count is not used in this branch.
                    for (int j = 0; j < items.get(i).getData().getGoodsList().size(); j++) {
                        if (String.valueOf(items.get(i).getData().getGoodsList().get(j).getId()).equals(id)) {

                            items.get(i).getData().getGoodsList().get(j).setThumbsup(isThumb);
                            notifyDataSetChanged();
                            // break ends only the goods loop. The outer loop keeps scanning, so
                            // later type 9 entries that hold the same goods id are also updated,
                            // and each match redraws.
                            break;
                        }
                    }

                }
            }

        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every case below reads item.getData(), so each entry needs a data object. goodsList and
        // list are the same list object under two names. The member and inform objects are fetched
        // up front, but only some cases use them.
        final HomePageBean.DataBeanEx.HomeListBean item = items.get(position);
        final HomePageBean.DataBeanEx.HomeListBean.DataBean data = item.getData();
        List<HomePageBean.DataBeanEx.HomeListBean.DataBean.GoodsListBean> goodsList = data.getGoodsList();
        final List<HomePageBean.DataBeanEx.HomeListBean.DataBean.GoodsListBean> list = data.getGoodsList();
        final HomePageBean.DataBeanEx.HomeListBean.DataBean.MemberBean memberBean = item.getData().getMember();
        final HomePageBean.DataBeanEx.HomeListBean.DataBean.InformBeanIn informBeanIn = item.getData().getInform();
        // Because the adapter reports getItemViewType, a recycled convertView always comes from a
        // row of the same type. That keeps each case's cast of getTag() to its own holder class
        // valid.
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_ZERO:
                ViewHolderZero holderZero = null;
                if (convertView == null) {
                    holderZero = new ViewHolderZero();
                    // The layout is inflated with a null parent, so the root's layout params from
                    // XML are not applied. The code sets params itself where the size matters.
                    convertView = LayoutInflater.from(context).inflate(R.layout.home_type_zero_layout, null);
                    holderZero.image = (ImageView) convertView.findViewById(R.id.home_type_zero);
                    holderZero.recyclerView = (RecyclerView) convertView.findViewById(R.id.recyclerView);
                    convertView.setTag(holderZero);
                } else {
                    holderZero = (ViewHolderZero) convertView.getTag();
                }
                // The image height is 9/16 of the screen width in integer math. For a 1080 px
                // screen: 1080 / 16 = 67, then 67 * 9 = 603 px, not 607.5.
                ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth / 16 * 9);
                holderZero.image.setLayoutParams(params);
                String path = item.getData().getPath();
                if (!TextUtils.isEmpty(path)) {
                    com.bumptech.glide.Glide.with(context)
                            .load(path)
                            .placeholder(R.drawable.default_square_four)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)//设置缓存
                            .into(holderZero.image);
                }
                ArrayList arrayList = new ArrayList(goodsList.size() + 1);
                // A new horizontal layout manager and ProductAdapter3 are created on every bind.
                // They replace the RecyclerView's previous ones, so a recycled row shows this
                // entry's goods.
                LinearLayoutManager llm = new LinearLayoutManager(context);
                //设置布局管理器
                llm.setOrientation(LinearLayoutManager.HORIZONTAL);
                holderZero.recyclerView.setLayoutManager(llm);
                ProductAdapter3 adapter3 = new ProductAdapter3(context, goodsList);
                holderZero.recyclerView.setAdapter(adapter3);
                adapter3.setProductClickListener(new ProductAdapter3.ProductClickListener() {
                    @Override
                    public void onProductClick(View view, int position) {
                        // A position equal to the goods count, one past the last goods index,
                        // opens the tag product list. Smaller positions index goodsList and open
                        // that item's detail page.
                        if (position == goodsList.size()) {
                            String tagsId = item.getData().getParamValue2();
                            // Keeps the text after the first "=": "tag=12" becomes "12". When
                            // there is no "=", indexOf returns -1, the start index becomes 0, and
                            // the whole string is kept.
                            tagsId = tagsId.substring(tagsId.indexOf("=") + 1, tagsId.length());
                            Intent intent = new Intent(context, SingleProductActivity.class);
                            intent.putExtra("from", "type_zero");
                            intent.putExtra("tags_id", "" + tagsId);
                            context.startActivity(intent);
                        } else {
                            HomePageBean.DataBeanEx.HomeListBean.DataBean.GoodsListBean goodsListBean = goodsList.get(position);
                            int goods_id = goodsListBean.getId();
                            Intent intent = new Intent(context, SingleDetailsActivity.class);
                            intent.putExtra("goods_id", "" + goods_id);
                            context.startActivity(intent);
                        }
                    }
                });
                // The banner image opens the same tag product list as the extra position in the
                // strip, with the same "from" value and the same tag id extraction.
                holderZero.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String tagsId = item.getData().getParamValue2();
                        tagsId = tagsId.substring(tagsId.indexOf("=") + 1, tagsId.length());
                        Intent intent = new Intent(context, SingleProductActivity.class);
                        intent.putExtra("from", "type_zero");
                        intent.putExtra("tags_id", "" + tagsId);
                        context.startActivity(intent);
                    }
                });
                break;

            case TYPE_ONE:
                ViewHolderOne holderOne = null;
                if (convertView == null) {
                    holderOne = new ViewHolderOne();
                    convertView = LayoutInflater.from(context).inflate(R.layout.home_type_one_layout, null);
                    holderOne.topicLayout = (LinearLayout) convertView.findViewById(R.id.ll_topic);
                    holderOne.topicImage = (ImageView) convertView.findViewById(R.id.type_one_topic);
                    holderOne.backLayout = (RelativeLayout) convertView.findViewById(R.id.ll_type_one_back);
                    holderOne.backImage = (ImageView) convertView.findViewById(R.id.type_one_back);
                    holderOne.descText = (TextView) convertView.findViewById(R.id.type_one_desc);
                    holderOne.userLayout = (LinearLayout) convertView.findViewById(R.id.ll_user);
                    holderOne.avatarImage = (ImageView) convertView.findViewById(R.id.type_one_avater);
                    holderOne.nameText = (TextView) convertView.findViewById(R.id.type_one_name);
                    holderOne.eyesLayout = (LinearLayout) convertView.findViewById(R.id.ll_eyes);
                    holderOne.eyeNameText = (TextView) convertView.findViewById(R.id.type_one_eye_name);
                    holderOne.favorIcon = (ImageView) convertView.findViewById(R.id.type_one_favor);
                    holderOne.favorNameText = (TextView) convertView.findViewById(R.id.type_one_favor_name);
                    holderOne.reportLayout = (LinearLayout) convertView.findViewById(R.id.ll_report);
                    holderOne.categoryText = (TextView) convertView.findViewById(R.id.category_name_tv);

                    convertView.setTag(holderOne);
                } else {
                    holderOne = (ViewHolderOne) convertView.getTag();
                }

                // The report layout is made visible on every bind, whatever the previous row set
                // on the recycled view.
                holderOne.reportLayout.setVisibility(View.VISIBLE);
                final HomePageBean.DataBeanEx.HomeListBean.DataBean data2 = item.getData();
                String pathType1 = data2.getPath();
                String name = data2.getName();
                // Type 1 entries must carry a member object, since its avatar and name are read
                // here without a check.
                String avater = memberBean.getAvatar();
                String memberName = memberBean.getName();
                final int hits = data2.getHits();
                final int thumbsupCount = data2.getThumbsupCount();

                if (!TextUtils.isEmpty(pathType1)) {
                    com.bumptech.glide.Glide.with(context)
                            .load(pathType1)
                            .placeholder(R.drawable.default_square_four)
                            .into(holderOne.backImage);
                }
                if (!TextUtils.isEmpty(name)) {
                    holderOne.descText.setText(name);
                }

                if (!TextUtils.isEmpty(avater)) {
                    com.bumptech.glide.Glide.with(context)
                            .load(avater)
                            .placeholder(R.drawable.default_square_four)
                            .transform(new CircleCropTransformation(context))
                            .into(holderOne.avatarImage);
                }

                if (!TextUtils.isEmpty(memberName)) {
                    holderOne.nameText.setText(memberName);
                }
                PrefsManager prefsManager = new PrefsManager();
                // The "is_btn_show" preference, default false, gates the view-and-like group. When
                // it is off the whole group is hidden. When it is on, the group shows the hit
                // count and like count, and the icon turns red for an entry this user has liked.
                boolean isBtnShow = prefsManager.getBoolean("is_btn_show", false);
                if (isBtnShow) {
                    holderOne.eyesLayout.setVisibility(View.VISIBLE);
                    String eye = "" + hits;
                    if (!TextUtils.isEmpty(eye)) {
                        holderOne.eyeNameText.setText(eye);
                    }
                    String favor = "" + thumbsupCount;
                    if (!TextUtils.isEmpty(favor)) {
                        holderOne.favorNameText.setVisibility(View.VISIBLE);
                        holderOne.favorNameText.setText(favor);
                    } else {
                        holderOne.favorNameText.setVisibility(View.GONE);
                    }
                    if (data2.isIsThumbsup()) {  //为true，说明已经点赞
                        holderOne.favorIcon.setBackgroundResource(R.drawable.dianzan_red);
                    } else {
                        holderOne.favorIcon.setBackgroundResource(R.drawable.type_one_favor);
                    }
                } else {
                    holderOne.eyesLayout.setVisibility(View.GONE);
                }
                String category = data2.getCategoryName();
                if (!TextUtils.isEmpty(category)) {
                    holderOne.categoryText.setText(data2.getCategoryName());
                }

                holderOne.userLayout.setOnClickListener(new View.OnClickListener() {
                    // The user id and name are read when the listener object is created at bind
                    // time, not at click time. The type 2 and type 4 user listeners work the same
                    // way.
                    int userId = memberBean.getId();
                    String userName = memberBean.getName();

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PersonalActivity.class);
                        intent.putExtra("id", "" + userId);
                        intent.putExtra("user_name", userName);
                        context.startActivity(intent);
                    }
                });
                holderOne.topicLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, InforListActivity.class);
                        context.startActivity(intent);
                    }
                });
                holderOne.backLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // These values are read at click time, so the like flag and count passed
                        // on reflect any change made by updateThumbsup since the row was bound.
                        // Entries of this type need an inform object.
                        String url = informBeanIn.getShowUrl();
                        String name = data2.getName();
                        String informId = data2.getInformId();
                        Intent intent = new Intent(context, TopicWebViewActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("name", name);
                        intent.putExtra("inform_id", informId);
                        //该专题是否被该用户点赞
                        intent.putExtra("is_thumb", data2.isIsThumbsup());
                        //该专题的点赞数量
                        intent.putExtra("thumb_count", data2.getThumbsupCount());
                        intent.putExtra("resource", "home");
                        intent.putExtra("memo", data2.getInform().getMemo());
                        intent.putExtra("img", data2.getInform().getImg());
                        intent.putExtra("shareUrl", data2.getInform().getShareUrl());
                        context.startActivity(intent);
                    }
                });

                holderOne.favorIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtils.d("type : 1");
                        // A like message: what 4 marks a like, obj is the informId string, and
                        // arg1 is 1 for the type. These map to the id and type parameters of
                        // updateThumbsup.
                        Message m = new Message();
                        m.what = 4;
                        m.obj = data2.getInformId();  //String informId
                        m.arg1 = 1;  //type数值
                        handler.sendMessage(m);
                    }
                });
                holderOne.favorNameText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtils.d("type : 1");
                        // The count text sends the same message as the like icon, so a tap on
                        // either one has the same effect.
                        Message m = new Message();
                        m.what = 4;
                        m.obj = data2.getInformId();  //String informId
                        m.arg1 = 1;  //type数值
                        handler.sendMessage(m);
                    }
                });

                break;
            case TYPE_TWO:
                ViewHolderTwo holder1 = null;
                if (convertView == null) {
                    holder1 = new ViewHolderTwo();
                    convertView = LayoutInflater.from(context).inflate(R.layout.home_type_two_layout, null);
                    holder1.layout = (LinearLayout) convertView.findViewById(R.id.ll_layout);
                    holder1.looksLayout = (LinearLayout) convertView.findViewById(R.id.ll_looks);
                    holder1.looksIcon = (ImageView) convertView.findViewById(R.id.type_two_looks);
                    holder1.image = (ImageView) convertView.findViewById(R.id.type_two_img);
                    holder1.listView = (ListView) convertView.findViewById(R.id.home_type_two_list);
                    holder1.nameText = (TextView) convertView.findViewById(R.id.type_two_name);
                    holder1.memoText = (TextView) convertView.findViewById(R.id.type_two_memo);
                    holder1.avatarImage = (ImageView) convertView.findViewById(R.id.type_two_avatar);
                    holder1.avatarName = (TextView) convertView.findViewById(R.id.avatar_name);
                    holder1.enjoyText = (TextView) convertView.findViewById(R.id.enjoy);
                    holder1.flowLayout = (FlowLayout) convertView.findViewById(R.id.flowlayout);
                    holder1.favorIcon = (ImageView) convertView.findViewById(R.id.type_two_favor);
                    holder1.favorCountText = (TextView) convertView.findViewById(R.id.type_two_favor_num);
                    holder1.userLayout = (LinearLayout) convertView.findViewById(R.id.ll_user);

                    convertView.setTag(holder1);
                } else {
                    holder1 = (ViewHolderTwo) convertView.getTag();
                }

                final HomePageBean.DataBeanEx.HomeListBean.DataBean data1 = item.getData();
                // path and name are read through data, which is the same object as data1, since
                // both come from item.getData().
                String pathType2 = data.getPath();
                String name2 = data.getName();
                String memo = data1.getMemo();
                String avater2 = data1.getMember().getAvatar();
                String memberName2 = data1.getMember().getName();
                int thumbsupCount2 = data1.getThumbsupCount();
                if (!TextUtils.isEmpty(pathType2)) {
                    com.bumptech.glide.Glide.with(context)
                            .load(pathType2)
                            .placeholder(R.drawable.default_square_two)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(holder1.image);
                }
                // A new GoodsListAdapter is built on every bind with this entry's goods list. The
                // item click listener below indexes that same list.
                GoodsListAdapter adapter = new GoodsListAdapter(context, goodsList);
                holder1.listView.setAdapter(adapter);
                if (!TextUtils.isEmpty(name2)) {
                    holder1.nameText.setText(name2);
                }
                if (!TextUtils.isEmpty(memo)) {
                    holder1.memoText.setVisibility(View.VISIBLE);
                    holder1.memoText.setText(memo);
                } else {
                    holder1.memoText.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(avater2)) {
                    com.bumptech.glide.Glide.with(context)
                            .load(avater2)
                            .placeholder(R.drawable.default_square_four)
                            .transform(new CircleCropTransformation(context))
                            .into(holder1.avatarImage);
                }
                if (!TextUtils.isEmpty(memberName2)) {
                    holder1.avatarName.setText(memberName2);
                }
                PrefsManager prefsManager2 = new PrefsManager();
                boolean isBtnShow2 = prefsManager2.getBoolean("is_btn_show", false);
                // When the preference is on, the like count and icon come from the bean: red when
                // liked, gray otherwise. When it is off, the enjoy text, the count and the icon
                // are all hidden.
                if (isBtnShow2) {
                    holder1.enjoyText.setVisibility(View.VISIBLE);
                    holder1.favorIcon.setVisibility(View.VISIBLE);
                    String favor = "" + thumbsupCount2;
                    if (!TextUtils.isEmpty(favor)) {
                        holder1.favorCountText.setText(favor);
                    }
                    if (data1.isIsThumbsup()) {

                        holder1.favorIcon.setBackgroundResource(R.drawable.dianzan_red);
                    } else {
                        holder1.favorIcon.setBackgroundResource(R.drawable.dianzan_gray);
                    }
                } else {
                    holder1.enjoyText.setVisibility(View.GONE);
                    holder1.favorCountText.setVisibility(View.GONE);
                    holder1.favorIcon.setVisibility(View.GONE);
                }

                List<HomePageBean.DataBeanEx.HomeListBean.DataBean.ThemeTagListBean> themeTagList = this.items.get(position).getData().getThemeTagList();

                // With no tags, the flow layout is hidden and its old children are left in place.
                // With tags, removeAllViews runs only on the first loop pass, clearing the
                // recycled row's old tags before the new ones are added.
                if (themeTagList.size() == 0) {
                    holder1.flowLayout.setVisibility(View.GONE);
                } else {
                    holder1.flowLayout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < themeTagList.size(); i++) {
                        if (i == 0) {
                            holder1.flowLayout.removeAllViews();
                        }
                        // Inflating with the parent but false for attach gives the TextView the
                        // parent's layout params without attaching it; addView at the end of the
                        // pass attaches it.
                        TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.item_home_tags_tv, holder1.flowLayout, false);
                        tv.setText(themeTagList.get(i).getName());
                        tv.setTextSize(12);
                        // The tag id is copied into a final local on each pass, so every tag's
                        // listener opens its own theme.
                        final int id = themeTagList.get(i).getId();
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, CollectionDetailActivity.class);
                                intent.putExtra("theme_id", "" + id);
                                context.startActivity(intent);
                            }
                        });

                        holder1.flowLayout.addView(tv);
                    }
                }


                // The whole row opens the looks detail page, with the entry id as looks_id and
                // "home" as the source.
                holder1.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //展示多套穿搭详情
                        int looks_id = data.getId();
                        Intent intent = new Intent(context, LooksDetailsActivity.class);
                        intent.putExtra("looks_id", "" + looks_id);
                        intent.putExtra("resource", "home");
                        context.startActivity(intent);
                    }
                });

                holder1.looksLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, LooksListActivity.class);
                        context.startActivity(intent);
                    }
                });

                holder1.userLayout.setOnClickListener(new View.OnClickListener() {
                    int userId = memberBean.getId();
                    String userName = memberBean.getName();

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PersonalActivity.class);
                        intent.putExtra("id", "" + userId);
                        intent.putExtra("user_name", userName);
                        context.startActivity(intent);
                    }
                });


                holder1.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The click position indexes list, the same goods list given to
                        // GoodsListAdapter, so a list row maps directly to its goods item.
                        HomePageBean.DataBeanEx.HomeListBean.DataBean.GoodsListBean goodsListBean = list.get(position);
                        int goods_id = goodsListBean.getId();
                        Intent intent = new Intent(context, SingleDetailsActivity.class);
                        intent.putExtra("goods_id", "" + goods_id);
                        context.startActivity(intent);
                    }
                });

                holder1.favorIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A type 2 like message. obj holds the id as a String, the form that
                        // updateThumbsup compares for types 2 and 4.
                        Message m = new Message();
                        LogUtils.d("type : 2");
                        m.what = 4;
                        m.obj = String.valueOf(data.getId());
                        m.arg1 = 2;
                        handler.sendMessage(m);
                    }
                });
                holder1.favorCountText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Message m = new Message();
                        LogUtils.d("type : 2");
                        m.what = 4;
                        m.obj = String.valueOf(data.getId());
                        m.arg1 = 2;
                        handler.sendMessage(m);
                    }
                });
                holder1.enjoyText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Message m = new Message();
                        LogUtils.d("type : 2");
                        // The enjoy message uses what 6. Its obj is the int id boxed as an
                        // Integer, not a String, and it sets no arg1.
                        m.what = 6;
                        m.obj = data1.getId();
                        handler.sendMessage(m);
                    }

                });
                break;
            case TYPE_FOUR:
                // holderFour is final because the header icon listener and the scroll listener
                // capture it.
                final ViewHolderFour holderFour;
                if (convertView == null) {
                    holderFour = new ViewHolderFour();
                    convertView = LayoutInflater.from(context).inflate(R.layout.new_home_type_four_layout, null);
                    holderFour.collectionLayout = (LinearLayout) convertView.findViewById(R.id.ll_collection);
                    holderFour.imageContainer = (LinearLayout) convertView.findViewById(R.id.ll_imgaview);
                    holderFour.contentLayout = (LinearLayout) convertView.findViewById(R.id.ll_content);

                    holderFour.countText = (TextView) convertView.findViewById(R.id.type_four_tv_number);
                    holderFour.firstImage = (ImageView) convertView.findViewById(R.id.type_four_img);
                    holderFour.gridView = (GridView) convertView.findViewById(R.id.collection_gird_view);

                    holderFour.userLayout = (LinearLayout) convertView.findViewById(R.id.ll_user);
                    holderFour.titleText = (TextView) convertView.findViewById(R.id.type_four_name);
                    holderFour.memoText = (TextView) convertView.findViewById(R.id.type_four_memo);
                    holderFour.avatarImage = (ImageView) convertView.findViewById(R.id.type_four_avatar);
                    holderFour.nameText = (TextView) convertView.findViewById(R.id.avatar_four_name);
                    holderFour.favorIcon = (ImageView) convertView.findViewById(R.id.type_four_favor);
                    holderFour.favorCountText = (TextView) convertView.findViewById(R.id.type_four_favor_num);

                    holderFour.secondImage = (ImageView) convertView.findViewById(R.id.type_four_second_img);
                    holderFour.scrollView = (MyCustomScrollView) convertView.findViewById(R.id.hsv);
                    holderFour.itemsLayout = (LinearLayout) convertView.findViewById(R.id.ll);


                    convertView.setTag(holderFour);
                } else {
                    holderFour = (ViewHolderFour) convertView.getTag();
                }

                if (!TextUtils.isEmpty("" + data.getCollocationCount())) {
                    // Shows the collocation count followed by a fixed text suffix.
                    holderFour.countText.setText(data.getCollocationCount() + "个搭配");
                }
                if (!TextUtils.isEmpty(data.getPath())) {
                    com.bumptech.glide.Glide.with(context).load(data.getPath()).
                            placeholder(R.drawable.default_square_four).diskCacheStrategy(DiskCacheStrategy.SOURCE).
                            into(holderFour.firstImage);
                }

                List<HomePageBean.DataBeanEx.HomeListBean.DataBean.CollocationListBean> collocationList = data.getCollocationList();
                // The grid adapter is rebuilt on each bind from the collocation list, with 1 px
                // gaps between cells.
                CollocationAdapter collocationAdapter = new CollocationAdapter(context, collocationList);
                holderFour.gridView.setAdapter(collocationAdapter);
                holderFour.gridView.setHorizontalSpacing(1);
                holderFour.gridView.setVerticalSpacing(1);

                // The second image is loaded only when at least one collocation exists; otherwise
                // it shows the placeholder.
                com.bumptech.glide.Glide.clear(holderFour.secondImage);
                // Glide.clear cancels any request left over from this view's earlier binding, so
                // it cannot finish later and cover the placeholder or the new image.
                holderFour.secondImage.setImageResource(R.drawable.default_square_four);
                if (data.getCollocationList().size() > 0) {
                    if (!TextUtils.isEmpty(data.getCollocationList().get(0).getPath())) {
                        com.bumptech.glide.Glide.with(context).load(data.getCollocationList().get(0).getPath()).
                                placeholder(R.drawable.default_square_four).diskCacheStrategy(DiskCacheStrategy.SOURCE).
                                into(holderFour.secondImage);
                    }
                }

                // The strip's fixed 270 dp height matches the height given to every child added
                // below.
                FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 270));
                holderFour.itemsLayout.setLayoutParams(params1);


                // A recycled row may keep the previous entry's scroll position, background alpha
                // and children. So the strip is scrolled back to the start and made transparent,
                // and its children are removed before they are rebuilt.
                holderFour.scrollView.setScrollX(0);
                holderFour.scrollView.getBackground().setAlpha(0);

                holderFour.itemsLayout.removeAllViews();

                // A new listener is set on every bind. It compares the reported position with
                // screenWidth, which is the header child's width, so the background fades in while
                // the header scrolls out of view.
                holderFour.scrollView.setListener(new MyCustomScrollView.ScrollListener() {
                    @Override
                    public void onScroll(int scrollY, int oldY) {
                        // At or beyond one screen width the background is set to 254. At 0 or
                        // below it is transparent. In between it follows the percentage computed
                        // below.
                        if (scrollY >= screenWidth) {
                            holderFour.scrollView.getBackground().setAlpha(254); // 0~255
                        } else {
                            if (scrollY <= 0) {
                                holderFour.scrollView.getBackground().setAlpha(0); // 0~255
                            } else {
                                // All of this is int math. For screenWidth 1080 and a value of
                                // 540: 540 * 100 / 1080 = 50, times 100 = 5000, Math.round leaves
                                // 5000, / 100 = 50, times 255 = 12750, / 100 = 127. Fractions are
                                // dropped at each step, so the alpha moves in whole-percent steps.
                                float p = Math.round(scrollY * 100 / screenWidth * 100) / 100 * 255 / 100;
                                holderFour.scrollView.getBackground().setAlpha((int) p); // 0~255

                            }
                        }
                    }
                });


                // Builds size + 2 children. Index 0 is the header, indexes 1 to size show
                // collocation x - 1, and index size + 1 is the trailer. With 3 collocations, x =
                // 1, 2, 3 show collocations 0, 1, 2 and x = 4 is the trailer. With none, only the
                // header and the trailer are added.
                for (int x = 0; x < data.getCollocationList().size() + 2; x++) {
                    View view;
                    if (x == 0) {
                        view = View.inflate(context, R.layout.first_item_view, null);
                        final ImageView iv = (ImageView) view.findViewById(R.id.first_item_iv);
                        final TextView tv = (TextView) view.findViewById(R.id.first_tv);
                        tv.setText(data.getCollocationCount() + "");
                        // The header is exactly one screen wide and 270 dp tall, so it fills the
                        // visible strip before any scrolling.
                        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(screenWidth, DensityUtils.dp2px(context, 270));
                        view.setLayoutParams(rp);
                        view.setPadding(0, DensityUtils.dp2px(context, 20), 0, DensityUtils.dp2px(context, 20));
                        //为点击图标设置点击监听器
                        iv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Jumps the strip to the first child after the header and sets the
                                // same 254 alpha the scroll listener uses at that position.
                                holderFour.scrollView.setScrollX(screenWidth);
                                holderFour.scrollView.getBackground().setAlpha(254); // 0~255
                            }
                        });

                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping the header anywhere outside its icon opens this entry's
                                // collection detail page, with "home" as the source.
                                Intent intent = new Intent(context, CollectionDetailActivity.class);
                                intent.putExtra("theme_id", "" + data.getId());
                                intent.putExtra("resource", "home");
                                context.startActivity(intent);
                            }
                        });
                        holderFour.itemsLayout.addView(view);


                    } else if (x == (data.getCollocationList().size() + 1)) {
                        view = View.inflate(context, R.layout.last_item_view, null);
                        // The trailer is 130 dp wide. Like the header, it opens the collection
                        // detail page.
                        RelativeLayout.LayoutParams rp1 = new RelativeLayout.LayoutParams(DensityUtils.dp2px(context, 130), DensityUtils.dp2px(context, 270));
                        view.setPadding(0, DensityUtils.dp2px(context, 20), 0, DensityUtils.dp2px(context, 20));
                        view.setLayoutParams(rp1);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, CollectionDetailActivity.class);
                                intent.putExtra("theme_id", "" + data.getId());
                                intent.putExtra("resource", "home");
                                context.startActivity(intent);
                            }
                        });
                        holderFour.itemsLayout.addView(view);

                    } else {
                        view = View.inflate(context, R.layout.item_view, null);
                        RelativeLayout.LayoutParams rp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(context, 270));
                        view.setLayoutParams(rp1);
                        // Middle children get 20 dp of left padding and 24 dp top and bottom, so
                        // they sit inside the 270 dp height more tightly than the 20 dp padded
                        // header and trailer.
                        view.setPadding(DensityUtils.dp2px(context, 20), DensityUtils.dp2px(context, 24), 0, DensityUtils.dp2px(context, 24));


                        ImageView iv = (ImageView) view.findViewById(R.id.item_icon_iv);
                        TextView titleTv = (TextView) view.findViewById(R.id.item_title_tv);
                        ImageView headerIv = (ImageView) view.findViewById(R.id.item_head_iv);
                        TextView nameTv = (TextView) view.findViewById(R.id.item_name_tv);


                        com.bumptech.glide.Glide.with(context)
                                .load(data.getCollocationList().get(x - 1).getPath())
                                .placeholder(R.drawable.default_square_four)
                                .into(iv);

                        // Each collocation needs a member object, since its avatar is read here
                        // without a check; the avatar is cropped to a circle.
                        com.bumptech.glide.Glide.with(context)
                                .load(data.getCollocationList().get(x - 1).getMemberPO().getAvatar())
                                .placeholder(R.drawable.default_square_four)
                                .transform(new CircleCropTransformation(context))
                                .into(headerIv);

                        titleTv.setText(data.getCollocationList().get(x - 1).getName());
                        nameTv.setText(data.getCollocationList().get(x - 1).getAuter());


                        // The collocation id is copied into a final local on each pass, so every
                        // middle child opens its own looks detail page.
                        final int id = data.getCollocationList().get(x - 1).getId();
                        //为点击的视图设置点击监听器
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Intent intent = new Intent(context, LooksDetailsActivity.class);
                                intent.putExtra("looks_id", "" + id);

                                intent.putExtra("resource", "home");
                                context.startActivity(intent);
                            }
                        });
                        holderFour.itemsLayout.addView(view);

                    }
                }

                if (!TextUtils.isEmpty(data.getName())) {
                    holderFour.titleText.setText(data.getName());
                }
                if (!TextUtils.isEmpty(data.getMemo())) {
                    holderFour.memoText.setText(data.getMemo());
                } else {
                    // The memo is set to empty text when absent, so a recycled row never shows the
                    // previous entry's memo.
                    holderFour.memoText.setText("");
                }
                if (!TextUtils.isEmpty(data.getMember().getAvatar())) {
                    com.bumptech.glide.Glide.with(context).load(data.getMember().getAvatar())
                            .placeholder(R.drawable.default_square_four).transform(new CircleCropTransformation(context))
                            .into(holderFour.avatarImage);
                }
                if (!TextUtils.isEmpty(data.getMember().getName())) {
                    holderFour.nameText.setText(data.getMember().getName());
                }
                PrefsManager prefsManager3 = new PrefsManager();
                // The same "is_btn_show" preference gates the like icon and count here. When it is
                // off, both are hidden.
                boolean isBtnShow3 = prefsManager3.getBoolean("is_btn_show", false);
                if (isBtnShow3) {
                    holderFour.favorIcon.setVisibility(View.VISIBLE);
                    String favor = "" + data.getThumbsupCount();
                    if (!TextUtils.isEmpty(favor)) {
                        holderFour.favorCountText.setVisibility(View.VISIBLE);
                        holderFour.favorCountText.setText(favor);
                    } else {
                        holderFour.favorCountText.setVisibility(View.GONE);
                    }
                    if (data.isIsThumbsup()) {
                        holderFour.favorIcon.setBackgroundResource(R.drawable.dianzan_red);
                    } else {
                        holderFour.favorIcon.setBackgroundResource(R.drawable.dianzan_gray);
                    }
                } else {
                    holderFour.favorIcon.setVisibility(View.GONE);
                    holderFour.favorCountText.setVisibility(View.GONE);
                }

                // The id is captured once. The count text, the image container, the content layout
                // and every grid cell all open the same collection detail page with "home" as the
                // source.
                final int id4 = data.getId();

                holderFour.countText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CollectionDetailActivity.class);
                        intent.putExtra("theme_id", "" + id4);
                        intent.putExtra("resource", "home");
                        context.startActivity(intent);
                    }
                });
                holderFour.collectionLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The collection header opens the full collections list, with no extras.
                        Intent intent = new Intent(context, CollectionsListActivity.class);
                        context.startActivity(intent);
                    }
                });
                holderFour.imageContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CollectionDetailActivity.class);
                        intent.putExtra("theme_id", "" + id4);
                        intent.putExtra("resource", "home");
                        context.startActivity(intent);
                    }
                });
                holderFour.contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CollectionDetailActivity.class);
                        intent.putExtra("theme_id", "" + id4);
                        intent.putExtra("resource", "home");
                        context.startActivity(intent);
                    }
                });

                holderFour.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(context, CollectionDetailActivity.class);
                        intent.putExtra("theme_id", "" + id4);
                        intent.putExtra("resource", "home");
                        context.startActivity(intent);
                    }
                });

                holderFour.favorIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, AboutUsActivity.class);
                        context.startActivity(intent);
                    }
                });

                holderFour.userLayout.setOnClickListener(new View.OnClickListener() {
                    int userId = memberBean.getId();
                    String userName = memberBean.getName();

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PersonalActivity.class);
                        intent.putExtra("id", "" + userId);
                        intent.putExtra("user_name", userName);
                        context.startActivity(intent);
                    }
                });
                holderFour.favorIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A type 4 like message: what 4, obj the id as a String, arg1 4. The count
                        // text below sends the same message.
                        LogUtils.d("type : 4");
                        Message m = new Message();
                        m.what = 4;
                        m.obj = String.valueOf(data.getId());
                        m.arg1 = 4;
                        handler.sendMessage(m);
                    }
                });
                holderFour.favorCountText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtils.d("type : 4");
                        Message m = new Message();
                        m.what = 4;
                        m.obj = String.valueOf(data.getId());
                        m.arg1 = 4;
                        handler.sendMessage(m);
                    }
                });
                break;
            case TYPE_SIX:
                ViewHolderSix holderSix = null;
                if (convertView == null) {
                    holderSix = new ViewHolderSix();
                    convertView = LayoutInflater.from(context).inflate(R.layout.home_type_six_layout, null);
                    holderSix.image = (ImageView) convertView.findViewById(R.id.type_six_img);
                    convertView.setTag(holderSix);
                } else {
                    holderSix = (ViewHolderSix) convertView.getTag();
                }
                // Type 6 rows are a single image, loaded only when the path is non-empty.
                if (!TextUtils.isEmpty(data.getPath())) {
                    com.bumptech.glide.Glide.with(context).load(data.getPath()).placeholder(R.drawable.default_square_four).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holderSix.image);
                }
                holderSix.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The inform fields are read at click time and passed to the banner detail
                        // page, so type 6 entries need an inform object.
                        String url = data.getInform().getShowUrl();
                        String name = data.getInform().getTitle();
                        Intent intent = new Intent(context, BannerDetailsActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", name);
                        intent.putExtra("memo", data.getInform().getMemo());
                        intent.putExtra("img", data.getInform().getImg());
                        intent.putExtra("shareUrl", data.getInform().getShareUrl());
                        intent.putExtra("id", "" + data.getId());
                        context.startActivity(intent);
                    }
                });
                break;
            case TYPE_NINE:
                ViewHolderNine holderNine = null;
                if (convertView == null) {
                    holderNine = new ViewHolderNine();
                    convertView = LayoutInflater.from(context).inflate(R.layout.home_type_nine_layout, null);
                    holderNine.layout = (LinearLayout) convertView.findViewById(R.id.ll_layout);
                    holderNine.looksLayout = (LinearLayout) convertView.findViewById(R.id.ll_looks);
                    holderNine.recyclerView = (XRecyclerView) convertView.findViewById(R.id.myRecycle);
                    holderNine.gridView = (GridView) convertView.findViewById(R.id.type_nine_gv);

                    convertView.setTag(holderNine);
                } else {
                    holderNine = (ViewHolderNine) convertView.getTag();
                }
                //GridView的高度
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth + DensityUtils.dp2px(context, 110));
                // The grid height is the screen width plus dp2px of 110 dp, recomputed on every
                // bind.
                holderNine.gridView.setLayoutParams(lp);
                GoodsGridAdapter goodsGridAdapter = new GoodsGridAdapter(context, data.getGoodsList());
                holderNine.gridView.setAdapter(goodsGridAdapter);
                // The grid adapter gets this adapter's handler. The goods in this list are the
                // ones whose flags the type 9 branch of updateThumbsup sets.
                goodsGridAdapter.setHandler(handler);

                holderNine.looksLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The looks header opens the product list with "hotsingle" as its source
                        // and no tag id.
                        Intent intent = new Intent(context, SingleProductActivity.class);
                        intent.putExtra("from", "hotsingle");
                        context.startActivity(intent);
                    }
                });
                break;
            default:
                if (convertView == null) {
                    // Types without a case get a blank View. It is created once and then reused as
                    // it comes back through convertView.
                    convertView = new View(context);
                }
                break;
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the bean's type as is. It must fall in 0..9 to stay within getViewTypeCount.
        return items.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }


    /**
     * Holder for type 0 rows: the banner image and the horizontal goods strip.
     */
    class ViewHolderZero {
        ImageView image;
        RecyclerView recyclerView;
    }

    /**
     * Holder for type 1 rows: the topic header, the background image, the author block, the
     * view-and-like group and the category label.
     */
    class ViewHolderOne {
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
        ImageView favorIcon;
        TextView favorNameText;
        LinearLayout reportLayout;
        TextView categoryText;
    }

    /**
     * Holder for type 2 rows: the looks image, the goods list, the author, the like and enjoy
     * controls, and the tag flow layout rebuilt on each bind.
     */
    class ViewHolderTwo {
        LinearLayout layout;
        ImageView looksIcon;
        ImageView image;
        ListView listView;
        TextView nameText;
        TextView memoText;
        ImageView avatarImage;
        TextView avatarName;
        TextView enjoyText;
        ImageView favorIcon;
        TextView favorCountText;
        LinearLayout looksLayout;
        LinearLayout userLayout;

        FlowLayout flowLayout;

    }

    /**
     * Holder for type 4 rows: the header links, the cover image and collocation grid, the author
     * and like controls, and the horizontal strip whose children are rebuilt on each bind.
     */
    class ViewHolderFour {
        LinearLayout collectionLayout;
        ImageView coverImage;
        TextView countText;
        LinearLayout imageContainer;
        LinearLayout contentLayout;
        ImageView firstImage;
        GridView gridView;

        TextView titleText;
        TextView memoText;
        ImageView avatarImage;
        TextView nameText;
        ImageView favorIcon;
        TextView favorCountText;
        LinearLayout userLayout;

        LinearLayout itemsLayout;
        MyCustomScrollView scrollView;

        ImageView secondImage;
    }

    /**
     * Holder for type 6 rows, a single clickable banner image.
     */
    class ViewHolderSix {
        ImageView image;
    }

    /**
     * Holder for type 9 rows. getView fills only the layouts, the recycler view and the goods
     * grid; its adapter comes from GoodsGridAdapter.
     */
    class ViewHolderNine {
        LinearLayout layout;
        ImageView icon1;
        ImageView icon2;
        XRecyclerView recyclerView;
        GridView gridView;
        LinearLayout looksLayout;
    }
}
