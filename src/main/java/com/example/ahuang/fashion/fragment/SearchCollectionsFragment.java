/*
 * Searches collections by keyword and shows the results in a list with pull-to-refresh and
 * load-more, ten per page starting at page 0. onCreateView reads the keyword, URL-encodes it once
 * and requests the first page while a progress bar shows. Network callbacks store the parsed page
 * in bean and dataList and post code 0, 1 or 2 to messageHandler. The handler then creates the
 * adapter, replaces its rows or extends them. Failures go to loadFailed, which ends whichever
 * indicator is running, and refresh and load-more wait one second before requesting.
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

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.adapter.HomeCollectionAdapter;
import com.example.ahuang.fashion.bean.SearchCollectionsBean;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The no-arg constructor leaves keyword empty, so an instance made through it in code searches
 * with an empty term; one the system recreates takes the keyword from its arguments.
 */
@SuppressLint("ValidFragment")
public class SearchCollectionsFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private Context context;
    private XRecyclerView recyclerView;
    private HomeCollectionAdapter adapter;
    private ProgressBar progressBar;
    private SearchCollectionsBean bean;
    /**
     * Page numbers are 0-based: the first load and a refresh both ask for pagenum=0, and each
     * load-more adds one.
     */
    private int pageIndex = 0;
    private int loadType = 0;
    private String requestUrl = "";
    private List<SearchCollectionsBean.DataBean> dataList;
    private String keyword = "";

    public SearchCollectionsFragment() {
    }

    @SuppressLint("ValidFragment")
    public SearchCollectionsFragment(Context context, String keyword) {
        this.context = context;
        this.keyword = keyword;
        // Kept as an argument too, so a fragment the system recreates searches for the same word.
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once; a later call reuses rootView, which also keeps initKeyword from encoding the
        // keyword a second time.
        if (rootView == null) {
            if (getArguments() != null) {
                keyword = getArguments().getString("keyword", keyword);
            }
            rootView = inflater.inflate(R.layout.fragment_search_collections, null);
            initViews();
            initKeyword();
            loadSearchResults(0, 0);
            initListeners();
        }
        return rootView;
    }

    private void initViews() {
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.search_collections_Recycle);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);

        recyclerView.setRefreshProgressStyle(22);// 设置刷新样式
        // 设置刷新指示器样式
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
    }

    private void initListeners() {
        // 下拉刷新监听和加载更多监听
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // 刷新
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A refresh restarts at page 0 in mode 1; handler case 1 then gives the
                        // new page to the adapter.
                        dataList.clear();
                        pageIndex = 0;
                        loadType = 1;
                        loadSearchResults(pageIndex, loadType);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                // 加载更多
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadType = 2;
                        pageIndex++;
                        loadSearchResults(pageIndex, loadType);
                    }
                }, 1000);
            }
        });
    }

    private void initKeyword() {
        dataList = new ArrayList<>();
        // 对关键字进行编码
        try {
            // Encodes in place, so keyword must be encoded exactly once before any request.
            // Example: "red dress" becomes "red+dress". If encoding throws, the unencoded keyword
            // stays.
            keyword = URLEncoder.encode(keyword,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void loadSearchResults(int currentPage,final int loadType) {
        // pagesize is fixed at 10 in the URL, and handler case 2 uses the same 10 to detect the
        // last page.
        requestUrl = "https://api.fashion.example/b180/api/v2/search/theme/" + "?pagenum=" + currentPage + "&pagesize=10" + "&search=" + keyword;
        HttpUtils.getInstance(getContext()).sendRequest(requestUrl, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    Gson gson = new Gson();
                    bean = gson.fromJson(response, SearchCollectionsBean.class);
                    // Holds just this page: case 2 appends it, and cases 0 and 1 show it as the
                    // whole list.
                    dataList = bean.getData();

                    switch (loadType) {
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
                    // A response that does not parse counts as a failed load, as do failures and
                    // errors. If the first load fails, loadFailed hides the progress bar and no
                    // adapter is created.
                    e.printStackTrace();
                    loadFailed(loadType);
                }
            }

            @Override
            public void onFailure(String responeCode) {
                loadFailed(loadType);
            }

            @Override
            public void onError(String exception) {
                loadFailed(loadType);
            }
        });
    }




    /**
     * Ends the load that failed: the first load hides the progress bar, a refresh ends its
     * indicator, and a load-more steps pageIndex back, so the next one asks for the same page.
     */
    private void loadFailed(int mode) {
        if (mode == 0) {
            progressBar.setVisibility(View.GONE);
        } else if (mode == 1) {
            recyclerView.refreshComplete();
        } else if (mode == 2) {
            pageIndex--;
            recyclerView.loadMoreComplete();
        }
    }

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // 页面首次数据请求过来时显示位置
                    if (getActivity() != null) {
                        // The adapter is made only on the first load and only while attached; if
                        // the activity is gone, the progress bar keeps its state.
                        adapter = new HomeCollectionAdapter(getActivity(), dataList);
                        recyclerView.setAdapter(adapter);
                        progressBar.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    adapter.setData(dataList);
                    adapter.notifyDataSetChanged();
                    // 刷新完成
                    recyclerView.refreshComplete();
                    break;
                case 2:
                    // A page shorter than the 10 requested counts as the last one. Example: 7
                    // results stop further load-more, while exactly 10 leave it on, and an empty
                    // next page then stops it.
                    if (dataList.size() < 10) {
                        // 没有更多数据加载
                        recyclerView.noMoreLoading();
                    }
                    // 加载更多数据完成
                    adapter.addData(dataList);
                    recyclerView.loadMoreComplete();
                    break;
            }
            super.handleMessage(msg);
        }
    };


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }
}
