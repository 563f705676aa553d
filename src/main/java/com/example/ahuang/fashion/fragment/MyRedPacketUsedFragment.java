/*
 * Shows the current user's used coupons in a pull-to-refresh list. onCreateView wires the views,
 * reads preferences and requests the data once, and pulling the header requests it again; one
 * request returns all coupon groups. The HTTP callback stores the parsed lists in fields and posts
 * a code to the handler, which applies it to the views. Message 0 follows the first load. Message
 * 1 follows every refresh, whether it succeeded or failed, and also ends the header animation and
 * enables load-more.
 */
package com.example.ahuang.fashion.fragment;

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

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.adapter.UsedCouponAdapter;
import com.example.ahuang.fashion.bean.MyRedPacketBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.view.PullToRefreshView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MyRedPacketUsedFragment extends Fragment implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener {


    private View rootView;
    private ImageView emptyView;
    private ListView listView;
    private UsedCouponAdapter adapter;
    private PullToRefreshView refreshView;
    private PrefsManager prefs;

    /**
     * Unlike the other string fields it starts as null, and concatenating null would put "null"
     * into the URL; onCreateView runs initData before loadCoupons, so the stored id is read first.
     */
    private String userId;
    private int pageIndex = 0;
    private String appVersion = "";
    private String token = "";

    private MyRedPacketBean redPacketBean;
    private MyRedPacketBean.DataBean dataBean;
    private List<MyRedPacketBean.DataBean.ExpireCouponBean> expireCoupons;
    private List<MyRedPacketBean.DataBean.NotUsedCouponBean> notUsedCoupons;
    private List<MyRedPacketBean.DataBean.UsedCouponBean> usedCoupons;

    /**
     * Created on the thread that builds the fragment, so handleMessage runs on that thread's
     * looper and may change views there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Drops the first-load result when the fragment is no longer attached to an
                    // activity.
                    if (getActivity() != null) {
                        adapter.setCoupons(usedCoupons);
                        // A response without a used list leaves usedCoupons null. The adapter then
                        // receives null, and the empty image keeps its previous visibility.
                        if (usedCoupons != null) {
                            if (usedCoupons.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
                // Also reached when a refresh fails. The adapter is then given the list from the
                // last successful response, or the empty list from initData, and the header
                // animation still ends.
                case 1:
                    adapter.setCoupons(usedCoupons);
                    refreshView.onHeaderRefreshComplete();
                    refreshView.setLoadMoreEnable(true);
                    if (usedCoupons != null) {
                        if (usedCoupons.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_red_packet_out_data_layout, container, false);
        // initViews creates prefs and finds listView, and initData needs both, so these three
        // calls must keep this order.
        initViews();
        initData();
        loadCoupons(0);
        return rootView;
    }

    private void initViews() {
        prefs = PrefsManager.getInstance(getActivity());
        emptyView = (ImageView) rootView.findViewById(R.id.no_use_empty);
        listView = (ListView) rootView.findViewById(R.id.my_red_listView);
        refreshView = (PullToRefreshView) rootView.findViewById(R.id.my_red_refresh);
        refreshView.setLoadMoreEnable(false);
        refreshView.setOnHeaderRefreshListener(this);
    }

    private void initData() {
        expireCoupons = new ArrayList<>();
        notUsedCoupons = new ArrayList<>();
        usedCoupons = new ArrayList<>();

        appVersion = AppUtils.getVersionName(getActivity());
        token = prefs.getString("token");
        userId = prefs.getString("userId");
        // Starts on the empty list so the list view is bound before the first response arrives.
        adapter = new UsedCouponAdapter(getActivity(), usedCoupons);
        listView.setAdapter(adapter);
    }

    private void loadCoupons(int what) {
        // One request returns expired, unused and used coupons, and only the used list is
        // displayed.
        String url = "https://shop.example/b82/api/v2/user/findcoupon?userId=" + userId + "&appVersion=" + appVersion + "&token=" + token;
        HttpUtils.getInstance(getContext()).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String results) {
                try {
                    redPacketBean = new Gson().fromJson(results, MyRedPacketBean.class);
                    // A missing data object makes the next line throw; the catch then only ends a
                    // refresh, and the list keeps what it showed.
                    dataBean = redPacketBean.getData();
                    expireCoupons = dataBean.getExpireCoupon(); // 过期
                    notUsedCoupons = dataBean.getNotUsedCoupon();//未使用
                    usedCoupons = dataBean.getUsedCoupon(); //已使用

                    // Code 0 posts message 0 and code 1 posts message 1. Other codes only update
                    // the fields.
                    switch (what) {
                        case 0:
                            handler.sendEmptyMessage(0);
                            break;
                        case 1:
                            handler.sendEmptyMessage(1);
                            break;
                        default:
                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Failures of the first load post nothing, which leaves the empty list from
                    // initData on screen. A failed refresh posts message 1 so the header stops
                    // spinning.
                    if (what == 1) {
                        handler.sendEmptyMessage(1);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                if (what == 1) {
                    handler.sendEmptyMessage(1);
                }

            }

            @Override
            public void onError(String msg) {
                if (what == 1) {
                    handler.sendEmptyMessage(1);
                }

            }
        });

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Each refresh passes code 1; pageIndex is only ever set to 0 or 1.
        pageIndex = 1;
        loadCoupons(pageIndex);
    }
}
