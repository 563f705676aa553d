/*
 * Shows a user's liked items as one RecyclerView feed with three card kinds: topics, looks
 * (outfits with goods and tags), and collections with a strip of looks that scrolls sideways.
 * getItemViewType turns each entry's server type 1, 2 or 4 into an enum ordinal.
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills it from
 * the entry's nested data bean. Like taps are not handled here: they post a Message to the Handler
 * given through setHandler, and updateThumbsup changes the stored like state and redraws. Other
 * taps open detail, list or profile activities, passing ids as string extras.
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
import com.example.ahuang.fashion.bean.PersonalDianzanBean;
import com.example.ahuang.fashion.utils.DensityUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.view.CircleCropTransformation;
import com.example.ahuang.fashion.view.FlowLayout;
import com.example.ahuang.fashion.view.MyCustomScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * Needs an Activity context, because the constructor reads the screen width from its window
 * manager. That width sizes the first card of the collection strip and drives the strip's
 * background fade while it scrolls.
 */
public class PersonalDianzanRecyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Entries in display order. This is the same list object passed to the constructor or to
     * replaceData, not a copy, so addData and clearData also change the caller's list.
     */
    private List<PersonalDianzanBean.DataBeanX> dataList;
    private Context context;
    /**
     * View types of the adapter. Their ordinals 0, 1 and 2 are what getItemViewType returns and
     * what onCreateViewHolder compares against. They stand for server types 1, 2 and 4.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_One, ITEM_TYPE_Two, ITEM_TYPE_Four;

    }
    private LayoutInflater inflater;
    /**
     * Universal Image Loader options: show a placeholder while loading, decode with in-sample
     * scaling into RGB_565 bitmaps, and reset the view first. roundedImageOptions below adds a
     * RoundedBitmapDisplayer with a 90 px corner radius.
     */
    private DisplayImageOptions imageOptions;
    private DisplayImageOptions roundedImageOptions;
    /**
     * Receives the like and enjoy messages built in the click listeners. It must be set through
     * setHandler before the first such tap, because the listeners send to it directly.
     */
    private Handler handler;
    /**
     * Screen width in pixels, read once in the constructor and used later by the scroll listeners
     * and the first strip card.
     */
    private int screenWidth;

    public PersonalDianzanRecyAdapter(Context context, List<PersonalDianzanBean.DataBeanX> data) {
        this.context = context;
        this.dataList = data;
        if (this.context != null) {
            this.inflater = LayoutInflater.from(this.context);
        }
        imageOptions = new DisplayImageOptions.Builder()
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
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
    }
    /**
     * Appends after the current entries and redraws every row. It changes the held list in place.
     */
    public void addData(List<PersonalDianzanBean.DataBeanX> infos) {
        dataList.addAll(infos);
        notifyDataSetChanged();
    }

    /**
     * Swaps in a new list object. Later addData and clearData calls act on this one.
     */
    public void replaceData(List<PersonalDianzanBean.DataBeanX> data) {
        dataList = data;
        notifyDataSetChanged();
    }

    /**
     * Empties the held list in place, which also empties the list the caller passed in.
     */
    public void clearData() {
        dataList.clear();
        notifyDataSetChanged();
    }
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Looks for the first entry whose numeric data id, turned into a string, equals id; for
     * example "42" matches getId() 42. It sets that entry's like flag and stops. The count is
     * replaced only when thumb_count is zero or more, so passing -1 changes the flag but keeps the
     * stored count. An id that matches nothing changes nothing and triggers no redraw.
     */
    public void updateThumbsup(String id, boolean is_thumb, int thumb_count) {

        LogUtils.d("id : " + id);
        LogUtils.d("is_thumb : " + is_thumb);
        LogUtils.d("thumb_count : " + thumb_count);

        for (int i = 0; i < dataList.size(); i++) {
            if (String.valueOf(dataList.get(i).getData().getId()).equals(id)) {
                dataList.get(i).getData().setIsThumbsup(is_thumb);
                if (thumb_count >= 0) {
                    dataList.get(i).getData().setThumbsupCount(String.valueOf(thumb_count));
                }
                // Redraws every row rather than one position, so every visible card binds again
                // from the updated beans.
                notifyDataSetChanged();
                break;
            }
        }
    }
    /**
     * 创建ViewHolder,返回每一项的布局
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Stays null when viewType matches none of the three ordinals.
        RecyclerView.ViewHolder holder = null;
        // Ordinal 0 (server type 1) uses the topic card layout; ordinal 1 uses the looks card and
        // ordinal 2 the collection card.
        if (viewType == ITEM_TYPE.ITEM_TYPE_One.ordinal()) {
            View itemView = LayoutInflater.from(context).inflate( R.layout.home_type_one_layout,parent,false);
            holder = new TopicViewHolder(itemView);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_Two.ordinal()) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.home_type_two_layout, parent, false);
            holder = new LooksViewHolder(itemView);
        }
        else if (viewType == ITEM_TYPE.ITEM_TYPE_Four.ordinal()) {
            View contentView = LayoutInflater.from(context).inflate( R.layout.new_home_type_four_layout,parent,false);
            holder = new CollectionViewHolder(contentView);
        }
        return holder;
    }
    /**
     * 填充ViewHolder
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // All three card kinds read the same wrapper: the entry's nested data bean and its member,
        // the author shown at the bottom of each card.
        final PersonalDianzanBean.DataBeanX.DataBean data = dataList.get(position).getData();
        PersonalDianzanBean.DataBeanX.DataBean.MemberBean member = data.getMember();


        if (holder instanceof TopicViewHolder) {

            String path = data.getPath();
            String name = data.getName();
            String avatar = member.getAvatar();
            String memberName = member.getName();
            int hits = data.getHits();
            int thumbCount = 0;
            // A missing or non-numeric count string makes parseInt throw NumberFormatException,
            // and the count stays 0.
            try {
                thumbCount = Integer.parseInt(data.getThumbsupCount());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(path)) {
                // Glide loads the cover with a square placeholder. When the path is empty the load
                // is skipped.
                com.bumptech.glide.Glide.with(this.context).load(path).placeholder(R.drawable.default_square_four).into(((TopicViewHolder) holder).backImage);
            }
            if (!TextUtils.isEmpty(name)) {
                ((TopicViewHolder) holder).descText.setText(name);
            }
            if (!TextUtils.isEmpty(avatar)) {
                // The author avatar is cropped to a circle by CircleCropTransformation, with the
                // same square placeholder.
                com.bumptech.glide.Glide.with(this.context).load(avatar)
                        .placeholder(R.drawable.default_square_four)
                        .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransformation(this.context)})
                        .into(((TopicViewHolder) holder).avatarImage);
            }
            if (!TextUtils.isEmpty(memberName)) {
                ((TopicViewHolder) holder).nameText.setText(memberName);
            }

            // The is_btn_show preference defaults to false and decides whether the read and like
            // controls appear. When hidden, the topic card uses INVISIBLE, so their space is kept.
            PrefsManager prefsManager = new PrefsManager();
            boolean is_btn_show = prefsManager.getBoolean("is_btn_show", false);
            if (is_btn_show) {
                ((TopicViewHolder) holder).eyesLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty("" + hits)) {
                    ((TopicViewHolder) holder).hitsText.setText("" + hits);
                }
                if (!TextUtils.isEmpty("" + thumbCount)) {
                    ((TopicViewHolder) holder).favorNum.setVisibility(View.VISIBLE);
                    ((TopicViewHolder) holder).favorNum.setText(String.valueOf(thumbCount));
                } else {
                    ((TopicViewHolder) holder).favorNum.setVisibility(View.GONE);
                }

                // The like icon is red when the current user has liked the item and gray
                // otherwise. It is the view's background, not its image.
                if (data.isIsThumbsup()) {
                    ((TopicViewHolder) holder).favorImage.setBackgroundResource(R.drawable.dianzan_red);
                } else {
                    ((TopicViewHolder) holder).favorImage.setBackgroundResource(R.drawable.dianzan_gray);
                }
            } else {
                ((TopicViewHolder) holder).eyesLayout.setVisibility(View.INVISIBLE);
            }

            ((TopicViewHolder) holder).favorImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Like tap. what 3 carries the item id as a String in obj and the entry's
                    // server type in arg1, so the handler can tell which item and which kind was
                    // tapped.
                    Message msg = new Message();
                    msg.what = 3;
                    // The listener reads dataList through the bound position at tap time, not the
                    // bean captured at bind time.
                    msg.obj = String.valueOf(dataList.get(position).getData().getId());
                    msg.arg1 = dataList.get(position).getType();
                    handler.sendMessage(msg);
                }
            });

            ((TopicViewHolder) holder).layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the topic's web page. It passes the inform's url, memo, image and
                    // share url, plus the current like state, so the page can show and share the
                    // same item.
                    String showUrl = data.getInform().getShowUrl();
                    String topicName = data.getName();
                    String informId = String.valueOf(data.getId());

                    Intent intent = new Intent(context, TopicWebViewActivity.class);
                    intent.putExtra("url", showUrl);
                    intent.putExtra("name", topicName);
                    intent.putExtra("inform_id", informId);
                    intent.putExtra("memo", data.getInform().getMemo());
                    intent.putExtra("img", data.getInform().getImg());
                    intent.putExtra("shareUrl", data.getInform().getShareUrl());
                    intent.putExtra("is_thumb", data.isIsThumbsup());
                    context.startActivity(intent);
                }
            });

            ((TopicViewHolder) holder).topicLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The header area opens the full topic list and carries no id.
                    Intent intent = new Intent(context, InforListActivity.class);
                    context.startActivity(intent);
                }
            });

            ((TopicViewHolder) holder).userLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int userId = data.getMember().getId();
                    String userName = data.getMember().getName();

                    // Opens the author's profile, with the numeric member id passed as a string.
                    Intent intent = new Intent(context, PersonalActivity.class);
                    intent.putExtra("id", "" + userId);
                    intent.putExtra("user_name", userName);
                    context.startActivity(intent);
                }
            });

        } else if (holder instanceof LooksViewHolder) {

            // The goods list gets a fresh DianzanGoodsAdapter for the embedded ListView on every
            // bind. The goods item click below indexes this same list.
            final List<PersonalDianzanBean.DataBeanX.DataBean.GoodsListBean> goodsList = data.getGoodsList();

            String path = data.getPath();
            String name = data.getName();
            String memo = data.getMemo();
            String avatar = member.getAvatar();
            String memberName = member.getName();
            int thumbCount = 0;
            try {
                thumbCount = Integer.parseInt(data.getThumbsupCount());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(path)) {
                com.bumptech.glide.Glide.with(this.context).load(path).placeholder(R.drawable.default_square_four).into(((LooksViewHolder) holder).coverImage);
            }

            ((LooksViewHolder) holder).goodsListView.setAdapter(new DianzanGoodsAdapter(this.context, goodsList));

            if (!TextUtils.isEmpty(name)) {
                ((LooksViewHolder) holder).nameText.setText(name);
            }
            // The memo row collapses with GONE when there is no memo, so the card gets shorter
            // instead of keeping an empty line.
            if (!TextUtils.isEmpty(memo)) {
                ((LooksViewHolder) holder).memoText.setVisibility(View.VISIBLE);
                ((LooksViewHolder) holder).memoText.setText(memo);
            } else {
                ((LooksViewHolder) holder).memoText.setVisibility(View.GONE);
            }

            // Tags are rebuilt as TextViews in a FlowLayout on every bind.
            final List<PersonalDianzanBean.DataBeanX.DataBean.ThemeTagListBean> themeTagList = data.getThemeTagList();

            // 复用的ViewHolder先清掉旧的tag
            ((LooksViewHolder) holder).tagFlowLayout.removeAllViews();
            // An empty tag list hides the whole tag row, so no blank strip is left under the memo.
            if (themeTagList.size() == 0) {
                ((LooksViewHolder) holder).tagLayout.setVisibility(View.GONE);
            } else {
                TextView textView;
                ((LooksViewHolder) holder).tagLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < themeTagList.size(); i++) {
                    // Each tag is inflated with the flow layout as parent, so it gets that
                    // parent's layout params, but not attached. It is added only after its text,
                    // 12 sp size and click listener are set.
                    textView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_home_tags_tv, ((LooksViewHolder) holder).tagFlowLayout, false);
                    textView.setText(themeTagList.get(i).getName());
                    textView.setTextSize(12);
                    // The theme id is copied into a final local for each tag, so every listener
                    // opens its own tag's collection and not the last one in the loop.
                    final int themeId = themeTagList.get(i).getId();
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, CollectionDetailActivity.class);
                            intent.putExtra("theme_id", "" + themeId);
                            context.startActivity(intent);
                        }
                    });
                    ((LooksViewHolder) holder).tagFlowLayout.addView(textView);
                }
            }

            if (!TextUtils.isEmpty(avatar)) {
                com.bumptech.glide.Glide.with(this.context).load(avatar)
                        .placeholder(R.drawable.default_square_four)
                        .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransformation(this.context)})
                        .into(((LooksViewHolder) holder).avatarImage);
            }
            if (!TextUtils.isEmpty(memberName)) {
                ((LooksViewHolder) holder).avatarName.setText(memberName);
            }

            PrefsManager prefsManager = new PrefsManager();
            boolean is_btn_show = prefsManager.getBoolean("is_btn_show", false);
            // When the controls are hidden, the looks card removes the enjoy text, like icon and
            // count with GONE.
            if (is_btn_show) {
                ((LooksViewHolder) holder).enjoyText.setVisibility(View.VISIBLE);
                ((LooksViewHolder) holder).favorImage.setVisibility(View.VISIBLE);
                // The count is the parsed integer, so a count that failed to parse shows as 0.
                if (!TextUtils.isEmpty("" + thumbCount)) {
                    ((LooksViewHolder) holder).favorNum.setVisibility(View.VISIBLE);
                    ((LooksViewHolder) holder).favorNum.setText("" + thumbCount);
                } else {
                    ((LooksViewHolder) holder).favorNum.setVisibility(View.GONE);
                }
                if (data.isIsThumbsup()) {
                    ((LooksViewHolder) holder).favorImage.setBackgroundResource(R.drawable.dianzan_red);
                } else {
                    ((LooksViewHolder) holder).favorImage.setBackgroundResource(R.drawable.dianzan_gray);
                }
            } else {
                ((LooksViewHolder) holder).enjoyText.setVisibility(View.GONE);
                ((LooksViewHolder) holder).favorImage.setVisibility(View.GONE);
                ((LooksViewHolder) holder).favorNum.setVisibility(View.GONE);
            }

            ((LooksViewHolder) holder).layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens the look's detail page, with the look id read from the list at tap
                    // time.
                    int looksId = dataList.get(position).getData().getId();

                    Intent intent = new Intent(context, LooksDetailsActivity.class);
                    intent.putExtra("looks_id", "" + looksId);
                    context.startActivity(intent);
                }
            });

            ((LooksViewHolder) holder).goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position parameter here is the row in the goods ListView, and it hides
                    // the adapter position; it indexes goodsList, not dataList.
                    String goods_id = "" + goodsList.get(position).getId();
                    Intent intent = new Intent(context, SingleDetailsActivity.class);
                    intent.putExtra("goods_id", goods_id);
                    context.startActivity(intent);
                }
            });

            ((LooksViewHolder) holder).looksLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The header area opens the full looks list, with no id.
                    Intent intent = new Intent(context, LooksListActivity.class);
                    context.startActivity(intent);
                }
            });

            ((LooksViewHolder) holder).userLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int userId = dataList.get(position).getData().getMember().getId();
                    String userName = dataList.get(position).getData().getMember().getName();

                    Intent intent = new Intent(context, PersonalActivity.class);
                    intent.putExtra("id", "" + userId);
                    intent.putExtra("user_name", userName);
                    context.startActivity(intent);
                }
            });

            ((LooksViewHolder) holder).favorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The like tap sends the same message shape as the topic card: what 3, String
                    // id in obj, server type in arg1.
                    Message msg = new Message();
                    msg.what = 3;
                    msg.obj = String.valueOf(dataList.get(position).getData().getId());
                    msg.arg1 = dataList.get(position).getType();
                    handler.sendMessage(msg);
                }
            });
            ((LooksViewHolder) holder).enjoyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The enjoy tap sends what 6 with the item id boxed as an Integer, unlike the
                    // String id in the like message. It sends no type.
                    Message message = new Message();
                    LogUtils.d("type : 2");
                    message.what = 6;
                    message.obj = dataList.get(position).getData().getId();
                    handler.sendMessage(message);
                }
            });

        } else if (holder instanceof CollectionViewHolder) {

            // Shows the number of looks in the collection, followed by the suffix 个搭配.
            if(!TextUtils.isEmpty(""+data.getCollocationCount())){
                ((CollectionViewHolder) holder).numberText.setText(data.getCollocationCount() + "个搭配");
            }
            if(!TextUtils.isEmpty(data.getPath())) {
                com.bumptech.glide.Glide.with(this.context).load(data.getPath()).placeholder(R.drawable.default_square_four).into(((CollectionViewHolder) holder).coverImage);
            }
            ((CollectionViewHolder) holder).gridView.setAdapter(new CollectionImageAdapter(this.context, data.getCollocationList()));
            ((CollectionViewHolder) holder).gridView.setHorizontalSpacing(1);
            ((CollectionViewHolder) holder).gridView.setVerticalSpacing(1);

            //瀑布流第二个图
            com.bumptech.glide.Glide.clear(((CollectionViewHolder) holder).secondImage);
            ((CollectionViewHolder) holder).secondImage.setImageResource(R.drawable.default_square_four);
            // The first look's image fills secondImage. The Glide.clear and placeholder calls
            // above reset a recycled holder, so an empty look list leaves the placeholder and not
            // a previous image. DiskCacheStrategy.SOURCE caches the downloaded source data.
            if (data.getCollocationList().size() > 0) {
                if (!TextUtils.isEmpty(data.getCollocationList().get(0).getPath())) {
                    com.bumptech.glide.Glide.with(this.context).load(data.getCollocationList().get(0).getPath())
                            .placeholder(R.drawable.default_square_four).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(((CollectionViewHolder) holder).secondImage);
                }
            }

            final CollectionViewHolder collectionHolder = ((CollectionViewHolder) holder);
            // The strip container is fixed at 270 dp tall, the same height given to every card
            // added to it below.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dip2px(context, 270.0f));
            collectionHolder.itemContainer.setLayoutParams(lp);
            // ScrollView设置滚动条到左边
            collectionHolder.scrollView.setScrollX(0);
            // 把透明度Alpha设置为0
            collectionHolder.scrollView.getBackground().setAlpha(0);
            // Clearing the container stops a recycled holder from stacking the previous item's
            // cards. With the scroll position and alpha reset above, the strip always starts at
            // the left edge with a transparent background.
            collectionHolder.itemContainer.removeAllViews();

            // 设置滚动监听
            // scrollX表示是控件距离最左边的距离， oldScrollX表示上一次滚动的位置
            collectionHolder.scrollView.setListener(new MyCustomScrollView.ScrollListener() {
                // Fades the scroll view's background in while the strip moves through its first
                // screen width. At one width or more alpha is fixed at 254, and at 0 or less it is
                // 0.
                @Override
                public void onScroll(int scrollX, int oldScrollX) {
                    // 屏幕滚动的距离 >= 屏幕的宽度 , 设置透明度为Alpha254
                    if (scrollX >= screenWidth) {
                        collectionHolder.scrollView.getBackground().setAlpha(254);
                    } else if (scrollX <= 0) {
                        // 屏幕处于最左边时透明度为0
                        collectionHolder.scrollView.getBackground().setAlpha(0);
                    } else {
                        // 计算得到的一个0~255的值
                        float radio = Math.round(scrollX * 100 / screenWidth * 100) / 100 * 255 / 100;
                        // int类型才能设置
                        collectionHolder.scrollView.getBackground().setAlpha((int) radio);
                    }
                }
            });
            // Builds size + 2 cards. Index 0 is the intro card, indexes 1 to size show collocation
            // i - 1, and index size + 1 is the trailing card. Three looks give five cards; an
            // empty list gives only the intro card and the trailing card.
            for (int i = 0; i < data.getCollocationList().size() + 2; i++) {
                if (i == 0) {// 第一个特殊处理
                    View firstItemView = View.inflate(context, R.layout.first_item_view, null);
                    ImageView iv = (ImageView) firstItemView.findViewById(R.id.first_item_iv);
                    TextView tv = (TextView) firstItemView.findViewById(R.id.first_tv);

                    // The intro card shows the look count without the suffix used in the header.
                    tv.setText("" + data.getCollocationCount());
                    // The intro card is exactly one screen wide. Scrolling by one screenWidth
                    // therefore brings the first look into view, which is also the distance at
                    // which the background fade reaches 254.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, DensityUtils.dip2px(context, 270.0f));
                    firstItemView.setLayoutParams(params);
                    firstItemView.setPadding(0, DensityUtils.dip2px(context, 20.0f), 0, DensityUtils.dip2px(context, 20.0f));
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the intro image jumps the strip by one screen width and sets
                            // the end alpha directly, matching what the scroll listener gives at
                            // that offset.
                            collectionHolder.scrollView.setScrollX(screenWidth);
                            // 屏幕滚动的距离 >= 屏幕的宽度 , 设置透明度为Alpha254
                            collectionHolder.scrollView.getBackground().setAlpha(254);
                        }
                    });
                    firstItemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping anywhere else on the intro card opens the collection's
                            // detail page, with resource set to home.
                            Intent intent = new Intent(context, CollectionDetailActivity.class);
                            intent.putExtra("theme_id", "" + data.getId());
                            intent.putExtra("resource", "home");
                            context.startActivity(intent);
                        }
                    });
                    collectionHolder.itemContainer.addView(firstItemView);
                } else if (i == data.getCollocationList().size() + 1) { // 最后一个特殊处理
                    View lastItemView = View.inflate(context, R.layout.last_item_view, null);
                    // The trailing card is 130 dp wide and 270 dp tall, with the same 20 dp
                    // vertical padding as the intro card. It also opens the collection.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, 130.0f), DensityUtils.dip2px(context, 270.0f));
                    lastItemView.setPadding(0, DensityUtils.dip2px(context, 20.0f), 0, DensityUtils.dip2px(context, 20.0f));
                    lastItemView.setLayoutParams(params);
                    lastItemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, CollectionDetailActivity.class);
                            intent.putExtra("theme_id", "" + data.getId());
                            intent.putExtra("resource", "home");
                            context.startActivity(intent);
                        }
                    });
                    collectionHolder.itemContainer.addView(lastItemView);
                } else {
                    View childView = View.inflate(context, R.layout.item_view, null);
                    // The width of a look card follows its content. It gets 20 dp left padding and
                    // 24 dp top and bottom padding inside the 270 dp height.
                    childView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(context, 270.0f)));
                    childView.setPadding(DensityUtils.dip2px(context, 20.0f), DensityUtils.dip2px(context, 24.0f), 0, DensityUtils.dip2px(context, 24.0f));
                    ImageView itemIcon = (ImageView) childView.findViewById(R.id.item_icon_iv);
                    TextView itemTitle = (TextView) childView.findViewById(R.id.item_title_tv);
                    ImageView itemHead = (ImageView) childView.findViewById(R.id.item_head_iv);
                    TextView itemName = (TextView) childView.findViewById(R.id.item_name_tv);

                    // i - 1 turns the card index into a collocation index, because card 0 is the
                    // intro card.
                    com.bumptech.glide.Glide.with(this.context).load(data.getCollocationList().get(i-1).getPath()).placeholder(R.drawable.default_square_four).into(itemIcon);

                    // The look author's avatar comes from the collocation's own member object, not
                    // the collection's author, and is cropped to a circle.
                    com.bumptech.glide.Glide.with(this.context).load(data.getCollocationList().get(i-1).getMemberPO().getAvatar())
                            .placeholder(R.drawable.default_square_four)
                            .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransformation(this.context)})
                            .into(itemHead);

                    itemTitle.setText(data.getCollocationList().get(i-1).getName());
                    itemName.setText(data.getCollocationList().get(i-1).getAuter());

                    // The look id is copied per card, so each card's listener opens its own look
                    // with resource set to home.
                    final int looksId = data.getCollocationList().get(i - 1).getId();

                    childView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, LooksDetailsActivity.class);
                            intent.putExtra("looks_id", "" + looksId);
                            intent.putExtra("resource", "home");
                            context.startActivity(intent);
                        }
                    });
                    collectionHolder.itemContainer.addView(childView);
                }
            }

            // Name and memo are set to an empty string when absent, so a recycled holder does not
            // show the previous collection's text.
            if (!TextUtils.isEmpty(data.getName())) {
                ((CollectionViewHolder) holder).nameText.setText(data.getName());
            } else {
                ((CollectionViewHolder) holder).nameText.setText("");
            }
            if (!TextUtils.isEmpty(data.getMemo())) {
                ((CollectionViewHolder) holder).memoText.setText(data.getMemo());
            } else {
                ((CollectionViewHolder) holder).memoText.setText("");
            }

            if (!TextUtils.isEmpty(data.getMember().getAvatar())) {
                com.bumptech.glide.Glide.with(this.context).load(data.getMember().getAvatar())
                        .placeholder(R.drawable.default_square_four)
                        .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransformation(this.context)})
                        .into(((CollectionViewHolder) holder).avatarImage);
            }
            if (!TextUtils.isEmpty(data.getMember().getName())) {
                ((CollectionViewHolder) holder).avatarName.setText(data.getMember().getName());
            }

            PrefsManager prefsManager = new PrefsManager();
            boolean is_btn_show = prefsManager.getBoolean("is_btn_show", false);
            if (is_btn_show) {
                ((CollectionViewHolder) holder).favorImage.setVisibility(View.VISIBLE);
                // Unlike the topic and looks cards, the collection card shows the raw count string
                // without parsing it.
                if (!TextUtils.isEmpty("" + data.getThumbsupCount())) {
                    ((CollectionViewHolder) holder).favorNum.setVisibility(View.VISIBLE);
                    ((CollectionViewHolder) holder).favorNum.setText("" + data.getThumbsupCount());
                } else {
                    ((CollectionViewHolder) holder).favorNum.setVisibility(View.GONE);
                }

                // The like flag is read through dataList at the bound position, which is the same
                // bean as data.
                if (dataList.get(position).getData().isIsThumbsup()) {
                    ((CollectionViewHolder) holder).favorImage.setBackgroundResource(R.drawable.dianzan_red);
                } else {
                    ((CollectionViewHolder) holder).favorImage.setBackgroundResource(R.drawable.dianzan_gray);
                }
                ((CollectionViewHolder) holder).favorLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On this card the like listener is attached only while the controls are
                        // shown; the message matches the other cards' like messages.
                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = String.valueOf(dataList.get(position).getData().getId());
                        msg.arg1 = dataList.get(position).getType();
                        handler.sendMessage(msg);
                    }
                });
            } else {
                ((CollectionViewHolder) holder).favorNum.setVisibility(View.GONE);
                ((CollectionViewHolder) holder).favorImage.setVisibility(View.GONE);
            }
            // The collection id is captured once and shared by the card click and the grid item
            // click below.
            final int collectionId = dataList.get(position).getData().getId();
            ((CollectionViewHolder) holder).layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CollectionDetailActivity.class);
                    intent.putExtra("theme_id", "" + collectionId);
                    context.startActivity(intent);
                }
            });

            ((CollectionViewHolder) holder).gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A tap on any grid cell opens the whole collection, not the look in that
                    // cell.
                    Intent intent = new Intent(context, CollectionDetailActivity.class);
                    intent.putExtra("theme_id", "" + collectionId);
                    context.startActivity(intent);
                }
            });

            ((CollectionViewHolder) holder).collectionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The header area opens the full collections list, with no id.
                    Intent intent = new Intent(context, CollectionsListActivity.class);
                    context.startActivity(intent);
                }
            });

            ((CollectionViewHolder) holder).userLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the collection author's profile with the id as a string, read from the
                    // list at tap time.
                    int userId = dataList.get(position).getData().getMember().getId();
                    String userName = dataList.get(position).getData().getMember().getName();

                    Intent intent = new Intent(context, PersonalActivity.class);
                    intent.putExtra("id", "" + userId);
                    intent.putExtra("user_name", userName);
                    context.startActivity(intent);
                }
            });
        }
    }
    /**
     * 决定元素的布局使用哪种类型
     *
     * @param position 数据源的下标
     * @return 一个int型标志，传递给onCreateViewHolder方法的第二个参数
     */
    @Override
    public int getItemViewType(int position) {
        // Server types 1, 2 and 4 become ordinals 0, 1 and 2. Any other value skips the switch and
        // is returned unchanged.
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
        }
        return type;
    }
    @Override
    public int getItemCount() {
        // The row count follows the held list, so it changes after addData, replaceData or
        // clearData.
        return dataList.size();
    }
    /**
     * Holds the collection card's views from new_home_type_four_layout: the header, a cover with a
     * grid of looks, the second image, the scrolling strip, the texts, the author and the like
     * controls.
     */
    public class CollectionViewHolder extends RecyclerView.ViewHolder{
        ImageView iconImage;
        LinearLayout layout;//整体
        LinearLayout collectionLayout;
        TextView numberText;//搭配
        ImageView coverImage;//第一个图片
        GridView gridView;//网格布局
        TextView nameText;//标题
        TextView memoText;//描述
        LinearLayout userLayout;//用户布局
        ImageView avatarImage;//头像
        TextView avatarName;//名字
        ImageView favorImage;//点赞
        TextView favorNum;//点赞个数
        LinearLayout favorLayout;//点赞点击布局
        /**
         * Shows the first look's image and is reset on every bind.
         */
        ImageView secondImage;
        MyCustomScrollView scrollView;//第二张图
        LinearLayout itemContainer;//第二张图添加的布局

        /**
         * Every lookup assumes the ids exist in new_home_type_four_layout. The casts must match
         * the view classes declared there.
         */
        public CollectionViewHolder(View view) {
            super(view);
            layout= (LinearLayout) view.findViewById(R.id.ll_layout);
            collectionLayout= (LinearLayout) view.findViewById(R.id.ll_collection);

            numberText=(TextView)view.findViewById(R.id.type_four_tv_number);//搭配

            coverImage= (ImageView) view.findViewById(R.id.type_four_img);//第一张图片
            gridView=((GridView) view.findViewById(R.id.collection_gird_view));

            nameText= (TextView) view.findViewById(R.id.type_four_name);//标题
            memoText= (TextView) view.findViewById(R.id.type_four_memo);//描述

            userLayout= (LinearLayout) view.findViewById(R.id.ll_user);

            avatarImage= (ImageView) view.findViewById(R.id.type_four_avatar);//头像
            avatarName=(TextView)view.findViewById(R.id.avatar_four_name);//名字

            favorImage= (ImageView) view.findViewById(R.id.type_four_favor);//点赞背景
            favorNum= (TextView) view.findViewById(R.id.type_four_favor_num);//数量
            favorLayout= (LinearLayout) view.findViewById(R.id.type_four_favor_ll);//点赞的linearlayout布局
            secondImage= (ImageView) view.findViewById(R.id.type_four_second_img);

            scrollView= (MyCustomScrollView) view.findViewById(R.id.hsv);//第二张图片布局
            itemContainer= (LinearLayout) view.findViewById(R.id.ll);//第二张图片里的小图项

        }
    }
    /**
     * Holds the looks card's views from home_type_two_layout: the cover, the goods ListView, the
     * tag flow, the author and the like and enjoy controls.
     */
    public class LooksViewHolder extends RecyclerView.ViewHolder{
        LinearLayout layout;//总布局
        LinearLayout looksLayout;
        LinearLayout userLayout;//用户布局
        ImageView looksImage;
        ImageView coverImage;//整体图
        ListView goodsListView;//listview
        TextView nameText;//title
        TextView memoText;//memo
        ImageView avatarImage;//头像
        TextView avatarName;//名字
        TextView enjoyText;
        ImageView favorImage;//点赞背景
        TextView favorNum;//点赞个数
        LinearLayout favorLayout;//点赞点击布局
        /**
         * Tag TextViews are added here on every bind, after all the old ones are removed.
         */
        FlowLayout tagFlowLayout;//tag布局
        LinearLayout tagLayout;//tag总布局

        public LooksViewHolder(View view) {
            super(view);
            layout= (LinearLayout) view.findViewById(R.id.ll_layout);
            looksLayout= (LinearLayout) view.findViewById(R.id.ll_looks);
            userLayout= (LinearLayout) view.findViewById(R.id.ll_user);
            looksImage= (ImageView) view.findViewById(R.id.type_two_looks);
            coverImage=((ImageView) view.findViewById(R.id.type_two_img));
            goodsListView=((ListView) view.findViewById(R.id.home_type_two_list));
            nameText= (TextView) view.findViewById(R.id.type_two_name);
            memoText= (TextView) view.findViewById(R.id.type_two_memo);
            avatarImage= (ImageView) view.findViewById(R.id.type_two_avatar);//头像
            avatarName=((TextView) view.findViewById(R.id.avatar_name));//名字
            enjoyText= (TextView) view.findViewById(R.id.enjoy);
            favorImage= (ImageView) view.findViewById(R.id.type_two_favor);
            favorNum=((TextView) view.findViewById(R.id.type_two_favor_num));//点赞个数
            favorLayout=(LinearLayout)view.findViewById(R.id.type_two_favor_ll);//点赞点击布局
            tagFlowLayout= (FlowLayout) view.findViewById(R.id.flowlayout);//tag
            tagLayout= (LinearLayout) view.findViewById(R.id.ll_flow);
        }
    }
    /**
     * Holds the topic card's views from home_type_one_layout: the background image and title, the
     * author row, and the read and like row.
     */
    public class TopicViewHolder extends RecyclerView.ViewHolder{
        LinearLayout layout;//整体布局
        LinearLayout topicLayout;
        ImageView topicImage;
        RelativeLayout backLayout;
        ImageView backImage;//图片
        TextView descText;//标题
        LinearLayout userLayout;//用户整体
        ImageView avatarImage;//头像
        TextView nameText;//名字
        LinearLayout eyesLayout;
        TextView hitsText;//阅读
        ImageView favorImage;//点赞
        TextView favorNum;//数量

        public TopicViewHolder(View view) {
            super(view);
            layout= (LinearLayout) view.findViewById(R.id.ll_layout);
            topicLayout= (LinearLayout) view.findViewById(R.id.ll_topic);
            topicImage= (ImageView) view.findViewById(R.id.type_one_topic);

            backLayout= (RelativeLayout) view.findViewById(R.id.ll_type_one_back);
            backImage= (ImageView) view.findViewById(R.id.type_one_back);

            descText= (TextView) view.findViewById(R.id.type_one_desc);

            userLayout= (LinearLayout) view.findViewById(R.id.ll_user);
            avatarImage= (ImageView) view.findViewById(R.id.type_one_avater);
            nameText= (TextView) view.findViewById(R.id.type_one_name);

            // This row is shown or made INVISIBLE as one unit, depending on the is_btn_show
            // preference.
            eyesLayout= (LinearLayout) view.findViewById(R.id.ll_eyes);
            hitsText= (TextView) view.findViewById(R.id.type_one_eye_name);

            favorImage= (ImageView) view.findViewById(R.id.type_one_favor);
            favorNum= (TextView) view.findViewById(R.id.type_one_favor_name);
        }
    }
}
