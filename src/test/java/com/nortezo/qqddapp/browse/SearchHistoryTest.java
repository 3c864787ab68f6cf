/*
 * Checks that SearchActivity stores entered keywords on the device, trimmed and once each, and
 * that a history row or the clear button acts on that store. open builds the screen with the
 * isTaocan extra, which chooses between the company history and the package history. search types
 * and enters a keyword and returns what the screen hands back as company_name. history makes the
 * ListView build its child rows before they are read.
 */
package com.nortezo.qqddapp.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.activity.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Keyword search with its history on the device (SearchActivity and its SQLite tables). */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

    private SearchActivity open(boolean isTaocan) {
        Intent intent = new Intent().putExtra("isTaocan", isTaocan);
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    private static String search(SearchActivity search, String keyword) {
        Search.type(search, keyword);
        ShadowActivity shadow = shadowOf(search);
        // Entering a keyword must both set RESULT_OK and finish the screen.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(search.isFinishing());
        return shadow.getResultIntent().getStringExtra("company_name");
    }

    private static ListView history(SearchActivity search) {
        ListView list = (ListView) search.findViewById(R.id.lv_history);
        // populateItems makes the list build its child rows, so getChildAt returns them.
        shadowOf(list).populateItems();
        return list;
    }

    @Test
    public void keywordsAreKeptOnceNewestFirstPickedAgainAndCleared() {
        // The spaces around the keyword are trimmed before it is returned.
        assertEquals("锦绣", search(open(false), " 锦绣 "));
        search(open(false), "华庭");
        search(open(false), "锦绣");

        SearchActivity again = open(false);
        ListView list = history(again);
        // Three searches leave two entries, because 锦绣 is stored once. 华庭 is on top even though 锦绣
        // was searched last, so a repeated keyword keeps its old place.
        assertEquals(2, list.getAdapter().getCount());
        TextView first = (TextView) list.getChildAt(0).findViewById(R.id.tv_area);
        assertEquals("华庭", first.getText().toString());

        // Row 1 is 锦绣, and picking it returns that keyword as if it had been typed.
        shadowOf(list).performItemClick(1);
        assertEquals("锦绣", shadowOf(again).getResultIntent().getStringExtra("company_name"));

        SearchActivity clearing = open(false);
        clearing.findViewById(R.id.button_clear).performClick();
        assertEquals(0, history(clearing).getAdapter().getCount());
        // A newly opened screen also finds the history empty, so clearing reaches the stored table
        // and not just the adapter.
        assertEquals(0, history(open(false)).getAdapter().getCount());
    }

    @Test
    public void packageSearchesKeepTheirOwnHistory() {
        search(open(false), "锦绣");
        search(open(true), "简约");

        ListView packages = history(open(true));
        // Each history holds one keyword: the package screen sees only 简约 and the company screen
        // only 锦绣.
        assertEquals(1, packages.getAdapter().getCount());
        assertEquals("简约", ((TextView) packages.getChildAt(0).findViewById(R.id.tv_area)).getText().toString());
        assertEquals(1, history(open(false)).getAdapter().getCount());
    }
}
