/*
 * Pages through a list of image URLs in a ViewPager, one zoomable PhotoView per page.
 * instantiateItem inflates the page layout, tags the PhotoView with its URL, starts loading the
 * image through the shared ImageLoader instance and adds the page to the container. destroyItem
 * removes that same page. The inflated page is also the key object that isViewFromObject compares.
 */
package com.example.ahuang.fashion.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.example.ahuang.fashion.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class ImagePagerAdapter3 extends PagerAdapter {

    List<String> imageUrls;
    private Context context;
    private Activity activity;


    public ImagePagerAdapter3(Context context, List<String> urls, Activity activity) {
        this.context = context;
        imageUrls = urls;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page itself as the key, so an identity check is
        // enough to match a page to its key.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);//移除当前页
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        String uri = imageUrls.get(position);
        // A new page layout is inflated for each instantiation; pages are not reused, since
        // destroyItem simply removes them.
        LinearLayout inflate = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.img_browse, null);
        PhotoView imgPlan = (PhotoView) inflate.findViewById(R.id.img_plan);
        imgPlan.setTag(uri);
        ImageLoader.getInstance().displayImage(imageUrls.get(position), imgPlan);
        ((ViewPager) container).addView(inflate);
        return inflate;
    }

}
