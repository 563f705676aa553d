/*
 * Shows one outfit collection. A header holds its picture, name, counts, author and the users who
 * praised it. Below it sit a paged list of collocations and the collection's comments, with share,
 * praise, comment, cart and owner-only menu actions. Network callbacks from HttpUtils parse JSON
 * with Gson and pass results to messageHandler by message code, and the handler updates the views,
 * so most changes flow from request to callback to message to UI. Loading runs loadCollocations,
 * then message 13, then bindCollectionData, which sends 0, 1 or 2 from the loadMode field to
 * create, refresh or extend the adapter. The adapter is given this same handler through
 * setHandler. Cases 3, 7, 8, 10, 11 and 15 are never sent by this class's own methods.
 */
package com.example.ahuang.fashion.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.adapter.CollectionDetailAdapter4;
import com.example.ahuang.fashion.adapter.MemberPraiseAdapter;
import com.example.ahuang.fashion.bean.CollectionDetailBean;
import com.example.ahuang.fashion.bean.CommentBean;
import com.example.ahuang.fashion.bean.NewCommentBean;
import com.example.ahuang.fashion.bean.NewCommentListBean;
import com.example.ahuang.fashion.bean.ShopCartNumBean;
import com.example.ahuang.fashion.bean.ThumbResultBean;
import com.example.ahuang.fashion.constants.ApiUrls;
import com.example.ahuang.fashion.fragment.EShopPublishFragment;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.DensityUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.utils.ShareBoardHelper;
import com.example.ahuang.fashion.view.CircleCropTransformation;
import com.example.ahuang.fashion.view.CustomLinearLayoutManager;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Acts as its own click listener: onClick picks the action by view id for the toolbar views and
 * for the header views set up in initViews.
 */
