/*
 * Shows one collection's header and a paged list of theme items loaded from a server, and lets the
 * user add an item to that collection or create a new one. onCreate wires the views, reads the
 * token, app version and collection id, then requests page 1. Request callbacks and the adapter
 * report back only by posting codes to the shared handler, which binds data, sends the add
 * request, or shows a toast or dialog. pageIndex is shared by loadData, bindData, loadFailed,
 * onRefresh and onLoadMore, and decides whether a result replaces the list or is appended to it.
 */
package com.example.ahuang.fashion.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.adapter.JoinCollectionAdapter;
import com.example.ahuang.fashion.bean.JoinCollectionBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.view.CircleCropTransformation;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.json.JSONObject;

/**
 * 旧版收集
 *
 */

public class JoinCollectionActivityOld extends BaseActivity implements View.OnClickListener, XRecyclerView.LoadingListener {

	/*
	头部信息
	 */
	private TextView headTitle;
	private TextView headInfo;

	/**
	 * Header picture and author avatar are filled only when page 1 is bound; later pages leave the
	 * header as it is.
	 */
	private ImageView headPic;
	private ImageView headHeader;
	private TextView headName;

	/**
	 * Its background switches between the red and the gray drawable according to the collection's
	 * isThumbsup flag.
	 */
	private ImageView praisePic;
	private TextView praiseCount;

	private XRecyclerView recyclerView;
	/**
	 * The adapter gets the handler in initViews, so it can post code 1 with a theme item id in
	 * arg1.
	 */
	private JoinCollectionAdapter adapter;

	/**
	 * When the intent lacks this extra, collectionId falls back to 0 and that 0 goes into both
	 * request URLs.
	 */
	public static final String EXTRA_ID = "id";

	/**
	 * Page number starting at 1; a value of 1 means "replace header and list", anything higher
	 * means "append".
	 */
	private int pageIndex;
	/**
	 * bindData compares each page's item count with this value to decide whether load-more stays
	 * on.
	 */
	private int pageSize;
	private String appVersion = "";
	/**
	 * Read from preferences in initData and appended as-is to every request URL.
	 */
	private String token = "";

	/*
	本地存储
	 */
	private PrefsManager spUtils;

	/*
	合辑id
	 */
	private int collectionId;

	/*
	合辑信息
	 */
	private com.example.ahuang.fashion.bean.JoinCollectionBean collectionBean;

