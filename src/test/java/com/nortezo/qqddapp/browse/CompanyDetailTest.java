/*
 * Checks a company's detail screen, its design list and a design's web page, as well as booking
 * and phoning from them, against the seeded backend. setUp clears the saved account and token.
 * Tests that need a signed-in user write both to Preferences, taking the token from the store's
 * key for a seeded member. company builds the detail screen for an id and settles its first load,
 * and text reads a TextView's current text.
 */
package com.nortezo.qqddapp.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.demo.login.LoginActivity;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.activity.CaseDetailActivity;
import com.nortezo.qqddapp.activity.CompanyDetailActivity;
import com.nortezo.qqddapp.activity.DesignListActivity;
import com.nortezo.qqddapp.activity.MapActivity;
import com.nortezo.qqddapp.testutil.Backend;
import com.nortezo.qqddapp.testutil.Net;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** A company's page, its designs and a design's page; booking and phoning from them. */
@RunWith(RobolectricTestRunner.class)
public class CompanyDetailTest {
    private Store store;

    @Before
    public void setUp() {
        store = Backend.start();
        Preferences.saveUserAccount("");
        Preferences.saveUserToken("");
    }

    private static CompanyDetailActivity company(String id) {
        CompanyDetailActivity a = Robolectric.buildActivity(CompanyDetailActivity.class,
                new Intent().putExtra("company_id", id)).setup().get();
        Net.settle();
        return a;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCompanyItsDesignsAndADesignsPage() {
        CompanyDetailActivity detail = company("1");
        assertEquals("锦绣家装设计工程有限公司", text(detail, R.id.tv_company_name));
        // The count label is the number of designs followed by a unit. The featured design's
        // style, area and price are joined with bars.
        assertEquals("4套", text(detail, R.id.tv_count));
        assertEquals("锦绣·北欧三居室", text(detail, R.id.tv_case_name));
        assertEquals("北欧 | 87㎡ | 13万", text(detail, R.id.tv_desc));

        detail.findViewById(R.id.rl_address).performClick();
        Intent map = shadowOf(detail).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("北京市朝阳区建国路88号", map.getStringExtra("company_address"));

        // The intent from the designs row is used to build DesignListActivity directly, so
        // whatever extras the detail screen set reach it.
        detail.findViewById(R.id.rl_case).performClick();
        Intent all = shadowOf(detail).getNextStartedActivity();
        DesignListActivity designs = Robolectric.buildActivity(DesignListActivity.class, all).setup().get();
        Net.settle();
        ListView list = (ListView) designs.findViewById(R.id.design_list);
        // populateItems makes the ListView create its child views, so getChildAt(2) exists.
        shadowOf(list).populateItems();
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("锦绣·轻奢三居室", ((TextView) list.getChildAt(2).findViewById(R.id.tv_design_name)).getText().toString());

        // Clicking position 2 must open CaseDetailActivity, whose WebView has to load the design
        // page for design_id 3.
        shadowOf(list).performItemClick(2);
        Intent page = shadowOf(designs).getNextStartedActivity();
        assertEquals(CaseDetailActivity.class.getName(), page.getComponent().getClassName());
        CaseDetailActivity design = Robolectric.buildActivity(CaseDetailActivity.class, page).setup().get();
        String url = shadowOf((WebView) design.findViewById(R.id.web_company_case)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("act=qqdd_company&op=company_design_detail&qqddapp=app&design_id=3"));
    }

    @Test
    public void aCompanyWithoutDesignsHidesTheFeaturedDesign() {
        // Company 8 has no designs, so the count reads 0 and the featured block is gone.
        CompanyDetailActivity detail = company("8");
        assertEquals("0套", text(detail, R.id.tv_count));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_company_case).getVisibility());
    }

    @Test
    public void bookingAsksForLoginFirstThenBooksOnce() {
        CompanyDetailActivity detail = company("2");
        // While no user is signed in, booking starts LoginActivity.
        detail.findViewById(R.id.make_appointment).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // With a valid key, the booking popup appears after its request settles and confirming it
        // books. A second booking attempt must be refused with the already-booked toast.
        Preferences.saveUserAccount("13800000000");
        Preferences.saveUserToken(store.key(store.member("13800000000")));
        detail.findViewById(R.id.make_appointment).performClick();
        Net.settle();
        Popups.latest().findViewById(R.id.tv_submit).performClick();

        detail.findViewById(R.id.make_appointment).performClick();
        Net.settle();
        assertEquals("您已预约过，客服会尽快与您联系", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStaleLoginIsSentToLoginAgain() {
        Preferences.saveUserAccount("13800000000");
        // A token the store does not accept also leads to LoginActivity, but only after the
        // booking request has settled.
        Preferences.saveUserToken("not-the-token");
        CompanyDetailActivity detail = company("3");
        detail.findViewById(R.id.make_appointment).performClick();
        Net.settle();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDesignsScreenUndimsAClosedDialogAndSaysWhenABookingFails() {
        Preferences.saveUserAccount("13800000001");
        Preferences.saveUserToken(store.key(store.member("13800000001")));
        DesignListActivity designs = Robolectric.buildActivity(DesignListActivity.class,
                new Intent().putExtra("company_id", "6")).setup().get();
        Net.settle();
        // Each popup closed through Popups must restore the window's alpha to exactly 1. Both the
        // consult popup and the booking popup are checked.
        designs.findViewById(R.id.consult).performClick();
        Popups.dismissLatest();
        assertEquals(1f, designs.getWindow().getAttributes().alpha, 0f);
        designs.findViewById(R.id.make_appointment).performClick();
        Net.settle();
        Popups.dismissLatest();
        assertEquals(1f, designs.getWindow().getAttributes().alpha, 0f);

        // With the https proxy port set to 1, the booking request fails and the failure toast must
        // appear.
        System.setProperty("https.proxyPort", "1");
        designs.findViewById(R.id.make_appointment).performClick();
        Net.settle();
        assertEquals("预约失败，请检查网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void consultingDialsTheHotline() {
        CompanyDetailActivity detail = company("1");
        detail.findViewById(R.id.consult).performClick();
        View popup = Popups.latest();
        assertEquals("电话将会呼叫到锦绣家装设计工程有限公司", ((TextView) popup.findViewById(R.id.tv_message)).getText().toString());
        popup.findViewById(R.id.tv_submit).performClick();
        // Confirming the hotline popup starts ACTION_DIAL with a tel: URI, which opens the dialer
        // rather than placing the call.
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0100-5550000", dial.getDataString());
    }
}
