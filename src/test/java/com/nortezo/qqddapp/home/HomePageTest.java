package com.nortezo.qqddapp.home;

import static org.junit.Assert.assertEquals;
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
        Backend.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static View view(MainActivity main, int id) {
        return Home.homePage(main).getView().findViewById(id);
    }


    @Test
    public void homeShowsBannersAndABannerTapOpensItsPage() {
        MainActivity main = Home.start();

        Banner banner = (Banner) view(main, R.id.banner);
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        assertEquals(3, pages.getAdapter().getCount());
        pages.getChildAt(0).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(QD_ShouyeBannerActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://app.shop.example/banner/spring.html", page.getStringExtra("bannerurl"));

    }

    @Test
    public void theBidEntryPassesTheRealNameGate() {
        Home.login("13800000000", "a1b2c3d4e5f60718293a4b5c6d7e8f90", "0");
        MainActivity main = Home.start();
        TextView bid = (TextView) view(main, R.id.tv_free_fabiao);
        assertEquals("发标", bid.getText().toString());
        bid.performClick();
        Net.settle();
        assertEquals(QD_MyBidJiaActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutARealNameTheGateSendsToTheProfile() {
        Home.login("13800000001", "b2c3d4e5f60718293a4b5c6d7e8f90a1", "0");
        MainActivity main = Home.start();
        view(main, R.id.tv_free_fabiao).performClick();
        Net.settle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("填写真实姓名", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UserProfileSettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shortcutsAndTheServiceCall() {
        MainActivity main = Home.start();
        view(main, R.id.tv_free_duobao).performClick();
        assertEquals("http://app.decor.example/shop/templates/default/anxin/index.php",
                shadowOf(main).getNextStartedActivity().getStringExtra("bannerurl"));
        view(main, R.id.ll_baojia).performClick();
        Intent h5 = shadowOf(main).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), h5.getComponent().getClassName());
        assertEquals("免费量房", h5.getStringExtra("EXTRA_KEY"));

        view(main, R.id.iv_service).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_submit).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:000-0000000", dial.getDataString());
    }
}
