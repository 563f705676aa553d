/*
 * Shows one member's orders of a single kind in a paged, pull-to-refresh list, where orderType
 * picks the status filter of the list request. Each load builds a GET URL for one page and parses
 * the reply with Gson into orderBean. Only a reply whose state is 0 copies its data into orders
 * and sends numbered messages to handler, which updates the adapter, the empty image and the
 * refresh view. Header refresh and footer load move pageNumber before calling loadPage. Message 0
 * also wires each order's action to a dialog of cancel reasons shown at the bottom of the screen.
 */
package com.example.ahuang.fashion.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.adapter.PayOrderAdapter;
import com.example.ahuang.fashion.bean.MyPayOrderBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class MyPayOrderFragment extends Fragment implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterLoadListener{
    private Context context;
    private ImageView emptyImage;
    private View rootView;
    private RequestQueue requestQueue;
    private PayOrderAdapter adapter;
    /**
     * Last parsed reply, whatever its state. Handler cases 0 and 1 read its data list to choose
     * the empty image.
     */
    private MyPayOrderBean orderBean;
    private ListView listView;
    private PullToRefreshView refreshView;
    private PrefsManager userPrefs;
    private String requestUrl = null;
    /**
     * Page last asked for. A refresh sets it to 1, each footer load raises it, and a failed footer
     * load lowers it again.
     */
    private int pageNumber = 1;    //加载页数
    private int loadType = 0;   //0 为初始加载，1为下拉刷新 ，2为加载更多
    private String appVersion = "";
    /**
     * Matched by loadPage against all, obligation, ship, done and service. The two-argument
     * constructor sets it, and onCreateView restores it from saved state.
     */
    private String orderType;
    private String token = "";
    /**
     * The system uses this constructor when it recreates the fragment. orderType then comes only
     * from the saved state, and context stays null.
     */
    @SuppressLint("ValidFragment")
    public MyPayOrderFragment(){

    }
    /**
     * Takes the order type that selects which list this fragment requests.
     */
    @SuppressLint("ValidFragment")
    public MyPayOrderFragment(Context context,String orderType){
        this.context = context;
        this.orderType = orderType;
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept under the same key that onCreateView reads, so a recreated fragment asks for the
        // same list.
        outState.putString("orderType", orderType);
    }
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // A fragment the system recreates through the no-argument constructor takes its order type
        // from the saved state.
        if (savedInstanceState != null) {
            orderType = savedInstanceState.getString("orderType", orderType);
        }

        // The view is built, wired and loaded only once. Later calls return the same view with its
        // list and page state, and send no new request.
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

        emptyImage =  (ImageView)rootView.findViewById(R.id.order_empty);
        listView = (ListView) rootView.findViewById(R.id.order_listView);
        refreshView = (PullToRefreshView) rootView.findViewById(R.id.my_payorder_refresh);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterLoadListener(this);


    }

    /**
     * Current page of orders. Each state-0 reply replaces it rather than appending to it.
     */
    List<MyPayOrderBean.DataBean> orders;
    List<MyPayOrderBean.DataBean.MemberBean> members;
    List<MyPayOrderBean.DataBean.AddressBean> addresses;
    List<MyPayOrderBean.DataBean.OrderItemListBean> orderItems;
    /**
     * Must run after initViews, since it reads userPrefs and sets the adapter on the listView that
     * initViews looks up. The token is read once here for every later request.
     */
    private void initData() {

        orders = new ArrayList<>();
        addresses = new ArrayList<>();
        members = new ArrayList<>();
        orderItems = new ArrayList<>();
        appVersion = AppUtils.getAppVersion(getActivity());
        token = userPrefs.getString2("token");
        adapter = new PayOrderAdapter(getActivity(), orders);
        listView.setAdapter(adapter);
    }

    /**
     * Each order type maps to a status filter: for example, ship with page 2 asks for
     * status=shipped on page 2, and service uses the customer service list instead. A type
     * matching none of the five keeps the URL from the previous call, or null before any call.
     */
    private void loadPage(final int pageNumber, final int type) {
        if (orderType.equals("all")){
            requestUrl = "https://shop.example/api/v5/member/order/list.jhtml?pageNumber=" + pageNumber  + "&token=" +token+ "&status=";
        }
        else if (orderType.equals("obligation")){
            requestUrl = "https://shop.example/api/v5/member/order/list.jhtml?pageNumber=" + pageNumber  + "&token=" +token+"&status=pendingPayment&timeString=xxx";
        }
        else if (orderType.equals("ship")){
            requestUrl = "https://shop.example/api/v5/member/order/list.jhtml?pageNumber=" + pageNumber  + "&token=" +token+"&status=shipped&timeString=xxx";

        }
        else if(orderType.equals("done")){
            requestUrl = "https://shop.example/api/v5/member/order/list.jhtml?pageNumber=" + pageNumber  + "&token=" +token+"&status=received";

        }
        else if (orderType.equals("service")){
            requestUrl = "https://shop.example/api/v5/member/customerService/list.jhtml?pageNumber=" + pageNumber + "&appVersion=" + appVersion + "&token=" + token ;
        }
        HttpUtils.getInstance(getContext()).get(requestUrl, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String s) {
                try {
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    // A reply that Gson cannot parse throws into the catch below, which prints the
                    // trace and sends no message.
                    orderBean = gson.fromJson(s, MyPayOrderBean.class);
                    // Only a response with state 0 updates orders. Any other state sends no
                    // handler message and ends as a failure does.
                    if (orderBean.getState() == 0) {
                        // orders now points at this page's list alone, and the handler cases read
                        // it only after this callback returns.
                        orders = orderBean.getData();

                        switch (type) {
                            case 0:
                                handler.sendEmptyMessage(0);
                                break;
                            case 1:
                                // A refresh sends 0 too, as the first load may have failed.
                                handler.sendEmptyMessage(0);
                                handler.sendEmptyMessage(1);
                                break;
                            case 2:
                                handler.sendEmptyMessage(2);
                                break;

                        }
                    } else {
                        // onFailure reads only type, so passing null as the error text has no
                        // effect.
                        onFailure(null);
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
                    MyPayOrderFragment.this.pageNumber--;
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

    @Override
    public void onFooterLoad(PullToRefreshView view) {
        loadType = 2;
        // The page is raised before the request is sent. With page 2 shown, a footer pull asks for
        // page 3, and a failure sets pageNumber back to 2.
        pageNumber++;

        loadPage(pageNumber, loadType);
    }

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
     * sent them, so on a refresh case 0 runs before case 1.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The reply can arrive after the fragment has lost its activity, so case 0
                    // skips all its work then.
                    if (getActivity() != null) {
                        adapter.setOrders(orders);
                        // The listener is replaced on each case 0. Every order action builds a new
                        // dialog from the cancel-reason layout.
                        adapter.setActionListener(new PayOrderAdapter.OnOrderActionListener() {
                            @Override
                            public void onOrderAction(int position, String orderSn, String status, String timeString) {
                                Dialog dialog = new Dialog(getActivity(), R.style.CustomDialogTheme) ;
                                View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_cancle_order, null);
                                TextView wantBuy = (TextView) view.findViewById(R.id.not_want_buy);
                                TextView sizeWrong = (TextView) view.findViewById(R.id.wrong_size);
                                TextView infoWrong = (TextView) view.findViewById(R.id.wrong_info);
                                TextView otherCase = (TextView) view.findViewById(R.id.wrong_other);
                                TextView cancle = (TextView) view.findViewById(R.id.cancle);
                                // A tap on the not-want-buy row dismisses the dialog, and so does
                                // a touch outside it.
                                wantBuy.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.setContentView(view);
                                dialog.setCanceledOnTouchOutside(true);
                                // With bottom gravity, lp.y lifts the window that many pixels up
                                // from the bottom edge of the screen.
                                Window win = dialog.getWindow();
                                win.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置

                                WindowManager.LayoutParams lp = win.getAttributes();
                                lp.y = 20; // 新位置Y坐标
                                win.setAttributes(lp);



                                dialog.show();
                            }
                        });
                        // The empty image follows the size of the page just loaded, so an empty
                        // first page shows it.
                        if (orderBean.getData().size() == 0) {
                            emptyImage.setVisibility(View.VISIBLE);
                        } else {
                            emptyImage.setVisibility(View.GONE);
                        }
                    }
                    break;

                // On a refresh this runs right after case 0, so the list and the empty image are
                // set twice from the same reply. Only this case stops the header and turns the
                // footer back on.
                case 1:
                    adapter.setOrders(orders);
                    refreshView.stopRefresh();
                    refreshView.setLoadMoreEnable(true);
                    if (orderBean.getData().size() == 0) {
                        emptyImage.setVisibility(View.VISIBLE);
                    } else {
                        emptyImage.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    // A page with fewer than 10 orders is taken as the last one. For example, a
                    // third page of 4 turns the footer off until the next refresh.
                    if (orders.size() < 10) {
                        refreshView.setLoadMoreEnable(false);
                    }
                    // Load-more appends the new page to what the adapter already shows, where
                    // cases 0 and 1 replace it.
                    adapter.addOrders(orders);
                    refreshView.stopLoadMore();
                    break;
            }
            super.handleMessage(msg);
        }
    };

}