public class CollectionDetailActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout withdrawLayout;
    private TextView titleView;
    private RelativeLayout shoppingBagLayout;
    private ImageView shoppingBagIcon;
    private TextView shopNumView;

    private ImageView shareButton;

    private XRecyclerView recyclerView;
    private CollectionDetailAdapter4 collectionAdapter;
    private MemberPraiseAdapter memberAdapter;
    /**
     * Collocation page to request, starting at 1. Pull-to-refresh resets it to 1, and onLoadMore
     * and message 15 increment it before each request.
     */
    private int pageIndex = 1;
    /**
     * Mode that bindCollectionData reads when a page arrives: 0 first load, 1 refresh, 2 load
     * more. Callers set this field before calling loadCollocations.
     */
    private int loadMode = 0;

    /**
     * Cart quantity from the last loadCartCount response, written into shopNumView by message 100.
     */
    private int shopCartCount;

    private String appVersion = "";
    /**
     * Comment page size sent by loadComments, set to 10 in initData. The collocation request
     * carries its own fixed size of 10.
     */
    private int pageSize;

    /**
     * Latest parsed detail response, replaced on each successful page load. Many click handlers
     * check it and its data for null before reading it.
     */
    private CollectionDetailBean collectionBean;
    private CollectionDetailBean.DataBean dataBean;
    /**
     * Built from the collection picture on each bind and handed to the share board.
     */
    private UMImage shareImage;
    /**
     * Last comment page requested. loadComments increments it before each request and steps it
     * back on failure. bindCollectionData resets it to 0 so comment paging restarts after each
     * page load.
     */
    private int commentPage;
    /**
     * Users shown in the horizontal list by MemberPraiseAdapter, replaced on each bind.
     */
    private List<CollectionDetailBean.DataBean.MemberListBean> memberList;
    /**
     * Comment block from the detail response, passed to the adapter together with the
     * collocations.
     */
    private CollectionDetailBean.DataBean.CommentBean commentData;
    private List<CollectionDetailBean.DataBean.CommentBean.CommentListBean> commentList;

    private View praiseLine;
    private LinearLayout praiseContainer;
    private View commentLine;
    private LinearLayout commentContainer;
    private Button publishButton;
    /**
     * Taken from the is_publish extra, default true. In owner mode, false shows the publish button
     * and hides the praise and comment parts. It also decides whether the owner menu offers
     * publish and edit.
     */
    private boolean isPublish;

    View headerView;
    private RelativeLayout backgroundLayout;
    private ImageView backImage;
    private TextView collectionNameView;
    private TextView descView;
    private TextView matchNumView;
    private TextView praiseNumView;
    private TextView commentNumView;
    private LinearLayout praiseLayout;
    private ImageView praiseIcon;
    private LinearLayout commentLayout;

    private RecyclerView userRecyclerView;
    private LinearLayout userLayout;
    private ImageView userAvatarView;
    private TextView userNameView;

    /**
     * Collection id from the theme_id extra, or empty. It is sent as the item id of the
     * collocation list request and as the praise id for the header.
     */
    private String themeId = "";
    private String resource = ""; //搭配合辑详情的来源，如 home（首页）
    private String editFlag = ""; //1 显示编辑弹窗

    /**
     * Resource type used in the comment list, post and delete URLs. toggleThumb declares a local
     * of the same name that hides this field.
     */
    private String resourceType = "";

    /**
     * 正在加载该内容的登录用户的 id
     */
    private int userId;

    LinearLayoutManager layoutManager;

    private PrefsManager prefs;
    /**
     * Login token read from prefs in initData. Praise, join and comment actions re-read it first,
     * and an empty or null value sends the user to login.
     */
    private String token = "";

    /**
     * Shown while a comment is being sent, and dismissed again by messages 9, 911, 912 and 922.
     */
    private ProgressDialog progressDialog;
    private LinearLayout headerButtons;

    /**
     * Items of the most recent page only. Each bind replaces it with that response's list, so
     * after a load more it holds just the new page.
     */
    private List<CollectionDetailBean.DataBean.CollocationListBean> collocations;
    /**
     * The list the adapter shows: page 1 with every later page appended to it.
     */
    private List<CollectionDetailBean.DataBean.CollocationListBean> shownCollocations;

    /**
     * Parsed cart response; only its data value is used.
     */
    private ShopCartNumBean shopCartInfo;

    /**
     * Extra key under which the result for request code 0 carries the ids of removed collocations,
     * read in onActivityResult.
     */
    public static String removeIdKey = "remove_id";
    /**
     * Extra key for the edit flag. The value "1", together with the viewer being the author, turns
     * on owner mode.
     */
    public static String editKey = "edit";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window resizes rather than pans when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setContentView(R.layout.activity_collection_detail);

        // initViews must run first, because initData reads prefs and sets the visibility of
        // headerButtons, and both are assigned in initViews.
        initViews();
        initData();
        // The first request needs themeId, appVersion and token from initData. With pageIndex 1
        // and loadMode 0, the response creates the adapter through message 0.
        loadCollocations(pageIndex, loadMode);
        setRefreshListener();
    }

    private void initViews() {
        withdrawLayout = (LinearLayout) findViewById(R.id.ll_withdraw);
        withdrawLayout.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("合辑详情");

        shoppingBagLayout = (RelativeLayout) findViewById(R.id.rl_shopping_bag);
        shoppingBagLayout.setOnClickListener(this);
        shoppingBagIcon = (ImageView) findViewById(R.id.img_shopping_bag);
        shopNumView = (TextView) findViewById(R.id.img_shop_num);
        shareButton = (ImageView) findViewById(R.id.share);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(this);

        /**
         * 加载自定义HeaderView
         */
         headerView = LayoutInflater.from(this).inflate(R.layout.head_collection_recycle_view_layout ,(ViewGroup) findViewById(android.R.id.content), false);
        // The header was inflated with the content view only to get layout params and was not
        // attached. Every view found here lives inside it and scrolls with the list once it is
        // added as a header.
        backgroundLayout = (RelativeLayout) headerView.findViewById(R.id.rl_background);
        backImage = (ImageView) headerView.findViewById(R.id.img_back);
        collectionNameView = (TextView) headerView.findViewById(R.id.user_name);
        descView = (TextView) headerView.findViewById(R.id.user_desc);
        matchNumView = (TextView) headerView.findViewById(R.id.match_num);
        praiseNumView = (TextView) headerView.findViewById(R.id.praise_num);
        commentNumView = (TextView) headerView.findViewById(R.id.comment_num);
        praiseLayout = (LinearLayout) headerView.findViewById(R.id.ll_praise);
        praiseIcon = (ImageView) headerView.findViewById(R.id.img_praise);
        praiseLayout.setOnClickListener(this);
        commentLayout = (LinearLayout) headerView.findViewById(R.id.ll_comment);
        commentLayout.setOnClickListener(this);
        userLayout = (LinearLayout) headerView.findViewById(R.id.ll_user);
        userLayout.setOnClickListener(this);
        userAvatarView = (ImageView) headerView.findViewById(R.id.user_avater);
        userNameView = (TextView) headerView.findViewById(R.id.uesrs_name);
        userRecyclerView = (RecyclerView) headerView.findViewById(R.id.user_recycleView);
        // Praise users scroll horizontally inside the header.
        userRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        recyclerView = (XRecyclerView) findViewById(R.id.collection_detail_Recycler);
        // The header becomes the first row of the list, above the adapter's items.
        recyclerView.addHeaderView(headerView);
        recyclerView.addFootView(new LinearLayout(this));

        praiseLine = headerView.findViewById(R.id.praise_line);
        praiseContainer = (LinearLayout) headerView.findViewById(R.id.praise_ll);
        commentLine = headerView.findViewById(R.id.comment_line);
        commentContainer = (LinearLayout) headerView.findViewById(R.id.comment_ll);
        publishButton = (Button) headerView.findViewById(R.id.publish_btn);
        publishButton.setOnClickListener(this);

        layoutManager = new CustomLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);

        // Built-in load-more of the list is off here. Later pages are requested by onLoadMore or
        // by message 15, which does the same without the delay.
        recyclerView.setLoadingMoreEnabled(false);

        prefs = PrefsManager.getInstance(this);

        // Visibility is decided in initData from the is_btn_show preference.
        headerButtons = (LinearLayout) headerView.findViewById(R.id.head_btn_ll);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Lists start empty so onRefresh can clear collocations before any response has arrived.
        collocations = new ArrayList<>();
        memberList = new ArrayList<>();
        commentList = new ArrayList<>();
        Intent intent = getIntent();
        // Absent extras become empty strings rather than null before later equals checks such as
        // editFlag.equals("1").
        if (intent.hasExtra("theme_id")) {
            themeId = intent.getStringExtra("theme_id");
        } else {
            themeId = "";
        }
        if (intent.hasExtra("resource")) {
            resource = intent.getStringExtra("resource");
        } else {
            resource = "";
        }
        if (intent.hasExtra(CollectionDetailActivity.editKey)) {
            editFlag = intent.getStringExtra(CollectionDetailActivity.editKey);
        } else {
            editFlag = "";
        }
        // Defaults to true when the caller doesn't pass is_publish.
        isPublish = intent.getBooleanExtra("is_publish", true);

        appVersion = AppUtils.getVersionName(this);
        token = prefs.getString2("token");
        // A stored id that doesn't parse falls back to 0, so a viewer without a numeric id
        // compares as 0 against the author's member id.
        try {
            userId = Integer.parseInt(prefs.getString2("userId"));
        } catch (NumberFormatException e) {
            userId = 0;
            e.printStackTrace();
        }
        // Starting at 0 makes the first loadComments call ask for page 1.
        commentPage = 0;
        pageSize = 10;
        resourceType = "theme_item";     //合辑类型的评论的资源类型

        // 注册Broadcast Receiver
        IntentFilter mIntentFilter = new IntentFilter();
        // The same action is broadcast by message 5, so this receiver also hears this screen's own
        // praise changes. It is unregistered in onDestroy.
        mIntentFilter.addAction("action.refresh.praise.status");
        registerReceiver(praiseReceiver, mIntentFilter);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("请稍候...");
        // Not cancelable, so it stays up until one of the send-result messages dismisses it.
        progressDialog.setCancelable(false);

        PrefsManager manager = new PrefsManager();
        // A new PrefsManager reads is_btn_show with default false, so the header buttons stay
        // hidden unless that flag is set.
        if (manager.getBoolean("is_btn_show", false)) {
            headerButtons.setVisibility(View.VISIBLE);
        } else {
            headerButtons.setVisibility(View.GONE);
        }
    }

    /**
     * 加载搭配列表
     *
     * @param page      页码
     * @param loadMode  加载模式  0 init   1 refresh   2 loadmore
     */
    private void loadCollocations(int page, int loadMode) {
        // The page size is fixed at 10 in the request, which is why the handler treats fewer than
        // 10 items as the last page. The loadMode parameter is never read here; bindCollectionData
        // reads the field instead.
        String requestUrl = "https://shop.example/b82/api/v5/goods/findcollocationlist?pageIndex=" + page + "&pageSize=10&thememItemId=" + themeId
                + "&appVersion=" + appVersion + "&token=" + token;
        HttpUtils.getInstance(this).get(requestUrl, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                try {
                    // Parsing only stores the bean. Binding waits for message 13, so all view work
                    // happens in the handler on the main looper.
                    collectionBean = gson.fromJson(response, CollectionDetailBean.class);
                    messageHandler.sendEmptyMessage(13);
                } catch (Exception e) {
                    e.printStackTrace();
                    // For later pages a failure turns load-more back on. The adapter is created
                    // only by message 0, so on the very first load it is still null, and page 1 is
                    // skipped.
                    if (page > 1) {
                        collectionAdapter.setLoadMoreEnabled(true);
                    }
                }
            }

            @Override
            public void onNetworkError(String error) {
                // Posted to the handler so the list's refresh indicator stops on the main looper.
                messageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.refreshComplete();
                        if (page > 1) {
                            collectionAdapter.setLoadMoreEnabled(true);
                        }
                    }
                });
            }

            @Override
            public void onError(String error) {
                if (page > 1) {
                    collectionAdapter.setLoadMoreEnabled(true);
                }
            }
        });
    }
    /**
     * 绑定搭配合辑详情的数据
     */
    private void bindCollectionData() {
        try {
            // A response without data changes nothing and sends no follow-up message.
            if (collectionBean.getData() != null) {
                // Comment paging restarts with every page load.
                commentPage = 0;
                shareImage = new UMImage(this, collectionBean.getData().getPicture());
                // Replaced rather than appended. Message 2 hands just this page to the adapter.
                collocations = collectionBean.getData().getCollocationList();
                commentData = collectionBean.getData().getComment();
                memberList = collectionBean.getData().getMemberList();
                Glide.with(getApplicationContext()).load(collectionBean.getData().getPicture()).placeholder(R.drawable.default_square_four).into(backImage);
                collectionNameView.setText(collectionBean.getData().getName());
                descView.setText(collectionBean.getData().getMemo());
                matchNumView.setText("" + collectionBean.getData().getCountCollocation());
                praiseNumView.setText("" + collectionBean.getData().getThumbsupCount());
                commentNumView.setText("" + collectionBean.getData().getCountComment());
                // The icon's tag records the praised state: the count when praised, null
                // otherwise. Message 5 later compares it with isThumbsup to decide whether to
                // broadcast.
                if (collectionBean.getData().isThumbsup()) {
                    praiseIcon.setBackgroundResource(R.drawable.dianzan_red);
                    praiseIcon.setTag(collectionBean.getData().getThumbsupCount());
                } else {
                    praiseIcon.setBackgroundResource(R.drawable.type_one_favor);
                    praiseIcon.setTag(null);
                }

                String userAvatar = collectionBean.getData().getAvatar();
                Glide.with(this).load(userAvatar).placeholder(R.drawable.default_square_four)
                        .transform(new CircleCropTransformation(this)).into(userAvatarView);

                // Owner mode needs both conditions. With userId 42, author 42 and edit flag "1",
                // the bag turns into the menu icon. With author 42 and flag "", the cart badge
                // shows.
                if (userId == collectionBean.getData().getMember() && editFlag.equals("1")) {
                    shoppingBagIcon.setBackgroundResource(R.drawable.collection_detail_menu_icon);
                    shopNumView.setVisibility(View.GONE);
                    commentLine.setVisibility(View.GONE);
                    commentContainer.setVisibility(View.GONE);
                    // An unpublished collection has nothing to praise or comment on yet, so those
                    // parts hide, the publish button shows and the header grows to 150dp.
                    if (!isPublish) {
                        praiseLine.setVisibility(View.GONE);
                        praiseContainer.setVisibility(View.GONE);
                        commentLayout.setVisibility(View.GONE);
                        praiseLayout.setVisibility(View.GONE);
                        publishButton.setVisibility(View.VISIBLE);
                        backgroundLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 150)));
                    } else {
                        praiseLine.setVisibility(View.VISIBLE);
                        praiseContainer.setVisibility(View.VISIBLE);
                        commentLayout.setVisibility(View.VISIBLE);
                        praiseLayout.setVisibility(View.VISIBLE);
                        publishButton.setVisibility(View.GONE);
                        backgroundLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 120)));
                    }
                } else {
                    // Non-owners always see the cart icon and its count, with the 120dp header.
                    shoppingBagIcon.setBackgroundResource(R.drawable.home_shopping_bag);
                    shopNumView.setVisibility(View.VISIBLE);
                    backgroundLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 120)));
                }

                userNameView.setText(collectionBean.getData().getUserName());

                memberList = collectionBean.getData().getMemberList();

                // The loadMode field picks the message. Any value other than 0, 1 or 2 sends
                // nothing, so the adapter is neither created nor updated.
                switch (loadMode) {
                    case 0:
                        messageHandler.sendEmptyMessage(0);
                        break;
                    case 1:
                        messageHandler.sendEmptyMessage(1);
                        break;
                    case 2:
                        messageHandler.sendEmptyMessage(2);
                        break;
                }
            }
        } catch (Exception e) {
            // Any exception while binding is printed and swallowed. In that case no 0, 1 or 2
            // message goes out.
            e.printStackTrace();
        }
    }

    /**
     * 设置列表刷新监听器
     */
    private void setRefreshListener() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Both callbacks wait one second before sending the request.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After a bind, shownCollocations points at this same list, so it is
                        // emptied too until page 1 arrives and message 1 sets it again.
                        collocations.clear();
                        pageIndex = 1;
                        loadMode = 1;
                        loadCollocations(pageIndex, loadMode);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The mode is set before the page is incremented and requested, so
                        // bindCollectionData appends the result through message 2.
                        loadMode = 2;
                        pageIndex = pageIndex + 1;
                        loadCollocations(pageIndex,loadMode);
                    }
                }, 1000);

            }
        });
    }

    /**
     *  加载购物车数量
     */
    private void loadCartCount() {
        // Called from onResume, so the badge is reloaded each time the screen comes back to the
        // front.
        String requestUrl = "https://shop.example/api/v5/member/cart/getCartQuantity.jhtml?appVersion=" + appVersion + "&token=" + token;
        HttpUtils.getInstance(this).get(requestUrl, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                try {
                    shopCartInfo = gson.fromJson(response, ShopCartNumBean.class);
                    // The response's data value is the item count. A parse failure is printed and
                    // the badge keeps its old text.
                    shopCartCount = shopCartInfo.getData();
                    CollectionDetailActivity.this.messageHandler.sendEmptyMessage(100);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onNetworkError(String error) {

            }

            @Override
            public void onError(String error) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_withdraw :
                // Hides the keyboard the adapter may have opened before the screen closes.
                if (collectionAdapter != null) {
                    collectionAdapter.hideKeyboard();
                }
                finish();
                break;
            case R.id.ll_user :     //进入合辑作者的主页
                if (collectionBean != null && collectionBean.getData() != null) {
                    int memberId = collectionBean.getData().getMember();
                    String userName = collectionBean.getData().getUserName();
                    Intent intent = new Intent(this, PersonalActivity.class);
                    // The member id is sent as a string extra.
                    intent.putExtra("id", "" + memberId);
                    intent.putExtra("user_name", userName);
                    this.startActivity(intent);
                }
                break;
            case R.id.rl_shopping_bag :
                if (collectionBean != null && collectionBean.getData() != null) {
                    // Same owner test as bindCollectionData: the owner gets the menu, everyone
                    // else the shopping cart.
                    if (userId == collectionBean.getData().getMember() && editFlag.equals("1")) {
                        showMenuDialog();
                    } else {
                        startActivity(new Intent(this, ShoppingCartActivity.class));
                    }
                }
                break;
            case R.id.ll_praise:
                // Re-reading prefs picks up a login made on another screen. An empty or null token
                // opens login instead of sending the request.
                token = prefs.getString2("token");
                if (token == null || token.equals("")) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    // Action "detail" with type 4 (theme_item) routes the response to message 5,
                    // which updates the header.
                    toggleThumb("detail", themeId, 4);
                }
                break;
            case R.id.ll_comment :
                recyclerView.scrollToPosition(3);
                break;
            case R.id.publish_btn :
                //发布合辑
                if (collectionBean != null && collectionBean.getData() != null) {
                    Intent intent = new Intent(this, CreateCollectionActivity.class);
                    intent.putExtra(CreateCollectionActivity.ID_KEY, collectionBean.getData().getId());
                    intent.putExtra(CreateCollectionActivity.TYPE_KEY, "1");
                    intent.putExtra(CreateCollectionActivity.NAME_KEY, collectionBean.getData().getName());
                    intent.putExtra(CreateCollectionActivity.MEMO_KEY, collectionBean.getData().getMemo());
                    startActivity(intent);
                }
                break;
            case R.id.share :
                if (collectionBean != null && collectionBean.getData() != null) {
                    // The share URL is passed in two argument positions. Completing a share asks
                    // the server for points through addSharePoints.
                    ShareBoardHelper.getInstance().share3(this, collectionBean.getData().getName(), collectionBean.getData().getMemo(),
                            collectionBean.getData().getShareInfo().getShareUrl(), shareImage,
                            collectionBean.getData().getShareInfo().getShareUrl(),
                            new ShareBoardHelper.ShareCompleteCallback() {
                                @Override
                                public void onShareComplete() {
                                    addSharePoints();
                                }
                            });
                }
                break;
        }
    }

    /**
     * Bottom menu shown only in owner mode. Its four option texts are set in code: publish, edit,
     * manage content and delete.
     */
    private void showMenuDialog() {
        final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
        View contentView =  LayoutInflater.from(this).inflate(R.layout.dialog_collection_detail_menu, null);

        TextView publishView = (TextView) contentView.findViewById(R.id.not_want_buy);
        publishView.setText("发布");

        TextView editView = (TextView) contentView.findViewById(R.id.wrong_size);
        editView.setText("编辑");

        TextView manageView = (TextView) contentView.findViewById(R.id.wrong_info);
        manageView.setText("管理合辑内容");

        TextView deleteView = (TextView) contentView.findViewById(R.id.wrong_other);
        deleteView.setText("删除合辑");

        TextView cancelView = (TextView) contentView.findViewById(R.id.cancle);

        View publishLine = contentView.findViewById(R.id.not_want_buy_line);
        View editLine = contentView.findViewById(R.id.wrong_size_line);
        contentView.findViewById(R.id.wrong_info_line);

        // A published collection hides publish and edit, which leaves manage content, delete and
        // cancel.
        if (isPublish) {
            publishLine.setVisibility(View.GONE);
            editLine.setVisibility(View.GONE);
            publishView.setVisibility(View.GONE);
            editView.setVisibility(View.GONE);
        } else {
            publishView.setVisibility(View.VISIBLE);
            editView.setVisibility(View.VISIBLE);
        }

        publishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //发布合辑
                Intent intent = new Intent(CollectionDetailActivity.this, CreateCollectionActivity.class);
                intent.putExtra(CreateCollectionActivity.ID_KEY, collectionBean.getData().getId());
                intent.putExtra(CreateCollectionActivity.TYPE_KEY, "1");
                intent.putExtra(CreateCollectionActivity.NAME_KEY, collectionBean.getData().getName());
                intent.putExtra(CreateCollectionActivity.MEMO_KEY, collectionBean.getData().getMemo());
                startActivity(intent);
            }
        });

        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(CollectionDetailActivity.this, CreateCollectionActivity.class);
                intent.putExtra(CreateCollectionActivity.ID_KEY, collectionBean.getData().getId());
                intent.putExtra(CreateCollectionActivity.TYPE_KEY, "1");
                intent.putExtra(CreateCollectionActivity.NAME_KEY, collectionBean.getData().getName());
                intent.putExtra(CreateCollectionActivity.MEMO_KEY, collectionBean.getData().getMemo());
                startActivity(intent);
            }
        });

        // Sends the shown items as JSON. Request code 0 makes onActivityResult apply the ids
        // returned under removeIdKey.
        manageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(CollectionDetailActivity.this, ManageCollectionContentActivity.class);
                intent.putExtra(ManageCollectionContentActivity.EXTRA_ID, collectionBean.getData().getId());
                intent.putExtra(ManageCollectionContentActivity.EXTRA_DATA, new Gson().toJson(shownCollocations));
                startActivityForResult(intent, 0);
            }
        });

        // Deletion goes through the two-button confirm dialog, whose right button calls
        // deleteCollection.
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //删除合辑
                showAlertDialog("提示", "删除合辑后将无法找回，确定要删除吗？", 2, "再考虑一下", "确定");

            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);

        // The dialog sits at the bottom of the screen, offset 20 pixels upward by windowParams.y.
        Window dlgWindow = dialog.getWindow();
        dlgWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams windowParams = dlgWindow.getAttributes();
        windowParams.y = 20;
        dlgWindow.setAttributes(windowParams);
        dialog.show();
    }

    /**
     * Created with the default constructor during construction of the activity, so it runs on the
     * main looper. Network callbacks use it to reach the views.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:          //初始化加载
                    // Skips building adapters when the screen is already closing.
                    if (!isFinishing()) {
                        collectionAdapter = new CollectionDetailAdapter4(CollectionDetailActivity.this, collocations, commentData);
                        // From here on shownCollocations and collocations refer to the same list
                        // until the next bind replaces collocations.
                        shownCollocations = collocations;
                        recyclerView.setAdapter(collectionAdapter);

                        memberAdapter = new MemberPraiseAdapter(CollectionDetailActivity.this, memberList);
                        userRecyclerView.setAdapter(memberAdapter);
                        // A first page of 7 items turns load-more off. Exactly 10 turns it on,
                        // even when no second page exists.
                        if (collocations.size() < 10) {
                            collectionAdapter.setLoadMoreEnabled(false);
                        } else {
                            collectionAdapter.setLoadMoreEnabled(true);
                        }
                        collectionAdapter.setHandler(messageHandler);
                        // Passes the logged-in user's id to the adapter through setSelectedIndex.
                        collectionAdapter.setSelectedIndex(userId);
                    }
                    break;
                case 1:   //下拉刷新
                    // Refresh swaps in page 1 and the comment block, then stops the refresh
                    // indicator.
                    collectionAdapter.updateData(collocations, commentData);
                    shownCollocations = collocations;
                    if (collocations.size() < 10) {
                        collectionAdapter.setLoadMoreEnabled(false);
                    } else {
                        collectionAdapter.setLoadMoreEnabled(true);
                    }
                    collectionAdapter.notifyDataSetChanged();
                    recyclerView.refreshComplete();
                    break;
                case 2:  //上拉加载
                    // Page 3 returning 4 items appends them and marks the end. Returning 0 marks
                    // the end and appends nothing, so loadMoreComplete is not called.
                    if (collocations.size() < 10 || collocations.size() == 0) {
                        recyclerView.noMoreLoading();   // 如果没有更多数据，触发该方法进行最后一次显示
                        collectionAdapter.setLoadMoreEnabled(false);
                    } else {
                        collectionAdapter.setLoadMoreEnabled(true);
                    }
                    if (collocations.size() != 0) {
                        collectionAdapter.addCollocations(collocations);
                        recyclerView.loadMoreComplete();
                    }
                    break;
                case 13:
                    // Posted from the collocation callback so that binding runs here on the main
                    // looper.
                    bindCollectionData();
                    break;
                // Network failure while sending a comment: toast, turn sending back on and close
                // the progress dialog.
                case 911:
                    if (!isFinishing()) {
                        AppUtils.showToast(CollectionDetailActivity.this, "网络异常");
                    }
                    if (collectionAdapter != null) {
                        collectionAdapter.setSendEnabled(true);
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    break;
                // msg.obj is the id of a list item. Type 2 is collocation, and action "list"
                // routes the result to message 6.
                case 3:  //用户点击列表中的点赞按钮
                    token = prefs.getString2("token");
                    if (token == null || token.equals("")) {
                        if (!isFinishing()) {
                            Intent intent = new Intent(CollectionDetailActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        toggleThumb("list", (String) msg.obj, 2);
                    }
                    break;
                case 5:
                    // Result of praising the header collection: icon, tag and count all follow the
                    // server's answer.
                    ThumbResultBean resultBean = (ThumbResultBean) msg.obj;
                    if (resultBean.getData().isThumb()) {
                        praiseIcon.setBackgroundResource(R.drawable.dianzan_red);
                        praiseIcon.setTag(resultBean.getData().getThumbCount());
                    } else {
                        praiseIcon.setBackgroundResource(R.drawable.type_one_favor);
                        praiseIcon.setTag(null);
                    }
                    praiseNumView.setText(String.valueOf(resultBean.getData().getThumbCount()));
                    praiseNumView.setTag(resultBean.getData().getThumbCount());

                    // 赞状态发生变化，则发送广播
                    if ((praiseIcon.getTag() != null) == (!collectionBean.getData().isThumbsup())) {
                        Intent intent = new Intent();
                        if (resource.equals("home")) {
                            intent.setAction("action.refresh.praise.status");
                        } else {
                            intent.setAction("action.refresh.praise.status");
                        }
                        intent.putExtra("id", String.valueOf(collectionBean.getData().getId()));
                        intent.putExtra("type", 4);
                        intent.putExtra("is_thumb", (praiseIcon.getTag() != null));
                        // Falls back to -1 when the count tag is null.
                        intent.putExtra("thumb_count", (praiseNumView.getTag() == null) ? -1 : (int) (praiseNumView.getTag()));
                        sendBroadcast(intent);
                    }
                    break;
                case 6:
                    // The id comes from setId in toggleThumb, so the adapter knows which item to
                    // update.
                    ThumbResultBean resultBean1 = (ThumbResultBean) msg.obj;
                    if (collectionAdapter != null) {
                        collectionAdapter.updateThumbsUp(resultBean1.getId(), resultBean1.getData().isThumb(), resultBean1.getData().getThumbCount());
                    }
                    break;
                // arg1 carries an id, passed as an int extra to the join screen. A login is needed
                // first.
                case 7:
                    token = prefs.getString2("token");
                    if (token == null || token.equals("")) {
                        Intent intent = new Intent();
                        if (!isFinishing()) {
                            intent.setClass(CollectionDetailActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent();
                        if (!isFinishing()) {
                            intent.setClass(CollectionDetailActivity.this, JoinCollectionActivity.class);
                            // Sent as an int, unlike the string id sent to the personal screen.
                            intent.putExtra("id", msg.arg1);
                            startActivity(intent);
                        }
                    }
                    break;
                case 14:   //分享成功
                    AppUtils.showToast(CollectionDetailActivity.this, "分享成功");
                    break;
                case 100:
                    shopNumView.setText("" + shopCartCount);
                    break;
                case 8:   //合辑详情页加载评论列表
                    // Each message asks for the next comment page.
                    loadComments();
                    break;
                case 9:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (collectionAdapter != null) {
                        // The adapter gets the current page number and arg1 so it can tell a
                        // loaded page from a sent comment. For a sent comment the header total is
                        // then taken from the response bean.
                        collectionAdapter.updateComments(commentPage, msg.arg1, ((CommentBean) msg.obj).getData().getCommentList());
                        collectionAdapter.setSendEnabled(true);
                    }
                    // Keeping the bean's count in step lets message 12 decrement from the new
                    // total.
                    if (msg.arg1 == 1) {
                        collectionBean.getData().setCountComment(((CommentBean) msg.obj).getData().getCountComment());
                        commentNumView.setText(String.valueOf(collectionBean.getData().getCountComment()));
                    }
                    break;
                case 913:
                    if (!isFinishing()) {
                        AppUtils.showToast(CollectionDetailActivity.this, "数据异常");
                    }
                    break;
                case 914:
                    if (!isFinishing()) {
                        AppUtils.showToast(CollectionDetailActivity.this, "网络异常");
                    }
                    break;
                // arg1 is 0 for a plain comment or the id of the member being replied to, and obj
                // is the text. Empty text shows a toast and sends nothing.
                case 10:    // 发表评论
                    token = prefs.getString2("token");
                    if (token != null && !token.equals("")) {
                        if ((msg.obj).equals("")) {
                            //空内容
                            AppUtils.showToast(CollectionDetailActivity.this, "评论内容不能为空");
                        } else {
                            sendComment(msg.arg1, (String) msg.obj);
                        }
                    } else {
                        Intent intent = new Intent();
                        if (!isFinishing()) {
                            intent.setClass(CollectionDetailActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    }

                    break;
                case 912:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    break;
                case 11:
                    // arg1 is the id of the comment to delete.
                    deleteComment(msg.arg1);
                    break;
                case 12:
                    if (collectionAdapter != null) {
                        collectionAdapter.deleteComment(msg.arg1);
                    }

                    // The header total never goes below zero: 1 becomes 0, and 0 stays 0.
                    if (collectionBean.getData().getCountComment() > 0) {
                        collectionBean.getData().setCountComment(collectionBean.getData().getCountComment() - 1);
                        commentNumView.setText(String.valueOf(collectionBean.getData().getCountComment()));
                    }
                    break;
                // Server or parse failure while sending a comment: toast, turn sending back on and
                // close the progress dialog.
                case 922:
                    AppUtils.showToast(CollectionDetailActivity.this, "数据异常");
                    if (collectionAdapter != null) {
                        collectionAdapter.setSendEnabled(true);
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    break;
                case 15:    //加载下一页
                    // Same as onLoadMore without the one-second delay.
                    recyclerView.loadMoreComplete();
                    loadMode = 2;
                    pageIndex++;
                    loadCollocations(pageIndex, loadMode);
                    break;
                case 16:
                    Intent intent = new Intent();
                    intent.putExtra(EShopPublishFragment.ID_EXTRA, msg.arg1);
                    // The caller receives result code 0 (the value of RESULT_CANCELED) with the
                    // deleted collection's id under ID_EXTRA.
                    setResult(0, intent);
                    finish();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Registered in initData for the praise-status action. It updates matching items in the
     * adapter, including the broadcast this screen sends itself from message 5.
     */
    private BroadcastReceiver praiseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null && intent.getAction().equals("action.refresh.praise.status")) {
                    if (collectionAdapter != null) {
                        // Missing extras default to an empty id, false and a count of 0.
                        collectionAdapter.updateThumbsUp(bundle.getString("id", ""), bundle.getBoolean("is_thumb", false), bundle.getInt("thumb_count", 0));
                    }
                }
            }
        }
    };

    /**
     * 弹出提示框（自定义）
     * @param title
     *            弹窗的标题
     * @param content
     *            弹窗的内容
     * @param leftString
     *            左侧（或唯一）按钮上面的文字
     */
    public void showAlertDialog(String title, String content, int style, String leftString, String rightString) {
        if (!isFinishing()) {
            final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
            View Layout;
            switch (style) {
                case 1:
                    Layout = LayoutInflater.from(this).inflate(
                            R.layout.dialog_one_button_layout, null);
                    TextView dialogTitle = (TextView) Layout.findViewById(R.id.tv_title);
                    TextView dialogMessage = (TextView) Layout.findViewById(R.id.tv_context);
                    TextView dialogConfirm = (TextView) Layout.findViewById(R.id.tv_button);

                    dialogTitle.setText(title);
                    dialogMessage.setText(content);
                    dialogConfirm.setText(leftString);
                    dialogConfirm.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setContentView(Layout);
                    break;
                case 2:
                    Layout = LayoutInflater.from(this).inflate(
                            R.layout.dialog_updata_layout, null);
                    TextView dialogTitle3 = (TextView) Layout.findViewById(R.id.tv_title);
                    TextView dialogContent3 = (TextView) Layout.findViewById(R.id.content);
                    TextView dialogLeft = (TextView) Layout.findViewById(R.id.tv_button_one);
                    TextView dialogRight = (TextView) Layout.findViewById(R.id.tv_button_two);

                    dialogTitle3.setText(title);
                    dialogContent3.setText(content);
                    dialogLeft.setText(leftString);
                    dialogRight.setText(rightString);
                    dialogLeft.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialogRight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Dismisses first, then starts the delete request.
                            deleteCollection();
                        }
                    });
                    dialog.setContentView(Layout);
                    break;
            }
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }
    private void deleteCollection() {
        // Identifies the collection by id in the path and sends token and version in a form body
        // with request type 2. Failures are ignored and the screen stays open.
        String requestUrl = "https://shop.example/b180/api/v1/content/publish/theme_item/detail/" + collectionBean.getData().getId() + "/";
        FormBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("appVersion", appVersion)
                .build();

        HttpUtils.getInstance(this).request(2, requestUrl, formBody, new HttpUtils.HttpCallback() {

            @Override
            public void onSuccess(String response) {
                try {
                    Message msg = new Message();
                    msg.what = 16;
                    // The deleted id goes to message 16, which returns it to the caller and closes
                    // the screen.
                    msg.arg1 =  collectionBean.getData().getId();
                    messageHandler.sendMessage(msg);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onNetworkError(String error) {

            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * 发布点赞、取消点赞请求
     * @param action 为 detail 时更新合辑本身的点赞状态，否则更新列表中的点赞状态
     * @param id 点赞对象的 id
     * @param resource 点赞的类型 (1:inform, 2:collocation, 4:theme_item, 9:goods)
     */
    private void toggleThumb(String action, String id, int resource) {
        // Maps the numeric type to the value used in the request. For example 4 gives theme_item;
        // any code other than 1, 2, 4 or 9 leaves it empty.
        String resourceType = "";
        switch (resource) {
            case 1:
                resourceType = "inform";
                break;
            case 2:
                resourceType = "collocation";
                break;
            case 4:
                resourceType = "theme_item";
                break;
            case 9:
                resourceType = "goods";
                break;
        }

        String requestUrl = "https://shop.example/b82/api/v5/thumb?type=" + resourceType + "&id=" + id + "&token=" + token + "&appVersion=" + appVersion;
        HttpUtils.getInstance(this).get(requestUrl, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    ThumbResultBean thumbResult = new Gson().fromJson(response, ThumbResultBean.class);
                    Message message = new Message();
                    // Action "detail" goes to message 5 for the header; anything else goes to
                    // message 6 for a list item.
                    if ("detail".equals(action)) {
                        message.what = 5;
                    } else {
                        message.what = 6;
                    }
                    // The requested id is stored on the result before sending, so message 6 can
                    // find the item.
                    thumbResult.setId(id);
                    message.obj = thumbResult;
                    CollectionDetailActivity.this.messageHandler.sendMessage(message);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onNetworkError(String error) {
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * 分享成功后请求增加积分
     */
    private void addSharePoints() {
        // Sends type 34 with the collection id. Success needs only a body that parses as JSON, and
        // it yields the toast of message 14; anything else is printed and ignored.
        String requestUrl = "https://shop.example/b180/api/v1/point/variation?type=34&id=" + collectionBean.getData().getId() + "&token=" + token;
        HttpUtils.getInstance(this).get(requestUrl, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                try {
                    JSONObject json = new JSONObject(response);
                    CollectionDetailActivity.this.messageHandler.sendEmptyMessage(14);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onNetworkError(String error) {

            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * 发送请求  加载评论
     */
    private void loadComments() {
        // Incremented before the request, so right after a bind the counter goes from 0 to 1 and
        // page 1 is requested with pageSize 10.
        commentPage++;
        String getCommentRequestUrl = ApiUrls.COMMENT_LIST_BASE + resourceType + "/" + collectionBean.getData().getId()
                + ApiUrls.COMMENT_LIST_URL_PARAMS + ApiUrls.COMMENT_LIST_TOKEN_PARAM + token
                + ApiUrls.COMMENT_LIST_APP_VERSION_PARAM + appVersion
                + ApiUrls.COMMENT_LIST_PAGE_INDEX_PARAM + commentPage + ApiUrls.COMMENT_LIST_PAGE_SIZE_PARAM + pageSize;
        // 日志中不输出 token
        LogUtils.d("comment : " + ApiUrls.COMMENT_LIST_BASE + resourceType + "/" + collectionBean.getData().getId());
        HttpUtils.getInstance(this).get(getCommentRequestUrl, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    NewCommentListBean listBean = new Gson().fromJson(response, NewCommentListBean.class);
                    CommentBean oldCommentBean = new CommentBean();
                    oldCommentBean.setData(new CommentBean.DataBean());
                    List<CollectionDetailBean.DataBean.CommentBean.CommentListBean> listBeans = new ArrayList<>();
                    // Converts each item to the detail bean's comment type, so the adapter gets
                    // one type for loaded and sent comments. isActiveUser 1 becomes true, any
                    // other value false.
                    for (NewCommentBean.DataBean bean : listBean.getData().getCommentList()) {
                        CollectionDetailBean.DataBean.CommentBean.CommentListBean commentListBean = new CollectionDetailBean.DataBean.CommentBean.CommentListBean();
                        commentListBean.setIsActiveUser(bean.getIsActiveUser() == 1);
                        commentListBean.setCommentId(bean.getCommentId());
                        commentListBean.setComment(bean.getComment());
                        commentListBean.setCreateDate(bean.getCreateDate());
                        commentListBean.setReplyMember(bean.getReplyMember());
                        commentListBean.setMember(bean.getMember());
                        listBeans.add(commentListBean);
                    }
                    oldCommentBean.getData().setCommentList(listBeans);

                    Message msg = new Message();
                    msg.what = 9;
                    msg.arg1 = 0;   //加载评论
                    msg.obj = oldCommentBean;
                    messageHandler.sendMessage(msg);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // The counter is rolled back on failure so a retry asks for the same page
                    // again. It is never rolled back below 0.
                    if (commentPage > 0) {
                        commentPage = commentPage - 1;
                    }
                    CollectionDetailActivity.this.messageHandler.sendEmptyMessage(913);
                }
            }

            @Override
            public void onNetworkError(String error) {
                // Network failures step the page counter back like the other failures, but show
                // the network toast of message 914.
                if (commentPage > 0) {
                    commentPage = commentPage - 1;
                }
                CollectionDetailActivity.this.messageHandler.sendEmptyMessage(914);
            }

            @Override
            public void onError(String error) {
                if (commentPage > 0) {
                    commentPage = commentPage - 1;
                }
                CollectionDetailActivity.this.messageHandler.sendEmptyMessage(913);
            }
        });
    }

    /**
     * 发送评论
     * @param commentType ：0 代表直接评论，否则为被回复用户的 id
     * @param comment
     */
    private void sendComment(final int commentType, String comment) {
        // The progress dialog and the disabled send control stay until message 9, 911 or 922
        // closes the dialog and turns sending back on.
        if (progressDialog != null) {
            progressDialog.show();
        }

        if (collectionAdapter != null) {
            collectionAdapter.setSendEnabled(false);
        }

        boolean isEncoded = true;
        try {
            // The text is URL-encoded only when the helper reports it needs encoding. Otherwise it
            // goes into the body as typed.
            if (DensityUtils.needsUrlEncode(comment)) {
                comment = URLEncoder.encode(comment, "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url = "";
        RequestBody formBody = null;
        if (isEncoded) {
            // The comment, token and version go in a form-encoded body built from ApiUrls
            // fragments. A reply also adds the replied member id: commentType 57 appends 57, while
            // 0 adds nothing.
            url = ApiUrls.POST_COMMENT_URL + resourceType + "/" + collectionBean.getData().getId() + ApiUrls.POST_COMMENT_URL_PARAMS ;
            StringBuffer requestContent = null;
            if (commentType == 0) {         //评论他人
                requestContent = new StringBuffer();
                requestContent.append(ApiUrls.POST_COMMENT_CONTENT_URL_PARAM + comment);
                requestContent.append(ApiUrls.TOKEN_PARAM_URL + token);
                requestContent.append(ApiUrls.APP_VERSION_PARAM_URL + appVersion);
            } else {    //回复他人
                requestContent = new StringBuffer();
                requestContent.append(ApiUrls.POST_COMMENT_CONTENT_URL_PARAM + comment);
                requestContent.append(ApiUrls.TOKEN_PARAM_URL + token);
                requestContent.append(ApiUrls.APP_VERSION_PARAM_URL + appVersion);
                requestContent.append(ApiUrls.REVIEW_MEMBER_ID_PARAM + String.valueOf(commentType));
            }
            MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
            formBody = RequestBody
                    .create(mediaType, requestContent.toString());
        } else {
            url = ApiUrls.POST_COMMENT_URL + resourceType
                    + "/" + collectionBean.getData().getId()
                    + ApiUrls.POST_COMMENT_URL_PARAMS
                    + ApiUrls.POST_COMMENT_CONTENT_URL_PARAM + comment
                    + ApiUrls.TOKEN_PARAM_URL + token
                    + ApiUrls.APP_VERSION_PARAM_URL + appVersion
                    + (!(commentType == 0) ? ApiUrls.REVIEW_MEMBER_ID_PARAM + String.valueOf(commentType) : "");

            if (commentType == 0) {         //评论他人
                formBody = new FormBody.Builder()
                        .add("comment", comment)
                        .add("token", token)
                        .add("appVersion", appVersion)
                        .build();
            } else {    //回复他人
                formBody = new FormBody.Builder()
                        .add("comment", comment)
                        .add("token", token)
                        .add("appVersion", appVersion)
                        .add("review_member_id", String.valueOf(commentType))
                        .build();
            }
        }

        HttpUtils.getInstance(this).post(url, formBody, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // The single new comment is wrapped in a one-item list together with the
                    // server's new total, so message 9 can both add it and update the header
                    // count.
                    NewCommentBean commentNewBean = new Gson().fromJson(response, NewCommentBean.class);
                    CommentBean commentBean = new CommentBean();
                    commentBean.setData(new CommentBean.DataBean());
                    List<CollectionDetailBean.DataBean.CommentBean.CommentListBean> listBeans = new ArrayList<>();
                    CollectionDetailBean.DataBean.CommentBean.CommentListBean commentListBean = new CollectionDetailBean.DataBean.CommentBean.CommentListBean();
                    commentListBean.setIsActiveUser(commentNewBean.getData().getIsActiveUser() == 1);
                    commentListBean.setCommentId(commentNewBean.getData().getCommentId());
                    commentListBean.setComment(commentNewBean.getData().getComment());
                    commentListBean.setCreateDate(commentNewBean.getData().getCreateDate());
                    commentListBean.setReplyMember(commentNewBean.getData().getReplyMember());
                    commentListBean.setMember(commentNewBean.getData().getMember());
                    listBeans.add(commentListBean);
                    commentBean.getData().setCommentList(listBeans);
                    commentBean.getData().setCountComment(commentNewBean.getData().getCountComment());

                    Message msg = new Message();
                    msg.what = 9;
                    // arg1 1 tells message 9 that a comment was sent rather than a page loaded.
                    msg.arg1 = 1;   //发送评论
                    msg.obj = commentBean;
                    messageHandler.sendMessage(msg);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    CollectionDetailActivity.this.messageHandler.sendEmptyMessage(922);
                }
            }

            @Override
            public void onNetworkError(String error) {
                // Network failure maps to 911 and server or parse errors to 922, and both turn
                // sending back on.
                CollectionDetailActivity.this.messageHandler.sendEmptyMessage(911);
            }

            @Override
            public void onError(String error) {
                CollectionDetailActivity.this.messageHandler.sendEmptyMessage(922);
            }
        });
    }

    /**
     * 删除评论
     * @param commentId
     */
    private void deleteComment(final int commentId) {
        // The path is built from resourceType and the comment id. Token and version go in the form
        // body.
        String requestUrl = ApiUrls.DELETE_COMMENT_URL + resourceType + ApiUrls.DELETE_COMMENT_URL_PARAM + commentId + "/";
        FormBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("appVersion", appVersion)
                .build();

        HttpUtils.getInstance(this).post(requestUrl, formBody, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {

                    Message msg = new Message();
                    msg.what = 12;
                    // The id goes to message 12, which removes the comment from the adapter and
                    // lowers the header total.
                    msg.arg1 = commentId;
                    messageHandler.sendMessage(msg);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    CollectionDetailActivity.this.messageHandler.sendEmptyMessage(913);
                }
            }

            @Override
            public void onNetworkError(String error) {

            }

            @Override
            public void onError(String error) {
                CollectionDetailActivity.this.messageHandler.sendEmptyMessage(913);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded to the share SDK so its own login and share results arrive.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 0:
                if (data == null) {
                    LogUtils.d("data null");
                } else {
                    LogUtils.d("remove ids :  " + data.getIntegerArrayListExtra(removeIdKey));
                    ArrayList<Integer> removeIds = data.getIntegerArrayListExtra(removeIdKey);
                    int removed = 0;

                    // Each returned id removes at most one matching item; ids not among the loaded
                    // items are skipped. For example, ids [5, 9] with only 5 loaded remove one
                    // item.
                    for (int i = 0; i < removeIds.size(); i ++) {
                        for (CollectionDetailBean.DataBean.CollocationListBean listBean : shownCollocations) {
                            if (listBean.getId() == removeIds.get(i)) {
                                shownCollocations.remove(listBean);
                                removed++;
                                // Stops iterating right after the removal, so the for-each loop
                                // never continues over the changed list.
                                break;
                            }
                        }
                    }
                    if (collectionAdapter != null) {
                        // Redraws with the shortened list and the current comment block.
                        collectionAdapter.updateData(shownCollocations, commentData);
                    }
                    // The server total drops by the number of items actually matched, since the
                    // list may hold only the pages loaded so far.
                    collectionBean.getData().setCountCollocation(collectionBean.getData().getCountCollocation() - removed);
                    matchNumView.setText("" +collectionBean.getData().getCountCollocation());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the token field as last read. When it is empty, the cart request is skipped.
        if (!TextUtils.isEmpty(token)) {
            loadCartCount();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Exceptions from unregistering, such as a receiver that is not registered, are
            // printed rather than thrown.
            unregisterReceiver(praiseReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
