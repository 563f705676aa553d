/*
 * Shows the member's orders with status pendingPayment in a pull-to-refresh list with footer
 * paging. Each row can post a chosen reason to a cancel or refund endpoint, picked by the row's
 * status. Network callbacks put the parsed response into the shared orderBean and orders fields
 * and post message codes to the handler, which updates the adapter, the refresh view, the empty
 * image and the progress bar. onCreateView sets up the views, then the data, then asks for page 1,
 * and each step needs the one before it.
 */
package com.example.ahuang.fashion.fragment;

import android.app.Dialog;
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
import android.widget.ProgressBar;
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
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

/**
 * 我的订单-》待付款 页面的fragment
 * */
public class MyObligationOrderFragment extends Fragment implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterLoadListener {
    private View rootView;
    private ListView listView;
    private RequestQueue requestQueue;
    private PayOrderAdapter adapter;
    private PrefsManager prefs;
    private String appVersion;
    /**
     * Holds only the latest page from the server. The handler sets it on the adapter for codes 0
     * and 1 and appends it for code 2.
     */
    List<MyPayOrderBean.DataBean> orders;
    List<MyPayOrderBean.DataBean.AddressBean> addresses;
    List<MyPayOrderBean.DataBean.MemberBean> members;
    List<MyPayOrderBean.DataBean.OrderItemListBean> orderItems;
    /**
     * The latest parsed response, read by handler code 4, so it must be assigned before that code
     * is posted.
     */
    private MyPayOrderBean orderBean;
    private PullToRefreshView refreshView;
    private ProgressBar progressBar;
    private String token = "";
    /**
     * Set when a row's action dialog opens and read later by cancelOrder, so the most recently
     * opened dialog decides the endpoint.
     */
    private String orderStatus ="";
    private ImageView emptyView;
    /**
     * The field behind footer paging. The loadOrders parameter with the same name shadows it
     * inside that method.
     */
    private int pageNumber = 1;
    private int loadMode = 0;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // rootView is kept across view recreation, so only the first call inflates the layout and
        // requests data.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_order_layout, null);
            initViews();
            initData();
            // Page 1 in mode 0 fills the adapter and registers the row action listener.
            loadOrders(1, 0);
        }
        return rootView;
    }

    private void initViews() {
        requestQueue = Volley.newRequestQueue(getActivity());
        // initData reads the token from prefs, so prefs has to be set here first.
        prefs = PrefsManager.getInstance(getActivity());
        emptyView = (ImageView) rootView.findViewById(R.id.order_empty);

        listView = (ListView) rootView.findViewById(R.id.order_listView);
        listView.setDivider(null);

        refreshView = (PullToRefreshView) rootView.findViewById(R.id.my_payorder_refresh);
        // Pull-down and pull-up events reach this fragment's onHeaderRefresh and onFooterLoad.
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterLoadListener(this);

        progressBar = (ProgressBar) rootView.findViewById(R.id.prograssBar);
    }

    private void initData() {
        orders = new ArrayList<>();
        addresses = new ArrayList<>();
        members = new ArrayList<>();
        orderItems = new ArrayList<>();

        appVersion = AppUtils.getAppVersion(getActivity());
        // Every request this fragment makes sends the token read here.
        token = prefs.getString2("token");

        // The adapter is bound to the still-empty list before the first response.
        adapter = new PayOrderAdapter(getActivity(), orders);
        listView.setAdapter(adapter);
    }

    /**
     * The handler is built with the fragment, so messages run on that thread's looper. Codes: 0
     * binds and registers the action listener, 1 ends a refresh, 2 appends a page, 3 reloads after
     * a cancel, 4 sets the empty image, 5 hides the progress bar and toasts a message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Needs the activity for the dialog and the inflater, so nothing is bound
                    // while detached.
                    if (getActivity() != null) {
                        adapter.setOrders(orders);
                        adapter.setActionListener(new PayOrderAdapter.OnOrderActionListener() {
                            @Override
                            public void onOrderAction(int position, String status, final String orderSn, String shippingSn) {

                                // The row's status is saved first, so the reason buttons'
                                // cancelOrder call picks the endpoint for this row.
                                orderStatus = status;
                                final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
                                View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_cancle_order, null);
                                TextView notWantBuy = (TextView) view.findViewById(R.id.not_want_buy);
                                TextView wrongSize = (TextView) view.findViewById(R.id.wrong_size);
                                TextView wrongInfo = (TextView) view.findViewById(R.id.wrong_info);
                                TextView wrongOther = (TextView) view.findViewById(R.id.wrong_other);
                                TextView cancle = (TextView) view.findViewById(R.id.cancle);
                                // Every reason button closes the dialog, shows the progress bar
                                // and sends its reason for this row's order number. Code 3 or 5
                                // hides the bar afterwards.
                                notWantBuy.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        progressBar.setVisibility(View.VISIBLE);
                                        cancelOrder(orderSn, "我不想买了");
                                    }
                                });
                                wrongSize.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        progressBar.setVisibility(View.VISIBLE);
                                        cancelOrder(orderSn, "拍错尺码了");
                                    }
                                });
                                wrongInfo.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        progressBar.setVisibility(View.VISIBLE);
                                        cancelOrder(orderSn, "收货信息写错了");
                                    }
                                });
                                wrongOther.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        progressBar.setVisibility(View.VISIBLE);
                                        cancelOrder(orderSn, "其他原因");
                                    }
                                });
                                // Closes the dialog and sends nothing.
                                cancle.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });

                                dialog.setContentView(view);
                                dialog.setCanceledOnTouchOutside(true);
                                Window window = dialog.getWindow();
                                // The dialog is anchored to the bottom edge, and the y offset of
                                // 20 lifts it by that many pixels.
                                window.setGravity(Gravity.BOTTOM);
                                WindowManager.LayoutParams lp = window.getAttributes();
                                lp.y = 20;
                                window.setAttributes(lp);
                                dialog.show();
                            }
                        });
                    }
                    break;
                case 1:
                    // The rows are replaced with page 1, then the header closes and paging is
                    // allowed again.
                    adapter.setOrders(orders);
                    refreshView.onHeaderRefreshComplete();
                    refreshView.setLoadMoreEnable(true);
                    break;
                case 2:
                    // A page shorter than 10 stops paging. For example, 4 orders on page 2 disable
                    // the footer, while 10 keep it on.
                    if (orders.size() < 10) {
                        refreshView.setLoadMoreEnable(false);
                    }
                    adapter.addOrders(orders);
                    refreshView.onFooterLoadComplete();
                    break;
                case 3:
                    // After a successful cancel, the bar hides and page 1 is requested again in
                    // refresh mode.
                    progressBar.setVisibility(View.GONE);
                    pageNumber = 1;
                    loadOrders(1, 1);
                    break;
                case 4:
                    // The latest response's data list must be present. Zero orders shows the
                    // image, and any other count hides it.
                    if (orderBean.getData().size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    break;
                case 5:
                    // Hides the bar left up by a reason button and toasts the reply text carried
                    // in msg.obj.
                    progressBar.setVisibility(View.GONE);
                    AppUtils.showToast(getActivity(), (String) msg.obj);
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 我的-》代付款 接口
     * */
    private void loadOrders(final int pageNumber, final int mode) {
        // The page number and token are appended unencoded, and status=pendingPayment asks for
        // this tab's orders.
        String url = "https://shop.example/api/v5/member/order/list.jhtml?pageNumber=" + pageNumber + "&token=" + token +
                "&status=pendingPayment&timeString=xxx";
        HttpUtils.getInstance(getActivity()).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onStart(String url) {

            }

            @Override
            public void onSuccess(String s) {
                Gson gson = new Gson();
                try {
                    // A parse failure drops into the catch below, which prints it and posts
                    // nothing for that response.
                    orderBean = gson.fromJson(s, MyPayOrderBean.class);
                    orders = orderBean.getData();

                    // This is sent for every successful response but a further page, so the empty
                    // image reflects the first page, and an empty last page leaves the list shown.
                    if (mode != 2) {
                        handler.sendEmptyMessage(4);
                    }

                    // In mode 1, code 0 is posted ahead of code 1, so the handler binds page 1
                    // before closing the header.
                    switch (mode) {
                        case 0:
                            // The action listener is registered on the first load.
                            handler.sendEmptyMessage(0);
                            break;
                        case 1:
                            // A refresh registers it too, as the first load may have failed.
                            handler.sendEmptyMessage(0);
                            handler.sendEmptyMessage(1);
                            break;
                        case 2:
                            handler.sendEmptyMessage(2);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String s) {
                // Error replies and requests without a reply both end here. A failed load-more ends
                // the footer and steps the page back, so the next one asks for the same page. A
                // failed refresh ends the header.
                if (mode == 2) {
                    MyObligationOrderFragment.this.pageNumber--;
                    refreshView.onFooterLoadComplete();
                } else if (mode == 1) {
                    refreshView.onHeaderRefreshComplete();
                }
            }
        });
    }
    /**
     * 取消订单
     * */

    private void cancelOrder(final String orderSn, String reason) {
        String codeString = "";
        try {
            // UTF-8 is supported by every Java runtime, so the reason goes into the form
            // percent-encoded.
            codeString = URLEncoder.encode(reason, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = "";
        // pendingPayment maps to the cancel endpoint, and pendingShipment and pendingReview map to
        // the refund endpoint. orderStatus must not be null, since equals is called on it.
        if(orderStatus.equals("pendingPayment")){
            //代付款 交易关闭
            url = "https://shop.example/api/v5/member/order/cancel.jhtml";
        }else if(orderStatus.equals("pendingShipment")){
            //代发货
            url = "https://shop.example/api/v5/member/order/apply/refund.jhtml";
        } else if(orderStatus.equals("pendingReview")){
            url = "https://shop.example/api/v5/member/order/apply/refund.jhtml";
        }
        FormBody requestBody = new FormBody.Builder()
                    .add("token", token)
                    .add("orderSn", orderSn)
                    .add("reason", codeString)
                    .build();

        // A success posts code 3, which reloads page 1.
        HttpUtils.getInstance(getContext()).post(url, requestBody, new HttpUtils.HttpCallback() {
            @Override
            public void onStart(String url) {

            }

            @Override
            public void onSuccess(String s) {
                try {
                    handler.sendEmptyMessage(3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String s) {
                // An error reply or no reply at all hides the progress bar and shows why.
                handler.obtainMessage(5, s).sendToTarget();
            }
        });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Resets to page 1 and re-enables load-more, which a short page may have switched off.
        loadMode = 1;
        pageNumber = 1;
        loadOrders(pageNumber, loadMode);
        refreshView.setLoadMoreEnable(true);
    }

    @Override
    public void onFooterLoad(PullToRefreshView view) {
        loadMode = 2;
        // The page counter advances before the request, and a failed request steps it back.
        pageNumber ++;
        // The incremented value is sent, so after page 1 the next footer load asks for page 2.
        loadOrders(pageNumber, loadMode);
    }

    @Override
    public void onClick(View view) {
    }
}
