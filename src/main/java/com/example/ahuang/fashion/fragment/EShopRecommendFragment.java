/*
 * Shows a two-column, pull-to-refresh grid of products for the user id passed in the arguments,
 * fetched page by page with the stored token and app version. loadProducts sends each request, and
 * its callbacks only post numbered messages to messageHandler, which does all view work. Message 1
 * replaces the list for page 1, 2 appends a later page, and 6 and 7 report data and network
 * errors. Refresh and load-more set pageNumber before calling loadProducts. A thumb-up runs from
 * message 4 through sendThumb to message 5, which updates the matching adapter entry.
 */
package com.example.ahuang.fashion.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.LoginActivity;
import com.example.ahuang.fashion.adapter.AssistantSingleAdapter;
import com.example.ahuang.fashion.adapter.FooterAdapter;
import com.example.ahuang.fashion.adapter.ProductAdapter2;
import com.example.ahuang.fashion.bean.AssistantSingleBean;
import com.example.ahuang.fashion.bean.EShopRecommendBean;
import com.example.ahuang.fashion.bean.ThumbResultBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class EShopRecommendFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private AssistantSingleAdapter adapter;
    private ProductAdapter2 productAdapter;
    private String userId;
    private String appVersion,token;
    private List<EShopRecommendBean.DataBean> products;
    private int pageNumber, pageSize,scrollOffset = 0;
    private PrefsManager userPrefs;
    private FooterAdapter footerAdapter;
    private RequestQueue requestQueue;
    private AssistantSingleBean assistantBean;
    private XRecyclerView recyclerView;
    private View loadingView,emptyView;
    private String sortKey;
    private String sortOrder;
    /**
     * Holds the last instance built by newInstance.
     */
    public static EShopRecommendFragment instance;

    /**
     * The id goes into the arguments bundle and is read back in onCreateView as the user id sent
     * with each product request.
     */
    public static EShopRecommendFragment newInstance(String id){
        instance = new EShopRecommendFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id",id);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and reused, so requests and listeners are set up only on the
        // first call.
        if(rootView==null){
            rootView = inflater.inflate(R.layout.fragment_my_single_product_collect,null);
            Bundle data = getArguments();
            if(data!=null){
                // Falls back to "0" when the bundle has no id.
                userId = data.getString("id","0");
            }
            // initViews creates the recycler view that initAdapter attaches to, and initAdapter
            // sets pageNumber, token and appVersion, which loadProducts puts into the URL, so this
            // order is required.
            initViews();
            initAdapter();
            loadProducts();
            initLoadListener();
        }
        return rootView;
    }

    private void initViews(){
        requestQueue = Volley.newRequestQueue(getActivity());
        userPrefs = PrefsManager.getInstance(getActivity());
        sortOrder = "goodsOrder_desc";
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.myRecycle);
        GridLayoutManager manager = new GridLayoutManager(getActivity(),2);
        recyclerView.setLayoutManager(manager);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        loadingView = rootView.findViewById(R.id.loading_rl);
        emptyView = rootView.findViewById(R.id.empty_rl);

    }

    /**
     * 初始化下拉刷新和上拉加载监听
     */
    private void initLoadListener() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // After a one-second delay, the list is emptied and paging restarts at 1, so the
                // response arrives as message 1 and replaces the content.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        products.clear();
                        pageNumber = 1;
                        loadProducts();
                    }
                },1000);

            }

            @Override
            public void onLoadMore() {
                // Waits the same one second before asking for the next page.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page is advanced before the request. Messages 6 and 7 step it back if
                        // the load fails.
                        pageNumber++;
                        loadProducts();
                    }
                },1000);

            }
        });
    }

    private void initAdapter(){
        pageNumber=1;
        pageSize=10;
        requestQueue = Volley.newRequestQueue(getContext());
        userPrefs = PrefsManager.getInstance(getContext());
        appVersion= AppUtils.getAppVersion(getContext());
        // The token is read once here; message 4 reads it again so a login made after this point
        // is used for thumbs.
        token=userPrefs.getString2("token");
        products = new ArrayList<>();
        // The adapter starts with the same empty list; later pages reach it through setProducts or
        // addProducts.
        productAdapter = new ProductAdapter2(getActivity(), products);
        recyclerView.setAdapter(productAdapter);


    }

    private void loadProducts(){
        // pageNumber and userId are read at call time, so callers must set pageNumber before
        // calling.
        String url = "https://backend.example/api/v5/user/listUserProducts.jhtml?appVersion=" + appVersion + "&token="
                + token + "&pageNumber=" + pageNumber+"&id="+userId;
        HttpUtils.getInstance(getContext()).request(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try{

                    EShopRecommendBean temp = new Gson().fromJson(response, EShopRecommendBean.class);
                    // products is replaced by this response's page alone, not merged, which lets
                    // message 2 append just the new items.
                    products=temp.getData();
                    // Page 1 means a first load or a refresh, so the list is replaced; any higher
                    // page is appended.
                    if(pageNumber==1){
                        messageHandler.sendEmptyMessage(1);
                    }
                    else{
                        messageHandler.sendEmptyMessage(2);
                    }


                }catch (Exception e){
                    e.printStackTrace();
                    messageHandler.sendEmptyMessage(6);
                }
            }

            @Override
            public void onNetworkError(String errorMessage) {
                messageHandler.sendEmptyMessage(7);
            }
            @Override
            public void onError(String errorMessage) {
                messageHandler.sendEmptyMessage(6);
            }

        });
        try {

            //创建okhttp实例
            OkHttpClient client = new OkHttpClient.Builder().build();

            //创建request实例
            Request request = new Request.Builder().url(url).build();

            //异步发送请求
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    LogUtils.d("response : " + response.body().string());
                    new Gson();

                }
            });



        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendThumb(final String id, int type) {
        // 点赞，type对应 inform / collocation / theme_item / goods
        String type2 = "";
        // Maps the type code: 9 to goods, 4 to theme_item, 1 to inform, 2 to collocation; any
        // other value sends an empty type.
        switch (type){
            case 9:
                type2 = "goods";
                break;
            case 4:
                type2 = "theme_item";
                break;
            case 1:
                type2 = "inform";
                break;
            case 2:
                type2 = "collocation";
                break;
        }

        String url = "https://backend.example/b82/api/v5/thumb?type=" + type2 + "&id=" + id + "&token=" + token + "&appVersion=" + appVersion;
        HttpUtils.getInstance(getContext()).request(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try{
                    ThumbResultBean temp = new Gson().fromJson(response, ThumbResultBean.class);
                    Message handleMsg = new Message();
                    handleMsg.what = 5;
                    // The requested id is put on the parsed result so message 5 can find the
                    // matching adapter entry.
                    temp.setId(id);
                    handleMsg.obj = temp;
                    messageHandler.sendMessage(handleMsg);

                }catch (Exception e){
                    e.printStackTrace();
                    messageHandler.sendEmptyMessage(6);
                }
            }

            @Override
            public void onNetworkError(String errorMessage) {

            }
            @Override
            public void onError(String errorMessage) {
                messageHandler.sendEmptyMessage(6);
            }

        });

    }

    /**
     * Created on the thread that constructs the fragment, so every case runs on that thread's
     * looper and can touch views; the whole switch is wrapped so an exception in one message is
     * printed rather than thrown.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            try {
                switch (msg.what) {
                    case 1:
                        //显示商品列表
                        loadingView.setVisibility(View.GONE);
                        // An empty first page shows the empty view but still completes the refresh
                        // so the pull header stops.
                        if (products.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            productAdapter.setProducts(products);
                            productAdapter.notifyDataSetChanged();
                            recyclerView.refreshComplete();
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            productAdapter.setProducts(products);
                            productAdapter.notifyDataSetChanged();
                            recyclerView.refreshComplete();

                            // Only a non-empty first page hands this handler to the adapter.
                            productAdapter.setHandler(messageHandler);
                        }
                        break;
                    case 2:
                        //增量显示商品列表
                        productAdapter.addProducts(products);
                        recyclerView.loadMoreComplete();
                        break;
                    case 4:
                        //点赞：未登录时跳转登录页
                        token = userPrefs.getString2("token");
                        if(token == null || token.equals("")){
                            Intent intent = new Intent();
                            intent.setClass(getContext(), LoginActivity.class);
                            startActivity(intent);
                        }
                        else{
                            sendThumb((String)msg.obj, msg.arg1);
                        }
                        break;
                    case 5:
                        //赞操作后更新赞标志及赞数量
                        ThumbResultBean temp = (ThumbResultBean)msg.obj;
                        if(productAdapter!=null){
                            // Updates the entry with the matching id using the thumb state and
                            // count the server returned.
                            productAdapter.updateThumbsUp(temp.getId(), temp.getData().isThumb(), temp.getData().getThumbCount());
                        }

                        break;
                    case 6:
                        loadingView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        if(getActivity()!=null)
                            AppUtils.showMessage(getActivity(), "数据异常");
                        // After a failed load-more, e.g. from page 2 to 3, pageNumber goes back to
                        // 2 so the next load-more asks for page 3 again; a failed first page only
                        // ends the refresh.
                        if(pageNumber>1){
                            pageNumber--;
                            recyclerView.loadMoreComplete();
                        }
                        else{
                            recyclerView.refreshComplete();
                        }
                        break;
                    case 7:
                        // Like message 6, a network error steps pageNumber back after a load-more.
                        loadingView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        if(getActivity() !=null)
                            AppUtils.showMessage(getActivity(), "网络异常");
                        if(pageNumber>1){
                            pageNumber--;
                            recyclerView.loadMoreComplete();
                        }
                        else{
                            recyclerView.refreshComplete();
                        }
                        break;
                }
            }catch(Exception e){
                e.printStackTrace();
            }

            super.handleMessage(msg);
        }
    };


    @Override
    public void onClick(View v) {

    }


}
