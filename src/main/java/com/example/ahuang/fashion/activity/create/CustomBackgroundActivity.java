/*
 * Shows background images filtered by scene and color, paged from an HTTP endpoint into a
 * three-column pull-to-refresh grid. onCreate runs initViews, then initData, then loadData(false),
 * so the adapters are built before the lists exist and only receive data through setScenes and
 * setColors later. The request callbacks update the shared lists and pageNum and then post codes
 * to uiHandler, which pushes the lists into the adapters and stops the indicators. pageNum is the
 * shared page cursor: it is reset to 1 on refresh or filter change, incremented on load-more, and
 * rolled back on any failure.
 */
package com.example.ahuang.fashion.activity.create;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.BaseActivity;
import com.example.ahuang.fashion.adapter.BackgroundAdapter;
import com.example.ahuang.fashion.adapter.ColorAdapter;
import com.example.ahuang.fashion.adapter.SceneAdapter;
import com.example.ahuang.fashion.bean.CustomBackgroundBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/***
 * 自定义背景图
 */
public class CustomBackgroundActivity extends BaseActivity implements View.OnClickListener {

    private List<CustomBackgroundBean.DataBean.SceneBean> sceneList;
    private List<CustomBackgroundBean.DataBean.ColorBean> colorList;
    private List<CustomBackgroundBean.DataBean.BackgroundBean> backgroundList;

    private SceneAdapter sceneAdapter;
    private ColorAdapter colorAdapter;
    private BackgroundAdapter backgroundAdapter;
    private XRecyclerView recyclerView;

    /**
     * One-based page cursor sent as pagenum; 1 means replace the grid, higher means append.
     */
    private int pageNum;
    /**
     * Page size sent to the server, and also the threshold for detecting the last page.
     */
    private int pageSize;

    private Gson gson;
    private String deviceId;
    private PrefsManager prefs;
    private String token;

