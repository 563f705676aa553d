/*
 * Shows full-screen images in a ViewPager, using the URL list and the start index passed in the
 * launching Intent. The back control closes the screen.
 */
package com.example.ahuang.fashion.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.adapter.ImagePagerAdapter3;

import java.util.List;

public class ImageBrowseActivity extends BaseActivity {

    private ViewPager viewPager;
    private List<String> imageUrls;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_browse);

        // Without the "position" extra the pager opens at page 0, and the "list" extra is handed
        // to the adapter as it is.
        position = getIntent().getIntExtra("position",0);

        imageUrls = getIntent().getStringArrayListExtra("list");

        viewPager = (ViewPager) findViewById(R.id.imgs_viewpager);
        // Keeps two pages on each side of the current one loaded, so nearby images are ready
        // before a swipe.
        viewPager.setOffscreenPageLimit(2);

        ImagePagerAdapter3 adapter = new ImagePagerAdapter3(this,imageUrls,this);
        viewPager.setAdapter(adapter);

        viewPager.setCurrentItem(position);

    }
    /**
     * Public with a single View parameter, the signature a layout android:onClick attribute needs.
     */
    public void onBack(View v){
        finish();
    }
}
