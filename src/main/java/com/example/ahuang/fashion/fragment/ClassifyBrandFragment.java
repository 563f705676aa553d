/*
 * Shows recommended brands in a grid that ends with a "more" tile, and reloads them on pull-down.
 * loadBrands fetches the list and appends the empty moreItem as its last entry. It then posts
 * message 0 on the first load, which builds the adapter and the click handling, or message 1 on a
 * refresh, which feeds the existing adapter and closes the header. The view is inflated once and
 * reused, so returning to the fragment does not reload. A click on the last grid position opens
 * the full brand list; any other position opens that brand's details.
 */
package com.example.ahuang.fashion.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.BrandDetailsActivity;
import com.example.ahuang.fashion.activity.SearchActivity;
import com.example.ahuang.fashion.activity.classify.MoreBrandsActivity;
import com.example.ahuang.fashion.adapter.BrandAdapter;
import com.example.ahuang.fashion.bean.ClassfyBrandBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.view.MyGridView;
import com.example.ahuang.fashion.view.PullToRefreshView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ClassifyBrandFragment extends Fragment implements View.OnClickListener,
        PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterLoadListener {
    private View rootView;
    private RequestQueue requestQueue;
    private LinearLayout searchLayout;
    /**
     * An empty entry created once and appended to each loaded list. The click handler treats its
     * position, the last one, as the "more" tile.
     */
    private ClassfyBrandBean.DataBean moreItem;
    private BrandAdapter brandAdapter;
    private PullToRefreshView refreshView;
    private MyGridView gridView;
    public ClassfyBrandBean brandBean;
    private List<ClassfyBrandBean.DataBean> brandList;
    /**
     * Set to 1 on pull-down and passed to loadBrands as the load type.
     */
    private int pageIndex = 0;
    private String appVersion = "";
    private String token = "";
    private PrefsManager prefs;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        // rootView outlives view destruction, so later onCreateView calls return the cached view
        // without inflating or requesting again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_classify_brand_layout,null);
            initViews();
            initData();
            loadBrands(0);
        }
        return rootView;
    }

    private void initViews() {
        requestQueue = Volley.newRequestQueue(getActivity());
        searchLayout = (LinearLayout) rootView.findViewById(R.id.ll_classify_search);
        searchLayout.setOnClickListener(this);
        refreshView = (PullToRefreshView) rootView.findViewById(R.id.brandRefresh);
        gridView = (MyGridView) rootView.findViewById(R.id.brandGridView);
        // Spacing values are in pixels.
        gridView.setHorizontalSpacing(2);
        gridView.setVerticalSpacing(2);
        moreItem = new ClassfyBrandBean.DataBean();
        //无上拉加载
        refreshView.setLoadMoreEnable(false);
        //设置下拉刷新监听事件
        refreshView.setOnHeaderRefreshListener(this);
        // prefs, appVersion and token are set here, before loadBrands builds its URL from them.
        prefs = PrefsManager.getInstance(getActivity());
        appVersion = AppUtils.getAppVersion(getActivity());
        token = prefs.getString2("token");
    }
    private void initData() {
        brandList = new ArrayList<>();
    }

    /**
     * type 0 builds the adapter and 1 refreshes it; any other value only replaces brandList.
     */
    private void loadBrands(final int type) {
        String brandUrl = "https://shop.example/api/v5/brand/listRecommend.jhtml?appVersion="+appVersion +
                "&token="+token;

        HttpUtils httpUtils = HttpUtils.getInstance(getContext());
        httpUtils.request(brandUrl, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    Gson gson = new Gson();
                    brandBean = gson.fromJson(response, ClassfyBrandBean.class);
                    // brandList is replaced by the parsed list rather than filled. The click
                    // handler reads the field at click time, so it always sees the newest data.
                    brandList = brandBean.getData();
                    // The list becomes one entry longer than the server's: 8 brands become 9
                    // entries, and entry 8 is the more tile.
                    brandList.add(moreItem);
                    switch (type) {
                        case 0:
                            handler.sendEmptyMessage(0);
                            break;
                        case 1:
                            handler.sendEmptyMessage(1);
                            break;
                        default:
                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onStart(String response) {
            }
            @Override
            public void onFailure(String response) {
                // On failure only a refresh posts message 1, so the header spinner still stops;
                // brandList stays as onHeaderRefresh cleared it.
                if (type == 1) {
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_classify_search:
                Intent intent = new Intent(getActivity(),SearchActivity.class);
                startActivity(intent);
                break;
        }
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://获取品牌默认条目
                    if (getActivity() != null) {
                        // The adapter is created only on the first load; later loads go through
                        // refreshData.
                        brandAdapter = new BrandAdapter(getActivity(),brandList);
                        gridView.setAdapter(brandAdapter);
                        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                //点击品牌模块时
                                if (brandList != null) {
                                    //点击更多条目后跳转的界面
                                    if (brandList.size() > 0 && position == brandList.size() - 1) {
                                        Intent intent = new Intent(getActivity(), MoreBrandsActivity.class);
                                        startActivity(intent);
                                    } else {
                                        //点击品牌条目时跳转的界面
                                        String brandId = "" + brandList.get(position).getId();
                                        // The id becomes a string by concatenation with "", and
                                        // both id and name go to BrandDetailsActivity as extras.
                                        String brandName = brandList.get(position).getName();
                                        Intent intent = new Intent(getActivity(), BrandDetailsActivity.class);
                                        intent.putExtra("brand_id", brandId);
                                        intent.putExtra("brand_name", brandName);
                                        startActivity(intent);
                                    }
                                }
                            }
                        });
                    }
                    break;
                case 1://刷新品牌条目
                    if (brandAdapter != null){
                        // refreshData receives the newly parsed list, including the more tile.
                        brandAdapter.refreshData(brandList);
                    }
                    // Called whether or not an adapter exists, so the pull-down header closes.
                    refreshView.onHeaderRefreshComplete();
                    break;
                case 2://加载品牌条目
                    if (brandAdapter != null){
                        brandAdapter.addData(brandList);
                    }
                    refreshView.onFooterRefreshComplete();
                    break;

                default:break;
            }
            super.handleMessage(msg);
        }
    };
    @Override
    public void onFooterLoad(PullToRefreshView view) {

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // pageIndex 1 selects the refresh path in loadBrands.
        pageIndex = 1;
        if (brandList != null){
            // Clearing both the list and the adapter empties the grid while the request is in
            // flight.
            brandList.clear();
        }
        if (brandAdapter != null){
            brandAdapter.clearData();
        }
        loadBrands(pageIndex);
    }
}
