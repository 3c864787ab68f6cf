/*
 * Drives the bidding screens end to end against the seeded store that Backend.start returns: an
 * owner publishes a tender, a contractor filters tenders and bids, and the owner picks a bidder
 * and ends the tender. Each test picks a user by writing an account and token into Preferences,
 * builds an activity, and calls Net.settle so that its requests are answered before it checks
 * views, toasts and the store's tenders section. next turns the intent an activity started into
 * the activity it names, and tender reads store rows while holding the store's monitor.
 */
package com.nortezo.qqddapp.bid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nimlib.ImTestSupport;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.activity.QD_NewWorkActivity;
import com.nortezo.qqddapp.activity.bidsystem.QD_BidUser_Activity;
import com.nortezo.qqddapp.activity.bidsystem.QD_BidingDetailActivity;
import com.nortezo.qqddapp.activity.bidsystem.QD_LaunchBidActivity;
import com.nortezo.qqddapp.activity.bidsystem.QD_MyBidActivity;
import com.nortezo.qqddapp.activity.bidsystem.QD_MyBidJiaActivity;
import com.nortezo.qqddapp.activity.bidsystem.QD_MyBidingActivity;
import com.nortezo.qqddapp.activity.bidsystem.QD_ZhaoBiaoDetail_Activity;
import com.nortezo.qqddapp.city.CityLocationActivity;
import com.nortezo.qqddapp.testutil.Backend;
import com.nortezo.qqddapp.testutil.Net;
import com.nortezo.qqddapp.testutil.Views;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import pullableview.PullToRefreshLayout;

import stubserver.Store;

/** The bidding jobs, with an owner (甲方) and a contractor (乙方) of the backend replacement's seed. */
@RunWith(RobolectricTestRunner.class)
public class BiddingTest {
    /**
     * Accounts and keys of two seeded users. logIn writes one pair into Preferences, and the tests
     * treat that pair as the signed-in user.
     */
    static final String OWNER = "13800000000", OWNER_KEY = "a1b2c3d4e5f60718293a4b5c6d7e8f90";
    static final String CARPENTER = "13900000000", CARPENTER_KEY = "c3d4e5f60718293a4b5c6d7e8f90a1b2";

    /**
     * Taken anew from Backend.start before each test. The tests read tenders from it, and one test
     * writes bidders into it directly.
     */
    private Store store;

    @Before
    public void setUp() {
        store = Backend.start();
    }

    /**
     * Only writes the two preferences and sends no request, so a wrong key would show only when a
     * screen next calls the backend.
     */
    private static void logIn(String account, String key) {
        Preferences.saveUserAccount(account);
        Preferences.saveUserToken(key);
    }

