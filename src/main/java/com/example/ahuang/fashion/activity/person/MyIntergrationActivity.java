/*
 * Shows the user's fashion-coin points: a header with the point total and a member tier, above an
 * XRecyclerView of point records fetched for the stored user id. The first load (mode 0) sets the
 * tier and builds the adapter. Pull-down refresh waits one second, then reloads in mode 1, which
 * updates the total and the adapter. The network callback stores the parsed response in
 * integrationBean and dataList and posts a message; the handler, bound to the main thread, reads
 * those fields, so they must be set before the message is sent. Any failure posts message 2, which
 * ends the refresh and shows a toast.
 */
package com.example.ahuang.fashion.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.BaseActivity;
import com.example.ahuang.fashion.adapter.IntegrationAdapter;
import com.example.ahuang.fashion.bean.IntegrationBean;
import com.example.ahuang.fashion.constants.ApiUrls;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

public class MyIntergrationActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout backButton;
    private TextView titleText;
    private TextView rightText;
    private TextView memberDegreeText;
    private TextView integrationText;
    private XRecyclerView recyclerView;
    private IntegrationAdapter adapter;
    /**
     * Last parsed response; the handler reads the point total from it.
     */
    private IntegrationBean integrationBean;
    /**
     * Record list from the last successful response; it is shared by the handler and the refresh
     * runnable, which clears it before reloading.
     */
    private List<IntegrationBean.DataBean> dataList;
    private String appVersion = "";
    private String token = "";
    private PrefsManager prefsUtils;
    private String userId = "";
    private int refreshMode = 0;//0 是默认加载，1是刷新加载

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_intergration);
        initView();
        // initView must run before loading because the handler writes to the header views;
        // initData must run before loadIntegration because the URL uses userId and token.
        initData();
        // Mode 0 makes the handler build a new adapter. Refresh later uses mode 1 to reuse that
        // adapter, or to build it if this first load failed.
        loadIntegration(refreshMode);
        initListeners();
    }

    /**
     * 初始化view
     */
    private void initView() {
        backButton = (LinearLayout) findViewById(R.id.ll_withdraw);
        backButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText("时尚币");
        rightText = (TextView) findViewById(R.id.title_right);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("时尚币说明");
        rightText.setOnClickListener(this);
        recyclerView = (XRecyclerView) findViewById(R.id.integration_Recycler);
        // Inflated against the content view only for layout parameters (attachToRoot is false); it
        // is then added as the recycler's header, so it scrolls with the records.
        View headCommentView = LayoutInflater.from(MyIntergrationActivity.this).inflate(R.layout.head_myintegration_recycle_view_layout, (ViewGroup) findViewById(android.R.id.content), false);
        memberDegreeText = (TextView) headCommentView.findViewById(R.id.member_degree);
        integrationText = (TextView) headCommentView.findViewById(R.id.integration);
        recyclerView.addHeaderView(headCommentView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MyIntergrationActivity.this);
        recyclerView.setLayoutManager(linearLayoutManager);//设置布局管理器
        recyclerView.setRefreshProgressStyle(22);   //设置进度条刷新样式
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);//设置下拉刷新箭头

    }

    /**
     * 初始化数据
     */
    private void initData() {
        prefsUtils = PrefsManager.getInstance(this);
        appVersion = AppUtils.getAppVersion(this);
        // token and userId are read only here, so a later change in preferences is not seen by
        // this screen.
        token = prefsUtils.getString2("token");
        userId = prefsUtils.getString2("userId");
    }

    /**
     * 请求数据
     *
     * @param mode 默认0,刷新1
     */

    private void loadIntegration(final int mode) {
        // userId, appVersion and token are placed between the fixed pieces from ApiUrls, in that
        // order.
        final String loadIntegrationUrl = ApiUrls.integrationListUrl + userId + ApiUrls.integrationAppVersionParam + appVersion + ApiUrls.integrationTokenParam + token;
        HttpUtils.getInstance(this).request(loadIntegrationUrl, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                try {
                    integrationBean = gson.fromJson(response, IntegrationBean.class);
                    // Only responses with state 0 reach the handler with data. Other states, parse
                    // failures and network or data errors only end the refresh and show a message.
                    if (integrationBean.getState() == 0) {
                        dataList = integrationBean.getData();
                        // mode is captured when the request starts, so each response is handled
                        // the way its request was made.
                        switch (mode) {
                            case 0:
                                handler.sendEmptyMessage(0);
                                break;
                            case 1:
                                handler.sendEmptyMessage(1);
                                break;
                            default:
                                break;
                        }
                    } else {
                        handler.sendEmptyMessage(2);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse or field error also counts as failure, so the refresh spinner still
                    // stops.
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onNetworkError(String response) {
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onDataError(String response) {
                handler.sendEmptyMessage(2);
            }
        });
    }

    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0://数据
                    // Tiers by total: 0 to 19999 bronze, 20000 to 59999 silver, 60000 and up gold;
                    // for example, 35000 shows silver. A negative total leaves the tier text
                    // unchanged.
                    int totalPoints = integrationBean.getTotalPoints();
                    integrationText.setText((totalPoints) + "");
                    if (totalPoints >= 0 && totalPoints < 20000) {
                        memberDegreeText.setText("铜牌会员");
                    } else if (totalPoints >= 20000 && totalPoints < 60000) {
                        memberDegreeText.setText("银牌会员");
                    } else if (totalPoints >= 60000) {
                        memberDegreeText.setText("金牌会员");
                    }
                    // No adapter is created once the activity is finishing.
                    if(!isFinishing()){
                        adapter = new IntegrationAdapter(MyIntergrationActivity.this, dataList);
                        recyclerView.setAdapter(adapter);
                    }
                    break;
                case 1://刷新
                    // A refresh updates the total but not the tier text, which keeps the value set
                    // by the first load.
                    int totalPoint = integrationBean.getTotalPoints();
                    integrationText.setText(totalPoint + "");
                    // If no earlier load created the adapter, it is created here.
                    if (adapter == null) {
                        adapter = new IntegrationAdapter(MyIntergrationActivity.this, dataList);
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.setItems(dataList);
                        adapter.notifyDataSetChanged();
                    }
                    recyclerView.refreshComplete();
                    break;
                case 2://失败
                    // Ending the refresh here also keeps a failed pull-down from leaving the
                    // header spinning.
                    recyclerView.refreshComplete();
                    AppUtils.showToast(MyIntergrationActivity.this, "加载失败");
                    break;

            }


            super.handleMessage(msg);
        }


    };

    private void initListeners() {

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The reload starts one second after the pull, through a new Handler bound to the
                // thread that called onRefresh.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dataList != null) {
                            // The list is emptied before the request; dataList is replaced only if
                            // the new response has state 0.
                            dataList.clear();
                        }
                        // Once a refresh has happened, refreshMode stays at 1, so later responses
                        // update the existing adapter, creating it only if none was built yet.
                        refreshMode = 1;
                        loadIntegration(refreshMode);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                    }
                }, 1000);

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back button closes the screen; the right title text opens MemberDegreeActivity.
        switch (v.getId()) {
            case R.id.ll_withdraw:
                finish();
                break;
            case R.id.title_right:
                startActivity(new Intent(MyIntergrationActivity.this, MemberDegreeActivity.class));
                break;
        }
    }
}
