/*
 * Shows a topic page in a WebView that sits as the header of a comment ListView, with back, like
 * and share controls above it and a comment-writing footer below it. onCreate first reads intent
 * extras and stored preferences, then sets paging defaults, then builds the WebView header, the
 * footer and the adapter. The like, share-points, comment send, comment list and delete requests
 * do not update views inside their callbacks. Instead they post numbered messages to one Handler,
 * which changes the like icon, comment count, adapter contents and "more" link. commentBean is the
 * shared comment store: loadComments creates or extends it, sendComment inserts at its front, and
 * message 93 removes from it. The WebView client catches links with custom markers and opens
 * native screens or calls page scripts instead of navigating.
 */
package com.example.ahuang.fashion.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.adapter.CommentAdapter;
import com.example.ahuang.fashion.bean.CollectionDetailBean;
import com.example.ahuang.fashion.bean.CommentBean;
import com.example.ahuang.fashion.bean.NewCommentBean;
import com.example.ahuang.fashion.bean.NewCommentListBean;
import com.example.ahuang.fashion.bean.ThumbResultBean;
import com.example.ahuang.fashion.constants.ApiUrls;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.DensityUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.utils.ShareBoardHelper;
import com.google.gson.Gson;
import com.umeng.socialize.media.UMImage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Acts as its own click listener for the back row, the like icon and the share icon. The comment
 * footer's send and "more" views get their own anonymous listeners in initCommentList.
 */
