/*
 * Drives the product filter in Robolectric, starting from a product list opened for category 2.
 * The list launches the filter screen, and each filter row opens a criterion screen where a value
 * is tapped and confirmed. The back helper then hands that screen's result to the filter, and
 * finally the filter's result to its caller, in the same way the platform would. The order
 * matters: each sub-screen's result must reach the filter before the filter itself is confirmed.
 * The tests then read the request the list sent, from the Backend request log, and what the list
 * shows.
 */
package com.example.ahuang.fashion.activity.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.example.ahuang.fashion.AppTestCase;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.BrandDetailsActivity;
import com.example.ahuang.fashion.activity.SingleProductActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

public class FilterJobsTest extends AppTestCase {

    /** The product list of category 2, as the classify page opens it. */
    private static SingleProductActivity openCategory() {
        // The filter screen takes its category from this list, so the "2" here is what later comes
        // back as the classifys parameter of the list request.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleProductActivity.class);
        intent.putExtra("classify_id", "2");
        intent.putExtra("from", "classify");
        SingleProductActivity products = Robolectric.buildActivity(SingleProductActivity.class, intent).setup().get();
        settle();
        return products;
    }

    /** Finishes the callee and hands its result to the caller, as the host does. */
    private static void back(Activity callee, Activity caller) {
        // Confirms that the title_right click really closed the callee, since only then does
        // handing its result on match a real return.
        assertTrue(callee.isFinishing());
        // The callee's own launch intent is reused as the request intent, and its result code and
        // data are passed on unchanged, so the caller receives exactly what the callee set.
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
                shadowOf(callee).getResultIntent());
    }

    @Test
    public void chosenCategoryBrandPriceAndColourFilterTheList() {
        SingleProductActivity products = openCategory();
        products.findViewById(R.id.ll_single_filter).performClick();
        FilterActivity filter = follow(products, FilterActivity.class);
        settle();
        // Opening the filter fetches the category catalogue exactly once; the second test relies
        // on this count to show that the catalogue is not fetched again.
        assertEquals(1, count(p -> p.endsWith("/findproductcategory")));

        // The category screen offers only the list's own category, 裙装.
        filter.findViewById(R.id.filter_classify_ll).performClick();
        FilterClassifyActivity classify = follow(filter, FilterClassifyActivity.class);
        ExpandableListView groups = classify.findViewById(R.id.filter_elv);
        assertEquals(1, groups.getExpandableListAdapter().getGroupCount());
        // The group is expanded and settled so its child rows exist as views before tap looks for
        // the text "连衣裙".
        groups.expandGroup(0);
        settle();
        tap(groups, "连衣裙");
        settle();
        // title_right is the confirm button on every filter screen; clicking it sets the result
        // and finishes the screen, which back then checks.
        classify.findViewById(R.id.title_right).performClick();
        back(classify, filter);

        // Each row holds the filter row id to click, the screen that click must start, and the
        // visible label to tap there; all three screens share the same confirm-and-return steps,
        // so one loop drives them.
        Object[][] rows = {{R.id.filter_brands_ll, FilterBrandsActivity.class, "品牌 3"},
                {R.id.filter_price_ll, FilterPriceActivity.class, "200-499"},
                {R.id.filter_color_ll, FilterColorActivity.class, "红色"}};
        for (Object[] row : rows) {
            filter.findViewById((Integer) row[0]).performClick();
            // The cast is unchecked because the table holds the class as a plain Object.
            @SuppressWarnings("unchecked")
            Activity pick = follow(filter, (Class<Activity>) row[1]);
            settle();
            tap(pick.getWindow().getDecorView(), (String) row[2]);
            settle();
            pick.findViewById(R.id.title_right).performClick();
            back(pick, filter);
        }
        // Each sub-screen's result updates its row on the filter, so one pick per criterion shows
        // as "1个选择".
        assertEquals("1个选择", ((TextView) filter.findViewById(R.id.filter_classify_value_tv)).getText().toString());
        assertEquals("1个选择", ((TextView) filter.findViewById(R.id.filter_color_value_tv)).getText().toString());

        filter.findViewById(R.id.title_right).performClick();
        back(filter, products);
        settle();
        // Each tapped label reaches the list request as an id: "连衣裙" gives categoryTag 21, "品牌 3"
        // gives brands 3, "200-499" gives prices 2 and "红色" gives colors 3, while the category
        // stays 2.
        Backend.Request list = lastEnding("/product/list.jhtml");
        assertEquals("2", list.param("classifys"));
        assertEquals("21", list.param("categoryTag"));
        assertEquals("3", list.param("brands"));
        assertEquals("2", list.param("prices"));
        assertEquals("3", list.param("colors"));
        assertTrue(shownText(products), shownText(products).contains("单品 1"));
    }

    @Test
    public void catalogueIsFetchedOnceAndABrandPagesFilterKeepsItsBrand() {
        SingleProductActivity products = openCategory();
        products.findViewById(R.id.ll_single_filter).performClick();
        follow(products, FilterActivity.class);
        settle();
        // The first filter loads the catalogue once, and the reset clears the log so the next
        // count only sees what the brand page's filter asks for.
        assertEquals(1, count(p -> p.endsWith("/findproductcategory")));
        Backend.reset();

        // A brand page opened for brand 2 fixes the brand that its filter will use.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrandDetailsActivity.class);
        intent.putExtra("brand_id", "2");
        intent.putExtra("brand_name", "品牌 2");
        BrandDetailsActivity brand = Robolectric.buildActivity(BrandDetailsActivity.class, intent).setup().get();
        settle();
        brand.findViewById(R.id.ll_brands_filter).performClick();
        FilterActivity filter = follow(brand, FilterActivity.class);
        settle();
        // No new fetch means the second filter works from the catalogue that was already loaded,
        // rather than requesting it again.
        assertEquals(0, count(p -> p.endsWith("/findproductcategory")));
        // The brand row is disabled and already counts one choice, so the page's brand cannot be
        // changed and is sent without the user picking it.
        assertFalse(filter.findViewById(R.id.filter_brands_ll).isEnabled());
        assertEquals("1个选择", ((TextView) filter.findViewById(R.id.filter_brands_value_tv)).getText().toString());

        filter.findViewById(R.id.title_right).performClick();
        back(filter, brand);
        settle();
        // Confirming with no picks at all still sends brands=2, taken from the brand page.
        assertEquals("2", lastEnding("/product/list.jhtml").param("brands"));
    }
}
