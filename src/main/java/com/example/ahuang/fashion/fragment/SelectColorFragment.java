/*
 * Loads one feature-group question, shows its title in a list header and its answers as the list
 * rows, and supports a pull-down refresh that loads it again. onCreateView builds the views once
 * and reads the app version and token. loadColorGroups then fetches the groups, stores the first
 * group's data in fields and posts message 0, which binds the title and answers. A refresh also
 * posts message 1 to finish the refresh indicator, whether the load succeeds or fails. Tapping the
 * footer's next view only logs a click.
 */
package com.example.ahuang.fashion.fragment;

import android.annotation.SuppressLint;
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
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.view.MyGridView;
import com.example.ahuang.fashion.view.PullToRefreshView;
import com.google.gson.Gson;

import java.util.List;

public class SelectColorFragment extends Fragment implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener {
    private View rootView;
    private ListView colorListView;
    private MyGridView colorGrid;
    private CheckBox checkBox;
    private TextView nextView, colorDescView;

    private SelectColorBean colorBean;
    /**
     * Set in the network callback before message 0 is sent; the handler reads it and answers from
     * these fields.
     */
    private SelectColorBean.DataBean dataBean;
    private List<SelectColorBean.DataBean> dataBeans;
    private List<SelectColorBean.DataBean.AnswersBean> answers;

    private ColorListAdapter colorGroupAdapter;
    private ColorGridAdapter colorAnswerAdapter;

    private PullToRefreshView refreshView;

    private String appVersion, token;
    private PrefsManager prefsUtil;
    private int pageNum = 1;
    /**
     * 0 is the first load and binds the answers. 1 is a pull-down refresh, which binds the new
     * answers through message 0 and then calls finishRefresh.
     */
    private int loadType = 0;

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Caches the view so that the question is fetched only on the first call. initViews must
        // run before initParams because it creates prefsUtil, which initParams reads the token
        // from.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_select_color_layout,null);
            initViews();
            initParams();
            loadColorGroups(loadType);
        }
        return rootView;
    }

    private void initViews() {
        prefsUtil = PrefsManager.getInstance(getActivity());

        colorListView = (ListView) rootView.findViewById(R.id.color_listView);
        // Removes the dividers between answer rows.
        colorListView.setDivider(null);

        View header = LayoutInflater.from(getActivity()).inflate(R.layout.header_color_select_layout,null);
        colorDescView = (TextView) header.findViewById(R.id.color_desc);
        View footer = LayoutInflater.from(getActivity()).inflate(R.layout.footer_color_select_layout,null);
        nextView = (TextView) footer.findViewById(R.id.next);
        nextView.setOnClickListener(this);
        // The header and footer are added before any adapter is set, which older ListView versions
        // require.
        colorListView.addHeaderView(header);
        colorListView.addFooterView(footer);

        refreshView = (PullToRefreshView) rootView.findViewById(R.id.color_refresh);
        refreshView.setOnHeaderRefreshListener(this);
        // Only pull-down refresh is enabled, because the question is loaded as a single response
        // with no paging.
        refreshView.setLoadMoreEnable(false);
    }

    private void initParams() {
        appVersion = AppUtils.getAppVersion(getActivity());
        token = prefsUtil.getString2("token");
    }



    /**
     * The parameter shadows the field and is final so that the callback can read the mode of this
     * particular request.
     */
    private void loadColorGroups(final int loadType) {
        String requestUrl = "https://api.shop.example/b82/api/v3/goods/findfeatruegrouplist?quetionId=9" +
                "&appVersion=" + appVersion + "&token=" + token;
        HttpUtils.getInstance(getContext()).get(requestUrl, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    colorBean = new Gson().fromJson(result,SelectColorBean.class);
                    // Only the first group is used. An empty data list throws inside the try, is
                    // logged, and only a pull-down refresh is then finished.
                    dataBean = colorBean.getData().get(0);
                    answers = dataBean.getAnswers();
                    switch (loadType) {
                        case 0:
                            handler.sendEmptyMessage(0);
                            break;
                        case 1:
                            // Both messages go to the same handler, so the new answers are bound
                            // before the refresh indicator is finished.
                            handler.sendEmptyMessage(0);
                            handler.sendEmptyMessage(1);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // On a failed load, only a refresh needs handling; after a failed first load
                    // the list stays empty.
                    if (loadType == 1) handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailure(String failMsg) {
                // Network failures and errors only finish a pending refresh.
                if (loadType == 1) handler.sendEmptyMessage(1);
            }

            @Override
            public void onError(String errorMsg) {
                if (loadType == 1) handler.sendEmptyMessage(1);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next:
                LogUtils.log("click");
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Reads the fields that the callback set before it sent this message.
                    String title = dataBean.getTitle();
                    colorDescView.setText(title);
                    colorAnswerAdapter = new ColorGridAdapter(getActivity(),answers);
                    // Each load replaces the list adapter with a new one built from the latest
                    // answers.
                    colorListView.setAdapter(colorAnswerAdapter);
                    break;
                case 1:
                    refreshView.finishRefresh();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Once set to 1 the field stays at 1, and each header pull starts a new load of the same
        // question.
        loadType = 1;
        loadColorGroups(loadType);
    }
}
