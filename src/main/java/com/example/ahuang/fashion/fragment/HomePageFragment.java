/*
 * Shows the shop home screen: a ListView whose header holds a banner carousel, four shortcut tiles
 * and a register/season tile, and whose rows come from a paged home index request. Network
 * callbacks never touch views directly; they store parsed data in fields and post numbered
 * messages to the handler, which updates the adapter, banner, cart badge and pull-to-refresh
 * state. Page loads run in one of three modes: the initial load (mode 0, page 1), a header refresh
 * (mode 1, page reset to 1) and a footer load (mode 2, next page). The adapter gets the same
 * handler and can post like, collection and login checks back to it. A broadcast receiver keeps
 * like counts in step with changes made on other screens.
 */
package com.example.ahuang.fashion.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.BannerDetailsActivity;
import com.example.ahuang.fashion.activity.BannerthreeDetailsActivity;
import com.example.ahuang.fashion.activity.BannertwoDetailsActivity;
import com.example.ahuang.fashion.activity.JoinCollectionActivity;
import com.example.ahuang.fashion.activity.LoginActivity;
import com.example.ahuang.fashion.activity.RegisterActivity;
import com.example.ahuang.fashion.activity.SearchActivity;
import com.example.ahuang.fashion.activity.ShoppingCartActivity;
import com.example.ahuang.fashion.activity.SingleProductActivity;
import com.example.ahuang.fashion.activity.SingleShowListActivity;
import com.example.ahuang.fashion.adapter.HomePageAdapter;
import com.example.ahuang.fashion.bean.HomePageBean;
import com.example.ahuang.fashion.bean.ShopCartNumBean;
import com.example.ahuang.fashion.bean.ThumbResultBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.view.MyPagerGalleryView;
import com.example.ahuang.fashion.view.PullToRefreshView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * fragment_homepage
 */
public class HomePageFragment extends Fragment implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterLoadListener {
    /**
     * Inflated once and kept, so later onCreateView calls return the same hierarchy without
     * re-initialising or reloading.
     */
    private View rootView;
    /**
     * 请求队列
     */
    private RequestQueue requestQueue;
    /**
     * Last parsed cart quantity response; its data value is copied into cartCount before message
     * 10 updates the badge.
     */
    private ShopCartNumBean shopCartNumBean;

    /**
     * 首页顶部 搜索
     */
    private ImageView searchImage;
    /**
     * 购物车相关
     */
    private RelativeLayout shoppingBagLayout;
    /**
     * 购物车 数量
     */
    private TextView shopNumText;
    /**
     * 购物车 总数量
     */
    private int cartCount;

    /**
     * 首页 listview
     */
    private ListView listView;
    /**
     * Pull-to-refresh container; its header and footer progress bars tell the handler which
     * spinner to stop after a load.
     */
    private PullToRefreshView refreshView;

    /**
     * banner 结构
     */
    private View headerView;
    /**
     * Banner carousel, sized in initViews and restarted with imagePaths on every successful page
     * load.
     */
    private MyPagerGalleryView galleryView;
    /**
     * Indicator dot container handed to the gallery together with the enabled and normal dot
     * drawables.
     */
    private LinearLayout ovalLayout;

    // 首页顶部 banner
    private HomePageBean homePageBean;
    /**
     * Starts as an empty bean and is replaced by the data of each successful home index response.
     */
    private HomePageBean.DataBeanEx homeData = new HomePageBean.DataBeanEx();
    /**
     * Banner image URLs, appended in the same loop and order as balanceList, so a carousel
     * position indexes both lists.
     */
    private ArrayList<String> imagePaths;
    /**
     * Banner entries of the latest response; the carousel click handler reads the type and target
     * of the tapped entry from here.
     */
    private List<HomePageBean.DataBeanEx.BalanceBean> balanceList;

    /**
     * 首页 主要内容
     */
    private LinearLayout newLayout;

