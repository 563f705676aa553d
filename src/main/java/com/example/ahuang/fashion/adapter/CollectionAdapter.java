/*
 * Feeds a RecyclerView of collection cards, each built from one CollectionsListBeanNew.DataBean
 * and its list of collocations. onBindViewHolder fills the card's cover, grid, text, avatar and
 * optional thumbs-up widgets, then rebuilds a horizontal strip inside a MyCustomScrollView: a
 * screen-wide intro tile, one tile per collocation, and a closing "more" tile. Taps on the card
 * open CollectionDetailActivity, LooksDetailsActivity or PersonalActivity. Thumbs-up taps are not
 * handled here but sent as messages to the Handler given through setHandler. The owner later
 * reports the result back through updateThumbsup, which edits the shared list and redraws.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.CollectionDetailActivity;
import com.example.ahuang.fashion.activity.LooksDetailsActivity;
import com.example.ahuang.fashion.activity.PersonalActivity;
import com.example.ahuang.fashion.bean.CollectionsListBeanNew;
import com.example.ahuang.fashion.utils.DensityUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.view.CircleCropTransformation;
import com.example.ahuang.fashion.view.MyCustomScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * The adapter holds the caller's list object itself, so addData and clear change that same list.
 */
public class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.ViewHolder> {

    private List<CollectionsListBeanNew.DataBean> dataList;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Universal Image Loader options: both show a placeholder while loading and decode as RGB_565,
     * which uses two bytes per pixel instead of four; the second also rounds corners with a radius
     * of 90.
     */
    DisplayImageOptions imageOptions;
    DisplayImageOptions roundedImageOptions;
    /**
     * Full screen width in pixels; it sizes the intro tile and drives the strip's background fade.
     */
    private int screenWidth;
    /**
     * Receives the thumbs-up messages; it must be set before a favor tap, since the click
     * listeners call it directly.
     */
    private Handler handler;

