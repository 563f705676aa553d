/*
 * Shows search results for the word passed in the "content" extra as four swipeable pages (single,
 * match, collections, inform), each a fragment built with that word. The tab labels are TextViews
 * sized to a quarter of the screen width, and an indicator image beneath them slides as the
 * ViewPager scrolls. Tab clicks move the pager and recolor the labels from color resources, while
 * page selection recolors them with fixed ARGB values; tapping the title bar closes the screen.
 * onCreate must run initTabs before initLine and initFragments, because those read the tab list
 * and the keyword that initTabs sets up.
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
import com.example.ahuang.fashion.fragment.SearchCollectionsFragment;
import com.example.ahuang.fashion.fragment.SearchInformFragment;
import com.example.ahuang.fashion.fragment.SearchLooksFragment;
import com.example.ahuang.fashion.fragment.SearchSingleFragment;

import java.util.ArrayList;
import java.util.List;

public class SearchDetailsActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener{
	private TextView singleTab,matchTab,informTab,collectionsTab;
	private TextView searchView;
	private ViewPager viewPager;
	private HorizontalScrollView  tabScrollView;
	private ImageView lineImage;
	/**
	 * A quarter of the screen width in pixels, used for the tab widths and to position the
	 * indicator.
	 */
	private int tabWidth;
	private String keyword = "";
	private LinearLayout.LayoutParams lineLayoutParams;
	/**
	 * The order gives the page indexes 0 to 3 and must match tabViews and the tab click cases.
	 */
	private List<Fragment> fragments;
	/**
	 * Filled in initTabs in page order; onPageSelected indexes it by page number.
	 */
	ArrayList<TextView> tabViews = new ArrayList<>();
	private LinearLayout titleLayout;
	private Fragment singleFragment,looksFragment,collectionsFragment,informFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_details);
		initTabs();
		initLine();
		initFragments();
		// With the adapter set afterwards, the pager opens on its first page, the single tab.
		viewPager.setCurrentItem(0);
		viewPager.setAdapter(new SearchPagerAdapter(getSupportFragmentManager()));
	}

	/**
	 * Serves pages directly from fragments. The instantiate and destroy overrides only delegate to
	 * FragmentPagerAdapter.
	 */
	class SearchPagerAdapter extends FragmentPagerAdapter
	{

		public SearchPagerAdapter(FragmentManager fm)
		{
			super(fm);
			
		}

		@Override
		public Fragment getItem(int position)
		{
			return fragments.get(position);
		}

		@Override
		public int getCount()
		{
			return fragments.size();
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			return super.instantiateItem(container, position);
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			super.destroyItem(container, position, object);
		}
	}
	
	/**
	 * Colors the single tab as selected and the others as unselected to match page 0, registers
	 * the click and page listeners, and reads and shows the keyword from the intent.
	 */
	private void initTabs()
	{
		titleLayout = (LinearLayout)findViewById(R.id.ll_title);
		titleLayout.setOnClickListener(this);
		
		searchView = (TextView) findViewById(R.id.search);
		singleTab = (TextView)findViewById(R.id.single);
		singleTab.setTextColor(getResources().getColor(R.color.assistant_select));
		singleTab.setOnClickListener(this);
		
		matchTab = (TextView)findViewById(R.id.match);
		matchTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
		matchTab.setOnClickListener(this);

		collectionsTab = (TextView)findViewById(R.id.collections);
		collectionsTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
		collectionsTab.setOnClickListener(this);

		informTab = (TextView)findViewById(R.id.inform);
		informTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
		informTab.setOnClickListener(this);
		
		tabScrollView = (HorizontalScrollView)findViewById(R.id.search_horizonScrollView);
		viewPager = (ViewPager)findViewById(R.id.search_viewPager);
		viewPager.setOnPageChangeListener(this);
		
		tabViews.add(singleTab);
		tabViews.add(matchTab);
		tabViews.add(collectionsTab);
		tabViews.add(informTab);
		
		// getStringExtra returns null when the extra is absent, and the fragments receive the
		// value as it is.
		keyword = getIntent().getStringExtra("content");
		searchView.setText(keyword);
	}
	
	/**
	 * Example: on a 1080-pixel-wide screen each tab and the indicator get 270 pixels, so the four
	 * tabs fill the width.
	 */
	private void initLine()
	{
		lineImage = (ImageView)findViewById(R.id.line);
		
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		
		tabWidth = outMetrics.widthPixels / 4;
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lineImage.getLayoutParams();
		layoutParams.width = tabWidth;
		lineImage.setLayoutParams(layoutParams);
		for (int i=0;i<tabViews.size();i++)
		{
			tabViews.get(i).setWidth(tabWidth);
		}
	}
	
	/**
	 * Creates each page once with this activity and the keyword, so keyword must already be set by
	 * initTabs.
	 */
	public void initFragments()
	{
		fragments = new ArrayList<Fragment>();
		singleFragment = new SearchSingleFragment(this,keyword);
		fragments.add(singleFragment);
		looksFragment = new SearchLooksFragment(this,keyword);
		fragments.add(looksFragment);
		collectionsFragment = new SearchCollectionsFragment(this,keyword);
		fragments.add(collectionsFragment);
		informFragment = new SearchInformFragment(this,keyword);
		fragments.add(informFragment);

	}
	

	/**
	 * Each tab case moves the pager to its index and paints that tab selected and the other three
	 * unselected. The title bar case closes the screen.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.single:
				viewPager.setCurrentItem(0);
				singleTab.setTextColor(getResources().getColor(R.color.assistant_select));
				matchTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
				collectionsTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
				informTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
				break;

			case R.id.ll_title:
				finish();
				break;
			case R.id.match:
				viewPager.setCurrentItem(1);
				singleTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
				matchTab.setTextColor(getResources().getColor(R.color.assistant_select));
				collectionsTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
				informTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
				break;
			case R.id.collections:
				viewPager.setCurrentItem(2);
				singleTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
				matchTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
				collectionsTab.setTextColor(getResources().getColor(R.color.assistant_select));
				informTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
				break;
			case R.id.inform:
				viewPager.setCurrentItem(3);
				singleTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
				matchTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
				collectionsTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
				informTab.setTextColor(getResources().getColor(R.color.assistant_select));
				break;
			
		}
	}

	/**
	 * Also scrolls the tab strip. The indicator's left margin is (position + offset) × tabWidth;
	 * for example position 1, offset 0.5 and tabWidth 270 give 405 pixels, halfway between the
	 * second and third tabs.
	 */
	@Override
	public void onPageScrolled(int i, float v, int arg2) {
		tabScrollView.setScrollX((int)(i+v)*tabWidth);
		lineLayoutParams = (LinearLayout.LayoutParams) lineImage.getLayoutParams();
		lineLayoutParams.leftMargin =  (int)((i + v) * tabWidth);
		lineImage.setLayoutParams(lineLayoutParams);

	}

	/**
	 * Resets every label to the unselected color, then marks the selected page's own tab. arg0
	 * indexes tabViews, so the page count must not exceed the number of tabs.
	 */
	@Override
	public void onPageSelected(int arg0) {
		for (TextView view : tabViews)
		{
			view.setTextColor(0xff6b6b6b);//设置未选中文字颜色
		}
		tabViews.get(arg0).setTextColor(0xff5d32b5);//设置选中文字颜色
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	


}
