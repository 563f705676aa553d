/*
 * Shows the user's shipped orders in a paged pull-to-refresh list, and lets a row confirm receipt,
 * cancel or ask for a refund, or open its logistics page. Each request goes through HttpUtils. Its
 * callback writes shared fields such as orders, orderResponse and errorMessage, then posts a
 * numbered message to the handler, which changes the adapter and views. loadOrders carries a mode
 * that picks the message, and pageNumber tracks which page the footer asks for next. A successful
 * order action posts message 3, which resets to page 1 and reloads as a refresh.
 */
package com.example.ahuang.fashion.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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
import com.example.ahuang.fashion.activity.LookUpShippingActivity;
import com.example.ahuang.fashion.adapter.PayOrderAdapter;
import com.example.ahuang.fashion.bean.MyPayOrderBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.view.PullToRefreshView;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONObject;

public class MyReceiptOrderFragment extends Fragment implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterLoadListener {
    private ListView listView;
    private PayOrderAdapter adapter;
    /**
     * The last parsed list response. The handler reads its data to decide whether the empty image
     * shows.
     */
    private MyPayOrderBean orderResponse;
    /**
     * The rows of the most recent page. A first load or refresh hands them to the adapter as the
     * whole list, while a load-more appends them.
     */
    List<MyPayOrderBean.DataBean> orders;
    List<MyPayOrderBean.DataBean.AddressBean> addressList;
    List<MyPayOrderBean.DataBean.MemberBean> memberList;
    List<MyPayOrderBean.DataBean.OrderItemListBean> orderItemList;
    private RequestQueue requestQueue;
    private PrefsManager prefs;
    /**
     * errorMessage carries a failure text from a callback to message 4. orderStatus holds the
     * status of the last row acted on and picks the endpoint in cancelOrRefund.
     */
    private String errorMessage, appVersion = "", token = "", orderStatus = "";
    /**
     * The last page requested, counted from 1. The footer raises it before loading, and a failed
     * load-more lowers it back.
     */
    private int pageNumber = 1;
    private ImageView emptyView;
    private PullToRefreshView refreshView;
    private int refreshMode = 0;
    private ProgressBar progressBar;
    // what: 0 first load, 1 refresh, 2 load more, 3 reload after an order action, 4 show error
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // A response can arrive after the fragment has left its activity. Without an
                    // activity, the adapter and listener work below is skipped.
                    if (getActivity() == null) break;
                    adapter.setOrders(orders);
                    // The action and shipping listeners are attached again on every first-load or
                    // refresh message. They close over orderStatus and the orderSn of the tapped
                    // row.
                    adapter.setActionListener(new PayOrderAdapter.OnOrderActionListener() {
                        @Override
                        public void onOrderAction(int pos, String status, String orderSn, String orderAction) {
                            orderStatus = status;
                            // A row action is told apart by its label text. One label confirms
                            // receipt right away, and the other opens a reason dialog that leads
                            // to cancelOrRefund. Any other label does nothing.
                            if (orderAction.equals("确认收货")) {
                                progressBar.setVisibility(View.VISIBLE);
                                confirmReceipt(orderSn);
                            } else if (orderAction.equals("取消订单")) {
                                // Each reason entry closes the dialog, shows the progress bar and
                                // sends its own fixed reason text. The cancel entry only closes
                                // the dialog.
                                final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
                                View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_cancle_order, null);
                                TextView notWantBuy = (TextView) view.findViewById(R.id.not_want_buy);
                                TextView wrongSize = (TextView) view.findViewById(R.id.wrong_size);
                                TextView wrongInfo = (TextView) view.findViewById(R.id.wrong_info);
                                TextView wrongOther = (TextView) view.findViewById(R.id.wrong_other);
                                TextView cancle = (TextView) view.findViewById(R.id.cancle);
                                notWantBuy.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        progressBar.setVisibility(View.VISIBLE);
                                        cancelOrRefund(orderSn, "我不想买了");
                                    }
                                });
                                wrongSize.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        progressBar.setVisibility(View.VISIBLE);
                                        cancelOrRefund(orderSn, "拍错尺码了");
                                    }
                                });
                                wrongInfo.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        progressBar.setVisibility(View.VISIBLE);
                                        cancelOrRefund(orderSn, "收货信息写错了");
                                    }
                                });
                                wrongOther.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        progressBar.setVisibility(View.VISIBLE);
                                        cancelOrRefund(orderSn, "其他原因");
                                    }
                                });
                                cancle.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.setContentView(view);
                                dialog.setCanceledOnTouchOutside(true);
                                // The dialog sits at the bottom of the window. With bottom
                                // gravity, y lifts it 20 pixels off that edge.
                                Window window = dialog.getWindow();
                                window.setGravity(Gravity.BOTTOM);
                                WindowManager.LayoutParams layoutParams = window.getAttributes();
                                layoutParams.y = 20;
                                window.setAttributes(layoutParams);
                                dialog.show();
                            }
                        }
                    });

                    adapter.setShippingListener(new PayOrderAdapter.OnShippingClickListener() {
                        @Override
                        public void onShippingClick(String shippingSn) {
                            // Tapping a row's shipping entry looks up its logistics link, which
                            // loadLogistics then opens.
                            LogUtils.log("shippingSn" + shippingSn);
                            loadLogistics(shippingSn);
                        }
                    });
                    // The listeners above are set even when the response has no data. In that case
                    // only the empty image is left as it was.
                    if (orderResponse == null || orderResponse.getData() == null)
                        break;
                    if (orderResponse.getData().size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    adapter.setOrders(orders);
                    refreshView.onRefreshComplete();
                    // A refresh restarts paging, so the footer is turned back on even if an
                    // earlier short page turned it off.
                    refreshView.setLoadMoreEnable(true);
                    if (orderResponse.getData() == null || orderResponse.getData().size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    // A page with fewer than 10 orders is taken as the last one. For example, page
                    // 3 returning 7 orders turns the footer off, so no page 4 is asked for.
                    if (orders.size() < 10) {
                        refreshView.setLoadMoreEnable(false);
                    }
                    adapter.addOrders(orders);
                    refreshView.onLoadMoreComplete();
                    break;
                case 3:
                    progressBar.setVisibility(View.GONE);
                    // Reloading page 1 in mode 1 replaces the whole list, so a confirmed or
                    // cancelled order shows its new state.
                    pageNumber = 1;
                    loadOrders(1, 1);
                    break;
                case 4:
                    progressBar.setVisibility(View.GONE);
                    AppUtils.showToast(getActivity(), errorMessage);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private View rootView;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in rootView. When the fragment builds its view again, the same
        // view is returned and no new load starts. initViews must run before initData, which needs
        // prefs and listView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_order_layout, null);
            initViews();
            initData();
            loadOrders(1, 0);
        }
        return rootView;
    }

    private void initViews() {
        requestQueue = Volley.newRequestQueue(getActivity());
        prefs = PrefsManager.getInstance(getActivity());
        emptyView = (ImageView) rootView.findViewById(R.id.order_empty);
        listView = (ListView) rootView.findViewById(R.id.order_listView);
        listView.setDivider(null);
        refreshView = (PullToRefreshView) rootView.findViewById(R.id.my_payorder_refresh);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterLoadListener(this);
        progressBar = (ProgressBar) rootView.findViewById(R.id.prograssBar);
    }

    private void initData() {
        orders = new ArrayList<>();
        addressList = new ArrayList<>();
        memberList = new ArrayList<>();
        orderItemList = new ArrayList<>();
        appVersion = AppUtils.getAppVersion(getActivity());
        token = prefs.getString2("token");
        adapter = new PayOrderAdapter(getActivity(), orders);
        listView.setAdapter(adapter);
    }

    // mode selects the handler message sent on success: 0 first load, 1 refresh, 2 load more
    private void loadOrders(int page, final int mode) {
        // Only orders with status shipped are asked for. The page number and token go into the
        // query as they are.
        String url = "https://shop.example/api/v5/member/order/list.jhtml?" +
                "pageNumber=" + page +
                "&token=" + token +
                "&status=shipped" +
                "&timeString=xxx";

        HttpUtils.getInstance(getContext()).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    orderResponse = new Gson().fromJson(response, MyPayOrderBean.class);
                    // Only state 0 updates orders and posts a message. Any other state ends as a
                    // failure does, and a parse error caught below posts nothing.
                    if (orderResponse.getState() == 0) {
                        // orders is replaced by the response's list rather than filled, so the
                        // adapter sees the new rows only when the handler passes them on.
                        orders = orderResponse.getData();
                        switch (mode) {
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
                        onFailure(null);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onProgress(String arg1) {

            }

            @Override
            public void onFailure(String msg) {
                // A failed load-more ends the footer and steps the page back, so the next one asks
                // for the same page. A failed refresh ends the header.
                if (mode == 2) {
                    pageNumber--;
                    refreshView.onLoadMoreComplete();
                } else if (mode == 1) {
                    refreshView.onRefreshComplete();
                }
            }
        });
    }

    private void loadLogistics(String shippingSn) {
        String url = "https://shop.example/api/v5/member/order/logistics.jhtml?" +
                "shippingSn=" + shippingSn + "&appVersion=" + appVersion + "&token=" + token;

        HttpUtils.getInstance(getContext()).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // Only a reply with state 0 opens LookUpShippingActivity. Its data field is a
                    // JSON string whose url is passed on as the extra "url". Any other state, or a
                    // parse error, shows nothing.
                    if (object.getInt("state") == 0) {
                        JSONObject dataObject = new JSONObject(object.getString("data"));
                        Intent intent = new Intent(getActivity(), LookUpShippingActivity.class);
                        intent.putExtra("url", dataObject.getString("url"));
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onProgress(String arg1) {

            }

            @Override
            public void onFailure(String msg) {
                errorMessage = msg;
                // A null or empty failure text shows no toast, and the handler is not told.
                if (!TextUtils.isEmpty(errorMessage)) {
                    handler.sendEmptyMessage(4);
                }
            }
        });
    }

    private void cancelOrRefund(String orderSn, String reason) {
        String encodeReason = null;
        try {
            // The reason is URL-encoded as UTF-8 before it goes into the form body. If encoding
            // fails, encodeReason stays null.
            encodeReason = URLEncoder.encode(reason, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = null;
        // The endpoint follows the status of the tapped row. pendingPayment cancels the order,
        // while pendingShipment and pendingReview both apply for a refund.
        switch (orderStatus) {
            case "pendingPayment":
                url = "https://shop.example/api/v5/member/order/cancel.jhtml";
                break;
            case "pendingShipment":
                url = "https://shop.example/api/v5/member/order/apply/refund.jhtml";
                break;
            case "pendingReview":
                url = "https://shop.example/api/v5/member/order/apply/refund.jhtml";
                break;
        }

        FormBody body = new FormBody.Builder()
                .add("token", token)
                .add("orderSn", orderSn)
                .add("reason", encodeReason)
                .build();

        HttpUtils.getInstance(getContext()).post(url, body, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // Any reply that reaches onSuccess reloads the list through message 3. The
                    // response body is not read.
                    handler.sendEmptyMessage(3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onProgress(String arg1) {

            }

            @Override
            public void onFailure(String msg) {
                // Hides the progress bar shown at the tap and shows why.
                errorMessage = msg;
                handler.sendEmptyMessage(4);
            }
        });
    }

    private void confirmReceipt(String orderSn) {
        // Confirms receipt with a GET that carries the order number in the query. As in
        // cancelOrRefund, any success reloads page 1 without reading the body.
        String url = "https://shop.example/api/v5/member/order/receive.jhtml?" +
                "appVersion=" + appVersion +
                "&token=" + token +
                "&orderSn=" + orderSn;
        HttpUtils.getInstance(getContext()).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    handler.sendEmptyMessage(3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onProgress(String arg1) {

            }

            @Override
            public void onFailure(String msg) {
                // Hides the progress bar shown at the tap and shows why.
                errorMessage = msg;
                handler.sendEmptyMessage(4);
            }
        });
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onFooterLoad(PullToRefreshView view) {
        // refreshMode records the mode, but loadOrders is handed the value directly. pageNumber
        // rises before the call, so after page 1 the first pull up asks for page 2.
        refreshMode = 2;
        pageNumber++;
        loadOrders(pageNumber, refreshMode);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        refreshMode = 1;
        pageNumber = 1;
        // Paging restarts at page 1, and the footer is enabled at once, before the response
        // arrives. Message 1 enables it again when the response comes.
        loadOrders(pageNumber, refreshMode);
        refreshView.setLoadMoreEnable(true);
    }
}
