/*
 * Shows a paged list of the accounts a user or brand follows, or of its followers, chosen by the
 * intent extras, and lets rows toggle follow state. initViews builds the list and must run before
 * initData, which writes the title; loadFollowList then requests the page held in pageNumber. HTTP
 * callbacks do not touch views: they store the parsed page in followingBean or pack a result into
 * a Message, and the handler applies it to the adapter and list. Pull-to-refresh resets pageNumber
 * to 1 and load-more raises it, and a failed later page lowers it again so the next load-more asks
 * for the same page.
 */
package com.example.ahuang.fashion.activity.person;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.BaseActivity;
import com.example.ahuang.fashion.adapter.FollowingAdapter;
import com.example.ahuang.fashion.bean.FollowResponseBean;
import com.example.ahuang.fashion.bean.FollowingBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import okhttp3.FormBody;

/**
 * 关注查看页面
 */

public class FollowingActivity extends BaseActivity implements View.OnClickListener, XRecyclerView.LoadingListener {
    /**
     * Intent extra keys and the two values used under EXTRA_TYPE; any type other than
     * VALUE_FOLLOWING is treated as the follower list, both for the title and for the endpoint.
     */
    public static String EXTRA_USER_ID = "user_id";
    public static String EXTRA_TYPE = "type";
    public static String EXTRA_IS_BRAND = "is_brand";
    public static String VALUE_FOLLOWING = "following";
    public static String VALUE_FOLLOWER = "follower";

    // 头布局
    private TextView titleView;

    // 关注列表
    private XRecyclerView listView;
    private FollowingAdapter adapter;
    private View loadingView;
    private View emptyView;

    // 数据
    private PrefsManager prefs;
    /**
     * Read once in initData and placed in every list and toggle request.
     */
    private String appVersion;
    private String token;
    private String userId;
    private String followType;
    private boolean isBrand;
    /**
     * 1-based page sent with each list request; the response callback treats 1 as replace and
     * anything higher as append.
     */
    private int pageNumber;
    private int pageSize;
    /**
     * Hand-off between threads of work: the HTTP callback writes the latest parsed page here and
     * the handler reads it when it processes message 0 or 1.
     */
    private FollowingBean followingBean;

