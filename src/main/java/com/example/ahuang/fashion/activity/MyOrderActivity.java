/*
 * Hosts five order-list fragments in a ViewPager under a horizontally scrolling row of five tabs
 * with a sliding underline. A tab click moves the pager and recolors the tabs from color
 * resources. A swipe recolors them in onPageSelected and moves the underline and tab strip in
 * onPageScrolled. The tabs list and the fragments list share one index order, so tab i always
 * stands for page i. onCreate relies on its call order: initViews fills tabs before initLine sizes
 * them, and initFragments fills the list before the adapter reads it.
 */
package com.example.ahuang.fashion.activity;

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
import com.example.ahuang.fashion.fragment.MyAllOrderFragment;
import com.example.ahuang.fashion.fragment.MyDoneOrderFragment;
import com.example.ahuang.fashion.fragment.MyObligationOrderFragment;
import com.example.ahuang.fashion.fragment.MyOrderServiewFragment;
import com.example.ahuang.fashion.fragment.MyReceiptOrderFragment;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ImageView backView;
    private TextView titleView;
    private TextView orderAllTab;
    private TextView orderObligationTab;
    private TextView orderToTakeTab;
    private TextView orderDoneTab;
    private TextView orderServiceTab;
    private ViewPager viewPager;
    private List<Fragment> fragments;

    private ImageView lineView;
    private int lineWidth;
    private HorizontalScrollView tabScrollView;
    private Fragment allFragment;
    private Fragment obligationFragment;
    private Fragment receiptFragment;
    private Fragment doneFragment;
    private Fragment serviceFragment;
    private LinearLayout.LayoutParams lineParams;
    /**
     * Index i is the tab for page i; initLine sizes every entry and onPageSelected highlights
     * tabs.get(position), so the order here must match the order of the fragments.
     */
    ArrayList<TextView> tabs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        initViews();
        // initLine sets the width of each tab in the list, so it must follow initViews or it would
        // size nothing.
        initLine();
        initFragments();
        viewPager.setCurrentItem(0);
        // The adapter's getItem and getCount read fragments, so initFragments has to run before
        // this call.
        viewPager.setAdapter(new OrderFragmentAdapter(getSupportFragmentManager()));
    }

    private void initViews() {
        backView = (ImageView) findViewById(R.id.withdraw);
        backView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("我的订单");
        orderAllTab = (TextView) findViewById(R.id.order_all);
        // The first tab starts in the selected color and the other four in the unselected one,
        // matching page 0.
        orderAllTab.setTextColor(getResources().getColor(R.color.assistant_select));
        orderAllTab.setOnClickListener(this);
        orderObligationTab = (TextView) findViewById(R.id.order_obligation);
        orderObligationTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
        orderObligationTab.setOnClickListener(this);
        orderToTakeTab = (TextView) findViewById(R.id.order_to_take);
        orderToTakeTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
        orderToTakeTab.setOnClickListener(this);
        orderDoneTab = (TextView) findViewById(R.id.order_done);
        orderDoneTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
        orderDoneTab.setOnClickListener(this);
        orderServiceTab = (TextView) findViewById(R.id.order_service);
        orderServiceTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
        orderServiceTab.setOnClickListener(this);
        tabScrollView = (HorizontalScrollView) findViewById(R.id.order_horizonScrollView);
        viewPager = (ViewPager) findViewById(R.id.order_viewPager);
        viewPager.setOnPageChangeListener(this);

        tabs.add(orderAllTab);
        tabs.add(orderObligationTab);
        tabs.add(orderToTakeTab);
        tabs.add(orderDoneTab);
        tabs.add(orderServiceTab);

        orderAllTab.setOnClickListener(this);
        orderObligationTab.setOnClickListener(this);
        orderToTakeTab.setOnClickListener(this);
        orderDoneTab.setOnClickListener(this);
        orderServiceTab.setOnClickListener(this);
    }

    private void initLine() {
        lineView = (ImageView) findViewById(R.id.line);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // One fifth of the screen width, so the five tabs and the underline span the screen; for
        // example 1080 px gives 216, and the integer division drops any remainder, so 1082 px also
        // gives 216.
        lineWidth = outMetrics.widthPixels / 5;
        LinearLayout.LayoutParams lineLp = (LinearLayout.LayoutParams) lineView.getLayoutParams();
        lineLp.width = lineWidth;
        lineView.setLayoutParams(lineLp);
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setWidth(lineWidth);
        }
    }

    public void initFragments() {
        fragments = new ArrayList<Fragment>();
        allFragment = new MyAllOrderFragment();
        fragments.add(allFragment);
        obligationFragment = new MyObligationOrderFragment();
        fragments.add(obligationFragment);
        receiptFragment = new MyReceiptOrderFragment();
        fragments.add(receiptFragment);
        doneFragment =  new MyDoneOrderFragment();
        fragments.add(doneFragment);
        serviceFragment = new MyOrderServiewFragment();
        fragments.add(serviceFragment);
    }

    @Override
    public void onClick(View v) {
        // Each tab case sets the page and recolors all five tabs itself; when the page actually
        // changes, onPageSelected then recolors them again with its fixed colors.
        switch (v.getId()) {
            case R.id.withdraw:
                finish();
                break;
            case R.id.order_all:
                viewPager.setCurrentItem(0);
                orderAllTab.setTextColor(getResources().getColor(R.color.assistant_select));
                orderObligationTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
                orderToTakeTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
                orderDoneTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
                orderServiceTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
                break;
            case R.id.order_obligation:
                viewPager.setCurrentItem(1);
                orderAllTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
                orderObligationTab.setTextColor(getResources().getColor(R.color.assistant_select));
                orderToTakeTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
                orderDoneTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
                orderServiceTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
                break;
            case R.id.order_to_take:
                viewPager.setCurrentItem(2);
                orderAllTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
                orderObligationTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
                orderToTakeTab.setTextColor(getResources().getColor(R.color.assistant_select));
                orderDoneTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
                orderServiceTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
                break;
            case R.id.order_done:
                viewPager.setCurrentItem(3);
                orderAllTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
                orderObligationTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
                orderToTakeTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
                orderDoneTab.setTextColor(getResources().getColor(R.color.assistant_select));
                orderServiceTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
                break;
            case R.id.order_service:
                viewPager.setCurrentItem(4);
                orderAllTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
                orderObligationTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
                orderToTakeTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
                orderDoneTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
                orderServiceTab.setTextColor(getResources().getColor(R.color.assistant_select));
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The cast truncates position plus offset before multiplying, so the strip scrolls in
        // whole-tab steps: position 1, offset 0.5 gives (int) 1.5 = 1, so 216 px at a tab width of
        // 216.
        tabScrollView.setScrollX((int) (position + positionOffset) * lineWidth);
        lineParams = (LinearLayout.LayoutParams) lineView.getLayoutParams();
        // Here the multiplication happens before the cast, so the underline follows the swipe
        // smoothly: position 1, offset 0.5 gives 1.5 × 216 = 324 px.
        lineParams.leftMargin = (int) ((position + positionOffset) * lineWidth);
        lineView.setLayoutParams(lineParams);
    }

    @Override
    public void onPageSelected(int position) {
        // Resets every tab to grey, then highlights the one at the selected page, relying on the
        // shared index order of tabs and pages.
        for (TextView view : tabs) {
            view.setTextColor(0xff6b6b6b);
        }
        (tabs.get(position)).setTextColor(0xff5d32b5);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Serves the instances already built in initFragments rather than creating new ones in
     * getItem; getCount is the list size, which is five after initFragments.
     */
    class OrderFragmentAdapter extends FragmentPagerAdapter {
        public OrderFragmentAdapter(FragmentManager fm) {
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
