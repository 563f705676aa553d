/*
 * Drives the collection screens through Robolectric and checks both the requests Backend recorded
 * and the text the screens show. Each test builds its activity from an Intent that carries the
 * extras the app passes, calls settle() between steps, and reads the last request sent to a path
 * to check its method and parameters. When one screen is started for a result, the test links the
 * two screens by hand. It peeks the Intent the caller started and passes it to receiveResult with
 * the callee's result code and Intent, because Robolectric does not deliver that result by itself.
 */
package com.example.ahuang.fashion.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ahuang.fashion.AppTestCase;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.create.SearchCollectionsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Collections: the list, a collection's page, the owner's menu, creating one. */
public class CollectionJobsTest extends AppTestCase {

    /** Opens my unpublished collection 1 as my profile's list does. */
    private static CollectionDetailActivity openMine() {
        logIn();
        // The extras match what the profile list passes: theme id "1", not published, and editKey
        // "1". The owner tests below open the menu behind rl_shopping_bag on a page opened this
        // way.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollectionDetailActivity.class)
                .putExtra("theme_id", "1").putExtra("is_publish", false).putExtra(CollectionDetailActivity.editKey, "1");
        // setup() runs the activity through create, start and resume, so its views and first
        // requests exist before settle().
        CollectionDetailActivity detail = Robolectric.buildActivity(CollectionDetailActivity.class, intent).setup().get();
        settle();
        return detail;
    }

    @Test
    public void browseCollectionsThenOpenOne() {
        CollectionsListActivity list = Robolectric.buildActivity(CollectionsListActivity.class).setup().get();
        settle();
        // The sort order is carried in the request path, not in a parameter, and the list opens
        // with the chosen order.
        assertTrue(last("/theme_item/list/").path.contains("/order-chosen/"));
        // collect_newly switches the list to newest first, which sends a new list request with
        // /order-new/ in its path.
        list.findViewById(R.id.collect_newly).performClick();
        settle();
        assertTrue(last("/theme_item/list/").path.contains("/order-new/"));

        tap(list.getWindow().getDecorView(), "Memo 1");
        CollectionDetailActivity detail = follow(list, CollectionDetailActivity.class);
        settle();
        // The looks request for the opened page carries collection id "1", the one whose memo was
        // tapped.
        assertEquals("1", last("/goods/findcollocationlist").param("thememItemId"));
        String shown = shownText(detail);
        assertTrue(shown, shown.contains("合辑详情") && shown.contains("UserName 1") && shown.contains("Memo 1"));
        // a look of the collection opens its page
        tap(detail.getWindow().getDecorView(), "Name 2");
        // The looks_id extra carries the tapped look's id, "2" for the look named "Name 2".
        assertEquals("2", follow(detail, LooksDetailsActivity.class).getIntent().getStringExtra("looks_id"));
    }

    @Test
    public void aReaderSeesTheCommentsAndPostsOne() {
        logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollectionDetailActivity.class)
                .putExtra("theme_id", "1");
        CollectionDetailActivity detail = Robolectric.buildActivity(CollectionDetailActivity.class, intent).setup().get();
        settle();
        View root = detail.getWindow().getDecorView();
        tall(root);
        assertTrue(shownText(detail), shownText(detail).contains("Comment 1"));

