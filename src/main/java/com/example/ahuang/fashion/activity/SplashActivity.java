/*
 * Shows a full-screen splash screen and, after a fixed delay, opens either the guide screen or the
 * main screen depending on a stored boolean flag. onCreate sets up the window and layout, then
 * checkFirstIn reads the flag and posts one delayed message to the handler. handleMessage turns
 * that message into goMain or goGuide, and each of those starts its target activity and finishes
 * this one. The alive flag, cleared in onDestroy, stops a message that arrives after destruction
 * from launching anything. onResume and onPause report to the Umeng analytics agent.
 */
package com.example.ahuang.fashion.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import com.example.ahuang.fashion.GuideActivity;
import com.example.ahuang.fashion.MainActivity;
import com.example.ahuang.fashion.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 启动页面
 */
public class SplashActivity extends Activity {
    //跳转到MainActivity的消息
    private static final int MSG_GO_MAIN = 1000;
    //跳转到GuideActivity的消息
    private static final int MSG_GO_GUIDE = 1001;
    //启动页面的停留时间
    private static final long SPLASH_DELAY = 3000L;
    //SharedPreferences Name
    private static final String PREF_NAME = "first_pref";
    //保存判断是否是第一次启动的变量
    boolean firstIn = false;
    //确定该界面的存在状态
    private boolean alive = true;

    /**
     * Runs on the main thread's looper and receives the single delayed message that checkFirstIn
     * posts. It opens the matching screen only while alive is still true.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //界面存活时才执行跳转
            if (alive) {
                switch (msg.what) {
                    case MSG_GO_MAIN:
                        goMain();
                        break;
                    case MSG_GO_GUIDE:
                        goGuide();
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置当前全屏
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The full-screen flag and the no-title request above come before this call, because a
        // window rejects feature requests once its content is set.
        setContentView(R.layout.activity_splash);
        //判断是否第一次启动并延时跳转
        checkFirstIn();
    }

    /**
     * Reads isFirstIn from the private first_pref file, and nothing in this class writes that key.
     * When the key is missing, the default true makes the guide the choice. Either branch posts
     * exactly one message, delayed by SPLASH_DELAY (3000 ms).
     */
    private void checkFirstIn() {
        //取参数
        SharedPreferences settings = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        //取值
        firstIn = settings.getBoolean("isFirstIn", true);

        //判断并跳转
        if (!firstIn) {
            //等待指定时间后跳转到 MainActivity
            handler.sendEmptyMessageDelayed(MSG_GO_MAIN, SPLASH_DELAY);
        } else {
            handler.sendEmptyMessageDelayed(MSG_GO_GUIDE, SPLASH_DELAY);
        }
    }

    private void goMain() {
        Intent mainIntent = new Intent(this, MainActivity.class);
        this.startActivity(mainIntent);
        this.finish();
    }

    private void goGuide() {
        Intent mainIntent = new Intent(SplashActivity.this, GuideActivity.class);
        SplashActivity.this.startActivity(mainIntent);
        SplashActivity.this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag makes handleMessage skip navigation for a message that is still
        // queued, for example when the user leaves within the 3 s delay.
        alive = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below, so the analytics library can time each visit to
        // this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
