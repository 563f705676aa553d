/*
 * Shows the cart fetched with the stored token and lets the user pick rows either to check out or,
 * after switching to edit mode, to delete. Each network callback only parses the JSON into fields
 * such as items and then posts a numbered message, so a reply's data is always stored before its
 * message is sent. The handler then applies that step to the views and to the ShoppingCartAdapter.
 * The adapter is built with the same handler, and messages 10 and 11 carry selection state into
 * the bottom bar and the check-all box. The delete paths rely on position, singleCartId and
 * cartIds being set just before their request goes out.
 */
package com.example.ahuang.fashion.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ahuang.fashion.MainActivity;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.adapter.ShoppingCartAdapter;
import com.example.ahuang.fashion.bean.CartEditBean;
import com.example.ahuang.fashion.bean.DeleteShopCartBean;
import com.example.ahuang.fashion.bean.ShoppingCartBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

public class ShoppingCartActivity extends BaseActivity implements View.OnClickListener {

    private Toast toast;
    private LinearLayout backLayout;
    private TextView titleView;
    private TextView editButton;
    private XRecyclerView cartRecycler;
    private CheckBox checkAll;
    private RelativeLayout emptyLayout;
    private TextView goShoppingButton;
    private View cartView;
    private RelativeLayout balanceLayout;
    private LinearLayout priceLayout;
    private TextView totalPriceView;
    private TextView balanceButton;
    private ProgressBar progressBar;

