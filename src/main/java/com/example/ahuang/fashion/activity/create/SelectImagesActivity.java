/*
 * Displays the activity_select_images layout and does nothing else; it extends AppCompatActivity
 * directly rather than BaseActivity.
 */
package com.example.ahuang.fashion.activity.create;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.example.ahuang.fashion.R;

public class SelectImagesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_images);
    }
}
