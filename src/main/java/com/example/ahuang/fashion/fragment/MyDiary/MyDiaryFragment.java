/*
 * Shows the signed-in user's profile page and lets the user replace its background image.
 * onCreateView inflates the layout once and wires every view, a five-item account grid and a
 * four-item menu list, each item opening an activity. With a stored token, onResume fetches user
 * info and favourite counts through one Volley queue. A pull-down refresh calls loadUserInfo in
 * mode 1, whose callbacks post message 1 to the handler; that handler rereads the token, refreshes
 * the cart count and ends the refresh. For the background, a bottom dialog starts the camera or
 * the gallery, onActivityResult shrinks and Base64-encodes the image, ImageUploadThread posts it
 * with OkHttp, and the reply returns through message 9 to showBackground.
 */
package com.example.ahuang.fashion.fragment.MyDiary;

import android.app.Activity;
import android.app.Dialog;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.BuyAssistantActivity;
import com.example.ahuang.fashion.activity.CustomerServiceActivity;
import com.example.ahuang.fashion.activity.EditPersonalProfileActivity;
import com.example.ahuang.fashion.activity.MyBalanceActivity;
import com.example.ahuang.fashion.activity.MyOrderActivity;
import com.example.ahuang.fashion.activity.MyRedPacketActivity;
import com.example.ahuang.fashion.activity.PersonalActivity;
import com.example.ahuang.fashion.activity.SetUpActivity;
import com.example.ahuang.fashion.activity.ShoppingCartActivity;
import com.example.ahuang.fashion.activity.person.FollowingActivity;
import com.example.ahuang.fashion.activity.person.MyCollectionsActivity;
import com.example.ahuang.fashion.activity.person.MyInformActivity;
import com.example.ahuang.fashion.activity.person.MyIntergrationActivity;
import com.example.ahuang.fashion.activity.person.MyLooksActivity;
import com.example.ahuang.fashion.activity.person.MySingleProductActivity;
import com.example.ahuang.fashion.adapter.MineGridAdapter;
import com.example.ahuang.fashion.adapter.MineListAdapter;
import com.example.ahuang.fashion.constants.ApiUrls;
import com.example.ahuang.fashion.bean.ShopCartNumBean;
import com.example.ahuang.fashion.bean.UserInfoBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.view.MyGridView;
import com.example.ahuang.fashion.view.PullToRefreshView;
import com.example.ahuang.fashion.view.CircleCropTransformation;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class MyDiaryFragment extends Fragment implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener {
    /**
     * Kept across onCreateView calls, so the layout is inflated and its listeners set up only on
     * the first call; later calls return this same view.
     */
    private View rootView;
    private LinearLayout backgroundLayout;
    private ImageView backgroundImage;  // 背景图
    private ImageView headerBackgroundImage;
    private ImageView headerImage;   // 个人头像
    private ImageView gradeImage;   // 用户等级
    private TextView nicknameText;   // 用户昵称
    private TextView introductionText;  // 个人简介
    private TextView attentionCountText;  // 关注数量
    private TextView followerCountText;   // 粉丝数量
    private TextView publishCountText;    // 发布数量
    private TextView pointText;   // 积分
    private LinearLayout settingsLayout;
    private MyGridView accountGrid;
    private MineListAdapter menuAdapter;
    private MineGridAdapter accountAdapter;
    private ListView menuList;
    private LinearLayout integrationLayout;
    private PullToRefreshView refreshView;
    private RelativeLayout shoppingBagLayout;
    private TextView shopNumText;
    private RequestQueue requestQueue;
    /**
     * Preference store read for the "token" and "userId" values; it is set in initViews, so
     * initViews must run before any loader or click handler that reads it.
     */
    private PrefsManager sessionStore;
    private String appVersion;
    /**
     * Read in initViews, again in each onResume and on message 1; it goes into every request URL
     * and the upload form, and an empty value stops onResume and onCreateView from loading
     * anything.
     */
    private String token;
    /**
     * Replaced by each loadUserInfo reply, whatever its state; the balance grid item and the
     * publish click read it only when it and its data are present.
     */
    private UserInfoBean userInfo;
    private ShopCartNumBean cartNumBean;
    /**
     * Taken from the cart reply only when its state is 0, so a failed or non-zero reply leaves the
     * badge showing the last count.
     */
    private int cartCount;
    /**
     * Set to 1 by onHeaderRefresh and passed to loadUserInfo so the reply ends the refresh.
     */
    private int loadMode = 0;

    public MyDiaryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mydiary, null);
            // initViews must come first: it creates the request queue, finds the views the two
            // init methods fill and reads the token checked just below.
            initViews();
            initAccountGrid();
            initMenuList();
            if (!TextUtils.isEmpty(token)) {
                loadCartCount();
            }
        }
        return rootView;
    }

    private void initViews() {
        // One Volley queue is shared by the user info, cart count and favourite count requests.
        requestQueue = Volley.newRequestQueue(getActivity());
        sessionStore = PrefsManager.getInstance(getActivity());

        shoppingBagLayout = (RelativeLayout) rootView.findViewById(R.id.ll_shopping_bag);
        shoppingBagLayout.setOnClickListener(this);
        shopNumText = (TextView) rootView.findViewById(R.id.mine_shop_num);

        headerImage = (ImageView) rootView.findViewById(R.id.mine_header);
        headerImage.setOnClickListener(this);
        gradeImage = (ImageView) rootView.findViewById(R.id.user_grade);
        nicknameText = (TextView) rootView.findViewById(R.id.mine_userId);
        attentionCountText = (TextView) rootView.findViewById(R.id.attention_num);
        followerCountText = (TextView) rootView.findViewById(R.id.follower);
        introductionText = (TextView) rootView.findViewById(R.id.introduction);
        publishCountText = (TextView) rootView.findViewById(R.id.publish_num);
        LinearLayout publishLayout = (LinearLayout) rootView.findViewById(R.id.publish_ll);
        LinearLayout attentionLayout = (LinearLayout) rootView.findViewById(R.id.attention_ll);
        LinearLayout followerLayout = (LinearLayout) rootView.findViewById(R.id.follower_ll);
        backgroundLayout = (LinearLayout) rootView.findViewById(R.id.my_diary_background_ll);
        backgroundImage = (ImageView) rootView.findViewById(R.id.my_diary_background_iv);
        publishLayout.setOnClickListener(this);
        attentionLayout.setOnClickListener(this);
        followerLayout.setOnClickListener(this);
        backgroundLayout.setOnClickListener(this);

        integrationLayout = (LinearLayout) rootView.findViewById(R.id.ll_integration);
        integrationLayout.setOnClickListener(this);
        pointText = (TextView) rootView.findViewById(R.id.point);

        accountGrid = (MyGridView)rootView.findViewById(R.id.gridview_account);
        menuList = (ListView)rootView.findViewById(R.id.mine_listView);
        settingsLayout = (LinearLayout) rootView.findViewById(R.id.ll_set);
        settingsLayout.setOnClickListener(this);
        refreshView = (PullToRefreshView)rootView.findViewById(R.id.mine_refresh);
        // Load-more stays off except between onHeaderRefresh turning it on and message 1 turning
        // it off again.
        refreshView.setLoadMoreEnable(false);
        refreshView.setOnHeaderRefreshListener(this);
        appVersion = AppUtils.getAppVersion(getActivity());
        // Read here so onCreateView can decide whether to fetch the cart count before onResume
        // runs.
        token = sessionStore.getString2("token");
    }

    /**
     * The icon array and the label array are paired by index, and positions 0 to 4 match the cases
     * below, so adding or reordering an entry means changing all three together.
     */
    private void initAccountGrid() {
        int[] imageIds = new int[]{R.drawable.mine_order, R.drawable.mine_hongbao, R.drawable.shopping_helper,
                R.drawable.mine_balance, R.drawable.mine_service};
        accountGrid.setHorizontalSpacing(1);
        accountAdapter = new MineGridAdapter(getActivity(), imageIds,
                new int[]{R.string.my_order, R.string.my_hongbao, R.string.shopping_helper, R.string.my_balance, R.string.my_service});
        accountGrid.setAdapter(accountAdapter);
        accountGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // One empty intent is filled per case; only the matching case starts an activity,
                // so a position outside 0 to 4 opens nothing.
                Intent intent = new Intent();
                switch (position) {
                    case 0:
                        intent.setClass(getActivity(), MyOrderActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        intent.setClass(getActivity(), MyRedPacketActivity.class);
                        startActivity(intent);
                        break;
                    case 2:
                        intent.setClass(getActivity(), BuyAssistantActivity.class);
                        startActivity(intent);
                        break;
                    case 3:
                        intent.setClass(getActivity(), MyBalanceActivity.class);
                        // The balance comes from the last user info response; none is passed
                        // before one with data has arrived.
                        if (userInfo != null && userInfo.getData() != null) {
                            // The balance is sent as a string, for example a balance of 35 becomes
                            // the extra "35".
                            intent.putExtra("balance", "" + userInfo.getData().getBalance());
                        }
                        startActivity(intent);
                        break;
                    case 4:
                        intent.setClass(getActivity(), CustomerServiceActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Four icons and four labels, paired by index; positions 0 to 3 pick the activity in the
     * switch below, so the arrays and the cases must stay in the same order.
     */
    private void initMenuList() {
        int[] imageIds = new int[]{R.drawable.wodedanpin, R.drawable.wodedapei, R.drawable.wodeheji, R.drawable.wodezixixun};
        menuAdapter = new MineListAdapter(getActivity(), imageIds, new int[]{
                R.string.my_single, R.string.my_dapei, R.string.my_heji, R.string.my_info});
        menuList.setAdapter(menuAdapter);
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                switch (position) {
                    case 0:
                        intent.setClass(getContext(), MySingleProductActivity.class);
                        break;
                    case 1:
                        intent.setClass(getContext(), MyLooksActivity.class);
                        break;
                    case 2:
                        intent.setClass(getContext(), MyCollectionsActivity.class);
                        break;
                    case 3:
                        intent.setClass(getContext(), MyInformActivity.class);
                        break;
                    default:
                        break;
                }
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * GETs the member record with appVersion and token in the query string and parses the whole
     * reply with Gson into UserInfoBean. Mode 0 only fills the views; with mode 1 a successful
     * reply, a reply with a non-zero state and a network error each post message 1, so a pull-down
     * refresh is ended whichever way the request finishes.
     */
    private void loadUserInfo(final int mode) {
        String url = "https://fashion-shop.example/api/v5/member/index.jhtml?appVersion=" + appVersion + "&token=" + token;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils.log(response.toString());
                Gson gson = new Gson();
                userInfo = gson.fromJson(response.toString(), UserInfoBean.class);
                // A state of 0 means success. Any other state, or a fragment that has left its
                // activity, leaves every view as it was, and a refresh is still ended.
                if (userInfo.getState() == 0 && getActivity() != null) {
                    userInfo.getData().getUserid();
                    int attention = userInfo.getData().getSubscribeCount();
                    int follower = userInfo.getData().getFansCount();
                    String avatarUrl = userInfo.getData().getAvatar();
                    String nickname = userInfo.getData().getNickname();
                    if (!TextUtils.isEmpty(nickname)) {
                        nicknameText.setText(nickname);
                    }
                    // Ranks 1, 2 and 3 choose the bronze, silver and gold badge; any other rank
                    // leaves whatever background the grade image already has.
                    switch (userInfo.getData().getMemberRank()) {
                        case 1:
                            gradeImage.setBackgroundResource(R.drawable.bronze_icon);
                            break;
                        case 2:
                            gradeImage.setBackgroundResource(R.drawable.silver_icon);
                            break;
                        case 3:
                            gradeImage.setBackgroundResource(R.drawable.gold_icon);
                            break;
                        default:
                            break;
                    }
                    if (!TextUtils.isEmpty(userInfo.getData().getIntroduction())) {
                        introductionText.setText(userInfo.getData().getIntroduction());
                    }
                    // An int turned into a string is not empty, so the attention count, and the
                    // follower count below, are set on every successful reply, 0 included.
                    if (!TextUtils.isEmpty("" + attention)) {
                        attentionCountText.setText("" + attention);
                    }
                    if (!TextUtils.isEmpty("" + follower)) {
                        followerCountText.setText("" + follower);
                    }
                    // The avatar is loaded with a placeholder while it downloads and cropped into
                    // a circle; an empty URL leaves the current header image in place.
                    if (!TextUtils.isEmpty(avatarUrl)) {
                        Glide.with(getActivity())
                                .load(avatarUrl)
                                .placeholder(R.drawable.default_square_four)
                                .transform(new CircleCropTransformation(getActivity()))
                                .into(headerImage);
                    }
                    // The same data field that showBackground reads from the upload reply; a
                    // non-empty value is loaded into the background image on each successful
                    // reply.
                    if (!TextUtils.isEmpty(userInfo.getData().getAttributeValue1())) {
                        Glide.with(getContext()).load(userInfo.getData().getAttributeValue1()).into(backgroundImage);
                    }
                    // Set without a check, so a missing release count shows as its parsed default.
                    publishCountText.setText(String.valueOf(userInfo.getData().getReleaseCount()));
                    int point = userInfo.getData().getPoint();
                    if (!TextUtils.isEmpty("" + point)) {
                        // The label and number are joined directly, so 120 points shows as
                        // "积分:120".
                        pointText.setText("积分:" + point);
                    }
                    switch (mode) {
                        case 1:
                            handler.sendEmptyMessage(1);
                            break;
                        default:
                            break;
                    }
                } else if (mode == 1) {
                    handler.sendEmptyMessage(1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mode == 1) {
                    handler.sendEmptyMessage(1);
                }
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * 获取购物车商品数量
     */
    private void loadCartCount() {
        // GETs the cart quantity and shows it in the shopping bag badge only when the reply state
        // is 0; an error is ignored, so the badge keeps its previous number.
        String url = "https://fashion-shop.example/api/v5/member/cart/getCartQuantity.jhtml?appVersion=" + appVersion + "&token=" + token;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Gson gson = new Gson();
                cartNumBean = gson.fromJson(response.toString(), ShopCartNumBean.class);
                if (cartNumBean.getState() == 0) {
                    cartCount = cartNumBean.getData();
                    shopNumText.setText("" + cartCount);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * 获取我的收藏商品、消息、搭配数量
     */
    private void loadFavoriteCount(final int mode) {
        // Reads informCount, goodsCount and themeItemCount as strings from the reply's data
        // object. With mode 1, message 1 is posted only after all three are read; a missing data
        // object or key throws JSONException, which is logged and skips that message. The shown
        // callers pass only 0.
        String url = "https://fashion-shop.example/b82/api/v3/goods/findfavoritecount?token=" + token;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                new Gson();
                try {
                    final String inform = response.getJSONObject("data").getString("informCount");
                    final String goods = response.getJSONObject("data").getString("goodsCount");
                    final String looks = response.getJSONObject("data").getString("themeItemCount");
                    if (!TextUtils.isEmpty(inform)) {
                    }
                    if (!TextUtils.isEmpty(goods)) {
                    }
                    if (!TextUtils.isEmpty(looks)) {
                    }
                    switch (mode) {
                        case 1:
                            handler.sendEmptyMessage(1);
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Created with no Looper argument, so it runs on the thread that builds the fragment; Volley
     * callbacks and the OkHttp upload callback hand their work to it through messages 1 and 9.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Ends a pull-down refresh: load-more goes off, the token is reread, the cart
                // badge is refreshed when a token exists, and the refresh header is closed.
                case 1: {
                    refreshView.setLoadMoreEnable(false);
                    token = sessionStore.getString2("token");
                    if (!TextUtils.isEmpty(token)) {
                        loadCartCount();
                    }
                    refreshView.onHeaderRefreshComplete();
                    break;
                }
                case 9:
                    // The raw upload reply body that ImageUploadThread put into the message.
                    String result = (String) msg.obj;
                    showBackground(result);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onClick(View v) {
        // Every view given this listener in initViews is routed here by id; ids not listed fall
        // through without action.
        switch (v.getId()) {
            case R.id.mine_header:
                startActivity(new Intent(getActivity(), EditPersonalProfileActivity.class));
                break;
            case R.id.publish_ll:
                Intent intentPublish = new Intent();
                intentPublish.setClass(getActivity(), PersonalActivity.class);
                // The user id comes from preferences, while the nickname is added only once a user
                // info reply with data has arrived.
                intentPublish.putExtra("id", sessionStore.getString2("userId"));
                if (userInfo != null && userInfo.getData() != null) {
                    intentPublish.putExtra("user_name", userInfo.getData().getNickname());
                }
                startActivity(intentPublish);
                break;
            case R.id.attention_ll:
                Intent intent = new Intent();
                intent.setClass(getContext(), FollowingActivity.class);
                intent.putExtra(FollowingActivity.EXTRA_USER_ID, sessionStore.getString2("userId"));
                // The attention and follower entries open the same activity with the same user id;
                // only this type extra decides which list it shows.
                intent.putExtra(FollowingActivity.EXTRA_TYPE, FollowingActivity.VALUE_FOLLOWING);
                startActivity(intent);
                break;
            case R.id.follower_ll:
                Intent follow = new Intent();
                follow.setClass(getContext(), FollowingActivity.class);
                follow.putExtra(FollowingActivity.EXTRA_USER_ID, sessionStore.getString2("userId"));
                follow.putExtra(FollowingActivity.EXTRA_TYPE, FollowingActivity.VALUE_FOLLOWER);
                startActivity(follow);
                break;
            // 进入积分页面
            case R.id.ll_integration:
                startActivity(new Intent(getActivity(), MyIntergrationActivity.class));
                break;
            // 进入设置页面
            case R.id.ll_set:
                startActivity(new Intent(getActivity(), SetUpActivity.class));
                break;
            // 进入购物车页面
            case R.id.ll_shopping_bag:
                startActivity(new Intent(getActivity(), ShoppingCartActivity.class));
                break;
            case R.id.my_diary_background_ll:  // 点击修改背景
                // Bottom dialog offering camera, album or cancel; each choice dismisses it before
                // acting.
                final Dialog dialog = new Dialog(getContext(), R.style.CustomDialogTheme);
                View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_change_avater, null);
                TextView title = (TextView) dialogView.findViewById(R.id.title);
                TextView photo = (TextView) dialogView.findViewById(R.id.photograph);
                TextView album = (TextView) dialogView.findViewById(R.id.album);
                TextView cancle = (TextView) dialogView.findViewById(R.id.cancle);
                title.setText("修改背景");
                photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera is told to write into the fixed camera file, which the
                        // REQUEST_CAPTURE_IMAGE branch of onActivityResult opens again by the same
                        // name.
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getImageFile(cameraFileName)));
                        // The camera is started only when some installed app can handle the
                        // capture intent; otherwise the tap does nothing after the dialog closes.
                        if (cameraIntent.resolveActivity(getContext().getPackageManager()) != null) {
                            startActivityForResult(cameraIntent, REQUEST_CAPTURE_IMAGE);
                        }
                    }
                });
                album.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Picks from the shared image collection; the chosen item comes back as a
                        // content URI in REQUEST_PICK_IMAGE's result.
                        Intent photoIntent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        if (photoIntent.resolveActivity(getContext().getPackageManager()) != null) {
                            startActivityForResult(photoIntent, REQUEST_PICK_IMAGE);
                        }
                    }
                });
                cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setContentView(dialogView);
                dialog.setCanceledOnTouchOutside(true);
                Window dialogWindow = dialog.getWindow();
                // With bottom gravity, a y of 20 lifts the dialog 20 pixels above the bottom edge
                // of the screen.
                dialogWindow.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.y = 20;
                dialogWindow.setAttributes(lp);
                dialog.show();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reread on each resume, so a token stored after the view was created is used for the user
        // info and favourite count requests, both in mode 0.
        token = sessionStore.getString2("token");
        if (!TextUtils.isEmpty(token)) {
            loadUserInfo(0);
            loadFavoriteCount(0);
        }
    }

    /////////////////////////////////////// change background ////////////////////////////////////

    public  final  String folderName = "fashion";
    /**
     * A fixed name, so every capture targets the same file in the fashion folder.
     */
    public String cameraFileName = "photo.jpg";
    /**
     * Rewritten on each upload with the latest compressed image.
     */
    public String resizedFileName = "photo_resize.jpg";
    /**
     * Request codes 13 and 14 are how onActivityResult tells a camera result from a gallery
     * result.
     */
    protected static final int REQUEST_CAPTURE_IMAGE = 13;
    private static final int REQUEST_PICK_IMAGE = 14;

    /**
     * Builds a path under the app's external pictures directory, inside the fashion folder,
     * creating the folder if it is missing. When external storage is not mounted there is no path
     * and it returns null.
     */
    public File getImageFile(String fileName) {
        File folder = null;
        String path = null;
        if (isExternalStorageMounted()) {
            folder = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), folderName);

            if (!folder.exists()) {
                if (!folder.mkdirs()) {
                    // create folder failed
                }
            }
            path = folder.getPath() + File.separator + fileName;
        }

        return path == null ? null : new File(path);
    }

    private boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Mode 1 makes loadUserInfo post message 1 once the reply comes or fails, which completes
        // the header refresh.
        // onResume passes 0 because there is no refresh to end.
        loadMode = 1;
        loadUserInfo(loadMode);
        // Load-more is turned on for the refresh and turned off again by message 1.
        refreshView.setLoadMoreEnable(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d("onActivityResult");

        // A missing data intent returns early only for request codes 0 to 3; codes 13 and 14
        // continue, and the camera branch does not need data because it reads the file it named.
        if (data == null) {
            if (requestCode >= 0 && requestCode <= 3) {
                return;
            }
        } else {
            data.getStringExtra("value");
        }
        switch (requestCode) {
            case REQUEST_CAPTURE_IMAGE:
                LogUtils.d("camera onActivityResult : " + resultCode);
                // Only RESULT_OK processes the captured file; a cancelled or failed capture shows
                // a toast and uploads nothing.
                if (resultCode == Activity.RESULT_OK) {
                    File file = getImageFile(cameraFileName);
                    processAndUpload(file);
                } else {
                    Toast.makeText(getContext(), "Picture wasn't taken!", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_PICK_IMAGE:
                LogUtils.d("photo onActivityResult");
                if (data != null) {
                    Uri dataUri = data.getData();
                    LogUtils.d("uri : " + dataUri);
                    // The content URI is turned into a file path first, since processAndUpload
                    // decodes from a file.
                    String path = getRealPathFromUri(dataUri);
                    File file = new File(path);
                    processAndUpload(file);
                }
        }
    }

    /**
     * Decodes the file, scales it to 200 pixels wide, compresses it to JPEG at quality 60 in
     * memory, writes those bytes to the resized file and Base64-encodes the same bytes for
     * ImageUploadThread. The upload's file name is taken from the source file, for a camera shot
     * "photo.jpg". Any exception is logged and nothing is uploaded.
     */
    private void processAndUpload(File file) {
        try {
            Bitmap bp = BitmapFactory.decodeFile(Uri.fromFile(file).getPath());
            bp = scaleBitmap(bp, 200);
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            bp.compress(Bitmap.CompressFormat.JPEG, 60, outStream);

            Uri resizedUri = Uri.fromFile(getImageFile(resizedFileName));
            File resizedFile = new File(resizedUri.getPath());
            boolean create = resizedFile.createNewFile();
            LogUtils.d("create : " + create);
            FileOutputStream fs = new FileOutputStream(resizedFile);
            fs.write(outStream.toByteArray());
            fs.close();

            String encodeString = Base64.encodeToString(outStream.toByteArray(), Base64.DEFAULT);
            // The network call runs on its own thread; its reply comes back through message 9.
            new ImageUploadThread(file.getAbsolutePath(), encodeString).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the aspect ratio by scaling the height by newWidth over oldWidth, truncated to an int:
     * 1000 by 750 scaled to width 200 gives 200 / 1000 * 750 = 150. The last argument turns on
     * filtering for a smoother result.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth) {
        int oldWidth = bitmap.getWidth();
        int oldHeight = bitmap.getHeight();

        int newHeight =  (int)((float) newWidth / (float) oldWidth * (float) oldHeight);

        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);

        return resizedBitmap;
    }

    /**
     * The first decode only reads the image size into options; the second decodes the pixels. The
     * EXIF orientation tag maps ROTATE_90, ROTATE_180 and ROTATE_270 to 90, 180 and 270 degrees,
     * and anything else to 0. The bitmap is then rotated about its centre, so a 4000 by 3000 image
     * tagged ROTATE_90 comes out 3000 by 4000.
     */
    public Bitmap decodeRotatedBitmap(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(imagePath, options);

        BitmapFactory.Options o = new BitmapFactory.Options();
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, o);

        ExifInterface ei;
        try {
            ei = new ExifInterface(imagePath);
        } catch (IOException e) {
            e.printStackTrace();
            ei = null;
        }
        String orString = ei.getAttribute(ExifInterface.TAG_ORIENTATION);
        // An image with no orientation tag is treated as ORIENTATION_NORMAL, which gives a
        // rotation of 0.
        int orientation = orString != null ? Integer.parseInt(orString) : ExifInterface.ORIENTATION_NORMAL;

        int rotationAngle = 0;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            rotationAngle = 90;
        }
        if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            rotationAngle = 180;
        }
        if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            rotationAngle = 270;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(rotationAngle, (float) bitmap.getWidth() / 2, (float) bitmap
                .getHeight() / 2);

        // Width and height come from the bounds-only decode, so the whole image is copied before
        // the matrix rotates it.
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, options.outWidth, options.outHeight, matrix, true);

        return rotatedBitmap;
    }

    /**
     * Looks up the file path behind a gallery content URI through the DATA column, reading only
     * the first row. Returns an empty string when the query gives no cursor, no DATA column, no row
     * or no path. loadInBackground runs the query on the calling thread.
     */
    private String getRealPathFromUri(Uri contentUri) {
        String path = "";
        String[] proj = { MediaStore.Images.Media.DATA };
        CursorLoader loader = new CursorLoader(getContext(), contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        if (cursor != null) {
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column_index >= 0 && cursor.moveToFirst() && !cursor.isNull(column_index)) {
                path = cursor.getString(column_index);
            }
            cursor.close();
            LogUtils.d("path : " + path);
        }

        return path;
    }

    /**
     * Holds the source path and the Base64 JPEG for a single upload; run builds the form and hands
     * the call to OkHttp with enqueue, so the request itself runs on OkHttp's own thread and this
     * thread ends soon after.
     */
    private class ImageUploadThread extends Thread {
        private String filePath;
        private String encodedContent;

        public ImageUploadThread(String filePath, String encodedContent) {
            this.filePath = filePath;
            this.encodedContent = encodedContent;
        }

        @Override
        public void run() {
            super.run();

            // 文件名
            String filename = filePath.substring(filePath.lastIndexOf("/") + 1);

            String url = ApiUrls.UploadBackground;

            LogUtils.d("upload : " + url);

            // The same appVersion and token the Volley requests use go in as form fields with the
            // file name and the encoded image.
            FormBody requestBody = new FormBody.Builder()
                    .add("appVersion", appVersion)
                    .add("token", token)
                    .add("filename", filename)
                    .add("file", encodedContent)
                    .build();

            // 创建okhttp的请求对象
            okhttp3.OkHttpClient okHttpClient =
                    new okhttp3.OkHttpClient.Builder()
                            .build();

            // 创建request对象
            okhttp3.Request request = new okhttp3.Request.Builder().url(url).post(requestBody).build();
            okhttp3.Call call = okHttpClient.newCall(request);
            // 开始请求
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                    // 获取请求的数据
                    String result = response.body().string();
                    LogUtils.d("response : " + result);
                    // This callback runs off the main thread, so the reply is posted to the
                    // handler as message 9 instead of touching views here.
                    Message msg = new Message();
                    msg.what = 9;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }

                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                }
            });
        }
    }

    /**
     * Parses the upload reply with the same bean as the user info reply and loads its attribute
     * value 1 into the background image; a parse error or missing data is caught and logged,
     * leaving the old background.
     */
    private void showBackground(String response) {
        Gson gson = new Gson();
        try {
            UserInfoBean userInfoBean = gson.fromJson(response, UserInfoBean.class);
            Glide.with(getContext()).load(userInfoBean.getData().getAttributeValue1()).into(backgroundImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
