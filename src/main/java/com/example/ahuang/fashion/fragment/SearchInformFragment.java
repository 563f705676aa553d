/*
 * Shows paged article search results for one keyword in a pull-to-refresh list, and lets the user
 * give an article a thumbs-up. onCreateView builds the view once. loadInform then fetches a page
 * in a network callback and posts a numbered message to the handler, which creates, replaces or
 * extends the adapter depending on the load mode. The refresh and load-more listeners wait one
 * second, set pageNum and loadMode, and call loadInform again. Thumb-up requests come from the
 * adapter as message 3. Their results reach the adapter either as message 5 from praiseInform or
 * through a broadcast, and both routes update its thumb counts.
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
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.LoginActivity;
import com.example.ahuang.fashion.adapter.InformAdapter;
import com.example.ahuang.fashion.bean.SearchInformBean;
import com.example.ahuang.fashion.bean.ThumbResultBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/***
 * 搜索文章Fragment
 */

@SuppressLint("ValidFragment")
public class SearchInformFragment extends Fragment implements View.OnClickListener{
    private Context context;
    private View rootView;
    private XRecyclerView recyclerView;
    private ProgressBar progressBar;
    /**
     * Stays null until message 0 creates it, which is why message 5 and the broadcast receiver
     * check for null before using it.
     */
    private InformAdapter adapter;


    private SearchInformBean informBean;
    /**
     * Holds only the page parsed most recently, because each response replaces it. It starts as an
     * empty list so that a refresh can clear it before any response has arrived.
     */
    private List<SearchInformBean.DataBean> informList;

    /**
     * Starts at 1 here. A refresh resets it to 1, each load-more adds 1, and a failed load-more
     * subtracts 1. For example, after page 1 loads, the next load-more asks for page 2.
     */
    private int pageNum = 1;
    /**
     * 0 is the first load, 1 is a refresh and 2 is a load-more; it selects which handler message a
     * successful response sends.
     */
    private int loadMode = 0;
    private String requestUrl = "";
    /**
     * Holds the raw word until initData URL-encodes it in place, after which it is ready for the
     * query string; for example, "red dress" becomes "red+dress".
     */
    private String keyword = "";


    public SearchInformFragment() {
    }

