/*
 * Shows a two-column, paged grid of products from one list endpoint. initViews picks the base
 * query from the "from" extra, and it is rebuilt when the user picks the new, price or hot
 * ordering. Every request appends the page start and any saved filter to listUrl in loadList. The
 * network callbacks only store the parsed page in productList and post a numbered message, and
 * handler then fills, refreshes or extends the adapter. offset and loadMode are shared between the
 * pull and load-more listeners and the callbacks, which step offset back when a load-more fails,
 * while a broadcast receiver and the filter screen's result both restart the list through the same
 * loadList and handler path.
 */
package com.example.ahuang.fashion.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.filter.FilterActivity;
import com.example.ahuang.fashion.adapter.SingleGridAdapter2;
import com.example.ahuang.fashion.bean.FilterSaveBean;
import com.example.ahuang.fashion.bean.ShopCartNumBean;
import com.example.ahuang.fashion.bean.SingleBean;
import com.example.ahuang.fashion.bean.ThumbResultBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.DensityUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own clicks: onClick switches on the view id for back, cart, the three sort tabs, the
 * filter button and dismissing the video tip.
 */
public class SingleProductActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Supplies the token, userId and the video_tip flag; it is assigned first in initViews because
     * initData and the handler read it afterwards.
     */
    private PrefsManager prefs;

    // price sort toggle: 0 - next click sorts ascending, 1 - next click sorts descending
    private int sortState = 0;

    private LinearLayout backLayout;
    private TextView titleView;
    private RelativeLayout shoppingBagLayout;
    private TextView shopNumText;
    private ImageView topImage;

    private TextView newText;
    private LinearLayout priceLayout;
    private TextView priceText;
    private ImageView priceUpIcon;
    private ImageView priceDownIcon;
    private TextView hotText;
    private LinearLayout filterLayout;

    private RelativeLayout videoTipLayout;
    private ImageView videoTipImage;

    /**
     * Pull-to-refresh and load-more grid; handler ends its refresh or load-more state after each
     * response, and turns load-more off when a page comes back empty.
     */
    private XRecyclerView recyclerView;
    private SingleGridAdapter2 adapter;
    private Gson gson;

    /**
     * Last parsed list response; refreshData reads its category banner image from it.
     */
    private SingleBean singleBean;
    /**
     * Holds only the latest page, replaced by each response, while the adapter keeps what is
     * shown. Case 2 appends this page, and cases 0 and 1 replace the grid with it.
     */
    private List<SingleBean.DataBean> productList;

    /**
     * Query without its start value: each variant ends in "&start=", so loadList appends the
     * offset directly (offset 20 gives "...&start=20") and then any filter parameters.
     */
    private String listUrl = "";
    private String fromType = "";//"new","discount","hot","hotsingle","classify","type_zero","balance"

    /**
     * Raw query fragment from the "param" extra, spliced between "&rows=10&" and "&start=" only in
     * the balance URLs.
     */
    private String extraParam = "";
    /**
     * Kept so the sort rebuilds in onClick and the filter screen can reuse the category of a
     * classify list.
     */
    private String classifyId = "";
    private String tagsId = "";

    /**
     * Start index of the page last requested. It moves in steps of 10, matching rows=10 in every
     * URL, and is reset to 0 whenever the list restarts.
     */
    private int offset = 0;
    /**
     * Mode of the pending pull or load-more request: 1 for pull refresh, 2 for load more.
     * loadList's mode argument picks which handler message is posted.
     */
    private int loadMode = 0;

    private String appVersion = "";
    /**
     * Read once in initViews and re-read only when a like is requested (message 4); an empty token
     * selects the URL variants without a token parameter in initViews.
     */
    private String token = "";

    // Shopping cart
    private ShopCartNumBean shopCartNum;
    /**
     * Quantity from the last cart response, written by loadCartCount and shown by message 10.
     */
    private int cartCount;

    /**
     * Built in initData as userId + "filter_saved_bean" + version, so userId "42" gives
     * "42filter_saved_bean1".
     */
    private static String filterSaveKey;
    private static String filterSaveVersion;
    /**
     * Filter chosen on the filter screen. Null means no filter, and buildFilterParams then adds
     * nothing.
     */
    private FilterSaveBean filterSave;

    /**
     * Order matters: initViews reads prefs, the token and the intent and builds listUrl, then
     * initData creates the adapter, and only then is the first page (offset 0, mode 0) requested.
     * The cart count is fetched only when a token is present.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_product);

        initViews();
        initData();

        if (!TextUtils.isEmpty(token)) {
            loadCartCount();
        }

        loadList(0, 0);
        setListeners();
    }

    /**
     * Created with the activity on the main thread, so the view updates requested by the network
     * callbacks happen here. Codes: 0 first load or reset, 1 pull refresh, 2 load more, 4 like
     * request, 5 like result, 7 data error, 8 and 911 network errors, 10 cart count, 100 video
     * tip.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    refreshData(0);
                    // A fresh list can be longer than one page again, so load-more is re-enabled
                    // after a reset.
                    recyclerView.setIsnomore(false);
                    break;
                case 1:
                    refreshData(1);
                    recyclerView.refreshComplete();
                    break;
                case 2:
                    // An empty page marks the end of the list: load-more is switched off instead
                    // of appending anything.
                    if (productList.size() == 0) {
                        recyclerView.setIsnomore(true);
                    } else {
                        adapter.appendBeans(productList);
                        recyclerView.loadMoreComplete();
                    }
                    break;
                // 以下是点赞部分：
                case 4:
                    // The token is re-read so a login finished after creation counts; without one
                    // the login screen opens instead of sending the like. obj must be the item id
                    // as a String and arg1 the type code that requestThumb maps.
                    token = prefs.getString2("token");
                    if (token != null && !(token.equals(""))) {
                        requestThumb((String) msg.obj, msg.arg1);
                    } else {
                        if (!isFinishing()) {
                            Intent intent = new Intent(SingleProductActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    }
                    break;
                case 5:
                    ThumbResultBean thumbResultBean = (ThumbResultBean) msg.obj;
                    if (adapter != null) {
                        // requestThumb attached the item id to the result, so the adapter can find
                        // which card's like state and count to change.
                        adapter.updateThumbsUp(thumbResultBean.getId(), thumbResultBean.getData().isThumb(), thumbResultBean.getData().getThumbCount());
                    }
                    break;
                case 7:
                    AppUtils.showToast(SingleProductActivity.this, "数据异常");
                    // Data errors end both the pull and the load-more states so the list
                    // indicators stop.
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                    break;
                case 8:
                    // Unlike 911, this only shows the toast and leaves the refresh and load-more
                    // states as they are.
                    AppUtils.showToast(SingleProductActivity.this, "网络异常");
                    break;
                case 911:
                    AppUtils.showToast(SingleProductActivity.this, "网络异常");
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                    break;
                case 10:
                    shopNumText.setText("" + cartCount);
                    break;
                case 100:
                    // Posted once, 500 ms after the first successful list load, while the
                    // video_tip pref is still empty.
                    videoTipLayout.setVisibility(View.VISIBLE);
                    videoTipImage.setBackgroundResource(R.drawable.video_tip);
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Registered in initData for two actions. A praise-status broadcast updates one card's like
     * state from its extras, with missing ones defaulting to "", false and 0. A list-refresh
     * broadcast restarts paging at offset 0 as a first load.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.refresh.praise.status")) {
                if (intent != null) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        if (adapter != null) {
                            adapter.updateThumbsUp(bundle.getString("id", ""), bundle.getBoolean("is_thumb", false), bundle.getInt("thumb_count", 0));
                        }
                    }
                }
            } else if (intent.getAction().equals("action.refresh.single.list")) {
                LogUtils.d("refresh");
                offset = 0;
                loadList(0, 0);
            }
        }
    };

    /**
     * Must run before initData and loadList: it sets prefs, token and appVersion and chooses
     * listUrl from the "from" extra.
     */
    private void initViews() {
        prefs = PrefsManager.getInstance(this);

        appVersion = AppUtils.getVersionName(this);

        token = prefs.getString2("token");

        backLayout = (LinearLayout) findViewById(R.id.ll_withdraw);
        backLayout.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("单品");

        shoppingBagLayout = (RelativeLayout) findViewById(R.id.rl_shopping_bag);
        shopNumText = (TextView) findViewById(R.id.img_shop_num);
        shoppingBagLayout.setOnClickListener(this);

        topImage = (ImageView) findViewById(R.id.img_top);

        newText = (TextView) findViewById(R.id.single_new);
        newText.setTextColor(getResources().getColor(R.color.master_color));
        newText.setOnClickListener(this);

        priceLayout = (LinearLayout) findViewById(R.id.ll_single_price);
        priceLayout.setOnClickListener(this);
        priceText = (TextView) findViewById(R.id.single_price);
        priceText.setTextColor(getResources().getColor(R.color.gray_text_color));

        priceUpIcon = (ImageView) findViewById(R.id.price_top);
        priceDownIcon = (ImageView) findViewById(R.id.price_bottom);

        hotText = (TextView) findViewById(R.id.single_hot);
        hotText.setTextColor(getResources().getColor(R.color.gray_text_color));
        hotText.setOnClickListener(this);

        filterLayout = (LinearLayout) findViewById(R.id.ll_single_filter);
        filterLayout.setOnClickListener(this);

        recyclerView = (XRecyclerView) findViewById(R.id.single_Recycler);
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(manager);

        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);

        Intent intent = this.getIntent();
        fromType = intent.getStringExtra("from");

        // fromType must be present, because a switch on a null String throws. "hotsingle" gets the
        // same title as "new", and other values keep the default title.
        switch (fromType) {
            case "new":
                titleView.setText("新品");
                break;
            case "discount":
                titleView.setText("折扣");
                break;
            case "hotsingle":
                titleView.setText("新品");
                break;
            default:
                break;
        }

        extraParam = intent.getStringExtra("param");

        // With a token, every variant carries it as a query parameter; the else branch builds the
        // same queries without it.
        if (!TextUtils.isEmpty(token)) {
            if (fromType.equals("new")) {
                listUrl = "https://shop.example/api/v5/product/list.jhtml?&upTime=new&orderStr=goodsOrder_desc&appVersion="
                        + appVersion + "&rows=10&token=" + token + "&start=";
            } else if (fromType.equals("discount")) {
                listUrl = "https://shop.example/api/v5/product/list.jhtml?&orderStr=goodsOrder_desc&isPromotion=true&appVersion="
                        + appVersion + "&rows=10&token=" + token + "&start=";
            } else if (fromType.equals("hot")) {
                // The hot entry starts sorted by goodsOrder3_desc, so the hot tab is highlighted
                // instead of the new tab set earlier in this method.
                newText.setTextColor(getResources().getColor(R.color.gray_text_color));
                priceText.setTextColor(getResources().getColor(R.color.gray_text_color));
                hotText.setTextColor(getResources().getColor(R.color.master_color));
                listUrl = "https://shop.example/api/v5/product/list.jhtml?&orderStr=goodsOrder3_desc&appVersion="
                        + appVersion + "&rows=10&token=" + token + "&start=";
            } else if (fromType.equals("hotsingle")) {
                listUrl = "https://shop.example/api/v5/product/list.jhtml?&upTime=new&orderStr=goodsOrder_desc&appVersion="
                        + appVersion + "&rows=10&token=" + token + "&start=";
            } else if (fromType.equals("classify")) {
                // classify_id is stored in the field so later sort rebuilds and the filter screen
                // reuse the same category.
                classifyId = intent.getStringExtra("classify_id");
                listUrl = "https://shop.example/api/v5/product/list.jhtml?classifys=" + classifyId + "&orderStr=goodsOrder_desc&appVersion="
                        + appVersion + "&rows=10&token=" + token + "&start=";
                LogUtils.d("classify_id : : " + classifyId);
            } else if (fromType.equals("type_zero")) {
                tagsId = intent.getStringExtra("tags_id");
                listUrl = "https://shop.example/api/v5/product/list.jhtml?&orderStr=goodsOrder_desc&appVersion="
                        + appVersion + "&rows=10&tagsId=" + tagsId + "&token=" + token + "&start=";
            } else if (fromType.equals("balance")) {
                // extraParam is inserted as is, so any parameters it holds are sent with every
                // page of a balance list.
                listUrl = "https://shop.example/api/v5/product/list.jhtml?&appVersion=" + appVersion
                        + "&orderStr=goodsOrder_desc&token=" + token + "&rows=10&" + extraParam +
                        "&start=";
            }
        } else {
            if (fromType.equals("new")) {
                listUrl = "https://shop.example/api/v5/product/list.jhtml?&upTime=new&orderStr=goodsOrder_desc&appVersion="
                        + appVersion + "&rows=10&start=";
            } else if (fromType.equals("discount")) {
                listUrl = "https://shop.example/api/v5/product/list.jhtml?&orderStr=goodsOrder_desc&isPromotion=true&appVersion="
                        + appVersion + "&rows=10&start=";
            } else if (fromType.equals("hot")) {
                newText.setTextColor(getResources().getColor(R.color.gray_text_color));
                priceText.setTextColor(getResources().getColor(R.color.gray_text_color));
                hotText.setTextColor(getResources().getColor(R.color.master_color));
                listUrl = "https://shop.example/api/v5/product/list.jhtml?&orderStr=goodsOrder3_desc&appVersion="
                        + appVersion + "&rows=10&start=";
            } else if (fromType.equals("hotsingle")) {
                listUrl = "https://shop.example/api/v5/product/list.jhtml?&upTime=new&orderStr=goodsOrder_desc&appVersion="
                        + appVersion + "&rows=10&start=";
            } else if (fromType.equals("classify")) {
                classifyId = intent.getStringExtra("classify_id");
                listUrl = "https://shop.example/api/v5/product/list.jhtml?classifys=" + classifyId + "&orderStr=goodsOrder_desc&appVersion="
                        + appVersion + "&rows=10&start=";
            } else if (fromType.equals("type_zero")) {
                tagsId = intent.getStringExtra("tags_id");
                listUrl = "https://shop.example/api/v5/product/list.jhtml?&orderStr=goodsOrder_desc&appVersion="
                        + appVersion + "&rows=10&tagsId=" + tagsId + "&start=";
            } else if (fromType.equals("balance")) {
                listUrl = "https://shop.example/api/v5/product/list.jhtml?&appVersion=" + appVersion
                        + "&orderStr=goodsOrder_desc&rows=10&" + extraParam +
                        "&start=";
            }
        }

        // The screen width in pixels drives the banner, tip image and tip padding sizes below.
        DisplayMetrics d = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(d);
        int windowWidth = d.widthPixels;

        // Banner height is 5/16 of the screen width, with the integer division done first: a 1080
        // px screen gives 1080 / 16 = 67, and 67 * 5 = 335 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                .MATCH_PARENT, windowWidth / 16 * 5);
        topImage.setLayoutParams(params);

        videoTipLayout = (RelativeLayout) findViewById(R.id.video_tip_rl);
        videoTipImage = (ImageView) findViewById(R.id.video_tip_iv);
        videoTipLayout.setOnClickListener(this);

        // The tip image spans the full width with a 720 x 693 ratio: 1080 * 693 / 720 = 1039 px
        // high after integer division.
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(windowWidth,
                windowWidth * 693 / 720);
        videoTipImage.setLayoutParams(params2);

        // A top padding of 85 dp plus the banner height places the tip below the banner; the
        // negative left padding shifts it 5 dp to the left.
        videoTipLayout.setPadding(-DensityUtils.dip2px(this, 5.0F), DensityUtils.dip2px(this, 85.0F) + windowWidth / 16 *
                5, 0, 0);

    }

    /**
     * Turns filterSave into query parameters appended after the start value. Each of the four
     * lists is joined with ";" and loses its trailing ";", so category child ids 3 and 5 give
     * "&categoryTag=3;5", and empty lists add nothing. Any exception leaves the result empty, so
     * that load runs unfiltered.
     */
    private String buildFilterParams() {
        String params = "";
        if (filterSave == null) {
            return params;
        } else {
            LogUtils.d("saveBean 2 : " + filterSave);
        }
        try {
            String categoryData = "";
            for (int i = 0; i < filterSave.getCategory().size(); i++) {
                categoryData += filterSave.getCategory().get(i).getChildId() + ";";
            }
            if (categoryData.endsWith(";")) {
                categoryData = categoryData.substring(0, categoryData.length() - 1);
            }

            String brandData = "";
            for (int i = 0; i < filterSave.getBrands().size(); i++) {
                brandData += filterSave.getBrands().get(i).getId() + ";";
            }
            if (brandData.endsWith(";")) {
                brandData = brandData.substring(0, brandData.length() - 1);
            }

            String priceData = "";
            for (int i = 0; i < filterSave.getPrices().size(); i++) {
                priceData += filterSave.getPrices().get(i).getId() + ";";
            }
            if (priceData.endsWith(";")) {
                priceData = priceData.substring(0, priceData.length() - 1);
            }

            String colorData = "";
            for (int i = 0; i < filterSave.getColors().size(); i++) {
                colorData += filterSave.getColors().get(i).getId() + ";";
            }
            if (colorData.endsWith(";")) {
                colorData = colorData.substring(0, colorData.length() - 1);
            }

            // Parameters are emitted in a fixed order: categoryTag, brands, prices, colors, each
            // only if its joined string is non-empty.
            params = (categoryData.equals("") ? "" : "&categoryTag=" + categoryData) + (brandData.equals("") ? "" :
                    "&brands=" + brandData) + (priceData.equals("") ? "" : "&prices=" + priceData) + (colorData
                    .equals("") ? "" : "&colors=" + colorData);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return params;
    }

    /**
     * Sets up the adapter, hands it handler, and registers refreshReceiver, which onDestroy
     * unregisters.
     */
    private void initData() {
        adapter = new SingleGridAdapter2(SingleProductActivity.this, productList);
        recyclerView.setAdapter(adapter);
        adapter.setHandler(handler);
        gson = new Gson();
        productList = new ArrayList<>();

        IntentFilter filter = new IntentFilter();
        filter.addAction("action.refresh.praise.status");
        filter.addAction("action.refresh.single.list");
        registerReceiver(refreshReceiver, filter);

        // The key depends on userId, so each stored user gets a separate key; the version suffix
        // is part of the key text.
        filterSaveVersion = "1";
        filterSaveKey = prefs.getString2("userId") + "filter_saved_bean" + filterSaveVersion;
    }

    /**
     * Both listeners wait one second on a new Handler before asking for data, and they share
     * offset and loadMode with the callbacks in loadList.
     */
    private void setListeners() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // 下拉刷新
                new Handler().postDelayed(new Runnable() {
                    // Runs one second after the pull. The offset is reset to 0 so paging restarts
                    // from the first page, whose reply replaces the shown list.
                    @Override
                    public void run() {
                        //延时1s执行
                        offset = 0;
                        loadMode = 1;
                        loadList(offset, loadMode);
                    }
                }, 1000);

            }

            @Override
            public void onLoadMore() {
                // 上拉加载
                // 延迟1s加载
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // offset advances before the request (0 to 10 for the second page).
                        // loadList's callbacks subtract 10 again if that page fails, so a retry
                        // asks for the same start.
                        loadMode = 2;
                        offset = offset + 10;
                        loadList(offset, loadMode);
                    }
                }, 1000);
            }
        });
    }

    /**
     * The offset parameter shadows the field, so the callbacks write the field through
     * SingleProductActivity.this.offset. mode selects the handler message: 0 replaces the list and
     * the banner, 1 replaces the list after a pull, and 2 appends.
     */
    private void loadList(final int offset, final int mode) {

        String url = listUrl + offset + buildFilterParams();
        HttpUtils.getInstance(this).doGet(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    singleBean = gson.fromJson(response, SingleBean.class);
                    // Only the new page is kept here; for mode 2 the adapter appends it to what is
                    // already shown.
                    productList = singleBean.getData();

                    switch (mode) {
                        case 0:
                            handler.sendEmptyMessage(0);
                            break;
                        case 1:
                            handler.sendEmptyMessage(1);
                            break;
                        case 2:
                            handler.sendEmptyMessage(2);
                            break;
                        default:
                            break;
                    }

                    // The tip is shown only while the pref is empty. Saving "1" first stops later
                    // loads from showing it again.
                    if (prefs.getString2("video_tip") == null || prefs.getString2("video_tip").equals("")) {
                        prefs.saveString("video_tip", "1");
                        handler.sendEmptyMessageDelayed(100, 500);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mode == 2) {
                        SingleProductActivity.this.offset -= 10;
                    }
                    handler.sendEmptyMessage(7);
                }
            }

            @Override
            public void onFailure(String response) {
                // Failure and error are reported differently: failure as message 911 (network
                // toast), error as message 7 (data toast). A failed load-more steps the offset
                // back so the next one asks for the same page.
                if (mode == 2) {
                    SingleProductActivity.this.offset -= 10;
                }
                handler.sendEmptyMessage(911);
            }

            @Override
            public void onError(String response) {
                if (mode == 2) {
                    SingleProductActivity.this.offset -= 10;
                }
                handler.sendEmptyMessage(7);
            }
        });
    }

    /**
     * For mode 0 the banner is also reloaded from categoryImg2 with a placeholder, while pull
     * refresh (mode 1) only replaces the items. Exceptions are logged and the grid is left as it
     * was.
     */
    private void refreshData(int mode) {
        try {
            if (mode == 0 && singleBean.getCategoryImg2() != null) {
                String imageUrl = singleBean.getCategoryImg2();

                LogUtils.d("imageUrl : " + imageUrl);
                Glide.with(getApplicationContext()).load(imageUrl).placeholder(R.drawable.default_rectangle_two).into(topImage);
            }
            adapter.setBeans(productList);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the cart quantity with the current token and posts message 10. Failures and errors
     * are ignored, so the badge keeps its last text.
     */
    private void loadCartCount() {
        String url = "https://shop.example/api/v5/member/cart/getCartQuantity.jhtml?appVersion=" + appVersion +
                "&token=" + token;
        HttpUtils.getInstance(this).doGet(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    shopCartNum = gson.fromJson(response, ShopCartNumBean.class);
                    cartCount = shopCartNum.getData();

                    handler.sendEmptyMessage(10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String response) {

            }

            @Override
            public void onError(String response) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_withdraw:
                finish();
                break;
            case R.id.video_tip_rl:
                videoTipLayout.setVisibility(View.GONE);
                break;
            case R.id.rl_shopping_bag:
                if (!TextUtils.isEmpty(token)) {
                    startActivity(new Intent(SingleProductActivity.this, ShoppingCartActivity.class));
                } else {
                    startActivity(new Intent(SingleProductActivity.this, LoginActivity.class));
                }
                break;
            case R.id.single_new:
                // Choosing new resets the price toggle, so the next price tap sorts ascending
                // again, and restarts paging at 0.
                sortState = 0;
                priceUpIcon.setBackgroundResource(R.drawable.priceup_un);
                priceDownIcon.setBackgroundResource(R.drawable.pricedown_un);
                offset = 0;
                newText.setTextColor(getResources().getColor(R.color.master_color));
                priceText.setTextColor(getResources().getColor(R.color.gray_text_color));
                hotText.setTextColor(getResources().getColor(R.color.gray_text_color));

                // Each fromType keeps its own filter (upTime, isPromotion, classifys, tagsId or
                // extraParam) while orderStr becomes goodsOrder_desc. These rebuilds always
                // include the token parameter.
                if (fromType.equals("new") || fromType.equals("hotsingle")) {
                    listUrl = "https://shop.example/api/v5/product/list.jhtml?&upTime=new&orderStr=goodsOrder_desc&appVersion=" +
                            appVersion + "&rows=10&token=" + token + "&start=";
                } else if (fromType.equals("discount")) {
                    listUrl = "https://shop.example/api/v5/product/list.jhtml?&orderStr=goodsOrder_desc&isPromotion=true&appVersion="
                            + appVersion + "&rows=10&token=" + token + "&start=";
                } else if (fromType.equals("hot")) {
                    listUrl = "https://shop.example/api/v5/product/list.jhtml?&upTime=new&orderStr=goodsOrder_desc&appVersion="
                            + appVersion + "&rows=10&token=" + token + "&start=";
                } else if (fromType.equals("classify")) {
                    listUrl = "https://shop.example/api/v5/product/list.jhtml?classifys=" + classifyId + "&appVersion=" +
                            appVersion + "&rows=10&orderStr=goodsOrder_desc&token=" + token + "&start=";
                } else if (fromType.equals("type_zero")) {
                    listUrl = "https://shop.example/api/v5/product/list.jhtml?&orderStr=goodsOrder_desc&appVersion="
                            + appVersion + "&rows=10&tagsId=" + tagsId + "&token=" + token + "&start=";
                } else if (fromType.equals("balance")) {
                    listUrl = "https://shop.example/api/v5/product/list.jhtml?&appVersion=" + appVersion
                            + "&orderStr=goodsOrder_desc&token=" + token + "&rows=10&" + extraParam +
                            "&start=";
                }
                // Clearing first empties the grid while the new order loads; the mode 0 response
                // then fills it.
                if (adapter != null) {
                    adapter.clearBeans();
                }

                loadList(offset, 0);
                break;
            case R.id.ll_single_price:
                offset = 0;
                newText.setTextColor(getResources().getColor(R.color.gray_text_color));
                priceText.setTextColor(getResources().getColor(R.color.master_color));
                hotText.setTextColor(getResources().getColor(R.color.gray_text_color));

                // sortState picks the direction of this tap and is flipped afterwards. The first
                // tap sorts by promotionPrice_asc, the second by promotionPrice_desc, and the
                // third by asc again.
                switch (sortState) {
                    case 0:
                        priceUpIcon.setBackgroundResource(R.drawable.priceup_select);
                        priceDownIcon.setBackgroundResource(R.drawable.pricedown_un);
                        if (fromType.equals("new") || fromType.equals("hotsingle")) {
                            listUrl = "https://shop.example/api/v5/product/list.jhtml?&upTime=new&orderStr=promotionPrice_asc" +
                                    "&appVersion=" +
                                    appVersion + "&rows=10&token=" + token + "&start=";
                        } else if (fromType.equals("discount")) {
                            listUrl = "https://shop.example/api/v5/product/list.jhtml?&orderStr=promotionPrice_asc&isPromotion=true&appVersion="
                                    + appVersion + "&rows=10&token=" + token + "&start=";
                        } else if (fromType.equals("hot")) {
                            listUrl = "https://shop.example/api/v5/product/list.jhtml?&upTime=new&orderStr=promotionPrice_asc&appVersion="
                                    + appVersion + "&rows=10&token=" + token + "&start=";
                        } else if (fromType.equals("classify")) {
                            listUrl = "https://shop.example/api/v5/product/list.jhtml?classifys=" + classifyId + "&appVersion=" +
                                    appVersion + "&rows=10&orderStr=promotionPrice_asc&token=" + token + "&start=";
                        } else if (fromType.equals("type_zero")) {
                            listUrl = "https://shop.example/api/v5/product/list.jhtml?&orderStr=promotionPrice_asc&appVersion="
                                    + appVersion + "&rows=10&tagsId=" + tagsId + "&token=" + token + "&start=";
                        } else if (fromType.equals("balance")) {
                            listUrl = "https://shop.example/api/v5/product/list.jhtml?&appVersion=" + appVersion
                                    + "&orderStr=promotionPrice_asc&token=" + token + "&rows=10&" + extraParam +
                                    "&start=";
                        }
                        if (adapter != null) {
                            adapter.clearBeans();
                        }

                        loadList(offset, 0);
                        break;
                    case 1:
                        priceUpIcon.setBackgroundResource(R.drawable.priceup_un);
                        priceDownIcon.setBackgroundResource(R.drawable.pricedown_select);
                        if (fromType.equals("new") || fromType.equals("hotsingle")) {
                            listUrl = "https://shop.example/api/v5/product/list.jhtml?&upTime=new&orderStr=promotionPrice_desc&appVersion="
                                    + appVersion + "&rows=10&token=" +
                                    token + "&start=";
                        } else if (fromType.equals("discount")) {
                            listUrl = "https://shop.example/api/v5/product/list.jhtml?&orderStr=promotionPrice_desc&isPromotion=true&appVersion="
                                    + appVersion + "&rows=10&token=" + token + "&start=";
                        } else if (fromType.equals("hot")) {
                            listUrl = "https://shop.example/api/v5/product/list.jhtml?&upTime=new&orderStr=promotionPrice_desc&appVersion="
                                    + appVersion + "&rows=10&token=" + token + "&start=";
                        } else if (fromType.equals("classify")) {
                            listUrl = "https://shop.example/api/v5/product/list.jhtml?classifys=" + classifyId + "&appVersion=" +
                                    appVersion + "&rows=10&orderStr=promotionPrice_desc&token=" + token + "&start=";
                        } else if (fromType.equals("type_zero")) {
                            listUrl = "https://shop.example/api/v5/product/list.jhtml?&orderStr=promotionPrice_desc&appVersion="
                                    + appVersion + "&rows=10&tagsId=" + tagsId + "&token=" + token + "&start=";
                        } else if (fromType.equals("balance")) {
                            listUrl = "https://shop.example/api/v5/product/list.jhtml?&appVersion=" + appVersion
                                    + "&orderStr=promotionPrice_desc&token=" + token + "&rows=10&" + extraParam +
                                    "&start=";
                        }
                        if (adapter != null) {
                            adapter.clearBeans();
                        }
                        loadList(offset, 0);
                        break;
                    default:
                        break;
                }
                // (0 + 1) % 2 = 1 and (1 + 1) % 2 = 0, so the toggle alternates between the two
                // price directions.
                sortState = (sortState + 1) % 2;
                break;
            case R.id.single_hot:
                // Choosing hot resets the price toggle like the new tab, then rebuilds every
                // variant with orderStr goodsOrder3_desc.
                sortState = 0;
                priceUpIcon.setBackgroundResource(R.drawable.priceup_un);
                priceDownIcon.setBackgroundResource(R.drawable.pricedown_un);
                offset = 0;
                newText.setTextColor(getResources().getColor(R.color.gray_text_color));
                priceText.setTextColor(getResources().getColor(R.color.gray_text_color));
                hotText.setTextColor(getResources().getColor(R.color.master_color));

                if (fromType.equals("new") || fromType.equals("hotsingle")) {
                    listUrl = "https://shop.example/api/v5/product/list.jhtml?&upTime=new&orderStr=goodsOrder3_desc&appVersion=" +
                            appVersion + "&rows=10&token=" + token + "&start=";
                } else if (fromType.equals("discount")) {
                    listUrl = "https://shop.example/api/v5/product/list.jhtml?&orderStr=goodsOrder3_desc&isPromotion=true&appVersion="
                            + appVersion + "&rows=10&token=" + token + "&start=";
                } else if (fromType.equals("hot")) {
                    listUrl = "https://shop.example/api/v5/product/list.jhtml?&upTime=new&orderStr=goodsOrder3_desc&appVersion="
                            + appVersion + "&rows=10&token=" + token + "&start=";
                } else if (fromType.equals("classify")) {
                    listUrl = "https://shop.example/api/v5/product/list.jhtml?classifys=" + classifyId + "&appVersion=" +
                            appVersion + "&rows=10&orderStr=goodsOrder3_desc&token=" + token + "&start=";
                } else if (fromType.equals("type_zero")) {
                    listUrl = "https://shop.example/api/v5/product/list.jhtml?&orderStr=goodsOrder3_desc&appVersion="
                            + appVersion + "&rows=10&tagsId=" + tagsId + "&token=" + token + "&start=";
                } else if (fromType.equals("balance")) {
                    listUrl = "https://shop.example/api/v5/product/list.jhtml?&appVersion=" + appVersion
                            + "&orderStr=goodsOrder3_desc&token=" + token + "&rows=10&" + extraParam +
                            "&start=";
                }
                // As with the other tabs, the grid is emptied before the first page of the new
                // order is requested.
                if (adapter != null) {
                    adapter.clearBeans();
                }

                loadList(offset, 0);
                break;
            case R.id.ll_single_filter:
                Intent intent = new Intent();
                intent.setClass(SingleProductActivity.this, FilterActivity.class);
                // Only classify lists pass their category id, as an int; a non-numeric id falls
                // back to 0.
                if (fromType.equals("classify")) {
                    try {
                        intent.putExtra(FilterActivity.CLASSIFY_ID_EXTRA, Integer.parseInt
                                (classifyId));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();

                        intent.putExtra(FilterActivity.CLASSIFY_ID_EXTRA, 0);
                    }
                }
                // The current filter is sent as JSON so the filter screen can start from it.
                if (filterSave != null) {
                    intent.putExtra(FilterActivity.SAVE_DATA_EXTRA, gson.toJson(filterSave));
                }
                // Request code 0 is the one onActivityResult matches to read the chosen filter.
                startActivityForResult(intent, 0);
                break;
        }
    }

    /**
     * Any result that carries data replaces filterSave from its "result" JSON and reloads from
     * offset 0; the result code is not checked. If parsing throws, the old filter and the list
     * both stay.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (data != null) {
                    try {
                        filterSave = gson.fromJson(data.getStringExtra("result"), FilterSaveBean.class);
                        LogUtils.d("result : " + filterSave);
                        offset = 0;
                        loadList(0, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs after onCreate and again whenever the screen returns to the foreground, so the cart
     * badge is refreshed, for example after visiting the cart.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(token)) {
            loadCartCount();
        }
    }

    /**
     * Maps the type code to the endpoint's type name: 1 inform, 2 collocation, 4 theme_item, 9
     * goods. Any other code sends an empty type.
     */
    private void requestThumb(String id, int type) {
        String typeName = "";
        switch (type) {
            case 1:
                typeName = "inform";
                break;
            case 2:
                typeName = "collocation";
                break;
            case 4:
                typeName = "theme_item";
                break;
            case 9:
                typeName = "goods";
                break;
            default:
                break;
        }

        String url = "https://shop.example/b82/api/v5/thumb?type=" + typeName + "&id=" + id +
                "&token=" + token + "&appVersion=" + appVersion;

        HttpUtils.getInstance(this).doGet(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    ThumbResultBean thumbResultBean = new Gson().fromJson(response,
                            ThumbResultBean.class);
                    Message msg = new Message();
                    msg.what = 5;
                    msg.arg1 = type;
                    // The id is attached to the parsed result because handler's case 5 reads it
                    // from there to find the card.
                    thumbResultBean.setId(id);
                    msg.obj = thumbResultBean;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String response) {
                // A failed like shows the network toast through 911, which also ends any refresh
                // or load-more state; onError is silent.
                handler.sendEmptyMessage(911);
            }

            @Override
            public void onError(String response) {

            }
        });
    }

    /**
     * Removes the receiver registered in initData. The catch keeps teardown going if unregistering
     * throws.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(refreshReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
