/*
 * Covers a package's style list, a style's detail page and booking against the stub backend. Login
 * state lives in Preferences: setUp clears the account and token, and a test logs in by storing a
 * member's account and the key the Store issues for it. Every screen is built and then Net.settle
 * runs before its views are read or clicked. Started activities are read from Robolectric's
 * record, popups through Popups, and dialogs and toasts through their shadows.
 */
package com.nortezo.qqddapp.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.demo.login.LoginActivity;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.activity.CompanyDetailActivity;
import com.nortezo.qqddapp.activity.StyleDetailActivity;
import com.nortezo.qqddapp.activity.StyleListActivity;
import com.nortezo.qqddapp.editview.MZBannerView;
import com.nortezo.qqddapp.testutil.Backend;
import com.nortezo.qqddapp.testutil.Views;
import com.nortezo.qqddapp.testutil.Net;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** A package with its styles, a style's pictures and list of materials, and booking it after logging in. */
@RunWith(RobolectricTestRunner.class)
public class StylesTest {
    private Store store;

    @Before
    public void setUp() {
        store = Backend.start();
        // An empty account and token mean each test starts logged out.
        Preferences.saveUserAccount("");
        Preferences.saveUserToken("");
    }

    @Test
    public void showsAPackageItsStylesAndAStylesPictures() {
        // taps on a package that could not be had are let be
        System.setProperty("https.proxyPort", "1");
        // With HTTPS requests sent to port 1 the package never loads, and the taps that follow are
        // expected to start nothing.
        StyleListActivity styles = Robolectric.buildActivity(StyleListActivity.class,
                new Intent().putExtra("package_id", "1")).setup().get();
        Net.settle();
        Backend.start();
        styles.findViewById(R.id.consult).performClick();
        styles.findViewById(R.id.tv_company).performClick();
        // An account is stored only for the appointment tap and then cleared again, so the rest of
        // the test runs logged out.
        Preferences.saveUserAccount("13800000001");
        styles.findViewById(R.id.make_appointment).performClick();
        Preferences.saveUserAccount("");
        // null means none of the three taps started an activity.
        assertEquals(null, shadowOf(styles).getNextStartedActivity());

        // A second screen, built after the backend is restarted, loads package 1.
        styles = Robolectric.buildActivity(StyleListActivity.class,
                new Intent().putExtra("package_id", "1")).setup().get();
        Net.settle();
        assertEquals("锦绣699整装套餐", styles.getTitle().toString());
        // the consult dialog closed by a tap outside it undims the screen
        styles.findViewById(R.id.consult).performClick();
        Popups.dismissLatest();
        // An alpha of 1 means the dimming used while the popup was shown is lifted when it is
        // dismissed.
        assertEquals(1f, styles.getWindow().getAttributes().alpha, 0f);
        assertEquals("699元/㎡", ((TextView) styles.findViewById(R.id.tv_style_prices)).getText().toString());
        ViewPager banner = ((MZBannerView) styles.findViewById(R.id.viewpager)).getViewPager();
        // The banner holds three pages, one for each of the package's styles.
        assertEquals(3, banner.getAdapter().getCount());

        styles.findViewById(R.id.tv_company).performClick();
        Intent company = shadowOf(styles).getNextStartedActivity();
        assertEquals(CompanyDetailActivity.class.getName(), company.getComponent().getClassName());
        assertEquals("1", company.getStringExtra("company_id"));

        ((View) Views.withText(banner, "北欧").getParent()).performClick();
        // The parent of the banner text 北欧 was clicked, and that opens the style's detail screen.
        Intent open = shadowOf(styles).getNextStartedActivity();
        assertEquals(StyleDetailActivity.class.getName(), open.getComponent().getClassName());
        StyleDetailActivity style = Robolectric.buildActivity(StyleDetailActivity.class, open).setup().get();
        Net.settle();
        assertEquals("北欧", style.getTitle().toString());
        ViewPager pictures = (ViewPager) style.findViewById(R.id.viewpager);
        assertEquals(4, pictures.getAdapter().getCount());

        // a room's tag turns to its picture; the list of materials shows that room's
        Views.withText(style.getWindow().getDecorView(), "主卧").performClick();
        // Tapping the 主卧 tag moves the pager to index 2, its third picture.
        assertEquals(2, pictures.getCurrentItem());
        style.findViewById(R.id.inventory).performClick();
        // The list of materials opens as a popup whose content contains iv_all.
        assertTrue(Popups.latest().findViewById(R.id.iv_all) != null);
    }

    @Test
    public void aStyleThatIsGoneLetsTapsBeAndTheHotlineDialsTheNumberShown() {
        Preferences.saveUserAccount("13800000001");
        // The key comes from the store, so the stored token is one the stub backend accepts.
        Preferences.saveUserToken(store.key(store.member("13800000001")));
        // Style 999 is one the backend cannot supply, so the appointment and inventory taps below
        // start nothing.
        StyleDetailActivity style = Robolectric.buildActivity(StyleDetailActivity.class,
                new Intent().putExtra("style_id", "999")).setup().get();
        Net.settle();
        style.findViewById(R.id.make_appointment).performClick();
        style.findViewById(R.id.inventory).performClick();
        assertEquals(null, shadowOf(style).getNextStartedActivity());

        style.getSupportActionBar().getCustomView().findViewById(R.id.call_serve).performClick();
        AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
        // Dashes are removed from the number shown, because the dialed tel URI is compared without
        // them.
        String shown = shadowOf(call).getMessage().toString().replace("-", "");
        call.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Net.settle();
        assertEquals("tel:" + shown, shadowOf(style).getNextStartedActivity().getDataString());
    }

    @Test
    public void bookingAStyleAsksForLoginThenBooksOnce() {
        StyleDetailActivity style = Robolectric.buildActivity(StyleDetailActivity.class,
                new Intent().putExtra("style_id", "5")).setup().get();
        Net.settle();
        style.findViewById(R.id.make_appointment).performClick();
        // While logged out, booking opens the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(style).getNextStartedActivity().getComponent().getClassName());

        // back from logging in
        Preferences.saveUserAccount("13800000001");
        Preferences.saveUserToken(store.key(store.member("13800000001")));
        // The same screen is tapped again and now books, so the login is read when the button is
        // tapped, not when the screen opens.
        style.findViewById(R.id.make_appointment).performClick();
        Net.settle();
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        style.findViewById(R.id.make_appointment).performClick();
        Net.settle();
        // A second booking of the same style is refused with this toast.
        assertEquals("您已预约过该套餐，客服会尽快与您联系", ShadowToast.getTextOfLatestToast());
    }
}
