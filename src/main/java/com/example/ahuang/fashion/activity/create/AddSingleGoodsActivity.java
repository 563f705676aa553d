/*
 * Lists the goods of the brand passed in EXTRA_BRANDS_DATA and returns the one the user picks to
 * the calling activity. initData reads the brand and writes its name into the search label, so it
 * must run after initViews. loadGoods then fetches all of that brand's goods in one request into
 * goodsBean, and typing filters that list locally. The adapter holds the handler; message 0 with a
 * goods item in obj puts the item under AddSingleBrandsActivity.EXTRA_GOODS_DATA, sets result code
 * 0 and finishes.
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
import com.example.ahuang.fashion.adapter.AddGoodsAdapter;
import com.example.ahuang.fashion.bean.AddSingleBrandsBean;
import com.example.ahuang.fashion.bean.AddSingleGoodsBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class AddSingleGoodsActivity extends BaseActivity implements View.OnClickListener, XRecyclerView.LoadingListener {

    /**
     * Key under which the caller puts the chosen AddSingleBrandsBean.DataBean.
     */
    public static String EXTRA_BRANDS_DATA = "brands_data";

    private PrefsManager prefs;
    private Gson gson;
    private TextView searchNameView;
    private XRecyclerView recyclerView;
    private AddGoodsAdapter adapter;

    /**
     * Latest parsed response; each load replaces it, and the filter and message 0 read it.
     */
    private AddSingleGoodsBean goodsBean;
    /**
     * Brand given by the caller; when it is absent, loadGoods sends no request.
     */
    private AddSingleBrandsBean.DataBean brand;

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
                    // The goods item is attached only after a list has loaded; before that, the
                    // result carries no extra.
                    if (goodsBean != null) {
                        intent.putExtra(AddSingleBrandsActivity.EXTRA_GOODS_DATA, (AddSingleGoodsBean.DataBean) msg.obj);
                    }
                    // The caller checks only the request code and that data is present, so result
                    // code 0 is accepted there.
                    setResult(0, intent);
                    finish();
                    break;
                }
                case 1: {
                    if (pageNum == 1) {
                        recyclerView.refreshComplete();
                    } else {
                        recyclerView.loadMoreComplete();
                    }

                    // Shows the whole response, replacing any earlier list.
                    if (goodsBean != null && adapter != null) {
                        adapter.setGoods(goodsBean.getData());
                    }
                    break;
                }
                case 2: {
                    AppUtils.showToast(AddSingleGoodsActivity.this, "网络异常");
                    if (pageNum == 1) {
                        recyclerView.refreshComplete();
                    } else {
                        recyclerView.loadMoreComplete();
                    }

                    // Rolls back a failed load-more so pageNum stays at the last page that loaded,
                    // never below 1.
                    if (pageNum > 1) {
                        pageNum--;
                    }
                    break;
                }
                case 3: {
                    AppUtils.showToast(AddSingleGoodsActivity.this, "数据异常");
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
        setContentView(R.layout.activity_add_single_goods);
        initViews();
        initData();
        loadGoods();
    }

    private void initViews() {
        LinearLayout llback = (LinearLayout) findViewById(R.id.ll_withdraw);
        TextView titleView = (TextView) findViewById(R.id.title);
        llback.setOnClickListener(this);
        titleView.setText("添加单品");

        recyclerView = (XRecyclerView) findViewById(R.id.add_single_goods_xrv);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadingListener(this);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);

        recyclerView.setLoadingMoreEnabled(false);

        // The adapter gets the handler; message 0 expects an AddSingleGoodsBean.DataBean in obj.
        adapter = new AddGoodsAdapter(this, handler);
        recyclerView.setAdapter(adapter);

        // Kept as a field because initData writes the brand name into it.
        searchNameView = (TextView) findViewById(R.id.search_name_tv);
        findViewById(R.id.search_line);
        EditText searchEt = (EditText) findViewById(R.id.search_et);
        searchEt.setHint("搜索: 商品");

        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typing has no effect before the first successful load. A blank query restores
                // the full list; anything else goes through filterGoods.
                if (goodsBean != null && adapter != null) {
                    if ("".equals(editable.toString().trim())) {
                        adapter.setGoods(goodsBean.getData());
                    } else {
                        adapter.setGoods(filterGoods(editable.toString().trim()));
                    }
                }
            }
        });

        // Load-more stays off, since the page size set in initData covers the whole list in one
        // request.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);

    }

    private void initData() {
        prefs = PrefsManager.getInstance(this);
        appVersion = AppUtils.getAppVersion(this);
        token = prefs.getString2("token");
        gson = new Gson();
        pageNum = 1;
        // One very large page asks for all of the brand's goods at once.
        pageSize = 99999;

        // Without extras, or without this key, brand stays null and the name label keeps its
        // layout text.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            brand = (AddSingleBrandsBean.DataBean) bundle.getSerializable(EXTRA_BRANDS_DATA);
        }
        if (brand != null) {
            searchNameView.setText(brand.getName());
        }
    }

    /**
     * Case-insensitive substring match on the goods name, with each match inserted first, so
     * results appear in reverse server order. If a name is null, the catch returns the matches
     * found so far.
     */
    private List<AddSingleGoodsBean.DataBean> filterGoods(String s) {
        List<AddSingleGoodsBean.DataBean> tmp = new ArrayList<>();
        try {
            if (goodsBean != null) {
                for (int i = 0; i < goodsBean.getData().size(); i++) {
                    if (goodsBean.getData().get(i).getName().toLowerCase().contains(s.toLowerCase())) {
                        tmp.add(0, goodsBean.getData().get(i));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tmp;
    }

    @Override
    public void onRefresh() {
        pageNum = 1;
        loadGoods();
    }

    @Override
    public void onLoadMore() {
        pageNum++;
        loadGoods();
    }

    private void loadGoods() {
        try {
            // Without a brand nothing is requested, and the list stays empty.
            if (brand != null) {
                // brand_id selects the brand; pagenum and pagesize are 1 and 99999 after initData.
                String url = "https://api.example/b180/api/v1/goodsinfor/brand_goods?brand_id="
                        + brand.getId() + "&token=" + token
                        + "&appVersion=" + appVersion + "&pagenum=" + pageNum + "&pagesize=" + pageSize;

                HttpUtils.getInstance(this).get(url, new HttpUtils.HttpCallback() {
                    @Override
                    public void onSuccess(String response) {

                        try {
                            goodsBean = gson.fromJson(response, AddSingleGoodsBean.class);
                            handler.sendEmptyMessage(1);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A parse failure reports code 3, which shows a toast and closes the
                            // loading state.
                            handler.sendEmptyMessage(3);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        // Code 2 and code 3 differ only in their toast; both close the loading
                        // state and roll back pageNum.
                        handler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onError(String error) {
                        handler.sendEmptyMessage(3);
                    }
                });
            }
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
