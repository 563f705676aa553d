/*
 * Shows one category's products in a two-column grid and tells a listener the product id each time
 * a check box changes. The host builds the page with newInstance and can later push filter
 * parameters or check or clear all rows. Products load once, when the view is first created, and
 * load again whenever the filter changes. The network reply is stored in products and shown
 * through handler message 1. ProductAdapter posts message 0 for check changes, and the handler
 * turns the row index into a product id through that same list. A listener passed to newInstance
 * is not kept when the fragment is recreated, so onCreate falls back to a parent fragment or
 * activity that implements the interface.
 */
package com.example.ahuang.fashion.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.ahuang.fashion.adapter.ProductAdapter;
import com.example.ahuang.fashion.bean.SingleBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.google.gson.Gson;

import java.util.List;

/**
 * 添加商品中的一个分类页：该分类的商品，勾选后通知宿主
 */
public class AddGoodsClassifyFragment extends Fragment {
    private int classifyId;
    private OnClassifyCheckListener listener;
    private RecyclerView recyclerView;
    private ProductAdapter adapter;
    private List<SingleBean.DataBean> products;
    /**
     * Appended as-is to the end of the product URL, after start=0, so each added parameter must
     * begin with "&" and be encoded by the caller; "" adds nothing.
     */
    private String filterParams = "";

    public static AddGoodsClassifyFragment newInstance(int classifyId, OnClassifyCheckListener listener) {
        AddGoodsClassifyFragment fragment = new AddGoodsClassifyFragment();
        fragment.classifyId = classifyId;
        fragment.listener = listener;
        Bundle args = new Bundle();
        // classifyId goes into the arguments so that it survives recreation; the listener is set
        // only on this instance.
        args.putInt("classifyId", classifyId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Falls back to the field's current value when the arguments lack the key.
            classifyId = getArguments().getInt("classifyId", classifyId);
        }
        if (listener == null) {
            // A parent fragment is preferred over the activity when both implement the listener.
            if (getParentFragment() instanceof OnClassifyCheckListener) {
                listener = (OnClassifyCheckListener) getParentFragment();
            } else if (getActivity() instanceof OnClassifyCheckListener) {
                listener = (OnClassifyCheckListener) getActivity();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The RecyclerView and adapter are created once and returned on later calls, so a view
        // made again reuses the list without loading the products a second time.
        if (recyclerView == null) {
            recyclerView = new RecyclerView(getActivity());
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            adapter = new ProductAdapter(getActivity());
            // The adapter posts its check-box changes to this handler as message 0.
            adapter.setHandler(handler);
            recyclerView.setAdapter(adapter);
            loadProducts();
        }
        return recyclerView;
    }

    /**
     * Keeps the filter's parameters for this page's product request and reloads a page that is
     * already shown.
     */
    public void setFilterParams(String filterParams) {
        this.filterParams = filterParams;
        // Before the view exists, the filter is only stored, and the first load in onCreateView
        // picks it up.
        if (recyclerView != null) {
            loadProducts();
        }
    }

    /**
     * Checks or clears every product shown on this page; a page not yet shown has none.
     */
    public void setAllChecked(boolean isChecked) {
        if (adapter != null) {
            adapter.setAllChecked(isChecked);
        }
    }

    private void loadProducts() {
        String token = PrefsManager.getInstance(getActivity()).getString2("token");
        // Always asks for the first page, starting at 0 with 10 rows, using the saved token and
        // then the filter.
        String url = "https://shop.example/api/v5/product/list.jhtml?classifys=" + classifyId + "&orderStr=goodsOrder_desc&appVersion="
                + AppUtils.getAppVersion(getActivity()) + "&rows=10&token=" + token + "&start=0" + filterParams;
        HttpUtils.getInstance(getActivity()).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String responseString) {
                try {
                    // products is replaced here and read by the handler; a reply that fails to
                    // parse leaves the earlier list and the grid unchanged.
                    products = new Gson().fromJson(responseString, SingleBean.class).getData();
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNetworkError(String errorString) {
            }

            @Override
            public void onDataError(String responseString) {
            }
        });
    }

    /**
     * what 0 comes from ProductAdapter when a check box changes: arg1 is the row, obj the Boolean
     * checked state. what 1 shows the loaded products.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (listener != null) {
                        // arg1 indexes products. That matches the adapter's row order because
                        // setData received this same list.
                        listener.onClassifyChecked(products.get(msg.arg1).getId(), (Boolean) msg.obj);
                    }
                    break;
                case 1:
                    adapter.setData(products);
                    break;
            }
        }
    };

    /**
     * Implemented by the host that collects the checked product ids across category pages.
     */
    public interface OnClassifyCheckListener {
        void onClassifyChecked(int id, boolean isChecked);
    }
}
