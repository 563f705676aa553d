/*
 * Shows one server question as a three-column selectable grid, appends one local answer at the
 * end, and records the user's picks. onCreateView builds the views, reads the app version and
 * token, and calls loadPatterns. The HTTP callback stores the parsed reply in the shared dataBean
 * and answers fields and posts a code to messageHandler. Code 0 builds the PatternSelectAdapter, 1
 * refreshes it and 2 ends the refresh. Item clicks keep selectedIds matched to the grid selection
 * and log it. The Next footer saves selectedIds under pattern_ids and sends message 1 to the
 * handler given to the constructor.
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
import com.example.ahuang.fashion.adapter.ColorGridAdapter;
import com.example.ahuang.fashion.adapter.ColorListAdapter;
import com.example.ahuang.fashion.adapter.PatternSelectAdapter;
import com.example.ahuang.fashion.bean.SelectColorBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.view.PullToRefreshView;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

/**
 * 喜欢的款式选择界面
 */
@SuppressLint("ValidFragment")
public class SelectPatternsFragment extends Fragment implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener {

    /**
     * Inflated on the first onCreateView and kept, so later calls return the same tree without
     * another request.
     */
    private View rootView;

    private TextView nextView, titleView;

    private Context context;

    /**
     * Handler supplied by the owner; onClick sends it message 1 after saving the selection.
     */
    private Handler callbackHandler;

    LinearLayoutManager layoutManager;

    private XRecyclerView recyclerView;

    /**
     * selectedIds is empty, a bare id, or ids each followed by a comma. It resets to the server's
     * answered value on every build or refresh.
     */
    private String appVersion, token, selectedIds = "";

    private PrefsManager prefs;

    private SelectColorBean colorBean;
    private List<SelectColorBean.DataBean> dataBeans;
    private SelectColorBean.DataBean dataBean;
    /**
     * Parsed answers plus the locally appended entry, which sits at index answers.size() - 1 and
     * is treated as the exclusive option.
     */
    private List<SelectColorBean.DataBean.AnswersBean> answers;

    private ColorListAdapter itemAdapter;
    private ColorGridAdapter listAdapter;
    private PatternSelectAdapter patternAdapter;

    private boolean statusFlag, checkedFlag;
    private int[] selectedPositions;

    /**
     * page is set to 1 before each refresh and used as the load mode.
     */
    private int page = 0, selectedIndex;


    public SelectPatternsFragment(Context context, Handler mCallbackHandler) {

        this.context = context;

        this.callbackHandler = mCallbackHandler;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The order matters. initViews sets prefs and recyclerView, loadPreferences fills the
        // values the URL needs, and only then can loadPatterns and initLoadMore run.
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.fragment_select_colors_layout, null);

            initViews();

            loadPreferences();

            loadPatterns(0);

