/*
 * Shows a list of goods in a ListView-style `BaseAdapter`, with image, name, brand, current price
 * and struck-through market price, plus a badge for new or special-price items. `getView` reuses
 * recycled rows through a tagged holder and resets the badge and price colour on every bind, so a
 * recycled row keeps no earlier state.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.SearchLooksBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class LooksAdapter2 extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	DisplayImageOptions displayOptions;

	List<SearchLooksBean.DataBean.GoodsListBean> goods;


	public LooksAdapter2(Context context, List<SearchLooksBean.DataBean.GoodsListBean> goods) {
		this.context = context;
		if (this.context != null) {
			inflater = LayoutInflater.from(this.context);
		}
		this.goods = goods;
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_rectangle_one)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true)
				.build();
	}

	@Override
	public int getCount() {
		// The list must not be null, because its size is read directly.
		return goods.size();
	}

	@Override
	public Object getItem(int position) {
		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids are not stable if the list changes order.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final GoodsViewHolder holder;

		// A new row is inflated only when no recycled view is given. Its child views are cached in
		// a holder kept as the view's tag, and later binds read them back with `getTag`.
		if (convertView == null) {
			holder = new GoodsViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_loos_list_list_layout,null);
			holder.image = (ImageView) convertView.findViewById(R.id.img_cloth);
			holder.nameText = (TextView) convertView.findViewById(R.id.cloth_name);
			holder.brandText = (TextView) convertView.findViewById(R.id.cloth_brance);
			holder.priceText = (TextView) convertView.findViewById(R.id.price);
			holder.marketPriceText = (TextView) convertView.findViewById(R.id.markprice);
			holder.typeImage = (ImageView) convertView.findViewById(R.id.cloth_type);
			convertView.setTag(holder);
		}else{
			holder = (GoodsViewHolder) convertView.getTag();
		}

		SearchLooksBean.DataBean.GoodsListBean goodsBean = goods.get(position);
		String img = goodsBean.getImage();
		// Glide shows the placeholder until the goods image loads.
		com.bumptech.glide.Glide.with(context).load(img).placeholder(R.drawable.default_square_four).into(holder.image);

		String name = goodsBean.getName();
		holder.nameText.setText(name);

		String brand = goodsBean.getBrandName();
		holder.brandText.setText(brand);
		holder.priceText.setText("¥"+goodsBean.getEffectivePrice());
		holder.marketPriceText.setText("¥"+goodsBean.getMarketPrice());

		holder.marketPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		// The new-product flag takes precedence. An item that is both new and special-price gets
		// the new badge and a black price, and only a special-price item that is not new gets the
		// red price.
		boolean is_new = goods.get(position).isIsNewProduct();
		boolean is_discount = goods.get(position).isIsSpecialPrice();
		if (is_new){
			holder.typeImage.setVisibility(View.VISIBLE);
			holder.typeImage.setImageResource(R.drawable.price_xinpin);
			holder.priceText.setTextColor(context.getResources().getColor(R.color.black));
		}else if (!is_new && is_discount){
			holder.typeImage.setVisibility(View.VISIBLE);
			holder.typeImage.setImageResource(R.drawable.price_tejia);
			holder.priceText.setTextColor(context.getResources().getColor(R.color.red));
		}else {
			// With neither flag set, the badge is removed from the layout and the price is set
			// back to black, because a recycled row may still be red.
			holder.typeImage.setVisibility(View.GONE);
			holder.priceText.setTextColor(context.getResources().getColor(R.color.black));
		}

		return convertView;
	}

	class GoodsViewHolder{
		ImageView image;
		TextView nameText;
		TextView brandText;
		TextView priceText;
		TextView marketPriceText;
		ImageView typeImage;
	}



}
