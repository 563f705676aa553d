/*
 * Shows the assistant screen: a horizontal list of scenes loaded from the server, a cart-count
 * badge, and a two-page ViewPager where page 0 is the single-outfit fragment and page 1 the
 * assort-outfit fragment. Network callbacks send integer codes to messageHandler, which updates
 * the views. Picking or clearing a scene, returning from style selection, or changing page while a
 * scene is picked rebuilds both page fragments with the current selectedSightId and styleQuery.
 * pageReloadFlags then make the pager adapter put each rebuilt fragment in place of the old one
 * the next time that page is instantiated.
 */
package com.example.ahuang.fashion.fragment.assistant;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.LoginActivity;
import com.example.ahuang.fashion.activity.SearchActivity;
import com.example.ahuang.fashion.activity.ShoppingCartActivity;
import com.example.ahuang.fashion.activity.StyleSelectActivity;
import com.example.ahuang.fashion.adapter.AssistantSightAdapter;
import com.example.ahuang.fashion.bean.AssistantSightBean;
import com.example.ahuang.fashion.bean.ShopCartNumBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 助手
 */
public class AssistantFragment extends Fragment implements
        ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Cached after the first onCreateView, so later calls return the same view without inflating
     * or loading again.
     */
    private View           rootView;
    private LinearLayout.LayoutParams mParams;
    private ImageView      preferenceButton;
    private RelativeLayout shoppingBagLayout;
    private ImageView      lineView;
    private HorizontalScrollView scrollView;
    /**
     * Half the screen width in pixels, set in initLine; used for each tab's width and for the
     * indicator line's offset.
     */
    private int tabWidth;
    private ViewPager      viewPager;
    private static final int REQUEST_STYLE_SELECT = 100;
    /**
     * Holds the two page fragments, with index equal to pager position; initPages and refreshPages
     * replace both entries, and the adapter reads this list.
     */
    private List<Fragment>   pages                = new ArrayList<>();
    private RecyclerView          recyclerView;
    List<AssistantSightBean.DataBean> sights;
    private RequestQueue         requestQueue;
    private AssistantSightBean               sightBean;
    public static TextView                   singleTab,assortTab;
    ArrayList<TextView> tabViews = new ArrayList<>();
    private AssistantSightAdapter sightAdapter;
    private PrefsManager     preferenceHelper;
    /**
     * Id of the picked scene, or empty when none is picked; passed to both page fragments on each
     * rebuild and checked by onPageSelected.
     */
    private String           selectedSightId = "";
    private AssistantPagerAdapter pagerAdapter;
    private String appVersion = "";
    private String token      = "";

    private String colorIds = "";
    private String shapeIds = "";
    private String styleIds = "";
    private String styleQuery = "";
    /**
     * One flag per pager position; messages 1 and 2 set both, and instantiateItem swaps in the
     * rebuilt fragment for a flagged position and then clears that flag.
     */
    boolean[] pageReloadFlags = {false, false};   //reload_data state
    private ShopCartNumBean cartNumBean;
    private TextView shopNumText;
    private int      cartCount;
    private Fragment      singleFragment,assortFragment; //single outfit fragment and assort outfit fragment
    /**
     * One entry per scene, 1 for the picked scene and 0 otherwise; the adapter is given this array
     * to draw selection, and it is reallocated on each successful scene load.
     */
    private int[]         selectedFlags;
    /**
     * Per-scene toggle: 0 means the next click picks the scene, 1 means the next click clears it.
     */
    private int[]         clickCounts  ;
    private Button        refreshButton;
    int offset = 0;
    /**
     * Created without a Looper, so it runs on the thread that built the fragment; network
     * callbacks post codes here so view changes happen on that thread.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (getActivity() != null)  showSightList();
                    break;
                case 1:
                    // Code 1 (scene picked, style changed, or page changed with a scene picked)
                    // marks both pages stale and rebuilds them, notifying the adapter.
                    pageReloadFlags[0] = true;
                    pageReloadFlags[1] = true;
                    refreshPages();
                    break;
                case 2:
                    // Code 2 (scene cleared) does the same; initPages does not notify the adapter,
                    // so the notify call follows it.
                    pageReloadFlags[0] = true;
                    pageReloadFlags[1] = true;
                    initPages();
                    pagerAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    // Codes 3 and 4 swap the scene list for the refresh button so the user can
                    // retry loadSights.
                    if (getActivity() != null)    AppUtils.showToast(getActivity(), "数据异常");
                    refreshButton.setEnabled(true);
                    refreshButton.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    break;
                case 4:
                    if (getActivity() != null)   AppUtils.showToast(getActivity(), "网络异常");
                    refreshButton.setEnabled(true);
                    refreshButton.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    break;
                case 5:
                    // cartCount is turned into a String first because setText with an int is read
                    // as a string resource id.
                    shopNumText.setText(cartCount + "");
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_assistant, null);
            initViews();
            initData();
            loadSights();
            // token comes from initData; the cart count is only requested for a logged-in user.
            if (!TextUtils.isEmpty(token)) {
                loadCartCount();
            }
            // initLine needs tabViews, which initViews fills, and the adapter needs the pages list
            // built by initPages just before it.
            initLine();
            initPages();
            pagerAdapter = new AssistantPagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(pagerAdapter);
        }
        return rootView;
    }
    /**
     * 初始化view
     */
    private void initViews() {
        requestQueue = Volley.newRequestQueue(getActivity());
        preferenceHelper = PrefsManager.getInstance(getActivity());
        preferenceButton = (ImageView) rootView.findViewById(R.id.img_preference);
        preferenceButton.setOnClickListener(this);
        // searchButton is declared further down the class.
        searchButton = (ImageView) rootView.findViewById(R.id.assistant_search);
        searchButton.setOnClickListener(this);
        shoppingBagLayout = (RelativeLayout) rootView.findViewById(R.id.rl_shopping_bag);
        shoppingBagLayout.setOnClickListener(this);
        shopNumText = (TextView) rootView.findViewById(R.id.assistant_shop_num);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.assistant_recyclerView);
        refreshButton = (Button) rootView.findViewById(R.id.refresh_btn);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Horizontal layout so scenes scroll sideways in one row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        singleTab = (TextView) rootView.findViewById(R.id.assistant_single);
        // Initial tab colors match the pager starting on page 0.
        singleTab.setTextColor(getResources().getColor(R.color.assistant_select));
        singleTab.setOnClickListener(this);
        assortTab = (TextView) rootView.findViewById(R.id.assistant_assort);
        assortTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
        assortTab.setOnClickListener(this);
        scrollView = (HorizontalScrollView) rootView.findViewById(R.id.assistant_horizonScrollView);
        viewPager = (ViewPager) rootView.findViewById(R.id.assistant_viewPager);
        viewPager.setOnPageChangeListener(this);
        // Order in tabViews must match pager positions, since onPageSelected indexes it by
        // position.
        tabViews.add(singleTab);
        tabViews.add(assortTab);
        singleTab.setOnClickListener(this);
        assortTab.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        sights = new ArrayList<>();
        appVersion = AppUtils.getVersionName(getActivity());
        token = preferenceHelper.getString("token");
    }

    /**
     * 加载场景
     */
    private void loadSights() {
        HttpUtils.getInstance(getContext()).get("https://shop.example/b82/api/v3/clad-aide/findfeatruescene", new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // Re-enables the button disabled by the refresh click; a response whose data is
                // null sends no message, so the list stays as it was.
                refreshButton.setEnabled(true);
                try {
                    sightBean = new Gson().fromJson(result, AssistantSightBean.class);
                    if (sightBean != null && sightBean.getData() != null) {
                        sights = sightBean.getData();
                        // Fresh arrays sized to the new scene count, so any earlier selection is
                        // dropped on reload.
                        selectedFlags = new int[sights.size()];
                        clickCounts = new int[sights.size()];
                        messageHandler.sendEmptyMessage(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    messageHandler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onNetworkError(String error) {
                messageHandler.sendEmptyMessage(4);
            }

            @Override
            public void onDataError(String jException) {
                messageHandler.sendEmptyMessage(3);
            }
        });
    }

    /**获取购物车物品数量
     *
     */
    private void loadCartCount() {
        // Cart quantity is requested with the app version and login token as query parameters.
        String url = "https://shop.example/api/v5/member/cart/getCartQuantity.jhtml?appVersion=" + appVersion + "&token=" + token;
        HttpUtils.getInstance(getActivity()).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                try {
                    cartNumBean = gson.fromJson(result, ShopCartNumBean.class);
                    // A parse failure is only logged and the badge keeps its old text; network and
                    // data errors are likewise ignored below.
                    cartCount = cartNumBean.getData();
                    messageHandler.sendEmptyMessage(5);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNetworkError(String error) {
            }

            @Override
            public void onDataError(String jException) {
            }
        });
    }

    /**
     * 显示场景列表
     */
    private void showSightList() {
        final int[] sightIds = {R.drawable.selector_occupation, R.drawable.selector_casual, R.drawable.selector_appointment,
                R.drawable.selector_wine_party, R.drawable.selector_leisure_street,
                R.drawable.selector_night_joy, R.drawable.selector_afternoon_tea,
                R.drawable.selector_wedding_banquet, R.drawable.selector_seaside_resort};
        int[] sightNames = {R.drawable.occupation_dress_un, R.drawable.casual_dress_un, R.drawable.appointment_un,
                R.drawable.wine_party_un, R.drawable.leisure_street_un,
                R.drawable.night_joy_un, R.drawable.afternoon_tea_un,
                R.drawable.wedding_banquet_un, R.drawable.seaside_resort_un};
        int[] selectedSightNames = {R.drawable.occupation_dress_select, R.drawable.casual_dress_select, R.drawable.appointment_select,
                R.drawable.wine_party_select, R.drawable.leisure_street_select,
                R.drawable.night_joy_select, R.drawable.afternoon_tea_select,
                R.drawable.wedding_banquet_select, R.drawable.seaside_resort_select};
        // An empty or missing scene list shows the refresh button instead of the list.
        if (sights != null && sights.size() > 0) {
            refreshButton.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            sightAdapter = new AssistantSightAdapter(getActivity(), sights, selectedFlags);
            recyclerView.setAdapter(sightAdapter);
            sightAdapter.setOnItemClickListener(new AssistantSightAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    //只点击一个场景按钮，重新点击其他场景为第一次点击
                    if (currentIndex != position) {
                        // Resets the previously clicked scene's toggle, so switching scenes always
                        // picks. Example: click scene 2 (picked, its count becomes 1), then scene
                        // 4: clickCounts[2] is reset to 0, scene 4's count is 0, so scene 4 is
                        // picked; clicking scene 4 again finds count 1, clears all and sends code
                        // 2.
                        clickCounts[currentIndex] = 0;
                    }
                    switch (clickCounts[position]) {
                        case 0:
                            for (int i = 0; i < sights.size(); i++) {
                                if (i != position) {
                                    selectedFlags[i] = 0;
                                }
                            }
                            selectedFlags[position] = 1;
                            sightAdapter.setData(sights, selectedFlags);
                            // Takes the id from sightBean's data, the same list that sights points
                            // to after a load.
                            selectedSightId = sightBean.getData().get(position).getId()+"";
                            messageHandler.sendEmptyMessage(1);
                            break;
                        case 1:
                            for (int i = 0; i < sights.size(); i++) {
                                selectedFlags[i] = 0;
                            }
                            sightAdapter.setData(sights, selectedFlags);
                            selectedSightId = "";
                            messageHandler.sendEmptyMessage(2);
                            break;
                    }
                    // Flips this scene's toggle between 0 and 1 after the action.
                    clickCounts[position] = (clickCounts[position] + 1) % 2;
                    currentIndex = position;
                }
            });
        } else {
            refreshButton.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }
    /**
     * Last clicked scene position; starts at 0 by field default.
     */
    int currentIndex;
    private void initLine() {
        lineView = (ImageView) rootView.findViewById(R.id.assiatant_line);
        //获取屏幕的宽度
        Display display = getActivity().getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Two tabs share the screen width equally, e.g. 1080 px gives tabWidth 540.
        tabWidth = metrics.widthPixels / 2;
        // The cast requires the line's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lineView.getLayoutParams();
        layoutParams.width = tabWidth;
        lineView.setLayoutParams(layoutParams);
        //设置tab的宽度
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setWidth(tabWidth);
        }
    }

    /**
     * Creates new fragment instances each call; the adapter is not notified here, so callers that
     * need the pager updated must notify it.
     */
    public void initPages() {
        pages.clear();
        singleFragment = new AssistantsSingleFragment(getActivity(), selectedSightId,styleQuery);
        pages.add(singleFragment);
        assortFragment = new AssistantAssortFragment(getActivity(), selectedSightId,styleQuery);
        pages.add(assortFragment);
    }
    /**
     * Same rebuild as initPages followed by a notify, so pagerAdapter must already exist when this
     * runs.
     */
    private void refreshPages() {
        pages.clear();
        singleFragment = new AssistantsSingleFragment(getActivity(), selectedSightId,styleQuery);
        pages.add(singleFragment);
        assortFragment = new AssistantAssortFragment(getActivity(), selectedSightId,styleQuery);
        pages.add(assortFragment);
        pagerAdapter.notifyDataSetChanged();
    }
    private ImageView searchButton;
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.img_preference:
                // Style preferences need a login; the chosen style comes back through
                // onActivityResult under REQUEST_STYLE_SELECT.
                if (TextUtils.isEmpty(token)) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivityForResult(new Intent(getActivity(), StyleSelectActivity.class), REQUEST_STYLE_SELECT);
                }
                break;
            case R.id.assistant_search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.rl_shopping_bag:
                if (TextUtils.isEmpty(token)) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), ShoppingCartActivity.class));
                }
                break;
            case R.id.refresh_btn:
                // Disabled to block repeat requests until a callback re-enables it, either on
                // success or through codes 3 and 4.
                refreshButton.setEnabled(false);
                loadSights();
                break;
            case R.id.assistant_single:
                // Tab clicks move the pager; onPageSelected also recolors the tabs.
                viewPager.setCurrentItem(0);
                singleTab.setTextColor(getResources().getColor(R.color.assistant_select));
                assortTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
                break;
            case R.id.assistant_assort:
                viewPager.setCurrentItem(1);
                singleTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
                assortTab.setTextColor(getResources().getColor(R.color.assistant_select));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // token is re-read on every resume so a login made in LoginActivity counts on return; the
        // cart badge is not reloaded here.
        token = preferenceHelper.getString("token");
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.log("run here===");
        // A result with no data is ignored, and then super is not called.
        if (data != null) {
            switch (requestCode) {
                case REQUEST_STYLE_SELECT:
                    colorIds = data.getStringExtra("color_ids");
                    shapeIds = data.getStringExtra("shape_ids");
                    styleIds = data.getStringExtra("style_ids");
                    // Example: color "1,2", shape "3", style "5" gives
                    // "&color=1,2&shape=3&style=5", which both pages receive on the rebuild that
                    // code 1 starts.
                    styleQuery = "&color=" + colorIds + "&shape=" + shapeIds + "&style=" + styleIds;
                    LogUtils.log("url_style==" + styleQuery);
                    messageHandler.sendEmptyMessage(1);
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Serves fragments from the shared pages list; returning POSITION_NONE makes the pager drop
     * and re-instantiate every page on each notifyDataSetChanged.
     */
    class AssistantPagerAdapter extends FragmentPagerAdapter {
        FragmentManager fragmentManager;
        public AssistantPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentManager = fm;
        }
        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter reuses a fragment already held by the FragmentManager under
            // this position's tag, so without the swap below the old page would stay.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            String tag = fragment.getTag();
            // swap in the rebuilt page under the old tag
            if (pageReloadFlags[position]) {
                // Removes the old fragment and adds the rebuilt one under the same tag, so later
                // lookups for this position find the new fragment.
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.remove(fragment);
                fragment = pages.get(position);
                ft.add(container.getId(), fragment, tag);
                ft.attach(fragment);
                ft.commit();
            }
            // Only this position's flag is cleared, so the other page is still swapped when the
            // pager asks for it.
            pageReloadFlags[position] = false;
            return fragment;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE is what makes each rebuild reach instantiateItem for both pages.
            return POSITION_NONE;
        }
    }
    // 显示tab动画
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrollView.setScrollX((int) (position + positionOffset) * tabWidth);
        mParams = (LinearLayout.LayoutParams) lineView.getLayoutParams();
        // The indicator line follows the swipe fraction: tabWidth 540, position 0 and offset 0.5
        // give a left margin of 270.
        mParams.leftMargin = (int) ((position + positionOffset) * tabWidth);
        lineView.setLayoutParams(mParams);
    }

    /**
     * page选择监听,改变tab的颜色
     *
     * @param position
     */
    @Override
    public void onPageSelected(int position) {
        for (TextView tabView : tabViews) {
            // Every tab is reset to the fixed unselected color before the tab at the new position
            // gets the selected color.
            tabView.setTextColor(0xFF6B6B6B);
        }
        tabViews.get(position).setTextColor(0xFF5D32B5);
        // While a scene is picked, changing page sends code 1, which rebuilds both pages with the
        // current scene and style.
        if (!TextUtils.isEmpty(selectedSightId)) {
            messageHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
