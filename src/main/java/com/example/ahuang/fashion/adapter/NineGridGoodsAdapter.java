/*
 * Feeds a RecyclerView of goods cards, each with a swipeable image pager, a row of page dots,
 * name, brand, prices and a new or special badge. When "is_btn_show" is on, a card also shows a
 * thumbs-up icon. onBindViewHolder builds one ImageView per image and a new ImagePagerAdapter2 for
 * each card, then keeps the lit dot in step with the pager through a page-change listener and an
 * int array that holds the current page for each row. Tapping the card starts
 * SingleDetailsActivity for a result, and tapping the thumbs-up icon posts a Message to the
 * Handler given by setClickHandler. The goods list is held by reference and changed through
 * addGoods, setGoods and clearGoods, each followed by notifyDataSetChanged.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.SingleDetailsActivity;
import com.example.ahuang.fashion.bean.HomePageBean;
import com.example.ahuang.fashion.utils.PrefsManager;

import java.util.ArrayList;
import java.util.List;

public class NineGridGoodsAdapter extends RecyclerView.Adapter<NineGridGoodsAdapter.NineGridViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<HomePageBean.DataBeanEx.HomeListBean.DataBean.GoodsListBean> goodsList;
    private List<HomePageBean.DataBeanEx.HomeListBean.DataBean.ImgsListBean> currentImgs;
    private List<HomePageBean.DataBeanEx.HomeListBean.DataBean.ImgsListBean> imageList = new ArrayList<>();
    private List<View> views;
    private ImagePagerAdapter2 pagerAdapter;
    /**
     * Holds, for each goods row, the index of the page whose dot is lit; it is reallocated on
     * every bind.
     */
    private int[] currentPages;
    private int initialPage = 0;
    private Handler clickHandler;

    public NineGridGoodsAdapter(Context context, List<HomePageBean.DataBeanEx.HomeListBean.DataBean.GoodsListBean> goodsList) {
        this.context = context;
        this.goodsList = goodsList;
        if (this.context != null) inflater = LayoutInflater.from(this.context);
        currentImgs = new ArrayList<>();
    }

    public void setClickHandler(Handler clickHandler){
        this.clickHandler = clickHandler;
    }

    /**
     * Appends to the list in place, so the caller's list grows too; it must not be null.
     */
    public void addGoods(List<HomePageBean.DataBeanEx.HomeListBean.DataBean.GoodsListBean> list){
        goodsList.addAll(list);
        notifyDataSetChanged();
    }

    public void setGoods(List<HomePageBean.DataBeanEx.HomeListBean.DataBean.GoodsListBean> list){
        goodsList = list;
        notifyDataSetChanged();
    }

    public void clearGoods(){
        goodsList.clear();
        notifyDataSetChanged();
    }

    private Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){

            }
            super.handleMessage(msg);
        }
    };

    @Override
    public NineGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.type_nine_grid_item, parent, false);
        NineGridViewHolder viewHolder = new NineGridViewHolder(view);

        viewHolder.viewPager = (ViewPager) view.findViewById(R.id.assistant_viewpager);
        viewHolder.nameView = (TextView) view.findViewById(R.id.single_name);
        viewHolder.brandView = (TextView) view.findViewById(R.id.single_brand);
        viewHolder.priceView = (TextView) view.findViewById(R.id.single_price);
        viewHolder.markPriceView = (TextView) view.findViewById(R.id.single_mark_price);
        viewHolder.favorView = (ImageView) view.findViewById(R.id.single_flavor);
        viewHolder.typeView = (ImageView) view.findViewById(R.id.product_type);
        viewHolder.clickLayout = (LinearLayout) view.findViewById(R.id.ll_click);
        viewHolder.dotsLayout = (LinearLayout) view.findViewById(R.id.single_ll);


        return viewHolder;
    }

    @Override
    public void onBindViewHolder(NineGridViewHolder holder, final int position) {
        HomePageBean.DataBeanEx.HomeListBean.DataBean.GoodsListBean currentGoods = goodsList.get(position);
        final int id = currentGoods.getId();
        // currentImgs, views and pagerAdapter are adapter fields overwritten by every bind, so the
        // listeners below rely on final locals and each card keeps its own state.
        currentImgs = goodsList.get(position).getImgsList();

        // Sized to the goods count at bind time so index position is in range; this row's listener
        // keeps this array through pages even after a later bind replaces currentPages.
        currentPages = new int[goodsList.size()];
        // The dots are the dots layout's existing ImageView children, so images past its last
        // child get no dot.
        final ImageView[] dots = new ImageView[Math.min(currentImgs.size(), holder.dotsLayout.getChildCount())];

        // one page indicator dot per image, all disabled until the current page is marked
        for (int i=0;i<dots.length;i++){
            dots[i] = (ImageView) holder.dotsLayout.getChildAt(i);
            holder.dotsLayout.getChildAt(i).setVisibility(View.VISIBLE);
            ((ImageView) holder.dotsLayout.getChildAt(i)).setImageResource(R.drawable.selector_dot);
            dots[i].setEnabled(false);
        }
        // Hides the children past the image count, e.g. 2 images and 6 children hide children 2 to
        // 5; with more images than children the loop does not run.
        for (int i=currentImgs.size();i<holder.dotsLayout.getChildCount();i++){
            holder.dotsLayout.getChildAt(i).setVisibility(View.GONE);
        }

        // Page 0 is current right after binding, so its dot is the one lit; with no images there
        // are no dots and nothing to light.
        currentPages[position] = 0;
        final int[] pages = currentPages;
        if (dots.length > 0) dots[0].setEnabled(true);

        views = null;
        views = new ArrayList<>();
        // Builds one FIT_XY ImageView per image for the pager adapter, which also gets the goods
        // id as a String.
        for (int i = 0; i < currentImgs.size(); i++) {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            views.add(image);
        }

        pagerAdapter = new ImagePagerAdapter2(context, currentImgs, views, ""+id);
        holder.viewPager.setAdapter(pagerAdapter);

        holder.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position1) {
                // Here position is the row from onBindViewHolder and position1 is the page; pages
                // past the last dot are ignored, e.g. with 5 images and 4 dots, selecting page 4
                // leaves dot 3 lit.
                if (position1 >=0 && position1<= dots.length-1){
                    // Moves the lit dot only on a real change, e.g. going from page 0 to page 2
                    // lights dot 2, dims dot 0 and stores 2.
                    if (pages[position] != position1){
                        dots[position1].setEnabled(true);
                        dots[pages[position]].setEnabled(false);
                        pages[position] = position1;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        String name = currentGoods.getName();
        if (!TextUtils.isEmpty(name)){
            holder.nameView.setText(name);
        }

        String brand = goodsList.get(position).getBrandName();
        if (!TextUtils.isEmpty(brand)){
            holder.brandView.setText(brand);
        }

        int price = goodsList.get(position).getEffectivePrice();
        // Prices are ints, so the text is always set, e.g. 199 shows as "¥199".
        if (!TextUtils.isEmpty(""+price)){
            holder.priceView.setText("¥"+price);
        }

        int mark_price = goodsList.get(position).getMarketPrice();
        if (!TextUtils.isEmpty(""+mark_price)){
            holder.markPriceView.setText("¥"+mark_price);
            holder.markPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }

        boolean is_new_product = goodsList.get(position).isIsNewProduct();
        boolean is_special_price = goodsList.get(position).isIsSpecialPrice();
        final boolean is_thumb = goodsList.get(position).isThumbsup();

        // Same priority as in the list adapter: new beats special, and a special-only price is
        // drawn in R.color.red; each branch resets visibility and colour for recycled cards.
        if (is_new_product){
            holder.typeView.setVisibility(View.VISIBLE);
            holder.typeView.setImageResource(R.drawable.price_xinpin);
            holder.priceView.setTextColor(context.getResources().getColor(R.color.black));
        }else if (!is_new_product && is_special_price){
            holder.typeView.setVisibility(View.VISIBLE);
            holder.typeView.setImageResource(R.drawable.price_tejia);
            holder.priceView.setTextColor(context.getResources().getColor(R.color.red));
        }else{
            holder.typeView.setVisibility(View.GONE);
            holder.priceView.setTextColor(context.getResources().getColor(R.color.black));
        }

        PrefsManager prefsManager = new PrefsManager();
        boolean isBtnShow = prefsManager.getBoolean("is_btn_show", false);
        // Read on every bind; when off, GONE removes the icon's space entirely.
        if (isBtnShow){
            holder.favorView.setVisibility(View.VISIBLE);
            if (is_thumb){
                holder.favorView.setImageResource(R.drawable.dianzan_red);
            }else{
                holder.favorView.setImageResource(R.drawable.dianzan_gray);
            }
        }else{
            holder.favorView.setVisibility(View.GONE);
        }

        holder.clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The context must be an Activity, since it is cast to start the details screen
                // for a result with request code 0; the goods id goes along as a String.
                Intent intent = new Intent(context,SingleDetailsActivity.class);
                intent.putExtra("goods_id",""+id);
                ((Activity)context).startActivityForResult(intent,0);
            }
        });

        holder.favorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Thumbs-up tap: what is 4, obj is the goods id as a String and arg1 is 9;
                // clickHandler must be set through setClickHandler first.
                Message message = new Message();
                message.what = 4;
                message.obj = String.valueOf(id);
                message.arg1 = 9;
                clickHandler.sendMessage(message);
            }
        });
    }

    @Override
    public int getItemCount() {
        return goodsList.size();
    }

    /**
     * Its fields are filled once in onCreateViewHolder and read on every bind.
     */
    public class NineGridViewHolder extends RecyclerView.ViewHolder{

        ViewPager viewPager;
        TextView nameView,brandView,priceView,markPriceView;
        ImageView favorView,typeView;
        LinearLayout clickLayout,dotsLayout;

        public NineGridViewHolder(View v) {
            super(v);
        }
    }
}
