/*
 * Drives the password-recovery and phone-binding screens in Robolectric through real clicks, then
 * checks what reached the Backend stub, what toasts and dialogs said, and whether each screen
 * finished. Recovery starts from the login screen's link, asks for a code through a confirm
 * dialog, submits it and hands over to the reset screen. The shared helpers chain these steps so
 * each test only adds its own checks. Binding starts from preferences seeded as a WeChat sign-in
 * would leave them. The negative tests stop at the screens' own field checks and confirm that the
 * request log stayed empty.
 */
package com.example.ahuang.fashion.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.example.ahuang.fashion.AppTestCase;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.fragment.FindPassWordEmailFragment;
import com.example.ahuang.fashion.fragment.FindPassWordPhoneFragment;
import com.example.ahuang.fashion.utils.PrefsManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Password recovery by SMS or e-mail, and binding a phone after a WeChat sign-in. */
public class AccountRecoveryJobsTest extends AppTestCase {

    /**
     * Reaches recovery the way a user does, by clicking the link on a fully set-up LoginActivity.
     * follow hands back the ForgetPasswordActivity that the click started, and settle lets that
     * screen's first work run before the caller looks for its pages.
     */
    private static ForgetPasswordActivity openRecovery() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forget_password).performClick();
        ForgetPasswordActivity recovery = follow(login, ForgetPasswordActivity.class);
        settle();
        return recovery;
    }

    /**
     * Finds a recovery page by fragment class rather than by position, because the phone and
     * e-mail pages share view ids such as et_account and obtinCode. The first match wins, and a
     * missing page fails at once with the class name instead of a later null view.
     */
    private static View page(ForgetPasswordActivity a, Class<? extends Fragment> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** Asks for a code, confirms the dialog, then submits the code. */
    private static void requestAndSubmit(View page, String account) {
        ((EditText) page.findViewById(R.id.et_account)).setText(account);
        // The code request goes through a confirm dialog, and tv_button_two is clicked to confirm
        // it before settling, so the sendSMSCode or sendMailCode request is logged before the code
        // is typed.
        page.findViewById(R.id.obtinCode).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_button_two).performClick();
        settle();
        ((EditText) page.findViewById(R.id.et_code)).setText("1234");
        // The code 1234 typed just above is what the tests later read back as the code parameter
        // of the find or checkEmaile request.
        page.findViewById(R.id.confirm_subbmit).performClick();
        settle();
    }

    /**
     * Types the same password into both fields so the reset screen's match check passes;
     * recoveryChecksItsFieldsBeforeAsking uses two differing values to reach the other branch.
     */
    private static void resetTo(ResetPassWordActivity reset, String password) {
        ((EditText) reset.findViewById(R.id.new_password)).setText(password);
        ((EditText) reset.findViewById(R.id.new_password_again)).setText(password);
        reset.findViewById(R.id.subbmit).performClick();
        settle();
    }

    @Test
    public void forgottenPasswordIsResetWithAnSmsCode() {
        ForgetPasswordActivity recovery = openRecovery();
        requestAndSubmit(page(recovery, FindPassWordPhoneFragment.class), "13800000000");
        // The SMS request must carry the typed number and smsType findpassword, which tells it
        // apart from the bind type used in phoneIsBoundAfterAWeChatSignIn.
        Backend.Request sms = sent("/api/v5/sms/sendSMSCode.jhtml");
        assertEquals("13800000000", sms.param("mobile"));
        assertEquals("findpassword", sms.param("smsType"));
        assertEquals("1234", sent("/api/v5/password/find.jhtml").param("code"));
        // Recovery finishes once the code is accepted, and the reset screen is taken from what it
        // started.
        assertTrue(recovery.isFinishing());

        ResetPassWordActivity reset = follow(recovery, ResetPassWordActivity.class);
        resetTo(reset, "654321");
        Backend.Request sent = sent("/api/v5/password/resetPwd.jhtml");
        // Type 0 marks the phone route, with the number as value. The key reset-key-1 is expected
        // from the stub's earlier answer, so this checks that the key travels from the find step
        // through to the reset request.
        assertEquals("0", sent.param("type"));
        assertEquals("13800000000", sent.param("value"));
        assertEquals("654321", sent.param("password"));
        assertEquals("reset-key-1", sent.param("key"));
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        assertTrue(reset.isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetWithAMailedCode() {
        ForgetPasswordActivity recovery = openRecovery();
        // The e-mail switch replaces the phone page, which is the one shown first, so page() must
        // now find FindPassWordEmailFragment.
        recovery.findViewById(R.id.find_password_email).performClick();
        settle();
        requestAndSubmit(page(recovery, FindPassWordEmailFragment.class), "me@example.com");
        assertEquals("me@example.com", sent("/api/v5/mail/sendMailCode.jhtml").param("email"));
        Backend.Request check = sent("/api/v5/password/checkEmaile.jhtml");
        // The e-mail check is asserted to be a POST; the SMS route's find request is not checked
        // for its method.
        assertEquals("POST", check.method);
        assertEquals("1234", check.param("code"));

        ResetPassWordActivity reset = follow(recovery, ResetPassWordActivity.class);
        resetTo(reset, "654321");
        Backend.Request sent = sent("/api/v5/password/resetPwd.jhtml");
        // Type 1 marks the e-mail route, with the address as value, against 0 and the number on
        // the SMS route.
        assertEquals("1", sent.param("type"));
        assertEquals("me@example.com", sent.param("value"));
        assertTrue(reset.isFinishing());
    }

    @Test
    public void aMailedCodeLocksItsButtonWhileCountingDown() {
        ForgetPasswordActivity recovery = openRecovery();
        recovery.findViewById(R.id.find_password_email).performClick();
        settle();
        View page = page(recovery, FindPassWordEmailFragment.class);
        ((EditText) page.findViewById(R.id.et_account)).setText("me@example.com");
        page.findViewById(R.id.obtinCode).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_button_two).performClick();
        settle();
        // Right after the mail code is sent, obtinCode is disabled for its countdown. The test
        // never advances the clock, so the button is still locked when read.
        assertFalse(page.findViewById(R.id.obtinCode).isEnabled());
    }

    @Test
    public void recoveryChecksItsFieldsBeforeAsking() {
        ForgetPasswordActivity recovery = openRecovery();
        View phone = page(recovery, FindPassWordPhoneFragment.class);
        ((EditText) phone.findViewById(R.id.et_account)).setText("1380000");
        phone.findViewById(R.id.obtinCode).performClick();
        assertTrue(dialogText().contains("手机号格式不正确"));

        // The reset screen is built directly with phone-route extras, so the mismatch check can be
        // tried without going through the code steps.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResetPassWordActivity.class)
                .putExtra("type", "phone").putExtra("phone_num", "13800000000").putExtra("key_phone", "k");
        ResetPassWordActivity reset = Robolectric.buildActivity(ResetPassWordActivity.class, intent).setup().get();
        ((EditText) reset.findViewById(R.id.new_password)).setText("654321");
        ((EditText) reset.findViewById(R.id.new_password_again)).setText("654322");
        // The two passwords, 654321 and 654322, differ only in the last digit, which is enough for
        // the mismatch dialog.
        reset.findViewById(R.id.subbmit).performClick();
        assertTrue(dialogText().contains("两次输入的密码不一致"));
        // Settling before the emptiness check lets any request that had been queued reach the log,
        // so an empty log shows that neither refusal sent anything.
        settle();
        assertTrue(Backend.requests().toString(), Backend.requests().isEmpty());
    }

    /** The prefs that LoginActivity saves from a WeChat sign-in before opening the bind screen. */
    private static AccountBindActivity openBind() {
        // userName and avater are written to the shared PrefsManager before the activity is built;
        // the bind screen shows this name right after setup, as the next test checks.
        PrefsManager prefs = PrefsManager.getInstance(RuntimeEnvironment.getApplication());
        prefs.saveString("userName", "微信用户");
        prefs.saveString("avater", "https://shop.example/img/1.jpg");
        return Robolectric.buildActivity(AccountBindActivity.class).setup().get();
    }

    @Test
    public void phoneIsBoundAfterAWeChatSignIn() {
        AccountBindActivity bind = openBind();
        assertTrue(shownText(bind).contains("微信用户"));
        ((EditText) bind.findViewById(R.id.et_phone)).setText("13800000000");
        bind.findViewById(R.id.obtin_code).performClick();
        // Confirming the dialog sends the code request; smsType bind separates it from recovery's
        // findpassword.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_button_two).performClick();
        settle();
        assertEquals("bind", sent("/api/v5/sms/sendSMSCode.jhtml").param("smsType"));
        // On this screen a dialog, not a toast, reports that the code was sent.
        assertTrue(dialogText().contains("验证码已发送"));

        ((EditText) bind.findViewById(R.id.et_password)).setText("1234");
        // et_password holds the SMS code here; done sends it as messageCode together with the
        // phone number.
        bind.findViewById(R.id.done).performClick();
        settle();
        Backend.Request sent = sent("/api/v5/member/bindle.jhtml");
        assertEquals("13800000000", sent.param("mobile"));
        assertEquals("1234", sent.param("messageCode"));
        assertEquals("绑定成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(bind.isFinishing());
        // Binding also logs the user in: the token tok-1 from the stub's answer and loginStatus
        // true end up in preferences.
        PrefsManager prefs = PrefsManager.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("tok-1", prefs.getString2("token"));
        assertTrue(prefs.getBoolean("loginStatus", false));
    }

    @Test
    public void bindingNeedsTheSmsCode() {
        AccountBindActivity bind = openBind();
        ((EditText) bind.findViewById(R.id.et_phone)).setText("13800000000");
        // Pressing done with the code field empty is stopped by a dialog; obtin_code was never
        // clicked, so no code request exists either.
        bind.findViewById(R.id.done).performClick();
        assertTrue(dialogText().contains("验证码不能为空"));
        // The settle before the check lets any queued request reach the log, so the empty log
        // shows that nothing went out.
        settle();
        assertTrue(Backend.requests().isEmpty());
    }
}
