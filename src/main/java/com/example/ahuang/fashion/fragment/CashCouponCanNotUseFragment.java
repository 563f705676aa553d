/*
 * Lists the coupons that the server reports as unusable for the given cart items, in a
 * pull-to-refresh list with loading more turned off, and shows an empty image when there are none.
 * loadCoupons fetches the list and stores it in coupons. It then posts handler codes: 2 first to
 * toggle the empty image, then 0 to build the adapter or 1 to refresh it. cartItemIds comes from
 * the constructor and survives recreation through the saved instance state.
 */
package com.example.ahuang.fashion.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.adapter.CouponAdapter;
import com.example.ahuang.fashion.bean.CashCouponBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lint's ValidFragment check is suppressed for the two-argument constructor; the cart item ids are
 * kept through onSaveInstanceState rather than arguments.
 */
@SuppressLint("ValidFragment")
public class CashCouponCanNotUseFragment extends Fragment implements View.OnClickListener {
    private Context context;
    private XRecyclerView recyclerView;
    private View rootView;
    private CouponAdapter couponAdapter;
    private List<CashCouponBean.DataBean> coupons;
    private CashCouponBean couponBean;
    private PrefsManager userSettings;
    private Handler messageHandler;
    /**
     * Cart item ids sent with the request; coupons are checked against these items.
     */
    private String cartItemIds = "";
    private String appVersion = "";
    private String token = "";
    private int loadMode = 0;
    private ImageView emptyView;

    public CashCouponCanNotUseFragment() {
    }

    public CashCouponCanNotUseFragment(Context context, String cartItemIds) {
        this.context = context;
        this.cartItemIds = cartItemIds;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a recreated fragment, which the system builds with the no-argument
        // constructor, still queries the same cart items.
        outState.putString("cartItemIds", cartItemIds);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each call inflates a new view and loads the list again.
        rootView = inflater.inflate(R.layout.fragment_coupon_can_use_layout, container, false);
        if (savedInstanceState != null) {
            // Keeps the constructor value when the state has no entry.
            cartItemIds = savedInstanceState.getString("cartItemIds", cartItemIds);
        }
        initViews();
        initData();
        loadCoupons(0);
        setLoadingListener();
        return rootView;
    }

    private void initViews() {
        userSettings = PrefsManager.getInstance(getActivity());
        emptyView = (ImageView) rootView.findViewById(R.id.no_use_empty);
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.coupon_can_use_Recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
    }

    private void initData() {
        coupons = new ArrayList<>();
        appVersion = AppUtils.getAppVersion(getActivity());
        token = userSettings.getString2("token");
        // 0: first load, 1: refresh, 2: toggle empty view
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        if (getActivity() != null) {
                            couponAdapter = new CouponAdapter(getActivity(), coupons);
                            recyclerView.setAdapter(couponAdapter);
                            // The whole list arrives in one response, so load-more is turned off.
                            recyclerView.setLoadingMoreEnabled(false);
                        }
                        break;
                    case 1:
                        // Swaps in the refreshed list and ends the pull indicator.
                        couponAdapter.setData(coupons);
                        couponAdapter.notifyDataSetChanged();
                        recyclerView.refreshComplete();
                        break;
                    case 2:
                        if (coupons.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    @Override
    public void onClick(View v) {
    }

    private void loadCoupons(final int mode) {
        String url = "https://shop.example/api/v5/member/couponCode/listUnValid.jhtml?" +
                "cartItemIds=" + cartItemIds +
                "&appVersion=" + appVersion +
                "&token=" + token;
        HttpUtils.getInstance(getActivity()).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                try {
                    couponBean = gson.fromJson(result, CashCouponBean.class);
                    coupons = couponBean.getData();
                    // Posted before 0 or 1, and the handler runs messages in order, so the empty
                    // image is set before the list is shown.
                    messageHandler.sendEmptyMessage(2);
                    switch (mode) {
                        case 0:
                            messageHandler.sendEmptyMessage(0);
                            break;
                        case 1:
                            messageHandler.sendEmptyMessage(1);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                if (mode == 1) {
                    // A failed refresh still ends its indicator through case 1, which rebinds the
                    // list that onRefresh cleared.
                    messageHandler.sendEmptyMessage(1);
                }
            }
        });
    }

    private void setLoadingListener() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before the reload; a successful response replaces the list
                        // anyway.
                        coupons.clear();
                        loadMode = 1;
                        loadCoupons(loadMode);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {

            }
        });
    }
}
