/*
 * Shows a paged list of liked content for one user, who is either the signed-in user or another
 * user, in a list with pull-to-refresh and load-more. onCreateView builds the views, reads the
 * token and user id, registers a broadcast receiver and fetches page 1. The refresh and load-more
 * listeners fetch later pages after a one-second delay. Each network callback stores the parsed
 * page in dataList and personalBean and posts a numeric code to messageHandler, which updates the
 * adapter, the empty image and the list indicators. The same handler also takes heart and
 * collection clicks, sends thumb requests and shows error toasts.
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
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.JoinCollectionActivity;
import com.example.ahuang.fashion.activity.LoginActivity;
import com.example.ahuang.fashion.adapter.PersonalDianzanRecyAdapter;
import com.example.ahuang.fashion.bean.PersonalDianzanBean;
import com.example.ahuang.fashion.bean.ThumbResultBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The two-argument constructor sets targetUserId and context directly. The no-arg one leaves
 * targetUserId empty, so that instance only has a user when its arguments carry one.
 */
@SuppressLint("ValidFragment")
public class PersonalDianzanFragment extends Fragment {
    private View rootView;
    private Context context;
    private ImageView emptyView;
    private RequestQueue requestQueue;
    private PrefsManager prefsHelper;
    /**
     * Holds only the most recently parsed page, not the whole list: each successful load replaces
     * it before the handler reads it, and the adapter receives it through replaceData or addData.
     */
    private List<PersonalDianzanBean.DataBeanX> dataList;
    private PersonalDianzanRecyAdapter adapter;
    private XRecyclerView recyclerView;
    /**
     * The last parsed response; the handler reads its page info to decide whether load-more stays
     * enabled.
     */
    private PersonalDianzanBean personalBean;
    private String appVersion = "";
    private String token = "";
    private String userId = "";
    private String targetUserId = "";
    /**
     * A 1-based page number for requests: refresh resets it to 1 and load-more advances it by one.
     */
    private int pageIndex = 1;
    private int loadType = 0;// 加载数据的模式 0:正常加载，1:刷新加载，2:加载更多
    private int pageSize;// 每页数目
    public PersonalDianzanFragment() {
    }

    public PersonalDianzanFragment(Context context, String targetUserId) {
        this.context = context;
        this.targetUserId = targetUserId;
        // Kept as an argument too, so a fragment the system recreates shows the same user.
        Bundle args = new Bundle();
        args.putString("targetUserId", targetUserId);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built once and cached. A later call returns the same rootView without a
        // second request or a second receiver registration.
        if (rootView == null) {
            if (getArguments() != null) {
                // An argument takes precedence over the field, and the field value is the fallback
                // when the key is absent.
                targetUserId = getArguments().getString("targetUserId", targetUserId);
            }
            rootView = inflater.inflate(R.layout.fragment_personal_dianzan_layout,null);
            initViews();
            initData();
            // The first load asks for page 1 in mode 0. initData must run before it, because the
            // URL uses token, userId and pageSize.
            loadPraiseList(1, 0);
            initListeners();
        }
        return rootView;
    }

    private void initViews() {
        requestQueue = Volley.newRequestQueue(getActivity());
        prefsHelper = PrefsManager.getInstance(getActivity());

        emptyView = (ImageView)  rootView.findViewById(R.id.personal_dianzan_empty);
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.personal_dianzan_Recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setRefreshProgressStyle(22);// 设置刷新样式
        // 设置刷新指示器样式
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
    }

    private void initData() {
        dataList = new ArrayList<>();
        appVersion = AppUtils.getAppVersion(getActivity());
        // token and userId are read once here; the click cases re-read token so that a login made
        // later is seen.
        token = prefsHelper.getString2("token");
        userId = prefsHelper.getString2("userId");
        // 注册广播接受者
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.refresh.praise.status");
        // Registered here and unregistered in onDestroy; because the view is built only once, this
        // happens once per instance.
        getContext().registerReceiver(praiseReceiver, filter);

        adapter = new PersonalDianzanRecyAdapter(getContext(), dataList);
        recyclerView.setAdapter(adapter);
        // Set before the first request in onCreateView, which sends it as page_size.
        pageSize = 10;
    }

