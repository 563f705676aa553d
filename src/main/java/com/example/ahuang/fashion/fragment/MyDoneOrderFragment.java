/*
 * Shows the member's orders with status received in a pull-to-refresh list that pages forward on
 * footer loads. Each row can post a chosen reason to a cancel or refund endpoint, picked by the
 * row's status, or open the order's logistics page. Network callbacks put the parsed response into
 * the shared orderBean and orders fields and post message codes to the handler. The handler then
 * updates the adapter, the refresh view, the empty image and the progress bar. Header refresh,
 * footer load and a successful cancel all return through loadOrders, with modes 1, 2 and 1.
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

/**
 * 我的订单-》已经完成   页面的fragment
 * */
public class MyDoneOrderFragment extends Fragment implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterLoadListener {
    private View rootView;
    private ListView listView;
    private PayOrderAdapter adapter;
    private PrefsManager prefs;
    /**
     * Each successful response replaces this with that page's orders. The handler passes it to the
     * adapter with setOrders for a first load or refresh, and with addOrders for a further page.
     */
    List<MyPayOrderBean.DataBean> orders;
    List<MyPayOrderBean.DataBean.AddressBean> addresses;
    List<MyPayOrderBean.DataBean.MemberBean> members;
    List<MyPayOrderBean.DataBean.OrderItemListBean> orderItems;
    /**
     * The latest parsed response. Handler code 4 reads the size of its data list, so this must be
     * set before that code is posted.
     */
    private MyPayOrderBean orderBean;
    private PullToRefreshView refreshView;
    private ProgressBar progressBar;
    /**
     * The logistics error callback sets this just before it posts code 5, which shows it.
     */
    private String errorMessage;
    private String placeholder = null;
    private String appVersion = "";
    private String token = "";
    /**
     * The status of the row whose action dialog opened most recently. cancelOrder reads it to
     * choose the endpoint, so a later dialog overrides an earlier one.
     */
    private String orderStatus ="";
    private ImageView emptyView;
    /**
     * The page currently at the end of the list. loadOrders has a parameter of the same name that
     * shadows it, so its failure path reaches this field through the outer instance.
     */
    private int pageNumber = 1;
    /**
     * 0 is the first load, 1 a header refresh and 2 a footer load, matching the mode argument of
     * loadOrders.
     */
    private int loadMode = 0;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView outlives the destroyed view, so later calls return the same tree without
        // another request. The steps run in this order because initData needs prefs and listView
        // from initViews, and loadOrders needs the token and adapter from initData.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_order_layout, null);
            initViews();
            initData();
            // The first load asks for page 1 in mode 0, which fills the adapter and registers the
            // row listeners.
            loadOrders(1, 0);
        }

        return rootView;
    }

    private void initViews() {
        prefs = PrefsManager.getInstance(getActivity());
        emptyView = (ImageView) rootView.findViewById(R.id.order_empty);

        listView = (ListView) rootView.findViewById(R.id.order_listView);
        listView.setDivider(null);

        refreshView = (PullToRefreshView) rootView.findViewById(R.id.my_payorder_refresh);
        // The fragment itself receives pull-down and pull-up events, through onHeaderRefresh and
        // onFooterLoad.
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
        // The token is read once here, and every later request, refreshes included, uses this
        // value.
        token = prefs.getString2("token");

        // The adapter starts with the empty list and is attached before any data arrives.
        adapter = new PayOrderAdapter(getActivity(), orders);
        listView.setAdapter(adapter);
    }

    /**
     * The handler is created along with the fragment, so it runs messages on that thread's looper.
     * Callbacks post codes here instead of touching views: 0 binds and registers listeners, 1 ends
     * a refresh, 2 appends a page, 3 reloads after a cancel, 4 sets the empty image, 5 shows an
     * error.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // This is sent on the first load and on a refresh, which register the action and
                // shipping listeners.
                case 0:
                    // This is skipped when the fragment has no activity, because the dialog and
                    // the inflater both need one.
                    if (getActivity() != null) {
                        adapter.setOrders(orders);
                        adapter.setActionListener(new PayOrderAdapter.OnOrderActionListener() {
                            @Override
                            public void onOrderAction(int position, String status, final String orderSn, String shippingSn) {

                                // The status is stored before the dialog shows, so a reason
                                // button's cancelOrder call sees this row's status.
                                orderStatus = status;
                                final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
                                View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_cancle_order, null);
                                TextView notWantBuy = (TextView) view.findViewById(R.id.not_want_buy);
                                TextView wrongSize = (TextView) view.findViewById(R.id.wrong_size);
                                TextView wrongInfo = (TextView) view.findViewById(R.id.wrong_info);
                                TextView wrongOther = (TextView) view.findViewById(R.id.wrong_other);
                                TextView cancle = (TextView) view.findViewById(R.id.cancle);
                                // Each of the four reason buttons closes the dialog, shows the
                                // progress bar and posts its reason for this row's order number.
                                // Code 3 hides the bar once the post succeeds.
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
                                // Closes the dialog without sending anything.
                                cancle.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });


                                dialog.setContentView(view);
                                dialog.setCanceledOnTouchOutside(true);
                                Window window = dialog.getWindow();
                                // The dialog sits at the bottom of the screen, lifted from the
                                // edge by the y offset of 20 pixels.
                                window.setGravity(Gravity.BOTTOM);
                                WindowManager.LayoutParams lp = window.getAttributes();
                                lp.y = 20;
                                window.setAttributes(lp);
                                dialog.show();
                            }
                        });
                        adapter.setShippingListener(new PayOrderAdapter.OnShippingClickListener() {
                            @Override
                            public void onShippingClick(String shippingSn) {
                                LogUtils.log("shippingSn" + shippingSn);
                                openLogistics(shippingSn);
                            }
                        });
                    }
                    break;
                case 1:
                    // A refresh replaces the rows with page 1, closes the header and allows paging
                    // again.
                    adapter.setOrders(orders);
                    refreshView.onHeaderRefreshComplete();
                    refreshView.setLoadMoreEnable(true);
                    break;
                case 2:
                    // A page of fewer than 10 orders ends paging. For example, 7 orders on page 3
                    // turn off further footer loads, while exactly 10 leave them on.
                    if (orders.size() < 10) {
                        refreshView.setLoadMoreEnable(false);
                    }
                    adapter.addOrders(orders);
                    refreshView.onFooterLoadComplete();
                    break;
                case 3:
                    // After a successful cancel, the list is fetched again from page 1 as a
                    // refresh.
                    progressBar.setVisibility(View.GONE);
                    pageNumber = 1;
                    loadOrders(1, 1);
                    break;
                case 4:
                    // This relies on the latest response carrying a data list. An empty list shows
                    // the image, and any other size hides it.
                    if (orderBean.getData().size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    break;
                case 5:
                    // Shows the text most recently stored in errorMessage.
                    AppUtils.showError(getActivity(), errorMessage);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void loadOrders(final int pageNumber, final int mode) {
        // The page number and token go into the query string as they are, and status=received asks
        // for this tab's orders.
        String url = "https://shop.example/api/v5/member/order/list.jhtml?pageNumber=" + pageNumber + "&token=" + token +
                "&status=received";
        HttpUtils.getInstance(getActivity()).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onStart(String url) {

            }

            @Override
            public void onSuccess(String s) {
                Gson gson = new Gson();
                try {
                    // A body that fails to parse lands in the catch below, which only prints it,
                    // and no message is posted for that response.
                    orderBean = gson.fromJson(s, MyPayOrderBean.class);
                    orders = orderBean.getData();

                    // This is sent for every successful response but a further page, so the empty
                    // image follows the first page, and an empty last page leaves the list shown.
                    if (mode != 2) {
                        handler.sendEmptyMessage(4);
                    }

                    // In mode 1, code 0 is posted before code 1, and the handler runs them in that
                    // order, so both set page 1 before the header closes.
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
                    MyDoneOrderFragment.this.pageNumber--;
                    refreshView.onFooterLoadComplete();
                } else if (mode == 1) {
                    refreshView.onHeaderRefreshComplete();
                }
            }
        });
    }

    /**
     * 查看物流信息
     * */
    private void openLogistics(final String shippingSn) {
        // Asks for the logistics of one shipping number, with appVersion and token also in the
        // query string.
        String url = "https://shop.example/api/v5/member/order/logistics.jhtml?shippingSn=" + shippingSn+ "&appVersion=" + appVersion
                + "&token=" + token;
        HttpUtils.getInstance(getContext()).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onStart(String url) {

            }

            @Override
            public void onSuccess(String s) {
                try {
                    // The data field is read as a string and parsed again as an object, and its
                    // url field is opened in LookUpShippingActivity. A missing field or bad JSON
                    // goes to the catch, and nothing opens.
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject obj = new JSONObject(jsonObject.getString("data"));
                    Intent intent = new Intent(getActivity(), LookUpShippingActivity.class);
                    intent.putExtra("url", obj.getString("url"));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String s) {
                // The reply is stored in the field so code 5 can read it, and an empty or null
                // reply shows nothing.
                errorMessage = s;
                if (!TextUtils.isEmpty(errorMessage)) {
                    handler.sendEmptyMessage(5);
                }
            }
        });
    }

    /**
     * 取消订单
     * */
    private void cancelOrder(final String orderSn, String reason) {
        // UTF-8 is a charset every Java runtime supports, so the reason is sent percent-encoded.
        // The empty default stays only if encoding throws.
        String codeString = "";
        try {
            codeString = URLEncoder.encode(reason, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url = "";
        // pendingPayment goes to the cancel endpoint, and pendingShipment and pendingReview both
        // go to the refund endpoint. equals is called on orderStatus, so it must not be null.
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

        // A success posts code 3, which hides the progress bar and reloads page 1.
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
            public void onError(String s) {

            }
        });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Starts over at page 1 and turns load-more back on, because a short earlier page may have
        // turned it off.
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
        // Passes the value after the increment, so a footer load while on page 1 asks for page 2.
        loadOrders(pageNumber, loadMode);
    }

    @Override
    public void onClick(View view) {
    }
}
