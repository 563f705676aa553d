/*
 * Shows the current user's expired coupons in a pull-to-refresh list. onCreateView wires the
 * views, reads the version name, token and user id, and requests the coupon data once. Pulling the
 * header requests it again. The HTTP callback parses the response into the shared list fields and
 * posts a message code to the handler, which updates the adapter, the empty-state image and the
 * refresh header. The response also carries unused and used coupons; these are stored but not
 * displayed here.
 */
package com.example.ahuang.fashion.fragment;

import android.content.Context;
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
import com.example.ahuang.fashion.adapter.ExpiredCouponAdapter;
import com.example.ahuang.fashion.bean.MyRedPacketBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.view.PullToRefreshView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MyRedPacketOutDataFragment extends Fragment implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener {

    private View rootView;
    private Context context;
    private ImageView emptyView;
    private ListView listView;
    private ExpiredCouponAdapter adapter;
    private PullToRefreshView refreshView;
    private PrefsManager prefs;

    private String userId = "";
    /**
     * Doubles as the request code passed to loadCoupons. A refresh sets it to 1, while the first
     * load passes 0 directly.
     */
    private int pageIndex = 0;
    private String appVersion = "";
    private String token = "";

    private MyRedPacketBean redPacketBean;
    private MyRedPacketBean.DataBean dataBean;
    /**
     * Replaced by the list from each parsed response, so it is the adapter's original empty list
     * only until the first successful load.
     */
    private List<MyRedPacketBean.DataBean.ExpireCouponBean> expireCoupons;
    private List<MyRedPacketBean.DataBean.NotUsedCouponBean> notUsedCoupons;
    private List<MyRedPacketBean.DataBean.UsedCouponBean> usedCoupons;

    /**
     * Bound to the thread that creates the fragment, the UI thread, so view updates run there
     * whichever thread delivers the HTTP callback. Message 0 follows the first load, 1 a refresh,
     * 2 a refresh that failed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Case 0 checks for an attached activity because the response can arrive after the
                // fragment has left its activity; such a first-load result is dropped.
                case 0:
                    if (getActivity() != null) {
                        adapter.setCoupons(expireCoupons);
                        if (expireCoupons != null) {
                            if (expireCoupons.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
                case 1:
                    adapter.setCoupons(expireCoupons);
                    refreshView.onHeaderRefreshComplete();
                    // Load-more is disabled in initViews and turned on here only after a refresh
                    // succeeds.
                    refreshView.setLoadMoreEnable(true);
                    if (expireCoupons != null) {
                        if (expireCoupons.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 2:
                    refreshView.onHeaderRefreshComplete();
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
        // initViews must run first: initData reads preferences through prefs and sets the adapter
        // on listView, and loadCoupons builds its query from the ids initData reads.
        initViews();
        initData();
        // Code 0 marks the first load. Its failures post nothing, so the empty list from initData
        // stays on screen.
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
        // The adapter starts on the empty list so the ListView has an adapter before any response
        // arrives; the handler later hands it the parsed list.
        adapter = new ExpiredCouponAdapter(getActivity(), expireCoupons);
        listView.setAdapter(adapter);
    }

    private void loadCoupons(int what) {
        // The query combines the user id, version name and token read in initData. One endpoint
        // returns all three coupon groups.
        String url = "https://shop.example/b82/api/v2/user/findcoupon?userId=" + userId + "&appVersion=" + appVersion + "&token=" + token;
        // None of the callback branches touches views directly; each only posts a code to the
        // handler, which applies the change.
        HttpUtils.getInstance(getContext()).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String results) {
                try {
                    redPacketBean = new Gson().fromJson(results, MyRedPacketBean.class);
                    dataBean = redPacketBean.getData();
                    // If data or the expired list is missing, the size() call below throws, the
                    // exception is caught and only a refresh's header animation is ended, so the
                    // screen keeps its previous state.
                    expireCoupons = dataBean.getExpireCoupon(); //过期
                    LogUtils.log(expireCoupons.size() + "--");
                    notUsedCoupons = dataBean.getNotUsedCoupon();//未使用
                    usedCoupons = dataBean.getUsedCoupon(); //已使用

                    // Maps the request code to the handler message with the same number. Any other
                    // code updates the fields but changes nothing on screen.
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
                    // Only a refresh has a spinning header to stop, so a failed first load posts
                    // nothing, while a failed refresh posts 2 to end the animation.
                    if (what == 1) {
                        handler.sendEmptyMessage(2);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                if (what == 1) {
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onError(String msg) {
                if (what == 1) {
                    handler.sendEmptyMessage(2);
                }
            }
        });

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A refresh always uses code 1, so it ends with message 1 on success or 2 on failure;
        // pageIndex is only ever 0 or 1.
        pageIndex = 1;
        loadCoupons(pageIndex);
    }

    @Override
    public void onClick(View v) {

    }
}
