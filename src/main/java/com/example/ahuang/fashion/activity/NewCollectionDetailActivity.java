/*
 * Shows one themed collection: a header with its cover picture, name, memo, counts, owner avatar
 * and praising members, above a pull-to-refresh list of collocations with their comments. onCreate
 * sets up the views and reads the theme id and resource from the Intent. It then queues a Volley
 * request whose response fills the shared fields collectionDetail, collocationList, commentBean
 * and memberList and posts message 0, 1 or 2 to the main-thread Handler, which builds or updates
 * the adapters. Praise, comment, cart and share requests go through HttpUtils callbacks that post
 * other numbered messages to the same Handler, which is also handed to the list adapter; messages
 * 3, 7, 8 and 10 are not posted anywhere in this class. A broadcast receiver registered in
 * initData and unregistered in onDestroy keeps list praise counts in step with praise broadcasts.
 */
package com.example.ahuang.fashion.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.adapter.CollectionDetailAdapter2;
import com.example.ahuang.fashion.adapter.MemberPraiseAdapter;
import com.example.ahuang.fashion.bean.CollectionDetailBean;
import com.example.ahuang.fashion.bean.CommentBean;
import com.example.ahuang.fashion.bean.ShopCartNumBean;
import com.example.ahuang.fashion.bean.ThumbResultBean;
import com.example.ahuang.fashion.constants.ApiUrls;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.utils.ShareBoardHelper;
import com.example.ahuang.fashion.view.CircleCropTransformation;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * The layout-change callback here only writes a log line.
 */
public class NewCollectionDetailActivity extends BaseActivity implements View.OnClickListener,View.OnLayoutChangeListener{
    private RequestQueue requestQueue;
    private ImageView backView,shareView, avatarView, praiseIconView;
    private LinearLayout praiseLayout,withdrawLayout,userLayout,commentLayout;
    private RelativeLayout shoppingBagLayout,headerBackground;
    private XRecyclerView recyclerView;
    private CollectionDetailAdapter2 collocationAdapter;
    private MemberPraiseAdapter memberAdapter;
    /**
     * Taken from the "theme_id" extra, or empty when absent; used as the collection id in the
     * detail URL and as the target of the collection's own praise request.
     */
    private String themeId = "";
    /**
     * Set to "themeItem" in initData and appended as the type parameter of both comment URLs.
     */
    private String themeItemKey = "";
    /**
     * Written by the cart callback off the Handler, then shown by message 100, so the view is only
     * touched on the main thread.
     */
    private int cartCount = 0;
    /**
     * One-based collocation page; refresh resets it to 1 and load-more increments it before
     * requesting.
     */
    private int pageIndex = 1;
    /**
     * 0 is the first load, 1 a pull refresh, 2 a load-more; it picks the Handler message on
     * success and which list indicator finishLoading ends on failure.
     */
    private int loadType =0;
    private ShopCartNumBean shopCartNum;
    private CollectionDetailBean collectionDetail;
    /**
     * Each successful response replaces this reference with that page alone, so after a load-more
     * it holds only the new items, which message 2 appends to the adapter.
     */
    private List<CollectionDetailBean.DataBean.CollocationListBean> collocationList;
    private List<CollectionDetailBean.DataBean.CommentBean.CommentListBean> commentList;
    private List<CollectionDetailBean.DataBean.MemberListBean> memberList;
    private RecyclerView memberRecyclerView;
    private String appVersion = "";
    private String token = "";
    private CollectionDetailBean.DataBean.CommentBean commentBean;
    private UMImage shareImage;
    private PrefsManager tokenStore;
    /**
     * commentPage starts at -1 so the first loadComments call increments it to page 0 before
     * building its URL; it is one counter for the whole screen, not one per item.
     */
    private int commentPage, commentPageSize;
    private TextView shopNumView, titleView, userNameView, userDescView, matchNumView, praiseNumView,
            commentNumView, userAccountView;
    /**
     * Taken from the "resource" extra, or empty when absent; only compared with "home" when a
     * collection praise result arrives.
     */
    private String resourceType;
    LinearLayoutManager listLayoutManager;
    View headerView;

