/*
 * Tests CityLocationActivity, a three-level area picker. Its default home-city mode and the ToBid,
 * ToBiding and ToUser modes are chosen by a boolean extra. Each test opens the picker, and pick
 * then waits for a level's ListView to be shown and filled, checks its row names in order and taps
 * one row, which brings up the next level. The outcome is read from Preferences, the activity
 * result or the next started activity. Only the default and ToBiding modes start the first level
 * with 全国. Of the modes whose lower levels appear, only the default mode starts them with 全省 and
 * 全市.
 */
package com.nortezo.qqddapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nimlib.ImTestSupport;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.activity.QD_UserProfileEditItemActivity;
import com.nortezo.qqddapp.city.CityActivity;
import com.nortezo.qqddapp.city.CityLocationActivity;
import com.nortezo.qqddapp.testutil.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The three-level area picker in its four modes, with the areas from the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class AreaPickerTest {

    @Before
    public void setUp() {
        // The area lists come from the stub backend started here.
        Backend.start();
    }

    private static CityLocationActivity open(String mode) {
        // The mode is a boolean extra named after it. A null mode adds no extra, which gives the
        // home-city mode.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CityLocationActivity.class);
        if (mode != null) {
            intent.putExtra(mode, true);
        }
        return Robolectric.buildActivity(CityLocationActivity.class, intent).setup().get();
    }

    /** Waits for the level's list, checks its rows, taps the row named `pick`. */
    private static void pick(final CityLocationActivity a, final int listId, String rows, String pick) throws Exception {
        // The lists arrive asynchronously, so each level is polled until its list is shown and has
        // rows.
        ImTestSupport.await("the level's list", () -> {
            ListView l = (ListView) a.findViewById(listId);
            return l != null && l.isShown() && l.getAdapter().getCount() > 0;
        });
        ListView list = (ListView) a.findViewById(listId);
        StringBuilder names = new StringBuilder();
        View picked = null;
        int at = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built straight from the adapter, so rows that are not on screen can be read
            // too.
            View row = list.getAdapter().getView(i, null, list);
            String name = ((TextView) row.findViewById(R.id.tv_locationCity)).getText().toString();
            // Names are joined with commas, with none before the first, for example
            // "全国,北京市,上海市,广东省".
            names.append(i == 0 ? "" : ",").append(name);
            if (name.equals(pick)) {
                picked = row;
                at = i;
            }
        }
        assertEquals(rows, names.toString());
        // The tapped row's view and position are passed on, just as a real tap on that row passes
        // them.
        list.performItemClick(picked, at, at);
    }

    @Test
    public void homeCityModeSavesTheDistrictAsTheCity() throws Exception {
        CityLocationActivity a = open(null);
        pick(a, R.id.listview_first_area, "全国,北京市,上海市,广东省", "北京市");
        // After the first choice the first tab shows the picked name.
        assertEquals("北京市", a.mTabs[0].getText().toString());
        pick(a, R.id.listview_second_area, "全省,北京市", "北京市");
        pick(a, R.id.listview_third_area, "全市,朝阳区,海淀区", "海淀区");

        assertEquals("海淀区", Preferences.getCityName());
        // Picking 海淀区 saves that district's name as the city, together with the ids of all three
        // levels.
        assertEquals("1/36/38", Preferences.getFirstAreaId() + "/" + Preferences.getSecondAreaId() + "/" + Preferences.getThirdAreaId());
        assertTrue(a.isFinishing());
    }

    @Test
    public void newBidModeReturnsTheDistrict() throws Exception {
        CityLocationActivity a = open("ToBid");
        pick(a, R.id.listview_first_area, "北京市,上海市,广东省", "广东省");
        pick(a, R.id.listview_second_area, "广州市,深圳市", "深圳市");
        pick(a, R.id.listview_third_area, "南山区,福田区", "南山区");

        // ToBid finishes with result code 1 and the district in bid_return, and it saves the three
        // ids as well.
        assertEquals(1, shadowOf(a).getResultCode());
        assertEquals("南山区", shadowOf(a).getResultIntent().getStringExtra("bid_return"));
        assertEquals("3/291/3061", Preferences.getFirstAreaId() + "/" + Preferences.getSecondAreaId() + "/" + Preferences.getThirdAreaId());
        assertTrue(a.isFinishing());
    }

    @Test
    public void bidFilterModeReturnsTheWholeCountry() throws Exception {
        CityLocationActivity a = open("ToBiding");
        // Picking 全国 in ToBiding ends the picker at the first level.
        pick(a, R.id.listview_first_area, "全国,北京市,上海市,广东省", "全国");

        assertEquals(2, shadowOf(a).getResultCode());
        assertEquals("全国", shadowOf(a).getResultIntent().getStringExtra("biding_return"));
        // Picking the whole country leaves all three saved area ids at 0.
        assertEquals("0/0/0", Preferences.getFirstAreaId() + "/" + Preferences.getSecondAreaId() + "/" + Preferences.getThirdAreaId());
        assertTrue(a.isFinishing());
    }

    @Test
    public void profileModeSavesTheNamesAndOpensTheAddressEditor() throws Exception {
        CityLocationActivity a = open("ToUser");
        pick(a, R.id.listview_first_area, "北京市,上海市,广东省", "上海市");
        pick(a, R.id.listview_second_area, "上海市", "上海市");
        pick(a, R.id.listview_third_area, "浦东新区,徐汇区", "浦东新区");

        assertEquals("上海市,上海市,浦东新区",
                Preferences.getFirstCityName() + "," + Preferences.getSecondCityName() + "," + Preferences.getThirdCityName());
        // ToUser saves the three names and then opens the profile editor, passing EXTRA_KEY 9.
        Intent editor = shadowOf(a).getNextStartedActivity();
        assertEquals(QD_UserProfileEditItemActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(9, editor.getIntExtra("EXTRA_KEY", 0));
        assertTrue(a.isFinishing());
    }

    @Test
    public void aRecreatedPickerShowsOneLevel() {
        // recreate() rebuilds the activity from its saved state. Counting the non-null fragments
        // checks that only one level fragment is attached afterwards.
        CityLocationActivity a = Robolectric.buildActivity(CityLocationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CityLocationActivity.class)).setup().recreate().get();
        assertEquals(1, a.getSupportFragmentManager().getFragments().stream().filter(f -> f != null).count());
    }

    @Test
    public void homeCityModeOffersTheAlphabeticCityScreen() {
        CityLocationActivity a = open(null);
        // In home-city mode the action bar's custom view opens the alphabetic city list and closes
        // the picker.
        a.getSupportActionBar().getCustomView().performClick();

        assertEquals(CityActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        // ToBid mode sets no custom view, so that shortcut does not exist there.
        assertEquals(null, open("ToBid").getSupportActionBar().getCustomView());
    }
}
