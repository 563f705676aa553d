/*
 * Shows one brand's products in a two-column grid with pull-to-refresh, ten per page. Tabs re-sort
 * the grid by newest, by price (each click flips between ascending and descending) or by
 * popularity. A selection saved from the filter screen is appended to every list request. Each
 * request goes through loadProducts, whose callback parses the page into brandItems and posts a
 * code to messageHandler; the handler then builds, replaces or extends the adapter on the main
 * thread. pageOffset, listUrl and filterSaveBean are shared by the tabs, the scroll listener and
 * the callbacks, and thumb clicks and thumb broadcasts both end in adapter.updateThumb.
 */
package com.example.ahuang.fashion.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.LoginActivity;
import com.example.ahuang.fashion.activity.filter.FilterActivity;
import com.example.ahuang.fashion.adapter.ProductAdapter5;
import com.example.ahuang.fashion.bean.BrandsDetailsHeadBean;
import com.example.ahuang.fashion.bean.BrandsSingleBean;
import com.example.ahuang.fashion.bean.FilterSaveBean;
import com.example.ahuang.fashion.bean.ThumbResultBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lint's ValidFragment check is suppressed because of the two-argument constructor. When the
 * system recreates the fragment, it uses the no-argument constructor, so context is set only on
 * the path through the two-argument one, and brandId is read back from the arguments.
 */
@SuppressLint("ValidFragment")
public class BrandsSingleFragment extends BrandBaseFragment implements View.OnClickListener {
    /**
     * Set only by the two-argument constructor; the methods below use getActivity() and
     * getContext() instead.
     */
    private Context context;
    private Gson gson;
    private View rootView;
    private XRecyclerView recyclerView;
    private TextView newTab;
    private LinearLayout priceLayout;
    private TextView priceTab;
    private ImageView priceUpIcon;
    private ImageView priceDownIcon;
    private LinearLayout filterLayout;
    private TextView hotTab;
    /**
     * Price order applied by the next price-tab click: 0 is ascending, 1 descending. It flips
     * after each click.
     */
    private int priceSortState = 0;
    private Handler messageHandler;
    private ImageView headerImage;
    /**
     * Sent as the brands query parameter; read back from the arguments in onCreateView.
     */
    private String brandId;
    private String token = "";
    /**
     * Product list URL for the current sort, ending in start= so loadProducts can append the page
     * offset and then the filter parameters.
     */
    private String listUrl = "";
    private String appVersion = "";
    /**
     * Start index of the last requested page; moves in steps of 10 to match rows=10.
     */
    private int pageOffset = 0;
    /**
     * Code of the last pull action: 1 for refresh, 2 for load more, the same codes loadProducts
     * receives.
     */
    private int loadMode = 0;
    private RequestQueue volleyQueue;
    private ProductAdapter5 adapter;
    /**
     * Holds only the most recent page; each successful load replaces this list rather than adding
     * to it.
     */
    private List<BrandsSingleBean.DataBean> brandItems;
    private BrandsSingleBean singleBean;
    private BrandsDetailsHeadBean brandDetailsBean;
    private BrandsDetailsHeadBean.DataBean brandData;
    private PrefsManager userSettings;
    /**
     * Last selection returned by FilterActivity; while null, no filter parameters are sent.
     */
    private FilterSaveBean filterSaveBean;
    private String filterSaveKey;
    private String filterSlot;

    public BrandsSingleFragment() {
    }

    @SuppressLint("ValidFragment")
    public BrandsSingleFragment(Context context, String brandId) {
        this.context = context;
        this.brandId = brandId;
        // Kept as an argument too, so a fragment the system recreates shows the same brand.
        Bundle args = new Bundle();
        args.putString("brandId", brandId);
        setArguments(args);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built once and kept, so a later onCreateView returns it without reloading
        // data or registering the receiver a second time.
        if (rootView == null) {
            if (getArguments() != null) {
                // Falls back to the field when the argument is missing, so both constructors end
                // with a brand id.
                brandId = getArguments().getString("brandId", brandId);
            }
            // Inflated without a parent; the caller attaches the returned view.
            rootView = inflater.inflate(R.layout.fragment_brands_single_layout, null);
            initViews();
            initData();
            // Offset 0 in mode 0, so the first page builds a new adapter.
            loadProducts(0, 0);
            setLoadMoreListener();
        }
        return rootView;
    }

