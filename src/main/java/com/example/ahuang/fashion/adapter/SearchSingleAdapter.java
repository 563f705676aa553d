/*
 * Shows search results in a RecyclerView, each item a square image pager with a dot row, name,
 * brand, prices, a tag icon and an optional like icon. Every bind builds fresh ImageViews and a
 * new ImagePagerAdapter4 for that item's images, and registers a video listener that plays the
 * fourth page's video inline in the holder's VideoView. A page-change listener keeps the dot
 * drawables in step and hides the video layer when a drag starts. Fields such as itemViews,
 * currentImages, imagePagerAdapter and pageIndexes are overwritten on each bind, so they describe
 * only the most recently bound item.
 */
package com.example.ahuang.fashion.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.SingleDetailsActivity;
import com.example.ahuang.fashion.bean.SearchSingleBean;
import com.example.ahuang.fashion.bean.SingleDetailsBean;
import com.example.ahuang.fashion.utils.DensityUtils;
import com.example.ahuang.fashion.utils.PrefsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 单品列表的适配器
 */

public class SearchSingleAdapter extends RecyclerView.Adapter {
    /**
     * Binds search results into square cells half the screen width wide. Each cell holds an image
     * pager with up to four dots, and the fourth image may be a video.
     */
    private Context context;

    /**
     * Replaced on each bind; holds the page views of the item bound last, which are handed to its
     * pager adapter.
     */
    private List<View> itemViews;

    private LayoutInflater inflater;

    private ImagePagerAdapter4 imagePagerAdapter;
    private List<SearchSingleBean.DataBean.ImgsListBean> imageList = new ArrayList<>();

    private int selectedIndex = 0;

    /**
     * Read once in the constructor; stays 0 when context is null, which would size every cell at 0
     * px.
     */
    private int screenWidth;
    private List<SearchSingleBean.DataBean> dataList;
    private List<SearchSingleBean.DataBean.ImgsListBean> currentImages;
    private SingleDetailsBean.DataBean singleDetails;
    /**
     * Reallocated as all zeros on every bind, so the dot enabled at bind time is always dots[0].
     */
    private int[] pageIndexes;

    /**
     * Has no cases of its own; every message goes to the default handling.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    super.handleMessage(msg);
                    return;
            }
        }
    };

    /**
     * 单品item布局
     */
    public class SearchSingleViewHolder extends RecyclerView.ViewHolder{
        ViewPager imagePager;
        TextView nameText;
        TextView brandText;
        TextView priceText;
        TextView marketPriceText;
        ImageView likeIcon;
        ImageView newTagIcon;

        RelativeLayout itemLayout;
        LinearLayout dotsLayout;
        FrameLayout videoContainer;
        VideoView videoView;
        FrameLayout placeholderContainer;
        FrameLayout frameContainer;
        RelativeLayout rootLayout;

        public SearchSingleViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * A non-null context must be an Activity, since it is cast to read the window's display
     * metrics; with a null context the inflater stays null and createItemHolder cannot inflate.
     */
    public SearchSingleAdapter(Context context, List<SearchSingleBean.DataBean> dataList) {
        this.context = context;
        this.dataList = dataList;
        this.currentImages = new ArrayList<>();

        if (this.context != null) {
            inflater = LayoutInflater.from(this.context);

            //获取手机屏幕的宽度值
            DisplayMetrics metric = new DisplayMetrics();
            ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metric);
            screenWidth =  metric.widthPixels;
        }
    }

    /**
     * Appends into the list the adapter holds, which is the caller's own list object from the
     * constructor or setData, then redraws every item.
     */
    public void appendData(List<SearchSingleBean.DataBean> list) {
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Keeps the given reference, so later appendData and clearData change this list in place.
     */
    public void setData(List<SearchSingleBean.DataBean> list){
        dataList = list;
        notifyDataSetChanged();
    }
    public void clearData() {
        dataList.clear();
        notifyDataSetChanged();
    }

    /**
     * Looks up each child view once per holder so every bind can reuse the references.
     */
    public SearchSingleViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_assistant_single_gridview_layout, parent, false);
        SearchSingleViewHolder itemHolder = new SearchSingleViewHolder(view);

