/*
 * Shows one server question as a two-column selectable grid and records which answers the user
 * picks. onCreateView builds the views, reads the app version and token, and starts loadColors.
 * The HTTP callback parses the reply into the shared dataBean and answers fields and posts a code
 * to messageHandler. That handler builds or refreshes the ColorSelectAdapter, or only ends the
 * refresh. Item clicks keep selectedIds in step with the grid's selection, and the Next footer
 * saves selectedIds to preferences and sends message 0 to the handler given to the constructor.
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
import com.example.ahuang.fashion.adapter.ColorSelectAdapter;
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
 * 喜欢的颜色选择界面
 */
@SuppressLint("ValidFragment")
public class SelectColorsFragment extends Fragment implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener {

    /**
     * Inflated on the first onCreateView and kept, so a later onCreateView returns the same tree
     * without rebuilding views or sending another request.
     */
    private View rootView;

    private TextView nextView, colorDescView;

    private Context context;

    /**
     * Handler supplied by the owner; onClick sends it message 0 after the selection is saved.
     */
    private Handler callbackHandler;

    LinearLayoutManager layoutManager;

    private XRecyclerView recyclerView;

    /**
     * selectedIds is empty for no choice, a bare id for one choice, or each id followed by a comma
     * for several. It is reset to the server's answered value whenever the adapter is built or
     * refreshed.
     */
    private String appVersion, token, selectedIds = "";

    private PrefsManager prefs;

    private SelectColorBean colorBean;
    private List<SelectColorBean.DataBean> dataBeans;
    private SelectColorBean.DataBean dataBean;
    /**
     * Answers from the latest parsed reply plus one locally appended entry, which sits at index
     * answers.size() - 1. The click listener relies on that position.
     */
    private List<SelectColorBean.DataBean.AnswersBean> answers;

    private ColorListAdapter itemAdapter;
    private ColorGridAdapter listAdapter;
    private ColorSelectAdapter colorAdapter;

    /**
     * Scratch values used only inside the click listener while one answer's status is flipped.
     */
    private boolean statusFlag, checkedFlag;
    private int[] selectedPositions;

    /**
     * page is set to 1 before each refresh and passed to loadColors as its mode. selectedIndex
     * holds the position of a single selected answer.
     */
    private int page = 0, selectedIndex;


    /**
     * Stores the context and the handler that onClick notifies when Next is tapped.
     */
    public SelectColorsFragment(Context context, Handler mCallbackHandler) {

        this.context = context;

        this.callbackHandler = mCallbackHandler;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The order matters. initViews sets prefs, which loadPreferences reads; the URL in
        // loadColors needs appVersion and token; and initLoadMore needs recyclerView.
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.fragment_select_colors_layout, null);

            initViews();

            loadPreferences();

            // Mode 0 is the first load, so a good reply reaches message 0, which creates the
            // adapter.
            loadColors(0);

