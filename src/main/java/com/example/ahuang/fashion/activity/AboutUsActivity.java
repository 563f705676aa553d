/*
 * Shows an about page from its layout, with the title bar hidden and a back control that closes
 * the screen.
 */
package com.example.ahuang.fashion.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ahuang.fashion.R;

public class AboutUsActivity extends BaseActivity {

    private LinearLayout backLayout;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        backLayout = (LinearLayout) findViewById(R.id.ll_withdraw);
        titleView = (TextView) findViewById(R.id.title);
        // The shared title bar text is hidden, so only the layout's own content identifies the
        // page.
        titleView.setVisibility(View.GONE);

        // Back finishes this activity and returns to the screen that started it.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
