/*
 * Shows a brand's detail page: a header with the brand image, name, fan and subscription counts
 * and a follow button, above a three-page pager with a tab strip and a sliding indicator. onCreate
 * binds views, reads the brand id and name from the launching Intent, starts an HTTP request for
 * the header and builds the pages. Network callbacks never touch views themselves; they store
 * parsed data in fields or Message fields and post to messageHandler, whose case 0 paints the
 * header from brandData and case 1 repaints the follow button and fan count. Tab taps, pager
 * swipes and the indicator stay aligned through the shared titles list and textViewWidth.
 */
package com.example.ahuang.fashion.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.person.FollowingActivity;
import com.example.ahuang.fashion.bean.BrandsDetailsHeadBean;
import com.example.ahuang.fashion.bean.FollowResponseBean;
import com.example.ahuang.fashion.fragment.BrandBaseFragment;
import com.example.ahuang.fashion.fragment.BrandsDianzanFragment;
import com.example.ahuang.fashion.fragment.BrandsPublishFragment;
import com.example.ahuang.fashion.fragment.BrandsSingleFragment;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.PrefsManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BrandDetailsActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, BrandBaseFragment.BrandBaseListener {

    /**
     * Created in a field initializer, so it binds to the looper of the thread constructing the
     * activity, which is the main thread; posting here moves view updates off the network threads.
     * The what code selects the update: 0 repaints everything from brandData, 1 reflects the
     * result of a follow toggle.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    brandNameView.setText(brandData.getName());// 品牌名
                    // Appending "" turns the int count into text, since setText(int) would treat
                    // the number as a string resource id.
                    fansCountView.setText(brandData.getFansCount() + "");// 粉丝
                    attentionCountView.setText(brandData.getSubscribeCount() + "");
                    //关注

                    Glide.with(getApplicationContext()).load(brandData.getBrandImg2()).into(backImage);
                    // The button look follows the subscribe flag from the details response: the
                    // grey oval with the followed label when already followed, the login-style
                    // button with the add-follow label otherwise.
                    if (brandData.isIsSubscribe()) {// 已关注
                        attentionButton.setBackgroundResource(R.drawable.shape_dark_gray_oval);
                        attentionButton.setText("已关注");
                    } else {
                        attentionButton.setBackgroundResource(R.drawable.shape_login_button);
                        attentionButton.setText(" + 关注");
                    }

                    break;
                // obj carries the boolean from FollowResponseBean.isData and arg1 the updated fan
                // count, both set in subscribeBrand; the unboxing cast needs obj to be a Boolean,
                // so any other sender of what 1 must set it that way.
                case 1:
                    //关注
                    if ((boolean) msg.obj) {
                        attentionButton.setBackgroundResource(R.drawable.shape_dark_gray_oval);
                        attentionButton.setText("已关注");
                    } else {
                        attentionButton.setBackgroundResource(R.drawable.shape_login_button);
                        attentionButton.setText(" + 关注");
                    }

                    //粉丝
                    fansCountView.setText(msg.arg1 + "");
                    break;
            }

        }
    };

    private ImageView indicatorLine;
    private TextView singleTab, publishTab, likeTab;
    private ImageView backImage;
    private ViewPager brandPager;
    private List<Fragment> fragmentList;
    private Fragment singleFragment, publishFragment, likeFragment;

    /**
     * Filled from the "brand_id" Intent extra and used in the details URL and in every page
     * fragment.
     */
    private String brandId = "";

    /**
     * appVersion and token are read once in initData; token is read again on each follow tap so a
     * login made after opening this screen is used.
     */
    private String appVersion = "";
    private String token = "";
    private String brandName = "";

    private TextView titleView, brandNameView, fansCountView, attentionCountView;
    private Button attentionButton;
    private RelativeLayout backLayout;
    private LinearLayout withdrawLayout;

    private LinearLayout.LayoutParams lineParams;
    private int screenWidth;
    /**
     * Width in pixels given to each tab and to the indicator, half the screen; also the per-page
     * step for scrolling the tab strip and moving the indicator.
     */
    private int textViewWidth;
    private HorizontalScrollView brandScroll;

    private PrefsManager prefs;

    /**
     * Written by FollowStatusThread; stays 0 until that thread runs, and is passed to
     * subscribeBrand on each follow tap.
     */
    private int followStatus;

    /**
     * Tabs in pager order (single, publish, like); index i must match fragmentList index i because
     * onPageSelected indexes this list by page position.
     */
    ArrayList<TextView> titles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_brand_details);

        // Order matters: initViews binds the views and prefs that initData writes to and reads
        // from, and initData must set brandId, token and appVersion before loadBrandDetails builds
        // its URL and initFragments hands brandId to the pages.
        initViews();
        initData();
        loadBrandDetails();

        // Runs after initViews because it sizes the tabs already collected into titles.
        initIndicator();// 初始化指示器

        initFragments();

        MyBrandPage adapter = new MyBrandPage(getSupportFragmentManager());

        brandPager.setAdapter(adapter);
        // Page 0 matches the initial tab colors set in initViews.
        brandPager.setCurrentItem(0);
    }

    private void initViews() {
        prefs = PrefsManager.getInstance(this);
        withdrawLayout = (LinearLayout) findViewById(R.id.ll_withdraw);
        withdrawLayout.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.title);

        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        backImage = (ImageView) findViewById(R.id.img_back);
        brandNameView = (TextView) findViewById(R.id.brand_name);// 品牌名
        fansCountView = (TextView) findViewById(R.id.flavor_num);// 粉丝
        attentionCountView = (TextView) findViewById(R.id.fattention_num);//关注
        attentionButton = (Button) findViewById(R.id.attention);
        attentionButton.setOnClickListener(this);

        singleTab = (TextView) findViewById(R.id.single);
        singleTab.setTextColor(getResources().getColor(R.color.assistant_select));
        singleTab.setOnClickListener(this);

        publishTab = (TextView) findViewById(R.id.publish);
        publishTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
        publishTab.setOnClickListener(this);

        likeTab = (TextView) findViewById(R.id.dianzan);
        likeTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
        likeTab.setOnClickListener(this);

        LinearLayout follower = (LinearLayout) findViewById(R.id.follower_ll);
        LinearLayout following = (LinearLayout) findViewById(R.id.following_ll);
        follower.setOnClickListener(this);
        following.setOnClickListener(this);

        brandScroll = (HorizontalScrollView) findViewById(R.id.brand_horizonScrollView);
        brandPager = (ViewPager) findViewById(R.id.brands_viewPager);
        brandPager.setOnPageChangeListener(this);

        titles.add(singleTab);
        titles.add(publishTab);
        titles.add(likeTab);
        singleTab.setOnClickListener(this);
        publishTab.setOnClickListener(this);
        likeTab.setOnClickListener(this);

        // 设置宽高
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;

        // Header height is a fixed 33/80 of the width, multiplied before dividing so integer
        // arithmetic keeps precision: a 1080-pixel screen gives 1080*33/80 = 445 (445.5
        // truncated).
        LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams(screenWidth, screenWidth * 33 / 80);
        backLayout.setLayoutParams(backParams);
        // The image gets the same size as its container so the loaded picture fills the header.
        RelativeLayout.LayoutParams backImageParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth * 33 / 80);
        backImage.setLayoutParams(backImageParams);
    }

    private void initData() {
        Intent intent = getIntent();
        // Both extras come from the caller; brandName is shown as the title at once, before the
        // details request answers.
        brandId = intent.getStringExtra("brand_id");
        brandName = intent.getStringExtra("brand_name");

        titleView.setText(brandName);

        appVersion = AppUtils.getAppVersion(this);
        token = prefs.getString2("token");
    }

    /**
     * Set from the details response on a network callback and read later by the handler, onClick
     * and setBrandImage; it stays null until a successful parse, and onClick and setBrandImage
     * check for that before use.
     */
    private BrandsDetailsHeadBean headBean;
    private BrandsDetailsHeadBean.DataBean brandData;

    private void loadBrandDetails() {
        // The query carries the brand id, the login token and the app version; the response is
        // parsed into BrandsDetailsHeadBean.
        String header = "https://shop.example/api/v5/brand/view.jhtml?id=";
        String tail = "&token=" + token + "&appVersion=" + appVersion;
        String url = header + brandId + tail;

        HttpUtils.getInstance(this).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String reuslt) {
                com.google.gson.Gson gson = new com.google.gson.Gson();
                try {
                    headBean = gson.fromJson(reuslt, BrandsDetailsHeadBean.class);// 品牌详情
                    brandData = headBean.getData();
                    Message message = new Message();
                    message.what = 0;
                    // Only a response with a data object triggers the repaint; otherwise, and on
                    // any parse exception, the header keeps just the title from the Intent.
                    if (brandData != null) {
                        messageHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Failure and error callbacks do nothing, so no header update happens.
            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onError(String msg) {

            }


        });
    }

    // 初始化指示器
    private void initIndicator() {
        indicatorLine = (ImageView) findViewById(R.id.brands_line);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // Half the display width: on a 1080-pixel screen each of the three tabs and the indicator
        // become 540 pixels wide, making the strip 1620 pixels, so only two tabs fit at once and
        // the rest is reached by scrolling brandScroll.
        textViewWidth = outMetrics.widthPixels / 2;// 指示器的宽度

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicatorLine.getLayoutParams();
        params.width = outMetrics.widthPixels / 2;
        indicatorLine.setLayoutParams(params);// 把宽度设置到指示器上

        for (int i = 0; i < titles.size(); i++) {
            titles.get(i).setWidth(textViewWidth);
        }
    }

    public void initFragments() {
        fragmentList = new ArrayList<Fragment>();
        // Each page gets this activity and brandId; the order of adds defines pager positions and
        // must stay in step with titles.
        singleFragment = new BrandsSingleFragment(this, brandId);
        fragmentList.add(singleFragment);
        publishFragment = new BrandsPublishFragment(this, brandId);
        fragmentList.add(publishFragment);
        likeFragment = new BrandsDianzanFragment(this, brandId);
        fragmentList.add(likeFragment);
    }

    /**
     * ViewPager适配器
     */
    class MyBrandPage extends FragmentPagerAdapter {
        public MyBrandPage(FragmentManager fm) {
            super(fm);
        }

        /**
         * Pages come straight from fragmentList; FragmentPagerAdapter consults getItem only when
         * its manager has no fragment for that position yet, and otherwise reuses the one it
         * holds.
         */
        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        /**
         * Both overrides only delegate to the base adapter.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Fans list: the brand id is attached only once details have loaded; EXTRA_IS_BRAND
            // and EXTRA_TYPE tell FollowingActivity which list to show.
            case R.id.follower_ll:
                Intent follower = new Intent();
                follower.setClass(this, FollowingActivity.class);
                if (brandData != null) {
                    follower.putExtra(FollowingActivity.EXTRA_USER_ID, String.valueOf(brandData.getId()));
                }
                follower.putExtra(FollowingActivity.EXTRA_IS_BRAND, true);
                follower.putExtra(FollowingActivity.EXTRA_TYPE, FollowingActivity.VALUE_FOLLOWER);
                startActivity(follower);
                break;
            // Same as the fans case but asks for the following list; without loaded details the
            // user id extra is left out.
            case R.id.following_ll:
                Intent following = new Intent();
                following.setClass(this, FollowingActivity.class);
                if (brandData != null) {
                    following.putExtra(FollowingActivity.EXTRA_USER_ID, String.valueOf(brandData.getId()));
                }
                following.putExtra(FollowingActivity.EXTRA_TYPE, FollowingActivity.VALUE_FOLLOWING);
                following.putExtra(FollowingActivity.EXTRA_IS_BRAND, true);
                startActivity(following);
                break;
            case R.id.attention:
                // A null or empty token sends the user to LoginActivity instead of sending the
                // follow request.
                token = prefs.getString2("token");
                if (token == null || token.equals("")) {
                    Intent toLogin = new Intent();
                    toLogin.setClass(this, LoginActivity.class);
                    startActivity(toLogin);
                } else {
                    // The follow call needs the brand id from the details response, so taps before
                    // it arrives do nothing.
                    if (brandData != null) {
                        subscribeBrand(String.valueOf(brandData.getId()), followStatus);
                    }
                }
                break;
            // A tab tap moves the pager and recolors the tabs with resource colors; when the page
            // actually changes, setCurrentItem calls onPageSelected synchronously first, so the
            // colors set here are the ones left.
            case R.id.single:
                brandPager.setCurrentItem(0);
                singleTab.setTextColor(getResources().getColor(R.color.assistant_select));
                publishTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
                likeTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
                break;
            case R.id.publish:
                brandPager.setCurrentItem(1);
                singleTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
                publishTab.setTextColor(getResources().getColor(R.color.assistant_select));
                likeTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
                break;
            case R.id.dianzan:
                brandPager.setCurrentItem(2);
                singleTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
                publishTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
                likeTab.setTextColor(getResources().getColor(R.color.assistant_select));
                break;
            case R.id.ll_withdraw:
                finish();
                break;

        }
    }

    /**
     * 关注品牌
     */
    private void subscribeBrand(String brandId, int followStatus) {
        // The form sends brandData's id, which onClick has already checked is loaded, together
        // with token and version; the server answers with the new follow state and fan count.
        FormBody body = new FormBody.Builder()
                .add("appVersion", appVersion)
                .add("id", String.valueOf(brandData.getId()))
                .add("token", token)
                .build();


        HttpUtils.getInstance(this).post("https://shop.example/api/v5/member/subscribe/subscribeBrand.jhtml", body, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String reuslt) {
                com.google.gson.Gson gson = new com.google.gson.Gson();
                try {
                    // isData is the follow state after the toggle and getFansCount the new count;
                    // both travel in one what 1 message so the handler updates button and number
                    // together. Parse errors are only printed.
                    FollowResponseBean bean = gson.fromJson(reuslt, FollowResponseBean.class);
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = bean.getFansCount();
                    message.obj = bean.isData();
                    messageHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Failure and error callbacks leave the button and fan count as they were.
            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onError(String msg) {

            }
        });

    }

    // viewPager的滑动事件
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        // Called repeatedly while swiping, with position plus positionOffset as the fractional
        // page. The cast applies to that sum, so the strip scrolls in whole textViewWidth steps:
        // page 0 at offset 0.5 with 540-pixel tabs gives scrollX 0, while the indicator margin
        // below uses the unrounded value and moves to 270.
        brandScroll.setScrollX((int) (position + positionOffset) * textViewWidth);

        // Changes the indicator's own params object and sets it back so the layout picks up the
        // new margin.
        lineParams = (LinearLayout.LayoutParams) indicatorLine.getLayoutParams();
        lineParams.leftMargin = (int) ((position + positionOffset) * textViewWidth);

        indicatorLine.setLayoutParams(lineParams);
    }

    @Override
    public void onPageSelected(int position) {
        // Resets every tab to one fixed text color, then gives the selected tab another.
        for (TextView textView : titles) {
            textView.setTextColor(0xff6b6b6b);
        }

        // position is a pager index, and the pager holds one page per entry of titles.
        titles.get(position).setTextColor(0xff5d32b5);
    }

    @Override
    public void setName(String brandName) {
        // setName, setFansCount and setSubscribeCount are BrandBaseListener callbacks that let a
        // holder of this activity push header text, each comparing with the current text first;
        // String.equals matches only when getText returns a String with the same characters,
        // otherwise the text is simply set again.
        if (!brandName.equals(brandNameView.getText()))
            brandNameView.setText(brandName);
    }

    @Override
    public void setFansCount(String fansCount) {
        if (!fansCount.equals(fansCountView.getText()))
            fansCountView.setText(fansCount);
    }

    @Override
    public void setSubscribeCount(String subscribeCount) {
        if (!subscribeCount.equals(attentionCountView.getText()))
            attentionCountView.setText(subscribeCount);
    }

    @Override
    public void setBrandImage(String brandImage) {
        // When the given URL differs from brandData's image URL, the header is reloaded from
        // brandData's URL; nothing happens before details have loaded.
        if (brandData != null && brandData.getBrandImg2() != null)
            if (!brandImage.equals(brandData.getBrandImg2())) {
                Glide.with(getApplicationContext()).load(brandData.getBrandImg2()).into(backImage);
            }

    }

    // 查询品牌关注状态
    private class FollowStatusThread extends Thread {
        /**
         * Brand id for the status query; the thread replaces it with "-1" after a completed
         * request.
         */
        private String brandId;

        public FollowStatusThread(String brandId) {
            this.brandId = brandId;
        }

        @Override
        public void run() {
            super.run();
            // Blocking OkHttp call on this thread; the path is the thread's brandId followed by
            // brandData's id, so details must have loaded, otherwise the NullPointerException is
            // caught and printed.
            try {
                String prefix = "http://203.0.113.10:8762/inner_api/v1/social/follow/status/brand/";
                String url = prefix + brandId + "/" + brandData.getId();
                Log.e("BrandDetails", "follow status : " + url);
                Request request = new Request.Builder()
                        .url(url)
                        .build();

                Response response = new OkHttpClient().newCall(request).execute();
                // The body is parsed as one JSON integer and stored in the outer followStatus for
                // the next follow tap; any value other than -1 posts a what 0 message, which
                // repaints the header from brandData, and case 0 never reads arg1.
                int followStatus = new com.google.gson.Gson().fromJson(response.body().string(), Integer.class);
                Log.e("BrandDetails", "response : " + followStatus);
                BrandDetailsActivity.this.followStatus = followStatus;
                if (followStatus != -1) {
                    Message message = new Message();
                    message.what = 0;
                    message.arg1 = followStatus;
                    messageHandler.sendMessage(message);
                }
                brandId = "-1";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
