/*
 * Fetches one question from the server and shows its title in a list header and its answers in a
 * ListView, with pull-down refresh repeating the request. onCreateView runs initViews, initData
 * and loadData(0) once, and initData must come before loadData because the version and token go
 * into the URL. The network callback parses the JSON into the dataBean and answers fields, then
 * sends the handler message 0 (first load done), 1 (refresh done) or 2 (refresh failed). Views are
 * therefore only touched inside handleMessage, which reads those fields.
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

public class SelectStyleFragment extends Fragment implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener {
    private View rootView;
    private MyGridView colorGrid;
    private ListView listView;
    private TextView nextButton;
    private TextView descText;
    private List<SelectColorBean.DataBean> dataList;
    /**
     * Answer list of the first data entry; each successful load replaces it, and the handler reads
     * it when it builds the adapter.
     */
    private List<SelectColorBean.DataBean.AnswersBean> answers;
    private ColorListAdapter colorAdapter;
    private CheckBox checkBox;
    private SelectColorBean colorBean;
    private SelectColorBean.DataBean dataBean;
    private PullToRefreshView refreshView;
    private PrefsManager prefs;
    private int page = 1;
    private int loadType = 0; // 0: initial load, 1: refresh
    private String appVersion = ""; // app version
    private String token = "";  // auth token
    private ColorGridAdapter answerAdapter;
    /**
     * Created with the no-argument constructor, so it runs messages on the thread that constructs
     * the fragment; messages 0 and 1 rely on loadData having set dataBean and answers before
     * sending them.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // initial load
                    String title = dataBean.getTitle();
                    descText.setText(title);
                    // getActivity() is null once the fragment is detached, and the adapter needs a
                    // context, so a late response leaves the list untouched.
                    if(getActivity() != null) {
                        answerAdapter = new ColorGridAdapter(getActivity(), answers);
                        listView.setAdapter(answerAdapter);
                    }
                    break;
                case 1: // header refresh finished
                    refreshView.onHeaderRefreshComplete();
                    if(getActivity() != null) {
                        // A refresh builds a new adapter instead of notifying the old one, so the
                        // list shows whatever the answers field now holds.
                        answerAdapter = new ColorGridAdapter(getActivity(), answers);
                        listView.setAdapter(answerAdapter);
                    }
                    break;
                // On a failed refresh only the spinner is stopped; the list keeps the previous
                // answers.
                case 2: // header refresh failed
                    refreshView.onHeaderRefreshComplete();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept, so when the view is created again the same tree is returned
        // and no new request is sent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_select_color_layout, null);
            initViews();
            initData();
            loadData(0);
        }
        return rootView;
    }

    /**
     * init view
     */
    private void initViews() {
        prefs = PrefsManager.getInstance(getActivity());
        listView = (ListView) rootView.findViewById(R.id.color_listView);
        listView.setDivider(null);
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.header_color_select_layout, null);
        descText = (TextView) headView.findViewById(R.id.color_desc);
        View footView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_color_select_layout, null);
        nextButton = (TextView) footView.findViewById(R.id.next);
        // The header holding the title sits before the answer rows and the footer with the next
        // button after them.
        listView.addHeaderView(headView);
        listView.addFooterView(footView);
        refreshView = (PullToRefreshView) rootView.findViewById(R.id.color_refresh);
        refreshView.setOnHeaderRefreshListener(this);
        // Only pull-down refresh is used; loading more is switched off.
        refreshView.setLoadMoreEnable(false);
    }

    /**
     * init data
     */
    private void initData() {
        appVersion = AppUtils.getAppVersion(getActivity());
        token = prefs.getString2("token");
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * load data from server
     */
    private void loadData(final int loadType) {
        String url = "https://api.example/b82/api/v3/goods/findfeatruegrouplist?quetionId=5&appVersion=" + appVersion + "&token=" + token;
        HttpUtils.getInstance(getContext()).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String uri) {
                try{
                    colorBean = new Gson().fromJson(uri, SelectColorBean.class);
                    // Only the first data entry is used. An empty list throws here and the catch
                    // swallows it, so the screen stays as it was and only a refresh is ended.
                    dataBean = colorBean.getData().get(0);
                    answers = dataBean.getAnswers();
                    // The load type picks the message; any other value sends nothing.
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
                    // A failed first load sends no message, so nothing changes on screen; a failed
                    // refresh sends 2 so the spinner stops.
                    if (loadType == 1) {
                        handler.sendEmptyMessage(2);
                    }
                }

            }

            @Override
            public void onFailure(String error) {
                // As with a parse failure, only a refresh needs ending here.
                if (loadType == 1) {
                    handler.sendEmptyMessage(2);
                }

            }

            @Override
            public void onError(String ex) {
                if (loadType == 1) {
                    handler.sendEmptyMessage(2);
                }

            }
        });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // The field is set to 1 and passed on, so the response is shown through message 1.
        loadType = 1;
        loadData(loadType);
    }
}
