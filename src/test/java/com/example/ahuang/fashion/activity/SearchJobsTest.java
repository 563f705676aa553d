/*
 * Robolectric tests of the search screen and its results screen: hot words and this device's
 * history on open, saving a keyword against the device id, the searches each results tab makes,
 * retrying failed pages and refreshes, recreating the results screen, clearing history and
 * ignoring a blank keyword. The @Before step gives the phone a device id, which the screens send
 * as "machineid". requestsTo keeps Backend's recorded requests whose path ends as given, in
 * recorded order, so get(0) is the first such request.
 */
package com.example.ahuang.fashion.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ahuang.fashion.AppTestCase;
import com.example.ahuang.fashion.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.Backend;

public class SearchJobsTest extends AppTestCase {

    @Before
    public void giveTheDeviceAnId() {
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Every history request must carry this exact id as its machineid.
        shadowOf(phone).setDeviceId("860000000000001");
    }

    private static SearchActivity openSearch() {
        // settle() after setup lets the hot words and the history load before tests read the
        // screen.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        settle();
        return search;
    }

    private static List<Backend.Request> requestsTo(String pathEnd) {
        // A new list each call, kept in the order Backend.requests() gives, so an empty result
        // means no request with that path end.
        List<Backend.Request> out = new ArrayList<>();
        for (Backend.Request r : Backend.requests()) {
            if (r.path.endsWith(pathEnd)) {
                out.add(r);
            }
        }
        return out;
    }

    /**
     * Looks only at the group's direct children, not deeper ones, and matches text exactly.
     */
    private static View child(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            // The instanceof check skips children that are not text views before their text is
            // compared.
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                return v;
            }
        }
        // Failing with the group's texts in the message shows which tags were there instead.
        throw new AssertionError(text + " not in " + texts(group));
    }

    @Test
    public void searchShowsHotWordsAndThisDevicesHistoryAndATagSearches() {
        SearchActivity search = openSearch();
        String shown = shownText(search);
        assertTrue(shown, shown.contains("连衣裙") && shown.contains("衬衫"));
        // History is asked for as the screen opens, keyed by the device id.
        assertEquals("860000000000001", requestsTo("/gethistory/").get(0).param("machineid"));

        child((ViewGroup) search.findViewById(R.id.flowlayout), "风衣").performClick();
        settle();
        // Tapping a hot word saves it to history before the results open.
        assertEquals("风衣", requestsTo("/savehistory/").get(0).param("searchkey"));
        SearchDetailsActivity details = follow(search, SearchDetailsActivity.class);
        // The results screen shows the tapped word in its own search box.
        assertEquals("风衣", ((TextView) details.findViewById(R.id.search)).getText().toString());
    }

    @Test
    public void typedKeywordIsSavedAndSearchedForInEachTab() {
        SearchActivity search = openSearch();
        EditText box = search.findViewById(R.id.search);
        box.setText("小白鞋");
        // Acts as the keyboard's search key, which is what starts a typed search.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        Backend.Request saved = requestsTo("/savehistory/").get(0);
        assertEquals("小白鞋", saved.param("searchkey"));
        assertEquals("860000000000001", saved.param("machineid"));

        SearchDetailsActivity details = follow(search, SearchDetailsActivity.class);
        settle();
        assertTrue(shownText(details), shownText(details).contains("BrandName 1"));
        // On opening, both the item and the collocation tabs search for the keyword.
        assertEquals("小白鞋", requestsTo("/search/items/").get(0).param("search"));
        assertEquals("小白鞋", requestsTo("/search/collocation/").get(0).param("search"));

        // The inform tab asks for two more lists, information and theme, each with the same
        // keyword.
        details.findViewById(R.id.inform).performClick();
        settle();
        assertEquals("小白鞋", requestsTo("/solr/information").get(0).param("search"));
        assertEquals("小白鞋", requestsTo("/search/theme/").get(0).param("search"));
    }

    @Test
    public void aFoundItemsVideoStartsWithoutHoldingUpTheScreen() {
        SearchActivity search = openSearch();
        EditText box = search.findViewById(R.id.search);
        box.setText("video");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        SearchDetailsActivity details = follow(search, SearchDetailsActivity.class);
        settle();
        // The found item "Name 9" is the row whose video is checked.
        View item = row(details.getWindow().getDecorView(), "Name 9");
        assertRowVideoPlaysAndItsCoverGoesLater(details.getWindow().getDecorView(), item, "https://shop.example/video/9.mp4");
    }

    @Test
    public void aFailedNextPageOrRefreshOfFoundItemsIsAskedForAgain() {
        // The "content" extra is the keyword the results screen searches for.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchDetailsActivity.class);
        intent.putExtra("content", "小白鞋");
        SearchDetailsActivity details = Robolectric.buildActivity(SearchDetailsActivity.class, intent).setup().get();
        settle();
        View items = details.findViewById(R.id.search_single_Recycle);
        // no network for the first try of each; the steps wait out the failed request
        withoutNetwork(() -> dragUp(items), () -> true);
        // The baseline is taken after the failed try, so the next count shows exactly the retry.
        int pages = requestsTo("/search/items/").size();
        dragUp(items);
        assertEquals(pages + 1, requestsTo("/search/items/").size());
        // The retry asks for page "1" again, not a later page, so the failed page is not skipped.
        assertEquals("1", last("/search/items/").param("pagenum"));

        withoutNetwork(() -> pullToRefresh(items), () -> true);
        pullToRefresh(items);
        // Only one more request is counted across the failed and the successful refresh, so the
        // no-network refresh adds nothing to the count.
        assertEquals(pages + 2, requestsTo("/search/items/").size());
        // A refresh starts again from page "0".
        assertEquals("0", last("/search/items/").param("pagenum"));
    }

    @Test
    public void aRecreatedResultsScreenSearchesForTheSameKeyword() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchDetailsActivity.class);
        intent.putExtra("content", "小白鞋");
        ActivityController<SearchDetailsActivity> details = Robolectric.buildActivity(SearchDetailsActivity.class, intent).setup();
        settle();
        // Clears recorded requests, so only the recreated screen's searches are counted.
        Backend.reset();
        // A turn of the screen: the system recreates the screen and its result tabs.
        details.recreate();
        settle();
        // The recreated screen still has the keyword from its intent.
        assertEquals("小白鞋", requestsTo("/search/items/").get(0).param("search"));
        assertEquals("小白鞋", requestsTo("/search/collocation/").get(0).param("search"));
    }

    @Test
    public void clearingHistoryDeletesItForThisDeviceAndReloadsIt() {
        SearchActivity search = openSearch();
        // Cleared after opening, so the single history request counted below is the reload after
        // deleting.
        Backend.reset();
        search.findViewById(R.id.clear_history).performClick();
        settle();
        assertEquals("860000000000001", requestsTo("/deletehistory/").get(0).param("machineid"));
        // Exactly one reload follows the delete.
        assertEquals(1, requestsTo("/gethistory/").size());
    }

    @Test
    public void blankKeywordOpensAndSavesNothing() {
        SearchActivity search = openSearch();
        EditText box = search.findViewById(R.id.search);
        // Only spaces, which the screen treats as no keyword.
        box.setText("   ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        // No results screen is started for a blank keyword.
        assertNull(shadowOf(search).getNextStartedActivity());
        assertTrue(requestsTo("/savehistory/").isEmpty());
    }
}
