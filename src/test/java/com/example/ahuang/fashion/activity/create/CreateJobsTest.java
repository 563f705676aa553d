/*
 * Walks from the create menu into its three entries. The look composer starts with one view on its
 * canvas, copying adds a second, and its background picker loads pages and scenes from the server.
 * The upload and article-image tests call putPicture() before opening the menu, so the picture is
 * already in the Pictures folder when the picker looks.
 */
package com.example.ahuang.fashion.activity.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.ahuang.fashion.AppTestCase;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.CreateOnlineActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Backend;

/** The create menu and what it opens: composing a look, uploading a photo, an article image. */
public class CreateJobsTest extends AppTestCase {

    private static CreateOnlineActivity openMenu() {
        return Robolectric.buildActivity(CreateOnlineActivity.class).setup().get();
    }

    /** A picture in the device's Pictures folder, where the picker finds it. */
    private static File putPicture() throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs creates the folder if needed; its result is ignored because it is false when the
        // folder already exists.
        dir.mkdirs();
        File file = new File(dir, "look.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8 by 8 ARGB bitmap compressed as PNG at quality 100 gives a real, decodable image
            // file; try-with-resources closes the stream.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void lookIsComposedFromStickersOnACustomBackground() {
        CreateOnlineActivity menu = openMenu();
        menu.findViewById(R.id.ll_create).performClick();
        CreateActivity create = follow(menu, CreateActivity.class);
        // Opening the composer finishes the menu.
        assertTrue(menu.isFinishing());
        ViewGroup canvas = create.findViewById(R.id.custom_bg_main_rl);
        assertEquals(1, canvas.getChildCount());
        create.findViewById(R.id.copy_ll).performClick();
        assertEquals(2, canvas.getChildCount());

        create.findViewById(R.id.create_online_custom_bg_ll).performClick();
        CustomBackgroundActivity backgrounds = follow(create, CustomBackgroundActivity.class);
        settle();
        // Index 0 means the background list must be the very first request in this test; neither
        // the menu nor the composer may send one before it.
        Backend.Request first = Backend.requests().get(0);
        assertEquals("/b180/api/v1/collocation/background", first.path);
        assertEquals("1", first.param("pagenum"));
        assertTrue(shownText(backgrounds).contains("Title 1"));
        RecyclerView scenes = backgrounds.findViewById(R.id.custom_bg_scene_rv);
        // The scene list holds three entries.
        assertEquals(3, scenes.getAdapter().getItemCount());

        // Tapping the second scene's image makes the latest request carry scene 2.
        scenes.getChildAt(1).findViewById(R.id.custom_bg_scene_item_iv).performClick();
        settle();
        assertEquals("2", Backend.requests().get(Backend.requests().size() - 1).param("scene"));
    }

    @Test
    public void uploadHandsThePickedPhotoToTheUploadScreen() throws IOException {
        File picture = putPicture();
        CreateOnlineActivity menu = openMenu();
        menu.findViewById(R.id.ll_upload).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(UploadActivity.class.getName(), next.getComponent().getClassName());
        // The upload screen receives look.png's absolute path under imagePathKey, so the picker
        // chose that file.
        assertEquals(picture.getAbsolutePath(), next.getStringExtra(UploadActivity.imagePathKey));
    }

    @Test
    public void articleImageIsPickedAndPreviewed() throws IOException {
        putPicture();
        CreateOnlineActivity menu = openMenu();
        menu.findViewById(R.id.ll_release).performClick();
        ReleaseInforActivity release = follow(menu, ReleaseInforActivity.class);
        ImageView preview = release.findViewById(R.id.img);
        // Tapping photo picks the picture; the preview is polled because the image is loaded after
        // the click.
        release.findViewById(R.id.photo).performClick();
        // The picked file replaces the colour placeholder.
        waitUntil(() -> preview.getDrawable() instanceof BitmapDrawable);
    }
}
