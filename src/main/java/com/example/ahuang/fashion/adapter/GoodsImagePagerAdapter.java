/*
 * Shows one product's images as pager pages, each page a view taken from viewList that Glide fills
 * with the thumbnail of the same index in imgList. Tapping a page opens the details screen for
 * goodsId. On page index 3, when that image has a non-empty video path, the tap goes to the
 * listener registered through setVideoClickListener instead. The page count comes from imgList, so
 * viewList must hold at least as many views as imgList has entries. Each view in viewList must be
 * an ImageView.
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
import com.example.ahuang.fashion.activity.SingleDetailsActivity;
import com.example.ahuang.fashion.bean.SingleBean;
import com.example.ahuang.fashion.utils.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;


public class GoodsImagePagerAdapter extends PagerAdapter {

    private Context context;
    private List<View> viewList;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private String goodsId;
    public static final String FIRST_PREF_NAME = "first_pref";
    private Activity activity;

    private ArrayList<String> urls = new ArrayList<>();
    private OnVideoClickListener videoClickListener;
    private SingleBean.DataBean bean;
    List<SingleBean.DataBean.ImgsListBean> imgList;

    /**
     * Keeps the caller's lists by reference. It also builds image loader display options that
     * cache neither in memory nor on disk, respect EXIF rotation and decode to RGB_565.
     */
    public GoodsImagePagerAdapter(Context context, List<SingleBean.DataBean.ImgsListBean> imgList, List<View> viewList, String goodsId, SingleBean.DataBean bean) {
        this.context = context;
        this.imgList = imgList;
        this.viewList = viewList;
        this.goodsId = goodsId;
        this.bean = bean;
        imageLoader = ImageLoader.getInstance();
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(false)
                .cacheOnDisk(false).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the view stays in viewList, so the same ImageView is attached
        // again when its page comes back.
        container.removeView(viewList.get(position));
    }

    @Override
    public void finishUpdate(View container) {

    }

    @Override
    public int getCount() {
        // The count is the number of images, so 5 images give 5 pages; a null viewList gives 0.
        return viewList != null ? imgList.size() : 0;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        ImageView view = (ImageView) viewList.get(position);
        // DiskCacheStrategy.SOURCE keeps the downloaded source data on disk, and the placeholder
        // drawable shows until the load finishes.
        Glide.with(context).load(imgList.get(position).getImgThumbnail()).placeholder(R.drawable.default_square_four).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(view);




        container.addView(view, 0);

        // A fresh listener is set on every instantiation, so it always carries the current
        // position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the fourth page plays its video if it has one, otherwise opens the details
                if (position == 3) {
                    String video = imgList.get(position).getVideoPath();
                    if (!TextUtils.isEmpty(video)) {
                    LogUtils.log("video url=" + video);
                    // The video listener is called directly, so it must be registered before page
                    // 3 can be tapped.
                    videoClickListener.onVideoClick(video, position);
                    } else {
                        Intent intent = new Intent(context, SingleDetailsActivity.class);
                        intent.putExtra("goods_id", goodsId);
                        context.startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(context, SingleDetailsActivity.class);
                    intent.putExtra("goods_id", goodsId);
                    context.startActivity(intent);
                }
            }
        });
        // The view itself is the page key, which isViewFromObject matches by identity.
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        // Nothing is saved, and restoreState ignores its input, so pages are rebuilt from the
        // lists after a state restore.
        return null;
    }

    @Override
    public void startUpdate(final View container) {

    }

    public void setVideoClickListener(OnVideoClickListener videoClickListener) {
        this.videoClickListener = videoClickListener;
    }

    /**
     * The callback receives the video URL and the page index, which is always 3 when called from
     * this adapter.
     */
    public interface OnVideoClickListener {
        void onVideoClick(String url, int position);
    }

}