            initLoadMore();

        }

        return rootView;

    }

    /**
     * 初始化界面
     */
    private void initViews() {

        prefs = PrefsManager.getInstance(getActivity());

        // Passing false inflates the header detached so addHeaderView can place it as the first
        // row.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_color_select_layout, (ViewGroup) rootView.findViewById(android.R.id.content), false);

        titleView = (TextView) headerView.findViewById(R.id.color_desc);

        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_color_select_layout, null);

        nextView = (TextView) footerView.findViewById(R.id.next);

        nextView.setOnClickListener(this);

        recyclerView = (XRecyclerView) rootView.findViewById(R.id.colors_Recycler);

        recyclerView.addHeaderView(headerView);
        recyclerView.addFootView(footerView);

        // Answers are laid out three per row.
        layoutManager = new GridLayoutManager(getActivity(), 3);

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);

    }

    /**
     * 加载参数
     */
    private void loadPreferences() {

        // Both values go into the request URL, so they are read before the first loadPatterns
        // call.
        appVersion = AppUtils.getVersionName(getActivity());
        token = prefs.getString2("token");

    }

    /**
     * 加载款式
     */
    private void loadPatterns(final int what) {

        // what picks the success message: 0 builds the adapter, 1 refreshes it, and other values
        // post nothing.
        String url = "https://shop.example/b82/api/v3/goods/findfeatruegrouplist?quetionId=3&appVersion=" + appVersion + "&token=" + token;

        HttpUtils.getInstance(getContext()).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String msg) {

                try {

                    colorBean = new Gson().fromJson(msg, SelectColorBean.class);

                    // Only the first data entry is used. A missing or empty list throws and lands
                    // in the catch below.
                    dataBean = colorBean.getData().get(0);

                    answers = dataBean.getAnswers();

                    // Appends a local answer with id -10, a fixed label and status off after the
                    // server's answers. The click listener relies on it being last.
                    SelectColorBean.DataBean.AnswersBean answersBean = new SelectColorBean.DataBean.AnswersBean();

                    answersBean.setId(-10);

                    answersBean.setStatus(false);

                    answersBean.setName("都喜欢");

                    answers.add(answersBean);

                    switch (what) {

                        case 0:

                            messageHandler.sendEmptyMessage(0);

                            break;

                        case 1:

                            messageHandler.sendEmptyMessage(1);

                            break;

                        default:

                            break;

                    }

                } catch (Exception e) {

                    e.printStackTrace();

                    // Any parse error posts 2 whatever the mode, so a pending refresh indicator is
                    // ended.
                    messageHandler.sendEmptyMessage(2);

                }
            }

            // Failures and errors only end a running refresh, so the previous grid stays on screen.
            @Override
            public void onFailure(String msg) {

                messageHandler.sendEmptyMessage(2);

            }

            @Override
            public void onError(String msg) {

                messageHandler.sendEmptyMessage(2);

            }
        });
    }

    /**
     * 消息处理
     */
    private Handler messageHandler = new Handler() {

        // Runs on the looper of the thread that created the fragment. Codes: 0 builds the adapter,
        // 1 updates it, 2 only ends the refresh.
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 0:

                    String title = dataBean.getTitle();

                    // The title is set even without an activity; only the adapter needs one.
                    titleView.setText(title);

                    if (getActivity() != null) {

                        patternAdapter = new PatternSelectAdapter(getActivity(), answers);

                        patternAdapter.setDataBean(dataBean);

                        // Starts from the server's answered value, so Next without any tap saves
                        // that value.
                        selectedIds = dataBean.getAnswered();

                        recyclerView.setAdapter(patternAdapter);

                        patternAdapter.setOnItemClickListener(new PatternSelectAdapter.PatternItemClickListener() {

                            @Override
                            public void onItemClick(View view, int position) {

                                // A tap on the appended last answer clears every other answer and
                                // the adapter's selection, then flips the last answer. selectedIds
                                // stays empty.
                                if (position == answers.size() - 1) {

                                    for (int i = 0; i < answers.size() - 1; i++) {

                                        answers.get(i).setStatus(false);

                                    }

                                    selectedIds = "";

                                    patternAdapter.selectedItems.clear();

                                    checkedFlag = answers.get(answers.size() - 1).isStatus();

                                    // Plain negation of the last answer's current status.
                                    checkedFlag = !checkedFlag ? true : false;

                                    answers.get(answers.size() - 1).setStatus(checkedFlag);

                                    patternAdapter.setAnswers(answers);

                                } else {

                                    // Any other tap flips that answer and turns the last one off,
                                    // so the exclusive option never stays on beside a normal
                                    // choice.
                                    statusFlag = answers.get(position).isStatus();

                                    statusFlag = !statusFlag;

                                    answers.get(position).setStatus(statusFlag);

                                    answers.get(answers.size() - 1).setStatus(false);

                                    patternAdapter.setAnswers(answers);

                                    // One selected item gives a bare id such as "4". Several give
                                    // "4,7," for ids 4 and 7, with a trailing comma. None gives an
                                    // empty string.
                                    if (patternAdapter.selectedItems.size() == 1) {

                                        selectedIds = "";

                                        selectedIndex = patternAdapter.getSelectedPosition();

                                        selectedIds = answers.get(selectedIndex).getId() + "";

                                    } else if (patternAdapter.selectedItems.size() > 1) {

                                        selectedIds = "";

                                        selectedPositions = patternAdapter.getSelectedPositions();

                                        for (int i = 0; i < selectedPositions.length; i++) {

                                            selectedIds += answers.get(selectedPositions[i]).getId() + ",";

                                        }

                                    } else {

                                        selectedIds = "";
                                    }

                                }

                                // Logs the resulting selectedIds after every tap.
                                LogUtils.log(selectedIds);

                            }

                        });

                    }

                    // Also ends the refresh indicator, because onRefresh sends mode 0 here when
                    // the adapter was never built.
                    recyclerView.refreshComplete();

                    break;

                case 1:

                    // answers and dataBean already hold the refreshed reply. selectedIds resets to
                    // the server's answered value, dropping taps that were not saved.
                    patternAdapter.setAnswers(answers);

                    patternAdapter.setDataBean(dataBean);

                    selectedIds = dataBean.getAnswered();

                    patternAdapter.notifyDataSetChanged();

                    recyclerView.refreshComplete();

                    break;

                case 2:

                    recyclerView.refreshComplete();

                    break;

                default:

                    break;

            }

            super.handleMessage(msg);

        }

    };

    /**
     * 下拉刷新监听
     */
    private void initLoadMore() {

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {

                // After 1000 ms, reloads with page 1, so the response goes through case 1, or
                // through case 0 if the grid was never built.
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        page = 1;

                        loadPatterns(patternAdapter == null ? 0 : page);

                    }
                }, 1000);

            }

            @Override
            public void onLoadMore() {

                new Handler().postDelayed(new Runnable() {
                    public void run() {

                    }
                }, 1000);

            }

        });

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.next:

                // Saves selectedIds as it stands, possibly empty or ending in a comma, under
                // pattern_ids, then notifies the owner with message 1.
                prefs.saveString("pattern_ids", selectedIds);

                callbackHandler.sendEmptyMessage(1);

                LogUtils.log("patt-ids=" + selectedIds);

                break;

            default:

                break;

        }

    }


    @Override
    public void onHeaderRefresh(PullToRefreshView view) {

        // Reloads at once in mode 1, so the reply goes through code 1, which updates the existing
        // patternAdapter.
        page = 1;

        loadPatterns(page);

    }

}
