/*
 * Lists the user's unused coupons in a pull-to-refresh list whose header holds a field for
 * redeeming an exchange code. loadCoupons fetches every coupon group in one reply, keeps the
 * expired, unused and used lists, and posts a message chosen by its mode. The handler gives the
 * unused list to the adapter and toggles the empty image. A redeemed code leads to a reload in
 * mode 2, and every error path sets errorMessage and posts message 3. No footer listener is set,
 * so there is no paging, and a pull down reloads the whole set.
 */
package com.example.ahuang.fashion.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.adapter.NotUsedCouponAdapter;
import com.example.ahuang.fashion.bean.MyRedPacketBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.view.PullToRefreshView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyRedPacketNoUseFragment extends Fragment implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener {
    private ListView listView;
    private LinearLayout exchangeLayout;
    private MyRedPacketBean redPacketResponse;
    private List<MyRedPacketBean.DataBean.ExpireCouponBean> expiredCoupons;
    private List<MyRedPacketBean.DataBean.NotUsedCouponBean> unusedCoupons;
    private List<MyRedPacketBean.DataBean.UsedCouponBean> usedCoupons;
    private NotUsedCouponAdapter adapter;
    private EditText exchangeCodeInput;
    private TextView exchangeButton;
    private PrefsManager prefs;
    private MyRedPacketBean.DataBean redPacketData;
    /**
     * token goes into every request, while userId goes only into the coupon list request. Both are
     * read from prefs in initData.
     */
    private String userId = "", appVersion = "", token = "", errorMessage = "";
    /**
     * Starts at 0 and is set to 1 only by onHeaderRefresh, which passes it to loadCoupons as the
     * mode.
     */
    private int pageNumber = 0;
    private PullToRefreshView refreshView;
    private ImageView emptyView;
    private Context context;
    private Toast toast;
    private String tempText;
    // what: 0 first load, 1 refresh, 2 reload after a coupon exchange, 3 show error
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (getActivity() == null) break;
                    adapter.setCoupons(unusedCoupons);
                    // setCoupons runs before this null check, so the adapter gets whatever the
                    // reply held. The empty image changes only for a non-null list.
                    if (unusedCoupons == null) break;

                    if (unusedCoupons.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    adapter.setCoupons(unusedCoupons);
                    refreshView.onRefreshComplete();
                    refreshView.setLoadMoreEnable(true);
                    if (unusedCoupons == null) break;
                    if (unusedCoupons.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    // Message 2 follows a successful exchange and its reload. It shows the success
                    // toast, then swaps in the new unused list and ends any refresh.
                    if (getActivity() != null) {
                        AppUtils.showToast(getActivity(), "兑换成功！");
                    }
                    adapter.setCoupons(unusedCoupons);
                    refreshView.onRefreshComplete();
                    refreshView.setLoadMoreEnable(true);
                    break;
                case 3:
                    if (getActivity() != null) {
                        AppUtils.showToast(getActivity(), errorMessage);
                    }
                    // Errors from both the list load and the exchange end the header refresh. This
                    // stops a failed pull down from being left in its refreshing state.
                    refreshView.onRefreshComplete();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Asks for the soft keyboard to stay hidden whenever the window takes focus, even though
        // the list header holds a text field.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each call inflates a new view, rebuilds the header and adapter, and loads the coupons
        // again in mode 0.
        rootView = inflater.inflate(R.layout.fragment_my_red_packet_layout, container, false);
        initViews();
        initData();
        loadCoupons(0);
        return rootView;
    }

    private void initViews() {
        prefs = PrefsManager.getInstance(getActivity());
        emptyView = (ImageView) rootView.findViewById(R.id.no_use_empty);
        // The exchange header is inflated on its own and added to the list before initData sets
        // the adapter. Older Android versions allow addHeaderView only before setAdapter.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.header_exchange_packet_layout, null);
        exchangeLayout = (LinearLayout) view.findViewById(R.id.exchange);
        exchangeCodeInput = (EditText) view.findViewById(R.id.input_excode);
        exchangeButton = (TextView) view.findViewById(R.id.btn_exchange);
        exchangeButton.setOnClickListener(this);
        listView = (ListView) rootView.findViewById(R.id.my_red_listView);
        listView.setDivider(null);
        listView.addHeaderView(view);
        refreshView = (PullToRefreshView) rootView.findViewById(R.id.my_red_refresh);
        // Load-more starts off. The handler's refresh messages turn it on, but no footer listener
        // is set to act on it.
        refreshView.setLoadMoreEnable(false);
        refreshView.setOnHeaderRefreshListener(this);
    }

    private void initData() {
        expiredCoupons = new ArrayList<>();
        unusedCoupons = new ArrayList<>();
        usedCoupons = new ArrayList<>();
        appVersion = AppUtils.getAppVersion(getActivity());
        token = prefs.getString2("token");
        userId = prefs.getString2("userId");
        adapter = new NotUsedCouponAdapter(getActivity(), unusedCoupons);
        listView.setAdapter(adapter);
    }

    // mode selects the handler message sent on success: 0 first load, 1 refresh, 2 after exchange
    private void loadCoupons(final int mode) {
        String url = "https://shop.example/b82/api/v2/user/findcoupon?userId=" + userId +
                "&appVersion=" + appVersion + "&token=" + token;

        HttpUtils.getInstance(getContext()).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String arg0) {
                try {
                    redPacketResponse = new Gson().fromJson(arg0, MyRedPacketBean.class);
                    // If data is missing, the next line throws. The catch below posts the error
                    // message.
                    redPacketData = redPacketResponse.getData();
                    // All three coupon groups come from one reply, and only unusedCoupons is shown
                    // by this fragment.
                    expiredCoupons = redPacketData.getExpireCoupon();
                    unusedCoupons = redPacketData.getNotUsedCoupon();
                    usedCoupons = redPacketData.getUsedCoupon();

                    switch (mode) {
                        case 0:
                            handler.sendEmptyMessage(0);
                            break;
                        case 1:
                            handler.sendEmptyMessage(1);
                            break;
                        case 2:
                            handler.sendEmptyMessage(2);
                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    errorMessage = "数据异常";
                    handler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onProgress(String arg1) {

            }

            @Override
            public void onFailure(String msg) {
                errorMessage = msg;
                handler.sendEmptyMessage(3);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_exchange:
                // A blank or whitespace-only code shows a toast and sends no request.
                if (TextUtils.isEmpty(exchangeCodeInput.getText().toString().trim())) {
                    AppUtils.showToast(getActivity(), "兑换码不能为空！");
                } else {
                    exchangeCoupon();
                }
                break;
        }
    }

    private void exchangeCoupon() {
        String code = exchangeCodeInput.getText().toString().trim();
        // The trimmed code goes into the query as typed, with no URL encoding.
        String url = "https://shop.example/api/v5/member/couponCode/check_coupon.jhtml" +
                "?appVersion=" + appVersion +
                "&token=" + token +
                "&code=" + code;
        HttpUtils.getInstance(getContext()).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // A reply with state 0 triggers a reload in mode 2, which shows the success
                    // toast. Any other state shows the server's message.
                    JSONObject json = new JSONObject(response);
                    if (json.getInt("state") == 0) {
                        loadCoupons(2);
                    } else {
                        errorMessage = json.getString("msg");
                        handler.sendEmptyMessage(3);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    errorMessage = "数据异常";
                    handler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onProgress(String arg1) {

            }

            @Override
            public void onFailure(String msg) {
                errorMessage = msg;
                handler.sendEmptyMessage(3);
            }
        });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // pageNumber is passed as the mode. With the value 1, the reload posts message 1, which
        // replaces the list and ends the header refresh.
        pageNumber = 1;
        loadCoupons(pageNumber);
    }
}