    /**
     * Scans the tenders section for the first row whose address matches and returns null when none
     * does, so a later get on the result would throw. It holds store's monitor while iterating,
     * the same lock that the bidder writes take. The row returned is the one held in the store, so
     * reads made later see later changes.
     */
    private JsonObject tender(String address) {
        synchronized (store) {
            for (JsonElement e : store.section("tenders")) {
                if (address.equals(e.getAsJsonObject().get("address").getAsString())) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /**
     * getNextStartedActivity removes the intent from the queue. The intent is checked to target
     * kind, and the activity is then built with that same intent so that its extras arrive.
     * Settling afterwards finishes the activity's first load.
     */
    private static <T extends Activity> T next(Activity from, Class<T> kind) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(kind.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(kind, intent).setup().get();
        Net.settle();
        return activity;
    }

    /**
     * The clicked row must open an AlertDialog whose view is an EditText. Idling the main looper
     * after the confirm click runs the work that click posted before the next step.
     */
    private static void typeInDialog(Activity activity, int row, String text) {
        activity.findViewById(row).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the row's PopupWindow and clicks the view in its content that Views.withText finds for
     * item.
     */
    private static void pickInPopup(Activity activity, int row, String item) {
        activity.findViewById(row).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Views.withText(popup.getContentView(), item).performClick();
    }

    /**
     * Every bid list uses the id listview_friends, so this returns the list of whichever fragment
     * is passed in.
     */
    private static ListView list(Fragment fragment) {
        return (ListView) fragment.getView().findViewById(R.id.listview_friends);
    }

    @Test
    public void ownerLaunchesATenderThroughTheForm() {
        logIn(OWNER, OWNER_KEY);
        QD_MyBidJiaActivity mine = Robolectric.buildActivity(QD_MyBidJiaActivity.class).setup().get();
        Net.settle();
        Fragment open = mine.getSupportFragmentManager().findFragmentById(R.id.relative_my_bid_jia);
        // Counted before launching, so the final check proves exactly one row was added.
        int before = list(open).getAdapter().getCount();
        open.getView().findViewById(R.id.btn_launch_bid).performClick();

        QD_LaunchBidActivity form = next(mine, QD_LaunchBidActivity.class);
        form.findViewById(R.id.layout_launchBid_city).performClick();
        // The picker is never run. Instead the test saves the three area ids to Preferences and
        // delivers a result with request code 1 and the district in bid_return. The cityid check
        // below expects the second id, 258.
        Intent picker = shadowOf(form).getNextStartedActivity();
        assertEquals(CityLocationActivity.class.getName(), picker.getComponent().getClassName());
        assertTrue(picker.getBooleanExtra("ToBid", false));
        Preferences.saveFirstAreaId("17");
        Preferences.saveSecondAreaId("258");
        Preferences.saveThirdAreaId("2521");
        shadowOf(form).receiveResult(picker, 1, new Intent().putExtra("bid_return", "江岸区"));
        typeInDialog(form, R.id.layout_launchBid_address, "黄浦大街1号");
        typeInDialog(form, R.id.layout_launchBid_area, "120");
        pickInPopup(form, R.id.layout_launchBid_workString, "油漆");
        // The chosen budget range must be stored split in two: minmoney 6000 and maxmoney 10000.
        pickInPopup(form, R.id.layout_launchBid_budget, "6000-10000元");
        // The residence popup is confirmed without changing anything, so the form accepts whatever
        // value the popup starts with.
        form.findViewById(R.id.layout_launchBid_residence).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_popup_sure).performClick();
        form.findViewById(R.id.btn_bid_submit).performClick();
        Net.settle();

        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        JsonObject saved = tender("黄浦大街1号");
        assertEquals("油漆", saved.get("type").getAsString());
        assertEquals("6000", saved.get("minmoney").getAsString());
        assertEquals("10000", saved.get("maxmoney").getAsString());
        assertEquals("258", saved.get("cityid").getAsString());

        // onResume is called by hand, and the test expects the reload it starts to add the new
        // tender to the list.
        open.onResume();
        Net.settle();
        assertEquals(before + 1, list(open).getAdapter().getCount());
    }

    @Test
    public void anIncompleteTenderShowsWhatIsMissing() {
        logIn(OWNER, OWNER_KEY);
        QD_LaunchBidActivity form = Robolectric.buildActivity(QD_LaunchBidActivity.class).setup().get();
        // An empty form must report the missing area first. After the area is filled, the next
        // submit reports the missing city, so the area check comes before the city check.
        form.findViewById(R.id.btn_bid_submit).performClick();
        assertEquals("面积未填写", ShadowToast.getTextOfLatestToast());
        typeInDialog(form, R.id.layout_launchBid_area, "80");
        form.findViewById(R.id.btn_bid_submit).performClick();
        assertEquals("城市未填写", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newWorkOrderFormListsContractorsAndSitesAndChecksBeforeSubmitting() {
        logIn(OWNER, OWNER_KEY);
        QD_NewWorkActivity form = Robolectric.buildActivity(QD_NewWorkActivity.class).setup().get();
        Net.settle();
        form.findViewById(R.id.relative_new_work_site).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        assertEquals("3", ((TextView) form.findViewById(R.id.tv_new_work_site_name)).getText().toString());
        form.findViewById(R.id.relative_new_work_choose).performClick();
        ListView parties = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listView_Popup_Yifang);
        // At least two contractors are offered but none is chosen, so submitting must stop with
        // the prompt to choose a contractor.
        assertTrue(parties.getAdapter().getCount() >= 2);
        form.findViewById(R.id.tv_new_work_submit).performClick();
        assertEquals("请选择乙方", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contractorFindsATenderByWorkKindAndBidsOnIt() throws Exception {
        logIn(CARPENTER, CARPENTER_KEY);
        QD_MyBidingActivity find = Robolectric.buildActivity(QD_MyBidingActivity.class).setup().get();
        Net.settle();
        ListView found = (ListView) find.findViewById(R.id.listview_friends);
        // The unfiltered count. The failed refresh and the empty load-more must both leave it
        // unchanged, and the kind filter must make it smaller.
        int all = found.getAdapter().getCount();
        PullToRefreshLayout ptrl = (PullToRefreshLayout) find.findViewById(R.id.refresh_view);
        System.setProperty("https.proxyPort", "1"); // offline: the refresh ends as failed and says so
        ptrl.autoRefresh();
        TextView state = (TextView) ptrl.findViewById(R.id.state_tv);
        // The refresh result arrives asynchronously, so the test polls until the header shows the
        // refresh-failed string.
        ImTestSupport.await("the refresh to fail", () -> find.getString(R.string.refresh_fail).equals(state.getText().toString()));
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
        assertEquals(all, found.getAdapter().getCount());
        Backend.start();
        ((PullToRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(ptrl, "mListener")).onLoadMore(ptrl);
        Net.settle();
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        assertEquals(all, found.getAdapter().getCount());

        find.findViewById(R.id.relative_bidding_workString).performClick();
        GridView kinds = (GridView) find.findViewById(R.id.gridview_biding_content);
        // Each grid cell is built through the adapter's getView, and only the cell whose label
        // shows the carpentry kind is clicked, which applies the filter.
        for (int i = 0; i < kinds.getAdapter().getCount(); i++) {
            View item = kinds.getAdapter().getView(i, null, kinds);
            TextView label = (TextView) item.findViewById(R.id.tv_item_biding_grid);
            if ("木工".equals(label.getText().toString())) {
                label.performClick();
            }
        }
        Net.settle();
        assertTrue(found.getAdapter().getCount() < all);
        // Row 0 after filtering must carry that kind. Its address is read on the detail page and
        // later used to find the tender in the store.
        View row = found.getAdapter().getView(0, null, found);
        assertEquals("木工", ((TextView) row.findViewById(R.id.tv_zhaobiaozhong_workstring)).getText().toString());

        found.performItemClick(row, 0, 0);
        QD_BidingDetailActivity detail = next(find, QD_BidingDetailActivity.class);
        String address = ((TextView) detail.findViewById(R.id.tv_biding_detail_address)).getText().toString();
        // The bid is sent only after the confirm dialog's positive button is pressed. The store's
        // bidders array must then contain the contractor's account.
        detail.findViewById(R.id.btn_biding_jingbiao).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Net.settle();

        assertEquals("竞标成功", ShadowToast.getTextOfLatestToast());
        assertTrue(tender(address).getAsJsonArray("bidders").toString().contains(CARPENTER));
    }

    @Test
    public void ownerChoosesTheBidderAndTheTenderEndsInBothLists() {
        // Two bidders are written into the store under its lock before any screen loads, so the
        // detail and bidders screens see both. The second account's row is the one checked at
        // position 1.
        JsonObject bidOn = tender("光谷大道8号");
        synchronized (store) {
            bidOn.getAsJsonArray("bidders").add(CARPENTER);
            bidOn.getAsJsonArray("bidders").add("13610000001");
        }
        logIn(OWNER, OWNER_KEY);
        QD_MyBidJiaActivity mine = Robolectric.buildActivity(QD_MyBidJiaActivity.class).setup().get();
        Net.settle();
        ListView open = list(mine.getSupportFragmentManager().findFragmentById(R.id.relative_my_bid_jia));
        // Clicks each row whose address matches, and next then takes the detail activity that was
        // started.
        for (int i = 0; i < open.getAdapter().getCount(); i++) {
            View row = open.getAdapter().getView(i, null, open);
            if ("光谷大道8号".equals(((TextView) row.findViewById(R.id.tv_zhaobiaozhong_address)).getText().toString())) {
                open.performItemClick(row, i, i);
            }
        }
        QD_ZhaoBiaoDetail_Activity detail = next(mine, QD_ZhaoBiaoDetail_Activity.class);
        // An open tender shows neither the ended marker nor the new-work button.
        assertTrue(!detail.findViewById(R.id.btn_bid_yijieshu).isShown() && !detail.findViewById(R.id.btn_bid_newwork).isShown());
        detail.findViewById(R.id.relative_zhaobiao_detail_user).performClick();
        // peek leaves the intent in the queue so that next can still take it. This copy is needed
        // to deliver the bidders screen's result back to detail.
        Intent toBidders = shadowOf(detail).peekNextStartedActivity();
        QD_BidUser_Activity bidders = next(detail, QD_BidUser_Activity.class);
        ListView people = (ListView) bidders.findViewById(R.id.listview_friends);
        assertEquals(2, people.getAdapter().getCount());
        View designer = people.getAdapter().getView(1, null, people);
        assertEquals("已认证", ((TextView) designer.findViewById(R.id.tv_nearby_examine)).getText().toString());
        assertEquals("评分:1.5", ((TextView) designer.findViewById(R.id.tv_listview_user_graded)).getText().toString());
        assertEquals("十年家装设计经验，擅长现代简约和北欧风格。.", ((TextView) designer.findViewById(R.id.tv_bid_user_work)).getText().toString());
        // Choosing the first bidder finishes the bidders screen. Its result intent is then handed
        // to detail by hand with RESULT_OK.
        View choose = people.getAdapter().getView(0, null, people).findViewById(R.id.tv_bid_user_choice);
        assertEquals(View.VISIBLE, choose.getVisibility());
        choose.performClick();
        assertTrue(bidders.isFinishing());
        shadowOf(detail).receiveResult(toBidders, Activity.RESULT_OK, shadowOf(bidders).getResultIntent());

        // After confirmation, ending the tender must set the tender's buff field in the store to
        // 30.
        detail.findViewById(R.id.btn_bid_end).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Net.settle();
        assertEquals("30", bidOn.get("buff").getAsString());

        // The ended tab must show the tender's address on screen, and fragment index 1 is taken to
        // be that tab's list.
        mine.onTabClicked(mine.findViewById(R.id.btn_mybid_yijieshu));
        Net.settle();
        assertTrue(Views.all(mine.getWindow().getDecorView(), TextView.class).stream()
                .anyMatch(t -> "光谷大道8号".equals(t.getText().toString()) && t.isShown()));
        ListView ended = list(mine.getSupportFragmentManager().getFragments().get(1));
        ended.performItemClick(ended.getAdapter().getView(0, null, ended), 0, 0);
        QD_ZhaoBiaoDetail_Activity endedDetail = next(mine, QD_ZhaoBiaoDetail_Activity.class);
        assertTrue(endedDetail.findViewById(R.id.btn_bid_yijieshu).isShown());
        // Starting new work from an ended tender passes the chosen bidder as othername and the
        // tender's kind as workstring.
        endedDetail.findViewById(R.id.btn_bid_newwork).performClick();
        Intent work = shadowOf(endedDetail).getNextStartedActivity();
        assertEquals(CARPENTER, work.getStringExtra("othername"));
        assertEquals("木工", work.getStringExtra("workstring"));

        // After switching to the contractor, the won tab must list exactly one tender, the one
        // just awarded.
        logIn(CARPENTER, CARPENTER_KEY);
        QD_MyBidActivity mineToo = Robolectric.buildActivity(QD_MyBidActivity.class).setup().get();
        Net.settle();
        mineToo.onTabClicked(mineToo.findViewById(R.id.btn_mybid_yizhongbiao));
        Net.settle();
        ListView won = (ListView) mineToo.findViewById(R.id.listview_friends);
        assertEquals(1, won.getAdapter().getCount());
    }
}
