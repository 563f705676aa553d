/*
 * Lists the user's orders in a pull-to-refresh list and lets the user confirm receipt, cancel or
 * refund an order with a chosen reason, withdraw a refund request, or open shipping tracking. Each
 * network callback stores its result in fields (orderBean, orderList, toastMessage) and posts a
 * numbered message to the handler. The handler then updates the adapter, refresh view, progress
 * bar or empty image. Lists come through loadOrders with mode 0 for the first load, 1 for a
 * refresh and 2 for load-more. A successful order action posts message 3, which resets to page one
 * and reloads in refresh mode. The action and shipping listeners are attached inside the handler's
 * message 0, so taps do nothing until a list load has succeeded.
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONObject;

public class MyAllOrderFragment extends Fragment implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterLoadListener{
    /**
     * Last page number requested. onFooterLoad raises it before loading and a failed load-more
     * lowers it back. A refresh or a successful order action resets it to 1.
     */
    private int pageNumber =1;
    // 0: initial load, 1: pull-to-refresh, 2: load more
    private int loadMode=0;
    private View rootView;
    private String appVersion="";
    private String token="";
    private ImageView emptyView;
    private String message;
    private ListView listView;
    private PayOrderAdapter adapter;
    /**
     * Holds only the latest page returned by loadOrders, because each response replaces it.
     * Message 2 therefore hands the adapter just the new page to append.
     */
    List<MyPayOrderBean.DataBean> orderList;
    List<MyPayOrderBean.DataBean.AddressBean> addressList;
    List<MyPayOrderBean.DataBean.MemberBean> memberList;
    List<MyPayOrderBean.DataBean.OrderItemListBean> orderItemList;
    /**
     * Most recent parsed list response; message 6 reads its data size to choose whether the empty
     * image shows.
     */
    private MyPayOrderBean orderBean;
    private PrefsManager userPrefs;
    private PullToRefreshView refreshView;
    private ProgressBar progressBar;
    /**
     * Status of the order whose action was last tapped; submitRefund, reached later from a dialog
     * click, reads it to pick its endpoint.
     */
    private String orderStatus="";
    /**
     * Toast text written by network callbacks just before they post message 3, 5 or 7, which
     * display it.
     */
    private String toastMessage="";

    // Applies network results on the main thread; message codes match the sendEmptyMessage calls below
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Gives the adapter the latest list and attaches fresh action and shipping
                // listeners each time this message arrives. The getActivity check skips all of it
                // while the fragment is detached, since the dialog below needs an activity.
                case 0:
                    if(getActivity()!=null){
                        adapter.setOrders(orderList);
                        adapter.setActionListener(new PayOrderAdapter.OnOrderActionListener() {
                            @Override
                            public void onOrderAction(int position, String status, String orderSn,final String action) {
                                LogUtils.d(status);
                                orderStatus=status;
                                // Confirm-receipt starts its request at once and shows the
                                // progress bar, which message 3 or 5 hides again.
                                if(action.equals("确认收货")){
                                    progressBar.setVisibility(View.VISIBLE);
                                    confirmReceipt(orderSn);
                                }else if(action.equals("取消订单")){
                                    // Cancelling first asks for a reason in a dialog at the bottom
                                    // of the screen. Each of the four reason rows dismisses the
                                    // dialog, shows the progress bar and sends its own reason text
                                    // to submitRefund; the last row only dismisses.
                                    final Dialog dialog=new Dialog(getActivity(),R.style.CustomDialogTheme);
                                    View dialogView=LayoutInflater.from(getActivity()).inflate(R.layout.dialog_cancle_order, null);
                                    TextView notWantBuyView= (TextView) dialogView.findViewById(R.id.not_want_buy);
                                    TextView wrongSizeView= (TextView) dialogView.findViewById(R.id.wrong_size);
                                    TextView wrongInfoView= (TextView) dialogView.findViewById(R.id.wrong_info);
                                    TextView wrongOtherView= (TextView) dialogView.findViewById(R.id.wrong_other);
                                    TextView cancelView= (TextView) dialogView.findViewById(R.id.cancle);
                                    notWantBuyView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            progressBar.setVisibility(View.VISIBLE);
                                            submitRefund(orderSn, "我不想买了");
                                        }
                                    });
                                    wrongSizeView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            progressBar.setVisibility(View.VISIBLE);
                                            submitRefund(orderSn, "拍错尺码了");
                                        }
                                    });
                                    wrongInfoView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            progressBar.setVisibility(View.VISIBLE);
                                            submitRefund(orderSn, "收货信息写错了");
                                        }
                                    });
                                    wrongOtherView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            progressBar.setVisibility(View.VISIBLE);
                                            submitRefund(orderSn, "其他原因");
                                        }
                                    });
                                    cancelView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.setContentView(dialogView);
                                    dialog.setCanceledOnTouchOutside(true);
                                    Window w=dialog.getWindow();
                                    w.setGravity(Gravity.BOTTOM);
                                    WindowManager.LayoutParams lp=w.getAttributes();
                                    // With bottom gravity, y lifts the dialog 20 pixels above the
                                    // bottom edge of the window.
                                    lp.y=20;
                                    w.setAttributes(lp);
                                    dialog.show();
                                }else if(action.equals("撤回申请")){
                                    progressBar.setVisibility(View.VISIBLE);
                                    applyCancelRefund(orderSn);
                                }
                            }
                        });

                        adapter.setShippingListener(new PayOrderAdapter.OnShippingClickListener() {
                            @Override
                            public void onShippingClick(final String shippingSn) {
                                LogUtils.d("shippingSn"+shippingSn);
                                // No progress bar is shown for this query, which is why its
                                // failure uses message 7 and leaves the bar alone.
                                queryLogistics(shippingSn);
                            }
                        });
                    }

                    break;
                // Refresh result: shows the replaced first page, ends the header spinner and
                // re-enables load-more.
                case 1:
                    adapter.setOrders(orderList);
                    refreshView.onHeaderRefreshComplete();
                    refreshView.setLoadMoreEnable(true);
                    break;
                case 2:
                    // A page with fewer than ten orders is treated as the last one. A reply of 7
                    // orders still appends all 7 but turns further load-more off.
                    if(orderList.size()<10){
                        refreshView.setLoadMoreEnable(false);
                    }
                    adapter.addOrders(orderList);
                    refreshView.onFooterLoadComplete();
                    break;
                // Success of any order action: hide the progress bar and toast the reply, then
                // reload page one in refresh mode so changed statuses appear. That reload's
                // message 1 ends the header even though no pull started it.
                case 3:
                    progressBar.setVisibility(View.GONE);
                    AppUtils.showToast(getActivity(),toastMessage);
                    pageNumber=1;
                    loadOrders(1,1);
                    break;
                // Shows the message field, not toastMessage.
                case 4:
                    progressBar.setVisibility(View.GONE);
                    AppUtils.showToast(getActivity(),message);
                    break;
                // Failure of an order action or a list load: hides the progress bar and toasts
                // toastMessage.
                case 5:
                    progressBar.setVisibility(View.GONE);
                    AppUtils.showToast(getActivity(),toastMessage);
                    break;
                case 6:
                    // orderBean is the most recent response, so this reflects the first page of
                    // the last initial load, refresh or reload.
                    if(orderBean.getData().size()==0){
                        emptyView.setVisibility(View.VISIBLE);
                    }else{
                        emptyView.setVisibility(View.GONE);
                    }
                    break;
                // Logistics failure toast; unlike message 5 it does not touch the progress bar.
                case 7:
                    AppUtils.showToast(getActivity(),toastMessage);
                    break;
            }
            super.handleMessage(msg);
        }
    };
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept across view re-creation, so returning to this fragment reuses the
        // inflated view and does not load the list again.
        if(rootView==null){
            rootView=inflater.inflate(R.layout.fragment_my_order_layout,null);
            // initViews must run first, because initData reads the token through userPrefs and
            // sets the adapter on listView, both assigned there.
            initViews();
            initData();
            loadOrders(1, 0);
        }
        return rootView;
    }

    private void initViews() {
        userPrefs=PrefsManager.getInstance(getActivity());
        emptyView= (ImageView) rootView. findViewById(R.id.order_empty);
        listView= (ListView) rootView.findViewById(R.id.order_listView);
        listView.setDivider(null);
        refreshView= (PullToRefreshView) rootView.findViewById(R.id.my_payorder_refresh);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterLoadListener(this);
        progressBar= (ProgressBar) rootView.findViewById(R.id.prograssBar);
    }
    private void initData() {
        orderList=new ArrayList<>();
        addressList=new ArrayList<>();
        memberList=new ArrayList<>();
        orderItemList=new ArrayList<>();
        appVersion= AppUtils.getAppVersion(getActivity());
        token= userPrefs.getString("token");
        // The adapter starts with the empty list created above. Later results reach it only
        // through setOrders and addOrders, because orderList is reassigned rather than filled.
        adapter=new PayOrderAdapter(getActivity(),orderList);
        listView.setAdapter(adapter);
    }
    private void loadOrders(final int pageNumber, final int mode) {
        // The parameter pageNumber shadows the field, so in mode 2 this requests the value
        // onFooterLoad has already raised. status is sent empty.
        String url= "https://shop.example/api/v5/member/order/list.jhtml?pageNumber=" + pageNumber + "&token=" + token + "&status=";
        HttpUtils.getInstance(getActivity()).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                com.google.gson.Gson gson=new com.google.gson.Gson();
                try {
                    // Any exception while parsing or reading data is caught below and only logged;
                    // no message is posted for it.
                    orderBean=gson.fromJson(response,MyPayOrderBean.class);
                    orderList=orderBean.getData();
                    // Sent before the mode message so the empty image is updated for every mode
                    // but load-more, whose empty last page leaves the list shown.
                    if(mode!=2){
                        handler.sendEmptyMessage(6);
                    }
                    switch (mode){
                        case 0:
                            // The first load sends 0, which also attaches the adapter's listeners.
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
            public void onNoData(String response) {

            }

            @Override
            public void onFailure(String error) {
               // The toast is posted only for non-empty error text, but the footer or header below
               // is ended either way.
               toastMessage=error;
                if(!TextUtils.isEmpty(toastMessage)){
                    handler.sendEmptyMessage(5);
                }
                // A failed load-more ends the footer and steps the page back, so the next one asks
                // for the same page. A failed refresh ends the header.
                if(mode==2){
                    // Example: after page 2 has loaded, a pull-up raises the field to 3. If that
                    // request fails the field drops back to 2, so the next pull-up asks for page 3
                    // again.
                    MyAllOrderFragment.this.pageNumber--;
                    refreshView.onFooterLoadComplete();
                }else if(mode==1){
                    refreshView.onHeaderRefreshComplete();
                }
            }
        });
    }
    private void submitRefund(String orderSn,String reason) {
        // The reason is URL-encoded as UTF-8 before it goes into the form. If encoding throws, rea
        // stays empty and an empty reason is sent.
        String rea="";
        try {
            rea=URLEncoder.encode(reason,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url="";
        // The endpoint follows the status stored when the action was tapped: pendingPayment posts
        // to cancel, while pendingShipment and pendingReview both post to apply/refund.
        switch (orderStatus){
            case "pendingPayment":
                 url= "https://shop.example/api/v5/member/order/cancel.jhtml";
                break;
            case "pendingShipment":
                 url= "https://shop.example/api/v5/member/order/apply/refund.jhtml";
                break;
            case "pendingReview":
                 url= "https://shop.example/api/v5/member/order/apply/refund.jhtml";
                break;
        }
        FormBody body=new FormBody.Builder().add("token",token)
                .add("orderSn",orderSn)
                .add("reason",rea)
                .build();
        HttpUtils.getInstance(getContext()).post(url, body, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // Here a reply without a msg field throws, so the catch toasts the fallback
                    // text through message 5 and the list is not reloaded.
                    JSONObject json=new JSONObject(response);
                    toastMessage=json.getString("msg");
                    handler.sendEmptyMessage(3);
                } catch (Exception e) {
                    e.printStackTrace();
                    toastMessage="数据异常";
                    handler.sendEmptyMessage(5);
                }
            }

            @Override
            public void onNoData(String response) {

            }

            @Override
            public void onFailure(String error) {
                toastMessage=error;
                handler.sendEmptyMessage(5);
            }
        });
    }
    private void queryLogistics(String shippingSn) {
        // The shipping number, appVersion and token go in the query string as they are.
        String url = "https://shop.example/api/v5/member/order/logistics.jhtml?shippingSn=" + shippingSn + "&appVersion=" +
                appVersion + "&token=" + token;
        HttpUtils.getInstance(getContext()).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // data arrives as a string holding its own JSON object, so it is parsed a
                    // second time. Its url is then passed to LookUpShippingActivity under the
                    // extra key "url".
                    JSONObject dataJson=new JSONObject(json.getString("data"));
                    Intent intent=new Intent(getActivity(),LookUpShippingActivity.class);
                    intent.putExtra("url",dataJson.getString("url"));
                    MyAllOrderFragment.this.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNoData(String response) {

            }

            @Override
            public void onFailure(String error) {
               toastMessage=error;
                // The toast is posted through message 7 only for non-empty error text.
                if(!TextUtils.isEmpty(toastMessage)){
                    handler.sendEmptyMessage(7);
                }
            }
        });
    }

    /**
     * Withdraws the refund request for the given order number, sending appVersion, token and
     * orderSn as form fields.
     */
    private void applyCancelRefund(String orderSn) {
        FormBody body =new FormBody.Builder()
                .add("appVersion",appVersion)
                .add("token",token)
                .add("orderSn",orderSn)
                .build();
        HttpUtils.getInstance(getContext()).post("https://shop.example/api/v5/member/order/cancel/apply/refund.jhtml", body, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json=new JSONObject(response);
                    // msg is optional here: a parsable reply without it still counts as success,
                    // posts message 3 with a generic text, and reloads the list.
                    if (json.has("msg")) {
                        toastMessage=json.getString("msg");
                    }else{
                        toastMessage="请求成功";
                    }
                    handler.sendEmptyMessage(3);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Only a reply that is not valid JSON ends here, showing the fallback text
                    // through message 5 without a reload.
                    toastMessage="数据异常";
                    handler.sendEmptyMessage(5);
                }
            }

            @Override
            public void onNoData(String response) {

            }

            @Override
            public void onFailure(String error) {
                toastMessage=error;
                handler.sendEmptyMessage(5);
            }
        });
    }

    /**
     * Confirms receipt with a GET whose query carries appVersion, token and the order number.
     * Replies are handled like applyCancelRefund: message 3 for any parsable reply, message 5 on a
     * parse or network failure.
     */
    private void confirmReceipt(String orderSn) {
        String url = "https://shop.example/api/v5/member/order/receive.jhtml?appVersion=" + appVersion + "&token=" + token+"&orderSn="+orderSn;
        HttpUtils.getInstance(getContext()).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json=new JSONObject(response);
                    if (json.has("msg")) {
                        toastMessage=json.getString("msg");
                    }else{
                        toastMessage="请求成功";
                    }
                    handler.sendEmptyMessage(3);
                } catch (Exception e) {
                    e.printStackTrace();
                    toastMessage="数据异常";
                    handler.sendEmptyMessage(5);
                }
            }

            @Override
            public void onNoData(String response) {

            }

            @Override
            public void onFailure(String error) {
                toastMessage=error;
                handler.sendEmptyMessage(5);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onFooterLoad(PullToRefreshView view) {
        // loadMode is recorded, but loadOrders takes the mode as an argument, so its callback acts
        // on the value passed here.
        loadMode=2;
        // Raised before the request so the next page is asked for; loadOrders' failure path lowers
        // it again.
        pageNumber++;
        loadOrders(pageNumber, loadMode);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadMode=1;
        pageNumber=1;
        loadOrders(pageNumber,loadMode);
        // Re-enables load-more at once, since a short page may have turned it off. Message 1
        // enables it again after a successful refresh.
        refreshView.setLoadMoreEnable(true);
    }
}
