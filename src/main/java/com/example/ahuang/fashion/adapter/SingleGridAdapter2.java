/*
 * Binds product cells in a grid, each sized from half the screen width measured once in the
 * constructor. For every bind it builds a fresh set of ImageViews and a new GoodsImagePagerAdapter
 * over the bound product's image list, then links the pager to up to four dots. When the fourth
 * image carries a video, its dot shows a play icon, and tapping that page plays the video inline
 * through the pager adapter's video callback. A thumbs-up tap sends the product id to the Handler
 * given by setHandler, and the result comes back through updateThumbsUp, which sets the flag on
 * the matching bean and refreshes. The context must be an Activity, and setHandler must be called
 * before any thumbs-up tap.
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
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.SingleDetailsActivity;
import com.example.ahuang.fashion.bean.SingleBean;
import com.example.ahuang.fashion.bean.SingleDetailsBean;
import com.example.ahuang.fashion.utils.DensityUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;

import java.util.ArrayList;
import java.util.List;


/**
 * Grid cell adapter for single products. Each cell holds an image pager with up to four page
 * dots, name, brand, prices, a type tag and a thumbs-up button.
 */
public class SingleGridAdapter2 extends RecyclerView.Adapter {

    private int lastPosition = 0;
    private Context context;
    private LayoutInflater inflater;
    private SingleDetailsBean.DataBean detailBean;
    /**
     * Set once in the constructor; it stays 0 when no context was given, which makes every cell
     * size 0.
     */
    private int screenWidth;
    /**
     * Replaced on every bind, so it refers only to the adapter of the most recently bound cell.
     */
    private GoodsImagePagerAdapter imagePagerAdapter;
    private List<View> itemViews;
    private List<SingleBean.DataBean> beans;

    /**
     * Reassigned on each bind to the bound bean's image list and handed to that cell's pager
     * adapter.
     */
    private List<SingleBean.DataBean.ImgsListBean> imgList;
    private List<SingleDetailsBean.DataBean.ProductsBean> products;
    private Handler handler;
    private ArrayList<String> cachedIds;
    private int selectedIndex;
    /**
     * Reallocated full of zeros on each bind, so the first dot is the one enabled when a cell is
     * bound.
     */
    private int[] thumbIndexes;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SingleViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public SingleGridAdapter2(Context context, List<SingleBean.DataBean> beans) {
        this.context = context;
        this.beans = beans;
        this.imgList = new ArrayList<>();
        this.cachedIds = new ArrayList<>();
        if (this.context != null) {
            inflater = LayoutInflater.from(this.context);
            DisplayMetrics metrics = new DisplayMetrics();
            // The cast requires an Activity context; widthPixels is the display width in physical
            // pixels.
            WindowManager wm = ((Activity) context).getWindowManager();
            Display display = wm.getDefaultDisplay();
            display.getMetrics(metrics);
            int width = metrics.widthPixels;
            screenWidth = width;
        }
    }

    public void appendBeans(List<SingleBean.DataBean> more) {
        // Appends to the list passed in or set last, then clears the cached ids.
        beans.addAll(more);
        notifyDataSetChanged();
        cachedIds.clear();
    }

    public void setBeans(List<SingleBean.DataBean> beans) {
        this.beans = beans;
        notifyDataSetChanged();
    }