        // The send button is found by its label, and the input is looked up in that button's
        // parent, so the text goes into the EditText beside it.
        View send = find(root, "发送");
        ((EditText) ((View) send.getParent()).findViewById(R.id.input_comment)).setText("Nice");
        send.performClick();
        settle();
        // A comment is posted to its own content path rather than to the collection paths, and its
        // text travels as the comment parameter.
        Backend.Request posted = last("/b180/api/v1/content/comment/");
        assertEquals("POST", posted.method);
        assertEquals("Nice", posted.param("comment"));
    }

    @Test
    public void ownerPublishesManagesAndDeletesTheCollection() {
        CollectionDetailActivity detail = openMine();
        // On this page the owner's dialog reuses ids named like cancel reasons: not_want_buy opens
        // the edit screen, wrong_info opens look management, and wrong_other leads to deletion.
        detail.findViewById(R.id.rl_shopping_bag).performClick();
        dialogTap(R.id.not_want_buy);
        CreateCollectionActivity publish = follow(detail, CreateCollectionActivity.class);
        // The title 编辑合辑 shows that the create screen has opened in edit mode for the existing
        // collection.
        assertEquals("编辑合辑", ((TextView) publish.findViewById(R.id.title)).getText().toString());
        // The switch flips publishing on for a collection that opened unpublished, so is_publish
        // is sent as "true" while the name stays the existing "Name 1".
        publish.findViewById(R.id.create_collection_switch).performClick();
        publish.findViewById(R.id.title_right).performClick();
        settle();
        Backend.Request sent = last("/publish/theme_item/detail/1/");
        assertEquals("true", sent.param("is_publish"));
        assertEquals("Name 1", sent.param("name"));
        assertTrue(publish.isFinishing());

        detail.findViewById(R.id.rl_shopping_bag).performClick();
        dialogTap(R.id.wrong_info);
        ManageCollectionContentActivity manage = follow(detail, ManageCollectionContentActivity.class);
        settle();
        row(manage.getWindow().getDecorView(), "Name 2").findViewById(R.id.manage_delete_tv).performClick();
        settle();
        // Removing a look is sent at once, to the same detail path, with remove_collocation_id
        // naming the look.
        assertEquals("2", last("/publish/theme_item/detail/1/").param("remove_collocation_id"));
        manage.findViewById(R.id.title_right).performClick();
        // The result of the finished manage screen is handed back by hand; after that, match_num
        // on the detail page reads 2.
        shadowOf(detail).receiveResult(shadowOf(detail).peekNextStartedActivityForResult().intent,
                shadowOf(manage).getResultCode(), shadowOf(manage).getResultIntent());
        assertEquals("2", ((TextView) detail.findViewById(R.id.match_num)).getText().toString());

        detail.findViewById(R.id.rl_shopping_bag).performClick();
        dialogTap(R.id.wrong_other);
        // tv_button_two confirms the deletion, which sends DELETE to the collection's detail path
        // and closes the page.
        dialogTap(R.id.tv_button_two);
        assertEquals("DELETE", last("/publish/theme_item/detail/1/").method);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void ownerRemovesALookOfThePageBeforeTheLastLoaded() throws Exception {
        logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollectionDetailActivity.class)
                .putExtra("theme_id", "21").putExtra("is_publish", false).putExtra(CollectionDetailActivity.editKey, "1");
        CollectionDetailActivity detail = Robolectric.buildActivity(CollectionDetailActivity.class, intent).setup().get();
        settle();
        View root = detail.getWindow().getDecorView();
        tap(root, "加载更多");
        settle();
        assertEquals("2", last("/goods/findcollocationlist").param("pageIndex"));

        detail.findViewById(R.id.rl_shopping_bag).performClick();
        dialogTap(R.id.wrong_info);
        Intent manage = shadowOf(detail).peekNextStartedActivityForResult().intent;
        // EXTRA_DATA is a JSON array of every look loaded so far, which is 13 after both pages
        // have loaded.
        assertEquals(13, new JSONArray(manage.getStringExtra(ManageCollectionContentActivity.EXTRA_DATA)).length());
        // The result is RESULT_CANCELED, yet it still carries removeIdKey with 102. The page drops
        // that look anyway, and the count falls from 13 to 12.
        shadowOf(detail).receiveResult(manage, Activity.RESULT_CANCELED, new Intent()
                .putIntegerArrayListExtra(CollectionDetailActivity.removeIdKey, new ArrayList<>(Arrays.asList(102))));
        assertEquals("12", ((TextView) detail.findViewById(R.id.match_num)).getText().toString());
        tall(root);
        List<String> shown = texts(root);
        // Only Look 2, the look removed as id 102, may be missing. Every other look from 1 to 13
        // must still show, across both loaded pages.
        for (int i = 1; i <= 13; i++) {
            assertEquals(shown.toString(), i != 2, shown.contains("Look " + i));
        }
    }

    @Test
    public void createACollectionFromTheSearch() {
        logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchCollectionsActivity.class)
                .putExtra(SearchCollectionsActivity.extraId, 5);
        SearchCollectionsActivity search = Robolectric.buildActivity(SearchCollectionsActivity.class, intent).setup().get();
        settle();
        ((EditText) search.findViewById(R.id.search_collections_et)).setText("Spring");
        search.findViewById(R.id.search_collections_head_create_btn).performClick();
        CreateCollectionActivity create = follow(search, CreateCollectionActivity.class);
        assertEquals("创建新合辑", ((TextView) create.findViewById(R.id.title)).getText().toString());
        assertEquals("Spring", ((EditText) create.findViewById(R.id.create_title_et)).getText().toString());
        ((EditText) create.findViewById(R.id.create_info_et)).setText("Light coats");
        create.findViewById(R.id.title_right).performClick();
        settle();
        Backend.Request sent = last("/collocationupload/createtheme/");
        // publish is sent as "0" because the switch was never touched.
        assertEquals(Arrays.asList("Spring", "Light coats", "0"),
                Arrays.asList(sent.param("title"), sent.param("brief"), sent.param("publish")));
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());

        // Once the create screen's result is handed back, the search screen finishes with the new
        // collection's id 4, its name and is_mine set to true.
        shadowOf(search).receiveResult(shadowOf(search).peekNextStartedActivityForResult().intent,
                shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        Intent back = shadowOf(search).getResultIntent();
        assertEquals(4, back.getIntExtra("id", 0));
        assertEquals("Spring", back.getStringExtra("name"));
        assertTrue(back.getBooleanExtra("is_mine", false));
        assertTrue(search.isFinishing());
    }

    @Test
    public void aCollectionNeedsANameAndADescription() {
        logIn();
        CreateCollectionActivity create = Robolectric.buildActivity(CreateCollectionActivity.class).setup().get();
        // The save checks run in order: an empty name is refused first, and once a name is typed,
        // the empty description is refused. Each refusal is shown in a dialog.
        create.findViewById(R.id.title_right).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("名称不能为空"));
        ((EditText) create.findViewById(R.id.create_title_et)).setText("Spring");
        create.findViewById(R.id.title_right).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("描述不能为空"));
        settle();
        // Neither refused save left a request recorded.
        assertTrue(Backend.requests().isEmpty());
    }
}
