/*
 * Shows one brand's published posts in a pull-to-refresh, load-more list, fetching pages of ten
 * over HTTP and routing every UI change through one Handler keyed by message codes. onCreateView
 * runs initView, initData, the first page load and initListener in that order: initData reads the
 * preferences that initView sets up, and the first request needs the token, version and page size
 * that initData stores. Network callbacks only parse into fields (publishBean, dataList,
 * commentBean) and post a code. The handler then updates the adapter, the empty image and the
 * XRecyclerView indicators. The handler is also given to the adapter, and codes 3, 6 and 8, which
 * nothing in this class sends, start thumbs-up, join-collection and more-comments actions.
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
import com.example.ahuang.fashion.adapter.EShopPublishRecyAdapter;
import com.example.ahuang.fashion.bean.EShopCommentBean;
import com.example.ahuang.fashion.bean.PersonalPublishBean;
import com.example.ahuang.fashion.bean.ThumbResultBean;
import com.example.ahuang.fashion.constants.ApiUrls;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class NewBrandsPublishFragment extends Fragment {

    /**
     * Cached so onCreateView inflates, registers the receiver and loads data only once per
     * fragment instance; later calls return the same view.
     */
    private View rootView;
    private XRecyclerView recyclerView;
    private ImageView emptyView;
    /**
     * Holds only the most recently parsed page, which codes 8 and 9 read from.
     */
    private PersonalPublishBean publishBean;
    /**
     * Replaced by each response's list, so after a load-more it holds just the new page, which
     * case 2 appends to the adapter.
     */
    private List<PersonalPublishBean.DataBeanX> dataList;
    private EShopPublishRecyAdapter adapter;
    /**
     * Starts at 1; refresh resets it to 1 and load-more increments it before each request.
     */
    private int pageIndex = 1;
    // 1 刷新， 2 加载
    private int loadType = 0;
    private RequestQueue requestQueue;
    private PrefsManager sharedPrefs;
    private String userId;
    /**
     * Set to 10 in initData; the handler's "< 10" checks use the same count as a literal to detect
     * a short, final page.
     */
    private int pageSize;
    private String appVersion = "";
    private String token = "";
    private Context context;
    private String brandId = "";
    /**
     * Shared by all items: the first comment response becomes this bean, and later responses
     * append their comments to its list.
     */
    private EShopCommentBean commentBean;
    private int commentPageSize;

    /**
     * brandId becomes the path segment of the publish-list request.
     */
    public NewBrandsPublishFragment(Context context, String brandId) {
        this.context = context;
        this.brandId = brandId;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // getActivity is null once the fragment is detached, so a late response is
                    // dropped instead of building an adapter without a context.
                    if (getActivity() != null) {
                        emptyView.setVisibility(View.GONE);
                        adapter = new EShopPublishRecyAdapter(getActivity(), dataList);
                        recyclerView.setAdapter(adapter);
                        // A first page shorter than ten, e.g. 7 items, means no second page, so
                        // load-more is switched off.
                        if (dataList.size() < 10) {
                            recyclerView.setLoadingMoreEnabled(false);
                        }
                        adapter.setHandler(handler);
                    }
                    break;
                //刷新
                case 1:
                    emptyView.setVisibility(View.GONE);
                    // The adapter can still be missing here when the first load came back empty
                    // (code 7) and the user then refreshed.
                    if (adapter == null) {
                        adapter = new EShopPublishRecyAdapter(getActivity(), dataList);
                        recyclerView.setAdapter(adapter);
                        adapter.setHandler(handler);
                    }
                    adapter.setData(dataList);
                    adapter.notifyDataSetChanged();
                    recyclerView.refreshComplete();
                    break;
                //加载
                case 2:
                    emptyView.setVisibility(View.GONE);
                    // A short page, e.g. 4 of 10, tells XRecyclerView there is nothing further to
                    // load; the rows are still appended below the existing ones.
                    if (dataList.size() < 10) {
                        recyclerView.noMoreLoading();
                    }
                    adapter.appendData(dataList);
                    recyclerView.loadMoreComplete();
                    break;
                // 数据异常
                case 10:
                    if (getActivity() != null) {
                        AppUtils.showToast(getActivity(), "数据异常");
                    }
                    finishLoading();
                    break;
                // 网络异常
                case 11:
                    if (getActivity() != null) {
                        AppUtils.showToast(getActivity(), "网络异常");
                    }
                    finishLoading();
                    break;
                // 空数据
                case 7:
                    // Rows already in the adapter stay; only the empty image is shown and the
                    // active indicator ended.
                    emptyView.setVisibility(View.VISIBLE);
                    finishLoading();
                    break;
                case 3:
                    // Re-read so a login made after the fragment was created takes effect; the
                    // same refreshed token is then used by requestThumb.
                    token = sharedPrefs.getString2("token");
                    if (token == null || token.equals("")) {
                        Intent intent = new Intent();
                        intent.setClass(getContext(), LoginActivity.class);
                        startActivity(intent);
                    } else {
                        // msg.obj carries the content id as a String and arg1 the numeric type
                        // that requestThumb maps to a type name.
                        requestThumb((String) msg.obj, msg.arg1);
                    }
                    break;
                // 点赞结果
                case 5:
                    ThumbResultBean thumbResultBean = (ThumbResultBean) msg.obj;
                    if (adapter != null) {
                        // The id was copied onto the bean in requestThumb, so the adapter can find
                        // the matching row.
                        adapter.updateThumbsup(thumbResultBean.getId(), thumbResultBean.getData().isThumb(), thumbResultBean.getData().getThumbCount());
                    }
                    break;
                // 加入搭配
                case 6:
                    token = sharedPrefs.getString2("token");
                    if (token == null || token.equals("")) {
                        Intent intent = new Intent();
                        intent.setClass(getContext(), LoginActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getContext(), JoinCollectionActivity.class);
                        // msg.obj must hold a boxed Integer; the cast unboxes it and any other
                        // type would throw ClassCastException.
                        int id = (int) msg.obj;
                        intent.putExtra("id", id);
                        startActivity(intent);
                    }
                    break;

                case 8:
                    // Here arg1 is a position in publishBean's latest page, whereas case 9 treats
                    // arg1 as an item id.
                    PersonalPublishBean.DataBeanX.DataBean.CommentBean comment = publishBean.getData().get(msg.arg1).getData().getComment();
                    int lastCommentId = 0;
                    // With no comments loaded yet, lastCommentId stays 0.
                    if (comment.getCommentList().size() > 0) {
                        lastCommentId = comment.getCommentList().get(comment.getCommentList().size() - 1).getCommentId();
                    }
                    loadComments(
                            comment.getId(),
                            publishBean.getData().get(msg.arg1).getType(),
                            lastCommentId,
                            comment.getPageNum());
                    break;

                case 9:
                    for (PersonalPublishBean.DataBeanX publish : publishBean.getData()) {
                        // Matches by item id, replaces the item's comment list with the
                        // accumulated shared list, and bumps pageNum so the next code 8 asks for
                        // the following page; e.g. pageNum 1 requests page 2, then becomes 2.
                        if (publish.getData().getId() == msg.arg1) {
                            publish.getData().getComment().setCommentList(commentBean.getData().getCommentList());
                            publish.getData().getComment().setPageNum(publish.getData().getComment().getPageNum() + 1);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Ends whichever indicator the current loadType started; for loadType 0 nothing is ended.
     */
    private void finishLoading() {
        if (loadType == 1) {
            recyclerView.refreshComplete();
        } else if (loadType == 2) {
            recyclerView.loadMoreComplete();
        }
    }

    /**
     * Type codes 1, 2, 4 and 9 map to type names; any other code sends an empty type. Only success
     * is acted on, posting code 5; failures and errors are ignored.
     */
    private void requestThumb(final String id, int type) {
        String typeString = "";
        switch (type) {
            case 1:
                typeString = "inform";
                break;
            case 2:
                typeString = "collocation";
                break;
            case 4:
                typeString = "theme_item";
                break;
            case 9:
                typeString = "goods";
                break;
        }

        String url = "https://api.brandapp.example/b82/api/v5/thumb?type=" + typeString + "&id=" + id + "&token=" + token + "&appVersion=" + appVersion;
        HttpUtils.getInstance(getContext()).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String responseString) {
                try {
                    Gson gson = new Gson();
                    // A parse error or a null body makes the try block throw, so no code 5 is
                    // posted.
                    ThumbResultBean thumbResultBean = gson.fromJson(responseString, ThumbResultBean.class);
                    android.os.Message msg = new android.os.Message();
                    msg.what = 5;
                    thumbResultBean.setId(id);
                    msg.obj = thumbResultBean;
                    handler.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorString) {

            }

            @Override
            public void onError(String exceptionString) {

            }
        });
    }

    /**
     * Keeps thumbs-up state in step with other screens; missing extras fall back to "", false and
     * 0.
     */
    private BroadcastReceiver praiseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                Bundle bundleThumb = intent.getExtras();
                if (bundleThumb != null) {
                    if (intent.getAction().equals("action.refresh.praise.status")) {
                        if (adapter != null) {
                            adapter.updateThumbsup(
                                    bundleThumb.getString("id", ""),
                                    bundleThumb.getBoolean("is_thumb", false),
                                    bundleThumb.getInt("thumb_count", 0));
                        }
                    }
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated with no parent, and kept in rootView so the same view is returned on later
            // calls.
            rootView = inflater.inflate(R.layout.fragment_personal_publish_layout, null);
            initView();
            initData();
            // loadType 0 leads to handler code 0, which builds the adapter.
            loadPublishList(1, 0);
            initListener();
        }
        return rootView;
    }

    private void initView() {
        requestQueue = Volley.newRequestQueue(getActivity());
        sharedPrefs = PrefsManager.getInstance(getActivity());
        emptyView = (ImageView) rootView.findViewById(R.id.personal_publish_empty);
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.personal_publish_Recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);

        IntentFilter filter = new IntentFilter();
        filter.addAction("action.refresh.praise.status");
        // Registered once thanks to the rootView guard; onDestroy unregisters it.
        getContext().registerReceiver(praiseReceiver, filter);
    }

    private void initData() {
        dataList = new ArrayList<>();
        appVersion = AppUtils.getVersionName(getActivity());
        // Read once here; later only codes 3 and 6 refresh the field, and list requests use
        // whatever value it holds.
        token = sharedPrefs.getString2("token");
        userId = sharedPrefs.getString2("userId");
        pageSize = 10;
    }

    /**
     * The parameters shadow the fields of the same names, so the callback dispatches on the values
     * this request was made with, even if the fields change meanwhile.
     */
    private void loadPublishList(final int pageIndex, final int loadType) {
        String url = "https://api.brandapp.example/b180/api/v2/content/publish/list/brand/" + brandId + "/?appVersion=" + appVersion + "&token=" + token + "&page_index=" + pageIndex + "&page_size=" + pageSize;
        HttpUtils.getInstance(getContext()).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String responseString) {
                try {
                    Gson gson = new Gson();
                    // Any parse failure or missing data list throws inside the try and becomes
                    // code 10.
                    publishBean = gson.fromJson(responseString, PersonalPublishBean.class);
                    dataList = publishBean.getData();

                    // An empty page shows the empty view whatever the loadType; the list is left as
                    // it is and only the refresh or load-more indicator is ended.
                    if (dataList.size() == 0) {
                        handler.sendEmptyMessage(7);
                    } else {
                        // loadType 0, 1 and 2 map to codes 0, 1 and 2; any other value posts
                        // nothing.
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
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(10);
                }
            }

            @Override
            public void onFailure(String errorString) {
                // onFailure is reported as a network error (11), while onError is reported as a
                // data error (10).
                handler.sendEmptyMessage(11);
            }

            @Override
            public void onError(String exceptionString) {
                handler.sendEmptyMessage(10);
            }
        });
    }

    private void initListener() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // After a one-second delay, refresh empties dataList, goes back to page 1 and
                // marks loadType 1 so case 1 or finishLoading ends the refresh indicator.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        dataList.clear();
                        pageIndex = 1;
                        loadType = 1;
                        loadPublishList(pageIndex, loadType);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        loadType = 2;
                        // Incremented before the request, so the first load-more after the initial
                        // load asks for page 2.
                        pageIndex++;
                        loadPublishList(pageIndex, loadType);
                    }
                }, 1000);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException when the receiver was never
        // registered, for example if the view was never created; the catch absorbs that.
        try {
            getContext().unregisterReceiver(praiseReceiver);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Here type 4 maps to "themeItem", spelled differently from requestThumb, and there is no case
     * for 9; unknown types send an empty type. The id fills both the inform id and item id
     * parameters.
     */
    private void loadComments(final int id, int type, int lastCommentId, int pageNum) {
        String typeString = "";
        switch (type) {
            case 1:
                typeString = "inform";
                break;
            case 2:
                typeString = "collocation";
                break;
            case 4:
                typeString = "themeItem";
                break;
        }

        final int inform_id = id;
        // Requests the page after the item's current pageNum; e.g. pageNum 0 asks for page 1.
        final int page_index = pageNum + 1;
        commentPageSize = 10;
        String url = ApiUrls.COMMENT_LIST_URL + page_index + ApiUrls.INFORM_ID_PARAM + inform_id + ApiUrls.TOKEN_PARAM + token + ApiUrls.APP_VERSION_PARAM + appVersion + ApiUrls.ITEM_ID_PARAM + inform_id + ApiUrls.PAGE_SIZE_PARAM + commentPageSize + ApiUrls.TYPE_PARAM + typeString;

        HttpUtils.getInstance(getContext()).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String responseString) {
                try {
                    Gson gson = new Gson();
                    EShopCommentBean commentList = gson.fromJson(responseString, EShopCommentBean.class);

                    // Responses from any item accumulate in this one bean, and case 9 copies the
                    // whole accumulated list to the item it matches.
                    if (commentBean == null) {
                        commentBean = commentList;
                    } else {
                        commentBean.getData().getCommentList().addAll(commentList.getData().getCommentList());
                    }
                    android.os.Message msg = new android.os.Message();
                    msg.what = 9;
                    // arg1 carries the item id, not a list position, for case 9 to match against.
                    msg.arg1 = id;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorString) {

            }

            @Override
            public void onError(String exceptionString) {

            }
        });
    }
}
