/*
 * Pages through a product's thumbnails in a ViewPager, using caller-built views, one per image.
 * Each page loads its thumbnail into the view at the same position and, when tapped, opens the
 * detail screen with the goods id passed at construction. Pages are never saved or restored across
 * state changes.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.SingleDetailsActivity;
import com.example.ahuang.fashion.bean.EShopRecommendBean;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
	private Context context;
	private Activity activity;
	private List<View> views;
	List<EShopRecommendBean.DataBean.ImgsListBean> images;
	private ArrayList<String> urls = new ArrayList<String>();
	private String goodsId;
	public ImagePagerAdapter(Context context, List<EShopRecommendBean.DataBean.ImgsListBean> images, List<View> views,String goodsId) {
		this.context = context;
		this.images = images;
		this.views = views;
		this.goodsId=goodsId;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the same prebuilt view that instantiateItem added for this position.
		container.removeView(views.get(position));
	}

	@Override
	public void finishUpdate(View arg0) {

	}

	@Override
	public int getCount() {
		// The page count follows the image list, so views must hold at least as many entries as
		// there are images.
		return views != null ? images.size() : 0;
	}

	// 这个方法用来实例化页卡
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = (ImageView) views.get(position);
		// Caches the source image on disk and shows the default square while it loads.
		Glide.with(context).load(images.get(position).getImgThumbnail()).placeholder(R.drawable.default_square_four).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
		container.addView(imageView, 0);

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, SingleDetailsActivity.class);
				intent.putExtra("goods_id",goodsId);
				context.startActivity(intent);
			}
		});

		return imageView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This works because instantiateItem returns the page view itself as the key object.
		return view == object ? true : false;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {

	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View arg0) {

	}
}
