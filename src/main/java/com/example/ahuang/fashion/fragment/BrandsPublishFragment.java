/*
 * Shows one brand's "findbranddynamic" items as a paged list of ten, with pull-to-refresh and
 * load-more. Every network call goes through HttpUtils, and its callbacks only send codes or post
 * tasks to the handler, which does all view work. onCreateView runs initViews, initData, the first
 * loadPage and setLoadListener once, in that order. publishItems holds just the latest page; codes
 * 0, 1 and 2 build, replace or extend BrandsPublishRecyAdapter. Failures show a toast and end the
 * pending refresh or load-more, and thumb changes come back as code 4 or through praiseReceiver.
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
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.JoinCollectionActivity;
import com.example.ahuang.fashion.activity.LoginActivity;
import com.example.ahuang.fashion.adapter.BrandsPublishRecyAdapter;
import com.example.ahuang.fashion.bean.BrandsDetailsHeadBean;
import com.example.ahuang.fashion.bean.BrandsPublishBean;
import com.example.ahuang.fashion.bean.ThumbResultBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class BrandsPublishFragment extends BrandBaseFragment {
    /**
     * Used when the system recreates the fragment; brandId then comes from the arguments read in
     * onCreateView.
     */
    public BrandsPublishFragment() {

    }

    public BrandsPublishFragment(Context context, String brandId) {
        this.context = context;
        this.brandId = brandId;
        // Kept as an argument too, so a fragment the system recreates shows the same brand.
        Bundle args = new Bundle();
        args.putString("brandId", brandId);
        setArguments(args);
    }

    private Context context;
    private String brandId = "";
    private View rootView;
    private XRecyclerView recyclerView;
    private BrandsPublishBean publishResult;
    /**
     * Holds only the latest page, replaced on each successful reply; earlier pages live in the
     * adapter.
     */
    private List<BrandsPublishBean.DataBeanX> publishItems;
    private BrandsPublishRecyAdapter adapter;
    private ImageView emptyView;
    //获取品牌的详情
    private BrandsDetailsHeadBean detailsHead;
    private BrandsDetailsHeadBean.DataBean brandData;
    private PrefsManager userPrefs;
    //记录页码与加载类型，首次加载为0，刷新为1，加载更多为2
    private int pageIndex = 1;
    private int loadType = 0;
    private String appVersion = "";
    //登录时候需要的
    private String token = "";
    private int pageSize;


    /*
    * 发送点赞请求
    * */
    private void sendThumb(final String id, int ty) {
        // Maps the caller's numeric kind to the request's type name; any other number sends an
        // empty type.
        String type = "";
        switch (ty) {
            case 1:
                type = "inform";
                break;
            case 2:
                type = "collocation";
                break;
            case 4:
                type = "theme_item";
                break;
            case 9:
                type = "goods";
                break;
            default:
                break;
        }


        String url = "https://api.example/b82/api/v5/thumb?type=" + type + "&id=" + id + "&token=" + token + "&appVersion=" + appVersion;
        // Success goes to the handler as code 4, and an unparsable reply as code 10.
        HttpUtils.getInstance(getContext()).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String content) {
                try {
                    Gson gson = new Gson();
                    ThumbResultBean result = gson.fromJson(content, ThumbResultBean.class);
                    Message msg = new Message();
                    msg.what = 4;
                    // Tagged with the requested id so case 4 can find the row to update.
                    result.setId(id);
                    msg.obj = result;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(10);
                }
            }

            //失败的话不进行任何操作
            @Override
            public void onFailure(String error) {
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * All view changes go through this handler, and the HttpUtils callbacks only post codes or
     * tasks to it. 0, 1 and 2 update the list, 4 applies a thumb result, 7 and 8 show and hide the
     * empty view, 9 fills the header, 10 shows a data-error toast and 11 a network-error toast.
     * Codes 3 and 6 are not sent from this class; the adapter is given this handler in case 0, or
     * in case 1 if it was not made yet.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    //首次加载
                    if (getActivity() != null) {
                        // Made only when a non-empty first page arrived.
                        adapter = new BrandsPublishRecyAdapter(getActivity(), publishItems);
                        recyclerView.setAdapter(adapter);
                        // A first page shorter than 10 is the last page; for example 6 items turns
                        // load-more off.
                        if (publishItems.size() < 10)
                            recyclerView.setLoadingMoreEnabled(false);
                        adapter.setHandler(handler);
                    }
                    break;
                case 1:
                    // A refresh may arrive before any adapter exists, as after an empty first
                    // load; the new adapter already holds publishItems, so setData runs only on an
                    // existing one.
                    if (adapter == null) {
                        adapter = new BrandsPublishRecyAdapter(getActivity(), publishItems);
                        recyclerView.setAdapter(adapter);
                        adapter.setHandler(handler);
                    } else
                        adapter.setData(publishItems);
                    recyclerView.refreshComplete();
                    // Each refresh also reloads the brand header.
                    loadBrandDetails();
                    break;
                case 2:
                    // A short page ends load-more; for example 0 items, from an empty next page,
                    // stops it and appends nothing.
                    if (publishItems.size() < 10)
                        recyclerView.noMoreLoading();
                    adapter.addData(publishItems);
                    recyclerView.loadMoreComplete();
                    break;
                case 3:
                    // The token is read again from the prefs here. Without one, the login screen
                    // opens instead of the request.
                    token = userPrefs.getString2("token");
                    if (token == null || token.equals("")) {
                        Intent login_intent = new Intent();
                        login_intent.setClass(getContext(), LoginActivity.class);
                        BrandsPublishFragment.this.startActivity(login_intent);
                    } else
                        sendThumb((String) msg.obj, msg.arg1);
                    break;
                case 4:
                    // The result carries the id tagged in sendThumb and the server's flag and
                    // count.
                    ThumbResultBean data = (ThumbResultBean) msg.obj;
                    // The adapter may still be null if no first or refreshed page with items has
                    // arrived.
                    if (adapter != null) {
                        adapter.updateThumbsup(data.getId(), data.getData().isThumb(), data.getData().getThumbCount());
                    }
                    break;
                case 6:
                    token = userPrefs.getString2("token");
                    if (token == null || token.equals("")) {
                        Intent login_intent = new Intent();
                        login_intent.setClass(getContext(), LoginActivity.class);
                        BrandsPublishFragment.this.startActivity(login_intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getContext(), JoinCollectionActivity.class);
                        // The message object must be an Integer, or this cast throws.
                        intent.putExtra("id", ((Integer) msg.obj).intValue());
                        startActivity(intent);
                    }
                    break;
                case 7:
                    emptyView.setVisibility(View.VISIBLE);
                    break;
                case 8:
                    emptyView.setVisibility(View.GONE);
                    break;
                case 9:
                    // brandData is set by loadBrandDetails, which sends code 9 only when it is not
                    // null.
                    headerView.setName(brandData.getName());
                    headerView.setFansCount("" + brandData.getFansCount());
                    headerView.setSubscribeCount("" + brandData.getSubscribeCount());
                    headerView.setBrandImage(brandData.getBrandImg2());
                    break;
                case 10:
                    AppUtils.showToast(getContext(), "数据异常");
                    break;
                case 11:
                    AppUtils.showToast(getContext(), "网络异常");
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void initViews() {
        // Opened first because initData reads the token from it.
        userPrefs = PrefsManager.getInstance(getActivity());
        //初始化控件
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.publish_Recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        emptyView = (ImageView) rootView.findViewById(R.id.empty);
    }

    private void initData() {
        publishItems = new ArrayList<>();
        appVersion = AppUtils.getVersionName(getActivity());
        // This needs userPrefs from initViews, so initData must run second. The token and version
        // are first read here.
        token = userPrefs.getString2("token");
        pageSize = 10;
        //注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.refresh.praise.status");
        // Removed again in onDestroy.
        getContext().registerReceiver(praiseReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Unregistering a receiver that was never registered throws, so the error is caught
            // and printed.
            getContext().unregisterReceiver(praiseReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    * 获取品牌列表信息
    * type==0,首次加载，加载完成后，使用adapter刷新
    * type==1,刷新，刷新后，使用adapter刷新
    * type==2,加载，加载完成后，使用adapter刷新
    * */
    private void loadPage(int pageindex, final int type) {
        // The fixed page size of 10 here is what the handler's below-10 checks assume.
        String url = "https://api.example/b82/api/v5/brand/findbranddynamic?pageIndex=" + pageindex + "&appVersion=" + appVersion + "&token=" + token + "&pageSize=10&id=" + brandId + "&type=brand";
        HttpUtils.getInstance(getContext()).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String content) {
                try {
                    Gson gson = new Gson();
                    publishResult = gson.fromJson(content, BrandsPublishBean.class);
                    // A reply without a data list throws inside the try and is handled as a data
                    // error.
                    publishItems = publishResult.getData();

                    //判断列表数据的长度是否为0
                    if (publishItems.size() == 0) {
                        // For example, an empty first load sends only 7. An empty refresh sends 7
                        // and then 1, which empties the adapter, ends the refresh and reloads the
                        // header. An empty load-more sends only 2, which stops load-more.
                        if (type != 2)
                            handler.sendEmptyMessage(7);
                        if (type != 0)
                            handler.sendEmptyMessage(type);
                    } else {
                        // Sent before the list code, so the empty view is hidden before the rows
                        // change, since the handler takes messages in order.
                        handler.sendEmptyMessage(8);
                        //判断是刷新，加载，首页默认
                        switch (type) {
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
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A reply without a data list left publishItems null, which the next
                    // pull-to-refresh would clear.
                    if (publishItems == null)
                        publishItems = new ArrayList<>();
                    // Code 10 shows the data-error toast.
                    loadFailed(type, 10);
                }
            }

            //失败时提示，并结束刷新或加载状态
            @Override
            public void onFailure(String error) {
                // Network failures show code 11's toast and end the pending refresh or load-more.
                loadFailed(type, 11);
            }

            @Override
            public void onError(String error) {
                loadFailed(type, 11);
            }
        });
    }

    /*
    * 加载失败时提示，并结束刷新或加载状态
    * */
    private void loadFailed(final int type, int code) {
        // The toast code is queued first and the reset task after it, so both run on the handler's
        // thread in that order, and pageIndex is changed there too.
        handler.sendEmptyMessage(code);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (type == 1) {
                    recyclerView.refreshComplete();
                } else if (type == 2) {
                    // For example, if page 3 fails, pageIndex goes back to 2, so the next
                    // load-more asks for page 3 again.
                    pageIndex--;
                    recyclerView.loadMoreComplete();
                }
            }
        });
    }

    //请求品牌的接口
    private void loadBrandDetails() {
        // This call uses a different path from the page requests and sends no appVersion.
        String url = "https://api.example/api/v5/brand/view.jhtml?id=" + brandId + "&token=" + token;
        HttpUtils.getInstance(getActivity()).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String content) {
                Gson gson = new Gson();
                try {
                    detailsHead = gson.fromJson(content, BrandsDetailsHeadBean.class);
                    // The reply's state is not checked; only a missing data object keeps the
                    // header as it was.
                    brandData = detailsHead.getData();
                    /*
                    * 在这里需要完成数据加载
                    * */
                    if (brandData != null) {
                        handler.sendEmptyMessage(9);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            //失败的话不进行任何操作
            @Override
            public void onFailure(String error) {
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /*
    * 设置下拉刷新与上拉加载
    * 刷新时先将所有的列表数据清空，再重新请求第一页
    * */
    private void setLoadListener() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The request starts one second after the pull, on a Handler bound to the calling
                // thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Emptied before page 1 is asked again; case 1 then puts the new page into
                        // the adapter.
                        publishItems.clear();
                        //下拉刷新，从第一页重新获取数据
                        pageIndex = 1;
                        loadType = 1;
                        loadPage(pageIndex, loadType);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //上拉加载下一页，加载后使用adapter追加
                        loadType = 2;
                        // Raised before the request, so after page 1 the next load-more asks for
                        // page 2.
                        pageIndex++;
                        loadPage(pageIndex, loadType);
                    }
                }, 1000);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built once per fragment instance; later calls return the cached view without loading
        // again.
        if (rootView == null) {
            if (getArguments() != null) {
                brandId = getArguments().getString("brandId", brandId);
            }
            rootView = inflater.inflate(R.layout.fragment_brands_publish_layout, null);
            initViews();
            initData();
            // pageIndex is still 1 here, so the first load asks for page 1.
            loadPage(pageIndex, 0);
            setLoadListener();
        }
        return rootView;
    }

    //监听是否点赞的可以广播
    private BroadcastReceiver praiseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without extras is ignored; missing values fall back to an empty id,
            // false and 0, and nothing changes before an adapter exists.
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    String action = intent.getAction();
                    if (action.equals("action.refresh.praise.status")) {
                        String goodsId = bundle.getString("id", "");
                        boolean isThumb = bundle.getBoolean("is_thumb", false);
                        int count = bundle.getInt("thumb_count", 0);
                        if (adapter != null)
                            adapter.updateThumbsup(goodsId, isThumb, count);
                    }
                }
            }
        }
    };
}
