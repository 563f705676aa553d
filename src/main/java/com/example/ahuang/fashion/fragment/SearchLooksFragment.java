/*
 * Shows paged collocation search results for one keyword in a vertical pull-to-refresh list.
 * onCreateView builds the view once and loads page 0. loadCollocations fetches a page of 10 in a
 * network callback and posts message 0, 1 or 2 to the handler, which creates the adapter, replaces
 * its contents or appends to them. After a one-second delay, a refresh resets the page to 0 and a
 * load-more advances it. A failed load undoes its state through loadFailed.
 */
package com.example.ahuang.fashion.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.adapter.LooksAdapter3;
import com.example.ahuang.fashion.bean.SearchLooksBean;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/***
 * 搜索搭配Fragment
 */

@SuppressLint("ValidFragment")
public class SearchLooksFragment extends Fragment implements View.OnClickListener{
    private View rootView;
    private Context context;
    private XRecyclerView recyclerView;
    private ProgressBar progressBar;

    private RequestQueue volleyQueue;

    private SearchLooksBean bean;
    /**
     * Holds only the page from the most recent response. It starts empty so that a refresh can
     * clear it before any response has arrived.
     */
    private List<SearchLooksBean.DataBean> dataList;
    private LooksAdapter3 adapter;

    /**
     * Paging starts at 0 here, so the first load asks for page 0 and the first load-more asks for
     * page 1. A failed load-more subtracts 1 again.
     */
    private int pageNum = 0;
    /**
     * 0 is the first load, 1 is a refresh and 2 is a load-more; it picks the handler message sent
     * after a successful response.
     */
    private int loadMode = 0;
    private String requestUrl;
    /**
     * Replaced by the URL-encoded form in initData, which the request URL uses directly.
     */
    private String keyword = "";


    public SearchLooksFragment() {
    }

    @SuppressLint("ValidFragment")
    public SearchLooksFragment(Context context, String keyword) {
        this.context = context;
        this.keyword = keyword;
        // Kept as an argument too, so a fragment the system recreates searches for the same word.
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Caches the view so that recreating it does not load page 0 again. initData must come
        // before loadCollocations because the URL needs the encoded keyword.
        if(rootView == null) {
            if (getArguments() != null) {
                // An argument takes precedence; without one, the constructor value, or an empty
                // string, is kept.
                keyword = getArguments().getString("keyword", keyword);
            }
            rootView = inflater.inflate(R.layout.fragment_search_looks,null);
            initViews();
            initData();
            loadCollocations(pageNum,loadMode);
            initListeners();

        }
        return rootView;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // A response that arrives after the fragment has left its activity builds no
                    // adapter and leaves the progress bar visible.
                    if(SearchLooksFragment.this.getActivity() != null){
                        adapter = new LooksAdapter3(SearchLooksFragment.this.getActivity(),dataList);
                        recyclerView.setAdapter(adapter);
                        progressBar.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    adapter.setLooks(dataList);
                    adapter.notifyDataSetChanged();
                    recyclerView.refreshComplete();
                    break;
                case 2:
                    // A page shorter than 10 items marks the end of the results. For example, 4
                    // items on page 2 stop further load-more calls.
                    if(dataList.size() < 10)
                        recyclerView.noMoreLoading();
                    adapter.addLooks(dataList);
                    recyclerView.loadMoreComplete();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void initViews() {
        volleyQueue = Volley.newRequestQueue(getActivity());
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.search_looks_Recycle);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
    }

    private void initListeners() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The one-second delay runs on the main looper before the page state changes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The list is cleared before the request; message 1 then replaces the
                        // adapter's data with the new page.
                        dataList.clear();
                        pageNum = 0;
                        loadMode = 1;
                        loadCollocations(pageNum,loadMode);
                    }
                },1000);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadMode = 2;
                        pageNum++;
                        loadCollocations(pageNum,loadMode);
                    }
                },1000);
            }
        });
    }

    private void initData() {
        dataList = new ArrayList<>();

        try {
            // Encoded once per cached view, so the keyword is never encoded twice.
            keyword = URLEncoder.encode(keyword,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    private void loadCollocations(int pageNumParam,int loadMode) {
        // Sends only the page, the fixed size of 10 and the keyword; this request carries no token
        // or app version.
        requestUrl = "https://api.shop.example/b180/api/v2/search/collocation/?pagenum=" + pageNumParam
                + "&pagesize=10&search=" + keyword;
        HttpUtils.getInstance(getContext()).get(requestUrl, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Parsing errors and missing data are caught below and routed to loadFailed
                    // with the same mode.
                    bean = new Gson().fromJson(result,SearchLooksBean.class);
                    dataList = bean.getData();
                    switch (loadMode) {
                        case 0:
                            // Posting to the handler keeps adapter and view updates on the
                            // handler's thread.
                            handler.sendEmptyMessage(0);
                            break;
                        case 1:
                            handler.sendEmptyMessage(1);
                            break;
                        case 2:
                            handler.sendEmptyMessage(2);
                        default:

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loadFailed(loadMode);
                }
            }

            @Override
            public void onFailure(String failMsg) {
                // Network failures and errors both end the pending indicator in the same way as a
                // parsing error.
                loadFailed(loadMode);
            }

            @Override
            public void onError(String errorMsg) {
                loadFailed(loadMode);
            }
        });

    }

    /**
     * Ends the load that failed: the first load hides the progress bar, a refresh ends its
     * indicator, and a load-more steps pageNum back, so the next one asks for the same page.
     */
    private void loadFailed(int mode) {
        if (mode == 0) {
            progressBar.setVisibility(View.GONE);
        } else if (mode == 1) {
            recyclerView.refreshComplete();
        } else if (mode == 2) {
            pageNum--;
            recyclerView.loadMoreComplete();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
