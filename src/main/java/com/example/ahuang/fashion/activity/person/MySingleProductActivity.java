/*
 * Hosts two instances of the same product-list fragment, built with "collect" and with "buy", in a
 * ViewPager below two tabs whose underline slides as the pages move. onCreate binds the views,
 * reads preferences, requests the cart count, sizes the tabs and the underline to half the screen
 * width, and builds the fragment list before the adapter is attached, because the adapter reads
 * that list. Tab taps move the pager, while page scrolling moves the underline and page selection
 * recolors the tabs. The cart count reaches the badge through the handler.
 */
package com.example.ahuang.fashion.activity.person;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.BaseActivity;
import com.example.ahuang.fashion.activity.ShoppingCartActivity;
import com.example.ahuang.fashion.bean.ShopCartNumBean;
import com.example.ahuang.fashion.fragment.person.MySingleProductCollectFragment;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MySingleProductActivity extends BaseActivity implements ViewPager.OnPageChangeListener,View.OnClickListener {
    private LinearLayout backButton;
    private TextView titleView,collectTab,buyTab;
    private ViewPager viewPager;

    private HorizontalScrollView tabScrollView;
    private ImageView indicatorLine;

    private Fragment collectFragment,buyFragment;
    /**
     * Index order matches the pager pages: collect first, then buy, which onPageSelected relies on
     * when it indexes this list by page position.
     */
    ArrayList<TextView> tabViews = new ArrayList<TextView>();
    private List<Fragment> fragments;//ViewPager的数据源(fragment列表)

    /**
     * Half the screen width in pixels; it is both the tab width and the underline's step per page.
     */
    private int indicatorWidth;//下划线宽度
    private LinearLayout.LayoutParams indicatorParams;//下划线布局参数


    private TextView shopNumText;
    private PrefsManager preferences;
    /**
     * userId and userType are stored here but not read by any request in this class.
     */
    private String userId, userType, appVersion, token;
    private ShopCartNumBean cartNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_single_product);
        initViews();
        initPrefs();
        loadCartNum();
        // Must come after initViews, which fills tabViews; otherwise the loop in initIndicator
        // would size no tabs.
        initIndicator();//初始化导航线
        initFragments();
        viewPager.setCurrentItem(0);//默认显示第1页
        // fragments must already be built, since getCount and getItem read that list.
        viewPager.setAdapter(new FragmentPageAdapter(getSupportFragmentManager()));
    }

    private void initViews(){
        backButton = (LinearLayout) findViewById(R.id.ll_withdraw);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("收藏的单品");

        //购物袋
        RelativeLayout shoppingBag = (RelativeLayout) findViewById(R.id.rl_shopping_bag);
        shopNumText = (TextView) findViewById(R.id.img_shop_num);
        shoppingBag.setOnClickListener(this);

        collectTab = (TextView) findViewById(R.id.my_single_product_collect_tv);
        collectTab.setTextColor(getResources().getColor(R.color.assistant_select));
        collectTab.setOnClickListener(this);
        buyTab = (TextView) findViewById(R.id.my_single_product_buy_tv);
        buyTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
        buyTab.setOnClickListener(this);

        tabScrollView = (HorizontalScrollView) findViewById(R.id.my_single_product_hsv);
        viewPager = (ViewPager) findViewById(R.id.my_single_product_view_pager);
        viewPager.setOnPageChangeListener(this);

        tabViews.add(collectTab);
        tabViews.add(buyTab);
        collectTab.setOnClickListener(this);
        buyTab.setOnClickListener(this);
    }

    private void initPrefs(){
        preferences = PrefsManager.getInstance(this);
        appVersion  = AppUtils.getAppVersion(this);
        token = preferences.getString2("token");
        userId = preferences.getString2("userId");
        userType = "member";
    }

    private void loadCartNum(){
        // Fetches the shopping-bag count; network errors and failures leave the badge unchanged.
        String url = "https://shop.example/api/v5/member/cart/getCartQuantity.jhtml?appVersion=" + appVersion + "&token=" + token;
        HttpUtils.getInstance(this).request(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                //数据请求成功
                try {
                    Gson gson = new Gson();
                    cartNum = gson.fromJson(result,ShopCartNumBean.class);
                    handler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNetworkError(String result) {

            }

            @Override
            public void onFailure(String result) {

            }
        });
    }

    private void initIndicator(){
        indicatorLine = (ImageView) findViewById(R.id.my_single_product_line_iv);
        Display display = getWindow().getWindowManager().getDefaultDisplay();

        DisplayMetrics metrics = new DisplayMetrics();//获取分辨率
        display.getMetrics(metrics);

        // For example, a screen 1080 pixels wide gives tabs and an underline 540 pixels wide.
        indicatorWidth = metrics.widthPixels /2;//获取指示线宽度(二分之一屏幕宽)

        LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) indicatorLine.getLayoutParams();//获取下划线布局参数
        params.width = indicatorWidth;//将指示线的宽度设置为二分之一的屏幕宽度
        indicatorLine.setLayoutParams(params);//设置导航线参数

        // Giving each tab the same width as the underline keeps it aligned under a tab at rest.
        for(int i = 0 ; i < tabViews.size() ; i++){
            tabViews.get(i).setWidth(indicatorWidth);
        }
    }

    /**
     * 下面是FragmentPageAdapter
     */
    class FragmentPageAdapter extends FragmentPagerAdapter {
        /**
         * Serves the prebuilt fragments by position; the page count comes from the fragments list,
         * which holds 2 pages.
         */
        public FragmentPageAdapter(FragmentManager fm) {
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
            // Defers to FragmentPagerAdapter, which reuses a fragment already attached under the
            // same tag.
            return super.instantiateItem(container, position);
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

    /**
     * Both pages use the same fragment class; only the "collect" or "buy" argument tells them
     * apart.
     */
    public void initFragments(){
        fragments = new ArrayList<>();
        collectFragment = MySingleProductCollectFragment.newInstance("collect");
        fragments.add(collectFragment);
        buyFragment = MySingleProductCollectFragment.newInstance("buy");
        fragments.add(buyFragment);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_withdraw : //返回
                MySingleProductActivity.this.finish();
                break;
            case R.id.my_single_product_collect_tv :
                // The tab colors are set here directly and are set again by onPageSelected when
                // the pager changes page.
                viewPager.setCurrentItem(0);
                collectTab.setTextColor(getResources().getColor(R.color.assistant_select));
                buyTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
                break;
            case R.id.my_single_product_buy_tv :
                viewPager.setCurrentItem(1);
                collectTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
                buyTab.setTextColor(getResources().getColor(R.color.assistant_select));
                break;
            case R.id.rl_shopping_bag : //购物袋
                startActivity(new Intent(this, ShoppingCartActivity.class));
                break;
            default :break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The underline offset grows linearly with the swipe; for example, position 0 with offset
        // 0.5 and a width of 540 gives a left margin of 270, and position 1 with offset 0 gives
        // 540.
        tabScrollView.setScrollX((int) ((position + positionOffset) * indicatorWidth));
        // The layout params are read again on each scroll event and written back so the new margin
        // takes effect.
        indicatorParams = (LinearLayout.LayoutParams) indicatorLine.getLayoutParams();//获取下划线布局参数
        indicatorParams.leftMargin = (int) ((position + positionOffset) * indicatorWidth);
        indicatorLine.setLayoutParams(indicatorParams);//设置导航线参数
    }

    @Override
    public void onPageSelected(int position) {
        // Every tab is first reset to the unselected color, and then only the selected one is
        // recolored; the colors are fixed ARGB literals.
        for (TextView view : tabViews){
            view.setTextColor(0xff6b6b6b);
        }
        tabViews.get(position).setTextColor(0xff5d32b5);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Created on the main thread, so the badge text is set there even though the count arrives in
     * a network callback.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    // Adding an empty string turns the count into text for the badge.
                    shopNumText.setText(cartNum.getData() + "");
                    break;
                default :break;
            }
            super.handleMessage(msg);
        }
    };
}