public class TopicWebViewActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout withdrawLayout;
    private TextView titleView;
    private ImageView shareView;
    private WebView webView;
    private String url;
    private String name;
    private String memo;
    private String  shareUrl;
    private UMImage shareImage;
    private ImageView zanView;

    /**
     * Like state passed in by the caller as "is_thumb", and only when the like button is shown. It
     * is never reassigned afterwards, so it always holds the state at launch.
     */
    private boolean isThumbed;


    private View commentFooter;//评论列表的底部
    private TextView sendButton;
    private EditText commentInput;
    private TextView commentMoreView;
    private ListView commentListView;
    private TextView commentCountView;
    private CommentAdapter commentAdapter;
    private CommentBean commentBean;
    /**
     * Taken from the "inform_id" extra and placed in every thumb, share-points and comment URL,
     * and in the refresh broadcast.
     */
    private String informId;
    /**
     * Page number for loadComments; it starts at 1, is raised before a "more" fetch and lowered
     * again when that fetch fails.
     */
    private int pageIndex;
    private int pageSize;
    private String commentType = "";
    private InputMethodManager inputMethodManager;

    private PrefsManager userPrefs;
    private String token = "";
    private String appVersion="";
    private String resource = "";
    /**
     * Zero means a top-level comment. Any other value is sent as the review member id; message 91
     * sets it and a successful post resets it to zero.
     */
    private int replyToId;
    private String  userId;
    private  View loadingView;
    private  View emptyView;
    /**
     * Last like count reported by the server, copied into the refresh broadcast.
     */
    private int  thumbCount;//点赞数

    /**
     * Created as a field, so it runs on the thread that builds the activity; network callbacks
     * reach the views only through the message codes handled here.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 96:// 分享成功
                    AppUtils.showToast(TopicWebViewActivity.this,"分享成功");
                    break;
                // Result of requestThumb. The icon's tag doubles as the liked flag: it is non-null
                // (the count) when liked and null when not.
                case 5://点赞
                    try {
                        ThumbResultBean result = (ThumbResultBean) msg.obj; //还可以取消赞 的
                        if (result.getData().isThumb()) {
                            zanView.setBackgroundResource(R.drawable.dianzan_red);
                            zanView.setTag(result.getData().getThumbCount());
                        } else {
                            zanView.setBackgroundResource(R.drawable.type_one_favor);
                            zanView.setTag(null);
                        }
                        thumbCount = result.getData().getThumbCount();

                        // 如果上次跟这次不同，就发消息更新首页数据
                        if ((zanView.getTag() != null ? 1 : 0) != (isThumbed ? 1 : 0)) {
                            Intent intent = new Intent();
                            if (resource.equals("home")) {
                                intent.setAction("action.refresh.praise.status");
                            } else {
                                intent.setAction("action.refresh.praise.status");
                            }
                            // Type 1 matches the "inform" type that onClick passes to
                            // requestThumb, so receivers can tell a topic item from other liked
                            // content.
                            intent.putExtra("id", String.valueOf(informId));
                            intent.putExtra("type", 1);
                            intent.putExtra("is_thumb", zanView.getTag() != null);
                            intent.putExtra("thumb_count", thumbCount);
                            TopicWebViewActivity.this.sendBroadcast(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                // arg1 0 means a page of comments arrived and arg2 is that page's size; arg1 1
                // means the user's own comment was posted. Both paths first re-enable the send
                // button.
                case 9: //获取评论数据或发表评论成功的消息
                    if (sendButton != null){
                        sendButton.setEnabled(true);
                    }

                    if (msg.arg1 == 0) { //是获取评论数据
                        if (commentBean != null) {
                            if (commentCountView != null)
                                commentCountView.setText("评论 " + commentBean.getData().getCountComment());
                        }
                        // Decides whether more comments might exist. On page 1 fewer than 4 rows
                        // hides "more" (3 rows hides it, 4 keeps it). On later pages fewer than
                        // pageSize hides it (7 of 10 hides it).
                        if (pageIndex == 1){
                            if (msg.arg2 < 4 && commentMoreView != null){ //小于4的时候
                                commentMoreView.setVisibility(View.GONE);
                            }
                        }else {
                            if (msg.arg2 < pageSize && commentMoreView != null){
                                commentMoreView.setVisibility(View.GONE);
                            }
                        }

                    }else {//是发表评论
                        // Resets the input, its reply hint and replyToId, so the next send is a
                        // top-level comment unless message 91 arrives again.
                        commentInput.setText("");
                        commentInput.setHint("");
                        replyToId = 0;
                        inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
                        // Adds one to the local total instead of fetching the count again; the new
                        // comment was already inserted at the front by sendComment.
                        commentBean.getData().setCountComment(commentBean.getData().getCountComment() + 1);
                        if (commentCountView != null)
                            commentCountView.setText("评论 " + commentBean.getData().getCountComment());
                        // Sets the adapter's display mode to one more than its current count,
                        // making room for the comment just inserted at the head of the list.
                        commentAdapter.setMode(commentAdapter.getCount()+1);
                    }

                    if (commentAdapter != null){
                        // Hands the adapter the whole stored list each time, so appended pages and
                        // inserted comments both appear.
                        commentAdapter.setComments(commentBean.getData().getCommentList());
                    }

                    // Only a page size of 4 becomes 10 for later pages; any other size is left as
                    // it is.
                    if (pageSize == 4){
                        pageSize = 10;
                    }

                    break;
                // Posted when a comment post fails; it re-enables send, which sendComment
                // disabled.
                case 911:
                    AppUtils.showToast(TopicWebViewActivity.this,"网络异常");
                    if (sendButton != null){
                        sendButton.setEnabled(true);
                    }
                    break;
                // Posted 500 ms after the page finishes loading. It swaps the loading view for the
                // list, which holds the WebView header.
                case 99://加载成功 移除 loadingView
                    loadingView.setVisibility(View.GONE);
                    commentListView.setVisibility(View.VISIBLE);
                    break;
                // Sent by the adapter through setHandler. obj is the name shown in the "回复:" hint
                // and arg1 becomes replyToId for the next send.
                case 91: //评论回复消息
                    inputMethodManager.showSoftInput(commentInput, InputMethodManager.SHOW_FORCED);
                    commentInput.requestFocus();
                    commentInput.setHint("回复: " + (String) msg.obj);
                    replyToId = msg.arg1;
                    break;
                case 92:

                    // arg1 is handed to deleteComment, which puts it in the delete URL and echoes
                    // it back in message 93.
                    int position = msg.arg1;
                    deleteComment(position);
                    break;
                case 93: //删除消息 请求成功的消息
                    // Searches by comment id rather than by position. When no entry matches, the
                    // list is left unchanged but the total below is still lowered.
                    int pos = -1;
                    for (int i = 0; i < commentBean.getData().getCommentList().size(); i++) {
                        if (commentBean.getData()
                                .getCommentList().get(i).getCommentId() == msg.arg1) { //根据 评论 id
                            pos = i;
                            break;
                        }
                    }
                    if (pos != -1) {
                        commentBean.getData().getCommentList().remove(pos);
                        commentAdapter.setComments(commentBean.getData().getCommentList());
                    }

                    // Keeps the total at zero or above, so a delete that arrives when the count is
                    // already 0 leaves it at 0.
                    if (commentBean.getData().getCountComment() > 0) { //评论总数量
                        commentBean.getData().setCountComment(commentBean.getData().getCountComment() - 1);
                    }

                    if (commentCountView != null)
                        commentCountView.setText("评论 " + commentBean.getData().getCountComment());
                    break;
                case 914://网络错误
                    AppUtils.showToast(TopicWebViewActivity.this,"网络异常");
                    break;
                case 913:
                    AppUtils.showToast(TopicWebViewActivity.this,"数据异常");

                    break;
                default:
                    break;
            }
        }

    };

    /**
     * The order matters. initViews reads the url and finds commentListView, and initCommentList
     * needs both. initData creates inputMethodManager before any message can use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_topic_web_view);
        initViews();
        initData();
        initCommentList();
    }

    private void initViews() {
        // The fields and listeners bound here come from the activity layout. The WebView and
        // comment views are looked up later, from inflated header and footer layouts.
        withdrawLayout= (LinearLayout) findViewById(R.id.topic_web_ll_withdraw);
        withdrawLayout.setOnClickListener(this);
        titleView= (TextView) findViewById(R.id.topic_web_title);
        zanView= (ImageView) findViewById(R.id.topic_zan);
        zanView.setOnClickListener(this);
        shareView= (ImageView) findViewById(R.id.topic_web_share);
        shareView.setOnClickListener(this);
        commentListView = (ListView) findViewById(R.id.topic_web_comment_listView);


        Intent intent=getIntent();

        url=intent.getStringExtra("url");
        name=intent.getStringExtra("name");
        memo=intent.getStringExtra("memo");
        String imageSrc = intent.getStringExtra("img");
        shareUrl = intent.getStringExtra("shareUrl");
        informId = intent.getStringExtra("inform_id");
        titleView.setText(name);
        // Share image built from the "img" extra. name and memo become the share title and text in
        // onClick.
        shareImage = new UMImage(this,imageSrc);

        // Falls back to an empty string, so the resource.equals call in the handler never runs on
        // null.
        if(intent.hasExtra("resource")){
            resource = intent.getStringExtra("resource");
        }else{
            resource = "";
        }

        PrefsManager manager = new PrefsManager();
        // The like icon is shown only when the "is_btn_show" flag is stored. Otherwise it is
        // hidden and isThumbed keeps its default false.
        if (manager.getBoolean("is_btn_show",false)) {
            zanView.setVisibility(View.VISIBLE);
            isThumbed = intent.getBooleanExtra("is_thumb", false);
            if (isThumbed) {
                zanView.setBackgroundResource(R.drawable.dianzan_red);
            } else {
                zanView.setBackgroundResource(R.drawable.type_one_favor);
            }
        }else {
            zanView.setVisibility(View.GONE);
        }



        // token and userId are read once here. Actions that need a login read token again, so a
        // login finished after launch is picked up.
        userPrefs = PrefsManager.getInstance(this);
        token = userPrefs.getString2("token");
        appVersion = AppUtils.getVersionName(this); //获取版本号
        userId=userPrefs.getString2("userId");
        loadingView = findViewById(R.id.loading_rl);
        emptyView = findViewById(R.id.empty_rl);


    }

    /**
     * Starts paging at page 1 with size 10. Comments are of type "inform", and posts are not
     * replies.
     */
    private void initData() {
        pageIndex = 1;
        pageSize = 10;
        commentType = "inform"; //专题 内容评论的 type
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        replyToId = 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topic_web_ll_withdraw:
                finish();

                break;
            case R.id.topic_zan: //点赞
                // Reads the token again at click time. With no token the login screen opens and no
                // like request is sent.
                token=userPrefs.getString2("token");
                if(token==null|| token.equals("")){
                    Intent intent=new Intent();
                    intent.setClass(this,LoginActivity.class);
                    startActivity(intent);
                }else{
                    requestThumb(String.valueOf(informId),1);
                }

                break;
            case R.id.topic_web_share:
                // Share title, text, link and image come from the launch extras; the completion
                // callback is what grants share points.
                ShareBoardHelper.getInstance().share3(TopicWebViewActivity.this, name, memo,
                        shareUrl, shareImage,
                        shareUrl,new ShareBoardHelper.ShareCompleteCallback() {
                            @Override
                            public void onComplete() {
                                requestSharePoints();
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * 分享送积分
     */
    private void requestSharePoints() {
        String url = "https://shop.example/b180/api/v1/point/variation?type=36&"
                + "id=" + informId + "&" + "token=" + token;
        HttpUtils.getInstance(this).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Gson gson=new Gson();
                try {
                    handler.sendEmptyMessage(96);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String result) {

            }

            @Override
            public void onError(String result) {

            }
        });
    }

    /**
     * 点赞
     * @param id
     * @param type
     */
    private void requestThumb(final String id, final int type) {
        String t = "";

        switch (type){
            case 1:
                t = "inform";
                break;
            case 2:
                t = "collocation";
                break;
            case 4:
                t = "theme_item";
                break;
            case 9:
                t = "goods";
                break;
            default:
                t = "";
                break;
        }

        String url = "https://shop.example/b82/api/v5/thumb?type="
                + t
                + "&id="
                + id
                + "&token="
                + token+
                "&appVersion="+appVersion;

        HttpUtils.getInstance(this).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    Gson gson =new Gson();
                    ThumbResultBean thumbResultBean = gson.fromJson(result, ThumbResultBean .class);

                    Message msg = new Message();
                    msg.what = 5;
                    msg.arg1 = type;
                    // Stores the requested id in the result before posting it; the handler itself
                    // reads only the liked flag and count.
                    thumbResultBean.setId(id);
                    msg.obj = thumbResultBean;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String result) {

            }

            @Override
            public void onError(String result) {

            }
        });
    }


    /**
     * Every navigation passes through here and the method always returns true, so the WebView
     * never navigates on its own. Links that carry no marker are loaded again through
     * webView.loadUrl.
     */
    public class TopicWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.log(url);
            if (url != null && url.contains("app-ssrj:goodsId")) { //该字符串中 包含如下字符
                // Takes everything after "goodsId=" to the end of the link; 8 is the length of
                // that key. For example, "...app-ssrj:goodsId=123" gives "123".
                String itemId = url.substring(url.indexOf("goodsId=") + 8, url.length()); //截取的是 商品id
                Intent intent = new Intent(TopicWebViewActivity.this, SingleDetailsActivity.class);
                intent.putExtra("goods_id", itemId);
                startActivity(intent);
            } else if (url != null && url.contains("app-ssrj:collocationId")) {
                // Same pattern with "collocationId=", whose length is 14; the rest of the link
                // becomes the looks id.
                String collocationId = url.substring(url.indexOf("collocationId=") + 14, url.length());
                Intent intent = new Intent(TopicWebViewActivity.this, LooksDetailsActivity.class);
                intent.putExtra("looks_id", collocationId);
                startActivity(intent);
            } else if (url != null && url.contains("app-userid-ssrj:userId")) {

                // With no saved token the register screen opens. Otherwise the page's userId
                // function is called with the saved id.
                token = userPrefs.getString2("token");
                if (TextUtils.isEmpty(token)){
                    Intent intent = new Intent(TopicWebViewActivity.this, RegisterActivity.class);
                    startActivity(intent);
                }else {
                    final String userIdValue = userPrefs.getString2("userId"); //获取用户 的 id
                    LogUtils.d("userId : " + userIdValue);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The id is inserted unquoted, as it stands, into the script call
                            // expression.
                            webView.loadUrl("javascript:app_ssrj_JSAction_userId(" + userIdValue + ")");
                        }
                    });
                }

            }else if (url != null && url.contains("app-userid-ssrj-tag:")) {
                final String userIdValue = userPrefs.getString2("userId");
                // Takes the text after "tag=" (4 characters) and parses it as a long. If it does
                // not parse, the link is consumed and nothing else happens.
                final String integer = url.substring(url.indexOf("tag=") + 4, url.length());
                final long tagValue;
                try {
                    tagValue = Long.parseLong(integer.trim());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return true;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:app_ssrj_JSAction_userId_tag(" + userIdValue + "," + tagValue + ")");
                    }
                });
            }else if (url != null && url.contains("app-ssrj-pushnative:")) {
                /**
                 * 推送数据 跳转到 相应的 界面
                 */

                int typeStart = url.indexOf("type=") + 5;
                // The type value runs from just after "type=" to the next "&", or to the end of
                // the link. For example, "app-ssrj-pushnative:type=2&brands=5" gives type "2" and
                // brands "5".
                int typeEnd = url.indexOf("&", typeStart);
                String type = url.substring(typeStart, typeEnd < 0 ? url.length() : typeEnd);
                // Type 1 opens tag details, type 2 opens brand details and type 3 opens an
                // activity page. Any other type is consumed without opening anything.
                if (type.equals("1")) { // 标签详情界面
                    String integer = url.substring(url.indexOf("tagsId=") + 7, url.length());
                    Intent intentTag = new Intent(TopicWebViewActivity.this, SingleProductActivity.class);
                    intentTag.putExtra("from", "type_zero");
                    intentTag.putExtra("tags_id", "" + integer);
                    startActivity(intentTag);
                } else if (type.equals("2")) { //品牌详情界面
                    String brands = url.substring(url.indexOf("brands=") + 7, url.length());
                    Intent intentBrands = new Intent(TopicWebViewActivity.this, BrandDetailsActivity.class);
                    intentBrands.putExtra("brand_id", brands);
                    intentBrands.putExtra("brand_name", "品牌");
                    startActivity(intentBrands);
                } else if (type.equals("3")) {
                    String id = url.substring(url.indexOf("id=") + 3, url.length());
                    Intent intentActivity = new Intent(TopicWebViewActivity.this, ActivityWebViewActivity.class);
                    intentActivity.putExtra("id", id);
                    startActivity(intentActivity);
                }

            } else {
                // Links with no marker load in this same WebView, so the page stays inside the
                // comment header.
                webView.loadUrl(url); //加载
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) { //加载完成
            super.onPageFinished(view, url);
            LogUtils.d("WebView onPageFinished");
            // Delays the swap from loading view to list by 500 ms; message 99 does the swap.
            handler.sendEmptyMessageDelayed(99,500);
        }
    }

    /**
     * Runs its body only while no adapter exists, so the header, footer and WebView are built
     * once. The WebView lives inside the list header and scrolls with the comments.
     */
    private void initCommentList() {
        if (commentAdapter == null) {
            commentAdapter = new CommentAdapter(TopicWebViewActivity.this);
            View view = View.inflate(TopicWebViewActivity.this, R.layout.comment_header_view, null);


            webView = (WebView)view.findViewById(R.id.topic_webView);
            WebSettings settings = webView.getSettings();
            // JavaScript is enabled because the page's links call back into the app and the app
            // calls the page's JS functions.
            settings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
            settings.setUseWideViewPort(true); //将图片调整到合适webview的大小
            settings.setDisplayZoomControls(false);//隐藏缩放控件
            settings.setJavaScriptEnabled(true);
            settings.setAllowFileAccess(true); // 允许访问文件
            settings.setBuiltInZoomControls(true); // 设置显示缩放按钮
            settings.setSupportZoom(true); // 支持缩放
            settings.setLoadWithOverviewMode(true);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            settings.setAppCacheEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setDatabaseEnabled(true);


            // Picks a default zoom from the screen density. Medium and unmatched densities get
            // MEDIUM, high and the two literal values get FAR, and low gets CLOSE.
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int densityDpi = metrics.densityDpi;
            Log.d("TopicWebView", "densityDpi = " + densityDpi);
            if (densityDpi == DisplayMetrics.DENSITY_MEDIUM){
                settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
            }else if (densityDpi == DisplayMetrics.DENSITY_HIGH){
                settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
            }else if (densityDpi == DisplayMetrics.DENSITY_LOW){
                settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
            }else if (densityDpi == 320){
                settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
            }else if (densityDpi == 213){
                settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
            }else {
                settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
            }

            webView.loadUrl(url);
            webView.setWebViewClient(new TopicWebViewClient());

            // The comment count view lives in the header layout and starts hidden.
            commentCountView = (TextView) view.findViewById(R.id.comment);
            commentCountView.setVisibility(View.GONE);


            commentFooter = View.inflate(TopicWebViewActivity.this, R.layout.comment_list_footer_view, null);
            commentFooter.setVisibility(View.GONE);
            sendButton = (TextView) commentFooter.findViewById(R.id.send);
            // commentEdit is a final alias of commentInput so the send listener can read it.
            final EditText commentEdit = commentInput = (EditText) commentFooter.findViewById(R.id.input_comment);
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.d("send : " + commentEdit.getText().toString());
                    // Checks the login again at send time. Text that is empty after trimming is
                    // refused with a toast and no request is sent.
                    token = userPrefs.getString2("token");
                    if (token == null || token.equals("")) {
                        Intent intent = new Intent();
                        intent.setClass(TopicWebViewActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        if(commentEdit.getText().toString().trim().equals("")){
                            AppUtils.showToast(TopicWebViewActivity.this,"评论内容不能为空");
                        }else {
                            sendComment(replyToId, commentEdit.getText().toString().trim());
                        }

                    }
                }
            });

            commentMoreView = (TextView) commentFooter.findViewById(R.id.comment_more_tv);
            commentMoreView.setVisibility(View.VISIBLE);
            commentMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.d("footer onclick");

                    // 加载更多评论
                    if (pageIndex == 1) {
                        commentAdapter.setMode(commentBean.getData().getCommentList().size());
                        if (commentBean.getData().getCommentList().size() < 10){//剩余的评论数量小于10时隐藏"更多"
                            if ( commentMoreView != null){
                                commentMoreView.setVisibility(View.GONE);
                            }

                        }
                    } else {
                        // Raises the page before the request; loadComments lowers it again on
                        // failure, so a retry asks for the same page.
                        pageIndex++;
                        loadComments(1);
                    }
                }
            });

            // Header and footer are added before setAdapter, which older ListView versions
            // require.
            commentListView.addHeaderView(view); //添加头部的View
            commentListView.addFooterView(commentFooter);
            commentListView.setAdapter(commentAdapter);
            // Gives the adapter the handler, so rows can post reply (91) and delete (92) messages.
            commentAdapter.setHandler(handler);
            commentAdapter.setMode(4); //初始化默认 显示的数据大小
        }
    }

    /**
     * Disables send until a result arrives. Message 9, message 911, a parse exception and onError
     * each re-enable it.
     */
    private void sendComment(int replyId, String strComment) {
        if (sendButton != null){
            sendButton.setEnabled(false);
        }

        // Stays true unless UTF-8 encoding throws. It chooses between a hand-built form body with
        // a bare URL and a FormBody with the parameters repeated in the URL.
        boolean isEncode = true;
        try {
            if (DensityUtils.needsEncoding(strComment)) {
                strComment = URLEncoder.encode(strComment, "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            isEncode = false;
            e.printStackTrace();
        }

        String url = "";
        if (isEncode) {
            url = ApiUrls.COMMENT_BASE + commentType + "/" + informId + ApiUrls.COMMENT_POST_SUFFIX;
        } else {
            url = ApiUrls.COMMENT_BASE + commentType + "/" + informId + ApiUrls.COMMENT_POST_SUFFIX +
                    ApiUrls.PARAM_COMMENT + strComment + ApiUrls.PARAM_TOKEN + token + ApiUrls.PARAM_APP_VERSION + appVersion + (replyId == 0 ? "" : (ApiUrls.PARAM_REVIEW_MEMBER_ID + replyId));
        }

        RequestBody body = null;
        if (isEncode) {
            if (replyId == 0) {
                // Builds raw form text from the ApiUrls parameter prefixes. The comment is added
                // exactly as the encoding step above left it, so no further escaping happens here.
                StringBuffer bf = new StringBuffer();
                bf.append(ApiUrls.PARAM_COMMENT + strComment);
                bf.append(ApiUrls.PARAM_TOKEN + token);
                bf.append(ApiUrls.PARAM_APP_VERSION + appVersion);
                body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8")
                        , bf.toString());
            } else {
                StringBuffer bf = new StringBuffer();
                bf.append(ApiUrls.PARAM_COMMENT + strComment);
                bf.append(ApiUrls.PARAM_TOKEN + token);
                bf.append(ApiUrls.PARAM_APP_VERSION + appVersion);
                bf.append(ApiUrls.PARAM_REVIEW_MEMBER_ID + String.valueOf(replyId));
                body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8")
                        , bf.toString());
            }
        } else {
            // The fallback path gives the raw comment to FormBody, which does its own escaping of
            // values.
            if (replyId == 0) {
                body = new FormBody.Builder().add("comment", strComment).
                        add("token", token).
                        add("appVersion", appVersion).
                        build();
            } else {
                body = new FormBody.Builder().add("comment", strComment).
                        add("token", token).
                        add("appVersion", appVersion).
                        add("review_member_id", String.valueOf(replyId)).
                        build();
            }
        }

        HttpUtils.getInstance(this).post(url, body, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    Gson gson = new Gson();
                    NewCommentBean bean = gson.fromJson(result, NewCommentBean.class);
                    // Converts the posted comment into the list-entry shape the adapter shows,
                    // with isActiveUser mapped from 1 to true.
                    List<CollectionDetailBean.DataBean.CommentBean.CommentListBean> commentList = new ArrayList<CollectionDetailBean.DataBean.CommentBean.CommentListBean>();
                    CollectionDetailBean.DataBean.CommentBean.CommentListBean commentInfoBean = new CollectionDetailBean.DataBean.CommentBean.CommentListBean();
                    commentInfoBean.setIsActiveUser(bean.getData().getIsActiveUser() == 1);
                    commentInfoBean.setCommentId(bean.getData().getCommentId());
                    commentInfoBean.setComment(bean.getData().getComment());
                    commentInfoBean.setCreateDate(bean.getData().getCreateDate());
                    commentInfoBean.setReplyMember(bean.getData().getReplyMember());
                    commentInfoBean.setMember(bean.getData().getMember());
                    commentList.add(commentInfoBean);

                    if (bean.getState() == 0) { //发表评论成功
                        Message message = new Message();
                        message.what = 9;
                        message.arg1 = 1;   //评论的时候
                        // Inserts the new comment at index 0 before posting message 9, so the
                        // handler's setComments shows it first. A non-zero state posts 912
                        // instead.
                        commentBean.getData().getCommentList().addAll(0, commentList); //添加到集合的 最上面
                        handler.sendMessage(message);
                    } else {
                        handler.sendEmptyMessage(912);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (sendButton != null){
                        sendButton.setEnabled(true);
                    }
                }
            }

            @Override
            public void onFailure(String result) {
                // Failure posts 911 for the toast and the re-enable. Error re-enables directly,
                // with no toast.
                handler.sendEmptyMessage(911);
            }

            @Override
            public void onError(String result) {
                if (sendButton != null){
                    sendButton.setEnabled(true);
                }

            }
        });
    }




    /**
     * Sends a delete for the given id with token and appVersion. On success it posts 93 with the
     * same id; the response body is not read, and failure or error post nothing.
     */
    private void deleteComment(int commentId) {
        String url = ApiUrls.COMMENT_DELETE_BASE + commentType + ApiUrls.COMMENT_DELETE_SEGMENT + commentId + "/";

        FormBody body = new FormBody.Builder().
                        add("token", token).
                        add("appVersion", appVersion).
                        build();

        HttpUtils.getInstance(this).request(2, url, body, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    Message message = new Message();
                    message.what = 93;
                    message.arg1 = commentId;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String result) {

            }

            @Override
            public void onError(String result) {

            }
        });
    }
    private void loadComments(int direction) {
        // Requests one page using the current pageIndex and pageSize fields, so callers set
        // pageIndex before calling.
        String url = ApiUrls.COMMENT_LIST_BASE + commentType + "/" + informId + ApiUrls.COMMENT_LIST_SUFFIX +
                ApiUrls.LIST_PARAM_TOKEN + token + ApiUrls.LIST_PARAM_APP_VERSION + appVersion + ApiUrls.LIST_PARAM_PAGE_INDEX + pageIndex + ApiUrls.LIST_PARAM_PAGE_SIZE + pageSize;

        HttpUtils.getInstance(this).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                try {
                    NewCommentListBean bean = gson.fromJson(result, NewCommentListBean.class);

                    List<NewCommentBean.DataBean> newCommentList = bean.getData().getCommentList();
                    List<CollectionDetailBean.DataBean.CommentBean.CommentListBean> commentList = new ArrayList<CollectionDetailBean.DataBean.CommentBean.CommentListBean>();
                    for (NewCommentBean.DataBean newComment : newCommentList) {
                        CollectionDetailBean.DataBean.CommentBean.CommentListBean comment = new CollectionDetailBean.DataBean.CommentBean.CommentListBean();
                        comment.setIsActiveUser(newComment.getIsActiveUser() == 1);
                        comment.setCommentId(newComment.getCommentId());
                        comment.setComment(newComment.getComment());
                        comment.setCreateDate(newComment.getCreateDate());
                        comment.setReplyMember(newComment.getReplyMember());
                        comment.setMember(newComment.getMember());
                        commentList.add(comment);
                    }

                    // This local named commentBean shadows the field, which is why the field is
                    // written through TopicWebViewActivity.this below.
                    CommentBean commentBean = new CommentBean();
                    CommentBean.DataBean dataBean = new CommentBean.DataBean();
                    dataBean.setCommentList(new ArrayList<CollectionDetailBean.DataBean.CommentBean.CommentListBean>());
                    commentBean.setData(dataBean);
                    commentBean.getData().getCommentList().addAll(commentList);
                    //当获取第一页的时候，直接 commentBean =commentInfo
                    if (TopicWebViewActivity.this.commentBean == null){
                        TopicWebViewActivity.this.commentBean = commentBean;
                    }else {
                        TopicWebViewActivity.this.commentBean.getData().getCommentList().addAll(commentBean.getData().getCommentList()); //追加本页的评论数据
                    }

                    // The total shown is replaced by the server's count each time, not summed.
                    TopicWebViewActivity.this.commentBean.getData().setCountComment(bean.getData().getCount());

                    Message message = new Message();
                    message.what = 9;
                    message.arg1 = 0;  //是获取评论数据
                    // Uses the local, so arg2 is this page's size; for example, 7 rows with
                    // pageSize 10 makes the handler hide "more".
                    message.arg2 = commentBean.getData().getCommentList().size(); //本页返回的评论数量
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse errors and onError both roll pageIndex back and post 913 ("数据异常").
                    // onFailure only rolls it back.
                    pageIndex--;
                    handler.sendEmptyMessage(913);
                }
            }

            @Override
            public void onFailure(String result) {
                pageIndex--;
            }

            @Override
            public void onError(String result) {
                pageIndex--;
                handler.sendEmptyMessage(913);
            }
        });
    }

    /**
     * 在这里关闭键盘了
     */
    @Override
    protected void onDestroy() {
        // Checks both for null, since either could be unset if the activity ends early. Exceptions
        // are caught, so teardown continues even if hiding the keyboard throws.
        super.onDestroy();
        try {
            if (inputMethodManager != null && commentInput != null) {
                inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
