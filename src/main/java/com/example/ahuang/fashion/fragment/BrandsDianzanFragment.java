/*
 * Shows one brand's "findthumb" items as a paged list of ten, with pull-to-refresh and load-more.
 * onCreateView runs initViews, initData, the first loadPage and setLoadListener once, in that
 * order, because initData reads the prefs that initViews opens. Page replies arrive through
 * Volley. They leave the latest page in publishItems, and handler codes 0, 1 and 2 then build,
 * replace or extend BrandsPublishRecyAdapter. Thumb changes come back as code 4 or through
 * praiseReceiver. Both update the same adapter by item id, and a refresh also reloads the brand
 * header through loadBrandDetails.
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

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.JoinCollectionActivity;
import com.example.ahuang.fashion.activity.LoginActivity;
import com.example.ahuang.fashion.adapter.BrandsPublishRecyAdapter;
import com.example.ahuang.fashion.bean.BrandsDetailsHeadBean;
import com.example.ahuang.fashion.bean.BrandsPublishBean;
import com.example.ahuang.fashion.bean.ThumbResultBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*
 * 品牌-点赞的fragment
* */
@SuppressLint("ValidFragment")
public class BrandsDianzanFragment extends BrandBaseFragment {
    /**
     * Used when the system recreates the fragment; brandId then comes only from the arguments read
     * in onCreateView.
     */
    public BrandsDianzanFragment() {
    }

    /**
     * Arguments come in through this constructor, which is why the ValidFragment lint check is
     * suppressed on the class.
     */
    public BrandsDianzanFragment(Context context, String brandId) {
        this.context = context;
        this.brandId = brandId;
        // Kept as an argument too, so a fragment the system recreates shows the same brand.
        Bundle args = new Bundle();
        args.putString("brandId", brandId);
        setArguments(args);
    }

    private Context context;
    private String brandId;
    private View rootView;
    private XRecyclerView recyclerView;
    private RequestQueue requestQueue;
    /**
     * Last parsed page reply; only its data list is used after parsing.
     */
    private BrandsPublishBean publishResult;
    /**
     * Holds only the most recent page, replaced on each successful load rather than accumulated;
     * appending across pages happens in the adapter through addData in case 2.
     */
    private List<BrandsPublishBean.DataBeanX> publishItems;
    private PrefsManager userPrefs;
    private BrandsPublishRecyAdapter adapter;
    /**
     * Filled in initData and sent with every page and thumb request.
     */
    private String appVersion = "";
    //获取品牌的详情
    private BrandsDetailsHeadBean detailsHead;
    private BrandsDetailsHeadBean.DataBean brandData;
    //登录时候需要的
    private String token="";


    //记录页码与加载类型，首次加载为0，刷新为1，加载更多为2
    private int pageIndex = 1;
    private int loadType = 0;
    /**
     * Shown when a first load or refresh returns no items, hidden when a page has items.
     */
    private ImageView emptyView;

