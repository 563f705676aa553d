/*
 * Shows a user's profile header above two swipeable tabs, one for the user's published items and
 * one for collected items. onCreate runs setup in a fixed order: it binds the views, then reads
 * the launch extras and stored preferences to decide whether this is the viewer's own page. It
 * then sizes the tabs and indicator to half the screen, builds two PersonPublishFragment pages and
 * requests the header data. Tab taps, pager swipes and the indicator line stay in step because
 * onClick, onPageScrolled and onPageSelected all index the same two-element tab list. A
 * main-thread Handler restyles the follow button when it receives message 0.
 */
package com.example.ahuang.fashion.activity.person;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.BaseActivity;
import com.example.ahuang.fashion.bean.UserInfoBean;
import com.example.ahuang.fashion.fragment.person.PersonPublishFragment;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.view.CircleCropTransformation;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息及发布、收藏列表页面
 */

public class PersonPublishActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Holds the stored token and userId; set in initData and read again in onClick.
     */
    private PrefsManager preferences;

    private List<Fragment> fragments;
    /**
     * The order must match the pager positions (0 is the first tab, 1 the second), because
     * onPageSelected indexes this list by page position.
     */
    ArrayList<TextView> tabViews = new ArrayList<TextView>();

    /* 启动参数的key */
    public static String userIdKey = "user_id";
    public static String nameKey = "name";
    public static String typeKey = "type";

    /**
     * Filled from the launch extras in initData and never null afterwards, since a missing value
     * becomes the empty string; both fragments are built with it.
     */
    private String userId;
    private String userName;
    private String userType;
    /**
     * The logged-in user's id from preferences; when it equals userId, the header switches to the
     * own-page layout.
     */
    private String savedUserId;
    private Fragment publishFragment;
    private Fragment collectFragment;

    //headerUI
    private ImageView withdrawView;
    private TextView titleView;
    private ImageView headerView;
    private TextView userIdView;
    private TextView attentionNumView;
    private TextView followerNumView;
    private Button followButton;
    private LinearLayout headerLayout;

    private TextView collectTab;//发布
    private TextView buyTab;//收藏

    private ImageView lineView;//底部横线
    private LinearLayout.LayoutParams lineLayoutParams;
    private int tabWidth;//tab宽度
    private HorizontalScrollView tabScrollView;
    private ViewPager viewPager;
    private String appVersion = "";
    private String token = "";//用户token
    private UserInfoBean userInfo;
    /**
     * Built with no Looper argument, so it runs on the thread that creates the activity. For
     * message 0, arg1 == 1 shows the "+ 关注" style and any other arg1 shows the "已关注" style.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (msg.arg1 == 1) {
                        followButton.setBackgroundResource(R.drawable.shape_login_button);
                        followButton.setText(" + 关注");
                    } else {
                        followButton.setBackgroundResource(R.drawable.shape_dark_gray_oval);
                        followButton.setText("已关注");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_publish);
        // The order matters. initData writes into views that initViews looks up, initTabWidth
        // loops over the tabViews list that initViews fills, and initFragments needs the userId
        // that initData reads.
        initViews();
        initData();
        initTabWidth();
        initFragments();
        loadUserInfo();
        viewPager.setCurrentItem(0);
        // The adapter is attached only after initFragments, because getItem and getCount read the
        // fragments list.
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
    }

    private void initViews() {

        /* 顶部header布局 */
        withdrawView = (ImageView) findViewById(R.id.withdraw);
        withdrawView.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.title);

        headerView = (ImageView) findViewById(R.id.mine_header);
        headerView.setOnClickListener(this);

        userIdView = (TextView) findViewById(R.id.mine_userId);
        attentionNumView = (TextView) findViewById(R.id.attention_num);
        followerNumView = (TextView) findViewById(R.id.follower);
        LinearLayout llAttention = (LinearLayout) findViewById(R.id.attention_ll);
        LinearLayout llFollower = (LinearLayout) findViewById(R.id.follower_ll);
        headerLayout = (LinearLayout) findViewById(R.id.header_layout_ll);
        followButton = (Button) findViewById(R.id.follow_btn);
        llAttention.setOnClickListener(this);
        llFollower.setOnClickListener(this);

        /* ViewPager相关 */
        collectTab = (TextView) findViewById(R.id.my_single_product_collect_tv);
        // The first tab starts highlighted, matching the page the pager opens on.
        collectTab.setTextColor(getResources().getColor(R.color.master_color));
        collectTab.setOnClickListener(this);
        collectTab.setText("发布");

        buyTab = (TextView) findViewById(R.id.my_single_product_buy_tv);
        buyTab.setTextColor(getResources().getColor(R.color.black));
        buyTab.setOnClickListener(this);

        buyTab.setText("收藏");

        tabScrollView = (HorizontalScrollView) findViewById(R.id.my_single_product_hsv);
        viewPager = (ViewPager) findViewById(R.id.my_single_product_view_pager);
        // Sends scroll and selection events to this activity, which moves the indicator and
        // recolours the tabs.
        viewPager.setOnPageChangeListener(this);

        tabViews.add(collectTab);
        tabViews.add(buyTab);
        collectTab.setOnClickListener(this);
        buyTab.setOnClickListener(this);
    }

    /**
     * 读取启动参数 { userIdKey, nameKey, typeKey }，缺省时为空字符串
     */
    private void initData() {

        preferences = PrefsManager.getInstance(this);//用来获取本地存储的用户id
        appVersion = AppUtils.getAppVersion(this);// 初始化appVersion
        token = preferences.getString2("token");// 初始化token
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            userId = extras.getString(userIdKey, "");
            userName = extras.getString(nameKey, "");
            userType = extras.getString(typeKey, "");
        } else {
            userId = "";
            userName = "";
            userType = "";
        }
        titleView.setText(userName);
        savedUserId = preferences.getString2("userId");
        // When no userId is stored, getString2 may return null, and equals(null) is false, so the
        // page is laid out as someone else's.
        if (userId.equals(savedUserId)) {
            //自己的页面
            headerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 170));
            followButton.setVisibility(View.GONE);
        } else {
            //其他人的页面
            headerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200));
            followButton.setVisibility(View.VISIBLE);
        }

    }


    /**
     * 初始化ViewPagerTab宽度
     */
    private void initTabWidth() {
        lineView = (ImageView) findViewById(R.id.my_single_product_line_iv);
        Display currDisplay = getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        currDisplay.getMetrics(dm);

        // Two tabs share the screen width, e.g. 1080 px wide gives 540 px for each tab and for the
        // indicator line.
        tabWidth = dm.widthPixels / 2;
        LinearLayout.LayoutParams lineLayoutParams = (LinearLayout.LayoutParams) lineView
                .getLayoutParams();
        lineLayoutParams.width = tabWidth;
        lineView.setLayoutParams(lineLayoutParams);

        // Relies on initViews having already added both tabs to tabViews; run earlier, this loop
        // would size nothing.
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setWidth(tabWidth);
        }
    }

    /**
     * Both pages load the same user and differ only in the "publish" or "collect" mode; the add
     * order sets page order 0 and 1.
     */
    public void initFragments() {
        fragments = new ArrayList<>();
        publishFragment = PersonPublishFragment.newInstance(userId, "publish", "member");//发布页面
        fragments.add(publishFragment);
        collectFragment = PersonPublishFragment.newInstance(userId, "collect", "member");//收藏页面
        fragments.add(collectFragment);
    }

    //加载头部UI信息
    private void loadUserInfo() {
        // The URL is built only from appVersion and token, so the header shows the account tied to
        // the stored token.
        String url = "https://api.example/api/v5/member/index.jhtml?appVersion=" + appVersion + "&token=" + token;
        HttpUtils.getInstance(this).request(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    Gson gson = new Gson();

                    userInfo = gson.fromJson(json, UserInfoBean.class);
                    // Views change only when the response state is 0; any other state leaves the
                    // header as the layout defines it.
                    if (userInfo.getState() == 0) {
                        // This local shadows the userId field and holds the username shown in the
                        // id view.
                        String userId = userInfo.getData().getUsername();
                        int attention = userInfo.getData().getFavoriteGoods();
                        int follower = userInfo.getData().getFansCount();
                        String avatorUrl = userInfo.getData().getAvatar();

                        if (!TextUtils.isEmpty(userId)) {
                            userIdView.setText(userId);
                        }
                        // The string form of an int is never empty, so the counts are always
                        // written, e.g. 0 shows "0".
                        if (!TextUtils.isEmpty("" + attention)) {
                            attentionNumView.setText("" + attention);
                        }
                        if (!TextUtils.isEmpty("" + follower)) {
                            followerNumView.setText("" + follower);
                        }
                        if (!TextUtils.isEmpty(avatorUrl)) {
                            Glide.with(PersonPublishActivity.this).load(avatorUrl)
                                    .placeholder(R.drawable.default_square_four)
                                    .transform(new CircleCropTransformation(PersonPublishActivity.this))
                                    .into(headerView);
                        }
                    }
                } catch (Exception e) {
                    // A malformed body or a null data object throws here, and the header keeps
                    // whatever it already showed.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String json) {

            }

            @Override
            public void onError(String json) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Tab taps change the page and also set the colours directly; the pager still fires
        // onPageSelected, which recolours the tabs again.
        switch (v.getId()) {
            case R.id.my_single_product_collect_tv://发布
                viewPager.setCurrentItem(0);
                collectTab.setTextColor(getResources().getColor(R.color.master_color));
                buyTab.setTextColor(getResources().getColor(R.color.black));
                break;
            case R.id.my_single_product_buy_tv://收藏
                viewPager.setCurrentItem(1);
                collectTab.setTextColor(getResources().getColor(R.color.black));
                buyTab.setTextColor(getResources().getColor(R.color.master_color));

                break;
            case R.id.attention_ll:
                Intent intent0 = new Intent();
                intent0.setClass(PersonPublishActivity.this, FollowingActivity.class);
                // Both list screens receive the logged-in user's stored id, not the userId of the
                // profile being viewed.
                intent0.putExtra(FollowingActivity.EXTRA_USER_ID, preferences.getString2("userId"));
                intent0.putExtra(FollowingActivity.EXTRA_TYPE, FollowingActivity.VALUE_FOLLOWING);
                startActivity(intent0);
                break;
            case R.id.follower_ll:
                Intent intent1 = new Intent();
                intent1.setClass(PersonPublishActivity.this, FollowingActivity.class);
                intent1.putExtra(FollowingActivity.EXTRA_USER_ID, preferences.getString2("userId"));
                intent1.putExtra(FollowingActivity.EXTRA_TYPE, FollowingActivity.VALUE_FOLLOWER);
                startActivity(intent1);
                break;
            case R.id.withdraw:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the tab strip and the indicator under the swipe. With tabWidth 540, position 0 and
     * offset 0.5, both the scroll and leftMargin become 270.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        /* setScrollX() ,将视图滚动到给定的像素位置 */
        tabScrollView.setScrollX((int) ((position + positionOffset) * tabWidth));
        // Fetches fresh params from the line on each call, so a margin set on an earlier frame is
        // updated in place.
        lineLayoutParams = (LinearLayout.LayoutParams) lineView.getLayoutParams();
        /* 设置指示线的摆放位置 */
        lineLayoutParams.leftMargin = (int) ((position + positionOffset) * tabWidth);
        lineView.setLayoutParams(lineLayoutParams);
    }

    @Override
    public void onPageSelected(int position) {
        // Resets every tab to black first, so only the selected one keeps the fixed ARGB
        // highlight.
        for (TextView tabView : tabViews) {
            tabView.setTextColor(Color.BLACK);
        }
        tabViews.get(position).setTextColor(0xff4919a6);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Waits for the next layout pass, removes itself so it runs once, measures the child at the
     * current-item index with no size limits, and sets the pager's height to that measured height.
     * It replaces the pager's params with LinearLayout params, so the pager must sit in a
     * LinearLayout.
     */
    private void adjustViewPagerHeight() {
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                View mChildAt = viewPager.getChildAt(viewPager.getCurrentItem());
                mChildAt.measure(w, h);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.height = mChildAt.getMeasuredHeight();
                viewPager.setLayoutParams(layoutParams);
            }
        });
    }

    /*
     * ViewPager适配器
     */
    class FragmentAdapter extends FragmentPagerAdapter {
        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

}
