/*
 * Exercises the package list for a launch city against the stub backend. titles() walks the rows
 * one by one so that reaching the end loads further pages. pick() opens a tab's filter popup and
 * taps one entry. Search.from hands a keyword back to the screen as the search screen's result.
 * setUp opens the list for 北京 and keeps the activity and its RecyclerView in fields. The second
 * test then replaces the activity with a screen for 杭州.
 */
package com.nortezo.qqddapp.browse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.activity.StyleListActivity;
import com.nortezo.qqddapp.activity.TaocanListActivity;
import com.nortezo.qqddapp.testutil.Backend;
import com.nortezo.qqddapp.testutil.Net;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Decoration packages: the launch city's list page by page, the city and price filters, a keyword search. */
@RunWith(RobolectricTestRunner.class)
public class PackagesTest {
    private TaocanListActivity packages;
    private RecyclerView list;

    @Before
    public void setUp() {
        Backend.start();
        Intent start = new Intent().putExtra("city_name", "北京").putExtra("position", 0);
        packages = Robolectric.buildActivity(TaocanListActivity.class, start).setup().get();
        // The first page arrives only after the pending network work is settled.
        Net.settle();
        list = (RecyclerView) packages.findViewById(R.id.rv_taocan);
    }

    /** The titles shown, scrolling down to the end of the list (which asks for further pages). */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        // The item count is read again on each pass, so rows added by a page loaded during the
        // loop are visited too. Rows without the title view, such as the trailing row counted in 5
        // + 1 below, are skipped.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling first makes Robolectric lay the row out. findViewHolderForAdapterPosition
            // gives null for a row that is not laid out.
            list.scrollToPosition(i);
            Net.settle();
            TextView title = (TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_zhuangxiu_name);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /**
     * The parameter list hides the field of the same name inside this method. Here it is the id of
     * the AdapterView inside the popup.
     */
    private void pick(int tab, int list, int position) {
        packages.findViewById(tab).performClick();
        Net.settle();
        ((AdapterView<?>) Popups.latest().findViewById(list)).performItemClick(null, position, position);
        Net.settle();
    }

    @Test
    public void pagesFiltersSearchesAndOpensAPackage() {
        // 8 packages in 北京, 5 a page: the second page comes when the list is scrolled to its end
        assertEquals(Arrays.asList("锦绣699整装套餐", "华庭1299全包套餐", "木语北欧原木套餐", "华庭2280品质套餐",
                "锦绣3280别墅套餐", "木语日式小户型套餐", "锦绣1680舒适套餐", "华庭2580尊享套餐"), titles());

        // Entry 2 of the price tab's popup narrows the list to the two 华庭 packages shown next.
        pick(R.id.tv_order, R.id.rv_companies_filter, 2);
        assertEquals(Arrays.asList("华庭2280品质套餐", "华庭2580尊享套餐"), titles());

        // Entry 1 of the location tab's popup leaves a single package, 锦绣城2680轻奢套餐.
        pick(R.id.tv_locationCity, R.id.type_or_style, 1);
        assertEquals(Arrays.asList("锦绣城2680轻奢套餐"), titles());

        Search.from(packages, "锦绣");
        // The search resets the price tab to 所有价格. Its four hits include 锦绣城2680轻奢套餐, which only
        // the location pick had shown before.
        assertEquals("所有价格", ((TextView) packages.findViewById(R.id.tv_order)).getText().toString());
        assertEquals(Arrays.asList("锦绣699整装套餐", "锦绣城2680轻奢套餐", "锦绣3280别墅套餐", "锦绣1680舒适套餐"), titles());

        list.scrollToPosition(1);
        Net.settle();
        // Row 1 of the search result is 锦绣城2680轻奢套餐, and it opens the style list with package_id
        // "4".
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(packages).getNextStartedActivity();
        assertEquals(StyleListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("4", open.getStringExtra("package_id"));
    }

    @Test
    public void aSearchWithoutHitsSaysSoAndShowsTheLaunchCityAgain() {
        Search.from(packages, "不存在");
        // With no hits the screen shows a toast and goes back to the launch city. Its first page
        // holds five packages plus one more row.
        assertEquals("没有找到与不存在相关的套餐", ShadowToast.getTextOfLatestToast());
        assertEquals("北京", ((TextView) packages.findViewById(R.id.tv_locationCity)).getText().toString());
        assertEquals(5 + 1, list.getAdapter().getItemCount());

        // where the launch city has no packages either, it is asked once more, not again and again
        packages = Robolectric.buildActivity(TaocanListActivity.class, new Intent().putExtra("city_name", "杭州")).setup().get();
        Net.settle();
        Search.from(packages, "不存在");
        // This time the toast names no keyword, unlike the first search.
        assertEquals("没有找到与相关的套餐", ShadowToast.getTextOfLatestToast());
    }
}
