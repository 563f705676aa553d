/*
 * Lets the user edit an existing look. It fills the title, description and picture from the
 * launching Intent, pages the user's own themes into an XRecyclerView, and shows the themes the
 * look already belongs to as removable tags in a flow layout. Network callbacks store what they
 * parse in fields and post message codes 0–5 to the handler, which makes every view change.
 * Loading is chained: a themes page posts 0, onMyThemesLoaded then fetches the look's joined
 * themes, and that request posts 5 so selectJoinedThemes can match them against the loaded page.
 * themeIds and themeViews are parallel lists of the chosen tags, and submit posts their ids
 * together with the original ids as a multipart form.
 */
package com.example.ahuang.fashion.activity.create;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.BaseActivity;
import com.example.ahuang.fashion.adapter.ThemeAdapter;
import com.example.ahuang.fashion.bean.JoinCollectionBean;
import com.example.ahuang.fashion.bean.PublishLooksMyThemeBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.view.NewFlowLayout;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ModifyLooksActivity extends BaseActivity implements View.OnClickListener, XRecyclerView.LoadingListener {

    /**
     * Read from the EXTRA_ID extra, 0 when absent; used both as the colloctionId query parameter
     * and as the path segment of the publish URL.
     */
    private int collectionId;
    private String collectionName;
    private String collectionMemo;
    /**
     * The value "1" locks the title and description fields in initData.
     */
    private String collectionType;
    private PrefsManager prefs;
    private EditText titleEditText;
    private EditText descEditText;
    private ImageView picImageView;
    private LinearLayout tagLayout;
    private NewFlowLayout flowLayout;
    private XRecyclerView joinRecyclerView;
    private ThemeAdapter themeAdapter;
    /**
     * pageIndex starts at 1 and is shared by both list requests; pageSize is fixed at 10 in
     * initData, and the same 10 is the last-page threshold in onMyThemesLoaded.
     */
    private int pageIndex, pageSize;
    private String appVersion, token;
    /**
     * Holds only the most recent page of themes; each load replaces it, so later matching sees
     * just that page.
     */
    private PublishLooksMyThemeBean myThemeBean;
    /**
     * Written on the OkHttp callback thread and read by selectJoinedThemes once message 5 arrives.
     */
    private JoinCollectionBean joinCollectionBean;
    private Handler handler = new Handler() {
        // The handler is bound to the thread that constructed the activity, the main thread, so
        // view work from network callbacks happens here. Codes: 0 a themes page is in myThemeBean;
        // 1 add a tag with id in arg1 and title in obj; 2 the edit was saved; 3 and 4 are data and
        // network errors, which also stop the refresh and load-more spinners; 5 joined themes are
        // ready.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    onMyThemesLoaded();
                    break;
                case 1:
                    int id = msg.arg1;
                    String title = (String) msg.obj;
                    addThemeView(id, title);
                    break;
                case 2:
                    AppUtils.showToast(ModifyLooksActivity.this, "编辑成功");
                    // Result code 0 is handed back to the caller before the screen closes.
                    setResult(0);
                    finish();
                    break;
                case 3:
                    AppUtils.showToast(ModifyLooksActivity.this, "数据异常");
                    joinRecyclerView.refreshComplete();
                    joinRecyclerView.loadMoreComplete();
                    break;
                case 4:
                    AppUtils.showToast(ModifyLooksActivity.this, "网络异常");
                    joinRecyclerView.refreshComplete();
                    joinRecyclerView.loadMoreComplete();
                    break;
                case 5:
                    selectJoinedThemes();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * themeIds and themeViews stay index-aligned: entry i of each is the same tag, and
     * addThemeView and removeThemeById change both together.
     */
    private List<Integer> themeIds;
    private List<View> themeViews;
    /**
     * Stays empty until joined themes load, in which case submit sends an empty originalIds.
     */
    private String originalIds = "";
    private ProgressDialog progressDialog;
    public static final String EXTRA_ID = "id";
    public static String EXTRA_COLLECTION_ID = "collection_id";
    public static String EXTRA_COLLECTION_NAME = "collection_name";
    public static String EXTRA_COLLECTION_MEMO = "collection_memo";
    public static String EXTRA_COLLECTION_IS_PUBLISH = "collection_is_publish";
    public static String EXTRA_COLLECTION_IS_MINE = "collection_is_mine";
    public static String EXTRA_TYPE = "type";
    public static String EXTRA_IMAGE_PATH = "image_path";
    public static String EXTRA_THEME_ID = "theme_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run first because initData writes into the edit texts and image view it
        // looks up; requestMyThemes comes last since its URL uses appVersion, token and pageIndex
        // set by initData.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_looks);
        initViews();
        initData();
        requestMyThemes();
    }

    private void initViews() {
        TextView leftView = (TextView) findViewById(R.id.title_left);
        TextView titleView = (TextView) findViewById(R.id.title);
        TextView rightView = (TextView) findViewById(R.id.title_right);
        leftView.setVisibility(View.VISIBLE);
        leftView.setOnClickListener(this);
        leftView.setBackgroundResource(R.drawable.back_icon);
        titleView.setText("编辑搭配");
        rightView.setVisibility(View.VISIBLE);
        rightView.setOnClickListener(this);
        rightView.setText("完成");
        titleEditText = (EditText) findViewById(R.id.publish_looks_title_et);
        descEditText = (EditText) findViewById(R.id.publish_looks_des_et);
        picImageView = (ImageView) findViewById(R.id.publish_looks_pic_iv);
        LinearLayout searchLayout = (LinearLayout) findViewById(R.id.ll_classify_search);
        Button publishButton = (Button) findViewById(R.id.publish_looks_publish_btn);
        tagLayout = (LinearLayout) findViewById(R.id.publish_looks_tag_ll);
        flowLayout = (NewFlowLayout) findViewById(R.id.flowlayout);
        joinRecyclerView = (XRecyclerView) findViewById(R.id.join_collection_xrv);
        // The title bar's right button submits on this screen, so the layout's own publish button
        // is hidden.
        publishButton.setVisibility(View.GONE);
        searchLayout.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        joinRecyclerView.setLayoutManager(linearLayoutManager);
        joinRecyclerView.setLoadingListener(this);
        joinRecyclerView.setRefreshProgressStyle(22);
        joinRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        themeAdapter = new ThemeAdapter(this);
        joinRecyclerView.setAdapter(themeAdapter);
        // The adapter gets this same handler, so any message it sends is dispatched by the switch
        // above.
        themeAdapter.setHandler(handler);
    }

    private void initData() {
        prefs = PrefsManager.getInstance(this);
        appVersion = AppUtils.getAppVersion(this);
        token = prefs.getString2("token");
        pageIndex = 1;
        pageSize = 10;
        themeIds = new ArrayList<>();
        themeViews = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String url = bundle.getString(EXTRA_IMAGE_PATH, "");
            Glide.with(getApplicationContext())
                    .load(url)
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.color.color_f6)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(picImageView);
            // The id is read under EXTRA_ID, not EXTRA_COLLECTION_ID.
            collectionId = bundle.getInt(EXTRA_ID, 0);
            collectionName = bundle.getString(EXTRA_COLLECTION_NAME, "");
            collectionMemo = bundle.getString(EXTRA_COLLECTION_MEMO, "");
            collectionType = bundle.getString(EXTRA_TYPE, "");
        } else {
            // Without extras the screen edits id 0 with blank fields.
            collectionId = 0;
            collectionName = "";
            collectionMemo = "";
            collectionType = "";
        }
        titleEditText.setText(collectionName);
        descEditText.setText(collectionMemo);
        // Locked fields still go through submit's non-empty checks, so a type "1" look with a
        // blank title cannot be saved.
        if (collectionType.equals("1")) {
            titleEditText.setEnabled(false);
            descEditText.setEnabled(false);
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("请稍候...");
    }

    /**
     * 根据加入的合辑勾选对应的主题
     */
    private void selectJoinedThemes() {
        // Runs after message 5. For each joined theme it appends to originalIds, and adds a tag
        // only if that id is on the current themes page; e.g. joined ids 3 and 5 with a page
        // holding only 5 give originalIds "3,5" but one tag, 5. Each call rebuilds originalIds
        // from scratch, while addThemeView skips tags already shown.
        if (joinCollectionBean != null) {
            List<JoinCollectionBean.DataBean.ThemeItemListBean> themeItemList = joinCollectionBean.getData().getThemeItemList();
            // The collections the look is in when loaded, sent on submit as originalIds, e.g. "3,5".
            originalIds = "";
            for (int i = 0; i < themeItemList.size(); i++) {
                JoinCollectionBean.DataBean.ThemeItemListBean themeItemListBean = themeItemList.get(i);
                originalIds += (i == 0 ? "" : ",") + themeItemListBean.getId();
                for (int j = 0; j < myThemeBean.getData().size(); j++) {
                    PublishLooksMyThemeBean.DataBean dataBean = myThemeBean.getData().get(j);
                    if (themeItemListBean.getId() == dataBean.getId()) {
                        addThemeView(themeItemListBean.getId(), themeItemListBean.getName());
                    }
                }
            }
        }
    }

    private void onMyThemesLoaded() {
        if (myThemeBean != null && themeAdapter != null) {
            // Page 1 means a refresh or the first load, so the list is replaced; any higher page
            // is appended.
            if (pageIndex == 1) {
                joinRecyclerView.refreshComplete();
                themeAdapter.setThemes(myThemeBean.getData());
            } else {
                joinRecyclerView.loadMoreComplete();
                themeAdapter.addThemes(myThemeBean.getData());
            }
            // A page shorter than 10 is taken as the last one: 7 items turn load-more off, exactly
            // 10 keep it on.
            if (myThemeBean.getData().size() < 10) {
                joinRecyclerView.setLoadingMoreEnabled(false);
            } else {
                joinRecyclerView.setLoadingMoreEnabled(true);
            }
        }
        // Called after every message 0, even when nothing was parsed, so the joined themes are
        // matched again against each new page.
        requestJoinCollections();
    }

    private void requestJoinCollections() {
        try {
            int id = collectionId;
            // The server parameter is spelled colloctionId; the query repeats the current
            // pageIndex and pageSize.
            String url = "https://api.example/b82/api/v3/goods/findcollocationwiththeme?" +
                    "pageIndex=" + pageIndex +
                    "&pageSize=" + pageSize +
                    "&colloctionId=" + id +
                    "&appVersion=" + appVersion;
            LogUtils.d("join collection list : " + url);
            // The token is appended after logging, so it stays out of the log line.
            url += "&token=" + token;
            OkHttpClient client = new OkHttpClient.Builder()
                    .build();
            Request request = new Request.Builder().url(url).build();
            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                // A failed request posts no message, so no tags are preselected and originalIds
                // keeps its previous value.
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Gson gson = new Gson();
                    try {
                        joinCollectionBean = gson.fromJson(response.body().string(), JoinCollectionBean.class);
                        // Only state 0 triggers selection; any other state, or a parse exception,
                        // leaves the tags unchanged.
                        if (joinCollectionBean.getState() == 0) {
                            handler.sendEmptyMessage(5);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addThemeView(final int id, String title) {
        LogUtils.d("id : " + id);
        LogUtils.d("title : " + title);
        // Duplicate ids are ignored, which keeps both lists free of repeats when
        // selectJoinedThemes runs again or the user picks a theme already chosen.
        if (themeIds.contains(id)) {
            LogUtils.d("exist : " + id);
            return;
        } else {
            themeIds.add(id);
        }
        View themeView = View.inflate(this, R.layout.flow_item, null);
        TextView nameTextView = (TextView) themeView.findViewById(R.id.flow_item_name_tv);
        nameTextView.setText(title);
        Button delButton = (Button) themeView.findViewById(R.id.flow_item_del_btn);
        // The listener captures the id rather than a position, since positions shift as other tags
        // are removed.
        delButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeThemeById(id);
            }
        });
        // Adding to themeViews right after themeIds.add keeps the two lists' indexes in step.
        flowLayout.addView(themeView);
        themeViews.add(themeView);
        // The tag area appears with the first tag and is hidden again by removeThemeById when the
        // last one goes.
        if (tagLayout.getVisibility() == View.GONE) {
            tagLayout.setVisibility(View.VISIBLE);
        }
    }

    private void removeThemeById(int id) {
        int index = -1;
        // Linear search for the tag's position; an id that is not present leaves index at -1, and
        // nothing is removed.
        for (int i = 0; i < themeIds.size(); i++) {
            int themeId = themeIds.get(i);
            if (themeId == id) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            try {
                // index is an int, so List.remove(int) removes by position, not by Integer value.
                // The view is fetched from themeViews before that list's entry at the same index
                // is removed.
                themeIds.remove(index);
                flowLayout.removeView(themeViews.get(index));
                themeViews.remove(index);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (themeViews.size() == 0) {
            tagLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh restarts at page 1, and onMyThemesLoaded then replaces the adapter
        // list.
        pageIndex = 1;
        requestMyThemes();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request, and every failure path in requestMyThemes steps
        // it back; e.g. a failed load of page 2 returns pageIndex to 1, so the next pull asks for
        // page 2 again.
        pageIndex++;
        requestMyThemes();
    }

    private void requestMyThemes() {
        LogUtils.d("getData()");
        try {
            // This endpoint names its paging parameters pagesize and pagenum.
            String url = "https://api.example/b180/api/v1/collocationupload/mytheme?appVersion=" + appVersion + "&pagesize=" + pageSize + "&pagenum=" + pageIndex + "&token=" + token;
            HttpUtils.getInstance(this).get(url, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        Gson gson = new Gson();
                        // Stored before message 0 so onMyThemesLoaded reads the new page on the
                        // main thread.
                        myThemeBean = gson.fromJson(response, PublishLooksMyThemeBean.class);
                        handler.sendEmptyMessage(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The decrement never goes below 1, so a failed first page stays at page
                        // 1.
                        if (pageIndex > 1) pageIndex--;
                        handler.sendEmptyMessage(3);
                    }
                }

                @Override
                public void onFailure(String response) {
                    handler.sendEmptyMessage(4);
                    if (pageIndex > 1) pageIndex--;
                }

                @Override
                public void onError(String response) {
                    if (pageIndex > 1) pageIndex--;
                    handler.sendEmptyMessage(3);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Request code 0 is matched in onActivityResult, which adds the chosen theme as a tag.
            case R.id.ll_classify_search:
                Intent intent = new Intent();
                intent.setClass(this, SearchCollectionsActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.title_right:
                submit();
                break;
            case R.id.title_left:
                // Leaving through the title-bar back button asks for confirmation; only the
                // dialog's confirm button calls finish().
                showDialog("提示: ", "是否放弃当前操作?", 2, "确定", "取消");
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A repeat count of 0 reacts only to the first key event of a press, not to auto-repeats.
        // The superclass onKeyUp is not called here, so the confirm button is the way out.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 退出
            showDialog("提示: ", "是否放弃当前操作?", 2, "确定", "取消");
        }
        return false;
    }

    /**
     * 显示弹出对话框
     *
     * @param title   标题
     * @param content 内容
     * @param flag    对话框类型(1为1个按钮，2为2个按钮)
     */
    public void showDialog(String title, String content, int
            flag, String buttonTitle1, String buttonTitle2) {
        // Nothing is shown while the activity is finishing, because adding a dialog window then
        // can fail. Flag 1 shows one button that only dismisses. Flag 2 shows confirm, which
        // dismisses and finishes the activity, and cancel, which only dismisses. Any other flag
        // shows the dialog with no content view.
        if (!this.isFinishing()) {
            final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
            View view = null;
            switch (flag) {
                case 1:
                    view = LayoutInflater.from(this).inflate(R.layout.dialog_one_button_layout, null);
                    TextView tv_title_one = (TextView) view.findViewById(R.id.tv_title);
                    TextView tv_content_one = (TextView) view.findViewById(R.id.tv_context);
                    TextView tv_confirm_one = (TextView) view.findViewById(R.id.tv_button);
                    tv_title_one.setText(title);
                    tv_content_one.setText(content);
                    tv_confirm_one.setText(buttonTitle1);
                    tv_confirm_one.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setContentView(view);
                    break;
                case 2:
                    view = LayoutInflater.from(this).inflate(R.layout.dialog_updata_layout, null);
                    TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                    TextView tv_content = (TextView) view.findViewById(R.id.content);
                    TextView tv_confirm = (TextView) view.findViewById(R.id.tv_button_one);
                    TextView tv_cancel = (TextView) view.findViewById(R.id.tv_button_two);
                    tv_title.setText(title);
                    tv_content.setText(content);
                    tv_confirm.setText(buttonTitle1);
                    tv_cancel.setText(buttonTitle2);
                    tv_confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    tv_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setContentView(view);
                    break;
            }
            // Touching outside closes the dialog just as cancel does, without finishing.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 from SearchCollectionsActivity is handled; resultCode is not
        // checked, and a null Intent does nothing.
        switch (requestCode) {
            case 0:
                if (data != null) {
                    try {
                        int id = data.getIntExtra(PublishLooksActivity.ID_KEY, 0);
                        String name = data.getStringExtra(PublishLooksActivity.NAME_KEY);
                        String memo = data.getStringExtra(PublishLooksActivity.MEMO_KEY);
                        boolean isPublish = data.getBooleanExtra(PublishLooksActivity.IS_PUBLISH_KEY, false);
                        boolean isMine = data.getBooleanExtra(PublishLooksActivity.IS_MINE_KEY, false);
                        LogUtils.d("id : " + id);
                        LogUtils.d("name : " + name);
                        LogUtils.d("isPublish : " + isPublish);
                        LogUtils.d("memo : " + memo);
                        // The tag is added through message 1, so it is created when the handler
                        // processes the message after this method returns; addThemeView still
                        // drops it if the id is already chosen.
                        Message msg = new Message();
                        msg.what = 1;
                        msg.arg1 = id;
                        msg.obj = name;
                        handler.sendMessage(msg);
                        // A theme the user owns is also inserted at the top of the adapter list,
                        // with the is-publish flag mapped to 1 or 0.
                        if (isMine) {
                            List<PublishLooksMyThemeBean.DataBean> dataBeanList = new ArrayList<>();
                            PublishLooksMyThemeBean.DataBean dataBean = new PublishLooksMyThemeBean.DataBean();
                            dataBean.setIs_publish(isPublish ? 1 : 0);
                            dataBean.setTitle(name);
                            dataBean.setMemo(memo);
                            dataBean.setId(id);
                            dataBeanList.add(dataBean);
                            themeAdapter.insertThemes(0, dataBeanList);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    private void submit() {
        // Checks run in order and only the first failure is shown; text that is only whitespace
        // counts as empty.
        if (titleEditText.getText().toString().trim().equals("")) {
            AppUtils.showToast(this, "请输入搭配标题");
        } else if (descEditText.getText().toString().trim().equals("")) {
            AppUtils.showToast(this, "请输入搭配描述");
        } else if (themeIds.size() == 0) {
            AppUtils.showToast(this, "请至少选择一个合辑");
        } else {
            // The id from the Intent becomes the path segment of the publish URL.
            publishCollocation(collectionId);
        }
    }

    private void publishCollocation(int id) {
        try {
            // Every later path, whether success, failure, error or exception, dismisses this
            // dialog.
            progressDialog.show();
            String url = "https://api.example/b180/api/v1/content/publish/collocation/detail/" + id + "/";
            String themeIdsText = "";
            // Builds a comma list in selection order, e.g. ids [4, 9] give "4,9", the same format
            // as originalIds.
            for (int i = 0; i < themeIds.size(); i++) {
                if (i == 0) {
                    themeIdsText += themeIds.get(i) + "";
                } else {
                    themeIdsText += "," + themeIds.get(i);
                }
            }
            LogUtils.d("themeIds : " + themeIdsText);
            LogUtils.d("originalIds : " + originalIds);
            MultipartBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("appVersion", appVersion)
                    .addFormDataPart("token", token)
                    .addFormDataPart("name", titleEditText.getText().toString().trim())
                    .addFormDataPart("memo", descEditText.getText().toString().trim())
                    .addFormDataPart("originalIds", originalIds)
                    .addFormDataPart("themeItems", themeIdsText)
                    .build();
            HttpUtils.getInstance(this).post(url, requestBody, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    // The response body is not read; any success callback leads to message 2,
                    // which shows a toast, sets result 0 and closes the screen.
                    try {
                        progressDialog.dismiss();
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = myThemeBean;
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(3);
                    }
                }

                @Override
                public void onFailure(String response) {
                    progressDialog.dismiss();
                    handler.sendEmptyMessage(4);
                }

                @Override
                public void onError(String response) {
                    progressDialog.dismiss();
                    handler.sendEmptyMessage(3);
                }
            });
        } catch (Exception e) {
            // An exception while building or sending the request is reported as a data error.
            e.printStackTrace();
            progressDialog.dismiss();
            handler.sendEmptyMessage(3);
        }
    }
}
