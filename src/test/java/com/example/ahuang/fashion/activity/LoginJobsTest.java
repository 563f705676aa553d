/*
 * Tests the login screen through its three exits. A signed-out tap on the my tab goes through
 * LoginActivity and back to MainActivity on the home tab. Opened directly, the screen simply
 * closes after success. A WeChat sign-in continues into phone binding. typeAndLogIn fills both
 * fields, taps login and settles, so every assertion after it reads the handled reply. Success is
 * checked through the saved token and loginStatus in prefs, failure by those staying unset and the
 * screen staying open.
 */
package com.example.ahuang.fashion.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ahuang.fashion.AppTestCase;
import com.example.ahuang.fashion.MainActivity;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.fragment.HomePageFragment;
import com.example.ahuang.fashion.fragment.MyDiary.MyDiaryFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

public class LoginJobsTest extends AppTestCase {

    /**
     * Typing both fields before the tap matters, because the screen reads them when login is
     * clicked.
     */
    private static void typeAndLogIn(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.login).performClick();
        settle();
    }

    @Test
    public void myTabSendsALoggedOutUserToLoginAndBackToMain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        settle();
        // Clears whatever setup started, so the next started activity is the one the my tab
        // launches.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.my_diary_layout).performClick();
        LoginActivity login = follow(main, LoginActivity.class);

        typeAndLogIn(login, "13800000000", "123456");
        // The most recent recorded request must be the login call, sent with the typed phone
        // number as username.
        Backend.Request sent = Backend.requests().get(Backend.requests().size() - 1);
        assertEquals("/api/v5/login.jhtml", sent.path);
        assertEquals("13800000000", sent.param("username"));
        assertEquals("tok-1", prefs().getString2("token"));
        assertTrue(prefs().getBoolean("loginStatus", false));
        assertTrue(login.isFinishing());

        // Back in MainActivity on the home tab; the my tab now opens the hub.
        Intent back = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("main", back.getStringExtra("login_from"));
        controller.newIntent(back);
        settle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof HomePageFragment);
        main.findViewById(R.id.my_diary_layout).performClick();
        settle();
        // Once signed in, the my tab starts no activity. Instead it shows the hub fragment inside
        // main.
        assertNull(shadowOf(main).getNextStartedActivity());
        boolean hubShown = false;
        // The fragment manager can hold several fragments, so the flag is ORed over all of them.
        // It becomes true only if a visible MyDiaryFragment is among them.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            hubShown |= f instanceof MyDiaryFragment && f.isVisible();
        }
        assertTrue(hubShown);
    }

    @Test
    public void emptyFieldsAndAWrongPasswordSaveNothingThenTheRightOneReturns() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With both fields empty, only the phone check runs, and nothing is sent.
        login.findViewById(R.id.login).performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(Backend.requests().isEmpty());

        typeAndLogIn(login, "13800000000", "wrong");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // A rejected password leaves the token empty, loginStatus false and the screen open for
        // another try.
        assertEquals("", prefs().getString2("token"));
        assertFalse(prefs().getBoolean("loginStatus", false));
        assertFalse(login.isFinishing());

        // Without login_from the screen only closes, back to whoever opened it.
        typeAndLogIn(login, "13800000000", "123456");
        assertEquals("tok-1", prefs().getString2("token"));
        assertEquals("Member 1", prefs().getString2("userName"));
        assertTrue(login.isFinishing());
        // Opened without login_from, success only finishes the screen and starts nothing. userName
        // is saved along with the token.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void weChatSignInBindsAPhoneAndLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The WeChat button sends the uid "wx-1" from the canned reply, closes login and opens
        // AccountBindActivity with the WeChat nickname.
        login.findViewById(R.id.wechat_login).performClick();
        settle();
        assertEquals("wx-1", sent("/api/v5/login/wechatLogin.jhtml").param("uid"));
        assertTrue(login.isFinishing());
        AccountBindActivity bind = follow(login, AccountBindActivity.class);
        assertEquals("微信用户", ((TextView) bind.findViewById(R.id.nackname)).getText().toString());

        type(bind, R.id.et_phone, "13900000001");
        // Obtaining a code asks for confirmation first. tv_button_two confirms and sends the SMS
        // with smsType "bind". tv_button then closes the dialog that follows.
        bind.findViewById(R.id.obtin_code).performClick();
        dialogTap(R.id.tv_button_two);
        assertEquals("bind", last("sendSMSCode").param("smsType"));
        dialogTap(R.id.tv_button);
        type(bind, R.id.et_password, "1234");
        bind.findViewById(R.id.done).performClick();
        settle();
        // The bind call carries the phone, the typed code and the WeChat token "tok-wx". On
        // success the account token "tok-1" is saved in its place and the screen finishes.
        Backend.Request sent = sent("/api/v5/member/bindle.jhtml");
        assertEquals("13900000001", sent.param("mobile"));
        assertEquals("1234", sent.param("messageCode"));
        assertEquals("tok-wx", sent.param("token"));
        assertEquals("绑定成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("tok-1", prefs().getString2("token"));
        assertTrue(prefs().getBoolean("loginStatus", false));
        assertTrue(bind.isFinishing());
    }
}
