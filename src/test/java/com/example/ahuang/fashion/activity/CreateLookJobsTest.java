/*
 * Walks the create-a-look flow: a photo from Pictures goes to UploadActivity, where goods are
 * tagged on it, then the look is published into a collection and the success screen leads on. The
 * @Before method writes a real PNG so the main screen's create button has an image path to pass
 * along. tagGoods chains the brand and goods pickers and hands their results back with deliver,
 * innermost screen first. The second test checks that each missing piece stops the flow before any
 * publish request is sent.
 */
package com.example.ahuang.fashion.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;

import com.example.ahuang.fashion.AppTestCase;
import com.example.ahuang.fashion.MainActivity;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.create.AddSingleBrandsActivity;
import com.example.ahuang.fashion.activity.create.AddSingleGoodsActivity;
import com.example.ahuang.fashion.activity.create.PublishLooksActivity;
import com.example.ahuang.fashion.activity.create.PublishSuccessActivity;
import com.example.ahuang.fashion.activity.create.UploadActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Creating a look: pick a photo, tag goods on it, publish it into collections, then go on. */
public class CreateLookJobsTest extends AppTestCase {

    /**
     * Set fresh before every test and read by both tests to compare the image path UploadActivity
     * receives.
     */
    private File photo;

    @Before
    public void putAPhotoInPictures() throws Exception {
        // mkdirs may find the directory already present. Its return value is ignored, since only
        // the file written next matters.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        photo = new File(dir, "look.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a 40×40 ARGB bitmap as PNG. PNG is lossless, so the quality argument of 100
            // has no effect.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Hands the finished screen's result back to the screen that started it. */
    private static void deliver(Activity caller, Activity done) {
        // Pairs the intent the caller started with the finished screen's result code and data.
        // done must already have set its result. Idling the main looper runs whatever the caller
        // posts while handling the result.
        shadowOf(caller).receiveResult(shadowOf(caller).peekNextStartedActivityForResult().intent,
                shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the photo, then picks brand 2's goods "Name 2" for the tag. */
    private static void tagGoods(UploadActivity upload) {
        // A down at (100,150) and an up at (104,152) move only 4 and 2 pixels, so the gesture
        // reads as a tap on one spot of the photo.
        upload.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 150, 0));
        upload.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 104, 152, 0));
        // Waiting 100 ms lets anything the tap schedules with a delay run before the brand picker
        // is expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        AddSingleBrandsActivity brands = follow(upload, AddSingleBrandsActivity.class);
        settle();
        tap(brands.findViewById(R.id.add_single_brands_xrv), "Name 2");
        AddSingleGoodsActivity goods = follow(brands, AddSingleGoodsActivity.class);
        settle();
        // Tapping the brand row "Name 2" made the goods screen ask for brand_id "2".
        assertEquals("2", last("/goodsinfor/brand_goods").param("brand_id"));
        tap(goods.findViewById(R.id.add_single_goods_xrv), "Name 2");
        // Order matters: goods returns to brands first, and only then can brands return the pick
        // to upload.
        deliver(brands, goods);
        deliver(upload, brands);
    }

    @Test
    public void pickAPhotoTagGoodsAndPublishIntoACollection() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.create_on_line_layout).performClick();
        UploadActivity upload = follow(main, UploadActivity.class);
        // The path handed to UploadActivity is the file written in putAPhotoInPictures.
        assertEquals(photo.getAbsolutePath(), upload.getIntent().getStringExtra(UploadActivity.imagePathKey));

        tagGoods(upload);
        assertTrue(shownText(upload), shownText(upload).contains("Brand_name 2"));
        // the same goods again is refused
        tagGoods(upload);
        assertEquals("不能重复添加", ShadowToast.getTextOfLatestToast());

        // Logging in just before Next lets the upload screen go straight to publishing. The other
        // test shows that a signed-out Next opens LoginActivity instead.
        logIn();
        upload.findViewById(R.id.title_right).performClick();
        PublishLooksActivity publish = follow(upload, PublishLooksActivity.class);
        settle();
        // Only one goods id, "2", is handed to the publish screen, because the duplicate tag was
        // not kept.
        assertEquals("2", publish.getIntent().getStringExtra(PublishLooksActivity.GOODS_ID_KEY));
        ((EditText) publish.findViewById(R.id.publish_looks_title_et)).setText("Weekend");
        ((EditText) publish.findViewById(R.id.publish_looks_des_et)).setText("Denim and white");
        // Selecting the collection row "Title 3" is what makes the request's theme "3".
        tap(publish.findViewById(R.id.join_collection_xrv), "Title 3");
        publish.findViewById(R.id.publish_looks_publish_btn).performClick();
        settle();

        Backend.Request sent = last("/collocationupload/publishupload");
        assertEquals("Weekend", sent.param("title"));
        assertEquals("3", sent.param("theme"));
        assertEquals("2", sent.param("goods"));
        // The draft is a JSON text that must include the tagged goods id, and the image field must
        // not be empty.
        assertTrue(sent.param("draft").contains("\"id\":2"));
        assertFalse(sent.param("image").isEmpty());
        PublishSuccessActivity success = follow(publish, PublishSuccessActivity.class);
        // Both earlier screens finish once publishing succeeds, leaving the success screen as the
        // way on.
        assertTrue(upload.isFinishing() && publish.isFinishing());

        success.findViewById(R.id.publish_success_preview_looks_btn).performClick();
        // Preview opens the new look, id "4". Continue opens a fresh UploadActivity and closes the
        // success screen.
        assertEquals("4", follow(success, LooksDetailsActivity.class).getIntent().getStringExtra("looks_id"));
        success.findViewById(R.id.publish_success_continue_create_btn).performClick();
        follow(success, UploadActivity.class);
        assertTrue(success.isFinishing());
    }

    @Test
    public void nextAndPublishCheckWhatIsMissing() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadActivity.class)
                .putExtra(UploadActivity.imagePathKey, photo.getAbsolutePath());
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class, intent).setup().get();
        // Tapping Next with no goods tagged shows a dialog instead of moving on.
        upload.findViewById(R.id.title_right).performClick();
        assertTrue(shownText(upload), texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请添加单品"));
        // a signed-out user is sent to login before publishing
        tagGoods(upload);
        upload.findViewById(R.id.title_right).performClick();
        // Once goods are tagged, a signed-out Next opens LoginActivity.
        follow(upload, LoginActivity.class);

        logIn();
        upload.findViewById(R.id.title_right).performClick();
        PublishLooksActivity publish = follow(upload, PublishLooksActivity.class);
        settle();
        publish.findViewById(R.id.publish_looks_publish_btn).performClick();
        // With the title empty, the title toast shows first. Once title and description are
        // filled, the missing collection is what is reported.
        assertEquals("请输入搭配标题", ShadowToast.getTextOfLatestToast());
        ((EditText) publish.findViewById(R.id.publish_looks_title_et)).setText("Weekend");
        ((EditText) publish.findViewById(R.id.publish_looks_des_et)).setText("Denim");
        publish.findViewById(R.id.publish_looks_publish_btn).performClick();
        assertEquals("请至少选择一个合辑", ShadowToast.getTextOfLatestToast());
        settle();
        // Settling first lets any late request be recorded. None of the recorded paths may contain
        // publishupload.
        assertEquals(0, Backend.requests().stream().filter(r -> r.path.contains("publishupload")).count());
    }
}
