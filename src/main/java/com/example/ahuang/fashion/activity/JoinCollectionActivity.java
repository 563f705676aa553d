/*
 * Lets the user edit the theme tags attached to one outfit, and in edit mode its title and
 * description. onCreate loads views and intent extras, then starts three independent GET requests:
 * the outfit's details, the tags already on it, and a paged list of the user's own themes. Each
 * HTTP callback stores its parsed bean in a field and posts a numbered message, so views only
 * change inside handleMessage. Tags live in three index-aligned lists mirrored by views in the
 * flow layout. The title-bar action posts the tag ids and returns the added and removed tags to
 * the caller.
 */
package com.example.ahuang.fashion.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.example.ahuang.fashion.activity.create.SearchCollectionsActivity;
import com.example.ahuang.fashion.adapter.ThemeAdapter;
import com.example.ahuang.fashion.bean.JoinCollectionBean;
import com.example.ahuang.fashion.bean.PersonalPublishBean;
import com.example.ahuang.fashion.bean.PublishLooksMyThemeBean;
import com.example.ahuang.fashion.bean.ThemeTagBean;
import com.example.ahuang.fashion.fragment.PersonalPublishFragment;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.view.NewFlowLayout;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import org.json.JSONObject;

public class JoinCollectionActivity extends BaseActivity implements View.OnClickListener, XRecyclerView.LoadingListener {

    /**
     * Version string and login token, read once in initData and appended to every request and the
     * final form post.
     */
    private String appVersion = "";
    private String token = "";
    /**
     * Comma-joined ids of the tags the server reported at load time, e.g. "3,5"; posted as
     * originalIds so the server can compare against the new list.
     */
    private String originalIds = "";
    private JoinCollectionBean collectionData;
    private ThemeTagBean themeTagData;
    private PublishLooksMyThemeBean myThemeData;
    /**
     * themeIds, themeTitles and flowViews are parallel lists: index i of each describes the same
     * tag, and removeThemeTag depends on this alignment.
     */
    private List<Integer> themeIds;
    private List<String> themeTitles;
    private List<View> flowViews;
    private PrefsManager prefs;
    /**
     * Outfit id from the intent extras, or 0 if no extras were passed; used in every URL and in
     * the result intent.
     */
    private int id;
    /**
     * 1 selects edit mode, where title and description are editable and are also posted; any other
     * value only changes tags.
     */
    private int type;
    /**
     * 1-based page number for the my-themes list, moved by onRefresh and onLoadMore and rolled
     * back when a later page fails.
     */
    private int pageIndex;
    private int pageSize;

    // views
    private TextView titleTv;
    private EditText titleEt;
    private EditText descEt;
    private ImageView picIv;
    private LinearLayout tagLayout;
    private NewFlowLayout flowLayout;
    private XRecyclerView listView;
    private ThemeAdapter adapter;
    private ProgressDialog progressDialog;

    /**
     * Ids of the tags present when the screen loaded, compared with themeIds on success to work
     * out which tags were added and which removed.
     */
    private ArrayList<Integer> originalThemeIds;

    // constants
    public static String idExtraKey = "id";
    public static String nameExtraKey = "name";
    public static String memoExtraKey = "memo";
    public static String isPublishExtraKey = "is_publish";
    public static String isMineExtraKey = "is_mine";
    /**
     * Has the same value as idExtraKey; this is the key initData reads from the launching intent.
     */
    public static final String extraIdKey = "id";
    public static String typeExtraKey = "type";

