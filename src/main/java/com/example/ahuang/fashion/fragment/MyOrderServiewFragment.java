/*
 * Shows the signed-in member's customer service requests in a paged, pull-to-refresh list and lets
 * a request be cancelled from its row. Each load builds a GET URL for one page from the app
 * version and stored token. The reply is parsed with Gson into the shared serviceBean and items
 * fields, then numbered messages go to handler, which updates the adapter, the empty image and the
 * refresh view. Header refresh and footer load move pageNumber before calling loadPage. A cancel
 * posts a form for selectedId and, on success, reloads page 1 with type 3 so the reply text shows
 * as a toast.
 */
package com.example.ahuang.fashion.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.adapter.CustomerServiceAdapter;
import com.example.ahuang.fashion.bean.CustomerServiceBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * 我的服务
 */
@SuppressLint("ValidFragment")
public class MyOrderServiewFragment extends Fragment implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterLoadListener {
    private ImageView emptyImage;
    private View rootView;
    private RequestQueue requestQueue;
    private CustomerServiceAdapter adapter;

    /**
     * Last parsed reply; handler case 4 reads its data list to choose the empty image.
     */
    private CustomerServiceBean serviceBean;
    private ListView listView;
    private PullToRefreshView refreshView;
    private PrefsManager userPrefs;
    private String requestUrl = null;
    /**
     * Page last asked for. A refresh or a cancel sets it to 1, each footer load raises it, and a
     * failed footer load lowers it again.
     */
    private int pageNumber = 1;    //加载页数
    private int loadType = 0;   //0 为初始加载，1为下拉刷新 ，2为加载更多，3为取消后刷新
    private String appVersion = "";
    private String token = "";
    /**
     * Id of the request whose cancel was tapped. The adapter listener sets it just before calling
     * cancelService, which reads it.
     */
    private String selectedId = "";
    /**
     * Text toasted by handler case 3: the cancel reply's msg field, or the default text when the
     * reply has none.
     */
    private String message = "";
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        // The view is built, wired and loaded only once. Later calls return the same view, keeping
        // its list and page state, and send no new request.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_order_layout, null);
            initViews();
            initData();
            loadPage(1, 0);
        }

        return rootView;
    }

    private void initViews() {

        requestQueue = Volley.newRequestQueue(getActivity());
        userPrefs = PrefsManager.getInstance(getActivity());
        emptyImage = (ImageView) rootView.findViewById(R.id.order_empty);

        listView = (ListView) rootView.findViewById(R.id.order_listView);
        listView.setDivider(null);

        refreshView = (PullToRefreshView) rootView.findViewById(R.id.my_payorder_refresh);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterLoadListener(this);

    }
    List<CustomerServiceBean.DataBean> items;
    /**
     * Must run after initViews, since it reads userPrefs and sets the adapter on the listView that
     * initViews looks up. The adapter holds an empty list until the first reply arrives.
     */
    private void initData() {

        items = new ArrayList<>();
        appVersion = AppUtils.getAppVersion(getActivity());
        // The token is read once here and reused by every later request, including cancelService.
        token = userPrefs.getString2("token");
        adapter = new CustomerServiceAdapter(getActivity(), items);
        listView.setAdapter(adapter);

    }

    /**
     * The parameters shadow the fields: pageNumber is the page to request and type picks which
     * handler messages follow. For example, a footer pull after page 2 calls loadPage(3, 2), which
     * on success sends only message 2.
     */
    private void loadPage(final int pageNumber, final int type) {
        requestUrl = "https://shop.example/api/v5/member/customerService/list.jhtml?pageNumber=" + pageNumber + "&appVersion=" + appVersion + "&token=" + token ;

        HttpUtils.getInstance(getActivity()).get(requestUrl, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String s) {
                com.google.gson.Gson gson = new com.google.gson.Gson();
                try {
                    // A reply that Gson cannot parse throws into the catch below, which prints the
                    // trace and sends no message.
                    serviceBean = gson.fromJson(s, CustomerServiceBean.class);
                    // items now points at this page's list alone, and the handler cases read it
                    // only after this callback returns.
                    items = serviceBean.getData();
                    // Message 4 is sent for every load type but load-more, so the empty image
                    // follows the size of page 1, and an empty last page leaves the list shown.
                    if (type != 2) handler.sendEmptyMessage(4);
                    switch (type){
                        case 0:
                            // The cancel listener is registered only in handler case 0, on the
                            // initial load or a refresh.
                            handler.sendEmptyMessage(0);
                            break;
                        case 1:
                            // A refresh sends 0 too, as the initial load may have failed.
                            handler.sendEmptyMessage(0);
                            handler.sendEmptyMessage(1);
                            break;
                        case 2:
                            handler.sendEmptyMessage(2);
                            break;
                        case 3:
                            handler.sendEmptyMessage(3);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String s) {
                // A failed load-more ends the footer and steps the page back, so the next one asks
                // for the same page. A failed refresh ends the header.
                if (type == 2) {
                    MyOrderServiewFragment.this.pageNumber--;
                    refreshView.stopLoadMore();
                } else if (type == 1) {
                    refreshView.stopRefresh();
                }
            }

            @Override
            public void onCancel(String s) {
                // A request that got no reply ends the same way.
                onFailure(s);
            }
        });


    }

    @Override
    public void onClick(View v) {

    }

    //加载数据
    @Override
    public void onFooterLoad(PullToRefreshView view) {
        loadType = 2;
        // The page is raised before the request is sent. With page 2 shown, a footer pull asks for
        // page 3, and a failure sets pageNumber back to 2.
        pageNumber++;

        loadPage(pageNumber, loadType);
    }
    //刷新数据
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {

        loadType = 1;
        // A refresh restarts at page 1 and turns the footer back on, in case a short page turned
        // it off.
        pageNumber = 1;

        loadPage(pageNumber, loadType);
        refreshView.setLoadMoreEnable(true);
    }

    /**
     * Messages run on the looper of the thread that builds the fragment, in the order loadPage
     * sent them, so message 4 always comes before the message for the load type.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The reply can arrive after the fragment has lost its activity, so case 0
                    // skips all its work then.
                    if (getActivity() != null) {
                        adapter.setData(items);
                        // The listener is replaced on each case 0. A tap on a row's cancel records
                        // that row's id and starts cancelService.
                        adapter.setOnCancelListener(new CustomerServiceAdapter.OnCancelListener() {
                            @Override
                            public void onCancelApply(int position,String id) {
                                selectedId = id;
                                cancelService();
                            }
                        });
                    }
                    break;
                case 1:
                    adapter.setData(items);
                    refreshView.stopRefresh();
                    refreshView.setLoadMoreEnable(true);
                    break;
                case 2:
                    // A page with fewer than 10 entries is taken as the last one. For example, a
                    // third page of 4 turns the footer off, and only a refresh or a cancel turns
                    // it on again.
                    if (items.size() < 10) {
                        refreshView.setLoadMoreEnable(false);
                    }
                    // Load-more appends the new page to what the adapter already shows, where the
                    // other cases replace it.
                    adapter.addData(items);
                    refreshView.stopLoadMore();
                    break;
                case 3:
                    // Runs after a successful cancel. It replaces the list with page 1 and toasts
                    // the message stored by cancelService.
                    adapter.setData(items);
                    refreshView.stopRefresh();
                    refreshView.setLoadMoreEnable(true);
                    AppUtils.showToast(getActivity(), message);
                    break;
                case 4:
                    if (serviceBean.getData().size() == 0) {
                        emptyImage.setVisibility(View.VISIBLE);
                    } else {
                        emptyImage.setVisibility(View.GONE);
                    }
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * The id of the request to cancel goes both into the URL path and into the form, along with
     * the token.
     */
    private void cancelService(){
        String url = "https://shop.example/api/v5/member/returns/cancel/" + selectedId + ".jhtml";
        FormBody formBody = new FormBody.Builder()
                .add("id", selectedId)
                .add("token", token)
                .build();
        HttpUtils.getInstance(getContext()).post(url, formBody, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    // Text that is not JSON throws before the reload, so the list stays as it was.
                    if (json.has("msg")){
                        message = json.getString("msg");
                    }else message = "提交成功";
                    // Reload from page 1 with type 3 so that handler case 3 replaces the list and
                    // shows the message. The footer is turned on at once, before that reply
                    // arrives.
                    loadType = 3;
                    pageNumber = 1;
                    loadPage(pageNumber, loadType);
                    refreshView.setLoadMoreEnable(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed or unanswered cancel changes nothing on screen and shows no message.
            @Override
            public void onFailure(String s) {

            }

            @Override
            public void onCancel(String s) {

            }
        });
    }
}