    /*
        * 发送点赞请求
        * */
    private void sendThumb(final String id, int ty) {
        // Maps the caller's numeric kind to the request's type name; any other number leaves type
        // empty and the request is still sent.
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


        // The token is whatever the field holds at call time; case 3 reads it again from the prefs
        // just before calling here.
        String url = "https://api.example/b82/api/v5/thumb?type=" + type + "&id=" + id + "&token=" + token + "&appVersion=" + appVersion;
        // The reply is handed to the handler as code 4 instead of touching the adapter in this
        // callback.
        HttpUtils.getInstance(getContext()).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String content) {
                try {
                    Gson gson = new Gson();
                    ThumbResultBean result = gson.fromJson(content, ThumbResultBean.class);
                    Message msg = new Message();
                    msg.what = 4;
                    // The reply is tagged with the requested id because case 4 finds the row to
                    // update by that id.
                    result.setId(id);
                    msg.obj = result;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    // A reply that cannot be parsed is dropped, so the row keeps its old thumb
                    // state.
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

    /**
     * This handler is built on the thread that creates the fragment, normally the main thread, so
     * every view change in handleMessage runs there. Codes 0, 1 and 2 are the first page, a
     * refresh and the next page, and 4 is a thumb result. Codes 3 and 6 are never sent from this
     * class; the adapter is given this handler in case 0, or in case 1 if it was not made yet.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    //首次加载
                    if (getActivity() != null) {
                        // A first load makes a fresh adapter over publishItems; this runs only
                        // when a non-empty first page arrived.
                        adapter = new BrandsPublishRecyAdapter(getActivity(), publishItems);
                        recyclerView.setAdapter(adapter);
                        // Pages hold at most 10 items, so a shorter first page is also the last
                        // one; for example 7 items turns load-more off at once.
                        if (publishItems.size() < 10)
                            recyclerView.setLoadingMoreEnabled(false);
                        adapter.setHandler(handler);
                    }
                    break;
                case 1:
                    if (adapter == null) {
                        adapter = new BrandsPublishRecyAdapter(getActivity(), publishItems);
                        adapter.setHandler(handler);
                        recyclerView.setAdapter(adapter);
                    }
                    // Replaces the adapter's rows with the new first page, even when that page is
                    // empty.
                    adapter.setData(publishItems);
                    adapter.notifyDataSetChanged();
                    recyclerView.refreshComplete();
                    // A refresh also reloads the brand header, so its name and counts stay
                    // current.
                    loadBrandDetails();

                    break;
                case 2:
                    // A next page shorter than 10 is the last; for example 4 items appends them
                    // and stops further load-more.
                    if (publishItems.size() < 10)
                        recyclerView.noMoreLoading();
                    adapter.addData(publishItems);
                    recyclerView.loadMoreComplete();
                    break;
                case 3:
                    // Read again so that a login made after initData is used for the thumb
                    // request.
                    token = userPrefs.getString2("token");
                    if (token == null || token.equals("")) {
                        Intent login_intent = new Intent();
                        login_intent.setClass(getContext(), LoginActivity.class);
                        BrandsDianzanFragment.this.startActivity(login_intent);
                    } else
                        sendThumb((String) msg.obj, msg.arg1);
                    break;
                case 4:
                    // The result carries the id set in sendThumb and the server's thumb flag and
                    // count.
                    ThumbResultBean data = (ThumbResultBean) msg.obj;
                    // The adapter exists only once a first or refreshed page with items has
                    // arrived, so it can still be null here.
                    if (adapter != null) {
                        adapter.updateThumbsup(data.getId(), data.getData().isThumb(), data.getData().getThumbCount());
                    }
                    break;
                case 6:
                    token = userPrefs.getString2("token");
                    if (token == null || token.equals("")) {
                        Intent login_intent = new Intent();
                        login_intent.setClass(getContext(), LoginActivity.class);
                        BrandsDianzanFragment.this.startActivity(login_intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getContext(), JoinCollectionActivity.class);
                        // The message object must be an Integer here, or this cast throws.
                        intent.putExtra("id", ((Integer) msg.obj).intValue());
                        startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void initViews() {
        // Each newly built view gets its own Volley queue; loadPage and loadBrandDetails both use
        // it.
        requestQueue = Volley.newRequestQueue(getActivity());
        userPrefs = PrefsManager.getInstance(getActivity());
        //初始化控件
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.dianzan_Recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        emptyView = (ImageView) rootView.findViewById(R.id.dianzan_empty);
    }

    private void initData() {
        publishItems = new ArrayList<>();
        // Must run after initViews, since userPrefs is created there.
        appVersion = AppUtils.getVersionName(getActivity());
        token = userPrefs.getString2("token");
        //注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.refresh.praise.status");
        // Registered on the context and removed in onDestroy, so broadcasts update the list for
        // the fragment's whole life.
        getContext().registerReceiver(praiseReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws if the receiver was never registered, as when no view was
            // ever created, so the error is caught and printed.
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
        // The page size of 10 here is what the size-below-10 checks in the handler rely on.
        String url = "https://api.example/b82/api/v5/brand/findthumb?pageIndex=" + pageindex + "&appVersion=" + appVersion + "&token=" + token + "&pageSize=10&id=" + brandId + "&type=brand";
        // The token is masked before logging so it does not show in the debug log.
        LogUtils.debug("zan url : "+url.replace("&token=" + token, "&token=***"));
        JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Gson gson = new Gson();
                try {
                    // Volley delivers this on the main thread, so views such as emptyView can be
                    // changed here directly.
                    publishResult = gson.fromJson(response.toString(), BrandsPublishBean.class);
                    // Any state other than 0 is ignored. An empty next page ends load-more and any
                    // other empty page shows the empty view, so on the first load the adapter is
                    // never created.
                    if (publishResult.getState() == 0) {
                        publishItems = publishResult.getData();
                        if (publishItems.size()==0){
                            // An empty next page ends load-more here; pageIndex stays at the page
                            // that came back empty.
                            if (type == 2) {
                                recyclerView.noMoreLoading();
                                recyclerView.loadMoreComplete();
                            } else {
                                // An empty refresh still goes through case 1, which empties the
                                // list and ends the refresh.
                                if (type == 1)
                                    handler.sendEmptyMessage(1);
                                // Reached for an empty first load or refresh; on a first load no
                                // adapter is made.
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }else {
                            // Any page with items hides the empty view before the handler applies
                            // it.
                            emptyView.setVisibility(View.GONE);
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

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A reply without a data list left publishItems null, which the next
                    // pull-to-refresh would clear.
                    if (publishItems == null)
                        publishItems = new ArrayList<>();
                    loadFailed(type);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network or server error only ends the pending refresh or load-more, with no
                // message to the user.
                loadFailed(type);
            }
        });
        requestQueue.add(request);
    }

    //请求品牌的接口
    private void loadBrandDetails() {
        // This call uses a different path from the page requests and sends no appVersion.
        String url = "https://api.example/api/v5/brand/view.jhtml?id=" + brandId + "&token=" + token;
        JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Gson gson = new Gson();
                try {
                    detailsHead = gson.fromJson(response.toString(), BrandsDetailsHeadBean.class);
                    // Only state 0 fills the header; other states and errors leave it as it was.
                    if (detailsHead.getState() == 0) {
                        brandData = detailsHead.getData();
                        /*
                        * 在这里需要完成数据加载
                        * */
                        headerView.setName(brandData.getName());
                        headerView.setFansCount("" + brandData.getFansCount());
                        headerView.setSubscribeCount("" + brandData.getSubscribeCount());
                        headerView.setBrandImage(brandData.getBrandImg2());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        requestQueue.add(request);
    }

    /**
     * Ends the refresh or load-more that failed; a failed load-more steps pageIndex back, so the
     * next one asks for the same page.
     */
    private void loadFailed(int type) {
        // A failed first load (type 0) has no pending refresh or load-more to end, so nothing
        // changes.
        if (type == 1) {
            recyclerView.refreshComplete();
        } else if (type == 2) {
            // For example, if page 3 fails, pageIndex drops back to 2, and the next load-more
            // raises it to 3 again.
            pageIndex--;
            recyclerView.loadMoreComplete();
        }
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
                        // The list is emptied and page 1 is asked again; case 1 then puts the new
                        // page into the adapter.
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
                        // The index is raised before the request; for example, after the first
                        // page, load-more asks for page 2.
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
        // The view is built once per fragment instance; when the view is recreated later, the
        // cached rootView is returned without reloading.
        if (rootView == null) {
            if (getArguments() != null) {
                brandId = getArguments().getString("brandId", brandId);
            }
            // Inflated without a parent, so the container's layout params are not applied to the
            // root.
            rootView = inflater.inflate(R.layout.fragment_brands_dianzan_layout, null);
            initViews();
            initData();
            // The first load always asks for page 1 as type 0; pageIndex is already 1.
            loadPage(1, 0);
            setLoadListener();
        }
        return rootView;
    }

    //监听是否点赞的可以广播
    private BroadcastReceiver praiseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without extras is ignored; missing values fall back to an empty id,
            // false and 0.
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
