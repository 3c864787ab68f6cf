/*
 * Checks the decoration-case list against the seeded backend: a failed next page and its retry,
 * the type and style filters, the views-order toggle, and the case a row opens. setUp starts the
 * backend, builds the screen and settles its first load. titles scrolls to each adapter position
 * so that its holder exists, and pick opens a filter tab and clicks an option in the latest
 * popup's list.
 */
package com.nortezo.qqddapp.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.activity.QD_JianShanActivity;
import com.nortezo.qqddapp.activity.ZhuangxiuCaseActivity;
import com.nortezo.qqddapp.testutil.Backend;
import com.nortezo.qqddapp.testutil.Net;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/** Decoration cases: newest first page by page, type and style filters, the views order, a case's page. */
@RunWith(RobolectricTestRunner.class)
public class CasesTest {
    private ZhuangxiuCaseActivity cases;
    private RecyclerView list;

    @Before
    public void setUp() {
        Backend.start();
        cases = Robolectric.buildActivity(ZhuangxiuCaseActivity.class).setup().get();
        Net.settle();
        list = (RecyclerView) cases.findViewById(R.id.case_recycler);
    }

    /**
     * Positions with no title view, such as the footer, are skipped, so the result lists cases
     * only.
     */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            Net.settle();
            TextView title = (TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_case_title_all);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    private void pick(int tab, int position) {
        cases.findViewById(tab).performClick();
        Net.settle();
        ((AdapterView<?>) Popups.latest().findViewById(R.id.type_or_style)).performItemClick(null, position, position);
        Net.settle();
    }

    @Test
    public void pagesFiltersByTypeAndStyleOrdersByViewsAndOpensACase() throws Exception {
        // a next page that fails offers a retry, which asks for that same page
        System.setProperty("http.proxyPort", "1");
        // Position 5 is the footer after the first page. Scrolling to it asks for the next page,
        // which fails while the proxy port is set.
        list.scrollToPosition(5);
        Net.settle();
        TextView footer = (TextView) list.findViewHolderForAdapterPosition(5).itemView;
        assertEquals("加载失败，请点我重试", footer.getText().toString());
        // After Backend.start, tapping the retry footer fetches the same page, which brings the
        // list to 14 cases.
        Backend.start();
        footer.performClick();
        Net.settle();
        assertEquals(14, titles().size());

        // Option 1 of the type filter leaves four cases, newest first. The style filter below
        // narrows that result instead of replacing it.
        pick(R.id.type_text, 1);
        assertEquals("别墅", ((TextView) cases.findViewById(R.id.type_text)).getText().toString());
        assertEquals(Arrays.asList("小两口的轻奢小窝（二）", "九十平米的收纳魔法（二）", "小两口的轻奢小窝",
                "九十平米的收纳魔法"), titles());

        pick(R.id.style_text, 2);
        assertEquals("轻奢", ((TextView) cases.findViewById(R.id.style_text)).getText().toString());
        assertEquals(Arrays.asList("小两口的轻奢小窝（二）", "九十平米的收纳魔法"), titles());

        // The first click of the order tab keeps this pair in the same order, and the second click
        // reverses it.
        cases.findViewById(R.id.order_text).performClick();
        Net.settle();
        assertEquals(Arrays.asList("小两口的轻奢小窝（二）", "九十平米的收纳魔法"), titles());
        cases.findViewById(R.id.order_text).performClick();
        Net.settle();
        assertEquals(Arrays.asList("九十平米的收纳魔法", "小两口的轻奢小窝（二）"), titles());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(cases).getNextStartedActivity();
        assertEquals(QD_JianShanActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("102", open.getStringExtra("id"));
        // the page that screen loads for it (设计鉴赏, act=qqdd_cat op=content) is that case's
        assertTrue(page("http://app.homedecor.example/shop/index.php?act=qqdd_cat&op=content&qqddapp=app&id=102")
                .contains("九十平米的收纳魔法"));
    }

    /**
     * Reads the whole response body as one string: the \A delimiter matches only at the start of
     * the input, so next returns everything.
     */
    private static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