    public void clearBeans() {
        beans.clear();
        notifyDataSetChanged();
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Matches by the string form of each bean's id, so "42" matches a bean whose id is 42. Only
     * the first match is updated and refreshed; thumb_count is only logged. With no match nothing
     * is refreshed.
     */
    public void updateThumbsUp(String id, boolean is_thumb, int thumb_count) {
        LogUtils.debug("id : "+id);
        LogUtils.debug("is_thumb : "+is_thumb);
        LogUtils.debug("thumb_count : "+thumb_count);
        for (int i = 0;i < beans.size();i++){
            if (String.valueOf(beans.get(i).getId()).equals(id)){
                beans.get(i).setIsThumbsup(is_thumb);
                notifyDataSetChanged();
                break;
            }
        }
    }

    public SingleViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View root = inflater.inflate(R.layout.item_assistant_single_gridview_layout, parent, false);
        SingleViewHolder holder = new SingleViewHolder(root);
        holder.pager = (ViewPager) root.findViewById(R.id.assistant_viewpager);
        holder.dotsLayout = (LinearLayout) root.findViewById(R.id.single_ll);
        holder.nameText = (TextView) root.findViewById(R.id.single_name);
        holder.brandText = (TextView) root.findViewById(R.id.single_brand);
        holder.priceText = (TextView) root.findViewById(R.id.single_price);
        holder.markPriceText = (TextView) root.findViewById(R.id.single_mark_price);
        holder.thumbButton = (ImageView) root.findViewById(R.id.single_flavor);
        holder.productTypeTag = (ImageView) root.findViewById(R.id.product_type);
        holder.itemLayout = (RelativeLayout) root.findViewById(R.id.fl_layout);
        holder.videoContainer = (FrameLayout) root.findViewById(R.id.frameLayout1);
        holder.videoView = (VideoView) root.findViewById(R.id.vedioView);
        holder.videoPlaceholder = (FrameLayout) root.findViewById(R.id.placeholder);
        holder.listenerLayout = (LinearLayout) root.findViewById(R.id.ll_listener);
        holder.frameContainer = (FrameLayout) root.findViewById(R.id.fl);
        holder.rootLayout = (RelativeLayout) root.findViewById(R.id.rl);
        return holder;
    }

    public void bindHolder(final SingleViewHolder holder, final int position) {
        final SingleBean.DataBean bean = beans.get(position);
        // The pager adapter built below reads this same list, so the dots and pages count the same
        // images.
        imgList = beans.get(position).getImgsList();
        final int id = bean.getId();

        thumbIndexes = new int[beans.size()];

        // There is one dot per image up to the layout's child count: 6 images with 4 children give
        // 4 dots, 2 images give 2.
        ImageView[] dots = new ImageView[Math.min(imgList.size(), holder.dotsLayout.getChildCount())];
        // The dots layout must have exactly four children. All four are hidden first so a recycled
        // cell shows only as many dots as the new item has images. Images past the fourth get no
        // dot.
        for (int i = 0; i < 4; i++) {
            holder.dotsLayout.getChildAt(i).setVisibility(View.GONE);
        }
        for (int i = 0; i < dots.length; i++) {
            // the fourth slot shows a play icon when it holds a video
            if (i == 3){
                // Slot 3 shows the play icon and stays enabled when its image has a video;
                // otherwise it is an ordinary disabled dot.
                String video = bean.getImgsList().get(i).getVideoPath();
                if (!TextUtils.isEmpty(video)){
                    dots[i] = (ImageView) holder.dotsLayout.getChildAt(i);
                    holder.dotsLayout.getChildAt(i).setVisibility(View.VISIBLE);
                    ((ImageView)holder.dotsLayout.getChildAt(i)).setImageResource(R.drawable.bofang);
                }else {
                    dots[i] = (ImageView) holder.dotsLayout.getChildAt(i);
                    holder.dotsLayout.getChildAt(i).setVisibility(View.VISIBLE);
                    ((ImageView)holder.dotsLayout.getChildAt(i)).setImageResource(R.drawable.selector_dot);
                    // Dots start disabled, and only the one picked below is enabled to mark the
                    // current page.
                    dots[i].setEnabled(false);
                }

            }else {
                dots[i] = (ImageView) holder.dotsLayout.getChildAt(i);
                holder.dotsLayout.getChildAt(i).setVisibility(View.VISIBLE);
                ((ImageView)holder.dotsLayout.getChildAt(i)).setImageResource(R.drawable.selector_dot);
                dots[i].setEnabled(false);
            }

        }


        // With no images there are no dots to enable; otherwise the dot at index 0 is enabled,
        // since thumbIndexes is all zeros.
        if (dots.length > 0) {
            dots[thumbIndexes[position]].setEnabled(true);
        }

        // New page views are made per bind so pages never share views with another cell's pager.
        itemViews = null;
        itemViews = new ArrayList<>();
        // Pages are square at half the screen width, so a 1080-pixel screen gives 540 by 540.
        RelativeLayout.LayoutParams vp_params = new RelativeLayout.LayoutParams(screenWidth / 2, screenWidth / 2);
        for (int i = 0; i < imgList.size(); i++) {
            ImageView view = new ImageView(context);
            view.setLayoutParams(vp_params);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            itemViews.add(view);
        }
        holder.pager.setLayoutParams(vp_params);
        // The padding, in dp converted to pixels, insets the images within the square pager.
        holder.pager.setPadding(DensityUtils.dpToPx(context, 10), DensityUtils.dpToPx(context, 9), DensityUtils.dpToPx(context, 10), DensityUtils.dpToPx(context, 5));

        FrameLayout.LayoutParams rl_para = new FrameLayout.LayoutParams(screenWidth / 2,screenWidth / 2);
        holder.rootLayout.setLayoutParams(rl_para);

        LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(screenWidth / 2,screenWidth / 2);
        holder.frameContainer.setLayoutParams(layoutParams6);

        // The item is half the screen width tall plus 55 dp, which leaves room below the images
        // for the text rows.
        LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidth / 2 + DensityUtils.dpToPx(context, 55));
        holder.itemLayout.setLayoutParams(layoutParams8);

