/*
 * Loads one server question and lists its answers in a ListView, with the question title in a
 * header row and a footer row below. onCreateView builds the views once, reads the app version and
 * token from preferences, and requests the question in mode 0. The HTTP callback stores the parsed
 * data in shared fields and posts a code to messageHandler. Codes 0 and 1 set the title and a new
 * ColorGridAdapter, and code 1 also ends the pull-down refresh. Code 2 ends the refresh and shows
 * the error text as a toast. No local answer is appended to the list.
 */
package com.example.ahuang.fashion.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.adapter.ColorListAdapter;
import com.example.ahuang.fashion.adapter.ColorGridAdapter;
import com.example.ahuang.fashion.bean.SelectColorBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.view.MyGridView;
import com.example.ahuang.fashion.view.PullToRefreshView;
import com.google.gson.Gson;

import java.util.List;

public class SelectPatternFragment extends Fragment implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener {

    private View rootView;

    private PullToRefreshView refreshView;

    private ListView listView;

    private TextView nextView, titleView;

    private MyGridView gridView;

    private CheckBox checkBox;

    /**
     * refreshCount is set to 1 on a pull-down refresh and passed to loadPatterns as its mode.
     */
    private int pageNo = 1, refreshCount = 0;

    private PrefsManager prefs;

    private SelectColorBean colorBean;
    private List<SelectColorBean.DataBean> dataBeans;
    private SelectColorBean.DataBean dataBean;
    private List<SelectColorBean.DataBean.AnswersBean> answers;

    private ColorListAdapter itemAdapter;
    private ColorGridAdapter listAdapter;

    /**
     * Empty defaults, replaced by loadPreferences before the first request is built.
     */
    private String appVersion = "", token = "";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Built only once. initViews sets prefs, which loadPreferences reads, and both must run
        // before loadPatterns builds its URL.
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.fragment_select_color_layout, null);

            initViews();

            loadPreferences();

            loadPatterns(0);

        }

        return rootView;

    }

    /**
     * 初始化界面
     */
    private void initViews() {

        prefs = PrefsManager.getInstance(getActivity());

        listView = (ListView) rootView.findViewById(R.id.color_listView);
        // No divider lines are drawn between answer rows.
        listView.setDivider(null);

        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_color_select_layout, null);

        titleView = (TextView) headerView.findViewById(R.id.color_desc);

        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_color_select_layout, null);

        nextView = (TextView) footerView.findViewById(R.id.next);

        // Header and footer are added here, before messageHandler sets any adapter, and they stay
        // when the adapter is replaced.
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);

        refreshView = (PullToRefreshView) rootView.findViewById(R.id.color_refresh);
        refreshView.setOnHeaderRefreshListener(this);
        // Only pull-down refresh is used; load-more is switched off.
        refreshView.setLoadMoreEnable(false);

    }

    /**
     * 加载参数
     */
    private void loadPreferences() {

        appVersion = AppUtils.getVersionName(getActivity());
        token = prefs.getString2("token");

    }

    /**
     * 加载款式
     */
    private void loadPatterns(final int what) {

        // what is the load mode: 0 for the first load, 1 for a refresh. Any other value parses the
        // reply but posts nothing.
        String url = "https://shop.example/b82/api/v3/goods/findfeatruegrouplist?quetionId=3&appVersion=" + appVersion + "&token=" + token;

        HttpUtils.getInstance(getContext()).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String msg) {

                try {

                    colorBean = new Gson().fromJson(msg, SelectColorBean.class);

                    // Only the first data entry is read. An empty list or unparsable reply throws,
                    // and the exception is printed with nothing posted.
                    dataBean = colorBean.getData().get(0);

                    answers = dataBean.getAnswers();

                    switch (what) {

                        case 0:

                            messageHandler.sendEmptyMessage(0);

                            break;

                        case 1:

                            messageHandler.sendEmptyMessage(1);

                            break;

                    }

                } catch (Exception e) {

                    e.printStackTrace();

                }
            }

            @Override
            public void onFailure(String msg) {

                // The error text travels in msg.obj so code 2 can show it.
                messageHandler.obtainMessage(2, msg).sendToTarget();

            }

            @Override
            public void onError(String msg) {

                messageHandler.obtainMessage(2, msg).sendToTarget();

            }
        });
    }

    /**
     * 消息处理
     */
    private Handler messageHandler = new Handler() {

        // Runs on the looper of the thread that created the fragment, so view updates happen there
        // rather than on the HTTP callback's thread.
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 0:

                    String title = dataBean.getTitle();

                    titleView.setText(title);

                    // A fresh adapter is created from the current answers list each time.
                    listAdapter = new ColorGridAdapter(getActivity(), answers);

                    listView.setAdapter(listAdapter);

                    break;

                case 1:

                    // Case 1 shows the refreshed patterns and ends the refresh indicator.
                    titleView.setText(dataBean.getTitle());

                    listAdapter = new ColorGridAdapter(getActivity(), answers);

                    listView.setAdapter(listAdapter);

                    refreshView.refreshComplete();

                    break;

                case 2:

                    refreshView.refreshComplete();

                    // msg.obj holds the text passed to onFailure or onError.
                    AppUtils.showToast(getActivity(), (String) msg.obj);

                    break;

            }

            super.handleMessage(msg);

        }
    };


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {

        // Mode 1 sends the reply through code 1, which replaces the list and ends the refresh.
        refreshCount = 1;

        loadPatterns(refreshCount);

    }

}