    /**
     * Results go to messageHandler. Success posts the code equal to loadType (0, 1 or 2, with 0
     * before 1 on a refresh), a parse error or onError posts 7, and onFailure posts 8. Any other
     * loadType posts nothing on success.
     */
    private void loadPraiseList( int currentPage,final int loadType) {
        // 获取赞一览，userId 相同时显示自己的
        String url = "";
        // Comparing the signed-in userId with targetUserId picks the endpoint: equal ids use the
        // token-only list, and otherwise the target user's id goes into the path. Example: userId
        // "42" and targetUserId "42" request like/list/?page_index=1&...&page_size=10.
        if (userId.equals(targetUserId)) {
            // 自己的赞一览
            url = "https://api.fashion.example/b180/api/v1/content/like/list/?page_index=" + currentPage + "&token=" + token +
                    "&page_size=" + pageSize + "&appVersion=" + appVersion;
        } else {
            // 选中的用户的赞一览
            url = "https://api.fashion.example/b180/api/v1/content/like/user/" + targetUserId + "/list/?page_index=" + currentPage +
                    "&token=" + token + "&page_size=" + pageSize + "&appVersion=" + appVersion;
        }
        // The callbacks store the parsed page in fields and post a code; messageHandler then
        // applies it to the views.
        HttpUtils.getInstance(getContext()).sendRequest(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    Gson gson = new Gson();
                    personalBean = gson.fromJson(response, PersonalDianzanBean.class);
                    // Overwrites the list with just this page, so on load-more the handler appends
                    // only the new rows.
                    dataList = personalBean.getData();

                    switch (loadType) {
                        case 0:
                            messageHandler.sendEmptyMessage(0);
                            break;
                        case 1:
                            // A refresh sends 0 too, as the first load may have failed.
                            messageHandler.sendEmptyMessage(0);
                            messageHandler.sendEmptyMessage(1);
                            break;
                        case 2:
                            messageHandler.sendEmptyMessage(2);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Ends the running indicator before posting the error code, so a failed
                    // refresh or load-more does not leave its spinner showing.
                    loadFailed(loadType);
                    messageHandler.sendEmptyMessage(7);
                }
            }

            @Override
            public void onFailure(String responeCode) {
                loadFailed(loadType);
                messageHandler.sendEmptyMessage(8);
            }

            @Override
            public void onError(String exception) {
                loadFailed(loadType);
                messageHandler.sendEmptyMessage(7);
            }
        });
    }

    /**
     * Ends the refresh or load-more that failed; a failed load-more steps pageIndex back, so the
     * next one asks for the same page.
     */
    private void loadFailed(int type) {
        // Type 0, the first load, has nothing to end here; its failure only shows a toast through
        // the handler.
        if (type == 1) {
            recyclerView.refreshComplete();
        } else if (type == 2) {
            // Example: load-more raised pageIndex from 2 to 3; after a failure it returns to 2, so
            // the next load-more asks for 3 again.
            pageIndex--;
            recyclerView.loadMoreComplete();
        }
    }

    private void initListeners() {
        // 刷新和加载更多监听
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // 刷新
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Restarts at page 1 in mode 1; the request is posted one second after the
                        // pull gesture.
                        dataList.clear();
                        pageIndex = 1;
                        // The field records the current mode, and the same value is passed to the
                        // request.
                        loadType = 1;
                        loadPraiseList(pageIndex, loadType);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                // 加载更多
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // pageIndex moves forward before the request; loadFailed steps it back if
                        // the request fails.
                        loadType = 2;
                        pageIndex++;
                        loadPraiseList(pageIndex, loadType);
                    }
                }, 1000);
            }
        });
    }

    // 子项红心点击事件接口实现（红心更新接口）
    private Handler messageHandler  = new Handler() {
                                            // Built with the no-arg Handler constructor when the
                                            // field is initialised, so it handles messages on the
                                            // thread that constructed the fragment.
                                            @Override
                                            public void handleMessage(Message msg) {
                                                // Codes: 0 is the first load, 1 a refresh, 2 a
                                                // load-more, 3 a heart click, 5 a thumb result, 6
                                                // add to collection, 7 a data error and 8 a network
                                                // error. Any other code does nothing here.
                                                switch (msg.what) {
                                                    case 0: {
                                                        // 第一次加载数据，设置数据
                                                        if (dataList.size() == 0) {
                                                            // 空的提示图
                                                            emptyView.setVisibility(View.VISIBLE);
                                                        } else {
                                                            emptyView.setVisibility(View.GONE);
                                                        }
                                                        // The response's has_next_page flag turns the
                                                        // load-more footer on or off; with no parsed bean it
                                                        // stays off.
                                                        if (personalBean != null && personalBean.getPage().isHas_next_page()) {
                                                            recyclerView.setLoadingMoreEnabled(true);
                                                        } else {
                                                            recyclerView.setLoadingMoreEnabled(false);
                                                        }
                                                        // The adapter gets this handler on the first load
                                                        // and on each refresh. Codes 3 and 6 carry click
                                                        // data that arrive from outside this class.
                                                        adapter.setHandler(messageHandler);
                                                        adapter.replaceData(dataList);
                                                        adapter.notifyDataSetChanged();
                                                        break;
                                                    }
                                                    // A refresh comes after case 0, which has set
                                                    // emptyView, the load-more state and the handler.
                                                    case 1: {
                                                        // 刷新
                                                        adapter.replaceData(dataList);
                                                        adapter.notifyDataSetChanged();
                                                        recyclerView.refreshComplete();
                                                        break;
                                                    }
                                                    case 2: {
                                                        // 加载更多
                                                        if (personalBean != null && personalBean.getPage().isHas_next_page()) {
                                                            recyclerView.setLoadingMoreEnabled(true);
                                                        } else {
                                                            recyclerView.setLoadingMoreEnabled(false);
                                                        }
                                                        // Appends only this page's rows, because onSuccess
                                                        // replaced dataList with the new page.
                                                        adapter.addData(dataList);
                                                        recyclerView.loadMoreComplete();
                                                        break;
                                                    }
                                                    case 3: {
                                                        // 如果未登录，跳到登录页面
                                                        token = prefsHelper.getString2("token");
                                                        if (token == null || token.equals("")) {
                                                            Intent intent = new Intent();
                                                            intent.setClass(getContext(), LoginActivity.class);
                                                            startActivity(intent);
                                                            break;
                                                        }
                                                        // The sender puts the item id in obj as a String and
                                                        // its type number in arg1; requestThumbStatus maps
                                                        // that number to a type name.
                                                        String stringId = (String) msg.obj;
                                                        int typeId = msg.arg1;
                                                        requestThumbStatus(stringId, typeId);
                                                        break;
                                                    }
                                                    case 5: {
                                                        // The result carries the id that requestThumbStatus
                                                        // attached, so updateThumbsup can find the row and
                                                        // set its heart state and count.
                                                        ThumbResultBean resultBean = (ThumbResultBean) msg.obj;
                                                        if (adapter != null) {
                                                            adapter.updateThumbsup(resultBean.getId(), resultBean.getData().isThumb(), resultBean.getData().getThumbCount());
                                                        }
                                                        break;
                                                    }
                                                    case 6: {
                                                        // 加入收藏美图夹
                                                        // 如果未登录，跳到登录页面
                                                        token = prefsHelper.getString2("token");
                                                        if (token == null || token.equals("")) {
                                                            Intent intent = new Intent();
                                                            intent.setClass(getContext(), LoginActivity.class);
                                                            startActivity(intent);
                                                            break;
                                                        }
                                                        Intent joinIntent = new Intent();
                                                        joinIntent.setClass(getContext(), JoinCollectionActivity.class);
                                                        joinIntent.putExtra("id", (int) msg.obj);
                                                        startActivity(joinIntent);
                                                        break;
                                                    }
                                                    case 7: {
                                                        // Toasts only while the fragment is attached,
                                                        // because a response can arrive after the fragment
                                                        // leaves its activity.
                                                        if (getActivity() != null) {
                                                            AppUtils.showToast(getActivity(), "数据异常");
                                                        }
                                                        break;
                                                    }
                                                    case 8: {
                                                        if (getActivity() != null) {
                                                            AppUtils.showToast(getContext(), "网络异常");
                                                        }
                                                        break;
                                                    }
                                                }
                                                super.handleMessage(msg);
                                            }
                                        };

    /**
     * Sends a thumb toggle for one item. The thumb state and count come back as code 5, parse
     * errors and onError post code 7, and onFailure posts nothing.
     */
    private void requestThumbStatus(final String id, int type) {
        // 请求点赞或者取消点赞
        String sortName = "";
        // Maps the type number to the API type name: 1 is inform, 2 collocation, 4 theme_item and
        // 9 goods. Any other number leaves the name empty. Example: type 2 with id "15" gives
        // ?type=collocation&id=15.
        switch (type) {
            case 1:
                sortName = "inform";
                break;
            case 2:
                sortName = "collocation";
                break;
            case 4:
                sortName = "theme_item";
                break;
            case 9:
                sortName = "goods";
                break;
        }
        String requestUrl = "https://api.fashion.example/b82/api/v5/thumb?type=" + sortName + "&id=" + id + "&token=" + token +
                "&appVersion=" + appVersion;
        HttpUtils.getInstance(getContext()).sendRequest(requestUrl, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    Gson gson = new Gson();
                    ThumbResultBean resultBean = gson.fromJson(response, ThumbResultBean.class);
                    Message messageTop = new Message();
                    messageTop.what = 5; // 亮红心或者取消红心
                    // The id is set from the request, so the result names the item that was
                    // clicked.
                    resultBean.setId(id);
                    messageTop.obj = resultBean;
                    messageHandler.sendMessage(messageTop);
                } catch (Exception e) {
                    e.printStackTrace();
                    messageHandler.sendEmptyMessage(7);
                }
            }

            @Override
            public void onFailure(String responeCode) {

            }

            @Override
            public void onError(String exception) {
                messageHandler.sendEmptyMessage(7);
            }
        });
    }

    /**
     * Updates a row's heart when a broadcast reports a change. An intent without extras is
     * ignored, and missing values fall back to an empty id, false and 0.
     */
    private BroadcastReceiver praiseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    String action = intent.getAction();
                    if (action.equals("action.refresh.praise.status")) {
                        if (adapter != null) {
                            adapter.updateThumbsup(extras.getString("id", ""), extras.getBoolean("is_thumb", false), extras.getInt("thumb_count", 0));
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
            // unregisterReceiver throws if the receiver is not registered, which is the case when
            // no view was ever created; the exception is caught so onDestroy still completes.
            getContext().unregisterReceiver(praiseReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