	/**
	 * Dispatches on msg.what: code 0 binds collectionBean, code 1 adds the item whose id is in
	 * arg1, code 2 toasts and closes, code 3 shows a dialog, codes 4 and 5 only show fixed toasts.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				//获取数据
				case 0:
					bindData();
					break;
				//将新的item添加到合辑中
				case 1:
					addThemeItem(msg.arg1);
					break;
				//添加到合辑成功
				case 2:
					// obj is the server's "data" string, or an empty string when the response had
					// none; the screen closes after the toast.
					AppUtils.showToast(JoinCollectionActivityOld.this, (String) msg.obj);
					finish();
					break;
				//提示信息
				case 3:
					// whichDialog 1 selects the one-button layout, whose button only dismisses.
					showDialog("提示", (String) msg.obj, 1, "确定", "");
					break;
				//数据异常
				case 4:
					AppUtils.showToast(JoinCollectionActivityOld.this, "数据异常");
					break;
				//没有网络
				case 5:
					AppUtils.showToast(JoinCollectionActivityOld.this, "没有网络");
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews and initData must run before loadData, because the request reads pageIndex,
		// token and collectionId and its result is bound into these views.
		setContentView(R.layout.activity_join_collection);
		initViews();
		initData();
		loadData();
	}

	private void initViews() {
		LinearLayout llLeft = (LinearLayout) findViewById(R.id.ll_withdraw);
		ImageView ivLeft = (ImageView) findViewById(R.id.withdraw);
		ivLeft.setBackgroundResource(R.drawable.more_brands_cancel);
		llLeft.setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setText("收集到合辑");

		headTitle = (TextView) findViewById(R.id.join_collection_head_title_tv);
		headInfo = (TextView) findViewById(R.id.join_collection_head_info_tv);
		headPic = (ImageView) findViewById(R.id.join_collection_head_pic_iv);
		headHeader = (ImageView) findViewById(R.id.join_collection_head_header_iv);
		headName = (TextView) findViewById(R.id.join_collection_head_name_tv);

		LinearLayout praiseLayout = (LinearLayout) findViewById(R.id.join_collection_praise_ll);
		praisePic = (ImageView) findViewById(R.id.join_collection_head_praise_pic_iv);
		praiseCount = (TextView) findViewById(R.id.join_collection_head_praise_count_tv);

		LinearLayout create = (LinearLayout) findViewById(R.id.join_collection_create_ll);

		recyclerView = (XRecyclerView) findViewById(R.id.join_collection_xrv);

		praiseLayout.setOnClickListener(this);
		create.setOnClickListener(this);

		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setLoadingListener(this);
		recyclerView.setRefreshProgressStyle(22);
		recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);

		adapter = new JoinCollectionAdapter(this);
		recyclerView.setAdapter(adapter);
		// Without this the adapter has no way to trigger addThemeItem.
		adapter.setHandler(handler);
	}

	private void initData() {
		spUtils = PrefsManager.getInstance(JoinCollectionActivityOld.this);
		appVersion = AppUtils.getAppVersion(JoinCollectionActivityOld.this);
		token = spUtils.getString("token");
		pageIndex = 1;//默认是1
		pageSize = 10;//默认是每页10条

		Intent intent = getIntent();
		if (intent.hasExtra(EXTRA_ID)) {
			// If the extra is present but not an int, getIntExtra still returns the default 0.
			collectionId = intent.getIntExtra(EXTRA_ID,0);
		} else {
			collectionId = 0;
		}
	}

	private void loadData() {
		String api = "https://api.shop.example/b82/api/v3/goods/findcollocationwiththeme"
				+ "?pageIndex=" + pageIndex
				+ "&pageSize=" + pageSize
				+ "&colloctionId=" + collectionId
				+ "&appVersion=" + appVersion
				+ "&token=" + token;
		HttpUtils.getInstance(JoinCollectionActivityOld.this).request(api,
				new HttpUtils.HttpCallback() {

					@Override
					public void onSuccess(String result) {
						Gson gson = new Gson();
						try {
							// Each response overwrites the previous bean; a parse error is printed
							// and no message is sent, so bindData does not run.
							collectionBean = gson.fromJson(result, com.example.ahuang.fashion.bean.JoinCollectionBean.class);
							handler.sendEmptyMessage(0);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String result) {
						loadFailed();
					}

					@Override
					public void onError(String result) {
						loadFailed();
					}
				});
	}

	/**
	 * Ends the refresh or load-more that failed; a failed load-more steps pageIndex back, so the
	 * next one asks for the same page.
	 */
	private void loadFailed() {
		// After a failed refresh pageIndex stays 1; after a failed load-more from 2 to 3 it
		// becomes 2 again.
		if (pageIndex == 1) {
			recyclerView.refreshComplete();
		} else {
			pageIndex--;
			recyclerView.loadMoreComplete();
		}
	}