            initLoadMore();

        }

        return rootView;

    }

    /**
     * 初始化界面
     */
    private void initViews() {

        prefs = PrefsManager.getInstance(getActivity());

        // Passing false inflates the header without attaching it, so addHeaderView can place it as
        // the list's first row.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_color_select_layout, (ViewGroup) rootView.findViewById(android.R.id.content), false);

        colorDescView = (TextView) headerView.findViewById(R.id.color_desc);

        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_color_select_layout, null);

        nextView = (TextView) footerView.findViewById(R.id.next);

        // The Next button lives in the footer row and is handled by onClick.
        nextView.setOnClickListener(this);

        recyclerView = (XRecyclerView) rootView.findViewById(R.id.colors_Recycler);

        recyclerView.addHeaderView(headerView);
        recyclerView.addFootView(footerView);

        // Answers are laid out two per row.
        layoutManager = new GridLayoutManager(getActivity(), 2);

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);

    }

    /**
     * 加载参数
     */
    private void loadPreferences() {

        // Both values are placed in the request URL, so they must be read before loadColors runs.
        appVersion = AppUtils.getVersionName(getActivity());
        token = prefs.getString2("token");

    }

    /**
     * 加载颜色信息
     */
    private void loadColors(final int what) {

        // what chooses the message posted on success. 0 builds the adapter, 1 refreshes it, and
        // any other value parses the reply but posts nothing.
        String url = "https://shop.example/b82/api/v3/goods/findfeatruegrouplist?quetionId=9&appVersion=" + appVersion + "&token=" + token;

        HttpUtils.getInstance(getContext()).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String msg) {

                try {

                    colorBean = new Gson().fromJson(msg, SelectColorBean.class);

                    // Only the first data entry is used. A missing or empty list throws, and the
                    // catch below handles it like a parse error.
                    dataBean = colorBean.getData().get(0);

                    answers = dataBean.getAnswers();

                    // Appends a local answer with id -10, a fixed label and status off after the
                    // server's answers. It is therefore last in the list, and the click listener
                    // treats it as the exclusive option.
                    SelectColorBean.DataBean.AnswersBean answersBean = new SelectColorBean.DataBean.AnswersBean();

                    answersBean.setId(-10);

                    answersBean.setStatus(false);

                    answersBean.setName("没有不喜欢");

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

                    // Only a refresh has an indicator to end, so only mode 1 posts message 2 here.
                    if (what == 1) {
                        messageHandler.sendEmptyMessage(2);
                    }

                }
            }

            // Failures and errors only end a pending refresh, so the previous list stays on screen.
            @Override
            public void onFailure(String msg) {

                if (what == 1) {
                    messageHandler.sendEmptyMessage(2);
                }

            }

            @Override
            public void onError(String msg) {

                if (what == 1) {
                    messageHandler.sendEmptyMessage(2);
                }

            }
        });
    }

    /**
     * 消息处理
     */
    private Handler messageHandler = new Handler() {

        // The Handler was created without a looper argument, so it runs on the looper of the
        // thread that created the fragment. All view changes happen there, whatever thread
        // HttpUtils calls back on. Codes: 0 builds the adapter, 1 refreshes it, 2 only ends the
        // refresh.
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 0:

                    String title = dataBean.getTitle();

                    // The header title is set even when the fragment has no activity; only the
                    // adapter needs one.
                    colorDescView.setText(title);

                    if (getActivity() != null) {

                        colorAdapter = new ColorSelectAdapter(getActivity(), answers);

                        colorAdapter.setDataBean(dataBean);

                        // Starts from the server's answered value, so tapping Next without
                        // touching the grid saves that value.
                        selectedIds = dataBean.getAnswered();

                        recyclerView.setAdapter(colorAdapter);

                        colorAdapter.setOnItemClickListener(new ColorSelectAdapter.ColorItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {

                                // Tapping the appended last answer clears every other answer and
                                // the adapter's selection, then flips the last answer on or off.
                                // selectedIds stays empty either way. Example: answers 0 and 2 are
                                // on, then a tap on the last one turns both off and the last one
                                // on.
                                if (position == answers.size() - 1) {

                                    for (int i = 0; i < answers.size() - 1; i++) {

                                        answers.get(i).setStatus(false);

                                    }

                                    selectedIds = "";

                                    colorAdapter.selectedItems.clear();

                                    checkedFlag = answers.get(answers.size() - 1).isStatus();

                                    // Plain negation: true becomes false and false becomes true.
                                    checkedFlag = !checkedFlag ? true : false;

                                    answers.get(answers.size() - 1).setStatus(checkedFlag);

                                    colorAdapter.setAnswers(answers);

                                } else {

                                    // Any other tap flips that answer and turns the last answer
                                    // off, so the exclusive option never stays on beside a normal
                                    // choice.
                                    statusFlag = answers.get(position).isStatus();

                                    statusFlag = !statusFlag;

                                    answers.get(position).setStatus(statusFlag);

                                    answers.get(answers.size() - 1).setStatus(false);

                                    colorAdapter.setAnswers(answers);

                                    // Rebuilds selectedIds from the adapter's selection. One item
                                    // gives a bare id such as "4". Several give each id followed
                                    // by a comma, such as "4,7," for ids 4 and 7. None gives an
                                    // empty string.
                                    if (colorAdapter.selectedItems.size() == 1) {

                                        selectedIds = "";

                                        selectedIndex = colorAdapter.getSelectedPosition();

                                        selectedIds = answers.get(selectedIndex).getId() + "";

                                    } else if (colorAdapter.selectedItems.size() > 1) {

                                        selectedIds = "";

                                        selectedPositions = colorAdapter.getSelectedPositions();

                                        for (int i = 0; i < selectedPositions.length; i++) {

                                            selectedIds += answers.get(selectedPositions[i]).getId() + ",";

                                        }

                                    } else {

                                        selectedIds = "";
                                    }

                                }

                            }

                        });

                    }

                    break;

                case 1:

                    // Reuses the adapter built in case 0. If the first load never built it, the
                    // refresh ends and message 0 builds it instead.
                    if (colorAdapter == null) {
                        recyclerView.refreshComplete();
                        sendEmptyMessage(0);
                        break;
                    }

                    // answers and dataBean already hold the refreshed reply. The adapter gets the
                    // new list and redraws, and selectedIds resets to the server's answered value,
                    // which drops taps that were not saved.
                    colorAdapter.setAnswers(answers);

                    colorAdapter.setDataBean(dataBean);

                    selectedIds = dataBean.getAnswered();

                    colorAdapter.notifyDataSetChanged();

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

        // Pull-down refresh in XRecyclerView arrives through onRefresh below.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {

                // After 1000 ms, reloads with page 1, so the response goes through case 1 and
                // replaces answers.
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        page = 1;

                        loadColors(page);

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

                // Saves selectedIds exactly as it stands, possibly empty or ending in a comma,
                // under colors_ids, then notifies the owner with message 0.
                prefs.saveString("colors_ids", selectedIds);

                callbackHandler.sendEmptyMessage(0);

                LogUtils.log("color-ids=" + selectedIds);

                break;

            default:

                break;

        }

    }


    @Override
    public void onHeaderRefresh(PullToRefreshView view) {

        // Same reload as the XRecyclerView refresh but without the delay; mode 1 routes the reply
        // to message 1.
        page = 1;

        loadColors(page);

    }

}
