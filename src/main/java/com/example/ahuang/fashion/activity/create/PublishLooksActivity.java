/*
 * Prepares a look for publishing. The launching intent supplies an image path, tag data and a
 * goods id, and the image is re-encoded as a JPEG Base64 string. The user's own collections load
 * into a paged XRecyclerView. Each collection the user picks becomes a removable tag, held in the
 * index-aligned lists themeIds and themeViews. Every network callback reports through a message to
 * the handler, which fills the list, adds tags, shows error toasts or opens the success screen.
 * Publishing only proceeds after validateAndPublish finds a title, a description and at least one
 * collection.
 */
package com.example.ahuang.fashion.activity.create;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Base64;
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
import com.example.ahuang.fashion.bean.PublishLooksBean;
import com.example.ahuang.fashion.bean.PublishLooksMyThemeBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.view.NewFlowLayout;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

/**
 * 发布搭配
 */
public class PublishLooksActivity extends BaseActivity implements View.OnClickListener, XRecyclerView.LoadingListener {

    public static final String EXTRA_ID = "id";
    /**
     * ID_KEY and the other keys down to IS_MINE_KEY are read from the intent returned by the
     * collection search in onActivityResult. The tag, goods and image keys are read from this
     * screen's own launch extras.
     */
    public static String ID_KEY = EXTRA_ID;
    public static String NAME_KEY = "name";
    public static String MEMO_KEY = "memo";
    public static String IS_PUBLISH_KEY = "is_publish";
    public static String IS_MINE_KEY = "is_mine";
    public static String TAG_DATA_KEY = "tag_data";
    public static String GOODS_ID_KEY = "goods_id";
    public static String IMAGE_PATH_KEY = "image_path";

    private EditText titleEdit;//搭配标题
    private EditText descriptionEdit;//描述
    private ImageView picView;//搭配图
    private LinearLayout tagLayout;//标签区域
    private NewFlowLayout flowLayout;//流布局
    private XRecyclerView recyclerView;//合辑列表
    private PrefsManager prefs;
    private String appVersion;//版本号
    private String token;
    private String goodsId;//商品ID
    /**
     * Has every backslash stripped in initData, then is sent unchanged as the draft form field.
     */
    private String draft;//图片标签数据
    /**
     * Filled by saveImageAsBase64; stays null if decoding or writing the image fails.
     */
    private String imageBase64;//图片Base64
    private int pageSize;
    /**
     * One-based page index; onLoadMore raises it before the request, and each failure path rolls
     * it back.
     */
    private int pageNum;
    /**
     * themeIds and themeViews are parallel: index i in both refers to the same chosen collection,
     * so every add and remove must touch both lists at the same index.
     */
    private List<Integer> themeIds;
    private List<View> themeViews;
    /**
     * Last page parsed by loadThemes, read by showThemes when message 0 arrives.
     */
    private PublishLooksMyThemeBean themeBean;
    private ThemeAdapter adapter;