	/**
	 * 将新的主题合集item添加到合辑中
	 */
	private void addThemeItem(int themeItemId) {
		//添加到合辑的请求地址
		String api = "https://api.shop.example/b82/api/v3/goods/addthemeitemcollocation"
				+ "?themeItemId=" + themeItemId
				+ "&collocationId=" + collectionId
				+ "&token=" + token;
		HttpUtils.getInstance(JoinCollectionActivityOld.this).request(api, new HttpUtils.HttpCallback() {

			@Override
			public void onSuccess(String result) {
				Gson gson = new Gson();
				try {
					JSONObject obj = new JSONObject(result);
					// Stays empty when the response has no "data" key, so the toast then shows an
					// empty text.
					String dataObj = "";
					if (obj.has("data")) {
						dataObj = obj.getString("data");
					}
					Message msg = new Message();
					msg.what = 2;
					msg.obj = dataObj;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String result) {

			}

			@Override
			public void onError(String result) {
				// The error text is shown in a one-button dialog through code 3.
				Message msg = new Message();
				msg.obj = result;
				msg.what = 3;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * 绑定数据
	 */
	private void bindData() {
		try {
			if (collectionBean != null) {
				// Page 1 ends the pull-to-refresh and rebuilds the header; any later page ends
				// load-more and appends items.
				if (pageIndex == 1) {
					recyclerView.refreshComplete();
					headTitle.setText(collectionBean.getData().getName());
					headInfo.setText(collectionBean.getData().getMemo());
					Glide.with(JoinCollectionActivityOld.this).load(collectionBean.getData().getPicture())
							.placeholder(R.drawable.default_square_two).into(headPic);
					// The avatar thumbnail goes through CircleCropTransformation, so it is drawn
					// as a circle.
					Glide.with(JoinCollectionActivityOld.this).load(collectionBean.getData().getAvatar().getThumbnailPath()).transform(new CircleCropTransformation(this))
							.into(headHeader);
					headName.setText(collectionBean.getData().getAutherName());
					if (collectionBean.getData().isThumbsup()) {
						praisePic.setBackgroundResource(R.drawable.dianzan_red);
					} else {
						praisePic.setBackgroundResource(R.drawable.dianzan_gray);
					}
					praiseCount.setText(String.valueOf(collectionBean.getData().getFavoriteCount()));
					adapter.setItems(collectionBean.getData().getThemeItemList());
				} else {
					recyclerView.loadMoreComplete();
					adapter.addItems(collectionBean.getData().getThemeItemList());
				}

				// With pageSize 10, a page of 10 items keeps load-more on, while 7 or 0 items turn
				// it off because no further page is expected.
				if (collectionBean.getData().getThemeItemList().size() < pageSize) {
					recyclerView.setLoadingMoreEnabled(false);
				} else {
					recyclerView.setLoadingMoreEnabled(true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			//创建新的合辑
			case R.id.join_collection_create_ll:
				Intent goCreateCollections = new Intent();
				goCreateCollections.setClass(JoinCollectionActivityOld.this, CreateCollectionActivity.class);
				// Passes the current collection id; request code 0 is the one handled in
				// onActivityResult.
				goCreateCollections.putExtra(CreateCollectionActivity.ID_KEY,collectionId);
				startActivityForResult(goCreateCollections,0);
				break;
			//退出
			case R.id.ll_withdraw:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 0:
				// Only a non-null result intent triggers a reload from page 1; returning without
				// an intent leaves the list unchanged.
				if (data != null) {
					pageIndex = 1;
					loadData();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onRefresh() {
		// Refresh always restarts from page 1, so bindData replaces the header and the list.
		pageIndex = 1;
		loadData();
	}

	@Override
	public void onLoadMore() {
		// The index moves before the request; after pages 1 and 2 the next call asks for
		// pageIndex=3. loadFailed steps it back if the request fails.
		pageIndex++;
		loadData();
	}

	/**
	 * 信息提示对话框
	 * @param title 标题
	 * @param content 内容
	 * @param whichDialog 哪种对话框1—一个按钮，2—两个按钮
	 * @param confirmText 确定按钮显示的文本
	 * @param cancelText 取消按钮显示的文本
	 */
	public void showDialog(String title, String content, int whichDialog,
	                       String confirmText, String cancelText) {
		// With a whichDialog other than 1 or 2, no content view is set and the dialog is shown
		// empty.
		final Dialog dialog = new Dialog(JoinCollectionActivityOld.this,
				R.style.CustomDialogTheme);
		switch (whichDialog) {
			case 1: {
				View view = LayoutInflater.from(JoinCollectionActivityOld.this).inflate(
						R.layout.dialog_one_button_layout, null);
				TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
				TextView tvContent = (TextView) view.findViewById(R.id.tv_context);
				TextView tvConfirm = (TextView) view.findViewById(R.id.tv_button);
				tvTitle.setText(title);
				tvContent.setText(content);
				tvConfirm.setText(confirmText);
				tvConfirm.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setContentView(view);
				break;
			}
			case 2: {
				View view = LayoutInflater.from(JoinCollectionActivityOld.this).inflate(
						R.layout.dialog_updata_layout, null);
				TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
				TextView tvContent = (TextView) view.findViewById(R.id.content);
				TextView tvConfirm = (TextView) view.findViewById(R.id.tv_button_one);
				TextView tvCancel = (TextView) view.findViewById(R.id.tv_button_two);
				tvTitle.setText(title);
				tvContent.setText(content);
				tvConfirm.setText(confirmText);
				tvCancel.setText(cancelText);
				tvConfirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// In the two-button variant, confirming also closes this activity, while
						// cancel only dismisses the dialog.
						finish();
					}
				});
				tvCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setContentView(view);
				break;
			}
			default:
				break;
		}
		// A tap outside the dialog cancels it, the same as pressing a button that only dismisses.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
}
