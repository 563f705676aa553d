/*
 * Exercises the classify tab of MainActivity and the screens it opens: category product lists with
 * sort buttons, inline product video, the recommended-brand grid and the lettered all-brands list.
 * openClassify builds the main activity and switches to the tab. The tests then click through
 * Robolectric shadows and check either the next started intent or the parameters of the latest
 * "/product/list.jhtml" request. The product-list checks use the category, order and start
 * parameters of that request.
 */
package com.example.ahuang.fashion.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.example.ahuang.fashion.AppTestCase;
import com.example.ahuang.fashion.MainActivity;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.BrandDetailsActivity;
import com.example.ahuang.fashion.activity.SingleProductActivity;
import com.example.ahuang.fashion.activity.classify.MoreBrandsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ClassifyJobsTest extends AppTestCase {

    /** Opens the home screen and taps the classify tab ("分类"). */
    private static MainActivity openClassify() {
        // settle runs twice, once after setup and once after the tab click, so both the home data
        // and the tab's data are loaded before callers assert.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        main.findViewById(R.id.assistant_layout).performClick();
        settle();
        return main;
    }

    @Test
    public void categoryOpensItsProductListWhichSorts() {
        MainActivity main = openClassify();
        String shown = shownText(main);
        assertTrue(shown, shown.contains("上衣") && shown.contains("裙装"));

        // Row 0 is the search header, so row 2 is the second category.
        shadowOf((ListView) main.findViewById(R.id.classfyListView)).performItemClick(2);
        SingleProductActivity products = follow(main, SingleProductActivity.class);
        settle();
        assertTrue(shownText(products), shownText(products).contains("单品 1"));
        assertEquals("2", lastEnding("/product/list.jhtml").param("classifys"));
        // Before any sort is tapped, the list is ordered by goodsOrder_desc.
        assertEquals("goodsOrder_desc", lastEnding("/product/list.jhtml").param("orderStr"));

        // Each pair holds a view id name and the orderStr it must produce. ll_single_price appears
        // twice because the first tap sorts by price ascending and the second tap descending.
        // Every sort keeps category "2" and restarts at start "0". The ids are looked up by name
        // with getIdentifier.
        String[][] sorts = {{"ll_single_price", "promotionPrice_asc"}, {"ll_single_price", "promotionPrice_desc"},
                {"single_hot", "goodsOrder3_desc"}, {"single_new", "goodsOrder_desc"}};
        for (String[] sort : sorts) {
            int id = products.getResources().getIdentifier(sort[0], "id", products.getPackageName());
            products.findViewById(id).performClick();
            settle();
            assertEquals(sort[1], lastEnding("/product/list.jhtml").param("orderStr"));
            assertEquals("2", lastEnding("/product/list.jhtml").param("classifys"));
            assertEquals("0", lastEnding("/product/list.jhtml").param("start"));
        }
        assertTrue(shownText(products), shownText(products).contains("单品 3"));
    }

    @Test
    public void aListedProductsVideoStartsWithoutHoldingUpTheScreen() {
        // Opens the list straight for category "9" without going through MainActivity.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SingleProductActivity.class)
                .putExtra("classify_id", "9").putExtra("from", "classify");
        SingleProductActivity products = Robolectric.buildActivity(SingleProductActivity.class, open).setup().get();
        settle();
        View item = row(products.getWindow().getDecorView(), "单品 9");
        assertRowVideoPlaysAndItsCoverGoesLater(products.getWindow().getDecorView(), item, "https://shop.example/video/9.mp4");
    }

    @Test
    public void recommendedBrandOpensItsPageAndTheLastCellAllBrands() {
        MainActivity main = openClassify();
        GridView grid = main.findViewById(R.id.brandGridView);
        assertTrue(texts(grid).toString(), texts(grid).contains("品牌 2"));

        // Grid cell 1 holds "品牌 2", so its intent must carry brand id "2" and that name. The last
        // cell opens the full brand list instead.
        shadowOf(grid).performItemClick(1);
        Intent brand = shadowOf(main).getNextStartedActivity();
        assertEquals(BrandDetailsActivity.class.getName(), brand.getComponent().getClassName());
        assertEquals("2", brand.getStringExtra("brand_id"));
        assertEquals("品牌 2", brand.getStringExtra("brand_name"));

        shadowOf(grid).performItemClick(grid.getCount() - 1);
        follow(main, MoreBrandsActivity.class);
    }

    @Test
    public void allBrandsAreGroupedByLetterAndTheIndexJumpsToAGroup() {
        MoreBrandsActivity more = Robolectric.buildActivity(MoreBrandsActivity.class).setup().get();
        settle();
        assertTrue(shownText(more), shownText(more).contains("A品牌 1"));

        // Touch the middle of the three letters A, B, C.
        View index = more.findViewById(R.id.more_brands_letter_view);
        long now = SystemClock.uptimeMillis();
        // The touch is at x = 1 and half the index height. With three letters this lands on B, so
        // the list must scroll to position 3. The first visible row's name "B品牌 1" then confirms
        // the jump reached the B group.
        index.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, index.getHeight() / 2f, 0));
        ListView list = more.findViewById(R.id.more_brands_lv);
        settle();
        assertEquals(3, list.getFirstVisiblePosition());

        list.getChildAt(0).findViewById(R.id.more_brands_item_name_tv).performClick();
        Intent brand = shadowOf(more).getNextStartedActivity();
        assertEquals(BrandDetailsActivity.class.getName(), brand.getComponent().getClassName());
        assertEquals("B品牌 1", brand.getStringExtra("brand_name"));
    }
}
