/*
 * Shows a full-screen, swipeable series of guide images and reveals the enter button only on the
 * last page. Tapping that button stores the first-launch flag, opens MainActivity and closes the
 * guide. The pager builds one ImageView per page on demand through the inner adapter.
 */
package com.example.ahuang.fashion;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 首次启动的引导页面：最后一页点击"立即体验"后记录首次启动已完成并进入MainActivity
 */
public class GuideActivity extends Activity implements View.OnClickListener {
    //SharedPreferences Name，与SplashActivity读取的相同
    private static final String PREF_NAME = "first_pref";
    //引导页图片
    private static final int[] PAGES = {R.drawable.default_rectangle_one, R.drawable.default_rectangle_two,
            R.drawable.default_square_four};

    private ViewPager guidePager;
    private TextView enterButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window features must be requested before setContentView, which is why this call and the
        // fullscreen flag come first; requesting one afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_guide);
        enterButton = (TextView) findViewById(R.id.enter_button);
        enterButton.setOnClickListener(this);
        guidePager = (ViewPager) findViewById(R.id.guide_pager);
        guidePager.setAdapter(new GuidePagerAdapter());
        // Visibility changes only when a page is selected; until the first swipe the button keeps
        // the state given in the layout.
        guidePager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                //只在最后一页显示"立即体验"
                enterButton.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.enter_button) {
            //记录首次启动已完成，之后启动直接进入MainActivity
            SharedPreferences.Editor editor = getSharedPreferences(PREF_NAME, MODE_PRIVATE).edit();
            editor.putBoolean("isFirstIn", false);
            // apply writes the flag in the background and returns at once, so MainActivity starts
            // without waiting on disk.
            editor.apply();
            startActivity(new Intent(this, MainActivity.class));
            // Finishing removes the guide from the back stack, so Back from MainActivity does not
            // return here.
            finish();
        }
    }

    class GuidePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return PAGES.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(GuideActivity.this);
            // FIT_XY stretches each image to the page size without keeping its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(PAGES[position]);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