        itemHolder.imagePager = (ViewPager) view.findViewById(R.id.assistant_viewpager);
        itemHolder.nameText = (TextView) view.findViewById(R.id.single_name);
        itemHolder.brandText = (TextView) view.findViewById(R.id.single_brand);
        itemHolder.priceText = (TextView) view.findViewById(R.id.single_price);
        itemHolder.marketPriceText = (TextView) view.findViewById(R.id.single_mark_price);
        itemHolder.likeIcon = (ImageView) view.findViewById(R.id.single_flavor);
        itemHolder.newTagIcon = (ImageView) view.findViewById(R.id.product_type);
        itemHolder.itemLayout = (RelativeLayout) view.findViewById(R.id.fl_layout);
        itemHolder.dotsLayout = (LinearLayout) view.findViewById(R.id.single_ll);
        itemHolder.videoContainer = (FrameLayout) view.findViewById(R.id.frameLayout1);
        itemHolder.videoView = (VideoView) view.findViewById(R.id.vedioView);
        itemHolder.placeholderContainer = (FrameLayout) view.findViewById(R.id.placeholder);
        itemHolder.frameContainer = (FrameLayout)view.findViewById(R.id.fl);
        itemHolder.rootLayout = (RelativeLayout)view.findViewById(R.id.rl);
        return itemHolder;
    }

    public void bindItem(final SearchSingleViewHolder holder, int position) {
        final SearchSingleBean.DataBean bean = dataList.get(position);
        final int id = bean.getId();
        // These images feed both the dot row and the pager, so dot count and page count come from
        // the same list.
        currentImages = dataList.get(position).getImgsList();

        //初始化页面索引
        pageIndexes = new int[dataList.size()];
        // Example: 6 images and 4 dot children give 4 dots; 2 images give 2 dots, and the other
        // two stay hidden.
        final ImageView[] dots = new ImageView[Math.min(currentImages.size(), holder.dotsLayout.getChildCount())];
        // The dot row must hold at least four children. All four are hidden first, then one is
        // shown per image while dots last; an image past the last dot gets none.
        for (int j = 0; j < 4; j++) {
            holder.dotsLayout.getChildAt(j).setVisibility(View.GONE);
        }
        for (int i = 0; i < dots.length; i++) {
            // The fourth dot becomes a play icon when the fourth image has a video path; unlike
            // the other dots, it is not disabled in that branch.
            if (i==3) {
                if(!TextUtils.isEmpty(bean.getImgsList().get(i).getVideoPath())){
                    dots[i]= (ImageView) holder.dotsLayout.getChildAt(i);
                    holder.dotsLayout.getChildAt(i).setVisibility(View.VISIBLE);
                    ((ImageView)holder.dotsLayout.getChildAt(i)).setImageResource(R.drawable.bofang);
                }else{
                    dots[i] = (ImageView) holder.dotsLayout.getChildAt(i);
                    holder.dotsLayout.getChildAt(i).setVisibility(View.VISIBLE);
                    ((ImageView)holder.dotsLayout.getChildAt(i)).setImageResource(R.drawable.selector_dot);
                    dots[i].setEnabled(false);
                }
            }else{
                dots[i] = (ImageView) holder.dotsLayout.getChildAt(i);
                holder.dotsLayout.getChildAt(i).setVisibility(View.VISIBLE);
                ((ImageView)holder.dotsLayout.getChildAt(i)).setImageResource(R.drawable.selector_dot);
                dots[i].setEnabled(false);
            }
        }
        if (dots.length>0) {
            // Enables the first dot to mark page 0 as current; the length check avoids indexing an
            // empty array when the item has no images.
            dots[pageIndexes[position]].setEnabled(true);
        }
        //图片
        itemViews = null;
        itemViews = new ArrayList<View>();
        // One params object, a square half the screen width wide, is shared by all page views and
        // the pager; on a 1080 px screen each is 540 by 540.
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams( screenWidth / 2, screenWidth/2);
        for (int i = 0; i < currentImages.size(); i++) {
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(imageParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            itemViews.add(imageView);
        }

        // 设置viewPager中图片的大小
        holder.imagePager.setLayoutParams(imageParams);
        holder.imagePager.setPadding(DensityUtils.dpToPx(context,10),
                DensityUtils.dpToPx(context,10),
                DensityUtils.dpToPx(context,10),
                DensityUtils.dpToPx(context,5));

        //根布局的长和宽
        FrameLayout.LayoutParams rootlayoutParams= new FrameLayout.LayoutParams( screenWidth / 2, screenWidth/2);
        holder.rootLayout.setLayoutParams(rootlayoutParams);

        //内部布局的长和宽
        LinearLayout.LayoutParams paramsroot= new LinearLayout.LayoutParams( screenWidth / 2, screenWidth/2);
        holder.frameContainer.setLayoutParams(paramsroot);

        //item根布局的长和宽
        LinearLayout.LayoutParams itemParams= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidth/2 + DensityUtils.dpToPx(context,55));
        holder.itemLayout.setLayoutParams(itemParams);

        // A new pager adapter is made per bind, with the product id passed as a string.
        imagePagerAdapter = new ImagePagerAdapter4(context, currentImages, itemViews, "" + id,bean);
        holder.imagePager.setAdapter(imagePagerAdapter);

        // Hides the video layer on bind so a recycled holder does not keep showing a previous
        // item's video.
        holder.videoContainer.setVisibility(View.GONE);
        holder.videoView.setVisibility(View.GONE);

        imagePagerAdapter.setOnVideoClickListener(new ImagePagerAdapter4.OnVideoClickListener(){
            @Override
            public void onVideoClick(String url, int position) {
                // Only page index 3 plays video, matching the check in ImagePagerAdapter4.
                if(position==3){
                    holder.videoContainer.setVisibility(View.VISIBLE);
                    holder.videoView.setVisibility(View.VISIBLE);
                    holder.placeholderContainer.setVisibility(View.VISIBLE);

                    Uri uri = Uri.parse(url);
                    MediaController controller = new MediaController(context);
                    // A controller is attached but hidden, so no playback controls appear.
                    controller.setVisibility(View.GONE);
                    holder.videoView.setMediaController(controller);
                    holder.videoView.setVideoURI(uri);

                    holder.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            holder.videoView.start();
                            // The placeholder stays over the video for 500 ms after playback
                            // starts, then is hidden.
                            holder.videoView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    holder.placeholderContainer.setVisibility(View.GONE);
                                }
                            }, 500);
                        }
                    });

                    /** 视频播放结束的监听事件 **/
                    holder.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // When playback ends, the video layer is hidden; the placeholder was
                            // already hidden after start.
                            holder.videoContainer.setVisibility(View.GONE);
                            holder.videoView.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
        holder.imagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {

                // Index 3 is always set to the play icon; every other dot gets the enabled
                // drawable only when its index equals the selected page.
                for (int i = 0; i < dots.length; i++) {
                    if(i==3){
                        ((ImageView)holder.dotsLayout.getChildAt(i)).setImageResource(R.drawable.bofang);
                    }else{
                        ((ImageView)holder.dotsLayout.getChildAt(i)).setImageResource(i == position ? R.drawable.point_bg_enable : R.drawable.point_bgnormal2);
                    }

                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
                 /*开始拖动时如果视频层可见，则将其隐藏*/
                if ((state == 1)&&(holder.videoContainer.getVisibility() == View.VISIBLE)) {
                    holder.videoContainer.setVisibility(View.GONE);
                }
            }
        });

        /*名称*/
        String name = bean.getName();
        // An empty name or brand clears the view's text.
        if(!TextUtils.isEmpty(name)){
            holder.nameText.setText(name);
        }else{
            holder.nameText.setText("");
        }

        /*品牌*/

        String brandName = bean.getBrandName();
        if(!TextUtils.isEmpty(brandName)){
            holder.brandText.setText(brandName);
        }else{
            holder.brandText.setText("");
        }

        /*有效价格*/
        int effectivePrices = bean.getEffectivePrice();
        if(!TextUtils.isEmpty(effectivePrices+"")){
            holder.priceText.setText("\u00a5"+ effectivePrices);
        }

        /*市场定价*/
        int marketPrice = bean.getMarketPrice();
        if(!TextUtils.isEmpty(marketPrice+"")){
            holder.marketPriceText.setText("\u00a5"+marketPrice);
            Paint paint = holder.marketPriceText.getPaint();
            // setFlags replaces the paint's whole flag set with strike-through, so the market
            // price is drawn crossed out.
            paint.setFlags( Paint.STRIKE_THRU_TEXT_FLAG );
        }

        boolean isNew =  dataList.get(position).isIsNewProduct();
        boolean isSpecial =  dataList.get(position).isIsSpecialPrice();
        boolean isThumbsup = dataList.get(position).isIsThumbsup();


        /*是否为新品*/
        if (isNew) {
            holder.newTagIcon.setVisibility(View.VISIBLE);
            holder.newTagIcon.setImageResource(R.drawable.price_xinpin);
            holder.priceText.setTextColor(context.getResources().getColor(R.color.black));
        } else if (!isNew && isSpecial) {
            holder.newTagIcon.setVisibility(View.VISIBLE);
            holder.newTagIcon.setImageResource(R.drawable.price_tejia);
            holder.priceText.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            holder.newTagIcon.setVisibility(View.GONE);
            holder.priceText.setTextColor(context.getResources().getColor(R.color.black));
        }

        PrefsManager prefsManager=new PrefsManager();
        // Defaults to false, so the like icon stays hidden unless the preference is set.
        boolean is_btn_show = prefsManager.getBoolean("is_btn_show", false);
       /*是否点赞*/
        if(is_btn_show){
            holder.likeIcon.setVisibility(View.VISIBLE);
           // The red icon marks a liked product, the gray one any other.
           if (isThumbsup) {
                 holder.likeIcon.setImageResource(R.drawable.dianzan_red);
            }else{
                 holder.likeIcon.setImageResource(R.drawable.dianzan_gray);
            }
        }else{
            holder.likeIcon.setVisibility(View.GONE);
        }

            /*打开单品详情*/
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(context, SingleDetailsActivity.class);
                    // Uses the same goods_id extra as the pager's non-video tap.
                    intent.putExtra("goods_id",""+id);
                    context.startActivity(intent);
                }
            });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only makes SearchSingleViewHolder instances.
        bindItem((SearchSingleViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent,viewType);
    }
}