    /**
     * The context must be an Activity, because the constructor casts it to read the window's
     * display metrics.
     */
    public CollectionAdapter(Context context, List<CollectionsListBeanNew.DataBean> dataList) {
        this.context = context;
        if (this.context != null) {
            this.inflater = LayoutInflater.from(this.context);
        }
        this.dataList = dataList;

        this.imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_rectangle_one).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).build();
        this.roundedImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_rectangle_one).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).displayer(new RoundedBitmapDisplayer(90)).build();

        //得到屏幕宽度
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.screenWidth = dm.widthPixels;
    }

    /**
     * Appends to the current list rather than copying it, then redraws every row.
     */
    public void addData(List<CollectionsListBeanNew.DataBean> addDataList) {
        this.dataList.addAll(addDataList);
        notifyDataSetChanged();
    }

    /**
     * Swaps in a new list reference; later addData and clear calls act on this new list.
     */
    public void setData(List<CollectionsListBeanNew.DataBean> dataList){
        this.dataList = dataList;
        notifyDataSetChanged();
    }


    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Finds the first item whose id, converted to a string, equals id and updates only that item.
     * A negative thumb_count keeps the stored count, so a caller can change only the liked state.
     * If no id matches, nothing changes and no redraw happens.
     */
    public void updateThumbsup(String id, boolean is_thumb, int thumb_count) {
        LogUtils.d("id : " + id);
        LogUtils.d("is_thumb : " + is_thumb);
        LogUtils.d("thumb_count : " + thumb_count);
        // 在更新点赞时调用
        for (int i = 0; i < dataList.size(); i++) {
            if(String.valueOf(dataList.get(i).getId()).equals(id)){
                dataList.get(i).setIsThumbsup(is_thumb);
                // With thumb_count -1, the count stays as it was and only the red or gray icon
                // changes.
                if (thumb_count >= 0) {
                    dataList.get(i).setThumbsupCount(thumb_count);
                }
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All rows use the same layout; viewType is ignored, and the child views are looked up
        // once here so binding does not search the tree again.
        View view;
        view = inflater.inflate(R.layout.new_home_type_four_layout, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.collectionLayout = (LinearLayout) view.findViewById(R.id.ll_collection);
        holder.imageLayout = (LinearLayout) view.findViewById(R.id.ll_imgaview);
        holder.contentLayout = (LinearLayout) view.findViewById(R.id.ll_content);
        holder.numberText = (TextView) view.findViewById(R.id.type_four_tv_number);
        holder.image = (ImageView) view.findViewById(R.id.type_four_img);
        holder.gridView = (GridView) view.findViewById(R.id.collection_gird_view);
        holder.userLayout = (LinearLayout) view.findViewById(R.id.ll_user);
        holder.nameText = (TextView) view.findViewById(R.id.type_four_name);
        holder.memoText = (TextView) view.findViewById(R.id.type_four_memo);
        holder.avatarImage = (ImageView) view.findViewById(R.id.type_four_avatar);
        holder.avatarName = (TextView) view.findViewById(R.id.avatar_four_name);
        holder.favorImage = (ImageView) view.findViewById(R.id.type_four_favor);
        holder.favorCountText = (TextView) view.findViewById(R.id.type_four_favor_num);
        holder.extraImage = (ImageView) view.findViewById(R.id.type_four_second_img);
        holder.scrollView = (MyCustomScrollView) view.findViewById(R.id.hsv);
        holder.containerLayout = (LinearLayout) view.findViewById(R.id.ll);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Each bind sets every widget again, because a recycled holder still shows the previous
        // row's content.
        String path = dataList.get(position).getPath();
        Glide.with(context).load(path).placeholder(R.drawable.default_square_four).into(holder.image);

        List<CollectionsListBeanNew.DataBean.CollocationListBean> item_list = dataList.get(position).getCollocationList();
        // A new grid adapter is made on every bind from this item's collocations.
        holder.gridView.setAdapter(new CollectionGridAdapter2(context, item_list));
        holder.gridView.setHorizontalSpacing(1);
        holder.gridView.setVerticalSpacing(1);

        String name = dataList.get(position).getName();
        holder.nameText.setText(name);

        String memo = dataList.get(position).getMemo();
        // An empty memo is set to an empty string so a recycled row does not keep the old memo
        // text.
        if (!TextUtils.isEmpty(memo)){
            holder.memoText.setText(memo);
        } else {
            holder.memoText.setText("");
        }

        // getMember() must be non-null for every item, because both the avatar and the author name
        // read from it here.
        String avatar = dataList.get(position).getMember().getAvatar();

        Glide.with(context).load(avatar).placeholder(R.drawable.default_square_four).transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransformation(context)}).into(holder.avatarImage);

        String author = dataList.get(position).getMember().getName();
        holder.avatarName.setText(author);

        PrefsManager prefsManager = new PrefsManager();

        // The thumbs-up widgets appear only when the stored preference is true; with no stored
        // value it defaults to false and the icon is hidden.
        boolean is_btn_show = prefsManager.getBoolean("is_btn_show",false);

        if (is_btn_show){
            holder.favorImage.setVisibility(View.VISIBLE);

            int thumb_count = dataList.get(position).getThumbsupCount();
            if (!TextUtils.isEmpty(""+thumb_count)) {
                holder.favorCountText.setVisibility(View.VISIBLE);
                holder.favorCountText.setText("" + thumb_count);
            } else {
                holder.favorCountText.setVisibility(View.GONE);
            }

            // The icon is chosen by background resource, red when liked and gray otherwise.
            boolean is_thumb = dataList.get(position).isIsThumbsup();
            if (is_thumb){
                holder.favorImage.setBackgroundResource(R.drawable.dianzan_red);
            }else {
                holder.favorImage.setBackgroundResource(R.drawable.dianzan_gray);
            }
        }else {
            holder.favorImage.setVisibility(View.GONE);
        }

        // The second image shows the first collocation's picture only when the list is non-empty
        // and that path is non-empty. Otherwise the pending Glide load is cancelled and the image
        // is emptied, so a recycled view cannot show a stale picture.
        if (dataList.get(position).getCollocationList().size() > 0 && !TextUtils.isEmpty(dataList.get(position).getCollocationList().get(0).getPath())){
            Glide.with(context)
                    .load((dataList.get(position).getCollocationList().get(0))
                            .getPath())
                    .placeholder(R.drawable.default_square_four)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.extraImage);
        } else {
            Glide.clear(holder.extraImage);
            holder.extraImage.setImageDrawable(null);
        }

        // Fixes the strip container at 270dp tall; every tile added below uses the same height.
        FrameLayout.LayoutParams ll_params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 270.0F));
        holder.containerLayout.setLayoutParams(ll_params);

        // Resets the scroll position and makes the background transparent, matching the unscrolled
        // state of the fade listener, because a recycled holder keeps its old offset.
        holder.scrollView.setScrollX(0);
        holder.scrollView.getBackground().setAlpha(0);
        // 每次执行到onBindViewHolder的时候先移除之前添加的View，避免滑动时重复添加的问题
        holder.containerLayout.removeAllViews();

        // Fades the scroll view's background as the strip scrolls: fully transparent at 0 and 254
        // once the intro tile, one screen wide, has scrolled out.
        holder.scrollView.setListener(new MyCustomScrollView.ScrollListener() {
            @Override
            public void onScroll(int l, int t) {
                if (l >= screenWidth) {
                    holder.scrollView.getBackground().setAlpha(254);
                } else if (l <= 0) {
                    holder.scrollView.getBackground().setAlpha(0);
                } else {
                    // Integer arithmetic throughout: with screenWidth 1080 and l 540, 540*100/1080
                    // = 50, then 50*100 = 5000, then 5000/100*255/100 = 127. Any l below about 1%
                    // of the width gives 0.
                    float alpha = Math.round(l * 100 / screenWidth * 100) / 100 * 255 / 100;
                    holder.scrollView.getBackground().setAlpha((int) alpha);
                }
            }
        });


        // Builds n+2 tiles for n collocations. For n = 3, i runs 0 to 4: i 0 is the intro tile, i
        // 1 to 3 show collocations 0 to 2 (index i-1), and i 4 is the "more" tile. With n = 0 only
        // the intro and "more" tiles are built.
        for (int i = 0; i < dataList.get(position).getCollocationList().size() + 2; i++) {
            if (i == 0){
                View view = View.inflate(context, R.layout.first_item_view, null);
                final ImageView first_item_iv = (ImageView) view.findViewById(R.id.first_item_iv);
                TextView first_tv = (TextView) view.findViewById(R.id.first_tv);
                // Shows the collection's collocation count, which is read separately from the size
                // of the list.
                first_tv.setText("" + dataList.get(position).getCollocationCount());

                // The intro tile is exactly one screen wide, so scrolling by screenWidth brings
                // the first collocation tile to the left edge.
                RelativeLayout.LayoutParams first_item_params = new RelativeLayout.LayoutParams(screenWidth, DensityUtils.dip2px(context, 270.0F));
                view.setLayoutParams(first_item_params);
                view.setPadding(0, DensityUtils.dip2px(context, 20.0F), 0, DensityUtils.dip2px(context, 20.0F));
                first_item_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 点击箭头滚动到第一个搭配
                        holder.scrollView.setScrollX(screenWidth);
                        holder.scrollView.getBackground().setAlpha(254);
                    }
                });
                // 点击item跳转
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the collection detail screen, passing the id as a string and
                        // "home" as the resource.
                        Intent intents = new Intent(context, CollectionDetailActivity.class);
                        intents.putExtra("theme_id", "" + dataList.get(position).getId());
                        intents.putExtra("resource","home");
                        context.startActivity(intents);
                    }
                });
                holder.containerLayout.addView(view);
            }else if (i == dataList.get(position).getCollocationList().size() + 1){
                View view = View.inflate(context, R.layout.last_item_view, null);

                // The closing tile has a fixed width of 130dp instead of a screen-based width.
                RelativeLayout.LayoutParams last_item_params = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, 130.0F), DensityUtils.dip2px(context, 270.0F));
                view.setPadding(0, DensityUtils.dip2px(context, 20.0F), 0, DensityUtils.dip2px(context, 20.0F));
                view.setLayoutParams(last_item_params);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 点击item跳转更多
                        Intent intents = new Intent(context, CollectionDetailActivity.class);
                        intents.putExtra("theme_id", "" + dataList.get(position).getId());
                        intents.putExtra("resource","home");
                        context.startActivity(intents);

                    }
                });
                holder.containerLayout.addView(view);
            }else {
                View view = View.inflate(context, R.layout.item_view, null);
                // Collocation tiles wrap their width, so how far the strip can scroll depends on
                // the content of each tile.
                RelativeLayout.LayoutParams item_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(context, 270.0F));
                view.setLayoutParams(item_params);
                view.setPadding(DensityUtils.dip2px(context, 20.0F), DensityUtils.dip2px(context, 24.0F), 0, DensityUtils.dip2px(context, 24.0F));
                final ImageView item_icon_iv = (ImageView) view.findViewById(R.id.item_icon_iv);
                TextView item_title_tv = (TextView) view.findViewById(R.id.item_title_tv);
                ImageView item_head_iv = (ImageView) view.findViewById(R.id.item_head_iv);
                TextView item_name_tv = (TextView) view.findViewById(R.id.item_name_tv);
                Glide.with(context).load((dataList.get(position).getCollocationList().get(i-1)).getPath()).placeholder(R.drawable.default_square_four).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(item_icon_iv);
                // Each collocation's getMemberPO() must be non-null, since its avatar is loaded
                // into a circle-cropped head image.
                Glide.with(context).load(dataList.get(position).getCollocationList().get(i-1).getMemberPO().getAvatar()).placeholder(R.drawable.default_square_four).transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransformation(context)}).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(item_head_iv);
                item_title_tv.setText(dataList.get(position).getCollocationList().get(i-1).getName());
                item_name_tv.setText(dataList.get(position).getCollocationList().get(i-1).getAuter());
                // Copied into a final local because the loop index i cannot be captured by the
                // click listener.
                final int id = dataList.get(position).getCollocationList().get(i-1).getId();
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, LooksDetailsActivity.class);
                        intent.putExtra("looks_id", "" + id);
                        intent.putExtra("resource","home");
                        context.startActivity(intent);
                    }
                });
                holder.containerLayout.addView(view);
            }

        }

        // Collection id shared by the content, grid and favor listeners below; these card-level
        // taps send "list" as the resource, while strip taps send "home".
        final int id = dataList.get(position).getId();

        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intents = new Intent(context, CollectionDetailActivity.class);
                intents.putExtra("theme_id", "" + id);
                intents.putExtra("resource","list");
                context.startActivity(intents);
            }
        });

        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long rowId) {
                Intent intents = new Intent(context, CollectionDetailActivity.class);
                intents.putExtra("theme_id", "" + id);
                intents.putExtra("resource","list");
                context.startActivity(intents);
            }
        });

        holder.userLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the member when the tap happens, through the position captured at bind
                // time, rather than saving it in advance.
                int memberId = dataList.get(position).getMember().getId();
                String memberName = dataList.get(position).getMember().getName();
                Intent intents = new Intent(context, PersonalActivity.class);
                intents.putExtra("id", "" + memberId);
                intents.putExtra("user_name", memberName);
                context.startActivity(intents);
            }
        });

        holder.favorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Message code 3 carries the collection id as a String, the same form
                // updateThumbsup compares against.
                Message msg = new Message();
                msg.what = 3;
                msg.obj = String.valueOf(id);
                handler.sendMessage(msg);
            }
        });

        holder.favorCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count text sends the same message as the icon, so tapping either one has the
                // same effect.
                Message msg = new Message();
                msg.what = 3;
                msg.obj = String.valueOf(id);
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One card per list entry; the collocation count does not affect the number of rows.
        return dataList.size();
    }

    /**
     * Plain field holder; every field is filled in onCreateViewHolder, not in this constructor.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView numberText;
        LinearLayout imageLayout;
        LinearLayout contentLayout;
        ImageView image;
        GridView gridView;
        ImageView extraImage;
        LinearLayout containerLayout;
        LinearLayout collectionLayout;
        MyCustomScrollView scrollView;
        ImageView iconImage;

        TextView nameText;
        TextView memoText;
        ImageView avatarImage;
        TextView avatarName;
        ImageView favorImage;
        TextView favorCountText;

        LinearLayout userLayout;

        public ViewHolder(View view) {
            super(view);
        }
    }
}
