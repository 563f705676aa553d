/*
 * Shows product images in a ViewPager that appears endless. getCount reports Integer.MAX_VALUE,
 * and each page position is folded onto the image list with position % productImages.size(), so
 * with 3 images page 7 shows image 1. instantiateItem takes the prebuilt ImageView at that index
 * from views, or a fresh copy from pageView while that view is still attached, loads the large
 * image into it with Glide and adds it to the container. A tap either hands a video path to the
 * MediaClickListener or opens ImageBrowseActivity with every image URL. productImages must not be
 * empty, and views must be at least as long as it, since both are indexed by the same folded
 * index.
 */
package com.example.ahuang.fashion.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.ImageBrowseActivity;
import com.example.ahuang.fashion.bean.SingleDetailsBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 单品详情页面的图片
 */
public class ImagePagerAdapter5 extends PagerAdapter {

    public static final String FIRST_PREF_NAME = "first_pref";

    private Context context;
    private List<View> views;    // 显示的view
    private Activity activity;
    private List<SingleDetailsBean.DataBean.ProductImagesBean> productImages; // 展示的图片
    private ImageLoader imageLoader; // 图片加载类
    private DisplayImageOptions imageOptions;  // 图片加载配置

    /**
     * Reused for every tap; it is cleared and refilled each time so it holds the current large
     * URLs in list order.
     */
    private ArrayList<String> imageUrls = new ArrayList<String>(); // 需要显示的图片集合

    private MediaClickListener listener;

    // 构造方法
    public ImagePagerAdapter5(Context context, List<SingleDetailsBean.DataBean.ProductImagesBean> productImages, List<View> view, Activity activity) {
        this.context = context;
        this.productImages = productImages;
        this.views = view;
        this.activity = activity;
        imageLoader = ImageLoader.getInstance();

        //加载图片方式
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page view is removed here. instantiateItem gives a page a copy when the shared view
        // is still shown by another live page.
        int index = position % productImages.size();
        container.removeView((View) object);
    }

    @Override
    public void finishUpdate(View container) {

    }

    @Override
    public int getCount() {
        // A null views list yields zero pages; otherwise the count is effectively unbounded, so
        // swiping never reaches an end.
        return views != null ? Integer.MAX_VALUE : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final int index = position % productImages.size();
        final ImageView iv = pageView((ImageView) views.get(index));
        // A null entry in views produces no page, and null is then returned as that page's key.
        if (iv != null) {
            Glide.with(context).load(productImages.get(index).getLarge()).placeholder(R.drawable.default_square_four).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv);
            container.addView(iv);
            // 图片被点击
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 对图片地址进行添加，通过intent传递
                    imageUrls.clear();
                    // All images are collected, not just the tapped one, so the browser can page
                    // through them starting from index.
                    for(int i=0;i<productImages.size();i++){
                        String url = productImages.get(i).getLarge();
                        imageUrls.add(url);
                    }

                    // 如果点击的是视频路径布局0，点击图片直接播放视频
                    if(!TextUtils.isEmpty(productImages.get(index).getVideoPath())&&index==0){
                        String videoPath = productImages.get(index).getVideoPath();
                        listener.onMediaClick(videoPath,index);
                    }else{
                        Intent intent = new Intent(context, ImageBrowseActivity.class);
                        intent.putExtra("position",index);  // 图片的位置
                        intent.putStringArrayListExtra("list",imageUrls);
                        context.startActivity(intent);
                        // Applies the zoom animations to the transition into ImageBrowseActivity,
                        // which is why an Activity is kept besides the Context.
                        activity.overridePendingTransition(R.anim.zoomin,R.anim.zoomout);
                    }
                }
            });
        }
        return iv;
    }

    // Returns the shared view, or a copy of it when another live page still shows it.
    private ImageView pageView(ImageView shared) {
        // A view with no parent is free to be added to the container as it is.
        if (shared == null || shared.getParent() == null) {
            return shared;
        }
        ImageView copy = new ImageView(context);
        copy.setScaleType(shared.getScaleType());
        return copy;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {

    }

    @Override
    public Parcelable saveState() {
        // Nothing is saved, which matches restoreState having nothing to restore.
        return null;
    }

    @Override
    public void startUpdate(View container) {

    }


    //点击图片时回调的接口对象
    public interface MediaClickListener{
        void onMediaClick(String videUrl,int index);
    }

    /**
     * Must be set before a first image with a video path is tapped, since that branch calls the
     * listener directly.
     */
    public void setMediaClickListener(MediaClickListener listener){
        this.listener = listener;
    }


}