    /**
     * Shortcut tile that opens the product list with the "discount" source.
     */
    private LinearLayout discountLayout;


    /**
     * Shortcut tile whose click goes to the host activity through actionListener rather than
     * starting an activity.
     */
    private LinearLayout hotLayout;
    /**
     * Tile that opens the register screen when logged out and the show list when logged in.
     */
    private LinearLayout shareLayout;


    /**
     * Rows of the most recently loaded page only; the handler either replaces the adapter contents
     * with it or appends it.
     */
    private List<HomePageBean.DataBeanEx.HomeListBean> homeList;
    /**
     * Row adapter built in initData over the initial empty homeList and given the handler.
     */
    private HomePageAdapter adapter;
    /**
     * Back-to-top button, shown only after the list scrolls past its first two positions.
     */
    private ImageView goTopImage;


    /**
     * 首页 注册有礼 相关
     */
    private ImageView registerGiftImage;
    /**
     * Label paired with registerGiftImage; both switch between the register and season texts
     * according to the login token.
     */
    private TextView registerGiftText;
    /**
     * 首页 数据请求相关
     */
    private int pageIndex = 1;
    /**
     * 0 for the initial load, 1 for a header refresh, 2 for a footer load; messages 7 and 8 use it
     * to pick the spinner to stop and whether to roll back pageIndex.
     */
    private int refreshMode = 0;
    /**
     * App version read once in initData and sent with every request URL.
     */
    private String appVersion;
    /**
     * Login token, re-read from preferences before each login-dependent action; an empty value is
     * treated as logged out.
     */
    private String token;
    /**
     * Preference store the token is read from via getString2.
     */
    private PrefsManager preferenceUtils;
    /**
     * 页面 切换 监听
     */
    private OnHotClickListener actionListener;

    public interface OnHotClickListener {
        void onHotClick();
    }

