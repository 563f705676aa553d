/*
 * Lets the user choose a cash coupon from two pages, usable and unusable, shown in a ViewPager
 * under two tabs with a sliding indicator. onCreate reads the "ids" and "code" extras, sizes the
 * tabs and indicator at half the screen width, builds both fragments and attaches the adapter. The
 * close button, the back key and the fragment's onError callback all finish with RESULT_OK. Each
 * adds the coupon code under "code" when selectedCode or couponCode is non-empty. onError first
 * stores its argument as couponCode, so that value is the one returned.
 */
package com.example.ahuang.fashion.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.fragment.CashCouponCanNotUseFragment;
import com.example.ahuang.fashion.fragment.CashCouponCanUseFragment;

import java.util.ArrayList;
import java.util.List;

public class UseCashCouponActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener, CashCouponCanUseFragment.OnCouponSelectedListener{

    private LinearLayout btnClose;
    private TextView titleView;
    private TextView canUseTab, canNotUseTab;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private HorizontalScrollView scrollView;
    private ImageView indicatorLine;
    private Fragment canUseFragment, canNotUseFragment;
    private LinearLayout.LayoutParams lineParams;
    ArrayList<TextView> tabs = new ArrayList<TextView>();

    private int indicatorWidth;
    /**
     * Only read in this class, where it is one half of the check that decides whether a code goes
     * into the result.
     */
    public String selectedCode = "";
    /**
     * Starts as the incoming "code" extra and is replaced by onError's argument. This is the value
     * placed in the result.
     */
    private String couponCode = "";
    private String ids = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_use_cash_coupon);

        initViews();
        initIndicator();
        initFragments();
        viewPager.setAdapter(new CouponPagerAdapter(getSupportFragmentManager()));

    }

    private void initViews() {

        btnClose = (LinearLayout)findViewById(R.id.ll_withdraw);
        btnClose.setOnClickListener(this);

        titleView = (TextView)findViewById(R.id.title);
        titleView.setText("使用现金券");

        canUseTab = (TextView)findViewById(R.id.can_use);
        canUseTab.setTextColor(getResources().getColor(R.color.assistant_select));
        canUseTab.setOnClickListener(this);

        canNotUseTab = (TextView)findViewById(R.id.can_not_use);
        canNotUseTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
        canNotUseTab.setOnClickListener(this);

        scrollView = (HorizontalScrollView) findViewById(R.id.coupon_horizonScrollView);

        viewPager = (ViewPager)findViewById(R.id.cash_coupon_viewPager);
        viewPager.setOnPageChangeListener(this);

        tabs.add(canUseTab);
        tabs.add(canNotUseTab);

        Intent intent = getIntent();
        // getStringExtra returns null for a missing extra. The TextUtils.isEmpty checks treat null
        // like an empty string, and ids is passed to both fragments as is.
        ids = intent.getStringExtra("ids");
        couponCode = intent.getStringExtra("code");
    }

    private void initIndicator() {

        indicatorLine = (ImageView)findViewById(R.id.coupon_line);

        Display display = getWindow().getWindowManager().getDefaultDisplay();

        DisplayMetrics dm = new DisplayMetrics();

        display.getMetrics(dm);

        indicatorWidth = dm.widthPixels / 2;

        LinearLayout.LayoutParams lineParams = (LinearLayout.LayoutParams) indicatorLine
                .getLayoutParams();

        lineParams.width = indicatorWidth;
        indicatorLine.setLayoutParams(lineParams);

        for (int i =0 ; i < tabs.size() ; i++){
            tabs.get(i).setWidth(indicatorWidth);
        }

    }

    public void initFragments() {

        fragments = new ArrayList<Fragment>();

        // A non-empty incoming code goes to the usable-coupons page through the three-argument
        // constructor. Otherwise only ids are passed.
        if (!TextUtils.isEmpty(couponCode)){
            canUseFragment = new CashCouponCanUseFragment(this, couponCode, ids);
        }else {
            canUseFragment = new CashCouponCanUseFragment(this, ids);
        }
        fragments.add(canUseFragment);
        canNotUseFragment = new CashCouponCanNotUseFragment(this, ids);
        fragments.add(canNotUseFragment);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_withdraw:
                Intent intent = new Intent();
                // The extra always carries couponCode, even when only selectedCode is non-empty.
                // With both empty or null, the result is RESULT_OK with no "code" extra.
                if (!TextUtils.isEmpty(selectedCode) || !TextUtils.isEmpty(couponCode)){
                    intent.putExtra("code", couponCode);
                }
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.can_use:
                viewPager.setCurrentItem(0);
                canUseTab.setTextColor(getResources().getColor(R.color.assistant_select));
                canNotUseTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
                break;
            case R.id.can_not_use:
                viewPager.setCurrentItem(1);
                canUseTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
                canNotUseTab.setTextColor(getResources().getColor(R.color.assistant_select));
                break;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
        // Works as in a three-tab pager but with half-width tabs, so the line's leftMargin runs
        // from 0 to one tab width across the single page change.
        scrollView.setScrollX((int) (i + v) * indicatorWidth);
        lineParams = (LinearLayout.LayoutParams) indicatorLine.getLayoutParams();
        lineParams.leftMargin = (int) ((i + v) * indicatorWidth);
        indicatorLine.setLayoutParams(lineParams);
    }

    @Override
    public void onPageSelected(int i) {
        // 未选中为灰色，选中为紫色
        for (TextView tab : tabs){
            // These are fixed ARGB ints, not the assistant_select and assistant_unselect resources
            // that the tab clicks use.
            tab.setTextColor(-9737365);
        }

        tabs.get(i).setTextColor(-10669387);

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    class CouponPagerAdapter extends FragmentPagerAdapter {

        public CouponPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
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

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acts only on the first ACTION_DOWN of a back press, so holding the key does not repeat
        // it. It sets the same result as the close button, and the event is still passed to super
        // afterwards.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            Intent intent = new Intent();
            if (!TextUtils.isEmpty(selectedCode) || !TextUtils.isEmpty(couponCode)){
                intent.putExtra("code", couponCode);
            }
            setResult(RESULT_OK, intent);
            finish();
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * onSuccess and onStart are required by the listener interface but do nothing here.
     */
    @Override
    public void onSuccess(String s) {

    }

    @Override
    public void onStart(String s) {

    }

    @Override
    public void onError(String s) {
        // The fragment's string becomes the returned code. An empty string with an empty
        // selectedCode leaves the "code" extra out.
        couponCode = s;
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(selectedCode) || !TextUtils.isEmpty(couponCode)){
            intent.putExtra("code", couponCode);
        }
        setResult(RESULT_OK, intent);
        finish();
    }
}
