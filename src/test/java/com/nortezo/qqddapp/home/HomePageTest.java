/*
 * Tests the home page of the main screen's first tab, started through Home.start as the app starts
 * it, against the backend and with location permissions granted. view finds a view inside the home
 * fragment; tests tap it, then read the next started activity, its extras, and any dialog or
 * popup. The class uses LocationTest's geocoder shadow, so every fix resolves to 北京, which the
 * city test relies on. The bid tests log a member in before starting, because what the bid entry
 * does depends on who is logged in.
 */
package com.nortezo.qqddapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.demo.contact.activity.UserProfileSettingActivity;
import com.netease.nim.demo.main.activity.MainActivity;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.activity.CityListActivity;
import com.nortezo.qqddapp.activity.CompaniesActivity;
import com.nortezo.qqddapp.activity.H5Activity;
import com.nortezo.qqddapp.activity.QD_ShouyeBannerActivity;
import com.nortezo.qqddapp.activity.StyleListActivity;
import com.nortezo.qqddapp.activity.bidsystem.QD_MyBidJiaActivity;
import com.nortezo.qqddapp.model.Qd_First;
import com.nortezo.qqddapp.testutil.Backend;
import com.nortezo.qqddapp.testutil.Net;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The home tab (the first page of the main screen's first tab), from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationTest.CityGeocoder.class)
public class HomePageTest {

    @Before
    public void setUp() {
        // The backend starts before the main screen because the home page requests its content
        // when it loads.
        Backend.start();
        // Both location permissions are granted so the screen can receive fixes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Looks up an id under the home fragment's view, finding the fragment again on every call.
     */
    private static View view(MainActivity main, int id) {
        return Home.homePage(main).getView().findViewById(id);
    }


    @Test
    public void homeShowsBannersAndListsAndABannerTapOpensItsPage() {
        MainActivity main = Home.start();

        Banner banner = (Banner) view(main, R.id.banner);
        // The banner's first child is its pager, and the adapter holds 3 banner pages.
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        assertEquals(3, pages.getAdapter().getCount());
        // Tapping the first page opens the banner page with that banner's URL in bannerurl.
        pages.getChildAt(0).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(QD_ShouyeBannerActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://app.shop.example/banner/spring.html", page.getStringExtra("bannerurl"));

        ListView packages = (ListView) view(main, R.id.lv_zhuangxiu_case);
        ListView school = (ListView) view(main, R.id.lv_zhuangxiu_xuetang);
        // Both lists hold 3 rows from the backend.
        assertEquals(3, packages.getAdapter().getCount());
        assertEquals(3, school.getAdapter().getCount());
        View first = packages.getAdapter().getView(0, null, packages);
        assertEquals("锦绣699整装套餐", ((TextView) first.findViewById(R.id.tv_zhuangxiu_name)).getText().toString());
        assertEquals("699元/㎡", ((TextView) first.findViewById(R.id.tv_zhuangxiu_style)).getText().toString());
        View article = school.getAdapter().getView(0, null, school);
        assertEquals("收房验房", ((TextView) article.findViewById(R.id.tv_zhuangxiu_status)).getText().toString());
        // Tapping a package opens the style list.
        packages.performItemClick(first, 0, 0);
        assertEquals(StyleListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLocationFixSetsTheHomeCityAndACityListPickReplacesIt() {
        MainActivity main = Home.start();
        // no fix saved yet: the first load asked the nearby page to locate, and that page took the flag
        assertFalse(Qd_First.qd_First_Location);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9087);
        fix.setLongitude(116.4619);
        fix.setTime(System.currentTimeMillis());
        // The fix goes through the shadow location service, and the geocoder shadow names its city
        // 北京.
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        Net.settle();

        TextView city = (TextView) view(main, R.id.tv_main_city);
        // The city label shows the geocoded 北京, and the saved location contains the fix's
        // latitude.
        assertEquals("北京", city.getText().toString());
        assertTrue(Preferences.getQdLocation().contains("39.9087"));

        city.performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(CityListActivity.class.getName(), pick.getComponent().getClassName());
        // The picker is built from the intent the main screen sent, so its result can later be
        // handed back with receiveResult.
        CityListActivity list = Robolectric.buildActivity(CityListActivity.class, pick).setup().get();
        Net.settle();
        ListView cities = (ListView) list.findViewById(R.id.lv_city);
        assertEquals("北京", ((TextView) list.findViewById(R.id.tv_location_city)).getText().toString());
        int shanghai = -1;
        // Walks every row to find 上海's position and to check that only the current city, 北京, is
        // marked selected.
        for (int i = 0; i < cities.getAdapter().getCount(); i++) {
            if ("上海".equals(cities.getAdapter().getItem(i))) {
                shanghai = i;
            }
            assertEquals("北京".equals(cities.getAdapter().getItem(i)),
                    cities.getAdapter().getView(i, null, cities).findViewById(R.id.tv_city).isSelected());
        }
        cities.performItemClick(cities.getAdapter().getView(shanghai, null, cities), shanghai, shanghai);
        assertTrue(list.isFinishing());
        // Hands the picker's result back to the main screen, as the platform would once the picker
        // finishes.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals("上海", city.getText().toString());
        view(main, R.id.tv_find_gongren).performClick();
        Intent companies = shadowOf(main).getNextStartedActivity();
        assertEquals(CompaniesActivity.class.getName(), companies.getComponent().getClassName());
        assertEquals("上海", companies.getStringExtra("city_name"));
        // The find-workers entry passes on the picked city and its position in the city list.
        assertEquals(shanghai, companies.getIntExtra("position", -1));
    }

    @Test
    public void theBidEntryPassesTheRealNameGate() {
        // The bid entry asks the backend about this account's real name, and for this account the
        // answer lets the bid screen open.
        Home.login("13800000000", "a1f21ceeaab95adb242958711c60b9f0", "0");
        MainActivity main = Home.start();
        TextView bid = (TextView) view(main, R.id.tv_free_fabiao);
        assertEquals("发标", bid.getText().toString());
        bid.performClick();
        Net.settle();
        assertEquals(QD_MyBidJiaActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutARealNameTheGateSendsToTheProfile() {
        // A second account, for which the backend reports no real name.
        Home.login("13800000001", "b29c3f4f13b45d882b0cb003f63ba413", "0");
        MainActivity main = Home.start();
        view(main, R.id.tv_free_fabiao).performClick();
        Net.settle();

        // The gate shows a dialog asking for a real name, and its positive button leads to the
        // profile settings.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("填写真实姓名", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so any work queued by the click runs before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UserProfileSettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shortcutsAndTheServiceCall() {
        MainActivity main = Home.start();
        // The 夺宝 shortcut opens a page with a fixed URL in its bannerurl extra.
        view(main, R.id.tv_free_duobao).performClick();
        assertEquals("https://app.decor.example/shop/templates/default/anxin/index.php",
                shadowOf(main).getNextStartedActivity().getStringExtra("bannerurl"));
        // The quote shortcut opens the page screen titled 免费量房.
        view(main, R.id.ll_baojia).performClick();
        Intent h5 = shadowOf(main).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), h5.getComponent().getClassName());
        assertEquals("免费量房", h5.getStringExtra("EXTRA_KEY"));

        // The service button shows a popup whose submit button starts the dialer with the service
        // number.
        view(main, R.id.iv_service).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_submit).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:000-0000000", dial.getDataString());
    }
}
