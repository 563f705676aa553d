/*
 * Drives the real screens for registering by phone or by email, checking the register form,
 * changing the password and logging out, all against the recorded backend that AppTestCase resets
 * before each test. Each step types into fields, clicks, and then settles the main looper so that
 * the request is recorded and its dialog, toast or new screen is in place. The assertions read the
 * recorded requests and their parameters, the latest dialog or toast, and the saved prefs. In
 * these tests the verification code 1234 and old password 123456 are accepted, while 0000 and
 * 000000 are refused.
 */
package com.example.ahuang.fashion.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.example.ahuang.fashion.AppTestCase;
import com.example.ahuang.fashion.MainActivity;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.person.ModifyPasswordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Registering, changing my password, logging out. */
public class AccountJobsTest extends AppTestCase {

    /**
     * Works on any root view; the tests pass an activity's decor view.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * Settling after the click lets the request go out and its reply act before the test asserts
     * anything.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    /** MainActivity opens and its token check keeps the new account, with its own token, logged in. */
    private static void loggedInOnMain(Activity registration) {
        // Fails unless MainActivity was the last screen the registration started; otherwise it
        // starts that screen with the same intent.
        follow(registration, MainActivity.class);
        settle();
        // tok-2 is the new account's token, so finding it in both the token check and the prefs
        // shows that MainActivity's check used the saved login and kept it.
        assertEquals("tok-2", sent("/api/v5/token/check.jhtml").param("token"));
        assertEquals("tok-2", prefs().getString2("token"));
        assertTrue(prefs().getBoolean("loginStatus", false));
    }

    @Test
    public void registerWithAPhoneNumberLogsInAndGoesHome() {
        // Starting from LoginActivity also covers the register button's navigation.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.register).performClick();
        RegisterActivity reg = follow(login, RegisterActivity.class);
        type(reg.getWindow().getDecorView(), R.id.et_phone, "13900000001");
        click(reg, R.id.obtin_code);
        assertEquals("register", last("sendSMSCode").param("smsType"));
        assertTrue(dialogText().contains("验证码已发送"));
        // Closing the code-sent dialog leaves the code button disabled, so the code cannot be
        // requested again at once.
        dialogTap(R.id.tv_button);
        assertFalse(reg.findViewById(R.id.obtin_code).isEnabled());

        View root = reg.getWindow().getDecorView();
        type(root, R.id.et_password, "123456");
        type(root, R.id.et_password_confirm, "123456");
        type(root, R.id.input_code, "1234");
        click(reg, R.id.register);
        // smsValite is the parameter that carries the typed verification code.
        assertEquals("1234", last("register.jhtml").param("smsValite"));
        assertTrue(dialogText().contains("注册成功"));
        dialogTap(R.id.tv_button);
        // After the success dialog closes, the registration screen logs in by itself, using the
        // phone number as the user name.
        assertEquals("13900000001", last("login.jhtml").param("username"));
        loggedInOnMain(reg);
    }

    @Test
    public void registerWithAnEmailAddressLogsInAndGoesHome() {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The hongkong button leads to registration by email address.
        reg.findViewById(R.id.hongkong).performClick();
        RegisterHongKongActivity hk = follow(reg, RegisterHongKongActivity.class);
        View root = hk.getWindow().getDecorView();
        type(root, R.id.et_email, "new@shop.example");
        click(hk, R.id.obtin_code);
        assertEquals("new@shop.example", last("sendMailCode").param("email"));
        assertTrue(dialogText().contains("验证码已发送"));
        dialogTap(R.id.tv_button);

        type(root, R.id.et_password, "123456");
        type(root, R.id.et_password_confirm, "123456");
        type(root, R.id.input_code, "1234");
        click(hk, R.id.register);
        Backend.Request sent = last("mailRegister");
        assertEquals("POST", sent.method);
        assertEquals("new@shop.example", sent.param("email"));
        assertTrue(dialogText().contains("注册成功"));
        dialogTap(R.id.tv_button);
        assertEquals("new@shop.example", last("login.jhtml").param("username"));
        loggedInOnMain(hk);
    }

    @Test
    public void loginAfterRegisteringPostsThePassword() {
        RegisterHongKongActivity hk = Robolectric.buildActivity(RegisterHongKongActivity.class).setup().get();
        View root = hk.getWindow().getDecorView();
        type(root, R.id.et_email, "form@shop.example");
        type(root, R.id.et_password, "123456");
        type(root, R.id.et_password_confirm, "123456");
        type(root, R.id.input_code, "1234");
        click(hk, R.id.register);
        dialogTap(R.id.tv_button);
        Backend.Request sent = last("login.jhtml");
        assertEquals("POST", sent.method);
        // The password is checked to be absent from the query, which shows that it travels in the
        // POST body rather than the URL.
        assertFalse(sent.query.containsKey("password"));
        loggedInOnMain(hk);
    }