    private CollectionDetailBean.DataBean collectionData;

    /**
     * Order matters: initViews creates tokenStore, which initData needs to read the token, and the
     * first load then uses the theme id, version and token that initData set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resizing the window when the soft keyboard opens keeps inputs near the bottom of the
        // screen visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_collection_detail);
        initViews();
        initData();
        loadCollectionDetail(1, 0);
        setListeners();
    }

    /**
     * Finds the title bar views, inflates the header and attaches it to the XRecyclerView, and
     * creates the request queue and preference store used later.
     */
    private void initViews() {
        requestQueue = Volley.newRequestQueue(NewCollectionDetailActivity.this);

        withdrawLayout = (LinearLayout) findViewById(R.id.ll_withdraw);
        withdrawLayout.setOnClickListener(NewCollectionDetailActivity.this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("合辑详情");

        shoppingBagLayout = (RelativeLayout) findViewById(R.id.rl_shopping_bag);
        shoppingBagLayout.setOnClickListener(NewCollectionDetailActivity.this);

        shopNumView = (TextView) findViewById(R.id.img_shop_num);

        shareView = (ImageView) findViewById(R.id.share);
        shareView.setVisibility(View.VISIBLE);
        shareView.setOnClickListener(NewCollectionDetailActivity.this);

        // Passing the content view as parent with attachToRoot false gives the header layout
        // params matching that parent without attaching it; the XRecyclerView adds it below.
        headerView = LayoutInflater.from(NewCollectionDetailActivity.this).inflate(R.layout.head_collection_recycle_view_layout, ((ViewGroup) findViewById(android.R.id.content)), false);
        headerBackground = (RelativeLayout) headerView.findViewById(R.id.rl_background);
        backView = (ImageView) headerView.findViewById(R.id.img_back);
        userNameView = (TextView) headerView.findViewById(R.id.user_name);
        userDescView = (TextView) headerView.findViewById(R.id.user_desc);
        matchNumView = (TextView) headerView.findViewById(R.id.match_num);
        praiseNumView = (TextView) headerView.findViewById(R.id.praise_num);
        commentNumView = (TextView) headerView.findViewById(R.id.comment_num);
        praiseLayout = (LinearLayout) headerView.findViewById(R.id.ll_praise);
        praiseIconView = (ImageView) headerView.findViewById(R.id.img_praise);
        praiseLayout.setOnClickListener(NewCollectionDetailActivity.this);
        commentLayout = (LinearLayout) headerView.findViewById(R.id.ll_comment);
        commentLayout.setOnClickListener(NewCollectionDetailActivity.this);
        userLayout = (LinearLayout) headerView.findViewById(R.id.ll_user);
        userLayout.setOnClickListener(NewCollectionDetailActivity.this);

        avatarView = (ImageView) headerView.findViewById(R.id.user_avater);
        userAccountView = (TextView) headerView.findViewById(R.id.uesrs_name);
        memberRecyclerView = (RecyclerView) headerView.findViewById(R.id.user_recycleView);
        // Praising members are shown in a horizontal strip inside the header.
        memberRecyclerView.setLayoutManager(new LinearLayoutManager(NewCollectionDetailActivity.this, LinearLayoutManager.HORIZONTAL, false));


        recyclerView = (XRecyclerView) findViewById(R.id.collection_detail_Recycler);
        recyclerView.addHeaderView(headerView);
        // An empty LinearLayout is given as the foot view.
        recyclerView.addFootView(new LinearLayout(this));
        listLayoutManager = new LinearLayoutManager(NewCollectionDetailActivity.this);
        recyclerView.setLayoutManager(listLayoutManager);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        // Load-more starts disabled, and messages 0 and 2 only ever disable it again.
        recyclerView.setLoadingMoreEnabled(false);

        // Must exist before initData reads the token from it.
        tokenStore = PrefsManager.getInstance(NewCollectionDetailActivity.this);
    }

    private void initData() {
        collocationList = new ArrayList<>();
        memberList = new ArrayList<>();
        commentList = new ArrayList<>();
        Intent intent = getIntent();
        // Missing extras fall back to empty strings so later string concatenation and comparisons
        // get a value.
        if (intent.hasExtra("theme_id")) {
            themeId = intent.getStringExtra("theme_id");
        } else {
            themeId = "";
        }
        if (intent.hasExtra("resource")) {
            resourceType = intent.getStringExtra("resource");
        } else {
            resourceType = "";
        }
        appVersion = AppUtils.getAppVersion(NewCollectionDetailActivity.this);
        // Read once here; the praise and join paths re-read it before use, so a login done after
        // this screen opened is picked up there, and other requests use this field.
        token = tokenStore.getString2("token");
        commentPage = -1;
        commentPageSize = 10;
        themeItemKey = "themeItem";

        // Paired with unregisterReceiver in onDestroy; the same action is also broadcast by this
        // screen when the collection's praise changes.
        IntentFilter praiseFilter = new IntentFilter();
        praiseFilter.addAction("action.refresh.praise.status");
        registerReceiver(praiseReceiver, praiseFilter);
    }

    /**
     * Requests page index with a fixed page size of 10; type is carried into both callbacks so
     * success posts the matching Handler message and failure ends the matching indicator. Volley
     * delivers these callbacks on the main thread, so the header views are set directly here.
     */
    private void loadCollectionDetail(int index, final int type) {
        String url = "https://api.shop.example/b82/api/v5/goods/findcollocationlist?pageIndex=" + index
                + "&pageSize=10&thememItemId=" + themeId + "&appVersion=" + appVersion + "&token=" + token;
        JsonObjectRequest request = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Gson gson = new Gson();
                        try {
                            // Any parse failure, or a null data object reached below, throws into
                            // the catch, which ends the indicator and leaves the screen as it was.
                            collectionDetail = gson.fromJson(response.toString(), CollectionDetailBean.class);
                            // Only state 0 updates the screen. Any other state, or a network error,
                            // only ends the refresh or load-more indicator.
                            if (collectionDetail.getState() == 0) {
                                // Built from the cover picture URL and kept for the share action.
                                shareImage = new UMImage(NewCollectionDetailActivity.this, collectionDetail.getData().getPicture());
                                // Replaces the list reference with this response's page rather
                                // than adding to it.
                                collocationList = collectionDetail.getData().getCollocationList();
                                commentBean = collectionDetail.getData().getComment();
                                memberList = collectionDetail.getData().getMemberList();

                                Glide.with(NewCollectionDetailActivity.this)
                                        .load(collectionDetail.getData().getPicture())
                                        .placeholder(R.drawable.default_square_four)
                                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                        .into(backView);

                                userNameView.setText(collectionDetail.getData().getName());
                                userDescView.setText(collectionDetail.getData().getMemo());
                                matchNumView.setText(collectionDetail.getData().getCountCollocation() + "");
                                praiseNumView.setText(collectionDetail.getData().getThumbsupCount() + "");
                                commentNumView.setText(collectionDetail.getData().getCountComment() + "");
                                // The praise icon's tag holds the count when praised and null when
                                // not; message 5 later reads a non-null tag as praised.
                                if (collectionDetail.getData().isThumbsup()) {
                                    praiseIconView.setBackgroundResource(R.drawable.dianzan_red);
                                    praiseIconView.setTag(collectionDetail.getData().getThumbsupCount());
                                } else {
                                    praiseIconView.setBackgroundResource(R.drawable.dianzan_gray);
                                    praiseIconView.setTag(null);
                                }
                                String avatar = collectionDetail.getData().getAvatar();
                                Glide.with(NewCollectionDetailActivity.this)
                                        .load(avatar)
                                        .placeholder(R.drawable.default_square_four)
                                        .transform(new CircleCropTransformation(NewCollectionDetailActivity.this))
                                        .into(avatarView);
                                userAccountView.setText(collectionDetail.getData().getUserName());
                                memberList = collectionDetail.getData().getMemberList();

                                // Message 0 builds both adapters, 1 hands the new page to the
                                // existing adapter, and 2 appends it; any other type updates only
                                // the header.
                                switch (type) {
                                    case 0://加载首页
                                        handler.sendEmptyMessage(0);
                                        break;
                                    case 1://下拉刷新
                                        handler.sendEmptyMessage(1);
                                        break;
                                    case 2://上拉加载更多
                                        handler.sendEmptyMessage(2);
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                finishLoading(type);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            finishLoading(type);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                finishLoading(type);
            }
        });
        requestQueue.add(request);
    }

    /**
     * Type 0 has no indicator running, so it falls through and nothing is called.
     */
    private void finishLoading(int type) {
        if (type == 1) {
            recyclerView.refreshComplete();
        } else if (type == 2) {
            recyclerView.loadMoreComplete();
        }
    }

    /**
     * Both callbacks wait 1000 ms on a new main-thread Handler before requesting, so the indicator
     * shows for at least that long.
     */
    private void setListeners() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The list is cleared and the page reset before the request, so a refresh
                        // always starts again from page 1.
                        collocationList.clear();
                        pageIndex = 1;
                        loadType = 1;
                        loadCollectionDetail(pageIndex, loadType);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadType = 2;
                        // The page is advanced before the request, so the URL asks for the next
                        // page, e.g. page 2 after the first load.
                        pageIndex ++;
                        loadCollectionDetail(pageIndex, loadType);
                    }
                }, 1000);
            }
        });
    }

    /**
     * Created as an Activity field on the main thread, so the no-argument Handler posts to the
     * main looper and every case can touch views. The adapter gets this Handler in case 0.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100://购物车数量
                    shopNumView.setText("" + cartCount);
                    break;
                case 0:
                    // The first response can arrive after the user has left; building adapters for
                    // a finishing Activity is skipped.
                    if (isFinishing()) {
                        break;
                    }
                    // The adapter is created only here, so cases 1 and 2 assume a first load has
                    // already succeeded.
                    collocationAdapter = new CollectionDetailAdapter2(NewCollectionDetailActivity.this, collocationList, commentBean);
                    LogUtils.d("handler comments : " + commentBean.getCommentList());
                    recyclerView.setAdapter(collocationAdapter);

                    memberAdapter = new MemberPraiseAdapter(NewCollectionDetailActivity.this, memberList);
                    memberRecyclerView.setAdapter(memberAdapter);
                    // Fewer than 10 items means the first page is also the last.
                    if(collocationList.size()<10){
                        recyclerView.setLoadingMoreEnabled(false);
                    }
                    collocationAdapter.setHandler(handler);
                    break;
                case 1:
                    // The refreshed page is given to the adapter as its new list before redrawing,
                    // then the pull indicator is closed.
                    collocationAdapter.setCollocations(collocationList);
                    collocationAdapter.notifyDataSetChanged();
                    recyclerView.refreshComplete();
                    break;
                case 2:
                    // A page shorter than 10 ends loading; 0 is already covered by size < 10. For
                    // example, 7 items mark no more, disable load-more, append the 7 and close the
                    // indicator; 0 items only mark no more; a full 10 keeps loading enabled.
                    if (collocationList.size() < 10 || collocationList.size() == 0) {
                        recyclerView.noMoreLoading();
                        recyclerView.setLoadingMoreEnabled(false);
                    }
                    if (collocationList.size() != 0) {
                        collocationAdapter.addCollocations(collocationList);
                        recyclerView.loadMoreComplete();
                    }
                    break;
                // obj carries the collocation id as a String; without a stored token the user is
                // sent to login instead.
                case 3:// praise an item of the list
                    token = tokenStore.getString2("token");
                    if (token == null || token.equals("")) {
                        Intent intent = new Intent(NewCollectionDetailActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        // Any type other than "detail" makes the result arrive as message 6.
                        // itemType 2 is sent as "collocation".
                        requestThumb("list", (String)msg.obj, 2);
                    }
                    break;
                // obj is the result of requestThumb("detail", ...), carrying the new praised flag
                // and count of the collection.
                case 5:// praise result of the collection itself
                    ThumbResultBean thumbDetail = (ThumbResultBean) msg.obj;
                    if (thumbDetail.getData().isThumb()) {
                        praiseIconView.setBackgroundResource(R.drawable.dianzan_red);
                        praiseIconView.setTag(thumbDetail.getData().getThumbCount());
                    } else {
                        praiseIconView.setBackgroundResource(R.drawable.dianzan_gray);
                        praiseIconView.setTag(null);
                    }
                    praiseNumView.setText(thumbDetail.getData().getThumbCount() + "");
                    praiseNumView.setTag(thumbDetail.getData().getThumbCount());

                    // Broadcasts only when the praise state now differs from the state in the
                    // loaded detail, which is never updated afterwards. Example: loaded unpraised,
                    // now praised, so true == true sends; praised back off, so false == true does
                    // not.
                    if ((praiseIconView.getTag() != null) == (!collectionDetail.getData().isThumbsup())) {
                        Intent intent = new Intent();
                        if (resourceType.equals("home")) {
                            intent.setAction("action.refresh.praise.status");
                        } else {
                            intent.setAction("action.refresh.praise.status");
                        }
                        // Extras are the collection id, type 4, the praised flag from the icon tag
                        // and the count from the number tag, or -1 when that tag is null. This
                        // screen's own praiseReceiver also gets the broadcast and passes the
                        // collection id to the list adapter.
                        intent.putExtra("id", collectionDetail.getData().getId() + "");
                        intent.putExtra("type", 4);
                        intent.putExtra("is_thumb", praiseIconView.getTag() == null ? false : true);
                        intent.putExtra("thumb_count", praiseNumView.getTag() == null ? -1 : (int) praiseNumView.getTag());
                        sendBroadcast(intent);
                    }
                    break;
                // Result of a list item praise; the item id was stored on the bean by requestThumb
                // so the adapter can find which row to update.
                case 6:// praise result of a list item
                    ThumbResultBean thumbList = (ThumbResultBean) msg.obj;

                    if(collocationAdapter != null) {
                        collocationAdapter.updateThumbsup(thumbList.getId(), thumbList.getData().isThumb(), thumbList.getData().getThumbCount());
                    }
                    break;
                // With a token, opens JoinCollectionActivity with arg1 as an int "id" extra;
                // without one, opens login.
                case 7:
                    token = tokenStore.getString2("token");
                    if (token == null || token.equals("")) {
                        Intent intent = new Intent();
                        intent.setClass(NewCollectionDetailActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(NewCollectionDetailActivity.this, JoinCollectionActivity.class);

                        intent.putExtra("id", msg.arg1);

                        startActivity(intent);
                    }
                    break;
                // arg1 is passed through as the comment target type.
                case 8:
                    loadComments(msg.arg1);
                    break;
                // arg1 is 0 for a result from loadComments and 1 for one from loadCommentPage, and
                // is handed to the adapter unchanged with the parsed comment list.
                case 9:
                    if(collocationAdapter != null) {
                        collocationAdapter.updateComments(msg.arg1, ((CommentBean) msg.obj).getData().getCommentList());
                    }
                    break;
                // arg1 is the page index, 0 meaning no index parameter, and obj the target id
                // String.
                case 10:
                    loadCommentPage(msg.arg1, (String) msg.obj);
                    break;
                case 11:
                    AppUtils.showToast(NewCollectionDetailActivity.this, "分享成功");
                    break;
            }
            // Every case ends here, including unknown message numbers.
            super.handleMessage(msg);
        }

    };

    /**
     * Called from onResume only when a token is cached; failures and unparsable replies are
     * ignored, so the badge keeps its last value.
     */
    private void loadCartCount() {
        String url = "https://api.shop.example/api/v5/member/cart/getCartQuantity.jhtml?appVersion=" + appVersion + "&token=" + token;
        HttpUtils.getInstance(NewCollectionDetailActivity.this).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                try {
                    shopCartNum = gson.fromJson(result, ShopCartNumBean.class);
                    cartCount = shopCartNum.getData();
                    handler.sendEmptyMessage(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String description) {

            }

            @Override
            public void onError(String errorMsg) {

            }
        });
    }

    /**
     * Clicks on the title bar, header and share icon all come here and are told apart by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_withdraw:
                finish();
                break;
            case R.id.ll_user:
                // Before the first successful response collectionDetail is null, so the click does
                // nothing.
                if (collectionDetail == null || collectionDetail.getData() == null) {
                    break;
                }
                // Passes the collection data's id and name as the "id" and "user_name" extras.
                int userId = collectionDetail.getData().getId();
                String userName = collectionDetail.getData().getName();
                Intent userIntent = new Intent(NewCollectionDetailActivity.this, PersonalActivity.class);
                userIntent.putExtra("id", userId + "");
                userIntent.putExtra("user_name", userName);
                startActivity(userIntent);
                break;
            case R.id.rl_shopping_bag:
                startActivity(new Intent(NewCollectionDetailActivity.this, ShoppingCartActivity.class));
                break;
            // The comment area click has no action.
            case R.id.ll_comment:
                break;
            case R.id.ll_praise:
                // Re-read so a login completed after this screen opened is used.
                token = tokenStore.getString2("token");
                if (token == null || token.equals("")) {
                    startActivity(new Intent(NewCollectionDetailActivity.this, LoginActivity.class));
                } else {
                    // "detail" routes the result to message 5; item type 4 is sent as "theme_item"
                    // with the theme id.
                    requestThumb("detail", themeId, 4);
                }

                break;
            case R.id.share:
                // Share needs the loaded detail for its title, memo and URL; the share URL is
                // passed twice, in two argument positions.
                if (collectionDetail == null || collectionDetail.getData() == null) {
                    break;
                }
                ShareBoardHelper.getInstance().share3(NewCollectionDetailActivity.this, collectionDetail.getData().getName(), collectionDetail.getData().getMemo(),
                        collectionDetail.getData().getShareInfo().getShareUrl(), shareImage,
                        collectionDetail.getData().getShareInfo().getShareUrl(), new ShareBoardHelper.ShareCompleteCallback() {
                            @Override
                            public void onShareComplete() {
                                // Runs only when the share helper reports completion, and then
                                // requests the share points.
                                requestSharePoints();
                            }
                        });
                break;
        }
    }

    /**
     * Needs a loaded collectionDetail for its id; the toast shows only when the reply parses as a
     * JSON object, and a non-JSON reply or a failure shows nothing.
     */
    private void requestSharePoints() {
        String url = "https://api.shop.example/b180/api/v1/point/variation?type=34&id=" + collectionDetail.getData().getId() + "&token=" + token;
        HttpUtils.getInstance(NewCollectionDetailActivity.this).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    handler.sendEmptyMessage(11);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String description) {

            }

            @Override
            public void onError(String errorMsg) {

            }
        });
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        LogUtils.d("onLayoutChange : bottom " + bottom + " / oldBottom " + oldBottom);
    }

    /**
     * type decides only which Handler message gets the result: "detail" gives 5, anything else 6.
     * itemType maps to the type parameter: 2 collocation, 9 goods, 4 theme_item, 1 inform, and any
     * other value sends it empty.
     */
    private void requestThumb(final String type, final String id, int itemType) {
        String typeParam = "";
        switch (itemType) {
            case 2:
                typeParam = "collocation";
                break;
            case 9:
                typeParam = "goods";
                break;
            case 4:
                typeParam = "theme_item";
                break;
            case 1:
                typeParam = "inform";
                break;
            default:
                break;
        }

        String url = "https://api.shop.example/b82/api/v5/thumb?type=" + typeParam + "&id=" + id + "&token=" + token + "&appVersion=" + appVersion;
        HttpUtils.getInstance(NewCollectionDetailActivity.this).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    ThumbResultBean errorBean = new Gson().fromJson(result, ThumbResultBean.class);
                    Message message = new Message();
                    if ("detail".equals(type)) {
                        message.what = 5;
                    } else {
                        message.what = 6;
                    }
                    // The id is not read from the reply; it is set from the request so the Handler
                    // knows which item changed.
                    errorBean.setId(id);
                    message.obj = errorBean;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Failures and errors post nothing, so the icon and count stay as they were.
            @Override
            public void onFailure(String description) {

            }

            @Override
            public void onError(String errorMsg) {

            }
        });
    }

    /**
     * Increments the shared page before building the URL and rolls it back on a parse failure or
     * error, so the same page is asked again next time. Example: -1 becomes 0, the request fails,
     * it returns to -1 and the next call asks page 0 again. Needs a loaded collectionDetail for
     * its target id.
     */
    private void loadComments(final int targetType) {
        commentPage ++;

        String targetId = String.valueOf(collectionDetail.getData().getId());
        String url = ApiUrls.COMMENT_LIST_URL + commentPage + ApiUrls.COMMENT_LIST_ID_PARAM + targetId + ApiUrls.COMMENT_LIST_TOKEN_PARAM + token + ApiUrls.COMMENT_LIST_VERSION_PARAM + appVersion
                + ApiUrls.COMMENT_LIST_TARGET_PARAM + targetType + ApiUrls.COMMENT_LIST_SIZE_PARAM + commentPageSize + ApiUrls.COMMENT_LIST_TYPE_PARAM + themeItemKey;
        HttpUtils.getInstance(NewCollectionDetailActivity.this).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    CommentBean commentBean = new Gson().fromJson(result, CommentBean.class);
                    Message message = new Message();
                    message.what = 9;
                    // 0 marks this result as coming from the paged list rather than from
                    // loadCommentPage.
                    message.arg1 = 0;
                    message.obj = commentBean;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    commentPage --;
                }
            }

            @Override
            public void onFailure(String description) {

            }

            @Override
            public void onError(String errorMsg) {
                commentPage --;
            }
        });
    }

    /**
     * The pageIndex parameter hides the field of the same name. A value of 0 leaves the index
     * parameter out of the URL entirely; any other value is appended.
     */
    private void loadCommentPage(final int pageIndex, String targetId) {
        String url = ApiUrls.COMMENT_PAGE_URL + collectionDetail.getData().getId() + ApiUrls.COMMENT_PAGE_TARGET_PARAM + targetId + ApiUrls.COMMENT_PAGE_TOKEN_PARAM + token + ApiUrls.COMMENT_PAGE_VERSION_PARAM + appVersion
                + (pageIndex == 0 ? "" : ApiUrls.COMMENT_PAGE_INDEX_PARAM + pageIndex) + ApiUrls.COMMENT_PAGE_TYPE_PARAM + themeItemKey;
        // All parameters travel in the URL, so the POST body is an empty form.
        FormBody request = new FormBody.Builder().build();
        HttpUtils.getInstance(NewCollectionDetailActivity.this).post(url, request, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    CommentBean commentBean = new Gson().fromJson(result, CommentBean.class);
                    Message message = new Message();
                    message.what = 9;
                    // 1 marks this result as coming from loadCommentPage.
                    message.arg1 = 1;
                    message.obj = commentBean;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String description) {

            }

            @Override
            public void onError(String errorMsg) {
            }
        });
    }

    /**
     * Forwarded so the share SDK receives the results of the screens it starts.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs on every return to this screen, so the cart badge catches up after visiting the cart;
     * it is skipped while the cached token is empty.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(token)) {
            loadCartCount();
        }
    }

    /**
     * unregisterReceiver throws when the receiver is not registered; the exception is caught and
     * only printed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(praiseReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates a list item's praised flag and count from a praise broadcast, defaulting to "",
     * false and 0 for missing extras; nothing happens before the first adapter is built.
     */
    private BroadcastReceiver praiseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            if (intent.getAction().equals("action.refresh.praise.status")) {
                if (collocationAdapter != null) {
                    collocationAdapter.updateThumbsup(bundle.getString("id", ""), bundle.getBoolean("is_thumb", false), bundle.getInt("thumb_count", 0));
                }
            }
        }
    };
}
