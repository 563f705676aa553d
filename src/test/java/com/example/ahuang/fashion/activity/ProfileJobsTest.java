/*
 * Robolectric tests that drive the profile screen and the screens it opens (the field editor, the
 * gender picker and the mobile binder) with clicks and typed text, then check the requests
 * recorded by Backend and what the screens show. Most tests reach the profile through the hub's
 * header, and a few build the editor or binder directly from an intent. Robolectric does not pass
 * an activity result from one screen to another by itself, so returnTo forwards it once the editor
 * has finished. Each click that sends a request is followed by settle() before last(...) or a
 * toast is checked, so the request and its answer are in place.
 */
package com.example.ahuang.fashion.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.ahuang.fashion.AppTestCase;
import com.example.ahuang.fashion.MainActivity;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.person.BindPhoneActivity;
import com.example.ahuang.fashion.activity.person.ModifyGenderActivity;
import com.example.ahuang.fashion.view.PullToRefreshView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** My profile: viewing it and changing avatar, nickname, gender and mobile number. */
public class ProfileJobsTest extends AppTestCase {

    /** Opens my profile from the hub's avatar, as a logged-in user. */
    private static EditPersonalProfileActivity profile() {
        // Starts from the hub screen; the header click there is what leads to the profile.
        MainActivity main = myHub();
        main.findViewById(R.id.mine_header).performClick();
        EditPersonalProfileActivity profile = follow(main, EditPersonalProfileActivity.class);
        // Lets the profile's load finish, so callers can read its fields straight away.
        settle();
        return profile;
    }

    /** Opens the profile field editor with the title and field type that the profile gives it. */
    private static ModifyPersonalInfoActivity editor(String title, int type) {
        // Only title and type are put here; no "value" extra, unlike the nickname editor that
        // editorsCheckTheirInputBeforeSending builds with its current value.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ModifyPersonalInfoActivity.class)
                .putExtra("title", title).putExtra("type", type);
        // setup() runs create, start and resume, so the editor's views exist when it is returned.
        return Robolectric.buildActivity(ModifyPersonalInfoActivity.class, open).setup().get();
    }

    /** Hands the result of the editor that the profile started back to the profile. */
    private static void returnTo(Activity caller, Activity editor) {
        // getNext... removes the recorded start, so each call pairs with one started editor; its
        // intent is what receiveResult uses to match the original request.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        ShadowActivity done = shadowOf(editor);
        // The editor must have finished itself, which proves its save path ended the screen before
        // its result is passed on.
        assertTrue(editor.isFinishing());
        // Calls the caller's onActivityResult with the result code and data the editor set before
        // finishing.
        shadowOf(caller).receiveResult(started.intent, done.getResultCode(), done.getResultIntent());
    }

