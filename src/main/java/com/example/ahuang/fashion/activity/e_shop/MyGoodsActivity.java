/*
 * Shows the signed-in user's goods in a two-column pull-to-refresh list, loaded ten per page. It
 * also lets the user open the add-goods screen and delete an item. Network results and delete
 * requests all go to the UI through one Handler, keyed by message codes. The handler and the
 * loading listener share pageNum, which decides whether a result replaces the list or is appended
 * to it. Deleting an item posts to the server, then reloads from page 1.
 */
package com.example.ahuang.fashion.activity.e_shop;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.BaseActivity;
import com.example.ahuang.fashion.adapter.MyGoodsAdapter;
import com.example.ahuang.fashion.bean.MyGoodsBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;

/**
 * 我的商品页面
 */
public class MyGoodsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * A no-argument Handler is bound to the thread that creates it, here the main thread. That
     * lets the HTTP callbacks touch views safely. Codes: 0 is a loaded page, 1 is a delete request
     * whose obj is the goods id, 2 is a finished delete, 3 is a data error and 4 is a network
     * error.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // pageNum is read when the message is handled, not when the request was sent.
                    // Page 1 replaces the adapter's list and ends the refresh; any later page is
                    // appended and ends load-more.
                    if (pageNum == 1) {
                        recyclerView.refreshComplete();
                        adapter.setGoods((List<MyGoodsBean.DataBean>) msg.obj);
                    } else {
                        recyclerView.loadMoreComplete();
                        adapter.addGoods((List<MyGoodsBean.DataBean>) msg.obj);
                    }
                    break;
                case 1:
                    deleteGoods((String) msg.obj);
                    break;
                case 2:
                    // Resetting to page 1 makes case 0 replace the whole list, so the deleted item
                    // disappears.
                    pageNum = 1;
                    loadGoodsList();
                    break;
                case 3:
                    loadFailed();
                    AppUtils.showToast(MyGoodsActivity.this, "数据异常");
                    break;
                case 4:
                    loadFailed();
                    AppUtils.showToast(MyGoodsActivity.this, "网络异常");
                    break;
                default:
                    break;
            }
        }
    };
    XRecyclerView recyclerView;
    private MyGoodsAdapter adapter;
    /**
     * 1-based page index sent to the server. It is raised by load-more and set back to 1 on
     * refresh, on delete and in initData.
     */
    private int pageNum;
    private int pageSize;
    private String userId;
    private String token;
    private PrefsManager prefs;
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_goods);
        // initTitleBar must run first because it assigns recyclerView, which initData then calls
        // setAdapter on. initData must also run before loadGoodsList, which needs userId and
        // pageNum.
        initTitleBar();
        initData();
        loadGoodsList();
        
    }

    private void initTitleBar() {
        ImageView backIcon = (ImageView) findViewById(R.id.title_left_iv);
        TextView backWord = (TextView) findViewById(R.id.title_left);
        TextView title = (TextView) findViewById(R.id.title);
        TextView rightText = (TextView) findViewById(R.id.title_right);

        backIcon.setVisibility(View.VISIBLE);
        backIcon.setBackgroundResource(R.drawable.back_icon);

        backIcon.setOnClickListener(this);

        title.setText("我的商品");

        rightText.setVisibility(View.VISIBLE);
        rightText.setText("+添加商品");
        rightText.setOnClickListener(this);

        recyclerView = (XRecyclerView) findViewById(R.id.my_goods_xrv);

        GridLayoutManager linearLayoutManager = new GridLayoutManager(MyGoodsActivity.this, 2);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                loadGoodsList();
            }

            @Override
            public void onLoadMore() {
                // pageNum is raised before the request. If the request fails, loadFailed lowers it
                // again.
                pageNum++;
                loadGoodsList();
            }
        });


    }

    private void initData() {
        adapter = new MyGoodsAdapter(MyGoodsActivity.this);
        recyclerView.setAdapter(adapter);
        // Giving the adapter the handler lets it hand work, such as a delete, back to this
        // activity.
        adapter.setHandler(handler);

        pageNum = 1;
        pageSize = 10;

        prefs = PrefsManager.getInstance(MyGoodsActivity.this);
        // userId goes into the list query and token into the delete form, both read once at
        // startup.
        userId = prefs.getString2("userId");
        token = prefs.getString2("token");
        gson = new Gson();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.title_right:
                Intent intent = new Intent();
                intent.setClass(MyGoodsActivity.this, AddGoodsActivity.class);
                startActivity(intent);
                break;
            case R.id.title_left_iv:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 自定义弹出框
     */
    public void showDialog(String title, String content, int type, String button_one, String button_two) {
        // Skips showing the dialog while the activity is finishing, so no dialog is attached to a
        // window that is going away.
        if (!isFinishing()) {
            final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
            View view = null;

            // Type 1 builds a one-button layout and type 2 a two-button layout. In both, every
            // button only dismisses the dialog. For any other type no content view is set, but the
            // dialog is still shown.
            switch (type) {
                case 1:
                    view = LayoutInflater.from(this).inflate(R.layout.dialog_one_button_layout, null);
                    TextView mTitle = (TextView) view.findViewById(R.id.tv_title);
                    TextView mContent = (TextView) view.findViewById(R.id.tv_context);
                    TextView mButton = (TextView) view.findViewById(R.id.tv_button);

                    mTitle.setText(title);
                    mContent.setText(content);
                    mButton.setText(button_one);

                    mButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setContentView(view);
                    break;

                case 2:
                    view = LayoutInflater.from(this).inflate(R.layout.dialog_updata_layout, null);
                    TextView titleTV = (TextView) view.findViewById(R.id.tv_title);
                    TextView contentTV = (TextView) view.findViewById(R.id.content);
                    TextView btnOneTV = (TextView) view.findViewById(R.id.tv_button_one);
                    TextView btnTwoTV = (TextView) view.findViewById(R.id.tv_button_two);

                    titleTV.setText(title);
                    contentTV.setText(content);
                    btnOneTV.setText(button_one);
                    btnTwoTV.setText(button_two);

                    btnOneTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    btnTwoTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.setContentView(view);
                    break;
                default:
                    break;
            }
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    private void loadFailed() {
        // Stops whichever spinner the failed request started. After a failed load-more, pageNum is
        // lowered so the same page is asked for again. For example, if loading page 3 fails,
        // pageNum goes back to 2, and the next load-more requests 3 again.
        if (pageNum <= 1) {
            recyclerView.refreshComplete();
        } else {
            recyclerView.loadMoreComplete();
            pageNum--;
        }
    }

    /**
     * 加载数据
     */
    private void loadGoodsList() {
        // Builds the paging query from member, pagenum and pagesize. For example, page 2 with size
        // 10 asks for pagenum=2&pagesize=10.
        String url="http://192.168.1.173:8888/api/v1/mshop/goods/list?member="+userId+"&pagenum="+pageNum
                +"&pagesize="+pageSize;
        HttpUtils.getInstance(this).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    Message message = new Message();
                    message.what = 0;
                    // Only the data list is passed on. Any exception while parsing or reading it
                    // is caught below and reported as code 3.
                    message.obj = gson.fromJson(response, MyGoodsBean.class).getData();
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onFailure(String e) {
                // onFailure maps to "网络异常" (network error), while onError and parse errors map to
                // "数据异常" (data error). Both go through loadFailed.
                handler.sendEmptyMessage(4);
            }

            @Override
            public void onError(String e) {
                handler.sendEmptyMessage(3);
            }
        });
    }

    private void deleteGoods(String goodsId)
    {
        try
        {
            String url="https://192.168.1.173:8888/api/v1/mshop/goods/delete";
            LogUtils.debug("my goods : "+url);
            // 使用系统默认的证书校验
            OkHttpClient client=new OkHttpClient();

            // Form fields sent with the POST are the saved token and the goods id.
            FormBody body=new FormBody.Builder().add("token",token).add("id",goodsId).build();
            Request request=new Request.Builder().url(url).post(body).build();
            // enqueue runs the call asynchronously. Its callbacks do not run on the main thread,
            // which is why they only log or post to the handler. On failure only a log line is
            // written and the list is not reloaded.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.debug("failure : "+e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    LogUtils.debug("response : "+response.body().string());
                    // Every response that reaches onResponse triggers the reload, whatever its
                    // status code, because the body is only logged.
                    handler.sendEmptyMessage(2);
                }
            });
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

}
