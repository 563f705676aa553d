/*
 * Shows a two-column, paged grid of goods from the find-goods endpoint, with sort tabs (newest,
 * price up/down, hot), a filter screen and thumb-up actions. Each reload path (first view,
 * pull-to-refresh, load-more, tab click, filter result, list-refresh broadcast) resets or reuses
 * pageStart and calls loadGoods. loadGoods builds the URL from the shared fields orderStr,
 * pageStart, pageSize, sceneId, extraParams and the saved filter. Its callbacks post numbered
 * messages to uiHandler, which alone touches the adapter and the recycler view. Thumb requests
 * arrive from the adapter as message 4, and their results return as message 5 or by broadcast.
 */
package com.example.ahuang.fashion.fragment.assistant;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.LoginActivity;
import com.example.ahuang.fashion.activity.filter.FilterActivity;
import com.example.ahuang.fashion.adapter.AssistantSingleAdapter;
import com.example.ahuang.fashion.adapter.ThumbProductAdapter;
import com.example.ahuang.fashion.adapter.FooterAdapter;
import com.example.ahuang.fashion.bean.AssistantSingleBean;
import com.example.ahuang.fashion.bean.FilterSaveBean;
import com.example.ahuang.fashion.bean.ThumbResultBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Fragment with non-default constructors that take the scene id and extra query text; the lint
 * warning for this is suppressed here and on the two-argument constructor.
 */
