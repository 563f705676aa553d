/*
 * Hosts two child pages, a classify page and a brand page, in a ViewPager with two text tabs and a
 * sliding underline. onCreateView builds the view once: it wires the tabs, then sizes the
 * underline, then builds the child fragment list, and only then attaches the adapter. Page changes
 * come from a tab tap, from selectPage, or from the saved "brandItem" preference, which is read on
 * creation and again whenever the fragment is shown. The pager's scroll and selection callbacks
 * then move the underline and restyle the tabs.
 */
package com.example.ahuang.fashion.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;

import java.util.ArrayList;
import java.util.List;

public class ClassifyFragment extends Fragment implements OnPageChangeListener,View.OnClickListener {

	/**
	 * Static, so it holds whichever pager onCreateView assigned last; it stays null until the
	 * first view is built.
	 */
	public static ViewPager pager;
	private HorizontalScrollView scrollView;
	private TextView classifyTab,brandTab;
	private ImageView indicator;
	private int tabWidth;
	private LinearLayout.LayoutParams indicatorParams;
	private Fragment classifyFragment,brandFragment;
	private View rootView;
	private List<Fragment> fragments;

	/**
	 * Tabs are kept in page order, classify at 0 and brand at 1, so a page index from the pager
	 * indexes this list directly.
	 */
	ArrayList<TextView> tabs = new ArrayList<TextView>();

	@Override
	public void onHiddenChanged(boolean hidden) {
		//如果可见，按保存的brandItem切换页面
		if(!hidden){
			String item = PrefsManager.getInstance(getActivity()).getString2("brandItem");
			LogUtils.log("item="+item);
			switch (item) {
				case "0":
					pager.setCurrentItem(0);
					break;
				case "1":
					pager.setCurrentItem(1);
					break;
			}
		}
		super.onHiddenChanged(hidden);
	}

	public void selectPage(final int page){
		// Guards calls made before onCreateView has assigned the pager.
		if(pager!=null){
			pager.setCurrentItem(page);
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The inflated view is kept and returned on later calls, so tabs, pager and child
		// fragments are set up once per fragment instance.
		if(rootView==null){
			rootView = inflater.inflate(R.layout.fragment_classify, null);
			// Order matters: initTabs fills tabs and pager for initIndicator and the adapter line,
			// and initFragments must run before the adapter so getItem and getCount have a list.
			initTabs();
			initIndicator();
			initFragments();
			pager.setAdapter(new ClassifyPagerAdapter(getChildFragmentManager()));
			String item = PrefsManager.getInstance(getActivity()).getString2("brandItem");
			LogUtils.log("item="+item);
			switch (item) {
				case "0":
					pager.setCurrentItem(0);
					break;
				case "1":
					pager.setCurrentItem(1);
					break;
			}
		}
		return rootView;
	}

	private void initTabs(){
		classifyTab = ((TextView) rootView.findViewById(R.id.classify));
		classifyTab.setTextColor(getResources().getColor(R.color.white));
		classifyTab.setOnClickListener(this);
		brandTab = ((TextView) rootView.findViewById(R.id.brand));
		brandTab.setTextColor(getResources().getColor(R.color.classify_text_color));
		brandTab.setOnClickListener(this);
		scrollView = (HorizontalScrollView) rootView.findViewById(R.id.horizonScrollView);
		pager = (ViewPager) rootView.findViewById(R.id.viewPager);
		pager.setOnPageChangeListener(this);
		tabs.add(classifyTab);
		tabs.add(brandTab);
		classifyTab.setOnClickListener(this);
		brandTab.setOnClickListener(this);
		//初始化字体为选中状态
		classifyTab.setTextColor(Color.WHITE);
		classifyTab.setTextSize(16);
		classifyTab.setTypeface(null, Typeface.BOLD);
	}

	private void initIndicator(){
		indicator = (ImageView) rootView.findViewById(R.id.line);
		Display display = getActivity().getWindow().getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		// Each tab gets half the screen width, e.g. a 1080-pixel display gives tabWidth 540, and
		// the underline gets the same width so it covers exactly one tab.
		tabWidth = metrics.widthPixels / 2;
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicator.getLayoutParams();
		params.width = tabWidth;
		indicator.setLayoutParams(params);
		for (int i = 0; i < tabs.size(); i++) {
			tabs.get(i).setWidth(tabWidth);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.classify:
				pager.setCurrentItem(0);
				classifyTab.setTextColor(getResources().getColor(R.color.white));
				brandTab.setTextColor(getResources().getColor(R.color.white));
				break;
			case R.id.brand:
				pager.setCurrentItem(1);
				classifyTab.setTextColor(getResources().getColor(R.color.white));
				brandTab.setTextColor(getResources().getColor(R.color.white));
				break;
		}
	}

	class ClassifyPagerAdapter extends FragmentPagerAdapter {

		public ClassifyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the prebuilt instances; FragmentPagerAdapter asks only for positions its
			// child FragmentManager does not already hold.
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

	public void initFragments(){
		fragments = new ArrayList<>();
		classifyFragment = new ClassifyClassifyFragment();
		fragments.add(classifyFragment);
		brandFragment = new ClassifyBrandFragment();
		fragments.add(brandFragment);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		//填充标签的滑动动画
		scrollView.setScrollX((int) (arg0+arg1)*tabWidth);
		indicatorParams = (LinearLayout.LayoutParams) indicator.getLayoutParams();
		// Position plus offset is a fractional page index: halfway from page 0 to 1 with tabWidth
		// 540 gives 0.5 × 540 = 270 for leftMargin.
		indicatorParams.leftMargin = (int) ((arg0+arg1)*tabWidth);
		indicator.setLayoutParams(indicatorParams);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {}

	@Override
	public void onPageSelected(int arg0) {
		//重置字体
		for (TextView tab : tabs) {
			tab.setTextColor(Color.WHITE);
			tab.setTextSize(15);
			tab.setTypeface(null, Typeface.NORMAL);
		}
		//填充标签的字体效果
		tabs.get(arg0).setTextColor(Color.WHITE);
		tabs.get(arg0).setTextSize(16);
		tabs.get(arg0).setTypeface(null, Typeface.BOLD);
	}

}
