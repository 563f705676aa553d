/*
 * Backs a ViewPager of product images. Each page is a prebuilt ImageView from views, filled with
 * the thumbnail at the same index in images. The pager adds and removes pages as it asks for them,
 * and every page opens SingleDetailsActivity for the one goodsId given to the constructor.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.SingleDetailsActivity;
import com.example.ahuang.fashion.bean.HomePageBean;

import java.util.List;

/**
 * 首页商品的图片轮播：每页是调用方建好的 ImageView，点击打开该商品详情
 */
public class ImagePagerAdapter2 extends PagerAdapter {
    private Context context;
    private List<HomePageBean.DataBeanEx.HomeListBean.DataBean.ImgsListBean> images;
    private List<View> views;
    private String goodsId;

    public ImagePagerAdapter2(Context context, List<HomePageBean.DataBeanEx.HomeListBean.DataBean.ImgsListBean> images, List<View> views, String goodsId) {
        this.context = context;
        this.images = images;
        this.views = views;
        this.goodsId = goodsId;
    }

    @Override
    public int getCount() {
        // The count comes from images, so views must hold at least as many entries or the get in
        // instantiateItem will fail.
        return views != null ? images.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = (ImageView) views.get(position);
        Glide.with(context).load(images.get(position).getImgThumbnail()).placeholder(R.drawable.default_square_four)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
        // destroyItem removes this same view, which leaves it free to be added again when the page
        // comes back.
        container.addView(imageView, 0);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SingleDetailsActivity.class);
                intent.putExtra("goods_id", goodsId);
                context.startActivity(intent);
            }
        });
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so matching is by identity.
        return view == object;
    }
}