    @SuppressLint("ValidFragment")
    public SearchInformFragment(Context context, String keyword) {
        this.context = context;
        this.keyword = keyword;
        // Kept as an argument too, so a fragment the system recreates searches for the same word.
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Caches the view so that a second onCreateView returns it without loading again or
        // registering the receiver twice. initData must run before loadInform because it sets
        // appVersion, token and the encoded keyword that the URL uses.
        if(rootView == null) {
            if (getArguments() != null) {
                // An argument takes precedence over the constructor field. A fragment created with
                // the empty constructor and no arguments keeps the empty keyword.
                keyword = getArguments().getString("keyword", keyword);
            }
            rootView = inflater.inflate(R.layout.fragment_search_looks,null);
            initViews();
            initData();
            loadInform(pageNum,loadMode);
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
                    // A response can arrive after the fragment has left its activity; in that case
                    // no adapter is built and the progress bar stays visible.
                    if(SearchInformFragment.this.getActivity() != null){
                        adapter = new InformAdapter(SearchInformFragment.this.getActivity(),informList);
                        adapter.setMessageHandler(handler);
                        recyclerView.setAdapter(adapter);
                        progressBar.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    // A refresh replaces the adapter's whole content with the new first page
                    // rather than appending to it.
                    adapter.setInforms(informList);
                    adapter.notifyDataSetChanged();
                    recyclerView.refreshComplete();
                    break;
                case 2:
                    // A page shorter than the page size of 10 marks the end of the results. For
                    // example, with 23 results page 3 returns 3 items and load-more stops; with
                    // exactly 20 results, page 3 returns 0 items.
                    if(informList.size() < 10)
                        recyclerView.noMoreLoading();
                    adapter.addInforms(informList);
                    recyclerView.loadMoreComplete();
                    break;
                case 3://点赞
                    // The token is read again at click time so that a login made after the
                    // fragment was created is picked up. A missing or empty token opens the login
                    // screen instead of sending the request.
                    token = prefsUtil.getString2("token");
                    if(token == null || token.equals("")) {
                        Intent intent = new Intent();
                        intent.setClass(getContext(), LoginActivity.class);
                        startActivity(intent);
                    }else {
                        String id = (String) msg.obj;
                        // Type 1 makes praiseInform send the "inform" thumb type.
                        praiseInform(id,1);
                    }
                    break;
                case 5:
                    // The result carries the article id that praiseInform copied from its request,
                    // so the adapter can find the matching row.
                    ThumbResultBean temp = (ThumbResultBean) msg.obj;
                    if(adapter != null)
                        adapter.updateThumbsup(temp.getId(),temp.getData().isThumb(),temp.getData().getThumbCount());
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void initViews() {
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
                // Each listener waits one second on the main looper before it changes the paging
                // state and starts the request.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The list is cleared before the request is sent; message 1 then hands the
                        // new page to the adapter.
                        informList.clear();
                        pageNum = 1;
                        loadMode = 1;
                        loadInform(pageNum,loadMode);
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
                        loadInform(pageNum,loadMode);
                    }
                },1000);
            }
        });
    }

    /**
     * Read once in initData and read again when message 3 arrives; loadInform and praiseInform put
     * whichever value is current into their URLs.
     */
    private String token = "";
    private PrefsManager prefsUtil;
    private String appVersion = "";
    private void initData() {
        prefsUtil = PrefsManager.getInstance(getContext());
        appVersion = AppUtils.getAppVersion(getContext());
        token = prefsUtil.getString2("token");

        informList = new ArrayList<>();

        try {
            // Safe to encode in place only because initData runs once per cached rootView; a
            // second pass would encode the percent signs again.
            keyword = URLEncoder.encode(keyword,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("action.refresh.praise.status");
        // Paired with the unregisterReceiver call in onDestroy.
        getContext().registerReceiver(praiseReceiver,filter);
    }

    private void loadInform(int pageNumParam,int loadMode) {
        // The page size of 10 must match the shorter-than-10 check in message 2, which decides
        // when load-more ends.
        requestUrl = "https://api.shop.example/b180/api/v1/solr/information?appVersion=" + appVersion
                + "&pagenum=" + pageNumParam + "&pagesize=10&search=" + keyword + "&token=" + token;
        HttpUtils.getInstance(getContext()).get(requestUrl, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Any exception while parsing or reading the data ends up in loadFailed with
                    // the same mode, so the loading indicator still stops.
                    informBean = new Gson().fromJson(result,SearchInformBean.class);
                    informList = informBean.getData();
                    switch (loadMode) {
                        case 0:
                            // Sending the result as a message keeps every view update on the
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

    private void praiseInform(final String id,int type) {
        String praiseType = "";
        // Maps the numeric type to the server's thumb type name. Any other value leaves praiseType
        // empty; this fragment only ever passes 1.
        switch (type) {
            case 1://资讯
                praiseType = "inform";
                break;
            case 2://搭配
                praiseType = "collocation";
                break;
            case 4://专题
                praiseType = "theme_item";
                break;
            case 9://商品
                praiseType = "goods";
                break;
        }
        String requestUrl = "https://api.shop.example/b82/api/v5/thumb?type=" + praiseType + "&id=" + id
                + "&token=" + token + "&appVersion=" + appVersion;
        HttpUtils.getInstance(getContext()).get(requestUrl, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    Gson gson = new Gson();
                    ThumbResultBean temp = gson.fromJson(result,ThumbResultBean.class);
                    Message message = new Message();
                    message.what = 5;
                    temp.setId(id);
                    message.obj = temp;
                    // Message 5 delivers the parsed result to the adapter on the handler's thread.
                    handler.sendMessage(message);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

            // A failed thumb-up request changes nothing, so the row keeps its old count.
            @Override
            public void onFailure(String failMsg) {

            }

            @Override
            public void onError(String errorMsg) {

            }
        });
    }


    /**
     * Applies thumb state carried by a broadcast. Missing extras default to an empty id, false and
     * a count of 0.
     */
    private BroadcastReceiver praiseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null) {
                Bundle bundle = intent.getExtras();
                if(bundle != null) {
                    // The action is checked even though the filter registered in initData contains
                    // only this one action.
                    if(intent.getAction().equals("action.refresh.praise.status")) {
                        if(adapter != null)
                            adapter.updateThumbsup(bundle.getString("id",""),bundle.getBoolean("is_thumb",false),
                                    bundle.getInt("thumb_count",0));

                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws if the receiver was never registered, for example when
            // onCreateView never ran; the catch keeps onDestroy from failing in that case.
            getContext().unregisterReceiver(praiseReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
