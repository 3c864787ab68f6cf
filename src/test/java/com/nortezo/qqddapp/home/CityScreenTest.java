/*
 * Tests the alphabetic city screen with the backend running and a saved location whose address
 * names 上海. The first test waits for the list to load, drives the letter bar with a touch, then
 * checks the jump, the letter indicator and the section headers, and checks that a pick is saved
 * as the city name and closes the screen. The second test clears the saved location and checks
 * that the located-city slot is blank.
 */
package com.nortezo.qqddapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nimlib.ImTestSupport;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.city.CityActivity;
import com.nortezo.qqddapp.city.LetterBar;
import com.nortezo.qqddapp.testutil.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The alphabetic city screen lists cities.txt from the backend; the letter bar jumps, a pick is the home city. */
@RunWith(RobolectricTestRunner.class)
public class CityScreenTest {

    @Before
    public void setUp() {
        Backend.start();
        // The address is nested as a JSON string under nimaddress, so cityname sits inside an
        // escaped inner object.
        Preferences.saveQdLocation("{\"latitude\":31.23,\"longitude\":121.47,\"nimaddress\":\"{\\\"cityname\\\":\\\"上海\\\"}\"}");
    }

    @Test
    public void citiesComeFromTheBackendAndAPickBecomesTheCity() throws Exception {
        CityActivity city = Robolectric.setupActivity(CityActivity.class);
        final ListView list = (ListView) city.findViewById(R.id.listView);
        // The list starts with only its 2 fixed rows, so a count above 2 means the backend's
        // cities have arrived.
        ImTestSupport.await("the city list", () -> list.getAdapter().getCount() > 2);
        // 2 fixed rows (the located-city row and the hot-city grid) plus 19 cities.
        assertEquals(2 + 19, list.getAdapter().getCount());
        GridView hot = (GridView) list.getAdapter().getView(1, null, list).findViewById(R.id.gridView1);
        assertEquals(6, hot.getAdapter().getCount());

        // the bar's letter S jumps to the first city whose pinyin starts with S
        LetterBar bar = (LetterBar) city.findViewById(R.id.letterBar1);
        // The bar has no layout in the test, so it is given 40 by 260 pixels, and the touch at y
        // 185 lands on the letter S.
        bar.layout(0, 0, 40, 260);
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 185, 0));
        TextView indicator = (TextView) city.findViewById(R.id.tv_letter_indicator);
        assertEquals("S", indicator.getText().toString());
        assertEquals(View.VISIBLE, indicator.getVisibility());
        // The selected position is the row the jump landed on.
        View row = list.getAdapter().getView(list.getSelectedItemPosition(), null, list);
        assertEquals("上海", ((TextView) row.findViewById(R.id.city)).getText().toString());
        // The first city of a letter shows that letter as its section header.
        assertEquals("S", ((TextView) row.findViewById(R.id.alphabet)).getText().toString());

        // The row after 上海 is 深圳, the next S city, and it hides its header because it continues
        // the same letter.
        int shenzhen = list.getSelectedItemPosition() + 1;
        View next = list.getAdapter().getView(shenzhen, null, list);
        assertEquals(View.GONE, next.findViewById(R.id.alphabet).getVisibility());
        list.performItemClick(next, shenzhen, shenzhen);
        assertEquals("深圳", Preferences.getCityName());
        assertTrue(city.isFinishing());
    }

    @Test
    public void withoutALocationFixTheLocatedCityIsEmpty() throws Exception {
        // Clears the location saved in setUp, so the screen has no city to take from it.
        Preferences.saveQdLocation(null);
        CityActivity city = Robolectric.setupActivity(CityActivity.class);
        ListView list = (ListView) city.findViewById(R.id.listView);
        // The located-city view is the first child of row 0's recent area.
        View located = ((ViewGroup) list.getAdapter().getView(0, null, list).findViewById(R.id.linear_recent)).getChildAt(0);
        assertEquals("", ((TextView) located).getText().toString());
    }
}
