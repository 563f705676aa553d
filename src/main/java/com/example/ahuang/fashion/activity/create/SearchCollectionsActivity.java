/*
 * Searches the user's collections by name and returns the chosen or newly created one to the
 * caller. On creation the screen fetches every collection once over HTTP, and the network
 * callbacks only post message codes to handler. On success, handler fills the lowercase and
 * original name lists and shows the full list. Each text change filters those items locally,
 * orders matches by where the text first occurs in the name, and shows a header offering to create
 * a collection named after the text when no name matches it exactly. Picking an item, or finishing
 * creation, sets result code 0 with the collection's id and name and closes the screen.
 */
package com.example.ahuang.fashion.activity.create;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.BaseActivity;
import com.example.ahuang.fashion.activity.CreateCollectionActivity;
import com.example.ahuang.fashion.adapter.SearchCollectionAdapter;
import com.example.ahuang.fashion.bean.UploadSearchBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class SearchCollectionsActivity extends BaseActivity implements View.OnClickListener {

    private SearchCollectionAdapter adapter;
    private InputMethodManager inputMethodManager;

    private String token;
    private String appVersion;
    private PrefsManager preferences;

    /**
     * Parsed response; it is null until the fetch succeeds, and the text watcher does nothing
     * while it is null.
     */
    private UploadSearchBean searchData;
    /**
     * Name lists filled once from searchData in handler message 0; the lowercase one tests for a
     * case-insensitive exact match, the original one for a case-sensitive one.
     */
    private ArrayList<String> lowerCaseNames;
    private ArrayList<String> originalNames;

    private EditText searchEditText;
    private ListView resultListView;
    /**
     * Header row holding the create button; it is added to the list but kept hidden until
     * filtering shows it.
     */
    private View headerView;
    private LinearLayout headerLayout;
    private TextView headerNameText;
    private Button headerCreateButton;

    /**
     * Intent extra key for the id this screen is started with, read in initData with a default of
     * 0 and passed on to CreateCollectionActivity.
     */
    public static String extraId = "id";

    private int pageNum;
    private int pageSize;

    private int collectionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_collections);
        // initViews must run before initData: the header is added before setAdapter, which older
        // Android versions require, and initData uses resultListView. fetchThemes comes last
        // because it needs the token and version.
        initViews();
        initData();
        fetchThemes();
    }

    private void initViews() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_withdraw);
        TextView titleTextView = (TextView) findViewById(R.id.title);
        layout.setOnClickListener(this);
        titleTextView.setText("搜索合辑");

        searchEditText = (EditText) findViewById(R.id.search_collections_et);
        TextView cancelTextView = (TextView) findViewById(R.id.search_collections_cancel_tv);
        final ImageView clearImageView = (ImageView) findViewById(R.id.search_collection_clear_iv);
        headerView = View.inflate(this, R.layout.search_collection_head, null);
        headerLayout = (LinearLayout) headerView.findViewById(R.id.search_collections_head_ll);
        headerNameText = (TextView) headerView.findViewById(R.id.search_collections_head_name_tv);
        headerCreateButton = (Button) headerView.findViewById(R.id.search_collections_head_create_btn);
        headerCreateButton.setOnClickListener(this);
        headerLayout.setVisibility(View.GONE);
        resultListView = (ListView) findViewById(R.id.search_collection_lv);
        resultListView.addHeaderView(headerView);
        cancelTextView.setOnClickListener(this);
        clearImageView.setOnClickListener(this);
        // 为编辑框添加文本改变监听器
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Blank or whitespace-only text restores the full list; any other text is trimmed,
                // given to the adapter as the keyword and replaced by the filtered list.
                if (searchData != null) {
                    if ("".equals(s.toString().trim())) {
                        clearImageView.setVisibility(View.GONE);
                        adapter.setItems(searchData.getData());
                    } else {
                        clearImageView.setVisibility(View.VISIBLE);
                        adapter.setKeyword(s.toString().trim());
                        adapter.setItems(filterCollections(s.toString().trim()));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Returns collections whose name contains filterString ignoring case, grouped in a TreeMap by
     * the index of the first occurrence, so earlier matches come first and ties keep list order.
     * For example, with names Red Coat, Coat and Winter coat and the text coat, the keys are 4, 0
     * and 7, and the result is Coat, Red Coat, Winter coat. The create header is shown with the
     * text when nothing matches, when no name equals it ignoring case, or when equal names differ
     * only in case. It is hidden when a name equals the text exactly.
     */
    private List<UploadSearchBean.DataBean> filterCollections(String filterString) {
        List<UploadSearchBean.DataBean> source = new ArrayList<>();
        int startIndex = 0;
        int lastIndex = 0;
        TreeMap<Integer, List<UploadSearchBean.DataBean>> filteredMap = new TreeMap<>();
        if (searchData != null) {
            for (int i = 0; i < searchData.getData().size(); i++) {
                if (searchData.getData().get(i).getName().toLowerCase().contains(filterString.toLowerCase())) {
                    List<UploadSearchBean.DataBean> value;
                    if (filteredMap.get(searchData.getData().get(i).getName().toLowerCase().indexOf(filterString.toLowerCase())) == null) {
                        value = new ArrayList<>();
                    } else {
                        value = filteredMap.get(searchData.getData().get(i).getName().toLowerCase().indexOf(filterString.toLowerCase()));
                    }
                    // indexOf of a contained string is never negative, so startIndex stays 0 and
                    // only lastIndex grows to the largest match position, making the subMap below
                    // span every key.
                    if (searchData.getData().get(i).getName().toLowerCase().indexOf(filterString.toLowerCase()) < startIndex) {
                        startIndex = searchData.getData().get(i).getName().toLowerCase().indexOf(filterString.toLowerCase());
                    } else if (searchData.getData().get(i).getName().toLowerCase().indexOf(filterString.toLowerCase()) > lastIndex) {
                        lastIndex = searchData.getData().get(i).getName().toLowerCase().indexOf(filterString.toLowerCase());
                    }

                    value.add(searchData.getData().get(i));

                    filteredMap.put(searchData.getData().get(i).getName().toLowerCase().indexOf(filterString.toLowerCase()), value);
                }
            }
        }
        // The subMap upper bound is exclusive, hence lastIndex + 1; its keys iterate in ascending
        // position order.
        SortedMap<Integer, List<UploadSearchBean.DataBean>> filteredTree = filteredMap.subMap(startIndex, lastIndex + 1);
        Set<Integer> set = filteredTree.keySet();
        for (Integer i : set) {
            if (filteredMap.get(i) != null) {
                source.addAll(filteredMap.get(i));
            }
        }
        // With no match, the full list is returned instead of an empty one, shown below the header
        // offering to create the typed name.
        if (source.size() == 0) {
            if (headerLayout.getVisibility() == View.GONE) {
                headerLayout.setVisibility(View.VISIBLE);
            }
            headerNameText.setText(filterString);
            if (searchData != null) {
                source = searchData.getData();
            }
        } else if (!lowerCaseNames.contains(filterString.toLowerCase())) {
            if (headerLayout.getVisibility() == View.GONE) {
                headerLayout.setVisibility(View.VISIBLE);
            }
            headerNameText.setText(filterString);
        } else {
            if (originalNames.contains(filterString)) {
                if (headerLayout.getVisibility() == View.VISIBLE) {
                    headerLayout.setVisibility(View.GONE);
                }
            } else {
                if (headerLayout.getVisibility() == View.GONE) {
                    headerLayout.setVisibility(View.VISIBLE);
                }
                headerNameText.setText(filterString);
            }
        }
        return source;
    }

    private void initData() {
        preferences = PrefsManager.getInstance(this);
        appVersion = AppUtils.getAppVersion(this);
        token = preferences.getString("token");
        // Page 1 with a page size of 99999 asks for all collections in one request, since
        // filtering works only on the local copy.
        pageNum = 1;
        pageSize = 99999;
        collectionId = getIntent().getIntExtra(extraId, 0);
        adapter = new SearchCollectionAdapter(this);
        adapter.setHandler(handler);
        resultListView.setAdapter(adapter);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        lowerCaseNames = new ArrayList<>();
        originalNames = new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_collection_clear_iv:
                // setText also fires the text watcher; this branch additionally hides the
                // keyboard, scrolls to the first row and hides the create header, which the
                // watcher's blank case leaves as it was.
                searchEditText.setText("");
                inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                adapter.setItems(searchData.getData());
                resultListView.setSelection(0);
                if (headerLayout.getVisibility() == View.VISIBLE) {
                    headerLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.search_collections_cancel_tv:
                inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                finish();
                break;
            // Starts creation with the name shown in the header and with collectionId; request
            // code 0 is the one onActivityResult handles.
            case R.id.search_collections_head_create_btn:
                Intent createIntent = new Intent();
                createIntent.setClass(this, CreateCollectionActivity.class);
                createIntent.putExtra(CreateCollectionActivity.NAME_KEY, headerNameText.getText().toString());
                createIntent.putExtra(CreateCollectionActivity.ID_KEY, collectionId);
                startActivityForResult(createIntent, 0);
                break;
            case R.id.ll_withdraw:
                inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                finish();
                break;
        }
    }

    /**
     * Only request 0 with non-null data is handled, and the result code is not checked. The
     * created collection's id, name, memo and publish flag are forwarded to this screen's caller
     * with IS_MINE set and result code 0, then the screen closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (data != null) {
                    try {
                        int id = data.getIntExtra(PublishLooksActivity.ID_KEY, 0);
                        String name = data.getStringExtra(PublishLooksActivity.NAME_KEY);
                        String memo = data.getStringExtra(PublishLooksActivity.MEMO_KEY);
                        boolean isPublish = data.getBooleanExtra(PublishLooksActivity.IS_PUBLISH_KEY, false);
                        LogUtils.debug("id : " + id);
                        LogUtils.debug("name : " + name);
                        LogUtils.debug("memo : " + memo);
                        Intent intent = new Intent();
                        intent.putExtra(PublishLooksActivity.ID_KEY, id);
                        intent.putExtra(PublishLooksActivity.NAME_KEY, name);
                        intent.putExtra(PublishLooksActivity.MEMO_KEY, memo);
                        intent.putExtra(PublishLooksActivity.IS_MINE_KEY, true);
                        intent.putExtra(PublishLooksActivity.IS_PUBLISH_KEY, isPublish);
                        setResult(0, intent);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Created on the thread that builds the activity, so HTTP callbacks reach the views only
     * through these codes: 0 data loaded, 1 item chosen, 2 bad data or request failure, 3 network
     * error.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (searchData != null) {
                        try {
                            // Both lists are filled in the same order as searchData, so
                            // filterCollections can test a name in either case.
                            for (UploadSearchBean.DataBean dataBean : searchData.getData()) {
                                lowerCaseNames.add(dataBean.getName().toLowerCase());
                                originalNames.add(dataBean.getName());
                            }
                            adapter.setItems(searchData.getData());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 1:
                    try {
                        Intent intent = new Intent();
                        // msg.obj must be the chosen DataBean; an isPublish value of 0 is sent as
                        // true under IS_PUBLISH_KEY.
                        intent.putExtra(PublishLooksActivity.ID_KEY, ((UploadSearchBean.DataBean) msg.obj).getId());
                        intent.putExtra(PublishLooksActivity.NAME_KEY, ((UploadSearchBean.DataBean) msg.obj).getName());
                        intent.putExtra(PublishLooksActivity.IS_PUBLISH_KEY, ((UploadSearchBean.DataBean) msg.obj).getIsPublish() == 0);
                        setResult(0, intent);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    AppUtils.showToast(SearchCollectionsActivity.this, "数据异常");
                    break;
                case 3:
                    AppUtils.showToast(SearchCollectionsActivity.this, "网络异常");
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void fetchThemes() {
        try {
            // The token and appVersion come from initData, so this request must be built after it
            // has run.
            String url = "https://api.shop.example/b180/api/v1/goodsinfor/theme?token=" + token + "&pagesize=" +
                    pageSize + "&pagenum=" + pageNum + "&appVersion=" + appVersion;
            HttpUtils.getInstance(this).get(url, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String content) {
                    try {
                        // Parsing happens in the callback, but the list update waits for message
                        // 0; a parse exception sends message 2 instead.
                        searchData = new Gson().fromJson(content, UploadSearchBean.class);
                        handler.sendEmptyMessage(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(2);
                    }
                }

                @Override
                public void onNetworkError(String error) {
                    handler.sendEmptyMessage(3);
                }

                @Override
                public void onFailure(String message) {
                    handler.sendEmptyMessage(2);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(2);
        }
    }
}