    private PrefsManager prefs;
    /**
     * 0 is cart (checkout) mode and 1 is edit (delete) mode; only the title button flips it, and
     * the check-all listener, message 10 and the bottom button read it.
     */
    private int mode = 0; // 默认购物车模式
    private ShoppingCartAdapter cartAdapter;
    private ShoppingCartBean cartBean;
    private ShoppingCartBean.DataBean cartData;
    private List<ShoppingCartBean.DataBean.ItemListBean> items;
    private DeleteShopCartBean deleteResult;
    private CartEditBean cartEdit;
    private CartEditBean.DataBean cartEditData;
    /**
     * Only pull-to-refresh sets this, to 1; the argument passed to loadCart, not this field, picks
     * the message that fills the list.
     */
    private int loadMode = 0;  //0 首次 download 1 刷新加載 2加载更多
    private String appVersion = "";
    private String token = "";
    /**
     * Index into items of the single selected row; it is set before a single delete and read by
     * message 3 to remove that row locally, so it has to stay unchanged while the request is out.
     */
    private int position;
    private String singleCartId = "";
    /**
     * Comma-joined cart item ids: checkout joins them without a trailing comma, while delete puts
     * a comma after every id.
     */
    private String cartIds = "";
    private int[] selectedPositions;
    /**
     * Written by updateCartItem's onError just before message 6 shows it.
     */
    private String errorMsg = "";
    /**
     * Last count delivered by message 10; leaving edit mode reads it to pick the bottom button
     * colour.
     */
    private int selectedCount;
    private List<Integer> checkedIds;
    /**
     * Each what code is one UI step: 0, 1 and 2 put items into the adapter after the first load, a
     * refresh and a quantity update; 3 and 9 finish a single or multi delete; 4 and 5 switch
     * between the list and the empty layout; 6, 7 and 8 show errors; 10 and 11 sync the bottom bar
     * and the check-all box.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    // The first reply can arrive after the user has left, and isFinishing skips
                    // the view work then. Load more is switched off because the whole cart comes
                    // back in one request, with no paging.
                    if (!isFinishing()) {
                        cartAdapter.setItems(items);
                        cartAdapter.resetCheckedStates();
                        cartRecycler.setLoadingMoreEnabled(false);
                    }
                    break;
                case 1:
                    if (cartAdapter != null) {
                        cartAdapter.setItems(items);
                        // Every row of the new list needs a checked state, also when the first
                        // load (case 0) brought none.
                        cartAdapter.resetCheckedStates();
                        cartAdapter.notifyDataSetChanged();
                        cartRecycler.refreshComplete();
                        // Checkout and delete read selected positions as indexes into items, so
                        // any selection made against the old list is cleared.
                        cartAdapter.deselectAll();
                    }
                    break;
                case 2:
                    if (cartAdapter != null) {
                        // Only the list is swapped here; selection and refresh state are left as
                        // they are.
                        cartAdapter.setItems(items);
                    }
                    break;
                case 3:
                    progressBar.setVisibility(View.GONE);
                    showToast("删除成功");
                    // Removes by index (the int overload) the row recorded at the click. For
                    // example, position 2 in a 4-row cart leaves 3 rows, which go to the adapter
                    // with selection cleared. Removing the last row switches to the empty layout,
                    // as message 5 does.
                    items.remove(position);
                    if (items.size() > 0) {
                        cartRecycler.setVisibility(View.VISIBLE);
                        editButton.setVisibility(View.VISIBLE);
                        cartView.setVisibility(View.VISIBLE);
                        balanceLayout.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        cartAdapter.setItems(items);
                        cartAdapter.deselectAll();
                    } else {
                        cartRecycler.setVisibility(View.GONE);
                        editButton.setVisibility(View.GONE);
                        cartView.setVisibility(View.GONE);
                        balanceLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case 4:
                    cartRecycler.setVisibility(View.VISIBLE);
                    editButton.setVisibility(View.VISIBLE);
                    cartView.setVisibility(View.VISIBLE);
                    balanceLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    break;
                case 5:
                    cartRecycler.setVisibility(View.GONE);
                    editButton.setVisibility(View.GONE);
                    cartView.setVisibility(View.GONE);
                    balanceLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    AppUtils.showToast(ShoppingCartActivity.this, errorMsg);
                    break;
                case 7:
                    AppUtils.showToast(ShoppingCartActivity.this, "数据异常");
                    break;
                case 8:
                    AppUtils.showToast(ShoppingCartActivity.this, "网络异常");
                    break;
                case 9:
                    progressBar.setVisibility(View.GONE);
                    showToast("删除成功");
                    // A multi delete leaves the local list untouched and refetches with type 1,
                    // which also clears selection through message 1.
                    loadCart(1);
                    break;
                case 10:
                    // obj holds the selected count as an Integer, unboxed by the cast, and the
                    // total view shows that count. In cart mode checkout is enabled only when at
                    // least one row is selected. In edit mode the button stays enabled and keeps
                    // its red colour, and only the number changes.
                    selectedCount = (int) message.obj;
                    if (mode == 0) {
                        if (selectedCount > 0) {
                            totalPriceView.setText("" + selectedCount);
                            balanceButton.setBackgroundResource(R.color.master_color);
                            balanceButton.setEnabled(true);
                        } else {
                            totalPriceView.setText("0");
                            balanceButton.setBackgroundResource(R.color.grey_back_ground);
                            balanceButton.setEnabled(false);
                        }
                    } else {
                        balanceButton.setEnabled(true);
                        if (selectedCount > 0) {
                            totalPriceView.setText("" + selectedCount);
                        } else {
                            totalPriceView.setText("0");
                        }
                    }
                    break;
                case 11:
                    // obj is a String: "all" ticks the box and "no" unticks it, while any other
                    // value leaves it as it is. setChecked also fires the checked-change listener
                    // below when the state changes, so "all" runs selectAll there too.
                    String checkState = (String) message.obj;
                    LogUtils.log(checkState + "--");
                    if (checkState.equals("all")) {
                        checkAll.setChecked(true);
                    } else if (checkState.equals("no")) {
                        checkAll.setChecked(false);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(message);
        }
    };

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);

        // bindViews must run before initData, which needs prefs and cartRecycler. initData must
        // run before loadCart, which uses token, appVersion and the adapter that the messages
        // touch.
        setContentView(R.layout.activity_shopping_cart);
        bindViews();
        initData();
        loadCart(0);
        setupRefresh();

        // Handles taps only: in cart mode the checkout button follows the box, and in edit mode it
        // stays enabled so delete remains available.
        checkAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == 0) {
                    if (checkAll.isChecked()) {
                        cartAdapter.selectAll();
                        balanceButton.setBackgroundResource(R.color.master_color);
                        balanceButton.setEnabled(true);
                    } else {
                        checkAll.setChecked(false);
                        cartAdapter.deselectAll();
                        balanceButton.setBackgroundResource(R.color.grey_back_ground);
                        balanceButton.setEnabled(false);
                    }
                } else {
                    balanceButton.setEnabled(true);
                    if (checkAll.isChecked()) {
                        cartAdapter.selectAll();
                    } else {
                        cartAdapter.deselectAll();
                    }
                }
            }
        });

        checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking clears rows only when nothing is selected, so a box turned off by
                // message 11 after one row was unticked keeps the other selections.
                if (!isChecked && cartAdapter.selectedItems.size() == 0 && cartAdapter != null) {
                    cartAdapter.deselectAll();
                    balanceButton.setBackgroundResource(R.color.grey_back_ground);
                }
                if (isChecked && cartAdapter != null) {
                    cartAdapter.selectAll();
                    balanceButton.setBackgroundResource(R.color.master_color);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each return to this activity refetches as a refresh, so the list picks up any change
        // made while it was stopped.
        loadCart(1);
    }

    private void bindViews() {
        // Set first because initData reads the token from it.
        prefs = PrefsManager.getInstance(this);

        backLayout = (LinearLayout) findViewById(R.id.ll_withdraw);
        backLayout.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("购物车");
        editButton = (TextView) findViewById(R.id.title_right);
        editButton.setVisibility(View.VISIBLE); // 默认购物车显示编辑按钮
        editButton.setText("编辑");
        editButton.setOnClickListener(this);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        cartRecycler = (XRecyclerView) findViewById(R.id.shop_cart_Recycler);
        LinearLayoutManager cartManager = new LinearLayoutManager(this);
        cartRecycler.setLayoutManager(cartManager);
        cartRecycler.setRefreshProgressStyle(22);
        cartRecycler.setArrowImageView(R.drawable.iconfont_downgrey);
        checkAll = (CheckBox) findViewById(R.id.check_all);
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_empty);
        emptyLayout.setVisibility(View.GONE);
        goShoppingButton = (TextView) findViewById(R.id.go_shopping);
        goShoppingButton.setOnClickListener(this);

        cartView = findViewById(R.id.cart_view);
        balanceLayout = (RelativeLayout) findViewById(R.id.rl_balance);
        priceLayout = (LinearLayout) findViewById(R.id.ll_price);
        totalPriceView = (TextView) findViewById(R.id.total_price);
        balanceButton = (TextView) findViewById(R.id.balance);
        // Checkout starts grey and disabled until a selection is reported through message 10 or
        // the check-all box.
        balanceButton.setBackgroundResource(R.color.grey_back_ground);
        balanceButton.setEnabled(false);
        balanceButton.setOnClickListener(this);
    }

    private void initData() {
        // Starts empty and is replaced by each reply; the new list reaches the adapter only
        // through setItems in the handler.
        items = new ArrayList<>();
        appVersion = AppUtils.getAppVersion(this);
        token = prefs.getString2("token");
        cartAdapter = new ShoppingCartAdapter(ShoppingCartActivity.this, handler, items);
        cartRecycler.setAdapter(cartAdapter);
        // The quantity listener is set once here, so it is in place whichever load fills the cart.
        cartAdapter.setQuantityListener(new ShoppingCartAdapter.QuantityChangeListener() {
            @Override
            public void updateQuantity(String customerId, String id, String quantity, String type) {
                // A quantity of 0 is refused with a message and sends no request; any other value
                // goes to the server along with its change type.
                if (Integer.parseInt(quantity) == 0) {
                    AppUtils.showToast(ShoppingCartActivity.this, "数量不能为 0!");
                } else {
                    updateCartItem(id, quantity, type);
                }
            }
        });
    }

    /**
     * 购物车列表加载
     */
    private void loadCart(final int loadType) {
        // Plain GET with appVersion and token in the query string.
        String cartUrl = "https://shop.example/api/v5/member/cart.jhtml?appVersion=" + appVersion +
                "&token=" + token;

        HttpUtils.getInstance(this).get(cartUrl, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                try {
                    cartBean = gson.fromJson(result, ShoppingCartBean.class);
                    // Message 4 is queued before the load-type message on the same handler, so the
                    // list views become visible and are then filled. A null data object or item
                    // list throws inside the try and ends as message 7.
                    items = cartBean.getData().getItemList();

                    if (items.size() > 0) {
                        handler.sendEmptyMessage(4);
                        switch (loadType) {
                            case 0:
                                handler.sendEmptyMessage(0);
                                break;
                            case 1:
                                handler.sendEmptyMessage(1);
                                break;
                            case 2:
                                handler.sendEmptyMessage(2);
                                break;
                            default:
                                break;
                        }
                    } else {
                        // For an empty cart only the empty layout is shown; the adapter keeps its
                        // previous list.
                        handler.sendEmptyMessage(5);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(7);
                }
            }

            @Override
            public void onFailure(String result) {
                handler.sendEmptyMessage(8);
            }

            @Override
            public void onError(String result) {
                handler.sendEmptyMessage(7);
            }
        });
    }

    private void setupRefresh() {
        cartRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // After a one second delay the cart is fetched again with type 1. The shown list
                // stays until the reply replaces it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadMode = 1;
                        loadCart(loadMode);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    /**
     * 更新购物车商品数量
     */
    private void updateCartItem(String id, final String quantity, final String type) {
        // The reply is the whole cart, which replaces items and reaches the adapter via message 2.
        FormBody requestBody = new FormBody.Builder()
                .add("appVersion", appVersion)
                .add("token", token)
                .add("id", id)
                .add("type", type)
                .build();
        HttpUtils.getInstance(this).post("https://shop.example/api/v5/member/cart/update.jhtml", requestBody, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {

                Gson gson = new Gson();
                try {
                    cartBean = gson.fromJson(result, ShoppingCartBean.class);
                    items = cartBean.getData().getItemList();
                    handler.sendEmptyMessage(2);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(7);
                }
            }

            @Override
            public void onFailure(String result) {

            }

            @Override
            public void onError(String result) {
                // The server's text is shown to the user as it is.
                errorMsg = result;
                handler.sendEmptyMessage(6);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_withdraw:
                finish();
                break;
            case R.id.go_shopping:
                Intent intent0 = new Intent(this, MainActivity.class);
                startActivity(intent0);
                break;
            case R.id.title_right:
                // The switch reads the old mode and the line after it flips it, so from 0 the edit
                // labels are applied and mode becomes 1.
                switch (mode) {
                    case 0: // 当前为购物车模式
                        // Entering edit mode hides the price and turns the button into an enabled
                        // red delete button, even when nothing is selected.
                        balanceButton.setEnabled(true);
                        editButton.setText("完成");
                        priceLayout.setVisibility(View.INVISIBLE);
                        balanceButton.setBackgroundResource(R.color.red);
                        balanceButton.setText("删除");
                        break;
                    case 1: // 当前为编辑模式
                        editButton.setText("编辑");
                        priceLayout.setVisibility(View.VISIBLE);
                        // On leaving edit mode the colour follows the last count from message 10.
                        if (selectedCount > 0) {
                            balanceButton.setBackgroundResource(R.color.master_color);
                        } else {
                            balanceButton.setBackgroundResource(R.color.grey_back);
                        }
                        balanceButton.setText("结算");
                        break;
                    default:
                        break;
                }
                mode = (mode + 1) % 2;
                break;
            case R.id.balance:
                switch (mode) {
                    case 0: // 当前为购物车模式
                        // With one row selected its id is sent alone. With several, every id but
                        // the last gets a comma and the last is appended bare, so positions {0, 2}
                        // holding ids 11 and 15 give "11,15". With none selected the activity
                        // starts without an ids extra.
                        Intent intent2 = new Intent(ShoppingCartActivity.this, PaymentOrderActivity.class);
                        if (cartAdapter.selectedItems.size() == 1) {
                            position = cartAdapter.getFirstSelectedPosition();
                            singleCartId = items.get(position).getCartItemId() + "";
                            intent2.putExtra("ids", singleCartId);
                        } else if (cartAdapter.selectedItems.size() > 1) {
                            cartIds = "";
                            selectedPositions = cartAdapter.getSelectedPositions();
                            for (int i = 0; i <= selectedPositions.length - 2; i++) {
                                cartIds += (items.get(selectedPositions[i]).getCartItemId() + ",");
                            }
                            int lastIds = items.get(selectedPositions[selectedPositions.length - 1]).getCartItemId();
                            cartIds += lastIds;
                            intent2.putExtra("ids", cartIds);
                        }
                        startActivity(intent2);
                        break;
                    case 1: // 当前为编辑模式
                        if (cartAdapter.selectedItems.size() != 0) {
                            // Hidden again by message 3 or 9.
                            progressBar.setVisibility(View.VISIBLE);
                            if (cartAdapter.selectedItems.size() == 1) {
                                LogUtils.log(cartAdapter.selectedItems.size() + "==size--1");
                                position = cartAdapter.getFirstSelectedPosition();
                                singleCartId = items.get(position).getCartItemId() + "";
                                deleteCartItem();
                            }
                            if (cartAdapter.selectedItems.size() > 1) {
                                LogUtils.log(cartAdapter.selectedItems.size() + "==size--2");
                                cartIds = "";
                                selectedPositions = cartAdapter.getSelectedPositions();
                                // Every id gets a trailing comma here, so ids 11 and 15 are sent
                                // as "11,15,".
                                for (int i = 0; i <= selectedPositions.length - 1; i++) {
                                    cartIds += (items.get(selectedPositions[i]).getCartItemId() + ",");
                                }
                                deleteCartItems();
                            }
                        }
                        break;
                    default:
                        break;
                }
            default:
                break;
        }
    }

    /**
     * 删除购物车商品
     */
    private void deleteCartItem() {
        String deleteCartItemUrl = "https://shop.example/api/v5/member/cart/delete.jhtml?id=" + singleCartId + "&appVersion=" +
                appVersion + "&token=" + token;

        HttpUtils.getInstance(this).get(deleteCartItemUrl, new HttpUtils.HttpCallback() {

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                try {
                    deleteResult = gson.fromJson(result, DeleteShopCartBean.class);
                    // Any parsed reply counts as success: deleteResult is not inspected, and
                    // message 3 drops the row locally.
                    handler.sendEmptyMessage(3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String result) {
                handler.sendEmptyMessage(8);
            }

            @Override
            public void onError(String result) {
                handler.sendEmptyMessage(7);
            }
        });
    }

    /**
     * 删除多个商品
     */
    private void deleteCartItems() {
        String deleteCartItemIds = "https://shop.example/api/v5/member/cart/deleteCartItemIds.jhtml?ids=" + cartIds + "&appVersion=" +
                appVersion + "&token=" + token;
        HttpUtils.getInstance(this).get(deleteCartItemIds, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                try {
                    deleteResult = gson.fromJson(result, DeleteShopCartBean.class);
                    // Message 9 refetches the cart instead of editing items.
                    handler.sendEmptyMessage(9);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(7);
                }
            }

            @Override
            public void onFailure(String result) {
                handler.sendEmptyMessage(8);
            }

            @Override
            public void onError(String result) {
                handler.sendEmptyMessage(7);
            }
        });
    }

    private void showToast(String message) {
        // 正常显示Toast
        toast = Toast.makeText(ShoppingCartActivity.this, message, Toast.LENGTH_SHORT);
        // A text toast has no view of its own from Android 11 on; only one that has gets the
        // background.
        View view = toast.getView();
        if (view != null) {
            view.setBackgroundResource(R.drawable.shape_toast_background);
            toast.setView(view);
        }
        // Centred on screen.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
