/*
 * Checks the nearby page on the home tab, which lists workers near a location saved before the
 * main screen starts, filtered by trade, plus a worker's detail, the worker's reviews and the free
 * decorate shortcut. openNearby builds the main screen, switches to the page and calls showList,
 * which waits for the fragment and its list and stores the list in a field. trade and the tests
 * read that field. The load-more test counts requests in the backend's log file to tell that a new
 * page was asked for, and then goes offline to see the failure state.
 */
package com.nortezo.qqddapp.moments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.demo.login.LoginActivity;
import com.netease.nim.demo.main.activity.MainActivity;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.activity.QD_AllReview;
import com.nortezo.qqddapp.activity.QD_DetailActivity;
import com.nortezo.qqddapp.activity.todecorate.QD_FreeDecorateActivity;
import com.nortezo.qqddapp.fragment.QD_Nearby_Fragment;
import com.nortezo.qqddapp.testutil.Backend;
import com.nortezo.qqddapp.testutil.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;

import pullableview.PullToRefreshLayout;
import stubserver.Log;
import stubserver.Store;

/** The nearby page of the home tab: workers near the saved fix, by trade; a worker's detail and reviews. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NearbyTest {
    private Store store;
    private MainActivity main;
    private ListView list;

    @Before
    public void setUp() {
        store = Backend.start();
        // Saves a location at latitude 30.2741, longitude 120.1551, with a city name, before any
        // screen starts, so the nearby query has a point to search around.
        Preferences.saveQdLocation("{\"latitude\":30.2741,\"longitude\":120.1551,\"nimaddress\":\"{\\\"cityname\\\":\\\"杭州市\\\"}\"}");
    }

    /**
     * Sets main, which showList, trade and the tests all read.
     */
    private void openNearby() throws Exception {
        main = App.main();
        // the home tab's 找工人 page
        com.netease.nim.demo.main.fragment.HomeFragment.setCurrentItem();
        showList();
    }

    /**
     * The fragment attaches and creates its view asynchronously, so both are awaited before the
     * list is read; list is reassigned on every call, also after a trade change.
     */
    private void showList() throws Exception {
        Net.waitUntil(() -> App.fragment(main.getSupportFragmentManager(), QD_Nearby_Fragment.class) != null
                && App.fragment(main.getSupportFragmentManager(), QD_Nearby_Fragment.class).getView() != null);
        list = (ListView) App.fragment(main.getSupportFragmentManager(), QD_Nearby_Fragment.class).getView()
                .findViewById(R.id.listView_qd_nearby);
        Net.waitUntil(() -> App.rows(list) > 0);
    }

    private void trade(int index) throws Exception {
        ((LinearLayout) main.findViewById(R.id.linear_search_nearby_works)).getChildAt(index).findViewById(index).performClick();
        showList();
    }

    @Test
    public void workersNearTheSavedFixShowByTradeAndLoadingMoreAddsNoneTwice() throws Exception {
        Net.signIn(store, "13800000000");
        openNearby();
        // Only one worker is near the saved location for the first trade shown.
        assertEquals(1, App.rows(list));
        Screens.save(main, "nearby");
        main.findViewById(R.id.img_search_nearby_other).performClick(); // the first tap opens all trades
        assertEquals(View.VISIBLE, main.findViewById(R.id.relative_qd_nearby_all).getVisibility());
        main.findViewById(R.id.img_search_nearby_other).performClick();
        assertEquals("陈设计师", App.text(App.row(list, 0), R.id.tv_nearby_name));
        assertEquals("已认证", App.text(App.row(list, 0), R.id.tv_nearby_examine));
        assertEquals("评分：4.5", App.text(App.row(list, 0), R.id.tv_listview_user_graded));

        trade(1);
        // The worker has no introduction, so the placeholder text is shown instead.
        assertEquals("王师傅", App.text(App.row(list, 0), R.id.tv_nearby_name));
        assertEquals("当前暂无简介", App.text(App.row(list, 0), R.id.tv_nearby_tv_intro));
        // Counts the nearby_people requests logged so far, so that the wait after the pull can
        // tell a new request went out.
        final int asked = count("op=nearby_people");
        PullToRefreshLayout pull = (PullToRefreshLayout) main.findViewById(R.id.nearby_refresh_view);
        pullUp(pull);
        Net.waitUntil(() -> count("op=nearby_people") > asked);
        // After the request, a pause and a single pump let the answer arrive; the list must still
        // hold one row, so loading more added no duplicate.
        Thread.sleep(500);
        Net.waitUntil(() -> true);
        assertEquals(1, App.rows(list));

        // offline, the spinner stops and says it failed
        System.setProperty("https.proxyPort", "1");
        // Moves the main looper's clock on by two seconds, running whatever is queued in that
        // span, before the offline pull.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        pullUp(pull);
        Net.waitUntil(() -> "加载失败".equals(App.text(pull, R.id.loadstate_tv)));
    }

    /**
     * Simulates a drag upward from y 600 to y 200 in 20 moves of 20 pixels each, 10 ms apart, then
     * lifts at 220 ms; the tests rely on this 400-pixel pull to start a load more.
     */
    private static void pullUp(PullToRefreshLayout pull) {
        long down = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 600, 0));
        for (int i = 1; i <= 20; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, 100, 600 - i * 20, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, 100, 200, 0));
    }

    @Test
    public void aWorkerOpensItsDetailWhichOpensAllReviews() throws Exception {
        Net.signIn(store, "13800000000");
        openNearby();
        list.performItemClick(null, 0, 0);
        // Opening the detail may wait on a request, so the looper is pumped until some activity
        // has started.
        Net.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(QD_DetailActivity.class.getName(), detail.getComponent().getClassName());

        QD_DetailActivity screen = Robolectric.buildActivity(QD_DetailActivity.class, detail).setup().get();
        Screens.save(screen, "worker_detail");
        assertEquals("评分：4.5", App.text(screen.getWindow().getDecorView(), R.id.tv_datail_graded));
        // The worker has one case and three reviews; the detail shows one review's text, and the
        // review list shows all three.
        assertEquals("案例数：1", App.text(screen.getWindow().getDecorView(), R.id.tv_datail_case_number));
        assertEquals("设计很用心，效果满意。", App.text(screen.getWindow().getDecorView(), R.id.tv_detail_neirong));
        screen.findViewById(R.id.relative_pinjia).performClick();
        Intent all = shadowOf(screen).getNextStartedActivity();
        QD_AllReview reviews = Robolectric.buildActivity(QD_AllReview.class, all).setup().get();
        assertEquals(3, ((ListView) reviews.findViewById(R.id.listview_all_review)).getAdapter().getCount());
    }

    @Test
    public void theFreeDecorateShortcutOpensForAMemberWithARealName() throws Exception {
        Net.signIn(store, "13800000000");
        openNearby();
        // A signed-in member with a real name must reach the free decorate screen from the
        // shortcut.
        main.findViewById(R.id.img_todecotare).performClick();
        Net.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(QD_FreeDecorateActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aGuestSeesWorkersAndIsSentToLoginForADetail() throws Exception {
        // Blank account and token make a guest, who still sees the list but must be sent to login
        // on a tap.
        Preferences.saveUserAccount("");
        Preferences.saveUserToken("");
        openNearby();
        assertEquals("陈设计师", App.text(App.row(list, 0), R.id.tv_nearby_name));
        list.performItemClick(null, 0, 0);
        Net.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Counts the lines of the backend's log file that contain request; the file is read again on
     * each call, so the count includes requests made up to that moment.
     */
    private static int count(String request) throws Exception {
        int n = 0;
        for (String line : Files.readAllLines(Log.FILE.toPath())) {
            n += line.contains(request) ? 1 : 0;
        }
        return n;
    }
}