@SuppressLint("ValidFragment")
public class AssistantsSingleFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private TextView newlyTextView;
    private TextView priceTextView;
    private ImageView priceTopIcon;
    private ImageView priceBottomIcon;
    private TextView hotTextView;
    private ImageView priceIcon;
    private LinearLayout priceLayout;
    private LinearLayout filterLayout;

    /**
     * Source of the stored "token" and "userId" strings; set in initViews, so it is null until
     * onCreateView has run.
     */
    private PrefsManager preferenceHelper;

    //0是价格升序，1是价格降序
    private int priceSortState = 0;


    private AssistantSingleAdapter gridAdapter;
    private ThumbProductAdapter goodsAdapter;
    private FooterAdapter headerAdapter;

    /**
     * Holds only the page from the latest response, not the whole list, because loadGoods replaces
     * it on each success; the adapter keeps the accumulated items.
     */
    private List<AssistantSingleBean.DataBean> goodsList;


    private XRecyclerView recyclerView;

    private Gson gson;

    /**
     * Latest parsed response; message 6 reads its goods and collocation totals, so it must be set
     * before that message is handled.
     */
    private AssistantSingleBean assistantSingleBean;

    /**
     * Start offset sent as "start"; reset to 0 for a fresh list and, after each successful
     * response, set to the start value the server returns, which the next load-more then sends.
     */
    private int pageStart = 0;
    /**
     * Rows per request, set to 10 in initData; the load-more handler also compares against the
     * literal 10 to detect the last page.
     */
    private int pageSize;

    //加载方式 0默认 1下拉刷新 2加载更多
    private int loadType = 0;

    private String requestUrl = "";

    /**
     * Sort key sent as "orderStr"; the newest tab uses "goodsOrder_desc", the hot tab
     * "goodsOrder3_desc", and the price tab alternates "promotionPrice_asc" and
     * "promotionPrice_desc".
     */
    private String orderStr = "";

    /**
     * When empty, the URL leaves out the "scene" parameter entirely.
     */
    private String sceneId = "";

    private String appVersion = "";
    private String token = "";


    /**
     * Appended verbatim right after "rows" or "scene", so it must begin with "&" to form its own
     * parameters; empty adds nothing.
     */
    private String extraParams = "";

    /**
     * Static, so every instance shares the value; it is set to "1" in initData.
     */
    private static String filterSaveSuffix;
    /**
     * Built in initData as userId + "filter_saved_bean" + suffix, for example user "42" gives
     * "42filter_saved_bean1".
     */
    private static String filterSaveKey;

    /**
     * Filter chosen in FilterActivity; null until a result arrives, and while null
     * buildFilterParams adds nothing to the URL.
     */
    private FilterSaveBean filterSaveBean;

    /**
     * Leaves sceneId and extraParams empty, so requests carry no scene and no extra parameters.
     */
    public AssistantsSingleFragment() {
    }

    private Context context;

    /**
     * Stores the scene id used as the "scene" query value; extraParams stays empty.
     */
    @SuppressLint("ValidFragment")
    public AssistantsSingleFragment(Context context, String sceneId) {
        this.context = context;
        this.sceneId = sceneId;
    }

    /**
     * Same as the two-argument form, plus raw query text appended to every goods URL.
     */
    public AssistantsSingleFragment(Context context, String sceneId, String extraParams) {
        this.context = context;
        this.sceneId = sceneId;
        this.extraParams = extraParams;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and kept; later calls return the same view, so setup, the
        // receiver registration and the first request are not repeated. initViews must run first
        // because initData reads preferenceHelper and recyclerView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_assistants_single, null);
            initViews();
            initData();
            loadGoods(0, 0);
            initLoadingListener();
        }
        return rootView;
    }

    private void initViews() {
        preferenceHelper = PrefsManager.getInstance(getActivity());

        // Default sort matches the newest tab, which is drawn highlighted just below.
        orderStr = "goodsOrder_desc";
        newlyTextView = (TextView) rootView.findViewById(R.id.single_newly);
        newlyTextView.setTextColor(getResources().getColor(R.color.master_color));
        newlyTextView.setOnClickListener(this);
        priceLayout = (LinearLayout) rootView.findViewById(R.id.ll_single_price);
        priceLayout.setOnClickListener(this);
        priceTextView = (TextView) rootView.findViewById(R.id.single_price);
        priceTextView.setTextColor(getActivity().getResources().getColor(R.color.gray_text_color));
        priceTopIcon = (ImageView) rootView.findViewById(R.id.price_top);
        priceBottomIcon = (ImageView) rootView.findViewById(R.id.price_bottom);
        hotTextView = (TextView) rootView.findViewById(R.id.single_hot);
        hotTextView.setTextColor(getActivity().getResources().getColor(R.color.gray_text_color));
        hotTextView.setOnClickListener(this);
        filterLayout = (LinearLayout) rootView.findViewById(R.id.ll_single_filter);
        filterLayout.setOnClickListener(this);

        // Header row added above the grid items by XRecyclerView.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.head_assistant_single_recy_layout, (ViewGroup) (rootView.findViewById(android.R.id.content)), false);

        recyclerView = (XRecyclerView) rootView.findViewById(R.id.myRecycle);
        recyclerView.addHeaderView(headView);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setRefreshProgressStyle(22);

        //设置下拉刷新箭头
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);

        // The version and token are read once here; the token is re-read before each thumb request
        // in message 4.
        appVersion = AppUtils.getVersionName(getActivity());
        token = preferenceHelper.getString("token");

        // Registered on the context here and unregistered in onDestroy; one receiver handles both
        // the thumb-status and the list-reload actions.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.refresh.praise.status");
        intentFilter.addAction("action.refresh.single.list");
        getContext().registerReceiver(refreshReceiver, intentFilter);

    }


    private void initLoadingListener() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // After a one-second delay the page is cleared and the first page is requested
                // with loadType 1, so message 1 replaces the adapter list and ends the refresh
                // animation.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goodsList.clear();

                        pageStart = 0;

                        loadType = 1;
                        loadGoods(pageStart, loadType);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                // Requests the page at the pageStart the previous response stored, with loadType 2
                // so message 2 appends it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadType = 2;
                        loadGoods(pageStart, loadType);
                    }
                }, 1000);
            }
        });
    }

    private void initData() {
        gson = new Gson();
        // Page size is fixed at 10 and is sent as "rows".
        pageSize = 10;

        goodsList = new ArrayList<>();

        filterSaveSuffix = "1";
        filterSaveKey = preferenceHelper.getString("userId") + "filter_saved_bean" + filterSaveSuffix;

        // The adapter gets the handler so its thumb clicks can post message 4 back to this
        // fragment.
        if (getActivity() != null) {
            goodsAdapter = new ThumbProductAdapter(getActivity(), goodsList);
            recyclerView.setAdapter(goodsAdapter);
            goodsAdapter.setHandler(uiHandler);
        }
    }

    /**
     * 获取单品接口
     * loadType 加载方式 0默认 1下拉刷新 2加载更多
     */
    private void loadGoods(final int index, int loadType) {
        X509TrustManager trustManager = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };

        SSLContext sc = null;
        try {
            sc = SSLContext.getInstance("SSL");
            sc.init(null, new TrustManager[]{trustManager}, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

        HostnameVerifier hostnameVerifier = new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return true;
            }
        };

        // The offset is read from the pageStart field, not from the index argument; callers set
        // pageStart before calling. Example: token "t", newest sort, start 0 and scene "5" give
        // ...find-goods?token=t&orderStr=goodsOrder_desc&start=0&rows=10&scene=5, then extraParams
        // and the filter text are appended.
        if (!TextUtils.isEmpty(sceneId)) {
            requestUrl = "https://api.example/b82/api/v5/clad-aide/find-goods?token=" + token + "&orderStr=" + orderStr + "&start=" + pageStart + "&rows=" + pageSize + "&scene=" + sceneId + extraParams;
        } else {
            requestUrl = "https://api.example/b82/api/v5/clad-aide/find-goods?token=" + token + "&orderStr=" + orderStr + "&start=" + pageStart + "&rows=" + pageSize + extraParams;
        }

        requestUrl = requestUrl + buildFilterParams();

        // The token is masked before logging.
        LogUtils.d("url : " + requestUrl.replace("token=" + token, "token=***"));
        HttpUtils.getInstance(getContext()).request(requestUrl, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Message 6 is sent before the load-type message, so the counts are handled
                    // first. pageStart is updated only after both are queued, and only when data
                    // is non-null; a response without data changes nothing and sends no message.
                    assistantSingleBean = gson.fromJson(result, AssistantSingleBean.class);
                    if (assistantSingleBean != null) {
                        if (null != assistantSingleBean.getData()) {
                            goodsList = assistantSingleBean.getData();
                            uiHandler.sendEmptyMessage(6);

                            // Uses the loadType argument of this call, not the field: 0 replaces
                            // the list, 1 replaces it and ends the refresh, 2 appends it. Other
                            // values update only pageStart and the counts.
                            switch (loadType) {
                                case 0:
                                    uiHandler.sendEmptyMessage(0);
                                    break;
                                case 1:
                                    uiHandler.sendEmptyMessage(1);
                                    break;
                                case 2:
                                    uiHandler.sendEmptyMessage(2);
                                    break;
                            }

                            pageStart = assistantSingleBean.getStart();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    uiHandler.sendEmptyMessage(7);
                }
            }

            @Override
            public void onFailure(String result) {
                uiHandler.sendEmptyMessage(8);
            }

            @Override
            public void onError(String result) {
                uiHandler.sendEmptyMessage(7);
            }
        });
    }

    /**
     * 添加筛选参数到链接后面
     * category 品类 多选用；分割
     * brands 品牌
     * prices 价格
     * color 颜色
     * 注意，多个筛选条件之间要用“；”
     */
    private String buildFilterParams() {


        String category = "";
        String brand = "";
        String price = "";
        String color = "";

        String filterStr = "";

        // Expects each list getter to return a list; an empty list produces an empty string, and
        // that filter's parameter is then omitted.
        if (filterSaveBean != null) {
            // Joins ids with ";" and drops the trailing separator, for example child ids 3 and 7
            // give "3;7", which becomes "&categoryTag=3;7".
            for (int i = 0; i < filterSaveBean.getCategory().size(); i++) {
                category += filterSaveBean.getCategory().get(i).getChildId() + ";";
            }

            if (category.endsWith(";")) {
                category = category.substring(0, category.length() - 1);
            }

            for (int i = 0; i < filterSaveBean.getBrands().size(); i++) {
                brand += filterSaveBean.getBrands().get(i).getId() + ";";
            }

            if (brand.endsWith(";")) {
                brand = brand.substring(0, brand.length() - 1);
            }

            for (int i = 0; i < filterSaveBean.getPrices().size(); i++) {
                price += filterSaveBean.getPrices().get(i).getId() + ";";
            }

            if (price.endsWith(";")) {
                price = price.substring(0, price.length() - 1);
            }

            for (int i = 0; i < filterSaveBean.getColors().size(); i++) {
                color += filterSaveBean.getColors().get(i).getId() + ";";
            }

            if (color.endsWith(";")) {
                color = color.substring(0, color.length() - 1);
            }

            LogUtils.d("category : " + category);
            LogUtils.d("brands : " + brand);
            LogUtils.d("price : " + price);
            LogUtils.d("color : " + color);

            // Only non-empty groups are added, in the order category, brands, prices, colors; with
            // nothing selected the result is "".
            filterStr = (category.equals("") ? "" : "&categoryTag=" + category) +
                    (brand.equals("") ? "" : "&brands=" + brand) +
                    (price.equals("") ? "" : "&prices=" + price) +
                    (color.equals("") ? "" : "&colors=" + color);
        }

        return filterStr;
    }

    /**
     * Created with the no-argument Handler constructor, so it uses the looper of the thread that
     * builds the fragment; every widget update from the network callbacks goes through it.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    goodsAdapter.setList(goodsList);
                    // A first load clears the no-more state, so load-more works again after a sort
                    // or filter change.
                    recyclerView.setIsnomore(false);
                    break;
                case 1:
                    goodsAdapter.setList(goodsList);
                    recyclerView.refreshComplete();
                    break;
                case 2:
                    // Fewer than 10 items (the page size) means this was the last page, so further
                    // load-more is turned off before the items are appended.
                    if (goodsList.size() < 10) {
                        recyclerView.noMoreLoading();
                    }
                    goodsAdapter.addList(goodsList);
                    recyclerView.loadMoreComplete();
                    break;
                case 4:
                    // 点赞
                    token = preferenceHelper.getString("token");
                    if (token == null || token.equals("")) {
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        startActivity(intent);
                    } else {
                        sendThumb((String) msg.obj, msg.arg1);
                    }
                    break;
                case 5:
                    ThumbResultBean thumbResultBean = (ThumbResultBean) msg.obj;

                    if (null != goodsAdapter) {
                        // sendThumb put the item id on the result bean, so the adapter can find
                        // the item by id.
                        goodsAdapter.updateThumb(thumbResultBean.getId(), thumbResultBean.getData().isThumb(), thumbResultBean.getData().getThumbCount());
                    }

                    break;
                case 6:
                    String goodsTotalCount = "";
                    String collocationTotalCount = "";

                    // Builds two labels such as "单品  25" and "搭配  8". The size span starts at
                    // index 3, so for "单品  25" (length 6) it covers " 25", drawing the count at
                    // 11dp.
                    goodsTotalCount = assistantSingleBean.getGoodsTotal() + "";
                    collocationTotalCount = assistantSingleBean.getCollocationTotal() + "";

                    String firstStr = "单品  " + goodsTotalCount;
                    String secondStr = "搭配  " + collocationTotalCount;

                    SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(firstStr);

                    // If the fragment is detached, fontSize stays 0.
                    int fontSize = 0;
                    if (getActivity() != null) {
                        fontSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, getActivity().getResources().getDisplayMetrics());
                    }

                    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(fontSize);
                    spannableBuilder.setSpan(sizeSpan, 3, spannableBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(secondStr);
                    spannableStringBuilder.setSpan(sizeSpan, 3, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    break;
                case 7:
                    AppUtils.showToast(getActivity(), "数据异常");
                    // pageStart of 0 is taken to mean a first or refresh load, which ends the
                    // refresh animation; otherwise the load-more footer is ended.
                    if (pageStart == 0) {
                        recyclerView.refreshComplete();
                    } else {
                        recyclerView.loadMoreComplete();
                    }

                    break;
                case 8:
                    AppUtils.showToast(getActivity(), "网络异常");
                    if (pageStart == 0) {
                        recyclerView.refreshComplete();
                    } else {
                        recyclerView.loadMoreComplete();
                    }
                    break;

            }

            super.handleMessage(msg);
        }
    };
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A thumb change made elsewhere arrives with id, is_thumb and thumb_count extras and
            // is applied to the matching adapter item.
            if (intent.getAction().equals("action.refresh.praise.status")) {
                if (intent != null) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        if (null != goodsAdapter) {
                            goodsAdapter.updateThumb(bundle.getString("id", ""), bundle.getBoolean("is_thumb", false), bundle.getInt("thumb_count", 0));
                        }
                    }
                }
            } else if (intent.getAction().equals("action.refresh.single.list")) {
                LogUtils.d("refresh data");
                // Reloads from the first page with type 0; message 0 then replaces the adapter
                // list.
                pageStart = 0;
                loadGoods(pageStart, 0);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_single_price:
                // Each tab click restarts at the first page, clears the adapter, and sends a fresh
                // type-0 request with the new orderStr.
                pageStart = 0;
                newlyTextView.setTextColor(getResources().getColor(R.color.gray_text_color));
                priceTextView.setTextColor(getResources().getColor(R.color.master_color));
                hotTextView.setTextColor(getActivity().getResources().getColor(R.color.gray_text_color));
                // State 0 requests ascending and state 1 descending, and the state flips after
                // each click: the first tap sorts low to high, the second high to low, the third
                // low to high again.
                switch (priceSortState) {
                    case 0:
                        priceTopIcon.setBackgroundResource(R.drawable.priceup_select);
                        priceBottomIcon.setBackgroundResource(R.drawable.pricedown_un);
                        orderStr = "promotionPrice_asc";
                        if (null != goodsAdapter) {
                            goodsAdapter.clear();
                        }
                        loadGoods(pageStart, 0);
                        break;
                    case 1:
                        priceTopIcon.setBackgroundResource(R.drawable.priceup_un);
                        priceBottomIcon.setBackgroundResource(R.drawable.pricedown_select);
                        orderStr = "promotionPrice_desc";
                        if (null != goodsAdapter) {
                            goodsAdapter.clear();
                        }
                        loadGoods(pageStart, 0);
                        break;
                }
                priceSortState = (priceSortState + 1) % 2;
                break;

            case R.id.single_hot:
                // Switching to hot resets the price toggle, so the next price tap starts at
                // ascending.
                priceSortState = 0;
                priceTopIcon.setBackgroundResource(R.drawable.priceup_un);
                priceBottomIcon.setBackgroundResource(R.drawable.pricedown_un);
                pageStart = 0;
                newlyTextView.setTextColor(getResources().getColor(R.color.gray_text_color));
                priceTextView.setTextColor(getResources().getColor(R.color.gray_text_color));
                hotTextView.setTextColor(getActivity().getResources().getColor(R.color.master_color));
                orderStr = "goodsOrder3_desc";
                if(null != goodsAdapter) {
                    goodsAdapter.clear();
                }
                loadGoods(pageStart, 0);
                break;

            case R.id.ll_single_filter:

                Intent intent = new Intent();
                intent.setClass(getContext(), FilterActivity.class);

                // The current filter is passed as JSON so the filter screen can show it; request
                // code 0 is matched in onActivityResult.
                if (null != filterSaveBean) {
                    intent.putExtra(FilterActivity.SAVE_DATA_EXTRA, gson.toJson(filterSaveBean));
                }

                startActivityForResult(intent, 0);
                break;

            case R.id.single_newly:

                // Restores the default sort set in initViews and resets the price toggle as the
                // hot tab does.
                priceSortState = 0;
                priceTopIcon.setBackgroundResource(R.drawable.priceup_un);
                priceBottomIcon.setBackgroundResource(R.drawable.pricedown_un);
                pageStart = 0;
                newlyTextView.setTextColor(getResources().getColor(R.color.master_color));
                priceTextView.setTextColor(getResources().getColor(R.color.gray_text_color));
                hotTextView.setTextColor(getActivity().getResources().getColor(R.color.gray_text_color));
                orderStr = "goodsOrder_desc";
                if(null != goodsAdapter) {
                    goodsAdapter.clear();
                }
                loadGoods(pageStart, 0);
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                // The result code is not checked; any returned intent with a parsable "result"
                // extra replaces the filter and reloads from the first page. If parsing throws,
                // the exception is caught and printed, and no reload follows.
                if (null != data) {
                    try {
                        filterSaveBean = gson.fromJson(data.getStringExtra("result"), FilterSaveBean.class);
                        LogUtils.d("result : " + filterSaveBean);
                        pageStart = 0;
                        loadGoods(pageStart, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Maps the type code to the endpoint's type name: 1 inform, 2 collocation, 9 goods, 4
     * theme_item; any other code sends an empty type. The token is the one message 4 just re-read.
     */
    public void sendThumb(final String id, final int thumbType) {
        String type = "";

        switch (thumbType) {
            case 1:
                type = "inform";
                break;
            case 2:
                type = "collocation";
                break;
            case 9:
                type = "goods";
                break;
            case 4:
                type = "theme_item";
                break;
        }

        String urlStr = "https://api.example/b82/api/v5/thumb?type=" + type + "&id=" + id + "&token=" + token + "&appVersion=" + appVersion;
        LogUtils.d("thumb : " + urlStr.replace("token=" + token, "token=***"));

        HttpUtils.getInstance(getContext()).request(urlStr, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The item id is attached to the result before it is posted as message 5.
                    // Failures and errors show no message and leave the thumb state as it was.
                    ThumbResultBean thumbResultBean = gson.fromJson(result, ThumbResultBean.class);
                    if(thumbResultBean != null) {
                        Message message = new Message();
                        message.what = 5;
                        message.arg1 = thumbType;
                        thumbResultBean.setId(id);
                        message.obj = thumbResultBean;
                        uiHandler.sendMessage(message);
                    }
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that was never registered throws IllegalArgumentException,
        // which happens if onCreateView never ran, so the exception is caught here.
        try {
            getContext().unregisterReceiver(refreshReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