    /** A finger pull down the refresh view, far enough to start a refresh. */
    private static void pullDown(View v) {
        // One gesture at x = 10: down at y 0, moves to 100 and 400, and up at 400, 50 ms apart,
        // for a 400 px drag in 150 ms.
        long t = SystemClock.uptimeMillis();
        float[] ys = {0, 100, 400};
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, ys[0], 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, ys[1], 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, ys[2], 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, ys[2], 0));
    }

    @Test
    public void viewMyProfileChangeMyNicknameAndRefresh() {
        EditPersonalProfileActivity profile = profile();
        String shown = shownText(profile);
        // The screen text is passed as the message, so a failure prints everything the profile
        // showed.
        assertTrue(shown, shown.contains("Member 1") && shown.contains("喜欢简约风格"));
        assertTrue(shown, shown.contains("13800000001") && shown.contains("user1@shop.example"));

        profile.findViewById(R.id.ll_nickname).performClick();
        ModifyPersonalInfoActivity editor = follow(profile, ModifyPersonalInfoActivity.class);
        // The editor opens filled with the current nickname, so the profile passes its value
        // along.
        assertEquals("Member 1", ((EditText) editor.findViewById(R.id.input_info)).getText().toString());
        type(editor, R.id.input_info, "新名字");
        editor.findViewById(R.id.title_right).performClick();
        settle();
        // settle() came first, so the request for the new nickname is already recorded.
        assertEquals("新名字", last("updateNickname").param("nickname"));
        // The nickname changes on the profile only after the editor's result is handed back.
        returnTo(profile, editor);
        assertTrue(shownText(profile).contains("新名字"));

        // A pull-down shows again what the server holds.
        pullDown(profile.findViewById(R.id.personal_refresh));
        settle();
        // Backend still holds "Member 1", so the refresh replaces the name that was changed
        // locally.
        assertTrue(shownText(profile), shownText(profile).contains("Member 1"));
        // A hidden header progress bar shows the refresh has ended, not just started.
        assertFalse(((PullToRefreshView) profile.findViewById(R.id.personal_refresh)).getHeaderProgressBar().isShown());
    }

    @Test
    public void changeMyEmailAndGender() {
        EditPersonalProfileActivity profile = profile();
        profile.findViewById(R.id.ll_email).performClick();
        ModifyPersonalInfoActivity email = follow(profile, ModifyPersonalInfoActivity.class);
        type(email, R.id.input_info, "me@shop.example");
        email.findViewById(R.id.title_right).performClick();
        settle();
        assertEquals("me@shop.example", last("updateEmail").param("email"));
        returnTo(profile, email);
        assertTrue(shownText(profile).contains("me@shop.example"));

        profile.findViewById(R.id.ll_sexual).performClick();
        ModifyGenderActivity gender = follow(profile, ModifyGenderActivity.class);
        // The picker opens with the profile's current gender, female, already checked.
        assertTrue(((RadioButton) gender.findViewById(R.id.gender_female_rb)).isChecked());
        gender.findViewById(R.id.gender_male_rb).performClick();
        gender.findViewById(R.id.title_right).performClick();
        settle();
        // Choosing the male button sends the gender as the text "男", not as a code.
        assertEquals("男", last("updateGender").param("gender"));
        returnTo(profile, gender);
        assertEquals("男", ((TextView) profile.findViewById(R.id.sexual)).getText().toString());
    }

    @Test
    public void anIntroductionWithAnAmpersandAndSpacesIsSentAsTyped() {
        logIn();
        ModifyPersonalInfoActivity editor = editor("个人介绍", 1);
        // An "&" and inner spaces must reach the server unchanged, so the form encoding must not
        // drop or split them.
        type(editor, R.id.input_info, "Tea & travel");
        editor.findViewById(R.id.title_right).performClick();
        settle();
        assertEquals("Tea & travel", last("updateIntroduction").param("introduction"));
    }

    @Test
    public void anEmailTheServerRefusesShowsWhyAndKeepsTheScreen() {
        logIn();
        ModifyPersonalInfoActivity editor = editor("邮箱", 2);
        type(editor, R.id.input_info, "taken@shop.example");
        editor.findViewById(R.id.title_right).performClick();
        settle();
        // The refusal message comes from the server's answer and is shown as a toast.
        assertEquals("邮箱已被使用", ShadowToast.getTextOfLatestToast());
        // The editor stays open, so the user can correct the address and try again.
        assertFalse(editor.isFinishing());
    }

    @Test
    public void changeMyAvatarWithACameraPhoto() throws Exception {
        installCamera();
        EditPersonalProfileActivity profile = profile();
        profile.findViewById(R.id.ll_head_image).performClick();
        // The avatar row opens a choice dialog; its photograph option is what starts the camera.
        ShadowDialog.getLatestDialog().findViewById(R.id.photograph).performClick();
        Intent capture = shadowOf(profile).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

        // The camera writes its photo where it was told to.
        File photo = profile.getPhotoFile("photo.jpg");
        // Writes a 400 x 300 bitmap as PNG bytes into the file; the upload check below needs only
        // non-empty image data.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries no data intent, so the profile has to read the photo from the file it
        // named.
        shadowOf(profile).receiveResult(capture, Activity.RESULT_OK, null);
        settle();
        Backend.Request sent = last("uploadAvatar");
        assertEquals("POST", sent.method);
        // The token is read from the request's fields map, while filename and file are read
        // through param.
        assertEquals("tok-1", sent.fields.get("token"));
        assertEquals("photo.jpg", sent.param("filename"));
        assertFalse(sent.param("file").isEmpty());
    }

    @Test
    public void bindANewMobileNumber() {
        EditPersonalProfileActivity profile = profile();
        profile.findViewById(R.id.ll_phone_number).performClick();
        BindPhoneActivity bind = follow(profile, BindPhoneActivity.class);
        type(bind, R.id.et_phone, "13900000000");
        // Asking for a code opens a confirm dialog; tv_button_two confirms it and sends the SMS
        // request.
        bind.findViewById(R.id.obtin_code).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_button_two).performClick();
        settle();
        // The SMS request names its purpose as "updateMobile".
        assertEquals("updateMobile", last("sendSMSCode").param("smsType"));
        // The code button stays disabled once a code has been asked for.
        assertFalse(bind.findViewById(R.id.obtin_code).isEnabled());

        type(bind, R.id.et_password, "1234");
        bind.findViewById(R.id.done_btn).performClick();
        settle();
        Backend.Request sent = last("bindle");
        assertEquals("13900000000", sent.param("mobile"));
        assertEquals("1234", sent.param("messageCode"));
        assertEquals("tok-1", sent.param("token"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // On success the binder shows the server's message and finishes.
        assertTrue(bind.isFinishing());
    }

    @Test
    public void wrongCodeLeavesTheMobileScreenOpenWithTheServersMessage() {
        EditPersonalProfileActivity profile = profile();
        profile.findViewById(R.id.ll_phone_number).performClick();
        BindPhoneActivity bind = follow(profile, BindPhoneActivity.class);
        type(bind, R.id.et_phone, "13900000000");
        // No code is asked for first; the done button alone sends the bind request.
        type(bind, R.id.et_password, "0000");
        bind.findViewById(R.id.done_btn).performClick();
        settle();
        assertEquals("0000", last("bindle").param("messageCode"));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A wrong code keeps the binder open after the server's message.
        assertFalse(bind.isFinishing());
    }

    @Test
    public void editorsCheckTheirInputBeforeSending() {
        logIn();
        Intent nickname = new Intent(RuntimeEnvironment.getApplication(), ModifyPersonalInfoActivity.class)
                .putExtra("title", "昵称").putExtra("value", "Member 1").putExtra("type", 0);
        ModifyPersonalInfoActivity editor = Robolectric.buildActivity(ModifyPersonalInfoActivity.class, nickname).setup().get();
        type(editor, R.id.input_info, "");
        editor.findViewById(R.id.title_right).performClick();
        // No settle() is needed here, because the empty check answers before anything is sent.
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());

        // Type 3 with the email title runs the address format check.
        editor = editor("邮箱", 3);
        type(editor, R.id.input_info, "not-an-address");
        editor.findViewById(R.id.title_right).performClick();
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());

        // Built with no intent, so the binder starts with an empty phone field.
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        type(bind, R.id.et_password, "1234");
        bind.findViewById(R.id.done_btn).performClick();
        // The phone error appears inside a dialog, not as a toast, so the dialog's texts are
        // joined and searched.
        assertTrue(String.join("", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()))
                .contains("请输入正确的手机号"));
        settle();
        // After all three refusals nothing at all was sent, so every check runs before any
        // request.
        assertTrue(Backend.requests().toString(), Backend.requests().isEmpty());
    }
}