        // The product id goes to the pager as a string, so tapping a page opens the same details
        // screen as tapping the item.
        imagePagerAdapter = new GoodsImagePagerAdapter(context, imgList, itemViews, id + "", bean);
        holder.pager.setAdapter(imagePagerAdapter);
        // The video views are hidden on bind so a recycled cell does not keep showing another
        // product's video.
        holder.videoContainer.setVisibility(View.GONE);
        holder.videoView.setVisibility(View.GONE);
        imagePagerAdapter.setVideoClickListener(new GoodsImagePagerAdapter.OnVideoClickListener() {
            @Override
            public void onVideoClick(String url, int position) {
                // Only page 3 plays a video, matching the pager adapter, which calls back only
                // from that page.
                if (position == 3) {
                    holder.videoContainer.setVisibility(View.VISIBLE);
                    holder.videoView.setVisibility(View.VISIBLE);
                    holder.videoPlaceholder.setVisibility(View.VISIBLE);
                    Uri uri = Uri.parse(url);
                    MediaController mediaController = new MediaController(context);
                    // The controller is attached but hidden, so no playback controls appear over
                    // the cell.
                    mediaController.setVisibility(View.GONE);
                    holder.videoView.setMediaController(mediaController);
                    holder.videoView.setVideoURI(uri);
                    // Playback starts once the source is prepared, and the placeholder stays up
                    // for 500 ms more before it is hidden.
                    holder.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            holder.videoView.start();
                            holder.videoView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    holder.videoPlaceholder.setVisibility(View.GONE);
                                }
                            }, 500);

                        }
                    });

                    // When playback ends, the container and view are hidden, showing the pager
                    // image again.
                    holder.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            holder.videoContainer.setVisibility(View.GONE);
                            holder.videoView.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });


        holder.pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Slot 3 is set to the play icon on every page change. Each other slot shows the
                // enabled drawable only when its index equals the selected page.
                for (int i = 0; i < dots.length; i++) {
                    if (i == 3) {
                        ((ImageView) holder.dotsLayout.getChildAt(i)).setImageResource(R.drawable.bofang);
                    } else {
                        ((ImageView) holder.dotsLayout.getChildAt(i)).setImageResource(i == position ?
                                R.drawable.point_bg_enable : R.drawable.point_bgnormal2);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // hide the video as soon as the user starts dragging
                if (state == 1) {
                    if (holder.videoContainer.getVisibility() == View.VISIBLE) {
                        holder.videoContainer.setVisibility(View.GONE);
                    }
                }

            }
        });

        String name = bean.getName();

        // Empty names and brands are written as "" so a recycled cell does not keep the previous
        // product's text.
        if (!TextUtils.isEmpty(name)) {
            holder.nameText.setText(name);
        } else {
            holder.nameText.setText("");
        }
        String brand =  bean.getBrandName();
        if (!TextUtils.isEmpty(brand)) {
            holder.brandText.setText(brand);
        } else {
            holder.brandText.setText("");
        }
        int sold_price =  bean.getEffectivePrice();
        if (!TextUtils.isEmpty(sold_price + "")) {
            // Prices show with a yen sign and a space, so 299 becomes "¥ 299".
            holder.priceText.setText("¥ " + sold_price);
        }
        int market_price =  bean.getMarketPrice();
        if (!TextUtils.isEmpty(market_price + "")) {
            holder.markPriceText.setText("¥ " + market_price);
            // setFlags replaces the paint flags with strike-through alone.
            holder.markPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }

        final boolean isNewProduct = beans.get(position).isIsNewProduct();
        final boolean isSpecialPrice = beans.get(position).isIsSpecialPrice();
        final boolean isThumbsup = beans.get(position).isIsThumbsup();

        // The new-product tag takes precedence, so a bean that is both new and special shows the
        // new tag with a black price.
        if(isNewProduct) {
            holder.productTypeTag.setVisibility(View.VISIBLE);
            holder.productTypeTag.setBackgroundResource(R.drawable.price_xinpin);
            holder.priceText.setTextColor(context.getResources().getColor(R.color.black));
        }else
        if(isSpecialPrice) {
            holder.productTypeTag.setVisibility(View.VISIBLE);
            holder.productTypeTag.setBackgroundResource(R.drawable.price_tejia);
            holder.priceText.setTextColor(context.getResources().getColor(R.color.special_price_color));
        }else{
            holder.productTypeTag.setVisibility(View.GONE);
            holder.priceText.setTextColor(context.getResources().getColor(R.color.black));
        }

        // The preference is read on every bind, so changing it takes effect as cells rebind.
        boolean is_show_gongge = new PrefsManager().getBoolean("is_btn_show", false);
        if (is_show_gongge) {
            holder.thumbButton.setVisibility(View.VISIBLE);
            if(isThumbsup){
                holder.thumbButton.setBackgroundResource(R.drawable.dianzan_red);
            }else{
                holder.thumbButton.setBackgroundResource(R.drawable.dianzan_gray);
            }
        } else {
            holder.thumbButton.setVisibility(View.GONE);
        }

        holder.thumbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the bound bean's id as a string in obj, with what set to 4 and arg1 set to
                // 9. The owner of the handler is expected to answer through updateThumbsUp.
                Message msg = new Message();
                msg.what = 4;
                msg.obj = String.valueOf(beans.get(position).getId());
                msg.arg1 = 9;
                handler.sendMessage(msg);
            }
        });


        // The whole item opens the details screen for the id captured at bind time.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SingleDetailsActivity.class);
                intent.putExtra("goods_id", id + "");
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return beans == null ? 0 : beans.size();
    }

    public class SingleViewHolder extends RecyclerView.ViewHolder {
        ViewPager pager;
        LinearLayout dotsLayout;
        TextView nameText;
        TextView brandText;
        TextView priceText;
        TextView markPriceText;
        ImageView thumbButton;
        ImageView productTypeTag;
        RelativeLayout itemLayout;
        FrameLayout videoContainer;
        VideoView videoView;
        FrameLayout videoPlaceholder;
        LinearLayout listenerLayout;
        FrameLayout frameContainer;
        RelativeLayout rootLayout;

        public SingleViewHolder(View itemView) {
            super(itemView);
        }
    }

}
