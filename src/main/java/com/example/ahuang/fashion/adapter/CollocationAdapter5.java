/*
 * Feeds a RecyclerView with one card per collocation, followed by a single footer row that holds
 * the comment views. Items come in through the constructor, setItems, appendItems or clearItems,
 * and each of these redraws the whole list. getItemCount and getItemViewType place the footer
 * after the last item. onCreateViewHolder and onBindViewHolder then pick the holder type and fill
 * each card from its bean using Glide.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.CollectionDetailBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class CollocationAdapter5 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Holds the list passed in rather than a copy, so appendItems and clearItems change the
	 * caller's list. It must not be null, because getItemCount reads its size.
	 */
	private List<CollectionDetailBean.DataBean.CollocationListBean> items = new ArrayList<>();
	private Context context;
	public static final int TYPE_ITEM   = 100;
	public static final int TYPE_FOOTER = 101;
	private LayoutInflater inflater;
	DisplayImageOptions displayOptions;

	public CollocationAdapter5(Context context, List<CollectionDetailBean.DataBean.CollocationListBean> items) {
		this.context = context;
		if (this.context != null) {
			inflater = LayoutInflater.from(this.context);
		}
		this.items = items;
		// Universal Image Loader options: a placeholder while loading, downscaling by an integer
		// factor, 16-bit colour, and a cleared view before each load.
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_rectangle_one)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT) // 缩放图片
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true)
				.build();
	}

	/**
	 * Adds to the end of the current list and redraws everything, including the footer.
	 */
	public void appendItems(List<CollectionDetailBean.DataBean.CollocationListBean> items) {
		this.items.addAll(items);
		this.notifyDataSetChanged();
	}
	public void setItems(List<CollectionDetailBean.DataBean.CollocationListBean> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	public void clearItems() {
		items.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		// The view type comes from getItemViewType, which returns only these two values.
		if (viewType == TYPE_ITEM) {
			View v = LayoutInflater.from(context).inflate(R.layout.item_collection_detail_recycler_layout, parent, false);
			holder = new CollocationViewHolder(v);
		} else if (viewType == TYPE_FOOTER) {
			View v = LayoutInflater.from(context).inflate(R.layout.foot_collection_recycle_view_layout, parent, false);
			holder = new FooterViewHolder(v);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof CollocationViewHolder) {
			CollectionDetailBean.DataBean.CollocationListBean item = items.get(position);
			CollectionDetailBean.DataBean.CollocationListBean.MemberPOBean memberPO = item.getMemberPO();

			String picture = item.getPicture();
			// An empty value skips setting that view, so a recycled card keeps whatever it showed
			// before for that field.
			if (!TextUtils.isEmpty(picture)) {
				// DiskCacheStrategy.SOURCE keeps the downloaded original on disk rather than the
				// resized result.
				Glide.with(context)
				     .load(picture)
				     .placeholder(R.drawable.default_square_four)
				     .diskCacheStrategy(DiskCacheStrategy.SOURCE)
				     .into(((CollocationViewHolder) holder).pictureImage);
			}
			String name = item.getName();
			if (!TextUtils.isEmpty(name)) {
				((CollocationViewHolder) holder).nameText.setText(name);
			}
			// The member bean is read without a null check, so every item needs one.
			String avatar = memberPO.getAvatar();
			if (!TextUtils.isEmpty(avatar)) {
				Glide.with(context)
				     .load(avatar)
				     .placeholder(R.drawable.default_square_four)
				     .into(((CollocationViewHolder) holder).avatarImage);
			}
			String userName = item.getUserName();
			if (!TextUtils.isEmpty(userName)) {
				((CollocationViewHolder) holder).userNameText.setText(userName);
			}



		}
		else if (holder instanceof FooterViewHolder) {

		}
	}


	@Override
	public int getItemCount() {
		// One more than the item count, for the footer: with 4 items the count is 5.
		return items.size() + 1;
	}

	// the last position is the comment footer
	@Override
	public int getItemViewType(int position) {
		// With 4 items, positions 0 to 3 are cards and position 4 is the footer. An empty list
		// shows only the footer.
		return position == items.size() ? TYPE_FOOTER : TYPE_ITEM;
	}

	/**
	 * Looks up the card's views once per inflated card; onBindViewHolder fills the picture, name,
	 * avatar and user name.
	 */
	public class CollocationViewHolder extends RecyclerView.ViewHolder {
		ImageView pictureImage;
		TextView  nameText;
		TextView  userNameText;
		ImageView avatarImage;
		ImageView plusImage;
		ImageView flavorImage;

		public CollocationViewHolder(View itemView) {
			super(itemView);
			pictureImage = (ImageView) itemView.findViewById(R.id.assort_picture);
			nameText = (TextView) itemView.findViewById(R.id.assort_name);
			avatarImage = (ImageView) itemView.findViewById(R.id.img_avater);
			userNameText = (TextView) itemView.findViewById(R.id.avater_name);
			plusImage = (ImageView) itemView.findViewById(R.id.img_plus);
			flavorImage = (ImageView) itemView.findViewById(R.id.img_flavor);
		}
	}

	/**
	 * Holds the comment header, comment list, input box and send label. onBindViewHolder sets none
	 * of them.
	 */
	public class FooterViewHolder extends RecyclerView.ViewHolder {
		TextView commentText;
		ListView commentList;
		EditText inputComment;
		TextView sendText;

		public FooterViewHolder(View itemView) {
			super(itemView);
			commentText = (TextView) itemView.findViewById(R.id.comment);
			commentList = (ListView) itemView.findViewById(R.id.comment_listView);
			inputComment = (EditText) itemView.findViewById(R.id.input_comment);
			sendText = (TextView) itemView.findViewById(R.id.send);

		}
	}

}
