/*
 * Shows the user's saved addresses from the receiver list API and lets them add, choose, set as
 * default or delete one. onCreate reads the caller's id and the token, requests the list and
 * installs pull-to-refresh. Each network callback parses with Gson, stores the result in shared
 * fields (addressList, addressResponse, deletePosition) and sends a code to the handler, which
 * updates the RecyclerView on the main thread. A tap returns the chosen address to the caller
 * through setResult. A long press offers set-default, which reloads the list, or delete, which
 * removes the row locally. onRestart reloads the list so changes made in AddAddressActivity
 * appear.
 */
package com.example.ahuang.fashion.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.adapter.AddressListAdapter;
import com.example.ahuang.fashion.bean.DefaultAddressBean;
import com.example.ahuang.fashion.bean.MyAddressBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址管理
 */
public class AddressManageActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout withdrawLayout;
    private TextView titleView;
    private ProgressBar progressBar;
    private XRecyclerView recyclerView;
    private AddressListAdapter addressAdapter;
    /**
     * Id passed in by the caller; when non-empty it goes to the adapter through its three-argument
     * constructor.
     */
    private String addressId = "";
    private String userId;

    private List<MyAddressBean.DataBean> addressList;
    private DefaultAddressBean defaultResponse;
    private MyAddressBean addressResponse;
    private TextView addNewButton;

    /**
     * pageNumber is never changed, so every request asks for page 1; loadMode is only set to 1 by
     * pull-to-refresh.
     */
    private int pageNumber = 1;
    private int loadMode = 0;

    /**
     * Written by the delete callback just before message 5 and read by the handler to remove that
     * row.
     */
    private int deletePosition;
    private String token = "";
    private PrefsManager prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_manage);
        initViews();
        initData();
        // Must come after initData, because the URL needs the token read there.
        loadAddressList(0);
        setupRefresh();
    }

    private void initViews() {
        prefs = PrefsManager.getInstance(this);
        withdrawLayout = (LinearLayout) findViewById(R.id.ll_withdraw);
        withdrawLayout.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("地址管理");
        recyclerView = (XRecyclerView) findViewById(R.id.address_Recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);

        addNewButton = (TextView) findViewById(R.id.add_new_address);
        addNewButton.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    private void initData() {
        addressList = new ArrayList<>();
        Intent intent = getIntent();
        addressId = intent.getStringExtra("id");
        userId = AppUtils.getUserId(this);
        token = prefs.getString2("token");
    }

    /**
     * mode picks the handler message: 0 builds a new adapter and listeners, 1 updates the current
     * adapter after a refresh. Parse errors and onError both report 3, and onFailure reports 4.
     */
    private void loadAddressList(final int mode) {
        String url = "https://shop.example/api/v5/member/receiver/list.jhtml?"
                + "pageNumber=" + pageNumber
                + "&token=" + token;
        HttpUtils http = HttpUtils.getInstance(this);
        http.request(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String body) {
                try {
                    Gson gson = new Gson();
                    addressResponse = gson.fromJson(body, MyAddressBean.class);
                    // Replaces addressList with the parsed list rather than appending to it, since
                    // only one page is ever requested.
                    addressList = addressResponse.getData();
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
                    handler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onFailure(String error) {
                handler.sendEmptyMessage(4);
            }

            @Override
            public void onError(String error) {
                handler.sendEmptyMessage(3);
            }
        });
    }

    private void setupRefresh() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Empties the list and redraws it, waits 1000 ms, then reloads in mode 1. Mode 1
                // reuses the adapter from mode 0, so a refresh assumes the first load succeeded.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addressList.clear();
                        if (addressAdapter != null) {
                            addressAdapter.notifyDataSetChanged();
                        }
                        loadMode = 1;
                        loadAddressList(loadMode);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_new_address:
                Intent intent = new Intent(this, AddAddressActivity.class);
                intent.putExtra("from", "new");
                startActivity(intent);
                break;
            case R.id.ll_withdraw:
                // When no address is left, the caller receives an empty id so it can clear an
                // address it may still show; otherwise no result is set.
                if (addressList.size() == 0) {
                    Intent result = new Intent();
                    result.putExtra("id", "");
                    setResult(RESULT_OK, result);
                }
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Message codes: 0 is the first load, 1 is a refresh, 3 is a data error, 4 is a network error,
     * 5 means a delete finished and 6 means a default was set.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Skips building the adapter if the response arrives while the activity is
                    // closing.
                    if (!isFinishing()) {
                        if (!TextUtils.isEmpty(addressId)) {
                            addressAdapter = new AddressListAdapter(
                                    AddressManageActivity.this,
                                    addressList, addressId);
                        } else {
                            addressAdapter = new AddressListAdapter(
                                    AddressManageActivity.this,
                                    addressList);
                        }
                        recyclerView.setAdapter(addressAdapter);
                        progressBar.setVisibility(View.GONE);
                        // Load-more stays off because only page 1 is ever fetched.
                        recyclerView.setLoadingMoreEnabled(false);
                        addressAdapter.setListener(new AddressListAdapter.AddressActionListener() {
                            @Override
                            public void onItemLongClick(View view, int position) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(AddressManageActivity.this);
                                builder.setTitle("请选择操作");
                                builder.setItems(new String[]{"设为默认地址", "删除地址"},
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                switch (which) {
                                                    case 0:
                                                        // Listener positions are one greater than indexes in
                                                        // the data list, so position 1 maps to index 0.
                                                        String defaultId = addressResponse.getData().get(position - 1).getId() + "";
                                                        setDefaultAddress(defaultId);
                                                        progressBar.setVisibility(View.VISIBLE);
                                                        break;
                                                    case 1:
                                                        String deleteId = addressResponse.getData().get(position - 1).getId() + "";
                                                        progressBar.setVisibility(View.VISIBLE);
                                                        // The local row is removed only after the server
                                                        // call succeeds, using this index stored in
                                                        // deletePosition.
                                                        deleteAddress(deleteId, position - 1);
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                        }
                                );
                                builder.show();
                            }

                            @Override
                            public void onItemClick(View view, int position) {
                                Intent intent = new Intent();
                                MyAddressBean.DataBean address =
                                        addressAdapter.getAddress(position - 1);
                                // Ids are sent back as strings; the caller reads the chosen
                                // address from these extras.
                                intent.putExtra("id", address.getId() + "");
                                intent.putExtra("name", address.getConsignee());
                                intent.putExtra("address", address.getFullName());
                                intent.putExtra("phone", address.getPhone());
                                intent.putExtra("areaId", address.getAreaId() + "");
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        });
                    }
                    break;
                case 1:
                    // Gives the reloaded list to the existing adapter, then ends the
                    // pull-to-refresh animation.
                    addressAdapter.setAddresses(addressList);
                    addressAdapter.notifyDataSetChanged();
                    recyclerView.refreshComplete();
                    break;
                case 3:
                    AppUtils.showToast(AddressManageActivity.this, "数据异常");
                    progressBar.setVisibility(View.GONE);
                    break;
                case 4:
                    AppUtils.showToast(AddressManageActivity.this, "网络异常");
                    break;
                case 5:
                    // Deletes the row locally instead of reloading, so the list shows the change
                    // without another request.
                    addressList.remove(deletePosition);
                    addressAdapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.GONE);
                    break;
                case 6:
                    // After a new default is set, the list is reloaded in mode 0, which builds a
                    // fresh adapter.
                    addressList.clear();
                    loadAddressList(0);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acts only on the first down event of Back, so a held key does not repeat it; the event
        // is still passed to super afterwards.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            // Same empty-list rule as the back arrow: the caller receives an empty id.
            if (addressList.size() == 0) {
                Intent result = new Intent();
                result.putExtra("id", "");
                setResult(RESULT_OK, result);
            }
            finish();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs when the user comes back, for example after AddAddressActivity closes, so new or
        // edited addresses are shown.
        loadAddressList(0);
    }

    /**
     * Any body that parses leads to a reload through message 6; the parsed response's contents are
     * not checked.
     */
    private void setDefaultAddress(String id) {
        String url = "https://shop.example/api/v5/member/receiver/setDefault.jhtml?id=" + id + "&token=" + token;
        HttpUtils http = HttpUtils.getInstance(this);
        http.request(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String body) {
                try {
                    Gson gson = new Gson();
                    defaultResponse = gson.fromJson(body, DefaultAddressBean.class);
                    handler.sendEmptyMessage(6);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onFailure(String error) {
                handler.sendEmptyMessage(4);
            }

            @Override
            public void onError(String error) {
                handler.sendEmptyMessage(3);
            }
        });
    }

    /**
     * position is captured here and saved to deletePosition only once the response parses, so
     * message 5 removes the row that was picked.
     */
    private void deleteAddress(String id, final int position) {
        String url = "https://shop.example/api/v5/member/receiver/delete.jhtml?id=" + id + "&token=" + token;
        HttpUtils http = HttpUtils.getInstance(this);
        http.request(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String body) {
                try {
                    Gson gson = new Gson();
                    defaultResponse = gson.fromJson(body, DefaultAddressBean.class);
                    deletePosition = position;
                    handler.sendEmptyMessage(5);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onFailure(String error) {
                handler.sendEmptyMessage(4);
            }

            @Override
            public void onError(String error) {
                handler.sendEmptyMessage(3);
            }
        });
    }


}