    @Test
    public void aRefusedPhoneRegistrationShowsWhyAndDoesNotLogIn() {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        View root = reg.getWindow().getDecorView();
        type(root, R.id.et_phone, "13900000002");
        type(root, R.id.et_password, "123456");
        type(root, R.id.et_password_confirm, "123456");
        type(root, R.id.input_code, "0000");
        click(reg, R.id.register);
        assertTrue(dialogText().contains("验证码错误"));
        dialogTap(R.id.tv_button);
        // lastOrNull gives null because no login request went out at all after the refusal.
        assertNull(lastOrNull(p -> p.contains("login.jhtml")));
    }

    @Test
    public void aRefusedEmailRegistrationDoesNotLogIn() {
        RegisterHongKongActivity hk = Robolectric.buildActivity(RegisterHongKongActivity.class).setup().get();
        View root = hk.getWindow().getDecorView();
        type(root, R.id.et_email, "refused@shop.example");
        type(root, R.id.et_password, "123456");
        type(root, R.id.et_password_confirm, "123456");
        type(root, R.id.input_code, "0000");
        click(hk, R.id.register);
        assertTrue(dialogText().contains("验证码错误"));
        dialogTap(R.id.tv_button);
        assertNull(lastOrNull(p -> p.contains("login.jhtml")));
    }

    @Test
    public void registerChecksItsFieldsBeforeSending() {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // An empty form is stopped at the phone check with a dialog.
        click(reg, R.id.register);
        assertTrue(dialogText().contains("手机号不能为空"));
        View root = reg.getWindow().getDecorView();
        type(root, R.id.et_phone, "12345");
        // A five-digit number fails the format check on the code button, which reports it with a
        // toast rather than a dialog.
        click(reg, R.id.obtin_code);
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        type(root, R.id.et_password, "123456");
        type(root, R.id.et_password_confirm, "654321");
        click(reg, R.id.register);
        assertTrue(dialogText().contains("两次密码输入不一致"));
        // Because the records start empty for each test, this proves that none of the three
        // attempts sent a request.
        assertTrue(Backend.requests().isEmpty());
    }

    @Test
    public void changeMyPasswordAndARefusalKeepsTheScreen() {
        logIn();
        SetUpActivity setUp = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        setUp.findViewById(R.id.ll_modify_password).performClick();
        ModifyPasswordActivity change = follow(setUp, ModifyPasswordActivity.class);
        View root = change.getWindow().getDecorView();
        // With every field empty, the screen shows the incomplete-information dialog and sends
        // nothing.
        click(change, R.id.subbmit);
        assertTrue(dialogText().contains("信息填写不完整"));

        type(root, R.id.old_password, "000000");
        // The "&" checks that the new password arrives whole, encoded rather than split into
        // another parameter.
        type(root, R.id.new_password, "abc&def");
        type(root, R.id.new_password_confirm, "abc&def");
        click(change, R.id.subbmit);
        assertTrue(dialogText().contains("原密码错误"));
        // A refused change keeps the screen open so that the user can correct the old password.
        assertFalse(change.isFinishing());

        type(root, R.id.old_password, "123456");
        // Only the old password changes; the new password fields keep the text typed earlier.
        click(change, R.id.subbmit);
        Backend.Request sent = last("updatePassword");
        // tok-1 is the token that logIn() saved.
        assertEquals("tok-1", sent.param("token"));
        assertEquals("abc&def", sent.param("password"));
        assertTrue(change.isFinishing());
    }

    @Test
    public void passwordChangeSendsThePasswordsInTheBodyNotTheUrl() {
        logIn();
        ModifyPasswordActivity change = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        View root = change.getWindow().getDecorView();
        type(root, R.id.old_password, "123456");
        type(root, R.id.new_password, "654321");
        type(root, R.id.new_password_confirm, "654321");
        click(change, R.id.subbmit);
        Backend.Request sent = last("updatePassword");
        assertEquals("POST", sent.method);
        assertEquals("654321", sent.fields.get("password"));
        // The URL itself is the failure message, so a failing run shows what leaked into it.
        assertFalse(sent.url, sent.url.contains("123456") || sent.url.contains("tok-1"));
    }

    @Test
    public void logOutClearsTheSessionAndGoesHome() {
        logIn();
        SetUpActivity setUp = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        click(setUp, R.id.login_out);
        assertTrue(dialogText().contains("账号将退出"));
        // tv_button_two is the dialog's confirm button.
        dialogTap(R.id.tv_button_two);
        assertEquals("tok-1", last("logout").param("token"));
        assertEquals("", prefs().getString2("token"));
        // The default is true, so the assertion passes only if false was actually stored.
        assertFalse(prefs().getBoolean("loginStatus", true));
        assertEquals("", prefs().getString2("userId"));
        // The started screen carries login_from "login"; which class it opens is not checked here.
        assertEquals("login", shadowOf(setUp).getNextStartedActivity().getStringExtra("login_from"));
    }
}