    /**
     * Central UI dispatcher: every network callback and the adapter report here by message code,
     * so view and adapter changes happen on this handler's thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes: 0 banner, 1 to 3 list update by load mode, 4 like request, 5 like result, 6
            // collection, 7 error with toast, 8 silent failure, 10 cart badge.
            switch (msg.what) {
                // 设置 Banner
                case 0:
                    // imagePaths must already hold the new page's banner URLs; loadHomePage fills
                    // them before sending this message.
                    setupBanner();
                    break;

                // 初始化 数组 刷新
                case 1:
                    // Initial load: the adapter contents are replaced by the first page.
                    adapter.setItems(homeList);
                    // The visible progress bar tells which gesture started the load, so only that
                    // spinner is finished.
                    if (null != refreshView.getHeaderProgressBar() && refreshView.getHeaderProgressBar().getVisibility() == View.VISIBLE) {
                        refreshView.onHeaderRefreshFinish();
                    } else if (null != refreshView.getFooterProgressBar() && refreshView.getFooterProgressBar().getVisibility() == View.VISIBLE) {
                        refreshView.onFooterLoadFinish();
                    }
                    break;
                // Header refresh: the list is replaced with page 1 and load-more is enabled again.
                case 2:
                    // 先移除头部，然后再添加进去
                    listView.removeHeaderView(headerView);
                    listView.addHeaderView(headerView);

                    adapter.setItems(homeList);
                    // Re-enables footer loading that may have been switched off while paging.
                    refreshView.setLoadMoreEnable(true);
                    if (null != refreshView.getHeaderProgressBar() && refreshView.getHeaderProgressBar().getVisibility() == View.VISIBLE) {
                        refreshView.onHeaderRefreshFinish();
                    } else if (null != refreshView.getFooterProgressBar()
                            && refreshView.getFooterProgressBar().getVisibility() == View.VISIBLE) {
                        refreshView.onFooterLoadFinish();
                    }
                    break;
                case 3:
                    // Footer load: the new page is appended to the rows already in the adapter.
                    adapter.addItems(homeList);
                    if (null != refreshView.getHeaderProgressBar() && refreshView.getHeaderProgressBar().getVisibility() == View.VISIBLE) {
                        refreshView.onHeaderRefreshFinish();
                    } else if (null != refreshView.getFooterProgressBar() && refreshView.getFooterProgressBar().getVisibility() == View.VISIBLE) {
                        refreshView.onFooterLoadFinish();
                    }
                    break;
                case 4:
                    // Like request: a missing or empty token opens the login screen instead; obj
                    // carries the item id and arg1 the item type used by requestThumb.
                    token = preferenceUtils.getString2("token");
                    if (null == token || token.equals("")) {
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        startActivity(intent);
                    } else {
                        requestThumb((String) msg.obj, msg.arg1);
                    }

                    break;
                case 5:
                    // Like result posted by requestThumb; arg1 is the item type and the bean
                    // carries the id stamped there, so the adapter can find the matching row.
                    ThumbResultBean thumbResultBean = (ThumbResultBean) msg.obj;
                    if (null != adapter) {
                        adapter.updateThumbsup(thumbResultBean.getId(), msg.arg1, thumbResultBean.getData().isThumb(),
                                thumbResultBean.getData().getThumbCount());
                    }
                    break;
                case 6:

                    // Collection request: obj must be an Integer item id, unboxed for the extra;
                    // without a token the login screen opens instead.
                    token = preferenceUtils.getString2("token");
                    if (null == token || token.equals("")) {
                        Intent intent = new Intent();
                        intent.setClass(getContext(), LoginActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getContext(), JoinCollectionActivity.class);
                        intent.putExtra("id", (int)msg.obj);
                        startActivity(intent);
                    }
                    break;
                case 7:
                    // Parse or network error: a toast only when still attached to an activity,
                    // then the spinner for the current mode is stopped.
                    if (getActivity() != null) {
                        AppUtils.showToast(getActivity(), "数据异常");
                    }
                    if (refreshView != null) {
                        switch (refreshMode) {
                            case 1:
                                refreshView.onHeaderRefreshFinish();
                                break;
                            case 2:
                                // A failed footer load steps back the page it advanced, so the
                                // next pull asks for the same page again; e.g. page 3 fails and
                                // pageIndex returns to 2.
                                pageIndex = pageIndex - 1;
                                refreshView.onFooterLoadFinish();
                                break;
                            default:
                                break;
                        }
                    }
                    break;

                // Same spinner handling and page rollback as code 7, without the toast.
                case 8:
                    if (refreshView != null) {
                        switch (refreshMode) {
                            case 1:
                                refreshView.onHeaderRefreshFinish();
                                break;
                            case 2:
                                pageIndex = pageIndex - 1;
                                refreshView.onFooterLoadFinish();
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                // 购物车
                case 10:
                    // Badge text from the last cart quantity response; onResume clears it when
                    // logged out.
                    shopNumText.setText(cartCount + "");
                    break;
                default:
                    break;
            }
            // Every code still reaches the base handler after its own handling.
            super.handleMessage(msg);
        }
    };
    /**
     * Sends a like toggle for one item and posts the parsed result as message 5; failures and
     * errors are ignored.
     */
    private void requestThumb(final String id, final int type) {
        String appendUrl = "";
        // Types 1, 2, 4 and 9 pick the API type name; any other type leaves the type parameter
        // blank.
        switch (type) {
            case 1:
                appendUrl = "inform";
                break;
            case 2:
                appendUrl = "collocation";
                break;
            case 4:
                appendUrl = "theme_item";
                break;
            case 9:
                appendUrl = "goods";
                break;
        }
        // For example type 2 and id "15" give "...thumb?type=collocation&id=15&token=..." followed
        // by the app version.
        String url = "https://shop.example/b82/api/v5/thumb" + "?type=" + appendUrl + "&id=" + id + "&token=" + token + "&appVersion=" + appVersion;
        HttpUtils.getInstance(getContext()).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                try {
                    ThumbResultBean resultBean = gson.fromJson(result, ThumbResultBean.class);

                    Message msg = new Message();
                    msg.what = 5;
                    msg.arg1 = type;
                    // The response bean is stamped with the requested id so message 5 can match it
                    // to a row.
                    resultBean.setId(id);
                    msg.obj = resultBean;
                    handler.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Failures and errors give no feedback, so the row keeps its previous like state.
            @Override
            public void onFailure(String result) {

            }

            @Override
            public void onError(String result) {

            }
        });
    }

    /**
     * Applies like changes broadcast under "action.refresh.praise.status" to the matching adapter
     * row, keeping this list in step with other screens.
     */
    private BroadcastReceiver praiseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) {
                return;
            }
            Bundle bundle = intent.getExtras();
            if (null == bundle) {
                return;
            }
            // Intents without extras are dropped before this check; defaults of "", -1, false and
            // 0 fill any missing key.
            if (intent.getAction().equals("action.refresh.praise.status")) {
                if (null == adapter) {
                    return;
                }

                adapter.updateThumbsup(bundle.getString("id", ""), bundle.getInt("type", -1),
                        bundle.getBoolean("is_thumb", false), bundle.getInt("thumb_count", 0));

            }
        }
    };

    /**
     * The view is inflated and loaded only on the first call; later calls reuse rootView and skip
     * the initial request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // initViews must run before initData, which attaches the adapter to listView, and both
        // before loadHomePage so that its callbacks find the views and lists.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_homepage, null);
            initViews();
            initData();
            loadHomePage(1, 0);
        }
        return rootView;

    }

    /**
     * Looks up the screen and header views, wires click, refresh and scroll listeners, and sizes
     * the banner from the screen width.
     */
    private void initViews() {
        requestQueue = Volley.newRequestQueue(getActivity());
        preferenceUtils = PrefsManager.getInstance(getActivity());

        searchImage = (ImageView) rootView.findViewById(R.id.home_search);
        searchImage.setOnClickListener(this);

        // 购物车栏目
        shoppingBagLayout = (RelativeLayout) rootView.findViewById(R.id.ll_shopping_bag);
        shoppingBagLayout.setOnClickListener(this);
        shopNumText = (TextView) rootView.findViewById(R.id.shop_num);

        // listview（包括 banner 和 内容）
        listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setDivider(null);
        // The header holding the banner and tiles is added before the adapter is set in initData.
        headerView = getActivity().getLayoutInflater().inflate(R.layout.home_listview_head_layout, null);
        listView.addHeaderView(headerView);

        /**
         * banner 部分
         */
        headerView.findViewById(R.id.content);
        // 首页中栏目，顶部的分类布局
        newLayout = (LinearLayout) headerView.findViewById(R.id.ll_home_new);
        newLayout.setOnClickListener(this);

        discountLayout = (LinearLayout) headerView.findViewById(R.id.ll_home_discount);
        discountLayout.setOnClickListener(this);

        hotLayout = (LinearLayout) headerView.findViewById(R.id.ll_home_hot);
        hotLayout.setOnClickListener(this);

        shareLayout = (LinearLayout) headerView.findViewById(R.id.ll_home_share);
        shareLayout.setOnClickListener(this);
        // banner可显示部分 注册有礼 和 流行
        registerGiftImage = (ImageView) headerView.findViewById(R.id.img_register_gift);
        registerGiftText = (TextView) headerView.findViewById(R.id.tv_register_gift);
        // The register tile shows the season text when a token exists and the register text
        // otherwise; onResume repeats this after login changes.
        token = preferenceUtils.getString2("token");
        if (!TextUtils.isEmpty(token)) {
            registerGiftImage.setBackgroundResource(R.drawable.seasonprevalent);
            registerGiftText.setText("当季流行");
        } else {
            registerGiftImage.setBackgroundResource(R.drawable.home_share);
            registerGiftText.setText("注册有礼");
        }
        galleryView = (MyPagerGalleryView) headerView.findViewById(R.id.gallery);
        ovalLayout = (LinearLayout) headerView.findViewById(R.id.ovalLayout);

        refreshView = (PullToRefreshView) rootView.findViewById(R.id.refresh);
        refreshView.setPullRefreshEnable(true);
        refreshView.setLoadMoreEnable(true);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterLoadListener(this);

        // 快速返回顶部
        goTopImage = (ImageView) rootView.findViewById(R.id.home_go_top_iv);
        goTopImage.setOnClickListener(this);
        // Only onScroll is used, to toggle the back-to-top button.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The list header counts as position 0, so the button appears once the first
                // visible position is past 1.
                if (firstVisibleItem > 1) {
                    goTopImage.setVisibility(View.VISIBLE);
                } else {
                    goTopImage.setVisibility(View.GONE);
                }
            }
        });

        // gallery 根据比例缩放 ，图片尺寸 375：210
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Screen width in pixels drives the banner height.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        // Height keeps the 375:210 ratio; on a 1080 px screen 1080 * 210 / 375 = 226800 / 375,
        // truncated to 604 px.
        galleryView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width * 210 / 375));

        RelativeLayout rl_gallery = (RelativeLayout) headerView.findViewById(R.id.gallery_rl);
        // The container around the gallery gets the same derived height so it matches the
        // carousel.
        rl_gallery.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width * 210 / 375));

    }

    /**
     * Creates the empty lists, reads the token and version, registers the like receiver and
     * attaches the adapter with the handler.
     */
    private void initData() {
        balanceList = new ArrayList<>();
        homeList = new ArrayList<>();
        imagePaths = new ArrayList<>();
        token = preferenceUtils.getString2("token");
        appVersion = AppUtils.getAppVersion(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.refresh.praise.status");
        // Registered on the context here and unregistered in onDestroy.
        getContext().registerReceiver(praiseReceiver, intentFilter);
        adapter = new HomePageAdapter(getActivity(), homeList);
        // Gives the adapter this handler so it can post messages to it, such as the like and
        // collection codes.
        adapter.setHandler(handler);
        listView.setAdapter(adapter);

    }

    /**
     * 首页 请求 数据
     */
    private void loadHomePage(int pageIndex, final int mode) {
        // The pageIndex parameter shadows the field; pages hold 10 rows and the token is sent as
        // stored, even when empty.
        String url = "https://shop.example/b82/api/v5/index/homeindex" + "?appVersion=" + appVersion + "&pageIndex=" + pageIndex + "&pageSize=10&token=" + token + "&useFor=app";
        // The token value is masked in the log line.
        LogUtils.log(url.replaceAll("token=[^&]*", "token=***") + "---");
        HttpUtils.getInstance(getContext()).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {

                final Gson gson = new Gson();
                try {
                    // Any parse failure, including a missing data object or list that throws here,
                    // falls to the catch and posts message 7.
                    homePageBean = gson.fromJson(result, HomePageBean.class);
                    homeData = homePageBean.getData();
                    balanceList = homeData.getBalance();
                    homeList = homeData.getHomeList();

                    // Banner URLs are appended in balanceList order; the refresh handlers clear
                    // imagePaths first, so repeated loads do not stack duplicates.
                    for (int i = 0; i < balanceList.size(); i++) {
                        String path = balanceList.get(i).getData().getPath();
                        imagePaths.add(path);
                    }

                    // Banner update is queued before the list update, so the carousel is restarted
                    // on every successful load, footer loads included.
                    handler.sendEmptyMessage(0);
                    // Mode picks the list update: 0 replaces (message 1), 1 re-adds the header and
                    // replaces (message 2), 2 appends (message 3); other modes update only the
                    // banner.
                    switch (mode) {
                        case 0:
                            handler.sendEmptyMessage(1);
                            break;
                        case 1:
                            handler.sendEmptyMessage(2);
                            break;
                        case 2:
                            handler.sendEmptyMessage(3);
                            break;
                    }
                } catch (Exception e) {
                    // Errors stop the spinner, roll back a footer page and show a toast through
                    // message 7.
                    e.printStackTrace();
                    handler.sendEmptyMessage(7);
                }


            }

            @Override
            public void onFailure(String result) {
                // A failure stops the spinner without a toast. Message 8 steps pageIndex back
                // after a footer load.
                handler.sendEmptyMessage(8);

            }

            @Override
            public void onError(String result) {
                // Unlike onFailure, errors also show the data error toast.
                handler.sendEmptyMessage(7);

            }
        });
    }

    /**
     * Fetches the cart quantity for the badge; onResume calls it only when a token exists, and
     * failures leave the badge unchanged.
     */
    private void loadCartCount() {
        String url = "https://shop.example/api/v5/member/cart/getCartQuantity.jhtml" + "?appVersion=" + appVersion + "&token=" + token;
        HttpUtils.getInstance(getActivity()).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                final Gson gson = new Gson();
                try {
                    shopCartNumBean = gson.fromJson(result, ShopCartNumBean.class);
                    // The response data is the item count shown by message 10.
                    cartCount = shopCartNumBean.getData();
                    handler.sendEmptyMessage(10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String result) {

            }

            @Override
            public void onError(String result) {

            }
        });
    }

    /**
     * 设置 banner 详情
     *
     **/
    private void setupBanner() {
        // Restarts the carousel with the current URLs, a 3000 value as its interval argument and
        // the two dot drawables.
        galleryView.start(getActivity(), imagePaths, null, 3000, ovalLayout, R.drawable.point_bg_enable,
                R.drawable.point_bgnormal2);
        LogUtils.d("url : " + imagePaths);

        // 首页轮播跳转
        galleryView.setMyOnItemClickListener(new MyPagerGalleryView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // The tapped position indexes balanceList, which holds entries in the same order
                // as imagePaths; types other than 0 to 3 do nothing.
                switch (balanceList.get(position).getType()) {
                    case 0:
                        // 跳转到 商品详情页
                        String showId = balanceList.get(position).getData().getParamValue();
                        if (!TextUtils.isEmpty(showId)) {
                            Intent intent = new Intent(getActivity(), SingleProductActivity.class);
                            // The "balance" source tells the product screen to use the param
                            // extra.
                            intent.putExtra("from", "balance");
                            intent.putExtra("param", showId);
                            startActivity(intent);
                        }

                        break;
                    case 1:
                        // Type 1 passes the page URL and the inform title, memo, image and share
                        // URL, plus the id as a string.
                        String url = balanceList.get(position).getData().getUrl();
                        String title = balanceList.get(position).getData().getInform().getTitle();
                        String memo = balanceList.get(position).getData().getInform().getMemo();
                        String img = balanceList.get(position).getData().getInform().getImg();
                        String shareUrl = balanceList.get(position).getData().getInform().getShareUrl();
                        Intent intent = new Intent(getActivity(), BannerDetailsActivity.class);

                        intent.putExtra("url", url);
                        intent.putExtra("title", title);
                        intent.putExtra("memo", memo);
                        intent.putExtra("img", img);
                        intent.putExtra("shareUrl", shareUrl);
                        intent.putExtra("id", balanceList.get(position).getData().getId() + "");
                        startActivity(intent);
                        break;
                    case 2:
                        // Type 2 passes the URL, the id and the login flag as strings, plus the
                        // share URL.
                        Intent intent2 = new Intent(getActivity(), BannertwoDetailsActivity.class);
                        String activeUrl = balanceList.get(position).getData().getUrl();
                        // Sent as the text "true" or "false" because it is concatenated with an
                        // empty string.
                        boolean isLogin = balanceList.get(position).getData().isIsLogin();
                        String share_url = balanceList.get(position).getData().getShare_url();
                        int id = balanceList.get(position).getData().getId();
                        intent2.putExtra("url", activeUrl);
                        intent2.putExtra("id", id + "");
                        intent2.putExtra("isLogin", isLogin + "");
                        intent2.putExtra("share_url", share_url);
                        startActivity(intent2);
                        break;
                    case 3:
                        Intent intent3 = new Intent(getActivity(), BannerthreeDetailsActivity.class);
                        intent3.putExtra("id", balanceList.get(position).getData().getId() + "");
                        startActivity(intent3);
                        break;
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Default intent targets the product list; the new and discount tiles only add a source
        // extra, other cases replace it.
        Intent intent = new Intent(getActivity(), SingleProductActivity.class);
        switch (v.getId()) {
            case R.id.ll_shopping_bag:
                // Uses the token stored at the last read, so a login made elsewhere counts once
                // onResume has refreshed it.
                if (TextUtils.isEmpty(token)) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), ShoppingCartActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.home_search:
                // 首页 搜索
                intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.home_go_top_iv:
                listView.setSelection(0);
                break;

            case R.id.ll_home_new:
                // The "new" and "discount" tiles open the same product list, told apart by the
                // from extra.
                intent.putExtra("from","new");
                startActivity(intent);
                break;
            case R.id.ll_home_discount:
                intent.putExtra("from","discount");
                startActivity(intent);
                break;
            case R.id.ll_home_hot:
                // Delegates to the host activity set in onAttach.
                actionListener.onHotClick();
                break;

            case R.id.ll_home_share:
                // 注册有礼
                token=preferenceUtils.getString2("token");
                if (!TextUtils.isEmpty(token)){
                    intent=new Intent(getActivity(),SingleShowListActivity.class);
                    startActivity(intent);
                }else{
                    intent=new Intent(getActivity(),RegisterActivity.class);
                    startActivity(intent);
                }
                break;
        }

    }


    /**
     * Footer pull: advances the page and loads it in append mode; a failure rolls pageIndex back
     * in the handler.
     */
    @Override
    public void onFooterLoad(PullToRefreshView view) {
        refreshMode = 2;
        // Banner URLs are cleared because the response rebuilds them; pageIndex 2 becomes 3 before
        // the request.
        pageIndex = pageIndex + 1;
        imagePaths.clear();
        loadHomePage(pageIndex, refreshMode);
    }

    /**
     * Header pull: resets to page 1 and reloads in replace mode.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        refreshMode = 1;
        pageIndex = 1;
        imagePaths.clear();
        loadHomePage(pageIndex, refreshMode);
        // Load-more is enabled again right away as well as in message 2.
        refreshView.setLoadMoreEnable(true);
    }

    /**
     * Refreshes login-dependent UI each time the screen returns: cart badge and the register or
     * season tile.
     */
    @Override
    public void onResume() {
        super.onResume();
        token = preferenceUtils.getString2("token");
        if (!TextUtils.isEmpty(token)) {
            loadCartCount();
            registerGiftImage.setBackgroundResource(R.drawable.seasonprevalent);
            registerGiftText.setText("当季流行");
        } else {
            // Logged out: the badge is cleared instead of requesting a count.
            shopNumText.setText("");
            registerGiftImage.setBackgroundResource(R.drawable.home_share);
            registerGiftText.setText("注册有礼");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Unregistering a receiver that is not registered throws, so the exception is caught
            // and only logged.
            getContext().unregisterReceiver(praiseReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches the host activity as the hot tile listener; a host that does not implement
     * OnHotClickListener fails here with ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // getActivity is non-null once super.onAttach has run.
            actionListener = (OnHotClickListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + "must implement OnGridViewSelectedListener");

        }

    }
}
