/*
 * Hosts three selection pages (colors, patterns, styles) in a ViewPager under a row of three tabs
 * with a sliding indicator line, and hands the chosen ids back to the caller. onCreate builds the
 * views, sizes the tabs and indicator from the screen width, creates the fragments and then
 * attaches the adapter. Tab taps and page changes both restyle the tabs, giving the active one
 * white 16sp text and the others gray 13sp, while onPageScrolled moves the indicator with the
 * drag. Each fragment gets the handler. Messages 0 and 1 advance the pager one page, and message 2
 * reads three id strings from PrefsManager, puts them in the result and finishes.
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
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.fragment.SelectColorsFragment;
import com.example.ahuang.fashion.fragment.SelectPatternsFragment;
import com.example.ahuang.fashion.fragment.SelectStylesFragment;
import com.example.ahuang.fashion.utils.PrefsManager;

import java.util.ArrayList;
import java.util.List;

public class StyleSelectActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener {

    private LinearLayout btnClose;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private HorizontalScrollView scrollView;
    private LinearLayout lineLayout;
    private ImageView indicatorLine;
    private Fragment colorsFragment, patternsFragment, stylesFragment;
    private TextView selectColorTab, selectPatternTab, selectStyleTab;
    private int indicatorWidth;
    private LinearLayout.LayoutParams lineParams;
    private PrefsManager prefs;

    /**
     * Order matches pager positions 0, 1 and 2. onPageSelected indexes this list by page number,
     * so it must stay in step with the fragments list.
     */
    ArrayList<TextView> tabs = new ArrayList<TextView>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_style_select);

        // Order matters here. initIndicator loops over tabs, which initViews fills, and the
        // adapter reads fragments, which initFragments creates.
        initViews();
        initIndicator();
        initFragments();
        viewPager.setCurrentItem(0);
        viewPager.setAdapter(new StylePagerAdapter(getSupportFragmentManager()));

    }

    private void initViews() {

        prefs = PrefsManager.getInstance(this);

        btnClose = (LinearLayout)findViewById(R.id.ll_close);
        btnClose.setOnClickListener(this);

        selectColorTab = (TextView)findViewById(R.id.select_color);
        selectColorTab.setOnClickListener(this);
        // The color tab starts out as the active one. Its larger size is set here and the other
        // two are grayed, while its own text color is left as the layout defines it.
        selectColorTab.setTextSize(16);
        selectPatternTab = (TextView)findViewById(R.id.select_pattern);
        selectPatternTab.setOnClickListener(this);
        selectPatternTab.setTextColor(getResources().getColor(R.color.gray_text_color));
        selectStyleTab = (TextView)findViewById(R.id.select_style);
        selectStyleTab.setOnClickListener(this);
        selectStyleTab.setTextColor(getResources().getColor(R.color.gray_text_color));

        scrollView = (HorizontalScrollView) findViewById(R.id.style_horizonScrollView);

        viewPager = (ViewPager)findViewById(R.id.select_viewPager);
        viewPager.setOnPageChangeListener(this);

        tabs.add(selectColorTab);
        tabs.add(selectPatternTab);
        tabs.add(selectStyleTab);

    }

    private void initIndicator() {

        lineLayout = (LinearLayout)findViewById(R.id.ll_line);
        indicatorLine = (ImageView)findViewById(R.id.line);

        Display display = getWindow().getWindowManager().getDefaultDisplay();

        DisplayMetrics dm = new DisplayMetrics();

        display.getMetrics(dm);

        // Each tab is a quarter of the screen width, so the three tabs fill three quarters of it.
        // For example, 1080 px gives 270 px per tab and 810 px in total.
        indicatorWidth = dm.widthPixels / 4;

        LinearLayout.LayoutParams lineParams = (LinearLayout.LayoutParams) indicatorLine
                .getLayoutParams();

        LinearLayout.LayoutParams llParams = (LinearLayout.LayoutParams) lineLayout
                .getLayoutParams();
        // The line is half a tab wide and its container is shifted a quarter tab right, which
        // centers the line under the tab. With 270 px tabs, the margin is 67 and the width 135, so
        // the center falls near 135.
        lineParams.width = indicatorWidth / 2;
        llParams.leftMargin = indicatorWidth / 4;

        lineLayout.setLayoutParams(llParams);
        indicatorLine.setLayoutParams(lineParams);

        for (int i =0 ; i < tabs.size() ; i++){
            tabs.get(i).setWidth(indicatorWidth);
        }

    }

    public void initFragments() {

        fragments = new ArrayList<Fragment>();
        // Each fragment gets this handler to send messages 0, 1 or 2. The handler field is
        // declared lower down, but as an instance initializer it is already assigned before
        // onCreate runs.
        colorsFragment = new SelectColorsFragment(this, handler);
        fragments.add(colorsFragment);
        patternsFragment = new SelectPatternsFragment(this, handler);
        fragments.add(patternsFragment);
        stylesFragment = new SelectStylesFragment(this, handler);
        fragments.add(stylesFragment);

    }

    @Override
    public void onClick(View v) {
        // Each tab case switches the page and applies the same white 16sp and gray 13sp styling
        // that onPageSelected uses.
        switch (v.getId()){
            case R.id.ll_close:
                finish();
                break;
            case R.id.select_color:
                viewPager.setCurrentItem(0);
                selectColorTab.setTextColor(getResources().getColor(R.color.white));
                selectPatternTab.setTextColor(getResources().getColor(R.color.gray_text_color));
                selectStyleTab.setTextColor(getResources().getColor(R.color.gray_text_color));
                selectColorTab.setTextSize(16);
                selectPatternTab.setTextSize(13);
                selectStyleTab.setTextSize(13);
                break;
            case R.id.select_pattern:
                viewPager.setCurrentItem(1);
                selectColorTab.setTextColor(getResources().getColor(R.color.gray_text_color));
                selectPatternTab.setTextColor(getResources().getColor(R.color.white));
                selectStyleTab.setTextColor(getResources().getColor(R.color.gray_text_color));
                selectColorTab.setTextSize(13);
                selectPatternTab.setTextSize(16);
                selectStyleTab.setTextSize(13);
                break;
            case R.id.select_style:
                viewPager.setCurrentItem(2);
                selectColorTab.setTextColor(getResources().getColor(R.color.gray_text_color));
                selectPatternTab.setTextColor(getResources().getColor(R.color.gray_text_color));
                selectStyleTab.setTextColor(getResources().getColor(R.color.white));
                selectColorTab.setTextSize(13);
                selectPatternTab.setTextSize(13);
                selectStyleTab.setTextSize(16);
                break;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
        // i is the left page index and v the fraction dragged toward the next page. The scroll
        // cast truncates before multiplying, so scrolling moves in whole tabs, while the margin
        // multiplies first and moves smoothly. With i = 0, v = 0.5 and 270 px tabs, scroll stays 0
        // while leftMargin becomes 135.
        scrollView.setScrollX((int) (i + v) * indicatorWidth);
        lineParams = (LinearLayout.LayoutParams) indicatorLine.getLayoutParams();
        lineParams.leftMargin = (int) ((i + v) * indicatorWidth);
        indicatorLine.setLayoutParams(lineParams);
    }

    @Override
    public void onPageSelected(int i) {
        for (TextView tab : tabs){
            tab.setTextColor(getResources().getColor(R.color.gray_text_color));
            tab.setTextSize(13);
        }

        tabs.get(i).setTextColor(getResources().getColor(R.color.white));
        tabs.get(i).setTextSize(16);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Serves the fragments prebuilt in initFragments by index. The instantiateItem and destroyItem
     * overrides only delegate to the superclass.
     */
    class StylePagerAdapter extends FragmentPagerAdapter {

        public StylePagerAdapter(FragmentManager fm) {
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

    // 0、1：翻到下一页；2：返回已选的颜色、图案、风格
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    viewPager.setCurrentItem(1);
                    break;
                case 1:
                    viewPager.setCurrentItem(2);
                    break;
                case 2:
                    // The preference keys differ from the result extra names: colors_ids is
                    // returned as color_ids, and pattern_ids as shape_ids.
                    String color_ids = prefs.getString2("colors_ids");
                    String pattern_ids = prefs.getString2("pattern_ids");
                    String style_ids = prefs.getString2("style_ids");
                    Intent intent = new Intent();
                    intent.putExtra("color_ids",color_ids);
                    intent.putExtra("shape_ids",pattern_ids);
                    intent.putExtra("style_ids",style_ids);
                    // RESULT_OK plus these extras reach the starting activity's onActivityResult
                    // once finish() closes this screen.
                    setResult(RESULT_OK,intent);
                    finish();
                    break;
            }
            super.handleMessage(msg);
        }
    };

}
