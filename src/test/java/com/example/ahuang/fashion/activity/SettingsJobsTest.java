/*
 * Robolectric tests for the settings screen and the screens it reaches: the version and about
 * page, the address list with add, edit, default and delete, cache clearing, and rating the app in
 * a store. settings() logs in before building SetUpActivity, and the address tests build
 * AddressManageActivity directly after logIn. row lays out the address RecyclerView so its view
 * holders exist, longPress and chooseInList drive the long-press menu, and rows counts adapter
 * items, including the header.
 */
package com.example.ahuang.fashion.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ahuang.fashion.AppTestCase;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.utils.PrefsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Settings: addresses, the cache, rating the app, about us. */
public class SettingsJobsTest extends AppTestCase {

    private static SetUpActivity settings() {
        logIn();
        // logIn runs before the build so the screen opens as a logged-in user.
        return Robolectric.buildActivity(SetUpActivity.class).setup().get();
    }

    /** The address row at the adapter position (the list's header takes position 0). */
    private static View row(AddressManageActivity manage, int position) {
        RecyclerView list = (RecyclerView) manage.findViewById(R.id.address_Recycler);
        // Measuring and laying out the list at 1080 by 4000 pixels makes it bind view holders for
        // the rows within that height, which findViewHolderForAdapterPosition needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger held on the view past the long-press time, then lifted. */
    private static void longPress(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The main looper is run past the long-press timeout plus 500 ms while the finger is down,
        // so the view's delayed long-press fires before ACTION_UP. The final idle runs whatever
        // the up event posted.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 500, TimeUnit.MILLISECONDS);
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void chooseInList(int position) {
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // getView builds a fresh row for the clicked item, and position doubles as the id.
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        settle();
    }

    private static int rows(AddressManageActivity manage) {
        // The count includes the header at position 0.
        return ((RecyclerView) manage.findViewById(R.id.address_Recycler)).getAdapter().getItemCount();
    }

    @Test
    public void settingsShowTheVersionAndAboutUsAndGoBack() {
        SetUpActivity setUp = settings();
        // V1.0 is the version text the settings screen shows.
        assertTrue(shownText(setUp), shownText(setUp).contains("V1.0"));
        setUp.findViewById(R.id.ll_about_us).performClick();
        AboutUsActivity about = follow(setUp, AboutUsActivity.class);
        about.findViewById(R.id.ll_withdraw).performClick();
        assertTrue(about.isFinishing());

        setUp.findViewById(R.id.ll_withdraw).performClick();
        // Leaving settings stores 3 under currentPage before the screen finishes.
        assertEquals("3", PrefsManager.getInstance(setUp).getString2("currentPage"));
        assertTrue(setUp.isFinishing());
    }

    @Test
    public void addAnAddressWithAPickedArea() {
        SetUpActivity setUp = settings();
        setUp.findViewById(R.id.ll_manager_address).performClick();
        AddressManageActivity manage = follow(setUp, AddressManageActivity.class);
        settle();
        // Opening the address screen requests receiver/list with token tok-1.
        assertEquals("tok-1", last("receiver/list").param("token"));
        assertTrue(shownText(manage), shownText(manage).contains("Consignee 1"));

        manage.findViewById(R.id.add_new_address).performClick();
        AddAddressActivity add = follow(manage, AddAddressActivity.class);
        type(add, R.id.name, "张三");
        type(add, R.id.phone, "13800000009");
        type(add, R.id.detail, "一路1号");
        add.findViewById(R.id.province).performClick();
        // The test waits until the latest dialog is a showing AlertDialog, because the click alone
        // does not make the area picker appear at once.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Confirming the picker's default choice fills 广东省广州市天河区, and the later save sends areaId
        // 10101 for it.
        assertEquals("广东省广州市天河区", ((TextView) add.findViewById(R.id.province)).getText().toString());

        add.findViewById(R.id.title_right).performClick();
        settle();
        Backend.Request sent = last("receiver/add");
        assertEquals("10101", sent.param("areaId"));
        assertEquals("张三", sent.param("consignee"));
        assertEquals("一路1号", sent.param("address"));
        assertTrue(add.isFinishing());
    }

    @Test
    public void editAnAddress() {
        logIn();
        AddressManageActivity manage = Robolectric.buildActivity(AddressManageActivity.class).setup().get();
        settle();
        // Position 1 is the first address after the header. Its edit button opens
        // AddAddressActivity already filled in.
        row(manage, 1).findViewById(R.id.rl_edit).performClick();
        AddAddressActivity edit = follow(manage, AddAddressActivity.class);
        assertEquals("Consignee 1", ((EditText) edit.findViewById(R.id.name)).getText().toString());
        type(edit, R.id.detail, "二路2号");
        edit.findViewById(R.id.title_right).performClick();
        settle();
        // The update keeps the address id 1 and areaId 1; only the retyped detail changes.
        Backend.Request sent = last("receiver/update");
        assertEquals("1", sent.param("id"));
        assertEquals("1", sent.param("areaId"));
        assertEquals("二路2号", sent.param("address"));
        assertTrue(edit.isFinishing());
    }

    @Test
    public void longPressSetsTheDefaultOrDeletesAndATapChoosesAnAddress() {
        logIn();
        AddressManageActivity manage = Robolectric.buildActivity(AddressManageActivity.class).setup().get();
        settle();
        // Five items are the header plus four addresses.
        assertEquals(5, rows(manage));

        // The long press opens the menu and leaves the list on screen.
        longPress(row(manage, 2).findViewById(R.id.rl_listen));
        assertTrue(dialogText().contains("设为默认地址"));
        assertFalse(manage.isFinishing());
        // Menu item 0 sets the long-pressed address, id 2, as the default. The list is then
        // requested again, so receiver/list.jhtml is the newest request.
        chooseInList(0);
        assertEquals("2", last("receiver/setDefault").param("id"));
        assertTrue(Backend.requests().get(Backend.requests().size() - 1).path.endsWith("receiver/list.jhtml"));

        longPress(row(manage, 3).findViewById(R.id.rl_listen));
        // Menu item 1 deletes address id 3, and the item count falls from 5 to 4.
        chooseInList(1);
        assertEquals("3", last("receiver/delete").param("id"));
        assertEquals(4, rows(manage));

        // A short tap returns the tapped address to the caller: the screen finishes with RESULT_OK
        // and the address id as the id extra.
        row(manage, 1).findViewById(R.id.rl_listen).performClick();
        assertTrue(manage.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(manage).getResultCode());
        assertEquals("1", shadowOf(manage).getResultIntent().getStringExtra("id"));
    }

    @Test
    public void anAddressNeedsEveryFieldAndAValidPhone() {
        logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddAddressActivity.class).putExtra("from", "new");
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, intent).setup().get();
        type(add, R.id.name, "张三");
        type(add, R.id.phone, "13800000009");
        type(add, R.id.detail, "一路1号");
        add.findViewById(R.id.title_right).performClick();
        // With from=new and no area picked, the save is refused as incomplete even though every
        // typed field is filled.
        assertEquals("收货信息不完整", ShadowToast.getTextOfLatestToast());

        // The same intent now carries from=edit and an area_id, so every field is complete and the
        // only check left to fail is the phone number 12345.
        intent.putExtra("from", "edit").putExtra("area_id", "1");
        add = Robolectric.buildActivity(AddAddressActivity.class, intent).setup().get();
        type(add, R.id.name, "张三");
        type(add, R.id.phone, "12345");
        type(add, R.id.detail, "一路1号");
        add.findViewById(R.id.title_right).performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        settle();
        assertTrue(Backend.requests().isEmpty());
    }