    private void initViews() {
        volleyQueue = Volley.newRequestQueue(getActivity());
        userSettings = PrefsManager.getInstance(getActivity());
        newTab = (TextView) rootView.findViewById(R.id.brands_new);
        // Newest is the default sort, so its tab starts highlighted and the other two gray.
        newTab.setTextColor(getResources().getColor(R.color.master_color));
        newTab.setOnClickListener(this);
        priceLayout = (LinearLayout) rootView.findViewById(R.id.ll_brands_price);
        priceLayout.setOnClickListener(this);
        priceTab = (TextView) rootView.findViewById(R.id.brands_price);
        priceTab.setTextColor(getActivity().getResources().getColor(R.color.gray_text_color));
        priceUpIcon = (ImageView) rootView.findViewById(R.id.price_top);
        priceDownIcon = (ImageView) rootView.findViewById(R.id.price_bottom);
        hotTab = (TextView) rootView.findViewById(R.id.brands_hot);
        hotTab.setTextColor(getActivity().getResources().getColor(R.color.gray_text_color));
        hotTab.setOnClickListener(this);
        filterLayout = (LinearLayout) rootView.findViewById(R.id.ll_brands_filter);
        filterLayout.setOnClickListener(this);
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.brands_Recycler);
        // Two products per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
    }

    private void initData() {
        gson = new Gson();
        appVersion = AppUtils.getAppVersion(getActivity());
        token = userSettings.getString2("token");
        // Default list is newest first (goodsOrder_desc), 10 rows per page.
        listUrl = "https://shop.example/api/v5/product/list.jhtml?" +
                "&appVersion=" + appVersion +
                "&brands=" + brandId +
                "&orderStr=goodsOrder_desc" +
                "&rows=10" +
                "&token=" + token +
                "&start=";
        brandItems = new ArrayList<>();
        // 0: first load, 1: refresh, 2: load more, 3: thumb click, 4: thumb result
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        if (getActivity() != null) {
                            // Mode 0 always makes a fresh adapter, which is how a new sort or
                            // filter discards the old list.
                            adapter = new ProductAdapter5(getActivity());
                            adapter.setData(brandItems);
                            if (getActivity() != null) {
                                recyclerView.setAdapter(adapter);
                                // Turns load-more back on, since an earlier short page may have
                                // turned it off.
                                recyclerView.setIsnomore(false);
                                // The adapter gets this handler, so its thumb clicks arrive here
                                // as code 3.
                                adapter.setHandler(messageHandler);
                            }
                        }
                        break;
                    case 1:
                        adapter.setData(brandItems);
                        recyclerView.refreshComplete();
                        // A refresh also reloads the brand header.
                        loadBrandInfo();
                        break;
                    case 2:
                        // A page shorter than the requested 10 rows is the last one; e.g. 7 items
                        // stops further loading.
                        if (brandItems.size() < 10) {
                            recyclerView.noMoreLoading();
                        }
                        // Appends, since brandItems holds only the newly loaded page.
                        adapter.addData(brandItems);
                        recyclerView.loadMoreComplete();
                        break;
                    case 3:
                        // Read again because the user may have logged in after initData ran.
                        token = userSettings.getString2("token");
                        if (token == null || token.equals("")) {
                            Intent loginIntent = new Intent();
                            loginIntent.setClass(getContext(), LoginActivity.class);
                            startActivity(loginIntent);
                        } else {
                            // obj carries the item id and arg1 its type code, which
                            // sendThumbRequest maps to a type name.
                            sendThumbRequest((String) msg.obj, msg.arg1);
                        }
                        break;
                    case 4:
                        ThumbResultBean thumbResultBean = (ThumbResultBean) msg.obj;
                        if (adapter != null) {
                            // Updates the liked state and count of the item whose id
                            // sendThumbRequest set on the result.
                            adapter.updateThumb(thumbResultBean.getId(), thumbResultBean.getData().isThumb(), thumbResultBean.getData().getThumbCount());
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };
        filterSlot = "1";
        filterSaveKey = userSettings.getString2("userId") + "filter_saved_bean" + filterSlot;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.refresh.praise.status");
        // Released in onDestroy; thumb changes broadcast with this action also update this grid.
        getContext().registerReceiver(refreshReceiver, intentFilter);
    }

    private void loadProducts(int offset, int mode) {
        // Example: offset 20 with categories 3 and 5 selected gives listUrl + 20 +
        // &categoryTag=3;5.
        String url = listUrl + offset + buildFilterParams();
        // The token is masked before the URL is logged.
        LogUtils.debug("brands single url : " + url.replace("&token=" + token, "&token=***"));
        HttpUtils.getInstance(getContext()).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    singleBean = gson.fromJson(result, BrandsSingleBean.class);
                    // Replaces rather than appends; the handler code decides whether the page is
                    // set or added.
                    brandItems = singleBean.getData();
                    // The mode is passed on unchanged as the message code.
                    switch (mode) {
                        case 0:
                            messageHandler.sendEmptyMessage(0);
                            break;
                        case 1:
                            messageHandler.sendEmptyMessage(1);
                            break;
                        case 2:
                            messageHandler.sendEmptyMessage(2);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                // Steps back the load-more advance so the next attempt asks for the same page;
                // e.g. a failure at offset 30 leaves pageOffset at 20. Refreshes and sort changes
                // set the offset to 0 first, so nothing is subtracted for them.
                if (pageOffset > 0) {
                    pageOffset = pageOffset - 10;
                }
                // Stops the indicator that the failed request started.
                loadFailed(mode);
            }

            @Override
            public void onCancel(String cancel) {
                if (pageOffset > 0) {
                    pageOffset = pageOffset - 10;
                }
                loadFailed(mode);
            }
        });
    }

    /**
     * Ends the refresh or load-more that failed.
     */
    private void loadFailed(int mode) {
        // Mode 0 has no indicator to stop.
        if (mode == 1) {
            recyclerView.refreshComplete();
        } else if (mode == 2) {
            recyclerView.loadMoreComplete();
        }
    }

    /**
     * Fetches the brand details and fills the header with its name, fan and subscriber counts and
     * image; failures are ignored.
     */
    private void loadBrandInfo() {
        String url = "https://shop.example/api/v5/brand/view.jhtml?" +
                "id=" + brandId +
                "&token=" + token;
        HttpUtils.getInstance(getContext()).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    brandDetailsBean = gson.fromJson(result, BrandsDetailsHeadBean.class);
                    brandData = brandDetailsBean.getData();
                    headerView.setName(brandData.getName());
                    headerView.setFansCount("" + brandData.getFansCount());
                    headerView.setSubscribeCount("" + brandData.getSubscribeCount());
                    headerView.setBrandImage(brandData.getBrandImg2());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
            }

            @Override
            public void onCancel(String cancel) {
            }
        });
    }

    private void setLoadMoreListener() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // After 1 second, reloads from offset 0 in mode 1, which resets the adapter's data
                // and reloads the header.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        brandItems.clear();
                        pageOffset = 0;
                        loadMode = 1;
                        loadProducts(pageOffset, loadMode);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadMode = 2;
                        // Advances one page of 10, e.g. from 10 to 20; onError and onCancel step
                        // it back.
                        pageOffset = pageOffset + 10;
                        loadProducts(pageOffset, loadMode);
                    }
                }, 1000);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.brands_new:
                // Any sort change restarts at the first page.
                pageOffset = 0;
                priceUpIcon.setBackgroundResource(R.drawable.priceup_un);
                priceDownIcon.setBackgroundResource(R.drawable.pricedown_un);
                newTab.setTextColor(getResources().getColor(R.color.master_color));
                priceTab.setTextColor(getResources().getColor(R.color.gray_text_color));
                hotTab.setTextColor(getActivity().getResources().getColor(R.color.gray_text_color));
                listUrl = "https://shop.example/api/v5/product/list.jhtml?" +
                        "&appVersion=" + appVersion +
                        "&brands=" + brandId +
                        "&orderStr=goodsOrder_desc" +
                        "&rows=10" +
                        "&token=" + token +
                        "&start=";
                // Empties the grid at once; the mode-0 load then installs a new adapter.
                if (adapter != null) {
                    adapter.clear();
                }
                loadProducts(pageOffset, 0);
                break;
            case R.id.ll_brands_price:
                pageOffset = 0;
                newTab.setTextColor(getResources().getColor(R.color.gray_text_color));
                priceTab.setTextColor(getResources().getColor(R.color.master_color));
                hotTab.setTextColor(getActivity().getResources().getColor(R.color.gray_text_color));
                // Example: state 0 sorts by promotionPrice_asc and becomes 1; the next click sorts
                // by promotionPrice_desc and returns to 0.
                switch (priceSortState) {
                    case 0:
                        priceUpIcon.setBackgroundResource(R.drawable.priceup_select);
                        priceDownIcon.setBackgroundResource(R.drawable.pricedown_un);
                        listUrl = "https://shop.example/api/v5/product/list.jhtml?" +
                                "&appVersion=" + appVersion +
                                "&brands=" + brandId +
                                "&orderStr=promotionPrice_asc" +
                                "&rows=10" +
                                "&token=" + token +
                                "&start=";
                        if (adapter != null) {
                            adapter.clear();
                        }
                        loadProducts(pageOffset, 0);
                        break;
                    case 1:
                        priceUpIcon.setBackgroundResource(R.drawable.priceup_un);
                        priceDownIcon.setBackgroundResource(R.drawable.pricedown_select);
                        listUrl = "https://shop.example/api/v5/product/list.jhtml?" +
                                "&appVersion=" + appVersion +
                                "&brands=" + brandId +
                                "&orderStr=promotionPrice_desc" +
                                "&rows=10" +
                                "&token=" + token +
                                "&start=";
                        if (adapter != null) {
                            adapter.clear();
                        }
                        loadProducts(pageOffset, 0);
                        break;
                }
                priceSortState = (priceSortState + 1) % 2;
                break;
            case R.id.brands_hot:
                priceUpIcon.setBackgroundResource(R.drawable.priceup_un);
                priceDownIcon.setBackgroundResource(R.drawable.pricedown_un);
                pageOffset = 0;
                newTab.setTextColor(getResources().getColor(R.color.gray_text_color));
                priceTab.setTextColor(getResources().getColor(R.color.gray_text_color));
                hotTab.setTextColor(getActivity().getResources().getColor(R.color.master_color));
                // Hot sorts by goodsOrder3_desc.
                listUrl = "https://shop.example/api/v5/product/list.jhtml?" +
                        "&appVersion=" + appVersion +
                        "&brands=" + brandId +
                        "&orderStr=goodsOrder3_desc" +
                        "&rows=10" +
                        "&token=" + token +
                        "&start=";
                if (adapter != null) {
                    adapter.clear();
                }
                loadProducts(pageOffset, 0);
                break;
            case R.id.ll_brands_filter:
                Intent intent = new Intent();
                intent.setClass(getContext(), FilterActivity.class);
                try {
                    // FilterActivity takes the brand id as an int; a non-numeric id is sent as 0.
                    intent.putExtra(FilterActivity.BRAND_ID_EXTRA, Integer.parseInt(brandId));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    intent.putExtra(FilterActivity.BRAND_ID_EXTRA, 0);
                }
                if (filterSaveBean != null) {
                    // Sends the current selection as JSON so the filter screen can show it.
                    intent.putExtra(FilterActivity.SAVE_DATA_EXTRA, gson.toJson(filterSaveBean));
                }
                // Request code 0 is matched in onActivityResult.
                startActivityForResult(intent, 0);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                // Any returned intent is read, and its result extra is parsed as a FilterSaveBean.
                if (data != null) {
                    try {
                        filterSaveBean = gson.fromJson(data.getStringExtra("result"), FilterSaveBean.class);
                        LogUtils.debug("result : " + filterSaveBean);
                        pageOffset = 0;
                        // Reloads from the first page in mode 0, with the new filter appended by
                        // buildFilterParams; the sort held in listUrl is kept.
                        loadProducts(0, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    // Builds the category, price and color query parameters from the saved filter selection.
    private String buildFilterParams() {
        if (filterSaveBean == null) {
            return "";
        }
        LogUtils.debug("saveBean 2 : " + filterSaveBean);
        String checkedCategory = "";
        String checkedPrice = "";
        String checkedColor = "";
        try {
            // If any of the three lists is null, size() throws and the catch returns no filter at
            // all.
            int categorySize = filterSaveBean.getCategory().size();
            int priceSize = filterSaveBean.getPrices().size();
            int colorSize = filterSaveBean.getColors().size();
            for (int i = 0; i < categorySize; i++) {
                checkedCategory += filterSaveBean.getCategory().get(i).getChildId() + ";";
            }
            // Drops the trailing separator: ids 3 and 5 first give 3;5; and then 3;5.
            if (checkedCategory.endsWith(";")) {
                checkedCategory = checkedCategory.substring(0, checkedCategory.length() - 1);
            }
            for (int j = 0; j < priceSize; j++) {
                checkedPrice += filterSaveBean.getPrices().get(j).getId() + ";";
            }
            if (checkedPrice.endsWith(";")) {
                checkedPrice = checkedPrice.substring(0, checkedPrice.length() - 1);
            }
            for (int k = 0; k < colorSize; k++) {
                checkedColor += filterSaveBean.getColors().get(k).getId() + ";";
            }
            if (checkedColor.endsWith(";")) {
                checkedColor = checkedColor.substring(0, checkedColor.length() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        // Empty groups are left out; e.g. selecting only prices 2 and 4 gives &prices=2;4.
        String params = "" +
                (checkedCategory.equals("") ? "" : "&categoryTag=" + checkedCategory) +
                (checkedPrice.equals("") ? "" : "&prices=" + checkedPrice) +
                (checkedColor.equals("") ? "" : "&colors=" + checkedColor);
        return params;
    }

    private void sendThumbRequest(final String id, int type) {
        String parseType;
        // Maps the adapter's numeric type code to the API's type name; any other code sends an
        // empty type.
        switch (type) {
            case 9:
                parseType = "goods";
                break;
            case 4:
                parseType = "theme_item";
                break;
            case 1:
                parseType = "inform";
                break;
            case 2:
                parseType = "collocation";
                break;
            default:
                parseType = "";
                break;
        }
        String url = "https://shop.example/b82/api/v5/thumb?" +
                "type=" + parseType +
                "&id=" + id +
                "&token=" + token +
                "&appVersion=" + appVersion;
        LogUtils.debug("thumb : " + url.replace("&token=" + token, "&token=***"));
        HttpUtils.getInstance(getContext()).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    ThumbResultBean resultBean = gson.fromJson(result, ThumbResultBean.class);
                    Message msg = new Message();
                    msg.what = 4;
                    // Sets the requested id on the result so the handler can find which item to
                    // update.
                    resultBean.setId(id);
                    msg.obj = resultBean;
                    messageHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
            }

            @Override
            public void onCancel(String cancel) {
            }
        });
    }

    /**
     * Applies thumb changes from the id, is_thumb and thumb_count extras; missing extras default
     * to an empty id, false and 0.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    if (intent.getAction().equals("action.refresh.praise.status")) {
                        if (adapter != null) {
                            adapter.updateThumb(bundle.getString("id", ""), bundle.getBoolean("is_thumb", false), bundle.getInt("thumb_count", 0));
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws if the receiver is not registered, such as when no view
            // was ever created; the exception is caught and logged.
            getContext().unregisterReceiver(refreshReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
