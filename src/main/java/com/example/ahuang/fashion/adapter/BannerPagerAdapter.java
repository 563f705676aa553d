/*
 * Drives a ViewPager of banner images. The caller supplies prebuilt ImageViews in views and
 * matching HomePopBean.DataBean entries in banners, paired by index. instantiateItem loads each
 * banner's image into its view with Glide and adds the view to the container, and destroyItem
 * removes the same view. Tapping a banner opens BannertwoDetailsActivity with the banner's link,
 * id, login flag and share link, then notifies the listener set through setOnBannerClickListener.
 */
package com.example.ahuang.fashion.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.BannertwoDetailsActivity;
import com.example.ahuang.fashion.bean.HomePopBean;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
    /**
     * Index i here pairs with index i in banners. The caller creates these views; this adapter
     * only adds them to and removes them from the container.
     */
    private List<View> views;
    private Context context;
    private Activity activity;
    private OnBannerClickListener listener;
    List<HomePopBean.DataBean> banners;

    public BannerPagerAdapter(Context context, List<HomePopBean.DataBean> list, List<View> views) {
        this.context = context;
        this.banners = list;
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getCount() {
        // The count is the number of banners while views is non-null, otherwise 0. Pages index
        // into views, so it needs at least as many entries as banners.
        return views != null ? banners.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView view = (ImageView) views.get(position);
        // SOURCE disk caching keeps the original downloaded image on disk, and the placeholder
        // shows until the load completes.
        com.bumptech.glide.Glide.with(context).load(banners.get(position).getImage()).placeholder(R.drawable.default_square_four).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(view);
        // Added at index 0 of the container. The pager finds pages through the returned object,
        // not through child order.
        container.addView(view, 0);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, BannertwoDetailsActivity.class);
                String url = banners.get(position).getShow_url();
                boolean login = banners.get(position).isIsLogin();
                String share_url = banners.get(position).getShare_url();
                int banner_id = banners.get(position).getId();
                intent.putExtra("url", url);
                // The id and the login flag travel as strings, so id 7 becomes "7" and true
                // becomes "true"; the receiving screen must read them as strings.
                intent.putExtra("id", banner_id + "");
                intent.putExtra("isLogin", login + "");
                intent.putExtra("share_url", share_url);
                context.startActivity(intent);
                // Runs after startActivity and uses the listener field, so
                // setOnBannerClickListener must be called before the first tap.
                listener.onBannerClick();
            }
        });

        return view;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself, so a page matches its key only when they
        // are the same object.
        return arg0 == (arg1);
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
    }

    @Override
    public Parcelable saveState() {
        // Returning null means no pager state is saved, and restoreState ignores what it receives.
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }

    public interface OnBannerClickListener {
        void onBannerClick();
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.listener = listener;
    }
}