    @Test
    public void clearTheCache() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cached.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // A 2048-byte file in the cache directory makes the shown size end in KB.
            out.write(new byte[2048]);
        }
        SetUpActivity setUp = settings();
        TextView size = (TextView) setUp.findViewById(R.id.cache_num);
        assertTrue(size.getText().toString(), size.getText().toString().endsWith("KB"));
        setUp.findViewById(R.id.ll_clear_cache).performClick();
        assertTrue(dialogText().contains("缓存将被清除"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_button_two).performClick();
        // The file is gone right after the confirm click, with no settle, so the clearing happens
        // at once; the label then reads 0.0B.
        assertFalse(cached.exists());
        assertEquals("0.0B", size.getText().toString());

        setUp.findViewById(R.id.ll_clear_cache).performClick();
        // A second try with the cache empty shows a dialog saying there is nothing to clear.
        assertTrue(dialogText().contains("无可清理的缓存"));
    }

    @Test
    public void rateTheAppInAnInstalledStore() {
        installStore();
        SetUpActivity setUp = settings();
        setUp.findViewById(R.id.ll_mark).performClick();
        ListView stores = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_market);
        // installStore leaves exactly one store app visible, so the market list has one entry.
        assertEquals(1, stores.getAdapter().getCount());
        stores.performItemClick(stores.getAdapter().getView(0, null, stores), 0, 0);
        Intent open = shadowOf(setUp).getNextStartedActivity();
        // Picking that entry opens a market details link for the app's own package, aimed at that
        // store's package.
        assertEquals("market://details?id=com.example.ahuang.fashion", open.getDataString());
        assertEquals("com.xiaomi.market", open.getPackage());
    }
}
