/*
 * Hosts three red-packet fragments in a ViewPager under a row of three tabs with a sliding
 * underline, plus a link that opens RedDirectionActivity. A tab click moves the pager and recolors
 * the tabs from color resources. A swipe recolors them in onPageSelected and moves the underline
 * and tab strip in onPageScrolled. The tabs and fragments lists share one index order, so tab i
 * always stands for page i. initViews must fill tabs before initLine sizes them, and initFragments
 * must fill the list before the adapter reads it.
 */
package com.example.ahuang.fashion.activity;

import android.content.Intent;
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
import com.example.ahuang.fashion.fragment.MyRedPacketNoUseFragment;
import com.example.ahuang.fashion.fragment.MyRedPacketOutDataFragment;
import com.example.ahuang.fashion.fragment.MyRedPacketUsedFragment;

import java.util.ArrayList;
import java.util.List;

public class MyRedPacketActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ImageView backView;
    private TextView noUseTab;
    private TextView outOfDateTab;
    private TextView usedTab;
    private ViewPager viewPager;
    private List<Fragment> fragments;

    private ImageView lineView;
    private int lineWidth;
    private HorizontalScrollView tabScrollView;
    private Fragment noUseFragment;
    private Fragment outOfDateFragment;
    private Fragment usedFragment;
    private LinearLayout.LayoutParams lineParams;
    private TextView directionView;
    /**
     * Index i is the tab for page i; initLine widens every entry and onPageSelected highlights
     * tabs.get(position).
     */
    ArrayList<TextView> tabs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_red_packet);
        initViews();
        // initLine sets the width of each tab in the list filled by initViews, so it must run
        // after it.
        initLine();
        initFragments();
        // getItem and getCount read fragments, so initFragments has to run before the adapter is
        // set.
        viewPager.setAdapter(new RedPacketFragmentAdapter(getSupportFragmentManager()));
    }

    private void initViews() {
        backView = (ImageView) findViewById(R.id.red_withdraw);
        backView.setOnClickListener(this);
        noUseTab = (TextView) findViewById(R.id.my_red_no_use);
        // The first tab starts in the selected color, matching the pager's default page 0.
        noUseTab.setTextColor(getResources().getColor(R.color.assistant_select));
        noUseTab.setOnClickListener(this);
        outOfDateTab = (TextView) findViewById(R.id.red_out_of_data);
        outOfDateTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
        outOfDateTab.setOnClickListener(this);
        usedTab = (TextView) findViewById(R.id.red_used);
        usedTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
        usedTab.setOnClickListener(this);
        tabScrollView = (HorizontalScrollView) findViewById(R.id.red_horizonScrollView);
        viewPager = (ViewPager) findViewById(R.id.red_viewPager);
        viewPager.setOnPageChangeListener(this);

        tabs.add(noUseTab);
        tabs.add(outOfDateTab);
        tabs.add(usedTab);

        // This text view sits outside the tab list, so it takes no part in sizing or recoloring;
        // tapping it opens RedDirectionActivity.
        directionView = (TextView) findViewById(R.id.direction);
        directionView.setOnClickListener(this);
    }

    private void initLine() {
        lineView = (ImageView) findViewById(R.id.red_line);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // One third of the screen width, so three tabs span the screen; 1080 px gives 360, and the
        // integer division drops any remainder.
        lineWidth = outMetrics.widthPixels / 3;
        LinearLayout.LayoutParams lineLp = (LinearLayout.LayoutParams) lineView.getLayoutParams();
        lineLp.width = lineWidth;
        lineView.setLayoutParams(lineLp);
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setWidth(lineWidth);
        }
    }

    public void initFragments() {
        fragments = new ArrayList<Fragment>();
        noUseFragment = new MyRedPacketNoUseFragment();
        fragments.add(noUseFragment);
        outOfDateFragment = new MyRedPacketOutDataFragment();
        fragments.add(outOfDateFragment);
        usedFragment = new MyRedPacketUsedFragment();
        fragments.add(usedFragment);
    }

    @Override
    public void onClick(View v) {
        // Each tab case sets the page and recolors the three tabs itself; the back view finishes
        // the screen and the direction view opens another activity.
        switch (v.getId()) {
            case R.id.red_withdraw:
                finish();
                break;
            case R.id.direction:
                startActivity(new Intent(this, RedDirectionActivity.class));
                break;
            case R.id.my_red_no_use:
                viewPager.setCurrentItem(0);
                noUseTab.setTextColor(getResources().getColor(R.color.assistant_select));
                outOfDateTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
                usedTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
                break;
            case R.id.red_out_of_data:
                viewPager.setCurrentItem(1);
                noUseTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
                outOfDateTab.setTextColor(getResources().getColor(R.color.assistant_select));
                usedTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
                break;
            case R.id.red_used:
                viewPager.setCurrentItem(2);
                noUseTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
                outOfDateTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
                usedTab.setTextColor(getResources().getColor(R.color.assistant_select));
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The cast truncates before multiplying, so the strip moves in whole-tab steps: position
        // 0, offset 0.75 gives (int) 0.75 = 0, so no scroll.
        tabScrollView.setScrollX((int) (position + positionOffset) * lineWidth);
        lineParams = (LinearLayout.LayoutParams) lineView.getLayoutParams();
        // The multiplication comes first here, so the underline tracks the swipe: position 0,
        // offset 0.75 at a tab width of 360 gives a margin of 270 px.
        lineParams.leftMargin = (int) ((position + positionOffset) * lineWidth);
        lineView.setLayoutParams(lineParams);
    }

    @Override
    public void onPageSelected(int position) {
        // Greys out all three tabs, then highlights the selected one by index, with fixed ARGB
        // colors instead of the resources used in onClick.
        for (TextView view : tabs) {
            view.setTextColor(0xff6b6b6b);
        }
        (tabs.get(position)).setTextColor(0xff5d32b5);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Returns the fragments built in initFragments by position; the count is the list size, which
     * is three after initFragments.
     */
    class RedPacketFragmentAdapter extends FragmentPagerAdapter {
        public RedPacketFragmentAdapter(FragmentManager fm) {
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
