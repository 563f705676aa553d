/*
 * Binds each collection record into a RecyclerView card. A card shows a cover image, a grid of
 * collocation thumbnails, the name and memo, the owner's avatar and name, an optional like count,
 * and a horizontal strip of child views that is rebuilt on every bind. onCreateViewHolder inflates
 * one layout and caches its views in a CollectionViewHolder. onBindViewHolder hands off to
 * bindCollection, which reads the record at the given position from dataList. dataList is the
 * caller's list held by reference, so addData and clearData change it in place while setData swaps
 * it. Most click handlers read dataList at click time and start detail, look or profile
 * activities.
 */
package com.example.ahuang.fashion.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.CollectionDetailActivity;
import com.example.ahuang.fashion.activity.LooksDetailsActivity;
import com.example.ahuang.fashion.activity.PersonalActivity;
import com.example.ahuang.fashion.bean.SearchCollectionsBean;
import com.example.ahuang.fashion.utils.DensityUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.view.CircleCropTransformation;
import com.example.ahuang.fashion.view.MyCustomScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class HomeCollectionAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, not copied. Every binding and click handler indexes into it, so it must
     * be non-null once the adapter is used.
     */
    private List<SearchCollectionsBean.DataBean> dataList;
    private LayoutInflater inflater;
    private Context context;

    /**
     * Universal Image Loader options: a placeholder while loading, integer sample-size downscaling
     * on decode, RGB_565 pixels (2 bytes each instead of 4 for ARGB_8888), and the view reset
     * before each load.
     */
    DisplayImageOptions squareOptions;
    /**
     * Same settings as squareOptions, plus corners rounded with a 90-pixel radius.
     */
    DisplayImageOptions roundedOptions;

    /**
     * Display width in pixels. It sets the header width in the strip and the scroll distance at
     * which the strip background becomes near-opaque.
     */
    private int screenWidth;

    /**
     * With a null context only context is assigned, and inflater and dataList stay null. A
     * non-null context must be an Activity, because it is cast to read the window's display
     * metrics.
     */
    public HomeCollectionAdapter(Context context, List<SearchCollectionsBean.DataBean> dataList) {
        this.context = context;
        if (context != null) {
            this.inflater = LayoutInflater.from(this.context);
            this.dataList = dataList;
            squareOptions = new DisplayImageOptions.Builder()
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
            if (this.context != null) {
                DisplayMetrics dm = new DisplayMetrics();
                ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(dm);
                screenWidth = dm.widthPixels;
            }

        }
    }

    /**
     * Appends in place, so the caller's list grows too, then rebinds every item.
     */
    public void addData(List<SearchCollectionsBean.DataBean> courseList) {
        dataList.addAll(courseList);
        notifyDataSetChanged();
    }

    /**
     * Replaces the reference rather than copying, so later addData and clearData calls act on this
     * new list.
     */
    public void setData (List<SearchCollectionsBean.DataBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Clears in place, which empties whatever list the caller passed in.
     */
    public void clearData() {
        this.dataList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates CollectionViewHolder,
        // whatever the view type.
        CollectionViewHolder dataHolder = (CollectionViewHolder) holder;
        bindCollection(dataHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * The fields are filled by inflateViewHolder after construction, not by the constructor.
     */
    public class CollectionViewHolder extends RecyclerView.ViewHolder {

        LinearLayout layoutRoot;
        LinearLayout contentLayout;
        GridView collectionGrid;
        TextView nameView;
        TextView memoView;
        LinearLayout userLayout;
        ImageView avatarImage;
        TextView avatarNameView;
        ImageView favorIcon;
        TextView favorCountView;
        ImageView cover;
        ImageView coverImage;
        ImageView secondImage;
        MyCustomScrollView scrollView;
        LinearLayout contentContainer;

        public CollectionViewHolder(View itemView) {
            super(itemView);
        }
    }

    public CollectionViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        CollectionViewHolder holder;
        // Inflated against parent so it gets layout params, but not attached (attachToRoot false),
        // because RecyclerView adds the view itself. viewType is ignored, so every row uses this
        // one layout.
        View view = inflater.inflate(R.layout.new_home_type_four_layout, parent, false);
        holder = new CollectionViewHolder(view);
        holder.layoutRoot = (LinearLayout) view.findViewById(R.id.ll_layout);
        holder.contentLayout = (LinearLayout) view.findViewById(R.id.ll_content);
        holder.collectionGrid = (GridView) view.findViewById(R.id.collection_gird_view);
        holder.userLayout = (LinearLayout) view.findViewById(R.id.ll_user);
        holder.nameView = (TextView) view.findViewById(R.id.type_four_name);
        holder.memoView = (TextView) view.findViewById(R.id.type_four_memo);
        holder.avatarImage = (ImageView) view.findViewById(R.id.type_four_avatar);
        holder.avatarNameView = (TextView) view.findViewById(R.id.avatar_four_name);
        holder.favorIcon = (ImageView) view.findViewById(R.id.type_four_favor);
        holder.favorCountView = (TextView) view.findViewById(R.id.type_four_favor_num);
        holder.coverImage = (ImageView) view.findViewById(R.id.type_four_img);
        holder.secondImage = (ImageView) view.findViewById(R.id.type_four_second_img);

        holder.scrollView = (MyCustomScrollView) view.findViewById(R.id.hsv);
        holder.contentContainer = (LinearLayout) view.findViewById(R.id.ll);
        return holder;
    }

    public void bindCollection(final CollectionViewHolder holder1, final int position) {
        String collectionPath = dataList.get(position).getPath();
        Glide.with(context).load(collectionPath).placeholder(R.drawable.default_square_four).into(holder1.coverImage);
        List<SearchCollectionsBean.DataBean.CollocationListBean> imagesList = dataList.get(position).getCollocationList();
        // A fresh grid adapter is made on every bind, so a recycled holder never keeps the
        // previous row's thumbnails.
        final CollectionGridAdapter adapter = new CollectionGridAdapter(context, imagesList);
        holder1.collectionGrid.setAdapter(adapter);
        // Gaps of 1 pixel between grid cells in both directions.
        holder1.collectionGrid.setHorizontalSpacing(1);
        holder1.collectionGrid.setVerticalSpacing(1);
        String name = dataList.get(position).getName();
        holder1.nameView.setText(name);

        String memo = dataList.get(position).getMemo();
        // An empty or null memo clears the view's text.
        if (!TextUtils.isEmpty(memo)) {
            holder1.memoView.setText(memo);
        } else {
            holder1.memoView.setText("");
        }
        // getMember() must be non-null here. The avatar is cropped to a circle by
        // CircleCropTransformation.
        String avatarPath = dataList.get(position).getMember().getAvatar();
        Glide.with(context).load(avatarPath).placeholder(R.drawable.default_square_four)
            .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransformation(context)}).into(holder1.avatarImage);
        String avatarName = dataList.get(position).getMember().getName();
        holder1.avatarNameView.setText(avatarName);
        int favorCount = dataList.get(position).getThumbsupCount();
        if (!TextUtils.isEmpty("" + favorCount)) {
            // The like count is shown as its decimal string, e.g. 12 as "12".
            holder1.favorCountView.setText("" + favorCount);
        }
        dataList.get(position).getCollocationCount();
        final int collectionId = dataList.get(position).getId();
        PrefsManager instance = new PrefsManager();
        // The like icon and count show only when the is_btn_show preference is true. It defaults
        // to false, so both stay hidden if it was never set.
        boolean isOpen = instance.getBoolean("is_btn_show", false);
        if (isOpen) {
            holder1.favorIcon.setVisibility(View.VISIBLE);
            holder1.favorCountView.setVisibility(View.VISIBLE);
        } else {
            holder1.favorIcon.setVisibility(View.GONE);
            holder1.favorCountView.setVisibility(View.GONE);
        }

        // Guard before get(0). An empty collocation list leaves secondImage showing the placeholder.
        Glide.clear(holder1.secondImage);
        // Resetting to the placeholder keeps a recycled holder from briefly showing the previous
        // row's image.
        holder1.secondImage.setImageResource(R.drawable.default_square_four);
        if (dataList.get(position).getCollocationList().size() > 0) {
            if (!TextUtils.isEmpty(dataList.get(position).getCollocationList().get(0).getPath())) {
                // DiskCacheStrategy.SOURCE caches the downloaded original rather than the resized
                // result.
                Glide.with(context).load(dataList.get(position).getCollocationList().get(0).getPath()).placeholder(R.drawable.default_square_four)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder1.secondImage);
            }
        }
        // Fixes the strip's height at 270 dp, converted to pixels by DensityUtils.dp2px, which
        // matches the height of every child added below.
        FrameLayout.LayoutParams hsLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 270));
        holder1.contentContainer.setLayoutParams(hsLp);
        // Recycled holders keep their scroll offset and background alpha, so both are reset to the
        // start state here.
        holder1.scrollView.setScrollX(0);
        // Requires the scroll view to have a background drawable. Alpha 0 makes it fully
        // transparent.
        holder1.scrollView.getBackground().setAlpha(0);
        // Without this, children from an earlier binding of the recycled holder would pile up
        // ahead of the new ones.
        holder1.contentContainer.removeAllViews();
        holder1.scrollView.setListener(new MyCustomScrollView.ScrollListener() {
            @Override
            public void onScroll(int l, int t) {
                // The background fades in with horizontal scroll. It is transparent at 0 and
                // near-opaque (254) once scrolled one full screen width or more.
                if (l >= screenWidth) {
                    holder1.scrollView.getBackground().setAlpha(254);
                } else if (l <= 0) {
                    holder1.scrollView.getBackground().setAlpha(0);
                } else {
                    // Integer math until the assignment. With screenWidth 1080 and l 540:
                    // 54000/1080 = 50, times 100 is 5000, /100 is 50, times 255 is 12750, /100 is
                    // 127. Truncation gives 0 whenever l is below screenWidth/100.
                    float temp = Math.round(l * 100 / screenWidth * 100) / 100 * 255 / 100;
                    int alpha = (int) temp;
                    holder1.scrollView.getBackground().setAlpha(alpha);
                }
            }
        });

        // Builds size+2 children: a header at i 0, one view per collocation at i 1..size reading
        // get(i-1), and a trailing view at size+1. With 3 collocations that makes 5 children, and
        // the items use indices 0 to 2.
        for (int i = 0; i < dataList.get(position).getCollocationList().size() + 2; i++) {
            if (i == 0) {
                View firstView = View.inflate(context, R.layout.first_item_view, null);
                ImageView iconView = (ImageView) firstView.findViewById(R.id.first_item_iv);
                TextView valueView = (TextView) firstView.findViewById(R.id.first_tv);
                int count = dataList.get(position).getCollocationCount();
                valueView.setText("" + count);
                // The header spans exactly one screen width, so scrolling by screenWidth moves it
                // fully out of view.
                RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(screenWidth, DensityUtils.dp2px(context, 270));
                firstView.setLayoutParams(llp);
                firstView.setPadding(0, DensityUtils.dp2px(context, 20), 0, DensityUtils.dp2px(context, 20));
                // Tapping the icon jumps past the header and sets the same alpha that onScroll
                // gives at that offset.
                iconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder1.scrollView.setScrollX(screenWidth);
                        holder1.scrollView.getBackground().setAlpha(254);
                    }
                });
                firstView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CollectionDetailActivity.class);
                        // Reads dataList at click time, so it sends the id of whatever record then
                        // sits at this position.
                        intent.putExtra("theme_id", "" + dataList.get(position).getId());
                        intent.putExtra("resource", "home");
                        context.startActivity(intent);
                    }
                });
                holder1.contentContainer.addView(firstView);

            } else if (i == dataList.get(position).getCollocationList().size() + 1) {
                View lastView = View.inflate(context, R.layout.last_item_view, null);
                // The trailing view is 130 dp wide.
                RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(DensityUtils.dp2px(context, 130), DensityUtils.dp2px(context, 270));
                lastView.setPadding(0, DensityUtils.dp2px(context, 20), 0, DensityUtils.dp2px(context, 20));
                lastView.setLayoutParams(llp);

                lastView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CollectionDetailActivity.class);
                        intent.putExtra("theme_id", "" + dataList.get(position).getId());
                        intent.putExtra("resource", "home");
                        context.startActivity(intent);
                    }
                });
                holder1.contentContainer.addView(lastView);

            } else {
                View view = View.inflate(context, R.layout.item_view, null);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(context, 270));
                view.setLayoutParams(layoutParams);
                // 20 dp of left padding spaces the items apart, and the width wraps the content.
                view.setPadding(DensityUtils.dp2px(context, 20), DensityUtils.dp2px(context, 24), 0, DensityUtils.dp2px(context, 24));
                ImageView iconView = (ImageView) view.findViewById(R.id.item_icon_iv);
                TextView titleView = (TextView) view.findViewById(R.id.item_title_tv);
                ImageView headView = (ImageView) view.findViewById(R.id.item_head_iv);
                TextView nameTextView = (TextView) view.findViewById(R.id.item_name_tv);
                Glide.with(context).load(dataList.get(position).getCollocationList().get(i - 1).getPath()).placeholder(R.drawable.default_square_four).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iconView);
                // getMemberPO() must be non-null for each collocation.
                Glide.with(context).load(dataList.get(position).getCollocationList().get(i - 1).getMemberPO().getAvatar()).placeholder(R.drawable.default_square_four).transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransformation(context)}).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(headView);
                titleView.setText(dataList.get(position).getCollocationList().get(i - 1).getName());
                nameTextView.setText(dataList.get(position).getCollocationList().get(i - 1).getAuter());
                // The look id is captured at bind time, unlike the header and trailing handlers,
                // which read dataList on click.
                final int looksId = dataList.get(position).getCollocationList().get(i - 1).getId();
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, LooksDetailsActivity.class);
                        intent.putExtra("looks_id", "" + looksId);
                        intent.putExtra("resource", "home");
                        context.startActivity(intent);
                    }
                });
                holder1.contentContainer.addView(view);
            }
        }

        // Opens the detail screen with collectionId captured at bind time. Unlike the strip's
        // header and trailing views, it adds no resource extra.
        holder1.layoutRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CollectionDetailActivity.class);
                intent.putExtra("theme_id", "" + collectionId);
                context.startActivity(intent);
            }
        });

        holder1.collectionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, CollectionDetailActivity.class);
                intent.putExtra("theme_id", "" + collectionId);
                context.startActivity(intent);
            }
        });

        holder1.userLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the member at click time from the record then at this position.
                int id = dataList.get(position).getMember().getId();
                String userName = dataList.get(position).getMember().getName();
                Intent intent = new Intent(context, PersonalActivity.class);
                intent.putExtra("id", "" + id);
                intent.putExtra("user_name", userName);
                context.startActivity(intent);
            }
        });
    }
}
