/*
 * Builds a mixed home feed in which each entry's type number picks its row layout: a cover with a
 * horizontal goods strip, a topic card, a look with its goods list, a collection with a
 * collocation grid, or a single banner image. getItemViewType reads the type from the entry, and
 * getView switches on it. Each case inflates or reuses a row, fills it from the entry's data and
 * attaches click listeners that start detail or list activities, passing ids and URLs as intent
 * extras. addItems, setItems and clear change the held list and then call notifyDataSetChanged so
 * the list view redraws.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.example.ahuang.fashion.bean.PersonPublishBean;
import com.example.ahuang.fashion.view.CircleCropTransformation;

import java.util.List;

public class HomeFeedAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    /**
     * Held by reference: the list passed to the constructor or to setItems is the very object that
     * addItems appends to and clear empties, so the caller's list changes too.
     */
    private List<PersonPublishBean.DataBeanX> items;


    /**
     * Tells the list view to keep seven recycling pools, one for each type number from 0 to 6,
     * although only 0, 1, 2, 4 and 6 have layouts of their own.
     */
    private static final int viewTypeCount = 7;
    /**
     * Type numbers matched in getView's switch; 3 and 5 have no constant here and land in the
     * default case.
     */
    private static final int typeZero = 0;
    private static final int typeOne = 1;
    private static final int typeTwo = 2;
    private static final int typeFour = 4;
    private static final int typeSix = 6;


    /**
     * The list is stored as given, not copied, and must not be null because getCount reads its
     * size directly.
     */
    public HomeFeedAdapter(Context context, List<PersonPublishBean.DataBeanX> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Appends the given entries to the end of the held list, so existing positions keep their
     * rows; the argument must not be null.
     */
    public void addItems(List<PersonPublishBean.DataBeanX> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Replaces the held list; from then on addItems and clear act on this new object.
     */
    public void setItems(List<PersonPublishBean.DataBeanX> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Empties the held list in place, after which getCount returns 0 and the feed shows no rows.
     */
    public void clear() {
        this.items.clear();
        notifyDataSetChanged();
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
        // Ids are simply positions, so an id follows the slot and not the entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //convertView 滚动条一屏幕的item个数 ,item 的个数是可以复用的任意item
        PersonPublishBean.DataBeanX dataBeanX = items.get(position);
        // Every view type binds from this one nested data object, which supplies paths, names,
        // counts and the member and inform details; it is final so the anonymous listeners below
        // can read it when clicked.
        final PersonPublishBean.DataBeanX.DataBean data = dataBeanX.getData();
        // Read before choosing a layout. Because the list view recycles views per view type, any
        // non-null convertView here was built for this same type, so casting its tag to that
        // type's holder is valid.
        int itemType = getItemViewType(position);

        final ZeroViewHolder zeroHolder;
        final OneViewHolder oneHolder;
        final TwoViewHolder twoHolder;
        final FourViewHolder fourHolder;
        final SixViewHolder sixHolder;

        // Each case follows the same steps: on first use it inflates the layout and caches the
        // views in a holder; it then rebinds the fields from data and attaches new listeners that
        // replace any left on a recycled row.
        switch (itemType) {
            // Cover row: one large image plus a horizontal strip of the entry's goods.
            case typeZero:
                if (convertView == null) {
                    zeroHolder = new ZeroViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.home_type_zero_layout, null);
                    zeroHolder.coverImage = (ImageView) convertView.findViewById(R.id.home_type_zero);
                    zeroHolder.goodsRecycler = (RecyclerView) convertView.findViewById(R.id.recyclerView);
                    convertView.setTag(zeroHolder);
                } else {
                    zeroHolder = (ZeroViewHolder) convertView.getTag();
                }
                String path = data.getPath();
                if (!TextUtils.isEmpty(path)) {
                    com.bumptech.glide.Glide.with(context).load(path).placeholder(R.drawable.default_square_four).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(zeroHolder.coverImage);
                }

                // A new horizontal layout manager and goods adapter are built on every bind, so
                // the nested strip always shows the current entry's goods even when the row is
                // recycled.
                LinearLayoutManager manager = new LinearLayoutManager(context);
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                zeroHolder.goodsRecycler.setLayoutManager(manager);
                // The same goods list object is handed to the strip adapter and indexed by the
                // click listener below, so a clicked position maps onto the entry the strip shows.
                GoodsRecyclerAdapter goodsAdapter = new GoodsRecyclerAdapter(context, data.getGoodsList());
                zeroHolder.goodsRecycler.setAdapter(goodsAdapter);

                goodsAdapter.setOnItemClickListener(new GoodsRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View itemView, int position) {
                        // A position equal to the goods count, one past the last goods index (5
                        // for five goods), opens the tagged product list instead of a single item;
                        // any lower position opens that item's details.
                        if (position == data.getGoodsList().size()) {
                            String param2 = data.getParamValue2();
                            // Keeps the text after the first '=' as the tag id, so "tags_id=12"
                            // gives "12". With no '=', indexOf returns -1, the start becomes 0 and
                            // the whole string is kept; a null value would throw here.
                            String v2 = param2.substring(param2.indexOf("=") + 1, param2.length());
                            Intent intent = new Intent(context, SingleProductActivity.class);
                            intent.putExtra("from", "type_zero");
                            intent.putExtra("tags_id", "" + v2);
                            context.startActivity(intent);
                        } else {
                            //列表
                            int goods_id = data.getGoodsList().get(position).getId();
                            // Goods ids travel as strings built with "" + id, so 37 becomes "37".
                            Intent intent = new Intent(context, SingleDetailsActivity.class);
                            intent.putExtra("goods_id", "" + goods_id);
                            context.startActivity(intent);
                        }
                    }
                });

                //跳转
                zeroHolder.coverImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the same tag extraction as the trailing strip entry, so the cover
                        // image and that entry open the same product list.
                        String paramValue2 = data.getParamValue2();
                        String substring = paramValue2.substring(paramValue2.indexOf("=") + 1, paramValue2.length());
                        Intent intent = new Intent(context, SingleProductActivity.class);
                        intent.putExtra("from", "type_zero");
                        intent.putExtra("tags_id", "" + substring);
                        context.startActivity(intent);
                    }
                });
                break;
            // Topic card: background image and title, author avatar and name, view and like
            // counts, with three separate tap targets.
            case typeOne:

                if (convertView == null) {
                    oneHolder = new OneViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.home_type_one_layout, null);
                    oneHolder.topicLayout = (LinearLayout) convertView.findViewById(R.id.ll_topic);
                    oneHolder.topicImage = (ImageView) convertView.findViewById(R.id.type_one_topic);

                    oneHolder.backLayout = (RelativeLayout) convertView.findViewById(R.id.ll_type_one_back);
                    oneHolder.backImage = (ImageView) convertView.findViewById(R.id.type_one_back);
                    oneHolder.description = (TextView) convertView.findViewById(R.id.type_one_desc);

                    oneHolder.userLayout = (LinearLayout) convertView.findViewById(R.id.ll_user);
                    oneHolder.avatar = (ImageView) convertView.findViewById(R.id.type_one_avater);
                    oneHolder.userName = (TextView) convertView.findViewById(R.id.type_one_name);

                    oneHolder.eyesLayout = (LinearLayout) convertView.findViewById(R.id.ll_eyes);
                    oneHolder.eyeCount = (TextView) convertView.findViewById(R.id.type_one_eye_name);
                    oneHolder.favorIcon = (ImageView) convertView.findViewById(R.id.type_one_favor);
                    oneHolder.favorCount = (TextView) convertView.findViewById(R.id.type_one_favor_name);

                    convertView.setTag(oneHolder);
                } else {
                    oneHolder = (OneViewHolder) convertView.getTag();
                }

                String squarePath1 = data.getPath();
                String topicName = data.getName();
                // The member must be non-null for type 1 entries; its avatar and name are read
                // here, and its id is read again by the user-row listener.
                String avaterPath = data.getMember().getAvatar();
                String userName = data.getMember().getName();
                int hits = data.getHits();
                int thumbsupCount = data.getThumbsupCount();

                if (!TextUtils.isEmpty(squarePath1)) {
                    com.bumptech.glide.Glide.with(context).load(squarePath1).placeholder(R.drawable.default_square_four).into(oneHolder.backImage);
                }
                if (!TextUtils.isEmpty(topicName)) {
                    oneHolder.description.setText(topicName);
                }
                if (!TextUtils.isEmpty(avaterPath)) {
                    // The avatar goes through CircleCropTransformation after loading, and a
                    // placeholder is shown while it loads.
                    com.bumptech.glide.Glide.with(context).load(avaterPath).placeholder(R.drawable.default_square_four).transform(new CircleCropTransformation(context)).into(oneHolder.avatar);
                }
                if (!TextUtils.isEmpty(userName)) {
                    oneHolder.userName.setText(userName);
                }

                // Concatenating an int never gives an empty string, so the view count is always
                // written, 0 included; the same holds for the like count below.
                if (!TextUtils.isEmpty("" + hits)) {
                    oneHolder.eyeCount.setText("" + hits);
                }

                if (!TextUtils.isEmpty(thumbsupCount + "")) {
                    oneHolder.favorCount.setText(thumbsupCount + "");
                }

                //跳转
                oneHolder.userLayout.setOnClickListener(new View.OnClickListener() {
                    int memberId = data.getMember().getId();
                    String memberName = data.getMember().getName();

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PersonalActivity.class);
                        intent.putExtra("id", memberId + "");
                        intent.putExtra("user_name", memberName);
                        context.startActivity(intent);
                    }
                });

                //跳转到专题列表
                oneHolder.topicLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, InforListActivity.class);
                        context.startActivity(intent);
                    }
                });

                //跳转到正文
                oneHolder.backLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getInform() must not be null here; the screen receives its show URL,
                        // memo, image and share URL together with the entry's title, inform id and
                        // thumbs-up flag.
                        String showUrl = data.getInform().getShowUrl();//跳转地址
                        String clickName = data.getName();//标题
                        String informId = data.getInformId();//informId
                        Intent intent = new Intent(context, TopicWebViewActivity.class);
                        intent.putExtra("url", showUrl);
                        intent.putExtra("name", clickName);
                        intent.putExtra("inform_id", informId);
                        intent.putExtra("memo", data.getInform().getMemo());
                        intent.putExtra("img", data.getInform().getImg());
                        intent.putExtra("shareUrl", data.getInform().getShareUrl());
                        //is thumbup
                        intent.putExtra("is_thumb", data.isIsThumbsup());
                        context.startActivity(intent);
                    }
                });
                break;
            // Look row: cover image, title, optional memo, an embedded goods list and the author's
            // details.
            case typeTwo:
                if (convertView == null) {
                    twoHolder = new TwoViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.home_type_two_layout, null);
                    twoHolder.rootLayout = (LinearLayout) convertView.findViewById(R.id.ll_layout);

                    twoHolder.looksLayout = (LinearLayout) convertView.findViewById(R.id.ll_looks);
                    twoHolder.looksImage = (ImageView) convertView.findViewById(R.id.type_two_looks);

                    twoHolder.coverImage = (ImageView) convertView.findViewById(R.id.type_two_img);
                    twoHolder.goodsList = (ListView) convertView.findViewById(R.id.home_type_two_list);
                    twoHolder.title = (TextView) convertView.findViewById(R.id.type_two_name);
                    twoHolder.memo = (TextView) convertView.findViewById(R.id.type_two_memo);

                    twoHolder.avatar = (ImageView) convertView.findViewById(R.id.type_two_avatar);
                    twoHolder.userName = (TextView) convertView.findViewById(R.id.avatar_name);
                    twoHolder.enjoyText = (TextView) convertView.findViewById(R.id.enjoy);
                    twoHolder.favorIcon = (ImageView) convertView.findViewById(R.id.type_two_favor);
                    twoHolder.favorCount = (TextView) convertView.findViewById(R.id.type_two_favor_num);
                    twoHolder.userLayout = (LinearLayout) convertView.findViewById(R.id.ll_user);
                    convertView.setTag(twoHolder);
                } else {
                    twoHolder = (TwoViewHolder) convertView.getTag();
                }

                String panoramaPath = data.getPath();
                String looksName = data.getName();
                String memo = data.getMemo();

                String profilePath = data.getMember().getAvatar();
                String profileName = data.getMember().getName();
                int favorNumber = data.getThumbsupCount();


                if (!TextUtils.isEmpty(panoramaPath)) {
                    // SOURCE disk caching keeps the original cover download, as in the other large
                    // images in this feed.
                    com.bumptech.glide.Glide.with(context).load(panoramaPath).placeholder(R.drawable.default_square_four).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(twoHolder.coverImage);
                }

                //goods list
                twoHolder.goodsList.setAdapter(new GoodsListAdapter2(context, data.getGoodsList()));

                if (!TextUtils.isEmpty(looksName)) {
                    twoHolder.title.setText(looksName);
                }
                if (!TextUtils.isEmpty(memo)) {
                    // Visibility is set in both branches because the row may be reused from an
                    // entry whose memo was in the other state.
                    twoHolder.memo.setVisibility(View.VISIBLE);
                    twoHolder.memo.setText(memo);
                } else {
                    twoHolder.memo.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(profilePath)) {
                    com.bumptech.glide.Glide.with(context).load(profilePath).placeholder(R.drawable.default_square_four).transform(new CircleCropTransformation(context)).into(twoHolder.avatar);
                }
                if (!TextUtils.isEmpty(profileName)) {
                    twoHolder.userName.setText(profileName);
                }
                if (!TextUtils.isEmpty(favorNumber + "")) {
                    twoHolder.favorCount.setText(favorNumber + "");
                }

                //跳转looks details
                twoHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int looks_id = data.getId();
                        Intent intent = new Intent(context, LooksDetailsActivity.class);
                        intent.putExtra("looks_id", "" + looks_id);
                        context.startActivity(intent);
                    }
                });

                //跳转到looks list
                twoHolder.looksLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the full looks list with no extras.
                        Intent intent = new Intent(context, LooksListActivity.class);
                        context.startActivity(intent);
                    }
                });

                //跳转personal
                twoHolder.userLayout.setOnClickListener(new View.OnClickListener() {
                    // Member id and name are captured when this listener is built, matching the
                    // entry bound in this call.
                    int memberId = data.getMember().getId();
                    String memberName = data.getMember().getName();

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PersonalActivity.class);
                        intent.putExtra("id", memberId + "");
                        intent.putExtra("user_name", memberName);
                        context.startActivity(intent);
                    }
                });

                //goods跳转Single details
                twoHolder.goodsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The clicked position indexes the same goods list the GoodsListAdapter2
                        // was built from, so row and goods item line up.
                        int goods_id = data.getGoodsList().get(position).getId();
                        Intent intent = new Intent(context, SingleDetailsActivity.class);
                        intent.putExtra("goods_id", "" + goods_id);
                        context.startActivity(intent);
                    }
                });
                break;
            // Collection row: a header, a cover image, a collocation grid, title and memo, and the
            // author's details.
            case typeFour:
                if (convertView == null) {
                    fourHolder = new FourViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.home_type_four_layout, null);
                    fourHolder.collectionLayout = (LinearLayout) convertView.findViewById(R.id.ll_collection);
                    fourHolder.imageContainer = (LinearLayout) convertView.findViewById(R.id.ll_imgaview);
                    fourHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.ll_content);

                    fourHolder.collocationCount = (TextView) convertView.findViewById(R.id.type_four_tv_number);//8个搭配
                    fourHolder.coverImage = (ImageView) convertView.findViewById(R.id.type_four_img);
                    fourHolder.collectionGrid = (GridView) convertView.findViewById(R.id.collection_gird_view);
                    fourHolder.userLayout = (LinearLayout) convertView.findViewById(R.id.ll_user);
                    fourHolder.title = (TextView) convertView.findViewById(R.id.type_four_name);
                    fourHolder.memo = (TextView) convertView.findViewById(R.id.type_four_memo);

                    fourHolder.avatar = (ImageView) convertView.findViewById(R.id.type_four_avatar);
                    fourHolder.userName = (TextView) convertView.findViewById(R.id.avatar_four_name);
                    fourHolder.favorIcon = (ImageView) convertView.findViewById(R.id.type_four_favor);
                    fourHolder.favorCount = (TextView) convertView.findViewById(R.id.type_four_favor_num);
                    convertView.setTag(fourHolder);
                } else {
                    fourHolder = (FourViewHolder) convertView.getTag();
                }

                // The count always becomes a non-empty string, so the label is always set; a count
                // of 8 shows as "8个搭配".
                String collocationCount = data.getCollocationCount() + "";
                String panoramaImage = data.getPath();
                // Copied into a final local so the anonymous listeners below can use the
                // collection id.
                final int collectionId = data.getId();
                if (!TextUtils.isEmpty(collocationCount)) {
                    fourHolder.collocationCount.setText(data.getCollocationCount() + "个搭配");
                }

                if (!TextUtils.isEmpty(panoramaImage)) {
                    com.bumptech.glide.Glide.with(context).load(panoramaImage).placeholder(R.drawable.default_square_four).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(fourHolder.coverImage);
                }

                // The grid gets a new CollocationGridAdapter2 on every bind, with 1-pixel gaps
                // between cells in both directions.
                fourHolder.collectionGrid.setAdapter(new CollocationGridAdapter2(context, data.getCollocationList()));
                fourHolder.collectionGrid.setHorizontalSpacing(1);
                fourHolder.collectionGrid.setVerticalSpacing(1);

                if (!TextUtils.isEmpty(data.getName())) {
                    fourHolder.title.setText(data.getName());
                }
                if (!TextUtils.isEmpty(data.getMemo())) {
                    fourHolder.memo.setText(data.getMemo());
                } else {
                    // Set to empty text so that a reused row does not keep the memo of an earlier
                    // entry.
                    fourHolder.memo.setText("");
                }
                if (!TextUtils.isEmpty(data.getMember().getAvatar())) {
                    com.bumptech.glide.Glide.with(context).load(data.getMember().getAvatar()).placeholder(R.drawable.default_square_four).transform(new CircleCropTransformation(context)).into(fourHolder.avatar);
                }
                if (!TextUtils.isEmpty(data.getMember().getName())) {
                    fourHolder.userName.setText(data.getMember().getName());
                }
                if (!TextUtils.isEmpty(data.getThumbsupCount() + "")) {
                    fourHolder.favorCount.setText(data.getThumbsupCount() + "");
                }

                //跳转
                fourHolder.collocationCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CollectionDetailActivity.class);
                        intent.putExtra("theme_id", "" + collectionId);
                        context.startActivity(intent);
                    }
                });

                //跳转整个collection 列表
                fourHolder.collectionLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the header area opens the full collections list, and it sends no
                        // extras.
                        Intent intent = new Intent(context, CollectionsListActivity.class);
                        context.startActivity(intent);
                    }
                });

                //跳转
                fourHolder.imageContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CollectionDetailActivity.class);
                        intent.putExtra("theme_id", "" + collectionId);
                        context.startActivity(intent);
                    }
                });

                //跳转
                fourHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CollectionDetailActivity.class);
                        intent.putExtra("theme_id", "" + collectionId);
                        context.startActivity(intent);
                    }
                });

                //跳转
                fourHolder.collectionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The tapped position is not used: any cell opens the whole collection and
                        // not that collocation.
                        Intent intent = new Intent(context, CollectionDetailActivity.class);
                        intent.putExtra("theme_id", "" + collectionId);
                        context.startActivity(intent);
                    }
                });
                //跳转
                fourHolder.favorIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the favour icon only starts AboutUsActivity; no count or state
                        // changes here.
                        Intent intent = new Intent(context, AboutUsActivity.class);
                        context.startActivity(intent);
                    }
                });
                //跳转
                fourHolder.userLayout.setOnClickListener(new View.OnClickListener() {
                    // As in the other user rows, the member id and name are captured when this
                    // listener is created.
                    int memberId = data.getMember().getId();
                    String memberName = data.getMember().getName();

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PersonalActivity.class);
                        intent.putExtra("id", memberId + "");
                        intent.putExtra("user_name", memberName);
                        context.startActivity(intent);
                    }
                });
                break;
            // Banner row: a single image that opens the banner details screen.
            case typeSix:
                if (convertView == null) {
                    sixHolder = new SixViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.home_type_six_layout, null);
                    sixHolder.imageView = (ImageView) convertView.findViewById(R.id.type_six_img);
                    convertView.setTag(sixHolder);
                } else {
                    sixHolder = (SixViewHolder) convertView.getTag();
                }
                String squarePath = data.getPath();
                if (!TextUtils.isEmpty(squarePath)) {
                    // A null or empty path skips the load.
                    com.bumptech.glide.Glide.with(context).load(squarePath).placeholder(R.drawable.default_square_four).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(sixHolder.imageView);
                }
                //跳转
                sixHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getInform() must not be null for type 6 entries, since every extra below
                        // is read from it.
                        String showUrl = data.getInform().getShowUrl();
                        String clickName = data.getInform().getTitle();
                        Intent intent = new Intent(context, BannerDetailsActivity.class);
                        intent.putExtra("url", showUrl);
                        // The banner screen gets the inform's own title under "title", while the
                        // topic screen gets the entry name under "name".
                        intent.putExtra("title", clickName);
                        intent.putExtra("memo", data.getInform().getMemo());
                        intent.putExtra("img", data.getInform().getImg());
                        intent.putExtra("shareUrl", data.getInform().getShareUrl());
                        context.startActivity(intent);
                    }
                });
                break;
            // Unknown types return convertView as passed in, or an empty view when no view was
            // recycled.
            default:
                if (convertView == null) {
                    convertView = new View(context);
                }
                break;
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        //返回值必须从 0开始
        return items.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        // Fixed at seven so that types 0 to 6 each get a pool, including 3 and 5, which only reach
        // the default case.
        return viewTypeCount;
    }

    /**
     * Holders keep the views found at inflation and are stored on the row as its tag, so a
     * recycled row is rebound without new findViewById calls; each type has its own holder class
     * because the layouts differ.
     */
    class ZeroViewHolder {
        ImageView coverImage;
        RecyclerView goodsRecycler;
    }

    class OneViewHolder {
        LinearLayout topicLayout;
        ImageView topicImage;

        RelativeLayout backLayout;
        ImageView backImage;
        TextView description;

        LinearLayout userLayout;
        ImageView avatar;
        TextView userName;

        LinearLayout eyesLayout;
        TextView eyeCount;
        ImageView favorIcon;
        TextView favorCount;
    }

    class TwoViewHolder {
        LinearLayout rootLayout;

        LinearLayout looksLayout;
        ImageView looksImage;
        ImageView coverImage;
        ListView goodsList;
        TextView title;
        TextView memo;

        ImageView avatar;
        TextView userName;
        TextView enjoyText;

        ImageView favorIcon;
        TextView favorCount;
        LinearLayout userLayout;
    }

    /**
     * Holds the three clickable areas of a collection row, its cover and grid, and the author and
     * like views filled in getView.
     */
    class FourViewHolder {
        LinearLayout collectionLayout;
        LinearLayout imageContainer;
        LinearLayout contentLayout;
        ImageView placeholderImage;
        TextView collocationCount;
        ImageView coverImage;
        GridView collectionGrid;

        TextView title;
        TextView memo;

        ImageView avatar;
        TextView userName;
        ImageView favorIcon;
        TextView favorCount;
        LinearLayout userLayout;
    }

    class SixViewHolder {
        ImageView imageView;
    }
}
