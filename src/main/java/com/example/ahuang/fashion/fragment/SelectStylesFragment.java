/*
 * Lets the user pick styles from a server answer list in an XRecyclerView, then submits them
 * together with color and pattern ids stored in preferences and tells the parent handler on
 * success. onCreateView runs once: initViews, initData (version and token for the URLs),
 * loadData(0) and initListeners. Load and submit callbacks only store results in fields (dataBean,
 * answers, message) and send handler messages 0 to 3, and handleMessage then updates views and
 * shows toasts. Taps on items toggle their status and rebuild the comma-separated styleIds, which
 * the next button saves under style_ids and sends through submitStyles.
 */
package com.example.ahuang.fashion.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.adapter.ColorListAdapter;
import com.example.ahuang.fashion.adapter.ColorGridAdapter;
import com.example.ahuang.fashion.adapter.StyleListAdapter2;
import com.example.ahuang.fashion.bean.SelectColorBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.view.PullToRefreshView;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

import org.json.JSONObject;

/**
 * Silences the lint check on this fragment's constructor that takes arguments.
 */
@SuppressLint("ValidFragment")
public class SelectStylesFragment extends Fragment implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener {
    private View rootView;
    private XRecyclerView recyclerView;
    private TextView nextButton;
    private TextView descText;
    private List<SelectColorBean.DataBean> dataList;
    private List<SelectColorBean.DataBean.AnswersBean> answers;
    private ColorListAdapter colorAdapter;
    private ColorGridAdapter patternAdapter;
    private SelectColorBean colorBean;
    private SelectColorBean.DataBean dataBean;
    private StyleListAdapter2 styleAdapter;
    LinearLayoutManager layoutManager;
    private PrefsManager prefs;
    /**
     * Comma-separated ids sent as the style parameter; each load seeds it from the server's
     * answered value and each tap rebuilds it.
     */
    private String styleIds = "";
    private boolean checked;
    private int selectedPos;
    private int[] selectedPositions;
    private int loadType = 0; // 0: initial load, 1: refresh
    private boolean refreshing;
    private String appVersion = ""; // app version
    private String token = "";  // auth token
    /**
     * Toast text; every path sets it before sending message 2 or 3, and the handler reads it.
     */
    private String message = "";
    /**
     * The owner's handler, which receives message 2 after a successful submission.
     */
    private Handler parentHandler;
    private Context context;
    /**
     * Created with the no-argument constructor, so messages run on the thread that constructs the
     * fragment; all view updates for loads and submits go through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // initial load
                    String title = dataBean.getTitle();
                    descText.setText(title);
                    if(getActivity() != null) {
                        // set adapter
                        styleAdapter = new StyleListAdapter2(getActivity(), answers);
                        styleAdapter.setDataBean(dataBean);
                        // styleIds starts as the server's answered value, so pressing next without
                        // tapping anything sends that value.
                        styleIds = dataBean.getAnswered();
                        recyclerView.setAdapter(styleAdapter);
                        // set listener
                        styleAdapter.setOnStyleItemClickListener(new StyleListAdapter2.OnStyleItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // Flips the tapped item's status and hands the list back to the
                                // adapter, then rebuilds styleIds from the adapter's selection.
                                // One selected item with id 7 gives "7"; items at positions 0 and
                                // 3 with ids 4 and 9 give "4,9," with a trailing comma, since only
                                // the multi-select branch appends commas.
                                checked = answers.get(position).isStatus();
                                checked = !checked;
                                answers.get(position).setStatus(checked);
                                styleAdapter.setAnswers(answers);
                                if (styleAdapter.selected.size() == 1) {
                                    styleIds = "";
                                    selectedPos = styleAdapter.getSelectedPosition();
                                    styleIds += answers.get(selectedPos).getId();
                                }else if (styleAdapter.selected.size() > 1) {
                                    styleIds = "";
                                    selectedPositions = styleAdapter.getSelectedPositions();
                                    for(int i = 0; i < selectedPositions.length; i ++) {
                                        styleIds += answers.get(selectedPositions[i]).getId() + ",";
                                    }
                                }else {
                                    styleIds = "";
                                }
                            }
                        });
                    }
                    // Also ends the refresh indicator, because a pull made before the adapter
                    // exists reloads with type 0 and arrives here.
                    recyclerView.refreshComplete();
                    break;
                case 1: // refresh finished
                    // Reuses the existing adapter; onRefresh only chooses type 1 once styleAdapter
                    // is set.
                    styleAdapter.setAnswers(answers);
                    styleAdapter.setDataBean(dataBean);
                    // styleIds is reset to the server's answered value, so taps made since the
                    // last load are dropped along with the old answers.
                    styleIds = dataBean.getAnswered();
                    styleAdapter.notifyDataSetChanged();
                    recyclerView.refreshComplete();
                    break;
                case 2: // selected styles submitted, notify the parent handler
                    AppUtils.showToast(getActivity(), message);
                    // After the toast, the parent handler gets message 2.
                    parentHandler.sendEmptyMessage(2);
                    break;
                case 3: // post selected styles or load failed
                    AppUtils.showToast(getActivity(), message);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Stores the caller's context and the handler to notify after submission.
     */
    public SelectStylesFragment(Context context, Handler parentHandler) {
        this.context = context;
        this.parentHandler = parentHandler;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once; a later call returns the kept tree without a new request.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_select_colors_layout, null);
            initViews();
            initData();
            loadData(0);
            initListeners();
        }
        return rootView;
    }

    /**
     * init view
     */
    private void initViews() {
        prefs = PrefsManager.getInstance(getActivity());
        // Inflated without attaching, then added to the recycler view as its header.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.header_color_select_layout, (ViewGroup) rootView.findViewById(android.R.id.content), false);
        descText = (TextView) headView.findViewById(R.id.color_desc);
        View footView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_color_select_layout, null);
        nextButton = (TextView) footView.findViewById(R.id.next);
        nextButton.setText("开启你的专属推荐");
        // Clicks on the footer button reach onClick under R.id.next.
        nextButton.setOnClickListener(this);
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.colors_Recycler);
        recyclerView.addHeaderView(headView);
        recyclerView.addFootView(footView);
        // A grid with span 1 lays the items out in one column.
        layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
    }

    /**
     * init data
     */
    private void initData() {
        appVersion = AppUtils.getAppVersion(getActivity());
        token = prefs.getString2("token");
    }

    /**
     * load data from server
     */
    private void loadData(final int loadType) {
        // Same request as the single-question fragment; initData must run first to supply the
        // version and token.
        String url = "https://api.example/b82/api/v3/goods/findfeatruegrouplist?quetionId=5&appVersion=" + appVersion + "&token=" + token;
        HttpUtils.getInstance(getContext()).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String uri) {
                try{
                    colorBean = new Gson().fromJson(uri, SelectColorBean.class);
                    dataBean = colorBean.getData().get(0);
                    answers = dataBean.getAnswers();
                    switch (loadType) {
                        case 0:
                            handler.sendEmptyMessage(0);
                            break;
                        case 1:
                            handler.sendEmptyMessage(1);
                            break;
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                    // A response that does not parse or has no data entry ends in loadFailed with
                    // a fixed message.
                    loadFailed("数据异常");
                }

            }

            @Override
            public void onFailure(String error) {
                loadFailed(error);
            }

            @Override
            public void onError(String ex) {
                loadFailed(ex);
            }
        });
    }

    /**
     * Shared failure path: stores the text for the toast, stops the refresh indicator, and sends
     * message 3.
     */
    private void loadFailed(String text) {
        message = text;
        recyclerView.refreshComplete();
        handler.sendEmptyMessage(3);
    }

    /**
     * init listeners
     */
    private void initListeners() {
        // Registers the XRecyclerView pull and load-more callbacks; each posts its work to run
        // 1000 ms later.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // After 1000 ms the request is sent again, as loadType 1 once message 0 has built
                // the adapter and as 0 before that. The response replaces answers, and message 1
                // hands the new list to the adapter.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadType = styleAdapter == null ? 0 : 1;
                        loadData(loadType);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                    }
                }, 1000);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next:
                // Submission needs at least one selected item in the adapter; otherwise a toast
                // asks for one.
                if(styleAdapter.selected.size() < 1)
                    AppUtils.showToast(getActivity(), "请至少选择一种风格！");
                else {
                    // style_ids is saved before the request, so it stays stored even if the
                    // submission fails.
                    prefs.saveString("style_ids", styleIds);
                    submitStyles();
                }

                break;
        }
    }

    /**
     * post selected colors, patterns and styles to server
     */
    private void submitStyles() {
        // Color and pattern ids are read from preferences under colors_ids and pattern_ids and
        // sent as the color and shape parameters alongside styleIds.
        String colorIds = prefs.getString2("colors_ids");
        String patternIds = prefs.getString2("pattern_ids");
        String url = "https://api.example/b82/api/v5/clad-aide/addfeatrueuser?appVersion="+appVersion+"&color="+colorIds+"&shape="+patternIds+"&style="+styleIds+"&token="+token;
        HttpUtils.getInstance(getContext()).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String uri) {
                try{
                    // Any JSON object counts as success: its msg field, or a fixed text when msg
                    // is absent, is shown as a toast and message 2 is sent.
                    JSONObject jsonObject = new JSONObject(uri);
                    if(jsonObject.has("msg")) {
                        message = jsonObject.getString("msg");
                    }else {
                        message = "提交成功";
                    }
                    handler.sendEmptyMessage(2);
                }catch (Exception e) {
                    e.printStackTrace();
                    message = "数据异常";
                    handler.sendEmptyMessage(3);
                }

            }

            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onError(String ex) {
                // The error text from the callback is shown as a toast through message 3.
                message = ex;
                handler.sendEmptyMessage(3);
            }
        });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Reloads as type 1, and message 1 then updates the existing styleAdapter with the new
        // answers.
        loadType = 1;
        loadData(loadType);
    }
}
