/*
 * Lets the user pick a brand as the first step of adding a single item, then passes the chosen
 * item back to its caller. It fetches one page of brands into brandsBean, shows it in an
 * XRecyclerView and filters it locally as the user types. The adapter is given the handler;
 * message 0 with a brand in obj opens AddSingleGoodsActivity for result. The goods item that comes
 * back under EXTRA_GOODS_DATA is forwarded with setResult, and then this activity finishes.
 * Network results go through the same handler: 1 shows the data, while 2 and 3 show a toast and
 * roll back the page.
 */
package com.example.ahuang.fashion.activity.create;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.BaseActivity;
import com.example.ahuang.fashion.adapter.SingleBrandsAdapter;
import com.example.ahuang.fashion.bean.AddSingleBrandsBean;
import com.example.ahuang.fashion.bean.AddSingleGoodsBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class AddSingleBrandsActivity extends BaseActivity implements View.OnClickListener, XRecyclerView.LoadingListener {

    /**
     * Extra key shared with AddSingleGoodsActivity, which puts the chosen goods item under it;
     * this activity returns the item under the same key.
     */
    public static String EXTRA_GOODS_DATA = "goods_data";

    private PrefsManager prefs;
    private Gson gson;
    private XRecyclerView recyclerView;
    private SingleBrandsAdapter adapter;

    /**
     * Holds only the most recent response; each load replaces it, and the search filter works on
     * it.
     */
    private AddSingleBrandsBean brandsBean;

    /**
     * 1-based page sent to the server. onRefresh resets it to 1, onLoadMore increments it and a
     * failed load steps it back.
     */
    private int pageNum;
    private int pageSize;

    private String appVersion = "";
    private String token = "";

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    Intent intent = new Intent();
                    if (!isFinishing()) {
                        intent.setClass(AddSingleBrandsActivity.this, AddSingleGoodsActivity.class);
                        // msg.obj must be an AddSingleBrandsBean.DataBean, or the cast throws
                        // here.
                        intent.putExtra(AddSingleGoodsActivity.EXTRA_BRANDS_DATA, (AddSingleBrandsBean.DataBean) msg.obj);
                        startActivityForResult(intent, 0);
                    }
                    break;
                }
                case 1: {
                    // Page 1 comes from the first load or a refresh, so the refresh state is
                    // closed; later pages close the load-more state.
                    if (pageNum == 1) {
                        recyclerView.refreshComplete();
                    } else {
                        recyclerView.loadMoreComplete();
                    }

                    if (brandsBean != null && adapter != null) {
                        // Replaces the shown list with the latest page rather than appending to
                        // it.
                        adapter.setBrands(brandsBean.getData());
                    }
                    break;
                }
                case 2: {
                    AppUtils.showToast(AddSingleBrandsActivity.this, "网络异常");
                    if (pageNum == 1) {
                        recyclerView.refreshComplete();
                    } else {
                        recyclerView.loadMoreComplete();
                    }

                    // Undoes onLoadMore's increment so a retry asks for the same page; for
                    // example, a failed page 3 goes back to 2, and page 1 stays 1.
                    if (pageNum > 1) {
                        pageNum--;
                    }
                    break;
                }
                case 3: {
                    AppUtils.showToast(AddSingleBrandsActivity.this, "数据异常");
                    if (pageNum == 1) {
                        recyclerView.refreshComplete();
                    } else {
                        recyclerView.loadMoreComplete();
                    }

                    if (pageNum > 1) {
                        pageNum--;
                    }
                    break;
                }
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_single_brands);
        initViews();
        initData();
        loadBrands();
    }

    private void initViews() {
        LinearLayout llback = (LinearLayout) findViewById(R.id.ll_withdraw);
        TextView titleView = (TextView) findViewById(R.id.title);
        llback.setOnClickListener(this);
        titleView.setText("添加单品");

        recyclerView = (XRecyclerView) findViewById(R.id.add_single_brands_xrv);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadingListener(this);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);

        // The adapter gets the handler; message 0 expects the chosen brand in obj.
        adapter = new SingleBrandsAdapter(this, handler);
        recyclerView.setAdapter(adapter);

        TextView searchNameTv = (TextView) findViewById(R.id.search_name_tv);
        View line = findViewById(R.id.search_line);
        EditText searchEt = (EditText) findViewById(R.id.search_et);
        // The brand search hides the name label and divider that the goods screen uses.
        searchNameTv.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        searchEt.setHint("搜索: 品牌");

        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Filtering needs a loaded response, so typing changes nothing before the first
                // success. A blank or whitespace-only query restores the full list.
                if (brandsBean != null && adapter != null) {
                    if ("".equals(editable.toString().trim())) {
                        adapter.setBrands(brandsBean.getData());
                    } else {
                        adapter.setBrands(filterBrands(editable.toString().trim()));
                    }
                }
            }
        });

        // Pull-to-refresh and load-more are both turned off, so only the load started in onCreate
        // runs while these stay disabled.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
    }

    private void initData() {
        prefs = PrefsManager.getInstance(this);
        appVersion = AppUtils.getAppVersion(this);
        token = prefs.getString2("token");
        gson = new Gson();
        pageNum = 1;
        // Ten brands per request.
        pageSize = 10;
    }

    /**
     * Case-insensitive substring match on the brand name over the current brandsBean. Each match
     * is inserted at index 0, so results come out in reverse server order: if A, B and C all
     * match, the result is C, B, A.
     */
    private List<AddSingleBrandsBean.DataBean> filterBrands(String s) {
        List<AddSingleBrandsBean.DataBean> tmp = new ArrayList<>();
        if (brandsBean != null) {
            for (int i = 0; i < brandsBean.getData().size(); i++) {
                if (brandsBean.getData().get(i).getName().toLowerCase().contains(s.toLowerCase())) {
                    tmp.add(0, brandsBean.getData().get(i));
                }
            }
        }

        return tmp;
    }

    @Override
    public void onRefresh() {
        pageNum = 1;
        loadBrands();
    }

    @Override
    public void onLoadMore() {
        pageNum++;
        loadBrands();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the goods picker started from the handler; any result that carries
        // data is taken as a choice, whatever the result code.
        switch (requestCode) {
            case 0: {
                if (data != null) {
                    try {
                        // If the extra is missing, dataBean is null and getName throws; the catch
                        // only prints it, and this screen stays open.
                        AddSingleGoodsBean.DataBean dataBean = (AddSingleGoodsBean.DataBean) data.getSerializableExtra(EXTRA_GOODS_DATA);

                        LogUtils.d("goodsBean data : " + dataBean.getName());

                        Intent intent = new Intent();
                        intent.putExtra(EXTRA_GOODS_DATA, dataBean);
                        // Returns result code 0 to the caller, with the item under the same key it
                        // arrived under.
                        setResult(0, intent);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
            }
            default:
                break;
        }
    }

    private void loadBrands() {
        try {
            // The token goes in the query string; the log line masks it. pagenum and pagesize
            // follow pageNum and pageSize.
            String url = "https://api.example/b180/api/v1/goodsinfor/brands?token=" + token
                    + "&appVersion=" + appVersion + "&pagenum=" + pageNum + "&pagesize=" + pageSize;
            LogUtils.d("add single brands : " + url.replace("token=" + token + "&", "token=***&"));

            HttpUtils.getInstance(this).get(url, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String response) {

                    try {
                        // On a parse error only the stack trace is printed; no handler message is
                        // sent.
                        brandsBean = gson.fromJson(response, AddSingleBrandsBean.class);
                        handler.sendEmptyMessage(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String error) {
                    // Codes 2 and 3 both close the loading state and roll back pageNum; they
                    // differ only in the toast.
                    handler.sendEmptyMessage(2);
                }

                @Override
                public void onError(String error) {
                    handler.sendEmptyMessage(3);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(3);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_withdraw: {
                finish();
                break;
            }
            default:
                break;
        }
    }
}