    // 标志
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_following);

        // initViews must come first because initData sets text on titleView, and loadFollowList
        // reads the fields that initData fills.
        initViews();
        initData();
        loadFollowList();
    }

    private void initViews() {
        /**
         * 头布局
         */
        LinearLayout withdrawLayout = (LinearLayout) findViewById(R.id.ll_withdraw);
        withdrawLayout.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);

        // 初始化关注列表
        listView = (XRecyclerView) findViewById(R.id.following_xrv);
        LinearLayoutManager ll = new LinearLayoutManager(this);
        listView.setLayoutManager(ll);
        listView.setLoadingListener(this);
        listView.setRefreshProgressStyle(22);
        listView.setArrowImageView(R.drawable.iconfont_downgrey);
        // The adapter is given this activity's handler, the same one that processes messages 2 and
        // 3 for follow toggling.
        adapter = new FollowingAdapter(this, handler);
        listView.setAdapter(adapter);

        loadingView = findViewById(R.id.loading_rl);
        emptyView = findViewById(R.id.empty_rl);
    }

    public void initData() {
        prefs = PrefsManager.getInstance(this);
        appVersion = AppUtils.getAppVersion(this);
        token = prefs.getString("token");
        pageNumber = 1;
        pageSize = 10;

        // Without extras the screen falls back to the user following list with an empty user id,
        // which makes loadFollowList send nothing.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userId = bundle.getString(EXTRA_USER_ID, "");
            followType = bundle.getString(EXTRA_TYPE, VALUE_FOLLOWING);
            isBrand = bundle.getBoolean(EXTRA_IS_BRAND);
        } else {
            userId = "";
            followType = VALUE_FOLLOWING;
            isBrand = false;
        }

        if (followType.equals(VALUE_FOLLOWING)) {
            titleView.setText("关注");
        } else {
            titleView.setText("粉丝");
        }
    }

    private void loadFollowList() {
        // An empty user id skips the request entirely, so no handler message follows and the list
        // stays as it is.
        if (!"".equals(userId)) {
            String url;
            // Four endpoints: the type picks following versus followers and isBrand picks brand
            // versus user; each passes the app version, page number, token and id as query
            // parameters.
            if (followType.equals(VALUE_FOLLOWING)) {
                if (isBrand) {
                    // 查看品牌关注业务
                    url = "https://shop.example/api/v5/brand/listBrandSubscribes.jhtml?appVersion=" + appVersion + "&pageNumber=" + pageNumber + "&token=" + token + "&id=" + userId;
                } else {
                    // 查看用户关注业务
                    url = "https://shop.example/api/v5/user/listUserSubscribes.jhtml?appVersion=" + appVersion + "&pageNumber=" + pageNumber + "&token=" + token + "&id=" + userId;
                }
            } else {
                if (isBrand) {
                    // 查看品牌粉丝业务
                    url = "https://shop.example/api/v5/brand/listBrandFans.jhtml?appVersion=" + appVersion + "&pageNumber=" + pageNumber + "&token=" + token + "&id=" + userId;
                } else {
                    // 查看用户粉丝业务
                    url = "https://shop.example/api/v5/user/listUserFans.jhtml?appVersion=" + appVersion + "&token=" + token + "&pageNumber=" + pageNumber + "&id=" + userId;
                }
            }

            HttpUtils.getInstance(this).get(url, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String responseString) {
                    try {
                        Gson gson = new Gson();
                        followingBean = gson.fromJson(responseString, FollowingBean.class);
                        // The page number at response time selects the handler path: page 1, from
                        // the first load or a refresh, sends message 0 to replace the list; later
                        // pages send message 1 to append.
                        if (pageNumber == 1) {
                            handler.sendEmptyMessage(0);
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed later page is undone so the counter matches what the adapter
                        // holds; for example, if page 3 fails, pageNumber returns to 2 and the
                        // next load-more asks for 3 again. Page 1 is never lowered.
                        if (pageNumber > 1) {
                            pageNumber--;
                        }
                        handler.sendEmptyMessage(4);
                    }
                }

                @Override
                public void onNetworkError(String responseString) {
                    if (pageNumber > 1) {
                        pageNumber--;
                    }
                    handler.sendEmptyMessage(5);
                }

                @Override
                public void onError(String responseString) {
                    if (pageNumber > 1) {
                        pageNumber--;
                    }
                    handler.sendEmptyMessage(4);
                }
            });
        }
    }

    /**
     * Posts the id with the token to the brand or user subscribe endpoint. The result comes back
     * as message 3, keyed by the same id. A failure only shows a toast, and the adapter's follow
     * state is left unchanged.
     */
    private void toggleSubscribe(final int id, int type) {
        String url;
        // Type 1 selects the brand endpoint and every other value the user endpoint; both take the
        // same three form fields.
        if (type == 1) {
            url = "https://shop.example/api/v5/member/subscribe/subscribeBrand.jhtml";
        } else {
            url = "https://shop.example/api/v5/member/subscribe/subscribeUser.jhtml";
        }

        FormBody requestBody = new FormBody.Builder().add("appVersion", appVersion).add("id", "" + id).add("token", "" + token).build();
        HttpUtils.getInstance(this).post(url, requestBody, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String responseString) {
                try {
                    Gson gson = new Gson();
                    FollowResponseBean bean = gson.fromJson(responseString, FollowResponseBean.class);
                    // arg1 carries the id so the adapter can find the row, arg2 the new fan count,
                    // and obj the boolean data flag from the response, all passed through to
                    // updateFollowState.
                    Message message = new Message();
                    message.what = 3;
                    message.arg1 = id;
                    message.arg2 = bean.getFansCount();
                    message.obj = bean.isData();

                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(4);
                }
            }

            @Override
            public void onNetworkError(String responseString) {
                handler.sendEmptyMessage(5);
            }

            @Override
            public void onError(String responseString) {
                handler.sendEmptyMessage(4);
            }
        });
    }

    /**
     * Created in a field initializer with no explicit Looper, so it is bound to the main thread
     * that constructs the activity and every handleMessage runs there; it also exists before
     * initViews hands it to the adapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:     // 加载关注列表数据
                    loadingView.setVisibility(View.GONE);
                    // A null bean skips every list update; only the loading view is hidden.
                    if (followingBean != null) {
                        // The first page replaces the list, even an empty one after a refresh.
                        adapter.setData(followingBean.getData());
                        adapter.notifyDataSetChanged();
                        listView.refreshComplete();
                        // An empty first page shows the empty view.
                        if (followingBean.getData().size() == 0) {
                            // 如果没有数据
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            listView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);

                            // A page with fewer than 10 items is taken as the last one and turns
                            // load-more off; for example 7 items disable it, while exactly 10 keep
                            // it on so another page is requested, and if that page comes back
                            // empty case 1 then disables it.
                            if(followingBean.getData().size() < 10) {
                                listView.setLoadingMoreEnabled(false);
                            } else {
                                listView.setLoadingMoreEnabled(true);
                            }
                        }
                    }
                    break;
                case 1:     // 加载更多关注列表动态
                    // Appends the later page; the same fewer-than-10 rule as case 0 decides
                    // whether load-more stays enabled.
                    adapter.addData(followingBean.getData());
                    listView.loadMoreComplete();
                    if(followingBean.getData().size() < 10) {
                        listView.setLoadingMoreEnabled(false);
                    } else {
                        listView.setLoadingMoreEnabled(true);
                    }
                    break;
                case 2:     // 关注或取消关注
                    // obj must hold an Integer for this cast; its value is the type handed to
                    // toggleSubscribe, where 1 means brand.
                    toggleSubscribe(msg.arg1, (int) msg.obj);
                    break;
                case 3:     // 更新关注状态
                    // Applies the result built in toggleSubscribe: the row id, the new fan count
                    // and the follow flag.
                    adapter.updateFollowState(msg.arg1, msg.arg2, (boolean) msg.obj);
                    break;

                case 4:     // 服务器数据异常
                    AppUtils.showToast(FollowingActivity.this, "数据异常");
                    loadingView.setVisibility(View.GONE);
                    // Both the refresh and the load-more indicators are ended because either kind
                    // of request may have failed; the empty view appears only when nothing is
                    // listed yet, so rows already shown stay.
                    listView.refreshComplete();
                    listView.loadMoreComplete();
                    if (adapter.getItemCount() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    break;
                case 5:     // 网络异常
                    // Same handling as message 4, with a network error text instead of a data
                    // error text.
                    AppUtils.showToast(FollowingActivity.this, "网络异常");
                    loadingView.setVisibility(View.GONE);
                    listView.refreshComplete();
                    listView.loadMoreComplete();
                    if (adapter.getItemCount() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    break;
            }

            super.handleMessage(msg);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_withdraw:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Refresh always restarts at page 1 so the response replaces the list through message 0.
        pageNumber = 1;
        loadFollowList();
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request; the failure callbacks lower it again.
        pageNumber++;
        loadFollowList();
    }
}
