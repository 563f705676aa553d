/*
 * Lets the user remove outfits from one collection shown in a two-column grid and reports the
 * removed ids back to the caller. onCreate reads the collection id from the "id" extra, and
 * loadDetail fetches the first page of ten outfits; handler code 2 then hands them to the
 * CollectionDetailAdapter. Handler code 0 starts a delete request for msg.arg1, and a successful
 * response posts code 1, which records the id in removedIds and drops it from the adapter. Exits
 * through the three title views or the back key put removedIds into the result intent under
 * CollectionDetailActivity.removeIdKey.
 */
package com.example.ahuang.fashion.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.adapter.CollectionDetailAdapter;
import com.example.ahuang.fashion.bean.CollectionDetailBean;
import com.example.ahuang.fashion.bean.ManageCollectionDeleteResponseBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

import okhttp3.FormBody;

public class ManageCollectionContentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the collection id; initData reads it with a default of 0.
     */
    public static String EXTRA_ID = "id";
    public static String EXTRA_DATA = "data";

    private CollectionDetailAdapter adapter;

    private int collectionId;
    private String appVersion = "";
    private String token = "";
    private PrefsManager prefs;

    private CollectionDetailBean detail;
    /**
     * Ids the server confirmed as removed, in the order the responses arrived. It is returned to
     * the caller on exit.
     */
    private ArrayList<Integer> removedIds;

    /**
     * Created during construction, so it handles messages on the main thread; the adapter is given
     * this handler. Code 0 is not sent within this class.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    deleteCollocation(msg.arg1);
                    break;
                case 1:
                    removedIds.add(msg.arg1);
                    if (adapter != null) {
                        adapter.removeCollocation(msg.arg1);
                    }
                    break;
                case 2:
                    if (adapter != null) {
                        // detail was set by loadDetail's success callback just before it sent code
                        // 2.
                        adapter.setCollocations(detail.getData().getCollocationList());
                    }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_collection_content);
        initViews();
        initData();
        loadDetail(1);
    }

    private void initViews() {

        TextView leftTv = (TextView) findViewById(R.id.title_left);
        ImageView leftIv = (ImageView) findViewById(R.id.title_left_iv);
        TextView title = (TextView) findViewById(R.id.title);
        TextView rightTv = (TextView) findViewById(R.id.title_right);

        leftIv.setVisibility(View.VISIBLE);
        leftIv.setBackgroundResource(R.drawable.back_icon);
        leftIv.setOnClickListener(this);
        leftTv.setVisibility(View.INVISIBLE);
        leftTv.setBackgroundResource(R.drawable.back_icon);
        leftTv.setOnClickListener(this);
        title.setText(R.string.manage_collection_content);
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setText(R.string.bind_phone_done);
        rightTv.setOnClickListener(this);

        XRecyclerView recyclerView = (XRecyclerView) findViewById(R.id.manage_xrv);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);

        // The adapter exists before any data arrives, so the handler's null checks pass once
        // initViews has run.
        adapter = new CollectionDetailAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setHandler(handler);
    }

    private void initData() {
        prefs = PrefsManager.getInstance(this);

        appVersion = AppUtils.getAppVersion(this);
        token = prefs.getString2("token");

        // Stays 0 when the intent has no extras or no id extra, and requests are then sent with
        // that 0.
        collectionId = 0;
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            collectionId = bundle.getInt(EXTRA_ID, 0);
        }
        removedIds = new ArrayList<>();
    }

    private void loadDetail(int pageIndex) {

        // Page size is fixed at 10, and the only call is from onCreate, with page 1.
        String url = "https://api.fashion.example/b82/api/v5/goods/findcollocationlist?pageIndex=" + pageIndex + "&pageSize=10&thememItemId=" + collectionId
                + "&appVersion=" + appVersion + "&token=" + token;

        HttpUtils.getInstance(this).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(final String result) {

                Gson gson = new Gson();
                try {

                    //收藏专辑详解
                    detail = gson.fromJson(result, CollectionDetailBean.class);
                    // Only state 0 shows data; other states, parse errors and failures leave the
                    // grid as it was.
                    if (detail.getState() == 0) {
                        handler.sendEmptyMessage(2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    private void deleteCollocation(final int collocationId) {

        String url = "https://api.fashion.example/b180/api/v1/content/publish/theme_item/detail/" + collectionId + "/";
        // The outfit to remove goes in a form field, while the collection itself is named by the
        // URL path.
        FormBody.Builder builder = new FormBody.Builder()
                .add("token", token)
                .add("appVersion", appVersion)
                .add("remove_collocation_id", collocationId + "");
        FormBody body = builder.build();

        HttpUtils.getInstance(this).post(url, body, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(final String result) {

                Gson gson = new Gson();
                try {

                    //取消收藏
                    ManageCollectionDeleteResponseBean bean = gson.fromJson(result, ManageCollectionDeleteResponseBean.class);
                    // Only state 0 moves the id into the removed list on the main
                    // thread.
                    if (bean.getState() == 0) {
                        Message message = new Message();
                        message.what = 1;
                        message.arg1 = collocationId;
                        handler.sendMessage(message);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every exit returns RESULT_CANCELED, so the caller must read removeIdKey whatever
        // the result code is. Clicks on other views finish with an empty intent.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.title_right:
            case R.id.title_left_iv:
            case R.id.title_left:
                intent.putIntegerArrayListExtra(CollectionDetailActivity.removeIdKey, removedIds);
                break;
        }
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the first back key-up with no repeat sets the result. super.onKeyUp then runs the
        // usual back handling, which finishes the activity carrying this result.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent intent = new Intent();
            intent.putIntegerArrayListExtra(CollectionDetailActivity.removeIdKey, removedIds);
            setResult(RESULT_CANCELED, intent);
        }
        return super.onKeyUp(keyCode, event);
    }
}
