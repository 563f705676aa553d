/*
 * Shows the detail screen for one outfit collocation: a square picture with product tags laid over
 * it, the name, memo, theme tags, author, like and join controls, a related-products row and a
 * comment list, all in a header above a two-column grid of other collocations with pull-to-refresh
 * and load-more. Most network callbacks hand their results to uiHandler as numbered messages, and
 * the handler then updates the views. loadCollocation parses the response into detailBean and
 * posts message 3, which runs bindDetailData; bindDetailData then posts 0, 1 or 2 according to
 * loadMode to bind the grid. detailBean's comment list is shared state that the send, delete and
 * load-more paths change before handing it back to the comment adapter. A receiver registered in
 * initData and unregistered in onDestroy keeps grid like states in step with praise broadcasts.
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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.create.ModifyLooksActivity;
import com.example.ahuang.fashion.adapter.CollectionCommentAdapter;
import com.example.ahuang.fashion.adapter.CollocationAdapter2;
import com.example.ahuang.fashion.adapter.ProductAdapter4;
import com.example.ahuang.fashion.adapter.StyleListAdapter;
import com.example.ahuang.fashion.bean.CollectionDetailBean;
import com.example.ahuang.fashion.bean.LooksDetailsBean;
import com.example.ahuang.fashion.bean.NewCommentBean;
import com.example.ahuang.fashion.bean.NewCommentListBean;
import com.example.ahuang.fashion.bean.ShopCartNumBean;
import com.example.ahuang.fashion.bean.ThumbResultBean;
import com.example.ahuang.fashion.bean.UploadTagBean;
import com.example.ahuang.fashion.constants.ApiUrls;
import com.example.ahuang.fashion.fragment.PersonalPublishFragment;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.DensityUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.utils.ShareBoardHelper;
import com.example.ahuang.fashion.view.CircleCropTransformation;
import com.example.ahuang.fashion.view.FlowLayout;
import com.example.ahuang.fashion.view.TagView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.umeng.socialize.media.UMImage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class LooksDetailsActivity extends BaseActivity implements View.OnClickListener {

    private PrefsManager prefs;
    private LinearLayout withdrawLayout;
    /**
     * Last parsed detail response; it stays null until the first load succeeds, and the comment,
     * share, delete and edit paths all read through it.
     */
    private LooksDetailsBean detailBean;
    private TextView titleView;
    private ImageView shareButton;
    private RelativeLayout shoppingBagLayout;
    private ImageView shoppingBagIcon;
    private TextView shopNumView;
    private View headerView;
    private ImageView topImage;
    private TextView looksNameView;
    private TextView memoText;
    private FlowLayout tagFlowLayout;
    private LinearLayout userLayout;
    private ImageView userAvatarView;
    private TextView userNameView;
    private TextView joinLooksView;
    private ImageView favorView;
    private TextView favorNumView;
    private RecyclerView relateSingleList;
    private ListView commentListView;
    private ShopCartNumBean shopCartNum;
    /**
     * Collocation shown in the header, taken from detailBean on each bind; the click handlers
     * check it for null so that taps before the first load don't act on it.
     */
    private LooksDetailsBean.DataBean.NowCollocationBean nowCollocation;
    private List<LooksDetailsBean.DataBean.SingleProductBean> singleProducts;
    private List<LooksDetailsBean.DataBean.NowCollocationBean.ThemeItemListBean> themeItems;

    /**
     * Replaced on every bind by the list from the latest response, so during refresh or load-more
     * it holds only the newest page; message 2 appends exactly that page to the adapter.
     */
    private List<LooksDetailsBean.DataBean.CollocationsBean> collocations;


    /**
     * Id received as the "looks_id" extra and sent as the colloctionId query parameter on every
     * grid load.
     */
    private String looksId = "";
    /**
     * Set from the header collocation on each bind and passed to ProductAdapter4 when message 0
     * creates the product row.
     */
    private String collocationId = "";
    private String appVersion = "";
    private String token = "";
    /**
     * Grid page number: refresh and the reload after editing reset it to 1, load-more raises it,
     * and a failed load-more lowers it again so that the same page is asked for next time.
     */
    private int pageIndex = 1;
    /**
     * Kind of grid load in progress: 0 is the first load or the reload after editing, 1 is
     * pull-to-refresh and 2 is load-more; it decides which message bindDetailData posts and how a
     * failure is undone.
     */
    private int loadMode = 0;
    private String resource = "";
    /**
     * Logged-in user id, set to "0" when the stored value is empty; it is compared with the
     * collocation's member id to decide whether the owner's edit menu appears.
     */
    private String userId = "";
    private String collocationType = "";
    /**
     * Value of the EXTRA_EDIT extra; only "1", together with ownership, switches the bag icon to
     * the edit menu.
     */
    private String editMode = "";
    /**
     * Updated by loadCartCount and shown through message 101.
     */
    private int cartCount;//购物车的数量
    public static String REMOVE_ID = "remove_id";
    /**
     * Intent extra key read in initData to fill editMode.
     */
    public static String EXTRA_EDIT = "edit";
    private RelativeLayout uploadTagLayout;
    /**
     * Width of the display in pixels; it is also the height of the square picture, and tag
     * positions are scaled to it.
     */
    private int screenWidth;

    /**
     * Reset to 0 on every bind; loadMoreComments increments it before the request, so the first
     * tap on "more" asks for page 1.
     */
    private int commentPageIndex;
    private CollectionCommentAdapter commentAdapter;
    /**
     * Comment page size, set to 10 in initData; message 9 hides the "more" link when a page comes
     * back with fewer than 10 comments.
     */
    private int pageSize;
    private TextView commentCountView;
    private TextView commentMoreView;

    private InputMethodManager inputMethodManager;
    /**
     * Member id the next comment replies to; 0 means a top-level comment. Message 91 sets it, and
     * a successful send resets it.
     */
    private int replyId;
    private TextView sendView;
    private EditText commentInput;
    private ProgressDialog progressDialog;

    private RelativeLayout joinCollectionTipLayout;
    private ImageView joinCollectionTipImage;
    /**
     * Like count of the header collocation; message 5 includes it in the praise broadcast.
     */
    private int thumbCount;
    /**
     * Share image built once per bind from the share info, or null when the collocation has none.
     */
    private UMImage shareImage;

    private CollocationAdapter2 collocationAdapter;
    private StyleListAdapter themeTagAdapter;
    private ProductAdapter4 productAdapter;
    private XRecyclerView looksRecycler;

    /**
     * The no-argument Handler is created with the activity on the main thread, so every message
     * runs there; background callbacks report through it and never touch views themselves.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // A message can arrive after the user has left, so adapters are created only
                    // while the activity is still running.
                    if (!isFinishing()) {
                        collocationAdapter = new CollocationAdapter2(LooksDetailsActivity.this, collocations);
                        looksRecycler.setAdapter(collocationAdapter);

                        // Tags are appended to whatever the flow layout already holds;
                        // onActivityResult clears it before reloading so that the theme tags don't
                        // appear twice.
                        for (int i = 0; i < themeItems.size(); i++) {
                            TextView tv = (TextView) LayoutInflater.from(LooksDetailsActivity.this).inflate(R.layout.item_home_tags_tv,
                                    tagFlowLayout, false);
                            tv.setText(themeItems.get(i).getName());
                            tv.setTextSize(12);

                            // Copied into a final local so that each tag's click listener opens
                            // its own theme rather than the loop's last value.
                            final int themeId = themeItems.get(i).getId();
                            tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //主题的详情页
                                    Intent collectionDetails = new Intent(LooksDetailsActivity.this, CollectionDetailActivity.class);
                                    collectionDetails.putExtra("theme_id", "" + themeId);
                                    startActivity(collectionDetails);
                                }
                            });
                            tagFlowLayout.addView(tv);
                        }

                        productAdapter = new ProductAdapter4(LooksDetailsActivity.this, singleProducts, collocationId);
                        relateSingleList.setAdapter(productAdapter);

                        // The grid request asks for 10 items per page, so a first page shorter
                        // than that (for example 7 items) means there is nothing more to load.
                        if (collocations.size() < 10) {
                            looksRecycler.setLoadingMoreEnabled(false);
                        }

                        // Lets the grid adapter post messages back to this handler.
                        collocationAdapter.setHandler(uiHandler);
                    }
                    break;
                case 1:
                    // Pull-to-refresh result: the adapter's items are replaced with the fresh
                    // first page, and load-more is switched back on because an earlier short page
                    // may have turned it off.
                    collocationAdapter.setItems(collocations);
                    collocationAdapter.notifyDataSetChanged();
                    looksRecycler.refreshComplete();
                    looksRecycler.setLoadingMoreEnabled(true);
                    break;
                case 2:
                    // Load-more result: a page shorter than 10 ends paging. For example, 4 items
                    // mark the list as finished and are still appended; 0 items only mark it
                    // finished, and loadMoreComplete is not called.
                    if (collocations.size() < 10 || collocations.size() == 0) {
                        looksRecycler.noMoreLoading();
                        looksRecycler.setLoadingMoreEnabled(false);
                    }
                    if (collocations.size() != 0) {
                        collocationAdapter.addItems(collocations);
                        looksRecycler.loadMoreComplete();
                    }
                    break;

                case 3:
                    bindDetailData();
                    break;

                case 5:
                    // Result of toggling the header like. A non-null tag on favorView marks the
                    // liked state and carries the new count; a null tag means not liked.
                    ThumbResultBean thumbResultDto = (ThumbResultBean) msg.obj;
                    if (thumbResultDto.getData().isThumb()) {
                        favorView.setBackgroundResource(R.drawable.dianzan_red);
                        favorView.setTag(Integer.valueOf(thumbResultDto.getData().getThumbCount()));
                    } else {
                        favorView.setBackgroundResource(R.drawable.dianzan_gray);
                        favorView.setTag(null);
                    }
                    favorNumView.setText(String.valueOf(thumbResultDto.getData().getThumbCount()));
                    thumbCount = thumbResultDto.getData().getThumbCount();
                    // notify other pages only when the praise status has changed
                    if (nowCollocation != null && (favorView.getTag() != null) == !nowCollocation.isThumbsup()) {
                        // Traced example: the collocation loaded as not liked and the user likes
                        // it, so the tag is non-null and true equals !false, and the broadcast
                        // goes out with the new state and count.
                        Intent praiseIntent = new Intent();
                        if (resource.equals("home")) {
                            praiseIntent.setAction("action.refresh.praise.status");
                        } else {
                            praiseIntent.setAction("action.refresh.praise.status");
                        }
                        praiseIntent.putExtra("id", String.valueOf(nowCollocation.getId()));
                        // Receivers in this class read only id, is_thumb and thumb_count; this
                        // activity also receives its own broadcast and updates any grid item with
                        // the same id.
                        praiseIntent.putExtra("type", 2);
                        praiseIntent.putExtra("is_thumb", favorView.getTag() != null);
                        praiseIntent.putExtra("thumb_count", thumbCount);
                        sendBroadcast(praiseIntent);
                    }
                    break;

                case 6:
                    // The token is read again because the user may have logged in on another
                    // screen since it was first read; arg1 carries the id passed on to the join
                    // screen.
                    token = prefs.getString2("token");
                    if (token != null && !token.equals("")) {
                        Intent joinIntent = new Intent();
                        if (!isFinishing()) {
                            joinIntent.setClass(LooksDetailsActivity.this, JoinCollectionActivity.class);
                            joinIntent.putExtra("id", msg.arg1);
                            startActivity(joinIntent);
                        }
                    } else {
                        Intent loginIntent = new Intent();
                        if (!isFinishing()) {
                            loginIntent.setClass(LooksDetailsActivity.this, LoginActivity.class);
                            startActivity(loginIntent);
                        }
                    }
                    break;

                case 9:
                    // Common end of the comment requests: arg1 is 0 after a load-more page and 1
                    // after a comment was sent. Either way the progress dialog closes and the send
                    // button is enabled again.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (sendView != null) {
                        sendView.setEnabled(true);
                    }
                    if (msg.arg1 == 0) {
                        // arg2 is the number of comments in the page just loaded; for example, a
                        // page of 6 is shorter than the page size, so the "more" link is hidden.
                        if (msg.arg2 < 10) {
                            if (commentMoreView != null) {
                                commentMoreView.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // After a successful send the input, the reply hint and replyId are
                        // cleared, so the next comment is top-level again.
                        commentInput.setText("");
                        commentInput.setHint("");
                        replyId = 0;
                        inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);

                        // The count is raised locally by one instead of being fetched again, to
                        // match the comment already inserted at the head of the list.
                        detailBean.getData().getNowCollocation().getComment().setCountComment(detailBean.getData().getNowCollocation().getComment().getCountComment() + 1);
                        if (commentCountView != null) {
                            commentCountView.setText("评论 " + detailBean.getData().getNowCollocation().getComment().getCountComment());
                        }
                    }
                    if (commentAdapter != null) {
                        // The shared list is handed back to the adapter, and the height is
                        // measured again because the comment ListView sits inside the scrolling
                        // header and is sized to show every row.
                        commentAdapter.setComments(detailBean.getData().getNowCollocation().getComment().getCommentList());
                        setListViewHeight(commentListView);
                    }
                    break;

                case 16:
                    Intent intent = new Intent();
                    // After deletion the id goes back to the caller under
                    // PersonalPublishFragment's key with result code 0, and the screen closes.
                    intent.putExtra(PersonalPublishFragment.idExtraKey, msg.arg1);
                    setResult(0, intent);
                    finish();
                    break;


                case 91:
                    // Reply request: obj is the name shown in the hint, and arg1 becomes replyId,
                    // which sendComment sends as the review member id.
                    inputMethodManager.showSoftInput(commentInput, 2);
                    commentInput.requestFocus();
                    commentInput.setHint("回复: " + (String) msg.obj);
                    replyId = msg.arg1;
                    break;

                case 92:
                    // Delete request; arg1 is the id of the comment to delete.
                    deleteComment(msg.arg1);
                    break;

                case 93:
                    // Successful deletion: the comment is found by id in the shared list and
                    // removed. The count is lowered only while it is above zero, so it cannot
                    // become negative.
                    int index = -1;
                    for (int i = 0; i < detailBean.getData().getNowCollocation().getComment().getCommentList().size(); i++) {
                        if (detailBean.getData().getNowCollocation().getComment().getCommentList().get(i).getCommentId() == msg.arg1) {
                            index = i;
                            break;
                        }
                    }
                    if (index != -1) {
                        detailBean.getData().getNowCollocation().getComment().getCommentList().remove(index);

                        commentAdapter.setComments(detailBean.getData().getNowCollocation().getComment().getCommentList());
                        setListViewHeight(commentListView);
                    }

                    if (detailBean.getData().getNowCollocation().getComment().getCountComment() > 0) {
                        detailBean.getData().getNowCollocation().getComment().setCountComment(detailBean.getData().getNowCollocation().getComment().getCountComment() - 1);
                    }
                    if (commentCountView != null) {
                        commentCountView.setText("评论 " + detailBean.getData().getNowCollocation().getComment().getCountComment());
                    }
                    break;

                case 94:
                    AppUtils.showToast(LooksDetailsActivity.this, "分享成功");
                    break;

                case 95:
                    token = prefs.getString2("token");
                    if (token == null || token.equals("")) {
                        if (!isFinishing()) {
                            Intent intent1 = new Intent(LooksDetailsActivity.this, LoginActivity.class);
                            startActivity(intent1);
                        }
                    } else {
                        requestThumb("" + msg.obj, msg.arg1, 96);
                    }
                    break;

                case 96:
                    ThumbResultBean thumbResultDto2 = (ThumbResultBean) msg.obj;
                    if (collocationAdapter != null) {
                        collocationAdapter.updateThumbsup(thumbResultDto2.getId(), thumbResultDto2.getData().isThumb(), thumbResultDto2.getData().getThumbCount());
                    }
                    break;

                case 100:
                    // Until the header has been laid out, the name view's height is 0, so the
                    // message is posted again every 100 ms until real heights are available.
                    if (looksNameView.getHeight() == 0) {
                        uiHandler.sendEmptyMessageDelayed(100, 100);
                    } else {
                        // The top padding places the tip just below the header text: picture
                        // height (screenWidth) plus 44dp and 17dp plus the heights of name, memo,
                        // tags and user row, minus the tip image height. The right padding is
                        // 60dp.
                        joinCollectionTipLayout.setPadding(0, screenWidth + DensityUtils.dp2px(LooksDetailsActivity.this, 44) + DensityUtils.dp2px(LooksDetailsActivity.this, 17) +
                                (looksNameView.getHeight() + memoText.getHeight() + tagFlowLayout.getHeight() + userLayout.getHeight() - joinCollectionTipImage.getHeight()),
                                DensityUtils.dp2px(LooksDetailsActivity.this, 60), 0);
                        joinCollectionTipLayout.setVisibility(View.VISIBLE);
                        joinCollectionTipImage.setBackgroundResource(R.drawable.join_collection_tip);
                    }
                    break;

                case 101:
                    // Shows the count that loadCartCount stored before posting this message.
                    shopNumView.setText(cartCount + "");
                    break;

                // Network failure while sending a comment: a toast is shown, and the send button
                // and dialog are reset so the user can try again.
                case 911:
                    if (!isFinishing()) {
                        AppUtils.showToast(LooksDetailsActivity.this, "网络异常");
                    }
                    if (sendView != null) {
                        sendView.setEnabled(true);
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    break;

                // The server answered the comment send, but the reply could not be parsed or was
                // reported as an error; the input controls are reset the same way as in 911.
                case 912:
                    if (sendView != null) {
                        sendView.setEnabled(true);
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (!isFinishing()) {
                        AppUtils.showToast(LooksDetailsActivity.this, "数据异常");
                    }
                    break;

                // Parse or error result from the grid, delete and comment-page requests; only a
                // toast is shown.
                case 913:
                    if (!isFinishing()) {
                        AppUtils.showToast(LooksDetailsActivity.this, "数据异常");
                    }
                    break;

                case 914:
                    if (!isFinishing()) {
                        AppUtils.showToast(LooksDetailsActivity.this, "网络异常");
                    }
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Updates the like state of the matching grid item whenever a praise broadcast arrives,
     * including the one message 5 sends from this screen.
     */
    private BroadcastReceiver praiseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.refresh.praise.status") && intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    if (collocationAdapter != null) {
                        collocationAdapter.updateThumbsup(bundle.getString("id", ""), bundle.getBoolean("is_thumb", false), bundle.getInt("thumb_count", 0));
                    }
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must come first: it sets prefs, which initData reads. loadCollocation then
        // needs looksId, token and appVersion from initData, and the refresh listener needs the
        // recycler from initViews.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_looks_details);

        initViews();
        initData();
        loadCollocation(1);
        setRefreshListener();
    }

    private void initViews() {
        // Every later read of the token and user id goes through this instance.
        prefs = PrefsManager.getInstance(LooksDetailsActivity.this);
        withdrawLayout = (LinearLayout) findViewById(R.id.ll_withdraw);
        withdrawLayout.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("搭配详情");
        shareButton = (ImageView) findViewById(R.id.share);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(this);
        shoppingBagLayout = (RelativeLayout) findViewById(R.id.rl_shopping_bag);
        shoppingBagLayout.setOnClickListener(this);
        shoppingBagIcon = (ImageView) findViewById(R.id.img_shopping_bag);
        shopNumView = (TextView) findViewById(R.id.img_shop_num);


        // Inflated against the content view only for layout parameters and left unattached;
        // XRecyclerView then adds it as the list header.
        headerView = LayoutInflater.from(this).inflate(R.layout.head_looks_details_layout, (ViewGroup) findViewById(android.R.id.content), false);
        topImage = (ImageView) headerView.findViewById(R.id.top_img);
        looksNameView = (TextView) headerView.findViewById(R.id.looks_name);
        memoText = (TextView) headerView.findViewById(R.id.looks_memo);
        tagFlowLayout = (FlowLayout) headerView.findViewById(R.id.flowlayout);
        userLayout = (LinearLayout) headerView.findViewById(R.id.ll_user);
        userLayout.setOnClickListener(LooksDetailsActivity.this);
        userAvatarView = (ImageView) headerView.findViewById(R.id.user_avater);
        userNameView = (TextView) headerView.findViewById(R.id.user_name);
        joinLooksView = (TextView) headerView.findViewById(R.id.join_looks);
        joinLooksView.setOnClickListener(this);

        favorView = (ImageView) headerView.findViewById(R.id.favor);
        favorView.setOnClickListener(this);
        favorNumView = (TextView) headerView.findViewById(R.id.favor_num);
        relateSingleList = (RecyclerView) headerView.findViewById(R.id.relate_single);
        // Related products scroll horizontally in a single row.
        relateSingleList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));


        commentListView = (ListView) headerView.findViewById(R.id.lv_comment);
        commentListView.setVisibility(View.GONE);

        uploadTagLayout = (RelativeLayout) headerView.findViewById(R.id.upload_tag_rl);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        // The tag overlay and the picture are both set to screenWidth × screenWidth, so tag
        // coordinates scaled to screenWidth line up with the image.
        uploadTagLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenWidth));
        topImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenWidth));

        topImage.setOnClickListener(this);

        looksRecycler = (XRecyclerView) findViewById(R.id.looks_detail_Recycler);
        looksRecycler.addHeaderView(headerView);

        // Two columns for the collocation grid.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        looksRecycler.setLayoutManager(layoutManager);

        looksRecycler.setRefreshProgressStyle(22);
        looksRecycler.setArrowImageView(R.drawable.iconfont_downgrey);


        //参加搭配tip
        joinCollectionTipLayout = (RelativeLayout) findViewById(R.id.join_collection_tip_rl);
        joinCollectionTipImage = (ImageView) findViewById(R.id.join_collection_tip_iv);
        joinCollectionTipLayout.setOnClickListener(this);
    }


    private void initData() {
        singleProducts = new ArrayList<>();
        collocations = new ArrayList<>();
        Intent intent = getIntent();
        // Sent with each grid request; bindDetailData later sets the id used for comments and
        // likes from the response.
        looksId = intent.getStringExtra("looks_id");
        appVersion = AppUtils.getAppVersion(this);
        token = prefs.getString2("token");
        userId = prefs.getString2("userId");
        // An empty stored id becomes "0" so the owner comparison in bindDetailData doesn't match
        // against an empty string.
        if (userId.equals("")) {
            userId = "0";
        }

        if (intent.hasExtra("resource")) {
            resource = intent.getStringExtra("resource");
        } else {
            resource = "";
        }

        if (intent.hasExtra(EXTRA_EDIT)) {
            editMode = intent.getStringExtra(EXTRA_EDIT);
        } else {
            editMode = "";
        }

        // Comment paging and size start here; bindDetailData resets the index again on every load.
        commentPageIndex = 0;

        pageSize = 10;
        collocationType = "collocation";

        // "input_method" is the system service name for the input method manager, used to show and
        // hide the keyboard for the comment box.
        inputMethodManager = (InputMethodManager) getSystemService("input_method");
        replyId = 0;
        // Not cancelable, so the user can't dismiss it while a comment is being sent; message 9,
        // 911 or 912 closes it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("请稍候...");
        progressDialog.setCancelable(false);

        // Registered here and unregistered in onDestroy, so the grid stays in step with praise
        // changes made on other screens while this activity exists.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.refresh.praise.status");
        registerReceiver(praiseReceiver, filter);
    }

    /**
     * 添加上传的tag标签
     */
    private void addUploadTag(UploadTagBean uploadTag) {
        // Tags without text are skipped, which drops image tags whose id matched no goods entry in
        // bindDetailData.
        if (uploadTag == null) return;
        if (uploadTag.getTagText() == null) return;
        // Converts the point from the width it was recorded at to this screen. For example, x 300
        // recorded at width 600 on a 1080-pixel screen gives 300 × 1080 / 600 = 540.
        float clickPointX = uploadTag.getPointX() * screenWidth / uploadTag.getScreenWidth();
        float clickPointY = uploadTag.getPointY() * screenWidth / uploadTag.getScreenWidth();
        final TagView tagView = new TagView(this, uploadTag.getDirection() == 0, clickPointX, clickPointY, uploadTag.getTagText(), uploadTag.getId(), screenWidth);
        // Tags are read-only here; a tap opens the goods detail only when the tag has a non-zero
        // goods id.
        tagView.setViewEnabled(false);
        tagView.setTagListener(new TagView.TagActionListener() {
            @Override
            public void onDeleteClick(int tagId) {

            }

            @Override
            public void onTagClick(int goodsId) {
                LogUtils.d("tag onclick : " + goodsId);
                if (goodsId != 0) {
                    Intent singleDetailsIntent = new Intent();
                    singleDetailsIntent.setClass(LooksDetailsActivity.this, SingleDetailsActivity.class);
                    singleDetailsIntent.putExtra("goods_id", "" + goodsId);
                    startActivity(singleDetailsIntent);
                }
            }

            @Override
            public void onTextClick(int goodsId) {

            }
        });

        // Each TagView fills the square overlay and draws itself at its own point.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        uploadTagLayout.addView(tagView, layoutParams);
    }

    private void loadCollocation(int pageIndex) {
        // Page size 10 is fixed in the URL, and the handler's checks against 10 rely on it. The
        // parameter hides the pageIndex field, so the failure path has to refer to the field
        // through the outer instance.
        String url = "https://store.example/b82/api/v5/goods/findcollocation?pageIndex=" + pageIndex + "&pageSize=" + 10 + "&colloctionId=" + looksId + "&appVersion=" + appVersion + "&token=" + token;
        HttpUtils.getInstance(this).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                try {
                    // The whole response becomes detailBean and binding continues on the main
                    // thread through message 3; a parse failure only shows a toast.
                    detailBean = gson.fromJson(result, LooksDetailsBean.class);
                    uiHandler.sendEmptyMessage(3);
                } catch (Exception e) {
                    e.printStackTrace();
                    uiHandler.sendEmptyMessage(913);
                }
            }

            @Override
            public void onFailure(String result) {
                // Rolls back by load kind: a refresh just stops the spinner, and load-more lowers
                // the page number so that the next attempt asks for the same page.
                if (loadMode == 1) {
                    looksRecycler.refreshComplete();
                } else if (loadMode == 2) {
                    LooksDetailsActivity.this.pageIndex--;
                    looksRecycler.loadMoreComplete();
                }
            }

            @Override
            public void onError(String result) {
                // An error shows the toast and then runs the same rollback as a failure.
                uiHandler.sendEmptyMessage(913);
                onFailure(result);
            }
        });
    }

    private void bindDetailData() {
        // Comment paging restarts with each fresh detail, so "more" begins at page 1 again.
        commentPageIndex = 0;
        collocationId = detailBean.getData().getNowCollocation().getId() + "";
        collocations = detailBean.getData().getCollocations();
        nowCollocation = detailBean.getData().getNowCollocation();

        // The share handler checks getShareInfo itself, so a null image here only occurs when
        // sharing is disabled anyway.
        shareImage = nowCollocation.getShareInfo() != null ? new UMImage(this, nowCollocation.getShareInfo().getImg()) : null;

        String picUrl = nowCollocation.getPicture();
        if (!TextUtils.isEmpty(picUrl)) {
            // Loaded through the application context and stored in the disk cache as the source
            // image.
            Glide.with(getApplicationContext()).load(picUrl).placeholder(R.drawable.default_square_four).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(topImage);
        }

        String looksName = nowCollocation.getName();
        if (!TextUtils.isEmpty(looksName)) {
            looksNameView.setText(looksName);
        }
        String memo = nowCollocation.getMemo();
        if (!TextUtils.isEmpty(memo)) {
            memoText.setText(memo);
        } else {
            memoText.setVisibility(View.GONE);
        }

        themeItems = nowCollocation.getThemeItemList();

        // The author avatar is cropped to a circle by the transformation before it is shown.
        String avaterIcon = nowCollocation.getAvatar().getThumbnailPath();
        if (!TextUtils.isEmpty(avaterIcon)) {
            Glide.with(LooksDetailsActivity.this).load(avaterIcon).placeholder(R.drawable.default_square_four).transform(new CircleCropTransformation(LooksDetailsActivity.this)).into(userAvatarView);
        }

        String userName = nowCollocation.getAutherName();
        if (!TextUtils.isEmpty(userName)) {
            userNameView.setText(userName);
        }

        // A stored flag decides whether the join and like controls appear at all; when they do,
        // the heart and its tag reflect the server's like state.
        if (new PrefsManager().getBoolean("is_btn_show", false)) {
            joinLooksView.setVisibility(View.VISIBLE);
            favorView.setVisibility(View.VISIBLE);
            favorNumView.setVisibility(View.VISIBLE);
            favorNumView.setText(String.valueOf(nowCollocation.getThumbsupCount()));
            if (nowCollocation.isThumbsup()) {
                favorView.setBackgroundResource(R.drawable.dianzan_red);
                favorView.setTag(Integer.valueOf(nowCollocation.getThumbsupCount()));
            } else {
                favorView.setBackgroundResource(R.drawable.dianzan_gray);
                favorView.setTag(null);
            }
        } else {
            joinLooksView.setVisibility(View.GONE);
            favorView.setVisibility(View.GONE);
            favorNumView.setVisibility(View.GONE);
        }

        thumbCount = nowCollocation.getCommentCount();

        // The comment adapter, its header and its footer are created only on the first bind; later
        // binds reuse commentCountView, commentMoreView and commentInput from that first pass.
        if (commentAdapter == null) {
            commentAdapter = new CollectionCommentAdapter(LooksDetailsActivity.this);

            View headerView = View.inflate(LooksDetailsActivity.this, R.layout.comment_header_view, null);
            WebView webView = (WebView) headerView.findViewById(R.id.topic_webView);
            webView.setVisibility(View.GONE);
            headerView.findViewById(R.id.line_view).setVisibility(View.GONE);
            commentCountView = (TextView) headerView.findViewById(R.id.comment);

            View footerView = View.inflate(LooksDetailsActivity.this, R.layout.comment_list_footer_view, null);
            sendView = (TextView) footerView.findViewById(R.id.send);
            // input and commentInput are the same view; the final local lets the send listener
            // read it.
            final EditText input = commentInput = (EditText) footerView.findViewById(R.id.input_comment);

            sendView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtils.d("send : " + input.getText().toString());

                    token = prefs.getString2("token");
                    if (token == null || token.equals("")) {
                        Intent intent = new Intent();
                        intent.setClass(LooksDetailsActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        // Blank or whitespace-only text is rejected with a toast; otherwise the
                        // trimmed text is sent together with the current replyId.
                        if (input.getText().toString().trim().equals("")) {
                            AppUtils.showToast(LooksDetailsActivity.this, "评论内容不能为空");
                        } else {
                            sendComment(replyId, input.getText().toString().trim());
                        }
                    }
                }
            });

            commentMoreView = (TextView) footerView.findViewById(R.id.comment_more_tv);
            commentMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtils.d("footer onclick");
                    loadMoreComments();
                }
            });

            commentListView.addHeaderView(headerView);
            commentListView.addFooterView(footerView);
            commentListView.setAdapter(commentAdapter);

            commentAdapter.setHandler(uiHandler);
        }

        commentCountView.setText("评论 " + detailBean.getData().getNowCollocation().getComment().getCountComment());
        // The "more" link appears only when the collocation has at least 4 comments; with 3 it
        // stays hidden.
        if (detailBean.getData().getNowCollocation().getCommentCount() < 4) {
            commentMoreView.setVisibility(View.GONE);
        } else {
            commentMoreView.setVisibility(View.VISIBLE);
        }
        // Shows the comments that came with the detail response, then resizes the ListView to fit
        // them.
        commentAdapter.setComments(detailBean.getData().getNowCollocation().getComment().getCommentList());
        setListViewHeight(commentListView);

        // Message 0 reads this list when it builds the product row.
        singleProducts = detailBean.getData().getSingleProduct();

        // loadMode keeps its last value, so any later loadCollocation is handled as the last kind
        // of load; the reload after editing resets it to 0. Message 0, which binds the tag row and
        // product list, runs only while loadMode is 0.
        switch (loadMode) {
            case 0:
                uiHandler.sendEmptyMessage(0);
                break;
            case 1:
                uiHandler.sendEmptyMessage(1);
                break;
            case 2:
                uiHandler.sendEmptyMessage(2);
                break;
            default:
                break;
        }

        LogUtils.d("loginUserId : " + userId + "  memberId : " + detailBean.getData().getNowCollocation().getMemberId());
        LogUtils.d("edit : " + editMode);
        // Only the owner, opened with edit mode "1", gets the menu icon in place of the bag and no
        // cart count; onClick applies the same test to choose the edit menu or the cart.
        if (userId.equals("" + detailBean.getData().getNowCollocation().getMemberId()) && editMode.equals("1")) {
            shoppingBagIcon.setBackgroundResource(R.drawable.collection_detail_menu_icon);
            shopNumView.setVisibility(View.GONE);
        } else {
            shoppingBagIcon.setBackgroundResource(R.drawable.home_shopping_bag);
            shopNumView.setVisibility(View.VISIBLE);
        }


        // Removes the TagViews of a previous bind, going backwards so that each removal leaves the
        // lower indices unchanged; children that are not TagViews stay.
        for (int i = uploadTagLayout.getChildCount() - 1; i >= 0; i--) {
            if (uploadTagLayout.getChildAt(i) instanceof TagView) {
                uploadTagLayout.removeViewAt(i);
            }
        }

        try {
            // Status 1 builds tags from the image boxes. Each point is the box centre scaled from
            // a reference width of 600; for example, left 100 and width 200 give x 200, which is
            // 360 on a 1080-pixel screen.
            if (detailBean.getData().getNowCollocation().getStatus() == 1) {
                if (detailBean.getData().getNowCollocation().getCollocationImages().size() > 0) {
                    for (int i = 0; i < detailBean.getData().getNowCollocation().getCollocationImages().size(); i++) {
                        UploadTagBean uploadTagBean = new UploadTagBean();
                        // An id that isn't a number becomes 0, so that tag does not open a goods
                        // page when tapped.
                        try {
                            uploadTagBean.setId(Integer.parseInt(detailBean.getData().getNowCollocation().getCollocationImages().get(i).getId()));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            uploadTagBean.setId(0);
                        }
                        uploadTagBean.setDirection(0);
                        uploadTagBean.setScreenWidth(600);
                        uploadTagBean.setPointX(Float.parseFloat("" + (detailBean.getData().getNowCollocation().getCollocationImages().get(i).getLeft() + detailBean.getData().getNowCollocation().getCollocationImages().get(i).getWidth() / 2.0)));
                        uploadTagBean.setPointY(Float.parseFloat("" + (detailBean.getData().getNowCollocation().getCollocationImages().get(i).getTop() + detailBean.getData().getNowCollocation().getCollocationImages().get(i).getHeight() / 2.0)));

                        for (int j = 0; j < detailBean.getData().getNowCollocation().getGoodsList().size(); j++) {
                            if (uploadTagBean.getId() == detailBean.getData().getNowCollocation().getGoodsList().get(j).getId()) {
                                // The label is the matching goods name plus its price rounded to a
                                // whole number, for example 199.5 becomes "¥200". If no goods id
                                // matches, the text stays null and addUploadTag skips the tag.
                                uploadTagBean.setTagText(detailBean.getData().getNowCollocation().getGoodsList().get(j).getName() + " ¥" + (Math.round(detailBean.getData().getNowCollocation().getGoodsList().get(j).getEffectivePrice())));
                            }
                        }

                        addUploadTag(uploadTagBean);
                    }
                }
            } else {
                if (detailBean.getData().getNowCollocation().getStatus() == 2) {
                    // Status 2 reads the tags from the draft JSON's "data" array and labels them
                    // from the single products, matched by goods id.
                    if (detailBean.getData().getNowCollocation().getDraft() != null && !detailBean.getData().getNowCollocation().getDraft().equals("")) {
                        JSONObject jsonObject = new JSONObject(detailBean.getData().getNowCollocation().getDraft());
                        if (jsonObject.has("data")) {
                            Gson gson = new Gson();
                            List<UploadTagBean> uploadTagDtos = gson.fromJson(jsonObject.getString("data"), new TypeToken<List<UploadTagBean>>() {
                            }.getType());

                            for (int i = 0; i < uploadTagDtos.size(); i++) {
                                for (int j = 0; j < detailBean.getData().getSingleProduct().size(); j++) {
                                    if (uploadTagDtos.get(i).getId() == detailBean.getData().getSingleProduct().get(j).getGoodsId()) {
                                        uploadTagDtos.get(i).setTagText(detailBean.getData().getSingleProduct().get(j).getName() + " ¥" + (Math.round(detailBean.getData().getSingleProduct().get(j).getEffectivePrice())));
                                    }
                                }
                                addUploadTag(uploadTagDtos.get(i));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 动态设置ListView的高度
     */
    public static int setListViewHeight(ListView listView) {
        // Measures each row with unspecified size specs, adds up the heights and adds a divider
        // between each pair of rows. For example, 3 rows of 100px with 2px dividers give 300 + 2 ×
        // 2 = 304. Returns 0 when there is no adapter.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return 0;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight() + listItem.getPaddingTop() + listItem.getPaddingBottom();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));

        LogUtils.d("height 2 : " + params.height);

        listView.setLayoutParams(params);
        return params.height;
    }

    private void sendComment(int replyMemberId, String comment) {
        // The dialog and the disabled send button stop a second send until message 9, 911 or 912
        // resets them.
        if (progressDialog != null) {
            progressDialog.show();
        }
        if (sendView != null) {
            sendView.setEnabled(false);
        }

        boolean flag = true;

        try {
            // The text is URL-encoded when DensityUtils says it needs to be, because it is then
            // placed into a raw form string; an encoding failure leaves it unchanged.
            if (DensityUtils.needsUrlEncoding(comment)) {
                comment = URLEncoder.encode(comment, "utf-8");
            }
            flag = true;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        RequestBody requestBody;
        String url;
        if (flag) {
            url = ApiUrls.COMMENT_URL_PREFIX + collocationType + "/" + detailBean.getData().getNowCollocation().getId() + ApiUrls.COMMENT_URL_SUFFIX;
            StringBuffer sb;
            // The body is built from ApiUrls parameter prefixes; a reply also carries the member
            // id being answered.
            if (replyMemberId == 0) {
                sb = new StringBuffer();
                sb.append(ApiUrls.COMMENT_PARAM + comment);
                sb.append(ApiUrls.TOKEN_PARAM + token);
                sb.append(ApiUrls.APP_VERSION_PARAM + appVersion);
            } else {
                sb = new StringBuffer();
                sb.append(ApiUrls.COMMENT_PARAM + comment);
                sb.append(ApiUrls.TOKEN_PARAM + token);
                sb.append(ApiUrls.APP_VERSION_PARAM + appVersion);
                sb.append(ApiUrls.REVIEW_MEMBER_ID_PARAM + String.valueOf(replyMemberId));
            }
            // Sent as a prebuilt string with the form content type, which is why the comment is
            // encoded beforehand.
            requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), sb.toString());
        } else {
            url = ApiUrls.COMMENT_URL_PREFIX + collocationType + "/" + detailBean.getData().getNowCollocation().getId() + ApiUrls.COMMENT_URL_SUFFIX +
                    ApiUrls.COMMENT_PARAM + comment + ApiUrls.TOKEN_PARAM + token + ApiUrls.APP_VERSION_PARAM + appVersion + (replyMemberId == 0 ? ""
                    : (ApiUrls.REVIEW_MEMBER_ID_PARAM + replyMemberId));
            requestBody = replyMemberId == 0 ? new FormBody.Builder().add("comment", comment).add("token", token).add("appVersion", appVersion).build()
                    : new FormBody.Builder().add("comment", comment).add("token", token).add("appVersion", appVersion).add("review_member_id", String.valueOf(replyMemberId)).build();
        }

        HttpUtils.getInstance(this).post(url, requestBody, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    Gson gson = new Gson();
                    // The reply is turned into the list bean the adapter uses and inserted at
                    // index 0, so the new comment appears first when message 9 runs.
                    NewCommentBean commentDto = gson.fromJson(result, NewCommentBean.class);
                    CollectionDetailBean.DataBean.CommentBean.CommentListBean commentListBean = new CollectionDetailBean.DataBean.CommentBean.CommentListBean();
                    commentListBean.setIsActiveUser(commentDto.getData().getIsActiveUser() == 1);
                    commentListBean.setCommentId(commentDto.getData().getCommentId());
                    commentListBean.setComment(commentDto.getData().getComment());
                    commentListBean.setCreateDate(commentDto.getData().getCreateDate());
                    commentListBean.setReplyMember(commentDto.getData().getReplyMember());
                    commentListBean.setMember(commentDto.getData().getMember());

                    Message msg = new Message();
                    msg.what = 9;
                    msg.arg1 = 1;

                    detailBean.getData().getNowCollocation().getComment().getCommentList().add(0, commentListBean);
                    uiHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    uiHandler.sendEmptyMessage(912);
                }
            }

            @Override
            public void onFailure(String result) {
                // A network failure is reported as 911 and a server error as 912; both enable the
                // send button again.
                uiHandler.sendEmptyMessage(911);
            }

            @Override
            public void onError(String result) {
                uiHandler.sendEmptyMessage(912);
            }
        });
    }

    private void deleteComment(final int commentId) {
        // Asks the server to delete the comment through HttpUtils.request, using the same type
        // path segment as the other comment calls.
        String url = ApiUrls.DELETE_COMMENT_PREFIX + collocationType + ApiUrls.DELETE_COMMENT_MIDDLE + commentId + "/";
        FormBody requestBody = new FormBody.Builder().add("token", token).add("appVersion", appVersion).build();

        HttpUtils.getInstance(this).request(2, url, requestBody, new HttpUtils.HttpCallback() {

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                try {
                    // The reply is only checked to be valid JSON; any parseable body counts as
                    // success and triggers the local removal in message 93.
                    JSONObject jsonObject = new JSONObject(result);
                    Message msg = new Message();
                    msg.what = 93;
                    msg.arg1 = commentId;
                    uiHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    uiHandler.sendEmptyMessage(913);
                }
            }

            @Override
            public void onFailure(String result) {

            }

            @Override
            public void onError(String result) {
                uiHandler.sendEmptyMessage(913);
            }
        });
    }

    private void loadMoreComments() {
        // Incremented before the request: page 1 replaces the comments that came with the detail,
        // later pages are appended, and a parse failure lowers the index again so the same page
        // can be retried.
        commentPageIndex++;
        String url = ApiUrls.COMMENT_LIST_PREFIX + collocationType + "/" + detailBean.getData().getNowCollocation().getId() + ApiUrls.COMMENT_LIST_SUFFIX +
                ApiUrls.LIST_TOKEN_PARAM + token + ApiUrls.LIST_APP_VERSION_PARAM + appVersion + ApiUrls.LIST_PAGE_INDEX_PARAM + commentPageIndex +
                ApiUrls.LIST_PAGE_SIZE_PARAM + pageSize;

        HttpUtils.getInstance(this).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                try {
                    NewCommentListBean commentListDto = gson.fromJson(result, NewCommentListBean.class);
                    List<CollectionDetailBean.DataBean.CommentBean.CommentListBean> newComments = new ArrayList<CollectionDetailBean.DataBean.CommentBean.CommentListBean>();
                    for (NewCommentBean.DataBean comment : commentListDto.getData().getCommentList()) {
                        CollectionDetailBean.DataBean.CommentBean.CommentListBean commentListBean = new CollectionDetailBean.DataBean.CommentBean.CommentListBean();
                        commentListBean.setIsActiveUser(comment.getIsActiveUser() == 1);
                        commentListBean.setCommentId(comment.getCommentId());
                        commentListBean.setComment(comment.getComment());
                        commentListBean.setCreateDate(comment.getCreateDate());
                        commentListBean.setReplyMember(comment.getReplyMember());
                        commentListBean.setMember(comment.getMember());

                        newComments.add(commentListBean);
                    }

                    Message msg = new Message();
                    msg.what = 9;
                    msg.arg1 = 0;
                    // The size of the returned page lets message 9 hide the "more" link once a
                    // short page arrives.
                    msg.arg2 = commentListDto.getData().getCommentList().size();
                    if (commentPageIndex == 1) {
                        detailBean.getData().getNowCollocation().getComment().setCommentList(newComments);
                    } else {
                        detailBean.getData().getNowCollocation().getComment().getCommentList().addAll(newComments);
                    }
                    uiHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    commentPageIndex--;
                    uiHandler.sendEmptyMessage(913);
                }
            }

            @Override
            public void onFailure(String result) {

            }

            @Override
            public void onError(String result) {
                uiHandler.sendEmptyMessage(913);
            }
        });
    }

    /**
     * Called from onResume while a token exists; the result reaches the badge through message 101,
     * and failures are ignored.
     */
    private void loadCartCount() {
        String url = "https://store.example/api/v5/member/cart/getCartQuantity.jhtml?appVersion=" + appVersion + "&token=" + token;
        HttpUtils.getInstance(this).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                try {
                    shopCartNum = gson.fromJson(result, ShopCartNumBean.class);
                    cartCount = shopCartNum.getData();
                    uiHandler.sendEmptyMessage(101);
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

    private void setRefreshListener() {
        looksRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Both actions start after a one-second delay; a refresh empties the local list,
                // goes back to page 1 and marks the load as mode 1 so message 1 replaces the
                // adapter items.
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        collocations.clear();
                        pageIndex = 1;
                        loadMode = 1;
                        loadCollocation(pageIndex);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Marks the load as mode 2 before raising the page, so the result is
                        // appended through message 2, or the page is lowered again if the request
                        // fails.
                        loadMode = 2;
                        pageIndex++;
                        loadCollocation(pageIndex);
                    }
                }, 1000);
            }

        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.join_collection_tip_rl:
                joinCollectionTipLayout.setVisibility(View.GONE);
                break;

            case R.id.ll_withdraw:
                finish();
                break;

            case R.id.ll_user:
                // Opens the author's profile with the member id and name from the loaded
                // collocation.
                int memberId = nowCollocation.getMemberId();
                String userName = nowCollocation.getAutherName();
                Intent intent = new Intent(this, PersonalActivity.class);
                intent.putExtra("id", "" + memberId);
                intent.putExtra("user_name", userName);
                startActivity(intent);
                break;

            case R.id.rl_shopping_bag:
                // Before the first load nowCollocation is null, so the bag opens the cart; after
                // that the owner test matches the icon chosen in bindDetailData.
                if (nowCollocation != null && userId.equals("" + detailBean.getData().getNowCollocation().getMemberId()) && editMode.equals("1")) {
                    showEditMenu();
                } else {
                    startActivity(new Intent(this, ShoppingCartActivity.class));
                }
                break;

            case R.id.top_img:
                // A null tag on the overlay means the tags are visible, so a tap on the picture
                // fades them out; the next tap fades them back in.
                if (uploadTagLayout.getTag() == null) {
                    hideUploadTags();
                } else {
                    showUploadTags();
                }
                break;

            case R.id.join_looks:
                token = prefs.getString2("token");
                if (token == null || token.equals("")) {
                    Intent intent1 = new Intent();
                    intent1.setClass(LooksDetailsActivity.this, LoginActivity.class);
                    startActivity(intent1);
                } else {
                    Intent intent2 = new Intent();
                    intent2.setClass(LooksDetailsActivity.this, JoinCollectionActivity.class);
                    intent2.putExtra("id", nowCollocation.getId());
                    startActivity(intent2);
                }
                break;

            case R.id.favor:
                token = prefs.getString2("token");
                if (token == null || token.equals("")) {
                    Intent intent3 = new Intent();
                    intent3.setClass(LooksDetailsActivity.this, LoginActivity.class);
                    startActivity(intent3);
                } else {
                    // Type 2 maps to "collocation" in requestThumb, and the result comes back as
                    // message 5 to update the header heart.
                    requestThumb(String.valueOf(detailBean.getData().getNowCollocation().getId()), 2, 5);
                }

                break;

            case R.id.share:
                // Sharing needs loaded share info; when the share completes, addSharePoints
                // reports it to the server.
                if (nowCollocation != null && nowCollocation.getShareInfo() != null) {
                    ShareBoardHelper.getInstance().share3(LooksDetailsActivity.this,
                            nowCollocation.getShareInfo().getTitle(),
                            nowCollocation.getShareInfo().getMemo(),
                            nowCollocation.getShareInfo().getShareUrl(),
                            shareImage,
                            nowCollocation.getShareInfo().getShareUrl(),
                            new ShareBoardHelper.ShareCompleteCallback() {
                                @Override
                                public void onShareComplete() {
                                    addSharePoints();
                                }
                            });
                }
                break;

            default:
                break;
        }
    }

    private void showUploadTags() {
        // fillAfter keeps the final alpha after the 500 ms fade, and the overlay's tag records the
        // state that the picture click checks: null means shown, "1" means hidden.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setInterpolator(new DecelerateInterpolator());
        alphaAnimation.setFillAfter(true);
        uploadTagLayout.startAnimation(alphaAnimation);

        uploadTagLayout.setTag(null);
    }

    private void hideUploadTags() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setInterpolator(new DecelerateInterpolator());
        alphaAnimation.setFillAfter(true);
        uploadTagLayout.startAnimation(alphaAnimation);

        uploadTagLayout.setTag("1");
    }

    private void showEditMenu() {
        // Reuses a menu layout: two entries are renamed to edit and delete and the others are
        // hidden. Edit opens ModifyLooksActivity with request code 0, and delete asks for
        // confirmation first.
        final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_collection_detail_menu, null);
        TextView notWantBuy = (TextView) view.findViewById(R.id.not_want_buy);
        notWantBuy.setVisibility(View.GONE);
        TextView wrongSize = (TextView) view.findViewById(R.id.wrong_size);
        wrongSize.setText("编辑");
        TextView wrongInfo = (TextView) view.findViewById(R.id.wrong_info);
        wrongInfo.setVisibility(View.GONE);
        TextView wrongOther = (TextView) view.findViewById(R.id.wrong_other);
        wrongOther.setText("删除搭配");
        TextView cancel = (TextView) view.findViewById(R.id.cancle);

        view.findViewById(R.id.not_want_buy_line).setVisibility(View.GONE);
        view.findViewById(R.id.wrong_size_line);
        view.findViewById(R.id.wrong_info_line).setVisibility(View.GONE);

        wrongSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(LooksDetailsActivity.this, ModifyLooksActivity.class);
                intent.putExtra("id", detailBean.getData().getNowCollocation().getId());
                intent.putExtra(ModifyLooksActivity.EXTRA_COLLECTION_NAME, detailBean.getData().getNowCollocation().getName());
                intent.putExtra(ModifyLooksActivity.EXTRA_COLLECTION_MEMO, detailBean.getData().getNowCollocation().getMemo());
                intent.putExtra(ModifyLooksActivity.EXTRA_THEME_ID, new Gson().toJson(detailBean.getData().getNowCollocation().getThemeItemList()));
                intent.putExtra(ModifyLooksActivity.EXTRA_IMAGE_PATH, detailBean.getData().getNowCollocation().getPicture());
                intent.putExtra(ModifyLooksActivity.EXTRA_TYPE, "1");
                // The result comes back to onActivityResult under request code 0, which reloads
                // the screen.
                startActivityForResult(intent, 0);
            }
        });

        wrongOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Type 2 builds the two-button dialog whose confirm button calls
                // deleteCollocation.
                showDialog("提示", "删除合辑后将无法找回，确定要删除吗？", 2, "再考虑一下", "确定");
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // With bottom gravity, y offsets the menu 20 pixels up from the bottom edge.
        lp.y = 20;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * 提示dialog
     *
     * @param title       主题
     * @param content     内容
     * @param type        样式 1 单个按钮预留作用 2 两个按钮
     * @param displayName 按钮名称
     */
    public void showDialog(String title, String content, int type, String displayName, String okBtnStr) {
        // Type 1 shows a single dismiss button; type 2 shows cancel and confirm, and confirm
        // deletes the collocation. Nothing is shown once the activity is finishing.
        if (!isFinishing()) {
            final Dialog dialog = new Dialog(LooksDetailsActivity.this, R.style.CustomDialogTheme);

            switch (type) {
                case 1:
                    View view = LayoutInflater.from(LooksDetailsActivity.this).inflate(R.layout.dialog_one_button_layout, null);
                    TextView dialog_title = (TextView) view.findViewById(R.id.tv_title);
                    TextView dialog_content = (TextView) view.findViewById(R.id.tv_context);
                    TextView dialog_button = (TextView) view.findViewById(R.id.tv_button);

                    dialog_title.setText(title);
                    dialog_content.setText(content);
                    dialog_button.setText(displayName);

                    //OK按钮监听
                    dialog_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setContentView(view);
                    break;
                case 2:
                    View updata_view = LayoutInflater.from(LooksDetailsActivity.this).inflate(R.layout.dialog_updata_layout, null);
                    TextView dialog_title_n = (TextView) updata_view.findViewById(R.id.tv_title);
                    TextView dialog_context_n = (TextView) updata_view.findViewById(R.id.content);
                    TextView dialog_cancle = (TextView) updata_view.findViewById(R.id.tv_button_one);
                    TextView dialog_ok = (TextView) updata_view.findViewById(R.id.tv_button_two);

                    dialog_title_n.setText(title);
                    dialog_context_n.setText(content);
                    dialog_cancle.setText(displayName);
                    dialog_ok.setText(okBtnStr);

                    dialog_cancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            deleteCollocation();
                        }
                    });
                    dialog.setContentView(updata_view);
                    break;
            }
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Every return from the edit screen reloads, whatever the result code. The theme tags
            // are cleared first because message 0 appends them again, and loadMode 0 makes the
            // next bind rebuild the grid and product adapters.
            case 0:
                tagFlowLayout.removeAllViews();
                pageIndex = 1;
                loadMode = 0;
                loadCollocation(1);
                break;
        }
    }

    private void deleteCollocation() {
        // On success the id is sent back through message 16, which returns it to the caller and
        // closes the screen; failures and errors are silent.
        String url = "https://store.example/b180/api/v1/content/publish/collocation/detail/" + detailBean.getData().getNowCollocation().getId() + "/";
        FormBody requestBody = new FormBody.Builder().add("token", token).add("appVersion", appVersion).build();
        HttpUtils.getInstance(this).request(2, url, requestBody, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    Message msg = new Message();
                    msg.what = 16;
                    msg.arg1 = detailBean.getData().getNowCollocation().getId();
                    uiHandler.sendMessage(msg);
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

    private void addSharePoints() {
        // Reports a completed share for this collocation; success only shows the toast from
        // message 94.
        String url = "https://store.example/b180/api/v1/point/variation?type=32&id=" + detailBean.getData().getNowCollocation().getId() + "&token=" + token;
        HttpUtils.getInstance(this).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    uiHandler.sendEmptyMessage(94);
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

    private void requestThumb(final String id, final int type, final int messageWhat) {
        // Maps the numeric type to the API's item name; any other value leaves it empty. The id is
        // stored on the result, and messageWhat chooses the handler case: 5 for the header, 96 for
        // grid items reached through message 95.
        String itemType = "";
        switch (type) {
            case 1:
                itemType = "inform";
                break;
            case 2:
                itemType = "collocation";
                break;
            case 4:
                itemType = "theme_item";
                break;
            case 9:
                itemType = "goods";
                break;
        }
        String url = "https://store.example/b82/api/v5/thumb?type=" + itemType + "&id=" + id + "&token=" + token + "&appVersion=" + appVersion;
        HttpUtils.getInstance(this).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    Gson gson = new Gson();
                    ThumbResultBean thumbResultDto = gson.fromJson(result, ThumbResultBean.class);
                    Message msg = new Message();
                    msg.what = messageWhat;
                    // Message 96 updates the grid item by this id.
                    thumbResultDto.setId(id);
                    msg.obj = thumbResultDto;
                    uiHandler.sendMessage(msg);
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


    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the screen comes to the front, so the cart badge catches up with changes
        // made elsewhere while a token is known.
        if (!TextUtils.isEmpty(token)) {
            loadCartCount();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Hides the keyboard and unregisters the praise receiver; the catch absorbs the
            // exception unregisterReceiver throws when the receiver is not registered.
            if (inputMethodManager != null && commentInput != null) {
                inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
            }
            unregisterReceiver(praiseReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
