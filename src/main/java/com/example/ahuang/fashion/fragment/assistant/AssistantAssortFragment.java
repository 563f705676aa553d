/*
 * Shows a two-column list of outfit collocations that is fetched page by page from the clad-aide
 * endpoint, optionally filtered by a scene and extra query text. Each request callback parses the
 * JSON and posts a message code to the handler, which applies results on the main thread. Code 9
 * runs updateData, which stores the page and posts 0, 1 or 2 depending on whether the load was
 * initial, a refresh or a load-more. The fields start and loadType are the state shared by the
 * loading listener, loadData and updateData. Thumb state is also synced from a broadcast receiver
 * that is registered in initViews and removed in onDestroy.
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
import android.support.annotation.Nullable;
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

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.JoinCollectionActivity;
import com.example.ahuang.fashion.activity.LoginActivity;
import com.example.ahuang.fashion.adapter.CollectionDetailAdapter3;
import com.example.ahuang.fashion.bean.AssistantAssortBean;
import com.example.ahuang.fashion.bean.ThumbResultBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint check is silenced because of the constructors with arguments below.
 */
@SuppressLint("ValidFragment")
public class AssistantAssortFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private XRecyclerView recyclerView;
    private CollectionDetailAdapter3 adapter;
    private List<AssistantAssortBean.DataBean> dataList;//数据装载集
    /**
     * Latest parsed reply; the request callback writes it and updateData reads it when code 9
     * arrives.
     */
    private AssistantAssortBean assortBean;
    private String url = "";
    private PrefsManager prefs;
    /**
     * The token is re-read from preferences before thumb and join actions, so a login made after
     * creation is seen there.
     */
    private String appVersion = "" , token = "";
    private int start = 0 ;//起始位置
    private int loadType = 0 ;//0 初次加载, 1 下拉刷新, 2 上拉加载
    /**
     * Codes 4 and 6 are not posted anywhere in this class; the handler reaches the adapter through
     * setHandler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (adapter != null && dataList != null) {
                        adapter.setData(dataList);
                    }
                    break;
                case 1:
                    if (adapter != null && dataList != null) {
                        adapter.setData(dataList);
                        recyclerView.refreshComplete();
                    }
                    break;
                case 2:
                    // Load-more appends the new page instead of replacing the list.
                    adapter.appendData(dataList);
                    recyclerView.loadMoreComplete();
                    // Each request asks for rows=10, so a short page means the end: a reply with 7
                    // items stops further load-more.
                    if (dataList.size() < 10 ) {
                        recyclerView.noMoreLoading();
                    }
                    break;
                case 4:
                    // msg.obj carries the item id and arg1 the type code that sendThumb maps to a
                    // path.
                    token = prefs.getString2("token");
                    if (token == null || token.equals("")){
                        Intent intent4 = new Intent(getContext(),LoginActivity.class);
                        startActivity(intent4);
                    }else {
                        sendThumb((String) msg.obj, msg.arg1);
                    }
                    break;
                case 5:
                    ThumbResultBean resultBean = (ThumbResultBean) msg.obj;
                    if (adapter != null){
                        adapter.updateThumbsUp(resultBean.getId(),resultBean.getData().isThumb(),
                                resultBean.getData().getThumbCount());
                    }
                    break;
                case 6:
                    // The context field is null after the no-argument constructor, so this falls
                    // back to the attached one.
                    if (context == null) context = getContext();
                    token = prefs.getString2("token");
                    if (token == null || token.equals("")){
                        Intent intent = new Intent();
                        intent.setClass(context, LoginActivity.class);
                        context.startActivity(intent);
                    }else {
                        Intent intent = new Intent();
                        intent.setClass(context, JoinCollectionActivity.class);
                        // msg.obj must hold an Integer here, because it is cast and unboxed to
                        // int.
                        intent.putExtra("id", (int)msg.obj);
                        context.startActivity(intent);
                    }
                    break;
                case 7:
                    AppUtils.showToast(getActivity() , "数据异常");
                    // start is 0 only while the first page is pending, so that decides which
                    // indicator to stop.
                    if (start==0) {
                        recyclerView.refreshComplete();
                    }else {
                        recyclerView.loadMoreComplete();
                    }
                    break;
                case 8:
                    AppUtils.showToast(getActivity() , "网络异常");
                    if (start == 0) {
                        recyclerView.refreshComplete();
                    }else {
                        recyclerView.loadMoreComplete();
                    }
                    break;
                case 9:
                    // Parsing happens in the callback, but the list is only touched here on the
                    // handler's thread.
                    updateData();
                    break;
                default:break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * When non-empty, it is added as a scene parameter to every list request.
     */
    private String scene = "";
    /**
     * It is appended verbatim, so it has to carry its own leading '&' to form a separate
     * parameter.
     */
    private String extraQuery = "";  //附加在请求地址末尾的查询参数
    private Context context;

    /**
     * This leaves scene and extraQuery empty, so requests go out without a scene filter.
     */
    public AssistantAssortFragment(){}

    public AssistantAssortFragment(Context context, String scene){
        this.context = context;
        this.scene = scene;
    }

    public AssistantAssortFragment(Context context, String scene, String extraQuery){
        this.context = context;
        this.scene = scene;
        this.extraQuery = extraQuery;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Sends a like request and, on success, posts code 5 so that the adapter refreshes that item's
     * count.
     */
    private void sendThumb(final String id,final int type) {

        String thumbUrl = "";
        // Types 2, 9, 1 and 4 map to collocation, goods, inform and theme_item; any other type
        // leaves the path parameter empty.
        switch (type) {
            case 2:
                thumbUrl = "collocation";
                break;
            case 9:
                thumbUrl = "goods";
                break;
            case 1:
                thumbUrl = "inform";
                break;
            case 4:
                thumbUrl = "theme_item";
                break;
        }

        String thumbsUpUrl = "https://shop.example/b82/api/v5/thumb?type="+thumbUrl+"&id="+id+"&token="+token+"&appVersion="+appVersion;
        HttpUtils.getInstance(getContext()).get(thumbsUpUrl, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {

                    Gson gson = new Gson();
                    ThumbResultBean resultsBean = gson.fromJson(result,
                            ThumbResultBean.class);
                    Message message = new Message();
                    message.what = 5;
                    message.arg1 = type;
                    // The id is attached to the parsed reply because case 5 uses it to find the
                    // item in the adapter.
                    resultsBean.setId(id);
                    message.obj = resultsBean;
                    handler.sendMessage(message);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // An error or failure leaves the shown thumb state unchanged.
            @Override
            public void onError(String result) {

            }

            @Override
            public void onFailure(String ex) {

            }
        });
    }

    /**
     * Keeps thumb counts in step with likes made on other screens, which announce them by
     * broadcast.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                Bundle data = intent.getExtras();
                if (data != null && intent.getAction().equals("action.refresh.praise.status")) {
                    if (adapter != null){
                        // Missing extras fall back to an empty id, false and 0.
                        adapter.updateThumbsUp(data.getString("id", ""),
                                data.getBoolean("is_thumb", false), data.getInt("thumb_count", 0));
                    }
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built once and cached, so re-creating the view does not reload data or
        // register the receiver again.
        if (rootView==null) {
            rootView = inflater.inflate(R.layout.fragment_assistant_assort , null);
            initViews();
            initAdapter();
            // start is still 0 and the field loadType is 0 here, so updateData later posts code 0.
            loadData(start , 0);
            initLoadingListener();
        }
        return rootView;
    }

    private void initViews() {
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.assistant_single_Recycle);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);

        prefs = PrefsManager.getInstance(getActivity());
        appVersion = AppUtils.getAppVersion(getActivity());
        token = prefs.getString2("token");
        // loadData rebuilds url before every request, so this value is replaced on the first load.
        if (!TextUtils.isEmpty(scene)){
            url = "https://shop.example/b82/api/v5/"+"clad-aide/find-collocations?start="+start+"&rows=10&"+"token="+token+"&scene="+scene;
        }else {
            url = "https://shop.example/b82/api/v5/"+"clad-aide/find-collocations?start="+start+"&rows=10&"+"token="+token;
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.refresh.praise.status");
        // Registered once, together with the cached view, and unregistered in onDestroy.
        getContext().registerReceiver(receiver, intentFilter);
    }

    private void initAdapter() {
        // The adapter gets this empty list; later pages reach it through setData or appendData.
        dataList = new ArrayList<>();
        // If the fragment is detached, the adapter stays null, which is why handler cases 0, 1 and
        // 5 check it.
        if (getActivity() != null) {
            adapter = new CollectionDetailAdapter3(getActivity(), dataList);
            recyclerView.setAdapter(adapter);
            adapter.setHandler(handler);
        }
    }

    /**
     * The URL uses the field start, and updateData routes on the field loadType, so the listener
     * must set both fields before calling. A parsed reply posts 9, a parse exception or failure
     * posts 7 and an error posts 8.
     */
    private void loadData(int start , final int loadType) {
        if (!TextUtils.isEmpty(scene)){
            url = "https://shop.example/b82/api/v5/"+"clad-aide/find-collocations?start="+this.start+"&rows=10&"+"token="+token+"&scene="+scene+extraQuery;
        }else {
            url = "https://shop.example/b82/api/v5/"+"clad-aide/find-collocations?start="+this.start+"&rows=10&"+"token="+token+extraQuery;
        }
        HttpUtils.getInstance(getContext()).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {

                    Gson gson = new Gson();
                    assortBean = gson.fromJson(result, AssistantAssortBean.class);
                    handler.sendEmptyMessage(9);

                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(7);
                }
            }

            @Override
            public void onError(String result) {
                handler.sendEmptyMessage(8);
            }

            @Override
            public void onFailure(String ex) {
                handler.sendEmptyMessage(7);
            }
        });
    }

    private void updateData() {
        // Without data nothing is posted, so the list keeps what it had.
        if (assortBean != null && assortBean.getData() != null) {
            // The list now holds only this page; case 2 appends it, while cases 0 and 1 replace
            // the adapter's contents with it.
            dataList = assortBean.getData();

            String goodsNum = ""+assortBean.getGoodsTotal();
            String collocationNum = ""+assortBean.getCollocationTotal();
            String goods = "单品  "+goodsNum;
            String collocation = "搭配  "+collocationNum;
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(goods);
            int textSize = 0 ;
            if (getActivity() != null) {
                textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        11, getResources().getDisplayMetrics());
            }
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(textSize);
            spannableStringBuilder.setSpan(absoluteSizeSpan,3,spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableStringBuilder spannableStringBuilder1 = new SpannableStringBuilder(collocation);
            spannableStringBuilder1.setSpan(absoluteSizeSpan,3,spannableStringBuilder1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // This reads the field loadType, which the listener sets before each request.
            switch (loadType) {
                case 0:
                    handler.sendEmptyMessage(0);
                    break;
                case 1:
                    handler.sendEmptyMessage(1);
                    break;
                case 2:
                    handler.sendEmptyMessage(2);
                    break;
            }
            // The next offset comes from the reply, so a reply reporting start 10 makes the next
            // load-more ask for start=10.
            this.start = assortBean.getStart();
        }
    }

    //下拉刷新与上拉加载监听
    private void initLoadingListener() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            //下拉刷新
            @Override
            public void onRefresh() {
                // Each load waits one second before the request is sent.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Resetting start to 0 makes the next request fetch the first page again;
                        // its reply replaces the list through code 1.
                        start = 0;
                        loadType = 1;
                        loadData(start , loadType);
                    }
                }, 1000);
            }

            //上拉加载
            @Override
            public void onLoadMore() {
                // start is not reset here, so the request continues from the offset that the last
                // reply stored.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadType = 2;
                        loadData(start , loadType);
                    }
                }, 1000);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // This is guarded because unregistering a receiver that was never registered throws,
            // which happens when the view was never created.
            getContext().unregisterReceiver(receiver);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
