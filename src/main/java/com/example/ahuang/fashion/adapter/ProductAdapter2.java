/*
 * Binds a grid of products in which each card holds a swipeable image pager with page dots, a
 * name, a brand, prices, a new or special-price badge and an optional like icon. Each bind builds
 * a fresh set of page views and an ImagePagerAdapter for that card's images, and wires a page
 * listener that redraws the dots. Tapping a card opens the detail screen with its id. Tapping the
 * like icon posts a message to the handler set by setHandler, and updateThumbsUp writes a like
 * result into the matching product and refreshes the list. The product list is shared with the
 * caller, because addProducts and clear change it in place.
 */
package com.example.ahuang.fashion.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.SingleDetailsActivity;
import com.example.ahuang.fashion.bean.EShopRecommendBean;
import com.example.ahuang.fashion.utils.DensityUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;

import java.util.ArrayList;
import java.util.List;

public class ProductAdapter2 extends RecyclerView.Adapter<ProductAdapter2.ProductViewHolder> {
    private Context context;
    /**
     * The caller's list, kept by reference; it must be non-null and, for addProducts or clear,
     * mutable.
     */
    private List<EShopRecommendBean.DataBean> products;
    private LayoutInflater inflater;
    private List<EShopRecommendBean.DataBean.ImgsListBean> imageItems = new ArrayList<EShopRecommendBean.DataBean.ImgsListBean>();
    private List<EShopRecommendBean.DataBean.ImgsListBean> currentImages;
    private List<View> pageViews;
    /**
     * Rebuilt on every bind as all zeros, sized to the product count; it is read only to choose
     * which dot starts enabled.
     */
    private int[] dotStates;
    private int currentPage = 0;
    private ImagePagerAdapter pagerAdapter;
    /* 主线程Handler */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };
    private int screenWidth;

    public ProductAdapter2(Context context, List<EShopRecommendBean.DataBean> products) {
        this.context = context;
        this.products = products;
        if (this.context != null) {
            inflater = LayoutInflater.from(this.context);
        }
        currentImages = new ArrayList<>();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
    }

    public void addProducts(List<EShopRecommendBean.DataBean> products) {
        this.products.addAll(products);
        notifyDataSetChanged();
    }

    public void setProducts(List<EShopRecommendBean.DataBean> products) {
        this.products = products;
        notifyDataSetChanged();
    }

    public void clear() {
        products.clear();
        notifyDataSetChanged();
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Matches by comparing the string form of each product id with id, updates only the first
     * match, then redraws all rows; an unknown id changes nothing.
     */
    public void updateThumbsUp(String id, boolean is_thumb, int thumb_count) {
        LogUtils.d("id : " + id);
        LogUtils.d("is_thumb : " + is_thumb);
        LogUtils.d("thumb_count : " + thumb_count);
        for (int i = 0; i < products.size(); i++) {
            if (String.valueOf(products.get(i).getId()).equals(id)) {
                products.get(i).setIsThumbsup(is_thumb);
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_assistant_single_gridview_layout, parent, false);
        ProductViewHolder viewHolder = new ProductViewHolder(view);
        viewHolder.pager = (ViewPager) view.findViewById(R.id.assistant_viewpager);
        viewHolder.nameView = (TextView) view.findViewById(R.id.single_name);
        viewHolder.brandView = (TextView) view.findViewById(R.id.single_brand);
        viewHolder.priceView = (TextView) view.findViewById(R.id.single_price);
        viewHolder.markPriceView = (TextView) view.findViewById(R.id.single_mark_price);
        viewHolder.likeIcon = (ImageView) view.findViewById(R.id.single_flavor);
        viewHolder.typeIcon = (ImageView) view.findViewById(R.id.product_type);
        viewHolder.dotContainer = (LinearLayout) view.findViewById(R.id.single_ll);
        viewHolder.cardLayout = (RelativeLayout) view.findViewById(R.id.fl_layout);
        viewHolder.frameLayout = (FrameLayout) view.findViewById(R.id.frameLayout1);
        viewHolder.videoView = (VideoView) view.findViewById(R.id.vedioView);
        viewHolder.placeholderLayout = (FrameLayout) view.findViewById(R.id.placeholder);
        viewHolder.imageContainer = (FrameLayout) view.findViewById(R.id.fl);
        viewHolder.bottomLayout = (RelativeLayout) view.findViewById(R.id.rl);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ProductViewHolder holder, final int position) {
        final int id;
        EShopRecommendBean.DataBean product = products.get(position);
        id = product.getId();

        // This product's image list; its size sets both the number of pages and how many dots
        // show.
        currentImages = products.get(position).getImgsList();
        /* 赋值当前的dotStates */
        dotStates = new int[products.size()];
        ImageView dots[] = new ImageView[currentImages.size()];

        // Hides the first four dot children so that a recycled card does not keep dots left over
        // from a product with more images.
        for (int i = 0; i < 4; i++) {
            holder.dotContainer.getChildAt(i).setVisibility(View.GONE);
        }

        // One dot child per image while dots last; an image past the last dot gets none.
        for (int i = 0; i < currentImages.size() && i < holder.dotContainer.getChildCount(); i++) {

            dots[i] = (ImageView) holder.dotContainer.getChildAt(i);
            holder.dotContainer.getChildAt(i).setVisibility(View.VISIBLE);
            ((ImageView) holder.dotContainer.getChildAt(i))
                    .setImageResource(R.drawable.selector_dot);
            dots[i].setEnabled(false);
        }

        // dotStates is all zeros here, so the first dot is the one enabled; for a product with no
        // images no dot is enabled.
        if (dots.length > 0)
            dots[dotStates[position]].setEnabled(true);
        pageViews = null;
        pageViews = new ArrayList<View>();
        // Half the screen width, square: on a 1080 px screen each page and the pager are 540 by
        // 540 px.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                screenWidth / 2, screenWidth / 2);
        for (int i = 0; i < currentImages.size(); i++) {
            ImageView img = new ImageView(context);
            img.setLayoutParams(param);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            pageViews.add(img);
        }
        /* 设置图片轮播相关设置 */
        holder.pager.setLayoutParams(param);
        holder.pager.setPadding(DensityUtils.dp2px(context, 10.0F),
                DensityUtils.dp2px(context, 10.0F),
                DensityUtils.dp2px(context, 10.0F),DensityUtils.dp2px(context,5.0F));
        FrameLayout.LayoutParams param2=new FrameLayout.LayoutParams(
                screenWidth/2,screenWidth/2);
        LinearLayout.LayoutParams param3=new LinearLayout.LayoutParams(
                screenWidth/2,screenWidth/2);
        holder.imageContainer.setLayoutParams(param3);
       holder.bottomLayout.setLayoutParams(param2);
        // The card height is the image square plus 55 dp for the text below it, for example 540 px
        // plus 55 dp on a 1080 px screen.
        LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, screenWidth / 2 + DensityUtils.dp2px(context, 55.0F)
        );
        holder.cardLayout.setLayoutParams(param1);
        // A new pager adapter is made per bind; the id is passed as text so that a page tap opens
        // the same product as a card tap.
        pagerAdapter = new ImagePagerAdapter(context, currentImages, pageViews,""+id);
        // A local copy is needed because the pageViews field is replaced on the next bind, while
        // this listener must keep this card's pages.
        final List<View> rowPageViews = pageViews;
        holder.pager.setAdapter(pagerAdapter);
        holder.pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 清除状态
                for (int i = 0; i < rowPageViews.size() && i < holder.dotContainer.getChildCount(); i++) {
                    ((ImageView) holder.dotContainer.getChildAt(i))
                            .setImageResource(i == position ? R.drawable.point_bg_enable : R.drawable.point_bgnormal2);
                    LogUtils.log("i="+i+"--posi="+position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        String name = product.getName();
        if (!TextUtils.isEmpty(name)) {
            holder.nameView.setText(name);
        } else {
            holder.nameView.setText("");
        }
        String brandName = product.getBrandName();
        if (!TextUtils.isEmpty(brandName)) {
            holder.brandView.setText(brandName);
        } else {
            holder.brandView.setText("");
        }
        int price = product.getEffectivePrice();
        if (!TextUtils.isEmpty(price + "")) {
            holder.priceView.setText("¥" + price);
        }
        int markPrice = product.getMarketPrice();
        if (!TextUtils.isEmpty(markPrice + "")) {
            holder.markPriceView.setText("¥" + markPrice);
            // The strike-through marks the market price as the old price beside the effective
            // price.
            holder.markPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }

        boolean isNewProduct = products.get(position).isIsNewProduct();
        boolean isSpecialPrice = products.get(position).isIsSpecialPrice();
        boolean isThumbsup = products.get(position).isIsThumbsup();

        // A new-product badge wins over the special-price badge when both flags are set; only the
        // special price recolors the price text.
        if (isNewProduct) {
            holder.typeIcon.setVisibility(View.VISIBLE);
            holder.typeIcon.setImageResource(R.drawable.price_xinpin);
            holder.priceView.setTextColor(context.getResources().getColor(R.color.assistant_item_text));
        } else if (isSpecialPrice) {
            holder.typeIcon.setVisibility(View.VISIBLE);
            holder.typeIcon.setImageResource(R.drawable.price_tejia);
            holder.priceView.setTextColor(context.getResources().getColor(R.color.special_price_color));
        } else {
            holder.typeIcon.setVisibility(View.GONE);
            holder.priceView.setTextColor(context.getResources().getColor(R.color.assistant_item_text));
        }
        PrefsManager mPrefsManager = new PrefsManager();
        // The like icon shows only when the saved preference is_btn_show is true; it stays hidden
        // by default.
        if (mPrefsManager.getBoolean("is_btn_show",false)) {
            holder.likeIcon.setVisibility(View.VISIBLE);
            if (isThumbsup) {
                holder.likeIcon.setImageResource(R.drawable.dianzan_red);
            } else {
                holder.likeIcon.setImageResource(R.drawable.dianzan_gray);
            }
        } else {
            holder.likeIcon.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, SingleDetailsActivity.class);
                intent.putExtra("goods_id",""+id);
                context.startActivity(intent);
            }
        });
        holder.likeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d("id : " + products.get(position).getId());
                // Sends what 4 and arg1 9, with the product id as text in obj; the product is read
                // again by position when the tap happens.
                Message msg = new Message();
                msg.what = 4;
                msg.obj = String.valueOf(products.get(position).getId());
                msg.arg1 = 9;
                handler.sendMessage(msg);
            }
        });
    }


    @Override
    public int getItemCount() {
        return products.size();
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder {
        ViewPager pager;
        TextView nameView;
        TextView brandView;
        TextView priceView;
        TextView markPriceView;
        ImageView likeIcon;
        ImageView typeIcon;
        LinearLayout dotContainer;
        RelativeLayout cardLayout;
        FrameLayout frameLayout;
        VideoView videoView;
        FrameLayout placeholderLayout;
        FrameLayout imageContainer;
        RelativeLayout bottomLayout;

        public ProductViewHolder(View itemView) {
            super(itemView);
        }
    }
}
