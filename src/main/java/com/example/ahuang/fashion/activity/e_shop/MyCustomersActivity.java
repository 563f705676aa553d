/*
 * Shows a paged list of customers, where each row can expand to show that customer's orders, which
 * are also paged per customer. The HTTP callbacks parse JSON and post to the handler, which
 * updates customersBean and the adapter. Message 0 means a customer page arrived. Message 1 means
 * orders arrived for the member in arg1. Messages 2 and 4 carry a row index and expand the row or
 * fetch more orders. Messages 3, 5 and 6 report errors. pageNum is advanced before a list request
 * and rolled back by loadFailed if it fails.
 */
package com.example.ahuang.fashion.activity.e_shop;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.BaseActivity;
import com.example.ahuang.fashion.adapter.MyCustomersAdapter;
import com.example.ahuang.fashion.bean.MyCustomersBean;
import com.example.ahuang.fashion.bean.MyCustomersOrderBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

public class MyCustomersActivity extends BaseActivity implements View.OnClickListener, XRecyclerView.LoadingListener {
    private XRecyclerView recyclerView;
    private PrefsManager prefs;
    private String userId;
    private String token;
    private int pageNum;
    private int pageSize;
    /**
     * All customers loaded so far, with their orders attached. Page 1 replaces it, and later pages
     * are appended to it.
     */
    private MyCustomersBean customersBean;
    private MyCustomersAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_customers);
        initViews();
        initData();
        loadCustomers();
    }

    private void initViews(){
        ImageView left_img = (ImageView) findViewById(R.id.title_left_iv);
        TextView left_tv = (TextView) findViewById(R.id.title_left);
        TextView title = (TextView) findViewById(R.id.title);

        left_img.setVisibility(View.VISIBLE);
        left_img.setBackgroundResource(R.drawable.back_icon);
        left_img.setOnClickListener(this);

        title.setText("我的客户");

        recyclerView = (XRecyclerView) findViewById(R.id.my_customers_xrv);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);

        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);

        recyclerView.setLoadingListener(this);

        adapter = new MyCustomersAdapter(this);
        // The handler is given to the adapter so it can post messages to this activity, such as
        // the row-index messages 2 and 4, which nothing in this activity sends itself.
        adapter.setHandler(handler);
        recyclerView.setAdapter(adapter);
    }

    private void initData(){
        userId = AppUtils.getUserId(this);
        prefs = PrefsManager.getInstance(this);
        token = prefs.getString2("token");
        pageNum = 1;
        // A page size of 10 matches the "< 10" check in the handler that decides whether load-more
        // stays on.
        pageSize = 10;
    }


    @Override
    public void onRefresh() {
        // Going back to page 1 makes a successful response replace customersBean instead of
        // appending to it.
        pageNum = 1;
        loadCustomers();
    }

    @Override
    public void onLoadMore() {
        // The page number is advanced before the request; loadFailed steps it back if the request
        // fails.
        pageNum++;
        loadCustomers();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_left_iv:
                finish();
                break;
        }
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    // pageNum shows which gesture started the load, so only that indicator is
                    // stopped.
                    if (pageNum == 1){
                        recyclerView.refreshComplete();
                    } else {
                        recyclerView.loadMoreComplete();
                    }

                    // Only this page's size is checked: a page with 7 rows is taken as the last
                    // one and turns load-more off.
                    if (((MyCustomersBean) msg.obj).getData().size() < 10)
                        recyclerView.setLoadingMoreEnabled(false);
                    else
                        recyclerView.setLoadingMoreEnabled(true);

                    // The adapter gets the whole accumulated list, not just the new page.
                    adapter.setCustomers(customersBean.getData());
                    break;
                case 1:
                    // Here arg1 is the member id set in loadOrders, not a row index, so the
                    // customer is found by id.
                    for (MyCustomersBean.DataBean dataBean : customersBean.getData()) {
                        if (msg.arg1 == dataBean.getId()){
                            if (dataBean.getOrderInforBeanList() == null)
                                dataBean.setOrderInforBeanList(new ArrayList<>());
                            if (((MyCustomersOrderBean)msg.obj).getData().size() > 0){
                                // A full page (at least pageSize orders) means more may follow. An
                                // empty page sets hasMore to false and does not advance the
                                // customer's page count.
                                if (((MyCustomersOrderBean)msg.obj).getData().size() >= pageSize)
                                    dataBean.setHasMore(true);
                                else
                                    dataBean.setHasMore(false);

                                dataBean.getOrderInforBeanList().addAll(((MyCustomersOrderBean)msg.obj).getData());
                                // The per-customer pageNum counts the order pages loaded so far:
                                // it goes from 0 to 1 on the first page, then adds 1 each time.
                                dataBean.setPageNum(dataBean.getPageNum() == 0 ? 1 : dataBean.getPageNum() + 1);
                            } else
                                dataBean.setHasMore(false);

                            // The row is expanded after any order response, even an empty one.
                            dataBean.setShow(true);
                        }
                    }

                    adapter.setCustomers(customersBean.getData());
                    break;
                case 2:
                    // Here arg1 is a position in customersBean's list, not a member id.
                    MyCustomersBean.DataBean dataBean = customersBean.getData().get(msg.arg1);
                    if (dataBean.isShow()){
                        dataBean.setShow(false);
                        adapter.notifyDataSetChanged();
                    } else {
                        // A customer with pageNum 0 has no orders loaded yet, so the first page is
                        // fetched. Otherwise the cached orders are shown again without a request.
                        if (dataBean.getPageNum() == 0){
                            loadOrders(dataBean.getId(), dataBean.getPageNum() == 0 ? 1 : dataBean.getPageNum() + 1, pageSize);
                        } else {
                            dataBean.setShow(true);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case 3:
                    AppUtils.showToast(MyCustomersActivity.this, "数据异常");
                    // Message 3 comes only from the customer list, so the paging is rolled back.
                    // Message 5 comes from order loads and only shows a toast.
                    loadFailed();
                    break;
                case 5:
                    AppUtils.showToast(MyCustomersActivity.this, "数据异常");
                    break;
                case 6:
                    AppUtils.showToast(MyCustomersActivity.this, "网络异常");
                    // loadCustomers posts 6 with arg1 = 1, while loadOrders posts an empty 6 whose
                    // arg1 is 0, so only list failures roll paging back.
                    if (msg.arg1 == 1){
                        loadFailed();
                    }
                    break;
                case 4:
                    MyCustomersBean.DataBean dataBean2 = customersBean.getData().get(msg.arg1);
                    // Fetches the customer's next order page, one after the count already loaded.
                    loadOrders(dataBean2.getId(), dataBean2.getPageNum() == 0 ? 1 : dataBean2.getPageNum() + 1, pageSize);
                    break;

            }
        }
    };

    /**
     * Ends the refresh or load-more of the customer list that failed; a failed load-more steps
     * pageNum back, so the next one asks for the same page.
     */
    private void loadFailed() {
        if (pageNum == 1){
            recyclerView.refreshComplete();
        } else {
            recyclerView.loadMoreComplete();
        }

        if (pageNum > 1)
            pageNum--;
    }

    private void loadCustomers(){
        String param = "https://report.shop.example:11011/api/v1/yidian/record?token=" + token + "&pagenum=" + pageNum + "&pagesize=" + pageSize;
        HttpUtils.getInstance(this).get(param, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String responseString) {
                Gson gson = new Gson();
                try {
                    MyCustomersBean page = gson.fromJson(responseString, MyCustomersBean.class);
                    // Later pages are merged into customersBean before the message is posted, so
                    // the handler sees the full list. msg.obj holds only the new page, for the
                    // size check.
                    if (pageNum > 1)
                        customersBean.getData().addAll(page.getData());
                    else
                        customersBean = page;
                    Message message = new Message();
                    message.what = 0;
                    message.obj = page;
                    handler.sendMessage(message);
                } catch (Exception e){
                    e.printStackTrace();
                    handler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onNetworkError(String errorString) {
                handler.sendMessage(handler.obtainMessage(6, 1, 0));
            }

            @Override
            public void onDataError(String responseString) {
                handler.sendEmptyMessage(3);
            }
        });
    }

    /**
     * member is used both as the query parameter and as arg1 of message 1, so the handler can find
     * the matching customer.
     */
    private void loadOrders(int member, int pageNum, int pageSize){
        String param = "http://report.shop.example:11011/api/v1/yidian/customer?member=" + member + "&pagenum=" + pageNum + "&pagesize=" + pageSize;
        HttpUtils.getInstance(this).get(param, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String responseString) {
                Gson gson = new Gson();
                try {
                    MyCustomersOrderBean bean = gson.fromJson(responseString, MyCustomersOrderBean.class);
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = member;
                    message.obj = bean;
                    handler.sendMessage(message);
                } catch (Exception e){
                    e.printStackTrace();
                    handler.sendEmptyMessage(5);
                }
            }

            @Override
            public void onNetworkError(String errorString) {
                handler.sendEmptyMessage(6);
            }

            @Override
            public void onDataError(String responseString) {
                handler.sendEmptyMessage(5);
            }
        });
    }

}
