/*
 * Shows the balance passed in by the caller above a pull-to-refresh, load-more list of deposit
 * records, fetched page by page. loadRecords requests one page and, by its mode argument, posts
 * message 0 (create the adapter), 1 (replace the list) or 2 (append) to handler. Parse and server
 * errors post 3, and network failures post 4. The loading listener sets pageIndex and loadMode
 * before each request, and handler reads loadMode to know which spinner to stop after an error.
 * dataList holds only the page from the latest successful reply.
 */
package com.example.ahuang.fashion.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.adapter.BalanceListAdapter;
import com.example.ahuang.fashion.bean.MyAmountBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

public class MyBalanceActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout withdrawLayout;
    private TextView titleView;
    private TextView amountView;
    private XRecyclerView recordList;

    private PrefsManager prefs;
    /**
     * Both are overwritten by every successful reply; the adapter calls in handler receive only
     * that latest page.
     */
    private MyAmountBean amountData;
    private List<MyAmountBean.DataBean> dataList;
    private BalanceListAdapter adapter;
    private String balance = "";
    /**
     * Starts at 0; a refresh resets it to 0 and each load-more adds one before the request.
     */
    private int pageIndex = 0;
    /**
     * The first load in onCreate passes mode 0 directly and leaves this field at 0, so an error on
     * that load stops neither spinner.
     */
    private int loadMode = 0; // 0:加载，1刷新，2加载更多
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Skips attaching an adapter when the reply arrives after the screen has begun
                    // closing.
                    if (!isFinishing()) {
                        adapter = new BalanceListAdapter(MyBalanceActivity.this, dataList);
                        recordList.setAdapter(adapter);
                    }
                    break;
                case 1:
                    adapter.setBalances(dataList);
                    adapter.notifyDataSetChanged();
                    recordList.refreshComplete();
                    break;
                case 2:
                    // A page with fewer than 10 records tells the list there is nothing more to
                    // load; otherwise load-more stays enabled.
                    if (dataList.size() < 10) {
                        recordList.noMoreLoading();
                    }
                    adapter.appendBalances(dataList);
                    recordList.loadMoreComplete();
                    break;
                case 3:
                    AppUtils.showToast(MyBalanceActivity.this, "数据异常");
                    // Error cases end whichever spinner loadMode says is running, so the list does
                    // not stay stuck in a loading state.
                    if (loadMode == 1) {
                        recordList.refreshComplete();
                    } else if (loadMode == 2) {
                        recordList.loadMoreComplete();
                    }
                    break;
                case 4:
                    AppUtils.showToast(MyBalanceActivity.this, "网络异常");
                    if (loadMode == 1) {
                        recordList.refreshComplete();
                    } else if (loadMode == 2) {
                        recordList.loadMoreComplete();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_balance);

        initViews();
        // Page 0 in mode 0 creates the adapter that modes 1 and 2 later update.
        loadRecords(0, 0);
        initListeners();
    }

    private void initViews() {
        withdrawLayout = (LinearLayout) findViewById(R.id.ll_withdraw);
        withdrawLayout.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("余额");
        amountView = (TextView) findViewById(R.id.tv_amount);
        recordList = (XRecyclerView) findViewById(R.id.my_balance_Recycle);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recordList.setLayoutManager(linearLayoutManager);
        recordList.setRefreshProgressStyle(22);
        recordList.setArrowImageView(R.drawable.iconfont_downgrey);

        prefs = PrefsManager.getInstance(this);
        // The balance arrives as a ready string in the "balance" extra and is shown as given.
        balance = getIntent().getStringExtra("balance");
        amountView.setText(balance);
    }

    private void loadRecords(int index, final int mode) {
        // pageSize is fixed at 20 and pageIndex is the value passed in, starting at 0; userId and
        // token are read from prefs on every call.
        String url = "https://shop.example/b82/api/v2/user/finddeposit?" +
                "userId=" + prefs.getString2("userId") +
                "&token=" + prefs.getString2("token") +
                "&pageSize=" + "20" +
                "&pageIndex=" + index;
        HttpUtils.getInstance(this).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                try {
                    amountData = gson.fromJson(result, MyAmountBean.class);
                    dataList = amountData.getData();
                    // The mode is passed straight through as the handler's what; a mode outside 0
                    // to 2 posts nothing.
                    switch (mode) {
                        case 0:
                            handler.sendEmptyMessage(0);
                            break;
                        case 1: // 刷新
                            handler.sendEmptyMessage(1);
                            break;
                        case 2: // 加载更多
                            handler.sendEmptyMessage(2);
                            break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    handler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // Network failure posts 4 for the network toast, while onError posts 3, the same
                // as a parse failure.
                handler.sendEmptyMessage(4);
            }

            @Override
            public void onError(String errorMsg) {
                handler.sendEmptyMessage(3);
            }
        });
    }

    private void initListeners() {
        recordList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() { // 下拉刷新
                // After a 1000 ms delay the local list is cleared, the page is reset to 0 and mode
                // 1 is set before the request.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        dataList.clear();
                        pageIndex = 0;
                        loadMode = 1;
                        loadRecords(pageIndex, loadMode);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() { // 上拉加载更多
                // After the first load of page 0, the first load-more requests page 1, the next
                // page 2, and so on.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        loadMode = 2;
                        pageIndex += 1;
                        loadRecords(pageIndex, loadMode);
                    }
                }, 1000);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The withdraw layout only closes this screen.
        switch (v.getId()) {
            case R.id.ll_withdraw:
                finish();
                break;
        }
    }
}
