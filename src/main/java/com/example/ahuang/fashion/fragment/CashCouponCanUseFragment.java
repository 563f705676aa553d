/*
 * Lists the coupons that are valid for a set of cart items, lets the user pick one or redeem a
 * code, and reports the picked code to the host activity. The network callbacks touch no views:
 * they store results in couponList or errorMessage and post a what-code to the handler, which does
 * the view work. Code 4 toggles the empty image, 0 builds the adapter, 1 and 2 refresh it, and 3
 * shows an error toast. After a successful redemption the list is reloaded through loadCoupons(2),
 * so the redeemed coupon reaches the screen by the same path as any other load.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.adapter.CashCouponAdapter;
import com.example.ahuang.fashion.bean.CashCouponBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * ValidFragment is suppressed because the class keeps constructors with arguments. The system
 * recreates fragments through the empty constructor, so cartItemIds and selectedCode are carried
 * across recreation by onSaveInstanceState and onCreateView.
 */
@SuppressLint("ValidFragment")
public class CashCouponCanUseFragment extends Fragment implements View.OnClickListener {
    private Context context;
    private View rootView;
    private ImageView emptyView;
    private LinearLayout exchangeLayout;
    private EditText codeInput;//输入兑换码
    private TextView exchangeButton;//兑换按钮
    private CashCouponBean couponBean;
    private List<CashCouponBean.DataBean> couponList;
    private XRecyclerView couponRecycler;
    private CashCouponAdapter adapter;//适配器
    /**
     * Empty means no coupon is chosen. A non-empty value makes message 0 build the adapter with
     * that coupon preselected, and each item click overwrites it.
     */
    private String selectedCode="";//选择后返回的code
    /**
     * Sent unchanged as the cartItemIds query parameter, so the server judges validity against
     * these cart items.
     */
    private String cartItemIds="";
    private String appVersion ="";
    private String token ="";
    /**
     * Set to 1 before a pull-to-refresh and passed to loadCoupons as the load type; no paging
     * reads it.
     */
    private int pageIndex = 0;
    private PrefsManager prefs;
    /**
     * Written by the exchange callback just before it posts message 3, which reads it for the
     * toast.
     */
    private String errorMessage = "";
    /**
     * Used when the system recreates the fragment; the fields then start empty until onCreateView
     * restores them from the saved bundle.
     */
    public CashCouponCanUseFragment() {
    }
    public CashCouponCanUseFragment(Context context, String cartItemIds) {
        this.context = context;
        this.cartItemIds = cartItemIds;
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cartItemIds", cartItemIds);
        // selectedCode is saved as well, so a recreated list still marks the coupon the user
        // picked.
        outState.putString("selectedCode", selectedCode);
    }
    /**
     * Variant that preselects checkedCode, for opening the list with a coupon already chosen.
     */
    public CashCouponCanUseFragment(Context context, String checkedCode,String cartItemIds) {
        this.context = context;
        this.selectedCode = checkedCode;
        this.cartItemIds = cartItemIds;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_coupon_can_use_layout,container,false);
        // Restores values only after recreation; the getString default keeps whatever a
        // constructor set when a key is absent.
        if (savedInstanceState != null) {
            cartItemIds = savedInstanceState.getString("cartItemIds", cartItemIds);
            selectedCode = savedInstanceState.getString("selectedCode", selectedCode);
        }
        // initViews must run first because it creates prefs, which initData reads for the token.
        // initData then supplies appVersion and token to the URL that loadCoupons builds.
        initViews();
        initData();
        // Type 0 marks the first load, which makes the handler build the adapter instead of
        // refreshing one.
        loadCoupons(0);
        initListeners();
        return rootView;
    }

    //初始化
    private void initViews() {
        prefs = PrefsManager.getInstance(getActivity());
        emptyView = (ImageView) rootView.findViewById(R.id.no_use_empty);
        // Inflated against the activity content view only to get layout parameters (attachToRoot
        // is false); the header is attached to the recycler further down.
        View topView = LayoutInflater.from(getActivity()).
                inflate(R.layout.head_cash_coupon_use_layout,(ViewGroup)getActivity().findViewById(
                        android.R.id.content),false);
        //兑换布局
        exchangeLayout = (LinearLayout) topView.findViewById(R.id.exchange);
        //兑换码输入框
        codeInput = (EditText) topView.findViewById(R.id.input_excode);
        //兑换按钮
        exchangeButton = (TextView) topView.findViewById(R.id.btn_exchange);
        exchangeButton.setOnClickListener(this);
        couponRecycler = (XRecyclerView) rootView.findViewById(R.id.coupon_can_use_Recycler);
        // As a recycler header, the exchange form scrolls together with the coupon rows.
        couponRecycler.addHeaderView(topView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        couponRecycler.setLayoutManager(linearLayoutManager);
        couponRecycler.setRefreshProgressStyle(22);
        couponRecycler.setArrowImageView(R.drawable.iconfont_downgrey);
    }

    private void initData() {
        couponList = new ArrayList<>();
        appVersion = AppUtils.getAppVersion(getActivity());
        token = prefs.getString2("token");
    }

    //获取所有可以使用的优惠券
    private void loadCoupons(final int type) {
        // type selects the follow-up message: 0 is the first build, 1 a pull-to-refresh, 2 a
        // reload after a redemption. Any other value only updates couponList and the empty view.
        String couponCanUseUrl = "https://shop.example/api/v5/member/couponCode/listValid.jhtml?cartItemIds=" +
                cartItemIds +"&appVersion="+appVersion+"&token="+token;

        HttpUtils httpUtils = HttpUtils.getInstance(getActivity());
        httpUtils.request(couponCanUseUrl, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                try {
                    couponBean = gson.fromJson(response, CashCouponBean.class);
                    // Only state 0 counts as success; any other state leaves couponList and the
                    // views as they were.
                    if (couponBean.getState() == 0){
                        couponList = couponBean.getData();
                        // Message 4 is queued before the type message, so the empty image is
                        // toggled first, using the list just stored.
                        handler.sendEmptyMessage(4);
                        switch (type) {
                            case 0:
                                handler.sendEmptyMessage(0);
                                break;
                            case 1:
                                handler.sendEmptyMessage(1);
                                break;
                            case 2:
                                handler.sendEmptyMessage(2);
                            default:
                                break;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart(String response) {

            }

            @Override
            public void onFailure(String response) {
                // Only a refresh sends a message on failure, so message 1 can end the
                // pull-to-refresh spinner.
                if (type == 1) {
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    private void initListeners() {
        //XRecyclerView下拉刷新监听
        couponRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                //下拉刷新
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        couponList.clear();
                        pageIndex = 1;
                        loadCoupons(pageIndex);
                    }
                },1000L);
            }
            @Override
            public void onLoadMore() {
                //不需要进行上拉加载
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exchange://兑换优惠码
                // The input is trimmed, so input of only spaces such as "   " becomes empty and
                // shows the toast without sending a request.
                if (TextUtils.isEmpty(codeInput.getText().toString().trim())) {
                    AppUtils.showToast(getActivity(), "兑换码不能为空！");
                    break;
                } else {
                    exchangeCoupon();
                }
                break;
        }
    }

    //兑换优惠券
    private void exchangeCoupon() {
        // The trimmed code is appended to the query string as typed, with no encoding.
        String code = codeInput.getText().toString().trim();
        String exchangeUrl = "https://shop.example/api/v5/member/couponCode/check_coupon.jhtml?appVersion="+
                appVersion+"&token="+token+"&code="+code;
        HttpUtils httpUtils = HttpUtils.getInstance(getContext());
        httpUtils.request(exchangeUrl, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // A reply with state 0 reloads the list with type 2. Any other state, like
                    // onError, shows the server's message.
                    JSONObject json = new JSONObject(response);
                    if (json.getInt("state") == 0) {
                        // Message 2 then shows the success toast and refreshes the adapter from
                        // the reloaded couponList.
                        loadCoupons(2);
                    } else {
                        errorMessage = json.getString("msg");
                        handler.sendEmptyMessage(3);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A reply that is not JSON, or that lacks state or msg, ends up here and shows
                    // a generic message.
                    errorMessage = "数据异常";
                    handler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onStart(String response) {

            }

            @Override
            public void onError(String response) {
                errorMessage = response;
                handler.sendEmptyMessage(3);
            }
        });
    }

    /**
     * Bound to the looper of the thread that constructs the fragment. All view updates that follow
     * a network reply pass through this handler.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://获取所有可用优惠券条目
                    if (getActivity() != null) {
                        // A non-empty selectedCode is passed in so the adapter can mark that
                        // coupon as chosen.
                        if (!TextUtils.isEmpty(selectedCode) ) {
                            adapter = new CashCouponAdapter(getActivity(), couponList,selectedCode);
                        } else {
                            adapter = new CashCouponAdapter(getActivity(), couponList);
                        }
                        couponRecycler.setAdapter(adapter);
                        adapter.init();
                        // Pull-up loading is switched off; only pull-to-refresh reloads the list.
                        couponRecycler.setLoadingMoreEnabled(false);
                        adapter.setOnItemClickListener(new CashCouponAdapter.ItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // A selected position of -1 means the click cleared the selection,
                                // so an empty code is reported.
                                if(adapter.getSelectedPosition() == -1) {
                                    selectedCode="";
                                }else {
                                    // The click position is shifted by two before the lookup: a
                                    // click reported at position 2 reads item 0 of the adapter.
                                    selectedCode = adapter.getItem(position-2).getCode();
                                }
                                // listener is the host activity set in onAttach, and it receives
                                // the code through the onError callback.
                                listener.onError(selectedCode);
                            }
                        });
                    }
                    break;
                case 1:
                    // Messages 1 and 2 build the adapter through message 0 when it is still missing.
                    if (adapter == null) {
                        sendEmptyMessage(0);
                    } else {
                        // refreshData receives the newly stored list, and notifyDataSetChanged
                        // redraws the rows.
                        adapter.refreshData(couponList);
                        adapter.notifyDataSetChanged();
                    }
                    // Called in both branches, so the pull-to-refresh header closes whether or not
                    // an adapter existed.
                    couponRecycler.refreshComplete();
                    break;

                case 2://兑换成功后刷新数据
                    // Shown before the adapter check, so the toast appears even when no adapter
                    // has been built yet.
                    AppUtils.showToast(getActivity(),"兑换成功！");
                    if (adapter == null) {
                        sendEmptyMessage(0);
                    } else {
                        adapter.refreshData(couponList);
                        adapter.notifyDataSetChanged();
                    }
                    couponRecycler.refreshComplete();
                    break;
                case 3://兑换失败后弹出Toast
                    // Skipped when the fragment is detached, since the toast needs the activity as
                    // its context.
                    if (getActivity() == null) {

                    } else {
                        AppUtils.showToast(getActivity(), errorMessage);
                    }
                    break;
                case 4://没有数据时显示的空页面
                    // Checked after every successful load, so the image hides again once coupons
                    // arrive.
                    if (couponList.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * In this class only onError is invoked, and it carries the selected coupon code, which is
     * empty after a deselection.
     */
    public interface  OnCouponSelectedListener {
        void onSuccess(String checkedCode);
        void onStart(String checkedCode);
        void onError(String msg);
    }

    /**
     * Null until onAttach runs.
     */
    protected OnCouponSelectedListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement OnCouponSelectedListener; otherwise attaching fails
            // with a ClassCastException that names the activity.
            listener = (OnCouponSelectedListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + "must implement OnGridViewSelectedListener");
        }
    }
}