    /**
     * The message codes are 0 to show a loaded page, 1 to add a tag (arg1 is the id, obj the
     * name), 2 for publish success (obj is a PublishLooksBean), 3 for a data error and 4 for a
     * network error. It is built in a field initializer, so it is bound to the looper of the
     * thread that creates the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://显示合辑列表
                    showThemes();
                    break;
                case 1://添加标签
                    addTheme(msg.arg1, (String) msg.obj);
                    break;
                case 2://发布成功
                    Intent intent = new Intent();
                    // Skips navigation once the activity is already finishing, so a late response
                    // does not start the success screen from a closing activity.
                    if (!isFinishing()) {
                        intent.setClass(PublishLooksActivity.this, PublishSuccessActivity.class);
                        intent.putExtra(PublishSuccessActivity.EXTRA_ID,
                                ((PublishLooksBean) msg.obj).getData().getCollocation());
                        startActivity(intent);
                        // Also closes the upload screen through its static instance, so neither
                        // screen of the publish flow stays open behind the success screen.
                        UploadActivity.instance.finish();
                        finish();
                    }
                    break;
                case 3://数据异常
                    AppUtils.showToast(PublishLooksActivity.this, "数据异常");
                    // Both list animations are stopped because the failed request could have been
                    // either a refresh or a load-more.
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                    break;
                case 4://网络异常
                    AppUtils.showToast(PublishLooksActivity.this, "网络异常");
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_looks);
        // Order matters: loadThemes needs the views, appVersion, token and pageNum that the two
        // calls before it set up.
        initViews();
        initData();
        loadThemes();
    }

    private void initViews() {
        //顶栏
        ImageView backIv = (ImageView) findViewById(R.id.title_left_iv);
        TextView titleTv = (TextView) findViewById(R.id.title);
        backIv.setVisibility(View.VISIBLE);
        backIv.setOnClickListener(this);
        titleTv.setText("发布搭配");
        //标题，描述，图片
        titleEdit = (EditText) findViewById(R.id.publish_looks_title_et);
        descriptionEdit = (EditText) findViewById(R.id.publish_looks_des_et);
        picView = (ImageView) findViewById(R.id.publish_looks_pic_iv);
        //搜索合辑区域
        LinearLayout searchLayout = (LinearLayout) findViewById(R.id.ll_classify_search);
        Button publishBtn = (Button) findViewById(R.id.publish_looks_publish_btn);
        //标签区域
        tagLayout = (LinearLayout) findViewById(R.id.publish_looks_tag_ll);
        //流布局
        flowLayout = (NewFlowLayout) findViewById(R.id.flowlayout);
        //合辑列表
        recyclerView = (XRecyclerView) findViewById(R.id.join_collection_xrv);
        searchLayout.setOnClickListener(this);
        publishBtn.setOnClickListener(this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setLoadingListener(this);
        recyclerView.setRefreshProgressStyle(22);//设置下拉刷新的动画样式
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        adapter = new ThemeAdapter(this);
        recyclerView.setAdapter(adapter);
        // Gives the adapter the same handler, so it can post messages to this screen.
        adapter.setHandler(handler);
    }

    private void initData() {
        prefs = PrefsManager.getInstance(this);
        appVersion = AppUtils.getAppVersion(this);
        token = prefs.getString2("token");
        pageNum = 1;
        pageSize = 10;
        //获取入参
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            draft = bundle.getString(TAG_DATA_KEY, "");
            goodsId = bundle.getString(GOODS_ID_KEY, "");
            // Removes every backslash, so a value like {\"a\":1} becomes {"a":1} before it is
            // logged and uploaded.
            if (draft.contains("\\")) {
                draft = draft.replace("\\", "");
            }
            LogUtils.d("tagData : " + draft);
            // An absent extra gives an empty path; decoding then fails inside saveImageAsBase64,
            // which catches the error and leaves imageBase64 null.
            String path = bundle.getString(IMAGE_PATH_KEY, "");
            File imagePath = new File(path);
            saveImageAsBase64(imagePath);
            // Glide is given the application context, so this load is not tied to the activity's
            // lifecycle.
            Glide.with(this.getApplicationContext()).load(path)
                    .asBitmap().centerCrop().placeholder(R.color.color_f6).diskCacheStrategy(DiskCacheStrategy.ALL).into(picView);
        }
        // Created whether or not extras exist, so addTheme and removeTheme always have lists to
        // work on.
        themeIds = new ArrayList<>();
        themeViews = new ArrayList<>();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("请稍候...");
    }

    /**
     * 显示合辑列表
     */
    private void showThemes() {
        try {
            // Guards against a message 0 arriving before any page has been parsed.
            if (themeBean != null && adapter != null) {
                // Page 1 replaces the adapter's list; any later page is appended to it.
                if (pageNum == 1) {//下拉刷新
                    recyclerView.refreshComplete();
                    adapter.setThemes(themeBean.getData());
                } else {//上拉加载
                    recyclerView.loadMoreComplete();
                    adapter.addThemes(themeBean.getData());
                }
                // A page shorter than 10 is taken as the last one: 7 items turns load-more off,
                // while exactly 10 keeps it on. The 10 matches pageSize.
                if (themeBean.getData().size() < 10) {
                    recyclerView.setLoadingMoreEnabled(false);
                } else {
                    recyclerView.setLoadingMoreEnabled(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加标签
     *
     * @param themeId   id
     * @param themeName 名称
     */
    private void addTheme(final int themeId, String themeName) {
        // There is no duplicate check, so picking the same collection twice adds two tags with the
        // same id.
        themeIds.add(themeId);
        View tagView = View.inflate(this, R.layout.flow_item, null);
        TextView tv = (TextView) tagView.findViewById(R.id.flow_item_name_tv);
        tv.setText(themeName);
        Button btn = (Button) tagView.findViewById(R.id.flow_item_del_btn);
        // The listener captures themeId, so the delete button removes by id rather than by this
        // view.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeTheme(themeId);
            }
        });
        flowLayout.addView(tagView);
        themeViews.add(tagView);
        // The tag area becomes visible with the first tag.
        if (tagLayout.getVisibility() == View.GONE) {
            tagLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 移除标签
     *
     * @param themeId id
     */
    private void removeTheme(int themeId) {
        int position = -1;
        // Linear search for the first index holding the id.
        for (int i = 0; i < themeIds.size(); i++) {
            // The Integer is unboxed, so ids are compared by value rather than by reference.
            if (themeIds.get(i) == themeId) {
                position = i;
                break;
            }
        }
        if (position != -1) {
            try {
                // position is a primitive int, so remove(int) removes by index rather than by
                // value. Removing the same index from both lists keeps them aligned.
                themeIds.remove(position);
                flowLayout.removeView(themeViews.get(position));
                themeViews.remove(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Hides the tag area once the last tag is gone.
        if (themeViews.size() == 0) {
            tagLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts at the first page, so showThemes replaces rather than appends.
        pageNum = 1;
        loadThemes();
    }

    @Override
    public void onLoadMore() {
        pageNum++;
        loadThemes();
    }

    /**
     * 加载默认合辑列表
     */
    private void loadThemes() {
        try {
            // Query values are appended without URL encoding.
            String path = "https://api.shop.example/b180/api/v1/collocationupload/mytheme" + "?appVersion=" + appVersion + "&pagesize="
                    + pageSize + "&pagenum=" + pageNum + "&token=" + token;
            HttpUtils.getInstance(this).get(path, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        themeBean = new Gson().fromJson(response, PublishLooksMyThemeBean.class);
                        // Message 0 makes showThemes run on the handler's thread.
                        handler.sendEmptyMessage(0);
                    } catch (Exception e) {//数据异常
                        e.printStackTrace();
                        // Rolls the page back so the next load-more asks for the same page again.
                        // Page 1 is never lowered: a failed load of page 3 leaves pageNum at 2.
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        handler.sendEmptyMessage(3);
                    }
                }

                @Override
                public void onNetworkError(String msg) {
                    if (pageNum > 1) {
                        pageNum--;
                    }
                    handler.sendEmptyMessage(4);
                }

                @Override
                public void onError(String msg) {
                    if (pageNum > 1) {
                        pageNum--;
                    }
                    handler.sendEmptyMessage(3);
                }
            });
        } catch (Exception e) {
            // Reached if the request could not even be started; it gets the same rollback and
            // data-error message.
            e.printStackTrace();
            if (pageNum > 1) {
                pageNum--;
            }
            handler.sendEmptyMessage(3);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_iv://返回
                // Count 2 selects the two-button dialog, whose positive button finishes this
                // activity.
                showDialog("提示: ", "是否放弃当前操作?", 2, "确定", "取消");
                break;
            case R.id.ll_classify_search://选择要发布的合辑
                Intent intent = new Intent();
                intent.setClass(PublishLooksActivity.this, SearchCollectionsActivity.class);
                // Request code 0 is the one handled in onActivityResult.
                startActivityForResult(intent, 0);
                break;
            case R.id.publish_looks_publish_btn://发布
                validateAndPublish();
                break;
        }
    }

    /**
     * 重写返回按键
     *
     * @param keyCode 按键码
     * @param event   事件
     * @return false
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A repeat count of 0 limits this to the first event of a key press. super is not called,
        // so the default back handling does not run here and the confirm dialog replaces it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showDialog("提示: ", "是否放弃当前操作?", 2, "确定", "取消");
        }
        return false;
    }

    /**
     * 显示提示对话框
     *
     * @param title             标题
     * @param message           内容
     * @param count             按钮数量
     * @param positiveBtnString 按钮1文字
     * @param negativeBtnString 按钮2文字
     */
    public void showDialog(String title, String message, int count, String positiveBtnString, String negativeBtnString) {
        // No dialog is shown once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
        View view = null;
        // Count 1 gives a single button that only dismisses. Count 2 gives a confirm button that
        // also finishes the activity, plus a cancel button.
        switch (count) {
            case 1://单按钮
                view = LayoutInflater.from(this).inflate(R.layout.dialog_one_button_layout, null);
                TextView titleContentTv = (TextView) view.findViewById(R.id.tv_title);
                TextView contentTv = (TextView) view.findViewById(R.id.tv_context);
                TextView button = (TextView) view.findViewById(R.id.tv_button);
                titleContentTv.setText(title);
                contentTv.setText(message);
                button.setText(positiveBtnString);
                final Dialog finalDialog1 = dialog;
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finalDialog1.dismiss();
                    }
                });
                dialog.setContentView(view);
                break;
            case 2://双按钮
                view = LayoutInflater.from(this).inflate(R.layout.dialog_updata_layout, null);
                TextView titleTv = (TextView) view.findViewById(R.id.tv_title);
                TextView contentTextView = (TextView) view.findViewById(R.id.content);
                TextView button1 = (TextView) view.findViewById(R.id.tv_button_one);
                TextView button2 = (TextView) view.findViewById(R.id.tv_button_two);
                titleTv.setText(title);
                contentTextView.setText(message);
                button1.setText(positiveBtnString);
                button2.setText(negativeBtnString);
                final Dialog finalDialog2 = dialog;
                button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finalDialog2.dismiss();
                        finish();//直接finish
                    }
                });
                final Dialog finalDialog3 = dialog;
                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finalDialog3.dismiss();
                    }
                });
                dialog.setContentView(view);
                break;
        }
        // Tapping outside dismisses the dialog, the same as cancel.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 处理选择合辑的返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent intent;
        switch (requestCode) {
            // Only results for request code 0, the collection search, are handled.
            case 0:
                if (data != null) {
                    try {
                        intent = data;
                        // Absent extras fall back to id 0 and false for both flags.
                        int id = intent.getIntExtra(ID_KEY, 0);
                        String name = intent.getStringExtra(NAME_KEY);
                        String memo = intent.getStringExtra(MEMO_KEY);
                        boolean isPublish = intent.getBooleanExtra(IS_PUBLISH_KEY, false);
                        boolean isMine = intent.getBooleanExtra(IS_MINE_KEY, false);
                        LogUtils.d("id : " + id);
                        LogUtils.d("name : " + name);
                        LogUtils.d("isPublish : " + isPublish);
                        LogUtils.d("memo : " + memo);
                        //添加标签
                        Message msg = new Message();
                        msg.what = 1;
                        msg.arg1 = id;
                        msg.obj = name;
                        handler.sendMessage(msg);
                        // A collection the user owns is also put at the top of the list, as a
                        // DataBean built from the returned fields, with is_publish set to 1 or 0.
                        if (isMine) {//为自己创建的合辑
                            List<PublishLooksMyThemeBean.DataBean> tempList = new ArrayList<>();
                            PublishLooksMyThemeBean.DataBean dataBean = new PublishLooksMyThemeBean.DataBean();
                            dataBean.setIs_publish(isPublish ? 1 : 0);
                            dataBean.setTitle(name);
                            dataBean.setMemo(memo);
                            dataBean.setId(id);
                            tempList.add(dataBean);
                            adapter.insertThemes(0, tempList);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * 发布验证
     */
    private void validateAndPublish() {
        // Values are trimmed, so whitespace-only input counts as empty. The checks run in order,
        // and only the first failing one shows a toast.
        if (titleEdit.getText().toString().trim().equals("")) {
            AppUtils.showToast(this, "请输入搭配标题");
        } else if (descriptionEdit.getText().toString().trim().equals("")) {
            AppUtils.showToast(this, "请输入搭配描述");
        } else if (themeIds.size() == 0) {
            AppUtils.showToast(this, "请至少选择一个合辑");
        } else {
            uploadLooks();
        }
    }

    /**
     * 保存图片转换Base64
     *
     * @param imgPath 图片文件
     */
    private void saveImageAsBase64(File imgPath) {
        try {
            LogUtils.d("path : " + imgPath.getAbsolutePath());
            // decodeFile returns null when the file cannot be decoded. The compress call then
            // throws, the catch below handles it, and imageBase64 stays null.
            Bitmap bitmap = BitmapFactory.decodeFile(imgPath.getAbsolutePath());
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // 以JPEG质量50压缩到输出流
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
            Uri uri = Uri.fromFile(imgPath);
            // The Uri round trip yields the same path as the input, so the compressed JPEG is
            // written over the source file. createNewFile just returns false when that file
            // already exists.
            File file = new File(uri.getPath());
            LogUtils.d("create : " + file.createNewFile());
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(outputStream.toByteArray());
            fos.close();
            // Base64.DEFAULT wraps its output with line breaks.
            imageBase64 = Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传搭配数据
     */
    private void uploadLooks() {
        try {
            // Each failure path below dismisses this dialog again.
            progressDialog.show();
            String path = "https://api.shop.example/b180/api/v1/collocationupload/publishupload";//接口地址
            LogUtils.d("publish looks : " + path);
            String title = titleEdit.getText().toString().trim();
            LogUtils.d("title : " + title);
            String brief = descriptionEdit.getText().toString().trim();
            LogUtils.d("brief : " + brief);
            LogUtils.d("draft : " + draft);//标签数据
            LogUtils.d("theme : " + themeIds.toString());
            LogUtils.d("goods : " + goodsId);
            LogUtils.d("image : " + imageBase64);
            String theme = "";
            // Joins the ids with commas in selection order: [3, 7, 12] gives "3,7,12".
            for (int i = 0; i < themeIds.size(); i++) {
                if (i == 0) {
                    theme = "" + String.valueOf(themeIds.get(i));
                } else {
                    theme += "," + String.valueOf(themeIds.get(i));
                }
            }
            LogUtils.d("themeIds : " + theme);
            // The "format" field says jpg to match the JPEG bytes encoded in saveImageAsBase64.
            MultipartBody formBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("appVersion", appVersion)//版本号
                    .addFormDataPart("token", token)
                    .addFormDataPart("title", title)
                    .addFormDataPart("brief", brief)
                    .addFormDataPart("draft", draft)
                    .addFormDataPart("theme", theme)
                    .addFormDataPart("goods", goodsId)
                    .addFormDataPart("image", imageBase64)
                    .addFormDataPart("format", "jpg")
                    .build();
            HttpUtils.getInstance(this).post(path, formBody, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        // The parsed bean goes to message 2, which reads
                        // getData().getCollocation() as the id for the success screen.
                        PublishLooksBean bean = new Gson().fromJson(response, PublishLooksBean.class);
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = bean;
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        handler.sendEmptyMessage(3);
                    }
                }

                @Override
                public void onNetworkError(String msg) {
                    progressDialog.dismiss();
                    handler.sendEmptyMessage(4);
                }

                @Override
                public void onError(String msg) {
                    progressDialog.dismiss();
                    handler.sendEmptyMessage(3);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            progressDialog.dismiss();
            handler.sendEmptyMessage(3);
        }
    }
}