    /**
     * Empty string means no filter: loadData then leaves the scene or color parameter out of the
     * query.
     */
    private String selectedSceneId;
    private String selectedColorId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_background);
        initViews();
        initData();
        loadData(false);
    }

    private void initViews() {
        LinearLayout back = (LinearLayout) this.findViewById(R.id.ll_withdraw);
        back.setOnClickListener(this);
        TextView title = (TextView) this.findViewById(R.id.title);
        title.setText(getResources().getString(R.string.custom_bg_btn));

        RecyclerView sceneRecyclerView = (RecyclerView) this.findViewById(R.id.custom_bg_scene_rv);
        RecyclerView colorRecyclerView = (RecyclerView) this.findViewById(R.id.custom_bg_color_rv);

        // Scene and color choices scroll as horizontal rows, while backgrounds fill a three-column
        // grid.
        LinearLayoutManager sceneLinearLayout = new LinearLayoutManager(this);
        sceneLinearLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        sceneRecyclerView.setLayoutManager(sceneLinearLayout);

        LinearLayoutManager colorLinearLayout = new LinearLayoutManager(this);
        colorLinearLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        colorRecyclerView.setLayoutManager(colorLinearLayout);

        recyclerView = (XRecyclerView) this.findViewById(R.id.custom_bg_xrv);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        sceneAdapter = new SceneAdapter(this, sceneList);
        sceneRecyclerView.setAdapter(sceneAdapter);

        // Focus is set only on the clicked scene. A reload from page 1 happens only when its id
        // differs from the current filter, so re-clicking the selected scene redraws focus without
        // a request.
        sceneAdapter.setOnItemClickListener(new SceneAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                for(int i = 0; i < sceneList.size(); i++) {
                    if(position == i) {
                        sceneList.get(position).setFocusOn(true);
                    } else {
                        sceneList.get(i).setFocusOn(false);
                    }
                }
                sceneAdapter.setScenes(sceneList);
                if(!selectedSceneId.equals(sceneList.get(position).getId())) {
                    selectedSceneId = sceneList.get(position).getId();
                    pageNum = 1;
                    loadData(true);
                }
            }
        });

        colorAdapter = new ColorAdapter(this, colorList);
        colorRecyclerView.setAdapter(colorAdapter);

        // Same scheme as scenes: exclusive focus, then a page-1 reload only when the color id
        // changes.
        colorAdapter.setOnColorClickListener(new ColorAdapter.OnColorClickListener() {
            @Override
            public void onColorClick(int position) {
                for(int i = 0; i < colorList.size(); i++) {
                    if(position == i) {
                        colorList.get(position).setFocusOn(true);
                    } else {
                        colorList.get(i).setFocusOn(false);
                    }
                }
                colorAdapter.setColors(colorList);
                if(!selectedColorId.equals(colorList.get(position).getId())) {
                    selectedColorId = colorList.get(position).getId();
                    pageNum = 1;
                    loadData(true);
                }
            }
        });

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The adapter receives the screen width in pixels.
        backgroundAdapter = new BackgroundAdapter(this, dm.widthPixels);
        recyclerView.setAdapter(backgroundAdapter);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1; load-more advances the page before the request, and
                // the failure paths undo that advance.
                pageNum = 1;
                loadData(true);
            }

            @Override
            public void onLoadMore() {
                pageNum ++;
                loadData(true);
            }
        });
    }

    private void initData() {
        gson = new Gson();
        deviceId = AppUtils.getDeviceId(this);
        prefs = PrefsManager.getInstance(this);
        token = prefs.getString2("token");

        sceneList = new ArrayList<>();
        colorList = new ArrayList<>();
        backgroundList = new ArrayList<>();

        selectedSceneId = "";
        selectedColorId = "";

        pageNum = 1;
        pageSize = 20;
    }

    private void loadData(final boolean isFilter) {
        try {
            // Example: pageNum 2, pageSize 20, scene "5", no color gives the query
            // pagenum=2&pagesize=20&scene=5.
            String url = "https://fashion.example/b180/api/v1/collocation/background?pagenum="
                    + pageNum + "&pagesize=" + pageSize + (selectedSceneId.equals("") ? "" : "&scene=" + selectedSceneId)
                    + (selectedColorId.equals("") ? "" : "&color=" + selectedColorId);
            HttpUtils.getInstance(this).get(url, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    try {
                        CustomBackgroundBean bean = gson.fromJson(result, CustomBackgroundBean.class);
                        // Page 1 replaces backgroundList, while later pages append to it.
                        if(pageNum == 1) { // 刷新
                            backgroundList = bean.getData().get(0).getBackground();
                            // Only the first load passes isFilter false, so scene and color lists
                            // are replaced only then; refreshes and filter changes use code 1.
                            if(!isFilter) { // 非筛选刷新，三个方法都执行，筛选只执行recyclerView
                                sceneList = bean.getData().get(0).getScene();
                                colorList = bean.getData().get(0).getColor();
                                uiHandler.sendEmptyMessage(0);
                            } else {
                                uiHandler.sendEmptyMessage(1);
                            }
                        } else { // 加载更多
                            backgroundList.addAll(bean.getData().get(0).getBackground());
                            uiHandler.sendEmptyMessage(1);
                        }

                        // A short page marks the end: with pageSize 20, a reply of 13 backgrounds
                        // disables load-more.
                        if(bean.getData().get(0).getBackground().size() < pageSize) {
                            recyclerView.setLoadingMoreEnabled(false);
                        } else {
                            recyclerView.setLoadingMoreEnabled(true);
                        }
                        // Code 2 is queued after 0 or 1 on the same handler, so the adapters
                        // update before the indicator stops.
                        uiHandler.sendEmptyMessage(2);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Rolling back lets the next load-more retry the same page: a failed page
                        // 3 leaves pageNum 2, and onLoadMore makes it 3 again.
                        if(pageNum > 1) {
                            pageNum --;
                        }
                        uiHandler.sendEmptyMessage(4);
                    }
                }

                @Override
                public void onFailure(String errorString) {
                    if(pageNum > 1) {
                        pageNum --;
                    }
                    uiHandler.sendEmptyMessage(4);
                }

                @Override
                public void onError(String ex) {
                    if(pageNum > 1) {
                        pageNum --;
                    }
                    uiHandler.sendEmptyMessage(4);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if(pageNum > 1) {
                pageNum --;
            }
            uiHandler.sendEmptyMessage(4);
        }

    }

    /**
     * Created as a field initializer, so it uses the looper of the thread constructing the
     * activity; all adapter and indicator updates go through it.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 0 refreshes the scene, color and background views. 1 refreshes only the grid. 2
                // stops the refresh or load indicator. 3 and 4 show error toasts, and 4 also stops
                // both indicators.
                case 0:
                    sceneAdapter.setScenes(sceneList);
                    colorAdapter.setColors(colorList);
                    backgroundAdapter.setBackgrounds(backgroundList);
                    // Only fresh page-1 results scroll back to the top; appended pages keep the
                    // scroll position.
                    if(pageNum == 1) {
                        recyclerView.scrollToPosition(0);
                    }
                    break;
                case 1:
                    backgroundAdapter.setBackgrounds(backgroundList);
                    if(pageNum == 1) {
                        recyclerView.scrollToPosition(0);
                    }
                    break;
                case 2:
                    // pageNum tells whether the finished request was a refresh or a load-more,
                    // which decides which indicator stops.
                    if(pageNum == 1) {
                        recyclerView.refreshComplete();
                    } else {
                        recyclerView.loadMoreComplete();
                    }
                    break;
                case 3:
                    AppUtils.showToast(CustomBackgroundActivity.this, "数据异常");
                    break;
                case 4:
                    AppUtils.showToast(CustomBackgroundActivity.this, "网络异常");
                    // Both indicators are stopped because the failing request could have been
                    // either kind.
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_withdraw:
                // The back control closes this screen.
                finish();
                break;
        }
    }




}
