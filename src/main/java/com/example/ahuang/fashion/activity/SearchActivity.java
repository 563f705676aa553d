/*
 * Drives a search screen: on creation it fetches a short hot-word list, shown as tappable tags in
 * a FlowLayout, and this device's search history, shown in a list. Both are HTTP GET requests, and
 * the history request is keyed by the device id. Network callbacks parse JSON with Gson into the
 * bean fields and post a code to messageHandler, which does the view work: 0 adds hot tags, 1
 * shows history, 2 shows the full hot-word list and 3 means history was cleared. Typing filters a
 * SearchHistoryAdapter over historyList, and an empty box or a tap on the box loads up to 2000 hot
 * words into that same historyList. Every search path (keyboard action, tag tap, list tap) opens
 * SearchDetailsActivity with the word in the "content" extra, and the keyboard and tag paths also
 * save the word to history in URL-encoded form.
 */
package com.example.ahuang.fashion.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.adapter.SearchHistoryAdapter;
import com.example.ahuang.fashion.bean.SearchHistroyBean;
import com.example.ahuang.fashion.bean.SearchHotWordBean;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.view.FlowLayout;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class SearchActivity extends BaseActivity implements OnClickListener{
    private EditText searchEditText;
    private TextView cancelView;
    private ScrollView hotLayout;
    private LinearLayout allHotWordLayout;
    private ListView allHotListView;
    private FlowLayout flowLayout;
    private LinearLayout historyLayout;
    private ListView historyListView;
    private TextView clearHistoryView;
    private SearchHistoryAdapter searchAdapter;
    private InputMethodManager inputMethodManager;
    /**
     * Telephony device id read in onCreate and sent as the machineid query parameter of the load,
     * save and clear history requests.
     */
    private String deviceId = "";
    /**
     * Holds the trimmed text of the last keyboard search, which is then replaced by its
     * URL-encoded form before it is saved.
     */
    private String searchWord = "";
    /**
     * URL-encoded copy of the last tapped hot-word tag, passed to saveHistory.
     */
    private String encodedWord = "";

    private SearchHotWordBean hotWordBean;
    private SearchHistroyBean historyBean;
    private PrefsManager appHelper;

    /**
     * hotWordList feeds the tags, and historyList is the data behind searchAdapter and the list
     * click listeners. historyList is replaced by both loadHistory and loadAllHotWords.
     */
    private List<String> hotWordList, historyList;
    /**
     * Refers to the same list that loadAllHotWords stores in historyList.
     */
    private List<String> allHotList;

    private List<String> keywords;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// Must be read before loadHistory runs, because that method puts the id into its request
		// URL.
		deviceId = ((TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		// Views must be bound before the loads start, because their callbacks post to
		// messageHandler, which touches those views.
		initViews();

        loadHotWords();

        loadHistory();

	}
	
    /**
     * Binds the views and wires the search box's editor action, text watcher and click. It also
     * sets the start state: the hot-tag panel is visible and the full hot-word list is hidden.
     */
    private void initViews(){
        inputMethodManager= (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
    	searchEditText=(EditText)findViewById(R.id.search);
        searchEditText.setOnClickListener(this);
    	searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean flag = false;
                // Accepts the search or done IME action, or a hardware Enter on key-down.
                // Returning true marks the event consumed, while other keys and the Enter key-up
                // fall through.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction()))
                {
                	flag = true;
                	searchWord = searchEditText.getText().toString().trim();
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                	
                	// Blank or whitespace-only input hides the keyboard but starts no search.
                	if (!TextUtils.isEmpty(searchWord))
                	{
                        try {
                            // Encoding makes the word fit the query string; for example "red
                            // dress" becomes "red+dress".
                            searchWord = URLEncoder.encode(searchWord, "utf-8");
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }
                        saveHistory(searchWord);

                        // The details screen gets the untrimmed, unencoded box text, while history
                        // gets the trimmed, encoded word.
                        String contString = searchEditText.getText().toString();
                        Intent intent = new Intent(SearchActivity.this, SearchDetailsActivity.class);
                        intent.putExtra("content",contString);
                        startActivity(intent);
                    }

                }
				return flag;
			}
		});
    	
    	searchEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
                String keyWord = arg0.toString().trim();
                LogUtils.d("keyWord="+keyWord);
                // Non-empty text filters the adapter over historyList. When no adapter exists yet,
                // one is built unfiltered instead, so filtering only starts from the next
                // keystroke.
                if (!TextUtils.isEmpty(keyWord))
                {
                    if (searchAdapter != null)
                        searchAdapter.createFilter().filter(keyWord);
                    else
                        searchAdapter = new SearchHistoryAdapter(SearchActivity.this, historyList);
                    // Shows that adapter in the suggestion list; it can be the same adapter object
                    // the history list holds.
                    allHotListView.setAdapter(searchAdapter);
                    // The filtered items are only logged here and are not used otherwise.
                    List<String> fliterItems = searchAdapter.getFilteredItems();
                    for (int i=0;i<fliterItems.size();i++)
                    {
                        LogUtils.d("fliter="+fliterItems.get(i));
                    }

                }
                else
                {
                    // Clearing the box refetches the full hot-word list so it shows again.
                    loadAllHotWords();
                }

			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
    	
    	cancelView=(TextView)findViewById(R.id.cancle);
    	cancelView.setOnClickListener(this);

        hotLayout = (ScrollView) findViewById(R.id.ll_hot_layout);
        hotLayout.setVisibility(View.VISIBLE);

        flowLayout = (FlowLayout) findViewById(R.id.flowlayout);

        historyLayout = (LinearLayout) findViewById(R.id.ll_search_history);

        historyListView = (ListView) findViewById(R.id.lv_search_history);
        clearHistoryView = (TextView) findViewById(R.id.clear_history);
        clearHistoryView.setOnClickListener(this);

        allHotWordLayout = (LinearLayout) findViewById(R.id.ll_all_hot_word);
        allHotWordLayout.setVisibility(View.GONE);

        allHotListView = (ListView) findViewById(R.id.lv_all_hot);


    }

    /**
     * Fetches the first page of ten hot words of type 0. On a successful parse it stores the list
     * and posts code 0, so the tags are added on the main thread; failures and errors are ignored.
     */
    private void loadHotWords() {
        HttpUtils.getInstance(this).httpGet("https://api.shop.example/b180/api/v2/search/hotwords/?pagenum=0&pagesize=10&hotwordstype=0", new HttpUtils.HttpCallback() {

            @Override
            public void onSuccess(String string) {
                Gson gson = new Gson();
                try {
                    hotWordBean = gson.fromJson(string, SearchHotWordBean.class);
                    hotWordList = hotWordBean.getData();
                    messageHandler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String string) {

            }

            @Override
            public void onError(String string) {

            }
        });
    }

    /**
     * Inflates one label per hot word into flowLayout, and each label's click listener captures
     * that label's text. A null list adds nothing, and an exception is logged, leaving any tags
     * added before it in place.
     */
    private void addHotWordTags() {
        try {
            if (null != hotWordList) {
                for (int i = 0; i < hotWordList.size(); i++) {// 流式布局添加标签
                    TextView lblTxt = (TextView) LayoutInflater.from(this)
                            .inflate(R.layout.search_label_tv, flowLayout, false);
                    lblTxt.setText(hotWordList.get(i));// 标签的值
                    final String tagText = lblTxt.getText().toString();
                    lblTxt.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            try {
                                // The tag text is encoded for history but sent raw to the details
                                // screen.
                                encodedWord = URLEncoder.encode(tagText, "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            saveHistory(encodedWord);
                            // Does not start the details screen once this activity is finishing.
                            if (!isFinishing()) {
                                Intent intent = new Intent(SearchActivity.this, SearchDetailsActivity.class);
                                intent.putExtra("content",tagText);
                                startActivity(intent);
                            }
                        }

                    });
                    flowLayout.addView(lblTxt);// 添加到父View

                }

            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Requests this device's saved searches. On success it replaces historyList and posts code 1
     * so the list is rebuilt.
     */
    private void loadHistory() {
        String url = "https://api.shop.example/b180/api/v1/search/gethistory/";
        StringBuilder builder = new StringBuilder(url);
        builder.append("?machineid=").append(deviceId);
        url = builder.toString();
        HttpUtils.getInstance(SearchActivity.this).httpGet(url,
                new HttpUtils.HttpCallback() {

                    @Override
                    public void onFailure(String string) {

                    }

                    @Override
                    public void onError(String string) {

                    }

                    @Override
                    public void onSuccess(String string) { // 加载历史数据
                        Gson gson = new Gson();
                        try {
                            historyBean = gson.fromJson(string,
                                    SearchHistroyBean.class);
                            historyList = historyBean.getData();
                            messageHandler.sendEmptyMessage(1);
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                });
    }

    /**
     * Created without a Looper argument while the activity is constructed, so it runs on the main
     * thread. This is where callback results reach the views.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    addHotWordTags();
                    break;
                case 1:
                    // Shows the history panel only when there is at least one entry.
                    if (historyList.size() > 0) {
                        historyLayout.setVisibility(View.VISIBLE);
                    } else
                        historyLayout.setVisibility(View.GONE);
                    if (!isFinishing()) {
                        // The new adapter replaces searchAdapter, so later typing filters this
                        // history data.
                        searchAdapter = new SearchHistoryAdapter(SearchActivity.this, historyList);
                        historyListView.setAdapter(searchAdapter);
                        historyListView
                            .setOnItemClickListener(new OnItemClickListener() {

                                @Override
                                public void onItemClick(
                                        AdapterView<?> arg0,
                                        View arg1, int arg2, long arg3) {
                                    // Reads historyList at click time, so it uses whichever list
                                    // the field holds at that moment.
                                    String keyword = historyList.get(arg2);
                                    Intent intent = new Intent(SearchActivity.this, SearchDetailsActivity.class);
                                    intent.putExtra("content", keyword);
                                    startActivity(intent);
                                }
                            });
                    }
                    break;
                case 2:
                    if (!isFinishing()) {
                        // Shows the full hot-word list in the suggestion list using a fresh
                        // adapter.
                        searchAdapter = new SearchHistoryAdapter(SearchActivity.this, historyList);
                        allHotListView.setAdapter(searchAdapter);

                        searchAdapter.setItems(historyList);
                        // This if statement governs only the next call: the click listener is
                        // attached only when the box was empty at load time.
                        if (TextUtils.isEmpty(searchEditText.getText().toString().toString()))
                        allHotListView.setOnItemClickListener(new OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> arg0,
                                                    View arg1, int arg2, long arg3) {
                                // Reads the item the list shows at that position, so a filtered
                                // list maps to the tapped word.
                                String keyword = String.valueOf(arg0.getItemAtPosition(arg2));
                                Intent intent = new Intent(SearchActivity.this, SearchDetailsActivity.class);
                                intent.putExtra("content", keyword);
                                startActivity(intent);
                            }
                        });
                    }
                    break;
                case 3: {
                    // Code 3 follows a successful delete: it empties the current adapter and then
                    // reloads history from the server.
                    if (null != searchAdapter)
                        searchAdapter.clearItems();
                    loadHistory();
                    break;
                }
                default:
                    break;
            }

            super.handleMessage(msg);
        }

        ;
    };

    /**
     * Sends the word with the device id; the response is not used and failures are ignored.
     * Callers must encode the word first, because keyWord goes into the URL as it is.
     */
    private void saveHistory(String keyWord) {

        String url = "https://api.shop.example/b180/api/v1/search/savehistory/";
        StringBuilder builder = new StringBuilder(url);
        builder.append("?machineid=").append(deviceId).append("&searchkey=")
                .append(keyWord);
        url = builder.toString();
        HttpUtils.getInstance(SearchActivity.this).httpGet(
                url, new HttpUtils.HttpCallback() {

                    @Override
                    public void onFailure(String string) {

                    }

                    @Override
                    public void onError(String string) {

                    }

                    @Override
                    public void onSuccess(String string) {
                        Gson gson = new Gson();
                    }

                });
    }

    /**
     * Asks the server to delete this device's history. On success it posts code 3, which clears
     * and reloads the list.
     */
    private void clearHistory() {
        String url = "https://api.shop.example/b180/api/v1/search/deletehistory/";
        StringBuilder builder = new StringBuilder(url);
        builder.append("?machineid=").append(deviceId);
        url = builder.toString();
        HttpUtils.getInstance(SearchActivity.this).httpGet(
                url, new HttpUtils.HttpCallback() {

                    @Override
                    public void onFailure(String string) {

                    }

                    @Override
                    public void onError(String string) {

                    }

                    @Override
                    public void onSuccess(String string) {
                        Gson gson = new Gson();
                        try {
                            messageHandler.sendEmptyMessage(3);
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }

                });

    }

    /**
     * Fetches up to 2000 hot words of type 1, parses them with the history bean, stores them in
     * historyList and allHotList, then posts code 2. This replaces any history data those fields
     * held.
     */
    private void loadAllHotWords() {

        String url = "https://api.shop.example/b180/api/v2/search/hotwords/?pagenum=0&pagesize=2000&hotwordstype=1";
        HttpUtils.getInstance(SearchActivity.this).httpGet(url,
                new HttpUtils.HttpCallback() {

                    @Override
                    public void onFailure(String string) {

                    }

                    @Override
                    public void onError(String string) {

                    }

                    @Override
                    public void onSuccess(String string) {
                    		Gson gson = new Gson();
                        try {
                            historyBean = gson.fromJson(string,
                                    SearchHistroyBean.class);
                            historyList = historyBean.getData();
                            allHotList = historyList;
                            messageHandler.sendEmptyMessage(2);
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }


                });
    }

    /**
     * Cancel hides the keyboard and closes the screen. Tapping the box swaps the hot-tag panel for
     * the full list and loads that list only when the box is empty; the clear link deletes
     * history.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancle:
                inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                finish();
                break;
            case R.id.search:
                hotLayout.setVisibility(View.GONE);
                allHotWordLayout.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(searchEditText.getText().toString()))
                    loadAllHotWords();
                break;
            case R.id.clear_history:
                clearHistory();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the first key-up of a back press hides the keyboard and closes the screen; the
        // event is still passed on to the superclass.
        if ((keyCode == event.KEYCODE_BACK) && (event.getRepeatCount() == 0))
        {
            inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            finish();
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Reloads history on return, for example from the details screen, so a search saved just
     * before leaving appears.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        loadHistory();
        if (TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
        }
    }

}
