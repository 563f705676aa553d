/*
 * Builds grid cells for goods. Each cell holds a square ViewPager of the item's images, a row of
 * page dots, the name, brand, price and struck-through market price, a new or special-price badge,
 * and an optional like icon. Cell sizes come from half the screen width, which is measured once in
 * the constructor from the Activity's display. The selected dot of each row is kept in
 * currentIndex, indexed by position, and updated from the pager's page-change callback. Tapping
 * the pager area opens SingleDetailsActivity for a result. Tapping the like icon posts a message
 * to a Handler, which must be set with setHandler beforehand.
 */
package com.example.ahuang.fashion.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.SingleDetailsActivity;
import com.example.ahuang.fashion.bean.HomePageBean;
import com.example.ahuang.fashion.utils.DensityUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;

import java.util.ArrayList;
import java.util.List;

public class GoodsGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private Context context;

    /**
     * The caller's list is held by reference; getCount treats null as empty.
     */
    private List<HomePageBean.DataBeanEx.HomeListBean.DataBean.GoodsListBean> goodsList;

    private List<HomePageBean.DataBeanEx.HomeListBean.DataBean.ImgsListBean> images;

    private List<HomePageBean.DataBeanEx.HomeListBean.DataBean.ImgsListBean> imgList = new ArrayList<>();

    // 没有用到
    private int index = 0;

    /**
     * Selected page for each row, indexed by row position, so a recycled row restores its dot
     * instead of going back to the first one. Sized from the current goods list.
     */
    private int currentIndex[];

    /**
     * Screen width in pixels; it stays 0 when the constructor gets a null context, which makes
     * every cell size 0.
     */
    private int screenWidth;

    /**
     * Rebuilt on every getView call and handed to that row's pager adapter.
     */
    private List<View> imageViews;

    private Handler handler;

    /**
     * The list must be non-null here, because it sizes currentIndex, and a non-null context must
     * be an Activity for the cast to succeed.
     */
    public GoodsGridAdapter(Context context, List<HomePageBean.DataBeanEx.HomeListBean.DataBean.GoodsListBean> goodsList) {
        this.context = context;
        this.goodsList = goodsList;
        currentIndex = new int[this.goodsList.size()];

        if (this.context != null) {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity)this.context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
        }

    }

    public void setGoods(List<HomePageBean.DataBeanEx.HomeListBean.DataBean.GoodsListBean> goods) {
        this.goodsList = goods;
        // currentIndex is resized to the new list, so every row's remembered dot goes back to 0.
        currentIndex = new int[goods == null ? 0 : goods.size()];
        notifyDataSetChanged();
    }

    public void setHandler(Handler handler){
        this.handler = handler;
    }

    @Override
    public int getCount() {

        return goodsList == null ? 0 : goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        GoodsViewHolder goodsViewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_assistant_single_gridview_layout, null);

            goodsViewHolder = new GoodsViewHolder();
            goodsViewHolder.pager = (ViewPager) convertView.findViewById(R.id.assistant_viewpager);
            goodsViewHolder.titleText = (TextView) convertView.findViewById(R.id.single_name);
            goodsViewHolder.brandText = (TextView) convertView.findViewById(R.id.single_brand);
            goodsViewHolder.priceText = (TextView) convertView.findViewById(R.id.single_price);
            goodsViewHolder.marketPriceText = (TextView) convertView.findViewById(R.id.single_mark_price);
            goodsViewHolder.flavorImage = (ImageView) convertView.findViewById(R.id.single_flavor);
            goodsViewHolder.typeImage = (ImageView) convertView.findViewById(R.id.product_type);
            goodsViewHolder.pagerLayout = (RelativeLayout) convertView.findViewById(R.id.fl_layout);
            goodsViewHolder.dotsLayout = (LinearLayout) convertView.findViewById(R.id.single_ll);
            goodsViewHolder.pagerFrame = (FrameLayout) convertView.findViewById(R.id.fl);
            goodsViewHolder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.rl);

            convertView.setTag(goodsViewHolder);
        } else {
            goodsViewHolder = (GoodsViewHolder) convertView.getTag();
        }

        HomePageBean.DataBeanEx.HomeListBean.DataBean.GoodsListBean goodsListBean = goodsList.get(position);

        // Made final so the click handlers below can use it after getView returns.
        final int id = goodsListBean.getId();

        // Stored in a field, but only this row's bind uses it; the next getView overwrites it.
        images = goodsList.get(position).getImgsList();

        // The dots are existing children of dotsLayout and are not created here, so images past
        // its last child get no dot.
        final ImageView[] points = new ImageView[Math.min(images.size(), goodsViewHolder.dotsLayout.getChildCount())];
        // 初始化数据
        for (int i = 0; i < points.length; i++) {
            // Each dot shown starts as the selector drawable in its disabled state; the selected
            // one is enabled just below.
            points[i] = (ImageView) goodsViewHolder.dotsLayout.getChildAt(i);
            goodsViewHolder.dotsLayout.getChildAt(i).setVisibility(View.VISIBLE);
            ((ImageView) goodsViewHolder.dotsLayout.getChildAt(i)).setImageResource(R.drawable.selector_dot);
            points[i].setEnabled(false);
        }
        // Dots beyond the image count are hidden. When there are more images than dots, the loop
        // does not run.
        for (int i = images.size(); i < goodsViewHolder.dotsLayout.getChildCount(); i++) {
            goodsViewHolder.dotsLayout.getChildAt(i).setVisibility(View.GONE);
        }

        // A row with no images gets no selected dot. Otherwise currentIndex[position] must be
        // below the dot count.
        if (points.length > 0) {
            points[currentIndex[position]].setEnabled(true);
        }

        // A new list is made for each row so rows do not share ImageViews.
        imageViews = null;
        imageViews = new ArrayList<>();

        // ViewPager的显示大小的基础值
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth / 2, screenWidth / 2);
        for (int i = 0; i < images.size(); i++){
            ImageView iamge = new ImageView(context);
            iamge.setLayoutParams(lp);
            iamge.setScaleType(ImageView.ScaleType.CENTER_CROP);

            imageViews.add(iamge);
        }

        goodsViewHolder.pager.setLayoutParams(lp);
        // 10 dp of padding on three sides and 5 dp at the bottom, converted to pixels by
        // DensityUtils.
        goodsViewHolder.pager.setPadding(DensityUtils.dpToPx(context, 10), DensityUtils.dpToPx(context, 10), DensityUtils.dpToPx(context, 10), DensityUtils.dpToPx(context, 5));

        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(screenWidth / 2, screenWidth / 2);
        goodsViewHolder.contentLayout.setLayoutParams(lp2);

        //  Frame 容器
        LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(screenWidth / 2, screenWidth / 2);
        goodsViewHolder.pagerFrame.setLayoutParams(lp4);

        // pager容器
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  screenWidth / 2 + DensityUtils.dpToPx(context, 55));
        goodsViewHolder.pagerLayout.setLayoutParams(lp3);

        // The goods id goes to the pager adapter as a string.
        ImagePagerAdapter2 adapter = new ImagePagerAdapter2(context, images, imageViews, "" + id);
        goodsViewHolder.pager.setAdapter(adapter);
        // The listener is replaced on every bind, so a recycled pager reports to the row it
        // currently shows.
        goodsViewHolder.pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int posi) {
                // 设置currentIndex
                if (posi >= 0 && posi <= points.length - 1) {
                    if (currentIndex[position] != posi) {

                        LogUtils.log("posi=" + posi + "--currentIndex[position]" + currentIndex[position] + "--position=" + position);
                        // The new dot is enabled before the old one is disabled and before
                        // currentIndex changes, because the old index is still needed to find the
                        // dot to turn off.
                        points[posi].setEnabled(true);
                        points[currentIndex[position]].setEnabled(false);

                        currentIndex[position] = posi;


                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        String nametext = goodsListBean.getName();
        if (!TextUtils.isEmpty(nametext)) {
            goodsViewHolder.titleText.setText(nametext);
        } else {
            goodsViewHolder.titleText.setText("");
        }

        String brandName = goodsList.get(position).getBrandName();
        if (!TextUtils.isEmpty(brandName)) {
            goodsViewHolder.brandText.setText(brandName);
        } else {
            goodsViewHolder.brandText.setText("");
        }

        int effectivePrice = goodsList.get(position).getEffectivePrice();
        if (!TextUtils.isEmpty("" + effectivePrice)) {
            goodsViewHolder.priceText.setText("¥" + effectivePrice);
        }

        int marketPrice = goodsList.get(position).getMarketPrice();
        if (!TextUtils.isEmpty("" + marketPrice)) {
            goodsViewHolder.marketPriceText.setText("¥" + marketPrice);
            goodsViewHolder.marketPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }


        boolean isNewProduct = goodsList.get(position).isIsNewProduct();
        boolean isSpecialPrice = goodsList.get(position).isIsSpecialPrice();
        boolean thumbsup = goodsList.get(position).isThumbsup();
        // New product wins over special price; an item with neither flag hides the badge and uses
        // black price text.
        if (isNewProduct){
            goodsViewHolder.typeImage.setVisibility(View.VISIBLE);
            goodsViewHolder.typeImage.setImageResource(R.drawable.price_xinpin);
            goodsViewHolder.priceText.setTextColor(context.getResources().getColor(R.color.black));
        }else if (isSpecialPrice){
            goodsViewHolder.typeImage.setVisibility(View.VISIBLE);
            goodsViewHolder.typeImage.setImageResource(R.drawable.price_tejia);
            goodsViewHolder.priceText.setTextColor(context.getResources().getColor(R.color.special_price_color));
        }else {
            goodsViewHolder.typeImage.setVisibility(View.GONE);
            goodsViewHolder.priceText.setTextColor(context.getResources().getColor(R.color.black));
        }

        // The like icon appears only when the stored "is_btn_show" flag is set, read with false as
        // the fallback. Red or gray shows whether the item is already liked.
        PrefsManager prefsManager = new PrefsManager();
        boolean isShow = prefsManager.getBoolean("is_btn_show", false);
        if (isShow){
            goodsViewHolder.flavorImage.setVisibility(View.VISIBLE);
            if (thumbsup){
                goodsViewHolder.flavorImage.setImageResource(R.drawable.dianzan_red);
            }else {
                goodsViewHolder.flavorImage.setImageResource(R.drawable.dianzan_gray);
            }
        }else {
            goodsViewHolder.flavorImage.setVisibility(View.GONE);
        }

        goodsViewHolder.pagerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The goods id is passed as a string, and the result comes back to the hosting
                // Activity with request code 0.
                Intent intent = new Intent(context, SingleDetailsActivity.class);
                intent.putExtra("goods_id", "" + id);
                ((Activity)context).startActivityForResult(intent, 0);
            }
        });

        goodsViewHolder.flavorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // obj carries the goods id as a string; the handler's owner reads the what and
                // arg1 values.
                Message message = new Message();
                message.what = 4;
                message.obj = String.valueOf(id);
                message.arg1 = 9;
                handler.sendMessage(message);

            }
        });


        return convertView;
    }

    static class GoodsViewHolder {
        ViewPager pager;
        TextView titleText;
        TextView brandText;
        TextView priceText;
        TextView marketPriceText;
        ImageView flavorImage;
        ImageView typeImage;
        RelativeLayout pagerLayout;
        LinearLayout dotsLayout;
        FrameLayout pagerFrame;
        RelativeLayout contentLayout;
    }

}
