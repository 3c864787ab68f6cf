/*
 * Drives the main screen's 案例 tab against the backend. setUp starts the backend, saves a city
 * name, starts the main screen and clicks the tab, then keeps the tab fragment's view in page.
 * Tests read counts and rows straight from the list adapter, trigger paging through the pull
 * layout's own listener, and check which activities and extras each tap starts. Net.settle follows
 * every step that sends a request, so the answers have arrived before the assertions run.
 */
package com.nortezo.qqddapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.demo.main.activity.MainActivity;
import com.netease.nimlib.ImTestSupport;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.activity.QD_JianShanActivity;
import com.nortezo.qqddapp.activity.todecorate.QD_FreeDesignActivity;
import com.nortezo.qqddapp.activity.todecorate.QD_FreeQuoteActivity;
import com.nortezo.qqddapp.city.CityLocationActivity;
import com.nortezo.qqddapp.fragment.Btn_ShouYe_Fragment;
import com.nortezo.qqddapp.testutil.Backend;
import com.nortezo.qqddapp.testutil.Net;
import com.nortezo.qqddapp.testutil.Views;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pullableview.PullToRefreshLayout;

/** The main screen's 案例 tab (the old home page): banners, the case pictures with their filters and paging, shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class CaseTabTest {
    /**
     * Main screen started in setUp; the tap assertions read its queue of started activities.
     */
    private MainActivity main;
    /**
     * Root view of the Btn_ShouYe_Fragment; shortcutsAndTheCityLabel looks it up again after the
     * tabs are rebuilt.
     */
    private View page;

    @Before
    public void setUp() {
        Backend.start();
        // Saved before the main screen starts so the tab's city label can show it;
        // shortcutsAndTheCityLabel expects exactly this name.
        Preferences.saveCityName("海淀区");
        main = Home.start();
        // Views.withText finds the 案例 tab by its label inside the tab bar.
        Views.withText(main.findViewById(R.id.main_tabs), "案例").performClick();
        Net.settle();
        page = Home.find(main.getSupportFragmentManager(), Btn_ShouYe_Fragment.class).getView();
    }

    /**
     * Counts pictures as the adapter's items minus the header rows; for example, 7 items with 3
     * header rows would give 4.
     */
    private int pictures() {
        ListView list = (ListView) page.findViewById(R.id.listview_friends);
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    /**
     * Fires the pull layout's load-more callback directly: mListener is a private field, so
     * reflection reads it and calls onLoadMore as a pull-up would, and the network is then settled
     * so the next page is in the list.
     */
    private void loadMore() throws Exception {
        PullToRefreshLayout ptrl = (PullToRefreshLayout) page.findViewById(R.id.refresh_view);
        Field listener = PullToRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((PullToRefreshLayout.OnRefreshListener) listener.get(ptrl)).onLoadMore(ptrl);
        Net.settle();
    }

    @Test
    public void bannersAndThePicturesPageToTheirEnd() throws Exception {
        ViewPager banners = (ViewPager) page.findViewById(R.id.pager_banner);
        // The banner adapter reports its three pictures multiplied by 100000 as its count.
        assertEquals(3 * 100000, banners.getAdapter().getCount());
        // The first page from the backend holds 4 pictures.
        assertEquals(4, pictures());
        // Pointing the HTTPS proxy at port 1 makes requests fail, so the refresh below fails and
        // the first loadMore gets nothing; the Backend.start that follows lets requests through
        // again.
        System.setProperty("https.proxyPort", "1"); // offline: a refresh ends its spinner, a next page is asked again
        ((PullToRefreshLayout) page.findViewById(R.id.refresh_view)).autoRefresh();
        TextView state = (TextView) page.findViewById(R.id.state_tv);
        // Waits until the state text shows the refresh-failed string, which is the sign that the
        // spinner ended.
        ImTestSupport.await("the refresh to fail", () -> main.getString(R.string.refresh_fail).equals(state.getText().toString()));
        // This load-more fails while offline; the next one, after the backend is back, must still
        // ask for the page that failed.
        loadMore();
        Backend.start();
        loadMore();
        // 4 pictures plus a second page of 3 gives 7.
        assertEquals(7, pictures());
        // A further load-more adds nothing and shows the 无更多内容 toast, so the count stays at 7.
        loadMore();
        assertEquals(7, pictures());
        assertEquals("无更多内容", ShadowToast.getTextOfLatestToast());

        ListView list = (ListView) page.findViewById(R.id.listview_friends);
        // Builds the first picture row, which sits right after the header rows.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        row.findViewById(R.id.img_shouye_jianshan).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(QD_JianShanActivity.class.getName(), open.getComponent().getClassName());
        // The tap passes the first picture's case id, "12", to the detail screen.
        assertEquals("12", open.getStringExtra("id"));
    }

    @Test
    public void aTypeFilterAfterALoadMoreNarrowsTheCases() throws Exception {
        loadMore();
        ListView list = (ListView) page.findViewById(R.id.listview_friends);
        // Position 2 is the header row that holds the type filter.
        View header = list.getAdapter().getView(2, null, list);
        header.findViewById(R.id.relative_shouye_type).performClick();
        Net.settle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView types = (ListView) popup.getContentView().findViewById(R.id.lv_pop);
        // The type popup lists 3 entries, with 别墅 at index 1.
        assertEquals(3, types.getAdapter().getCount());
        View villa = types.getAdapter().getView(1, null, types);
        assertEquals("别墅", ((TextView) villa.findViewById(R.id.tv_shouye)).getText().toString());
        // Picking 别墅 after a load-more has grown the list reloads it with that type: 2 cases
        // remain and the popup closes.
        types.performItemClick(villa, 1, 1);
        Net.settle();

        assertEquals(2, pictures());
        assertTrue(!popup.isShowing());
    }

    @Test
    public void shortcutsAndTheCityLabel() {
        TextView city = (TextView) page.findViewById(R.id.tv_main_city);
        // Shows the city name saved in setUp.
        assertEquals("海淀区", city.getText().toString());
        city.performClick();
        assertEquals(CityLocationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        ListView list = (ListView) page.findViewById(R.id.listview_friends);
        // Position 1 is the header row with the free design, free quote and find-worker shortcuts.
        View free = list.getAdapter().getView(1, null, list);
        free.findViewById(R.id.img_free_design).performClick();
        Intent design = shadowOf(main).getNextStartedActivity();
        assertEquals(QD_FreeDesignActivity.class.getName(), design.getComponent().getClassName());
        // The two free pages are told apart by the data extra: "2" for design, "1" for quote.
        assertEquals("2", design.getStringExtra("data"));
        free.findViewById(R.id.img_free_baojia).performClick();
        Intent quote = shadowOf(main).getNextStartedActivity();
        assertEquals(QD_FreeQuoteActivity.class.getName(), quote.getComponent().getClassName());
        assertEquals("1", quote.getStringExtra("data"));

        // a login started from this tab rebuilds the tabs here, before the first tab's pages exist
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, new Intent(main, MainActivity.class));
        // Lets the rebuilt tabs finish their requests before the page is looked up again.
        Net.settle();
        // Looks the tab fragment up again after the rebuild and reads its current view and list.
        page = Home.find(main.getSupportFragmentManager(), Btn_ShouYe_Fragment.class).getView();
        list = (ListView) page.findViewById(R.id.listview_friends);
        free = list.getAdapter().getView(1, null, list);
        // The find-worker shortcut switches to the first tab; idling the main looper runs any work
        // the tap queued before the checks.
        free.findViewById(R.id.img_find_worker).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Index 0 is the first tab, which must now be shown while the 案例 tab is hidden.
        assertEquals(0, main.index);
        com.netease.nim.demo.main.fragment.HomeFragment first =
                Home.find(main.getSupportFragmentManager(), com.netease.nim.demo.main.fragment.HomeFragment.class);
        assertTrue(!first.isHidden());
        // the first tab shows its 找工人 page (MainTab.CHAT_ROOM)
        assertTrue(((ViewPager) first.getView().findViewById(R.id.main_tab_pager)).getAdapter()
                .instantiateItem((ViewGroup) first.getView(), ((ViewPager) first.getView()).getCurrentItem())
                instanceof com.nortezo.qqddapp.fragment.QD_SearchFragment);
        assertTrue(Home.find(main.getSupportFragmentManager(), Btn_ShouYe_Fragment.class).isHidden());
    }
}
