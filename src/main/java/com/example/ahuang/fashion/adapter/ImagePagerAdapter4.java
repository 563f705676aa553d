/*
 * Pages through a product's images with a ViewPager, using ImageViews built by the caller, one per
 * image at the same index. instantiateItem loads the thumbnail with Glide, adds the view to the
 * container and returns that view as the page key. A tap on page index 3 whose image has a video
 * path goes to the OnVideoClickListener; any other tap opens SingleDetailsActivity with goods_id.
 */
package com.example.ahuang.fashion.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.SingleDetailsActivity;
import com.example.ahuang.fashion.bean.SearchSingleBean;
import com.example.ahuang.fashion.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter4 extends PagerAdapter {  //轮播图适配器

    /**
     * Paired by index with imageViews; both lists need the same length, since getCount uses images
     * while pages fetch views by position.
     */
    List<SearchSingleBean.DataBean.ImgsListBean> images;
    private List<View> imageViews;
    private Context context;
    private OnVideoClickListener listener;
    private String goodsId;//商品id
    private Activity activity;
    private SearchSingleBean.DataBean product;//商品信息

    private ArrayList<String> videoPaths = new ArrayList<String>();

    public ImagePagerAdapter4(Context context, List<SearchSingleBean.DataBean.ImgsListBean> images,
                              List<View> imageViews, String goodsId ,SearchSingleBean.DataBean product) {
        super();
        this.context = context;
        this.images = images;
        this.imageViews = imageViews;
        this.goodsId = goodsId;
        this.product=product;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // This works because the key returned by instantiateItem is the view at this same
        // position.
        container.removeView(imageViews.get(position));
    }

    @Override
    public void finishUpdate(View arg0) {

    }

    @Override
    public int getCount() {
        // A null view list gives no pages; otherwise the image count is used.
        return imageViews != null ? images.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        ImageView imageView = (ImageView) imageViews.get(position);
        com.bumptech.glide.Glide.with(context).load(images.get(position).getImgThumbnail()).placeholder(R.drawable.default_square_four)
                .into(imageView);

        container.addView(imageView, 0);

        /*照片点击监听*/
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*当前位置是第四个item，且该item为视频类型*/
                if(position==3&&!TextUtils.isEmpty(images.get(position).getVideoPath())){

                    String videoPath= images.get(position).getVideoPath();

                    LogUtils.log("video url="+videoPath);

                    // The listener must be set through setOnVideoClickListener before a video tap,
                    // or this call throws NullPointerException.
                    listener.onVideoClick(videoPath,position);
                } else {
                    Intent intent = new Intent(context, SingleDetailsActivity.class);
                    // The product id is passed as a string extra under "goods_id".
                    intent.putExtra("goods_id",goodsId);
                    context.startActivity(intent);
                }

            }
        });
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // An identity check, matching instantiateItem returning the view itself as its key.
        return arg0 == arg1;
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {

    }

    @Override
    public Parcelable saveState() {
        // Returning null means no page state is kept for restoreState.
        return null;
    }

    @Override
    public void startUpdate(View arg0) {
    }

    public void setOnVideoClickListener(OnVideoClickListener listener){
        this.listener=listener;
    }

    public interface OnVideoClickListener{
        void onVideoClick(String url,int position);
    }
}