    /**
     * initViews must run before initData, because initData sets the title text and enabled state
     * on views that initViews looks up. The three requests then read id and token, so they must
     * come after initData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_looks);
        initViews();
        initData();
        requestCollection();
        requestThemeTags();
        requestMyThemes();
    }

    /**
     * Looks up and wires the title bar, form fields, tag area and theme list, and attaches length
     * warnings to both text fields.
     */
    private void initViews() {
        ImageView backIv = (ImageView) findViewById(R.id.title_left_iv);
        titleTv = (TextView) findViewById(R.id.title);
        TextView nextTv = (TextView) findViewById(R.id.title_right);
        backIv.setVisibility(View.VISIBLE);
        backIv.setOnClickListener(this);
        nextTv.setVisibility(View.VISIBLE);
        nextTv.setOnClickListener(this);
        // The right-hand title action acts as the submit control for this screen, since the
        // publish button below is hidden.
        nextTv.setText("完成");

        titleEt = (EditText) findViewById(R.id.publish_looks_title_et);
        descEt = (EditText) findViewById(R.id.publish_looks_des_et);
        picIv = (ImageView) findViewById(R.id.publish_looks_pic_iv);
        LinearLayout searchLl = (LinearLayout) findViewById(R.id.ll_classify_search);
        Button publishBtn = (Button) findViewById(R.id.publish_looks_publish_btn);
        tagLayout = (LinearLayout) findViewById(R.id.publish_looks_tag_ll);
        flowLayout = (NewFlowLayout) findViewById(R.id.flowlayout);
        listView = (XRecyclerView) findViewById(R.id.join_collection_xrv);

        publishBtn.setVisibility(View.GONE);

        searchLl.setOnClickListener(this);
        publishBtn.setOnClickListener(this);


        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(layoutManager);
        // This activity is the list's loading listener, so pull-to-refresh and load-more call
        // onRefresh and onLoadMore.
        listView.setLoadingListener(this);
        listView.setRefreshProgressStyle(22);
        listView.setArrowImageView(R.drawable.iconfont_downgrey);
        adapter = new ThemeAdapter(this);
        listView.setAdapter(adapter);
        // Gives the adapter the same handler instance; handleMessage case 1 adds a tag from
        // msg.arg1 (id) and msg.obj (title).
        adapter.setHandler(handler);

        titleEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Only in edit mode: shows a toast once the text reaches 20 characters. The text
            // itself is not cut.
            @Override
            public void afterTextChanged(Editable s) {
                if (type == 1) {
                    if (s.toString().length() >= 20) {
                        AppUtils.showToast(JoinCollectionActivity.this, "最多只能输入20个字符");
                    }
                }
            }
        });

        descEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Same warning for the description, at 100 characters in edit mode.
            @Override
            public void afterTextChanged(Editable s) {
                if (type == 1) {
                    if (s.toString().length() >= 100) {
                        AppUtils.showToast(JoinCollectionActivity.this, "最多只能输入100个字符");
                    }
                }
            }
        });

    }

    /**
     * Reads settings and intent extras and resets paging and tag state. pageIndex starts at 1 and
     * the page size is 10.
     */
    private void initData() {
        prefs = PrefsManager.getInstance(this);
        appVersion = AppUtils.getAppVersion(this);
        token = prefs.getString2("token");
        pageIndex = 1;
        pageSize = 10;
        themeIds = new ArrayList<Integer>();
        themeTitles = new ArrayList<String>();
        flowViews = new ArrayList<View>();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getInt(extraIdKey, 0);
            type = bundle.getInt(typeExtraKey, 0);
        } else {
            id = 0;
            type = 0;
        }
        LogUtils.debug("id : " + id);
        LogUtils.debug("type : " + type);

        originalIds = "";

        originalThemeIds = new ArrayList<>();

        // Edit mode enables both text fields. Any other type makes them read-only, so only the
        // tags change.
        if (type == 1) {
            titleTv.setText("编辑搭配");
            titleEt.setEnabled(true);
            descEt.setEnabled(true);
        } else {
            titleTv.setText("收集到合辑");
            titleEt.setEnabled(false);
            descEt.setEnabled(false);
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("请稍候...");
    }

    /**
     * Runs on message 5. Page 1 replaces the adapter's themes and ends the refresh animation;
     * later pages append and end the load-more animation. Does nothing until both adapter and
     * myThemeData exist.
     */
    private void updateThemeList() {
        try {
            if (adapter != null && myThemeData != null) {
                if (pageIndex == 1) {
                    listView.refreshComplete();
                    adapter.setThemes(myThemeData.getData());
                } else {
                    listView.loadMoreComplete();
                    adapter.addThemes(myThemeData.getData());
                }
                // A page shorter than 10 items is treated as the last one, so load-more is turned
                // off. For example, 7 items on page 2 stop further paging, while exactly 10 leave
                // it on.
                if (myThemeData.getData().size() < 10) {
                    listView.setLoadingMoreEnabled(false);
                } else {
                    listView.setLoadingMoreEnabled(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on message 6. Each server tag is recorded as original, joined into originalIds and
     * shown through addThemeTag. For tags 3 and 5, originalIds becomes "3,5" and originalThemeIds
     * becomes [3, 5].
     */
    private void updateThemeTags() {
        try {
            if (themeTagData != null) {
                int i=0;
                for (ThemeTagBean.DataBean bean : themeTagData.getData()) {
                    originalThemeIds.add(bean.getId());
                    // The first id starts the string and later ones are prefixed with a comma, so
                    // there is no leading or trailing separator.
                    if (i == 0) {
                        originalIds = "" + bean.getId();
                    } else {
                        originalIds = originalIds + "," + bean.getId();
                    }
                    i++;
                    addThemeTag(bean.getId(), bean.getName());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on message 0. Fills the title and description from the loaded outfit and loads its
     * picture, center-cropped with a color placeholder and cached on disk. A bean with null data
     * throws, and the catch block logs it.
     */
    private void updateCollectionInfo() {
        try {
            if (collectionData != null) {
                titleEt.setText(collectionData.getData().getName());
                descEt.setText(collectionData.getData().getMemo());

                Glide.with(getApplicationContext())
                        .load(collectionData.getData().getPicture())
                        .asBitmap().centerCrop()
                        .placeholder(R.color.color_f6)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(picIv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the outfit's details. A successful parse posts 0 and a parse error posts 3. The
     * failure callback posts nothing, so the form stays empty.
     */
    private void requestCollection() {
        String url = "https://shop.example/b82/api/v3/goods/findcollocationwiththeme?pageIndex=" + pageIndex + "&pageSize=" +
                pageSize + "&colloctionId=" + id + "&appVersion=" + appVersion +
                "&token=" + token;
        HttpUtils httpHelper = HttpUtils.getInstance(this);
        httpHelper.get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onStart(String url) {

            }

            @Override
            public void onSuccess(String result) {
                Gson mGson = new Gson();
                try {
                    collectionData = mGson.fromJson(result, JoinCollectionBean.class);
                    handler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onFailure(String errMsg) {

            }
        });
    }

    /**
     * Fetches the tags already on this outfit. Success posts 6, a parse error posts 3 and a
     * network failure posts 4.
     */
    private void requestThemeTags() {
        String url = "https://shop.example/b82/api/v5/goods/findthemeitemtag?collocaltionId=" + id + "&appVersion=" +
                appVersion + "&token=" + token;
        HttpUtils httpHelper = HttpUtils.getInstance(this);
        httpHelper.get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onStart(String url) {

            }

            @Override
            public void onSuccess(String result) {
                Gson mGson = new Gson();
                try {
                    themeTagData = mGson.fromJson(result, ThemeTagBean.class);
                    handler.sendEmptyMessage(6);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onFailure(String errMsg) {
                handler.sendEmptyMessage(4);
            }
        });
    }

    /**
     * 添加主题搭配tag
     *
     * @param title
     */
    private void addThemeTag(final int id, String title) {
        LogUtils.debug("id : " + id);
        LogUtils.debug("title : " + title);
        try {
            if (themeIds.contains(id)) {
                AppUtils.showToast(JoinCollectionActivity.this, "请不要重复添加");
            } else {
                themeIds.add(id);
                themeTitles.add(title);
                //动态加载FlowLayout的内容
                View child = View.inflate(this, R.layout.flow_item, null);
                TextView nameTv = (TextView) child.findViewById(R.id.flow_item_name_tv);
                Button deleteBtn = (Button) child.findViewById(R.id.flow_item_del_btn);
                nameTv.setText(title);
                deleteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeThemeTag(id);
                    }
                });
                flowLayout.addView(child);
                flowViews.add(child);
                if (tagLayout.getVisibility() == View.GONE) {
                    tagLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Finds the id's position in themeIds and removes that index from all three lists and the flow
     * layout. An unknown id changes nothing. The tag area is hidden once no tag views remain.
     */
    private void removeThemeTag(int id) {
        int index = -1;
        for (int i = 0; i < themeIds.size(); i++) {
            // The explicit unboxing to int makes this a value comparison; comparing two Integer
            // objects with == would compare references.
            int j = (int) themeIds.get(i);
            if (j == id) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            try {
                themeIds.remove(index);
                themeTitles.remove(index);
                flowLayout.removeView(flowViews.get(index));
                flowViews.remove(index);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (flowViews.size() == 0) {
            tagLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        requestMyThemes();
    }

    @Override
    public void onLoadMore() {
        pageIndex++;
        requestMyThemes();
    }

    /**
     * Fetches one page of the user's themes using the current pageIndex. Success posts 5; failure
     * posts 3 or 4.
     */
    private void requestMyThemes() {
        String url = "https://shop.example/b180/api/v1/collocationupload/mytheme?appVersion=" + appVersion + "&pagesize=" + pageSize +
                "&pagenum=" + pageIndex + "&token=" + token;
        HttpUtils httpHelper = HttpUtils.getInstance(this);
        httpHelper.get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onStart(String url) {

            }

            @Override
            public void onSuccess(String result) {
                Gson mGson = new Gson();
                try {
                    myThemeData = mGson.fromJson(result, PublishLooksMyThemeBean.class);
                    handler.sendEmptyMessage(5);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(3);
                    // Rolls back the increment from onLoadMore, but never below 1. For example, a
                    // failed page 3 leaves pageIndex at 2.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                }
            }

            @Override
            public void onFailure(String errMsg) {
                handler.sendEmptyMessage(4);
                if (pageIndex > 1) {
                    pageIndex--;
                }
            }
        });
    }

    /**
     * Created when the activity object is built, so handleMessage runs on that thread and every UI
     * change from the network callbacks happens here. Codes: 0 outfit info, 1 add tag, 2 submit
     * succeeded, 3 data error, 4 network error, 5 themes page, 6 existing tags.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    updateCollectionInfo();
                    break;
                case 1:
                    addThemeTag(msg.arg1, (String) msg.obj);
                    break;
                // After a successful submit, returns the new values to the caller with result code
                // 1 and closes the screen.
                case 2:
                    AppUtils.showToast(JoinCollectionActivity.this, "编辑成功");

                    Intent intent = new Intent();
                    intent.putExtra(PersonalPublishFragment.idExtraKey, id);

                    List<PersonalPublishBean.DataBeanX.DataBean.ThemeTagListBean> tagList = new
                            ArrayList<>
                            ();
                    // Added tags are ids in themeIds that were not present at load. For example,
                    // original [3, 5] and current [5, 8] gives one added tag, 8, sent as JSON with
                    // its id and name.
                    for (int i = 0; i < themeIds.size(); i++) {
                        if (!(originalThemeIds.contains(themeIds.get(i)))) {
                            PersonalPublishBean.DataBeanX.DataBean.ThemeTagListBean bean = new
                                    PersonalPublishBean.DataBeanX.DataBean.ThemeTagListBean();
                            bean.setId(themeIds.get(i));
                            bean.setName(themeTitles.get(i));
                            tagList.add(bean);
                        }
                    }

                    intent.putExtra(PersonalPublishFragment.looksNameExtraKey, titleEt
                            .getText().toString().trim());
                    intent.putExtra(PersonalPublishFragment.looksMemoExtraKey, descEt
                            .getText().toString().trim());
                    intent.putExtra(PersonalPublishFragment.themeDataExtraKey,
                            new Gson().toJson(tagList));

                    // Removed ids are the reverse difference. With the same example this list
                    // holds only 3.
                    ArrayList<Integer> lastList = new ArrayList<>();
                    for (int i = 0; i < originalThemeIds.size(); i++) {
                        if (!(themeIds.contains(originalThemeIds.get(i)))) {
                            lastList.add(originalThemeIds.get(i));
                        }
                    }
                    intent.putExtra(PersonalPublishFragment.removedIdExtraKey, lastList);
                    setResult(1, intent);
                    finish();
                    break;
                case 3:
                    // Both error codes close the progress dialog, but the toast is skipped while
                    // the activity is finishing.
                    progressDialog.dismiss();
                    if(!isFinishing()) {
                        AppUtils.showToast(JoinCollectionActivity.this, "数据异常");
                    }
                    break;
                case 4:
                    progressDialog.dismiss();
                    if(!isFinishing()) {
                        AppUtils.showToast(JoinCollectionActivity.this, "网络异常");
                    }
                    break;
                case 5:
                    updateThemeList();
                    break;
                case 6:
                    updateThemeTags();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The search row opens the collection search with request code 0, whose result comes back in
     * onActivityResult. The title action submits, and the back icon asks for confirmation.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_classify_search:
                Intent searchIntent = new Intent();
                searchIntent.setClass(this, SearchCollectionsActivity.class);
                searchIntent.putExtra(SearchCollectionsActivity.extraId, id);
                startActivityForResult(searchIntent, 0);
                break;
            case R.id.title_right:
                // Edit mode checks the title first. The other mode posts at once, since the text
                // fields are disabled and not sent.
                if (type == 1) {
                    validateAndSubmit();
                } else {
                    submitLooks(id);
                }
                break;
            case R.id.title_left_iv:
                showDialog(
                        "提示: ",
                        "是否放弃当前操作?",
                        2, "确定", "取消");
                break;
        }
    }

    /**
     * Asks for confirmation when the back key is released, on the first press only (repeat count
     * 0), and always returns false.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showDialog(
                    "提示: ",
                    "是否放弃当前操作?",
                    2, "确定", "取消");
        }
        return false;
    }

    /**
     * 显示Dialog
     *
     * @param title   dialog标题
     * @param content dialog内容
     * @param btnType dialog按钮显示类型，1一个按钮（确定），2两个按钮（确定，取消）
     * @param one     按钮一
     * @param two     按钮二
     */
    public void showDialog(String title, String content, int btnType, String one, String two) {
        if(isFinishing()){
            return;
        }
        final Dialog dialog = new Dialog(JoinCollectionActivity.this, R.style.CustomDialogTheme);
        switch (btnType) {
            case 1:
                View view = LayoutInflater.from(JoinCollectionActivity.this).inflate(R.layout.dialog_one_button_layout, null);
                TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
                TextView tvContext = (TextView) view.findViewById(R.id.tv_context);
                TextView tvButton = (TextView) view.findViewById(R.id.tv_button);
                tvTitle.setText(title);
                tvContext.setText(content);
                tvButton.setText(one);
                tvButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setContentView(view);
                break;
            case 2:
                View view2 = LayoutInflater.from(JoinCollectionActivity.this).inflate(R.layout.dialog_updata_layout, null);
                TextView tvTitle2 = (TextView) view2.findViewById(R.id.tv_title);
                TextView tvContext2 = (TextView) view2.findViewById(R.id.content);
                TextView tvButtonOne2 = (TextView) view2.findViewById(R.id.tv_button_one);
                TextView tvButtonTwo2 = (TextView) view2.findViewById(R.id.tv_button_two);
                tvTitle2.setText(title);
                tvContext2.setText(content);
                tvButtonOne2.setText(one);
                tvButtonTwo2.setText(two);
                tvButtonOne2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        finish();
                    }
                });
                tvButtonTwo2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setContentView(view2);
                break;
        }

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (data != null) {
                    // This local id shadows the outfit id field; it holds the selected theme's id,
                    // or 0 if the extra is absent.
                    int id = data.getIntExtra(idExtraKey, 0);
                    String name = data.getStringExtra(nameExtraKey);
                    String memo = data.getStringExtra(memoExtraKey);
                    boolean isPublish = data.getBooleanExtra(isPublishExtraKey, false);
                    boolean isMine = data.getBooleanExtra(isMineExtraKey, false);
                    LogUtils.debug("id : " + id);
                    LogUtils.debug("name : " + name);
                    LogUtils.debug("isPublish : " + isPublish);
                    LogUtils.debug("memo : " + memo);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = id;
                    msg.obj = name;
                    handler.sendMessage(msg);
                    if (isMine) {
                        List<PublishLooksMyThemeBean.DataBean> list = new ArrayList<>();
                        PublishLooksMyThemeBean.DataBean bean = new PublishLooksMyThemeBean
                                .DataBean();
                        // The boolean extra is stored as the bean's integer flag: 1 when
                        // published, 0 otherwise.
                        bean.setIs_publish(isPublish ? 1 : 0);
                        bean.setTitle(name);
                        bean.setMemo(memo);
                        bean.setId(id);
                        list.add(bean);
                        adapter.insertThemes(0, list);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Blocks the submit only when the title field is enabled and its trimmed text is empty. With
     * the field disabled, the submit always goes ahead.
     */
    private void validateAndSubmit() {
        if (!(titleEt.isEnabled() && titleEt.getText().toString().trim().equals(""))) {
            submitLooks(id);
        } else {
            AppUtils.showToast(JoinCollectionActivity.this, "请输入搭配标题");
        }
    }

    /**
     * Posts the current tag ids to the outfit's detail endpoint as a multipart form, with the
     * progress dialog shown until a reply arrives. The id parameter shadows the field, though both
     * callers pass the field.
     */
    private void submitLooks(int id) {
        progressDialog.show();

        String url = "https://shop.example/b180/api/v1/content/publish/collocation/detail/" + id + "/";

        LogUtils.debug("modify looks : " + url);

        String themeIdsStr = "";
        // Joins the ids with commas, e.g. [5, 8] gives "5,8". An empty tag list sends an empty
        // string.
        for (int i = 0; i < themeIds.size(); i++) {
            if (i == 0) {
                themeIdsStr = themeIdsStr + String.valueOf(themeIds.get(i));
            } else {
                themeIdsStr = themeIdsStr + "," + String.valueOf(themeIds.get(i));
            }
        }
        LogUtils.debug("themeIds : " + themeIdsStr);
        LogUtils.debug("originalIds : " + originalIds);

        MultipartBody.Builder req_detail2 = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        // Name and memo are trimmed and sent only in edit mode. Both modes send originalIds with
        // themeItems so the server receives the before and after tag lists.
        if (type == 1) {
            req_detail2.addFormDataPart("appVersion", appVersion)
                    .addFormDataPart("token", token)
                    .addFormDataPart("name", titleEt.getText().toString().trim())
                    .addFormDataPart("memo", descEt.getText().toString().trim())
                    .addFormDataPart("originalIds", originalIds)
                    .addFormDataPart("themeItems", themeIdsStr);
        } else {
            req_detail2.addFormDataPart("appVersion", appVersion)
                    .addFormDataPart("token", token)
                    .addFormDataPart("originalIds", originalIds)
                    .addFormDataPart("themeItems", themeIdsStr);
        }

        HttpUtils.getInstance(this).post(url, req_detail2.build(), new HttpUtils.HttpCallback() {
            @Override
            public void onStart(String url) {

            }

            @Override
            public void onSuccess(String result) {
                progressDialog.dismiss();
                Gson mGson = new Gson();
                try {
                    // Success here only means the reply parsed as a JSON object; its fields are
                    // not read. Anything that does not parse goes to message 3.
                    JSONObject jsonObject = new JSONObject(result);
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = myThemeData;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onFailure(String errMsg) {
                progressDialog.dismiss();
                handler.sendEmptyMessage(3);
            }
        });
    }

}
