/*
 * Gives a two-tab screen for password recovery, by phone or by email, over a ViewPager holding one
 * fragment for each. The tabs and an indicator line each get half the screen width, and the line's
 * left margin follows the page scroll. onCreate must call initTabs before initIndicator, which
 * sizes the tabs that initTabs put into tabViews, and initFragments before the adapter reads the
 * list. Tab clicks and swipes both change the page and recolor the tabs.
 */
package com.example.ahuang.fashion.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.fragment.FindPassWordEmailFragment;
import com.example.ahuang.fashion.fragment.FindPassWordPhoneFragment;

import java.util.ArrayList;
import java.util.List;

public class ForgetPasswordActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener{

    private ViewPager viewPager;//viewPager
    private ImageView indicatorLine;//指示器
    private TextView phoneTab;//手机标签页
    private TextView emailTab;//邮箱标签页
    private List<Fragment> fragments;//fragment集合
    private Fragment phoneFragment;
    private Fragment emailFragment;
    /**
     * Half the screen width in pixels. It sets both the width of each tab and the width of the
     * indicator, and scales the scroll offset.
     */
    private int indicatorWidth;
    private HorizontalScrollView tabScrollView;
    private ImageView backButton;
    private LinearLayout.LayoutParams indicatorParams;
    /**
     * The list's order matches the page index, which onPageSelected uses to pick the tab to
     * highlight.
     */
    ArrayList<TextView> tabViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forget_password);

        initTabs();
        initIndicator();
        initFragments();

        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
    }

    //初始化标签页
    private void initTabs(){
        backButton =(ImageView)findViewById(R.id.withdraw);
        backButton.setOnClickListener(this);

        phoneTab = (TextView) findViewById(R.id.find_password_phone);
        // The phone tab starts highlighted because the pager opens on page 0.
        phoneTab.setTextColor(getResources().getColor(R.color.master_color));
        phoneTab.setOnClickListener(this);
        emailTab = (TextView) findViewById(R.id.find_password_email);
        emailTab.setTextColor(getResources().getColor(R.color.texts_color));
        emailTab.setOnClickListener(this);
        tabScrollView = (HorizontalScrollView)findViewById(R.id.horizonScrollView);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setOnPageChangeListener(this);

        tabViews.add(phoneTab);
        tabViews.add(emailTab);

        phoneTab.setOnClickListener(this);
        emailTab.setOnClickListener(this);
    }

    //初始化指示器
    private void initIndicator(){
        indicatorLine = (ImageView) findViewById(R.id.line);

        Display display = getWindow().getWindowManager().getDefaultDisplay();

        DisplayMetrics outMetrics = new DisplayMetrics();

        display.getMetrics(outMetrics);
        // For example, a 1080-pixel-wide screen gives 540 for each tab and for the line.
        indicatorWidth = outMetrics.widthPixels / 2;

        LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) indicatorLine.getLayoutParams());
        params.width = indicatorWidth;
        indicatorLine.setLayoutParams(params);

        for (int i=0; i<tabViews.size();i++){
            tabViews.get(i).setWidth(indicatorWidth);
        }

    }

    /**
     * 初始化fragments
     */
    public void initFragments(){
        fragments = new ArrayList<>();
        phoneFragment = new FindPassWordPhoneFragment();
        fragments.add(phoneFragment);
        emailFragment = new FindPassWordEmailFragment();
        fragments.add(emailFragment);
    }

    /**
     * Serves the prebuilt fragments by position. FragmentPagerAdapter keeps each created fragment
     * in the manager, so getItem is only asked for a page the manager does not yet hold.
     */
    class FragmentAdapter extends FragmentPagerAdapter {

        public FragmentAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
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

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.withdraw:
                finish();
                break;
            case R.id.find_password_phone:
                // setCurrentItem fires onPageSelected first. These color calls run after it, so on
                // a click they set the final colors, while a swipe keeps the colors from
                // onPageSelected.
                viewPager.setCurrentItem(0);
                phoneTab.setTextColor(getResources().getColor(R.color.master_color));
                emailTab.setTextColor(getResources().getColor(R.color.texts_color));
                break;
            case R.id.find_password_email:
                viewPager.setCurrentItem(1);
                emailTab.setTextColor(getResources().getColor(R.color.master_color));
                phoneTab.setTextColor(getResources().getColor(R.color.texts_color));
                break;
        }
    }

    /**
     * @param position             当前页面，及你点击滑动的页面
     * @param positionOffset       当前页面偏移的百分比
     * @param positionOffsetPixels 当前页面偏移的像素位置
     */
    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        // The int cast here applies to the sum alone, while the margin below casts the product.
        // For position 0 at offset 0.5 with a width of 540, the scrollX is 0 and leftMargin is
        // 270, so the margin moves smoothly while the scroll moves in whole-page steps.
        this.tabScrollView.setScrollX((int) (position+positionOffset)*indicatorWidth);
        this.indicatorParams = (LinearLayout.LayoutParams) indicatorLine.getLayoutParams();
        indicatorParams.leftMargin = (int)((position+positionOffset)*indicatorWidth);
        indicatorLine.setLayoutParams(indicatorParams);


    }
    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageSelected(int position) {
        // Every tab is reset to black, and the selected one then gets the fixed highlight color.
        for (TextView tab : tabViews) {
            tab.setTextColor(Color.BLACK);
        }
        tabViews.get(position).setTextColor(-11986522);

    }

}
