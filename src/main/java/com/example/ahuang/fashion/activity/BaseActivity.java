/*
 * Base screen that colors the status bar in onCreate before any layout is set. It then applies the
 * layout from getLayoutId if that is non-zero, and reports resume and pause to MobclickAgent.
 * Subclasses adjust this by overriding getLayoutId, getDefaultStatusBarColor or setupStatusBar.
 */
package com.example.ahuang.fashion.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.example.ahuang.fashion.R;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends AppCompatActivity{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupStatusBar();
        // 0 means the subclass calls setContentView itself, as BannertwoDetailsActivity does.
        if (0 != getLayoutId()) {
            setContentView(getLayoutId());
        }
    }

    protected int getLayoutId() {
        return 0;
    }

    protected void setupStatusBar() {
        setStatusBarColor(0);
    }

    /**
     * A colorId of 0 selects getDefaultStatusBarColor. Both version blocks run on Lollipop and
     * later, so the 25dp view is still added there before the real status bar color is set.
     */
    protected void setStatusBarColor(int colorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View view = new View(this);
            // The height is 25dp converted by dpToPx; at density 3.0 that is 75px.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(this, 25));
            if (0 == colorId) {
                view.setBackgroundColor(getResources().getColor(getDefaultStatusBarColor()));
            } else {
                view.setBackgroundColor(getResources().getColor(colorId));
            }
            //在根视图中添加一个假的状态栏，用来改变状态栏颜色
            ViewGroup window_view = (ViewGroup) getWindow().getDecorView();
            view.setLayoutParams(params);
            // Added to the decor view, so it sits over the top of the window and tints the
            // translucent status bar.
            window_view.addView(view);

            // Logs every decor child after the insert, including the added view.
            for (int i = 0; i < window_view.getChildCount(); i++) {
                Log.i("StatusBar", window_view.getChildAt(i).toString());
            }
        }

        // From Lollipop on, the translucent flag set above is cleared and the window paints the
        // status bar color itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //去除半透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //让contentView延伸到状态栏
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (0 == colorId) {
                window.setStatusBarColor(getResources().getColor(getDefaultStatusBarColor()));
            } else {
                window.setStatusBarColor(getResources().getColor(colorId));
            }

        }
    }


    protected int dpToPx(Context activity, float dp) {
        // Adding 0.5 before the int cast rounds to nearest; density 1.5 and 25dp give 37.5 + 0.5 =
        // 38px.
        return (int) (activity.getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    protected int getDefaultStatusBarColor() {
        return R.color.main_color;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subclasses that override onResume or onPause must call super to keep this analytics
        // pairing, as BannertwoDetailsActivity does.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


}
