/*
 * Puts a ListView inside a PullToRefreshLayout and feeds it page by page. Each refresh or
 * load-more callback records the page it asks for and leaves an answer Runnable, which the test
 * runs when it chooses, as a reply arriving later. The tests check the header and footer state
 * texts and the list's offset under the header, and that a pull shorter than the footer triggers
 * nothing. drag synthesises touch gestures, and idle advances the main looper's clock so the
 * layout's timed steps run.
 */
package pullableview;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

import brirovo.com.lib_duoma.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshLayoutTest {

    private PullToRefreshLayout ptrl;
    private ListView listView;
    private ArrayAdapter<String> adapter;
    /**
     * Pages asked for, in order: 1 for each refresh, and one past the last for each load-more.
     */
    private final ArrayList<Integer> requestedPages = new ArrayList<>();
    /** The answer to the last request, run when the test lets it arrive. */
    private Runnable answer;

    /** A list under the layout, fed page by page the way the screens feed theirs: a request, its answer later. */
    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ptrl = new PullToRefreshLayout(activity, null);
        listView = new ListView(activity);
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        ptrl.addView(listView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.setContentView(ptrl);
        ptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout layout) {
                // A refresh always asks for page 1, and its answer replaces the list with two rows
                // before reporting success.
                requestedPages.add(1);
                answer = new Runnable() {
                    @Override
                    public void run() {
                        adapter.clear();
                        adapter.add("1-1");
                        adapter.add("1-2");
                        layout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    }
                };
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout layout) {
                // The next page is one past the last recorded, so a refresh must already have
                // recorded page 1. After [1] this asks for 2, whose rows are 2-1 and 2-2.
                final int page = requestedPages.get(requestedPages.size() - 1) + 1;
                requestedPages.add(page);
                answer = new Runnable() {
                    @Override
                    public void run() {
                        adapter.add(page + "-1");
                        adapter.add(page + "-2");
                        layout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                };
            }
        });
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * One down at fromY, then twenty moves 10 ms apart in equal steps, then an up at toY 220 ms
     * after the down, all at x=100. drag(400, 100) moves in steps of -15 px, a 300 px pull upward.
     */
    private void drag(float fromY, float toY) {
        long down = SystemClock.uptimeMillis();
        ptrl.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        float step = (toY - fromY) / 20;
        for (int i = 1; i <= 20; i++) {
            ptrl.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + i * step, 0));
        }
        ptrl.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    private String text(int id) {
        return ((TextView) ptrl.findViewById(id)).getText().toString();
    }

    @Test
    public void autoRefreshLoadsPageOneAndPullUpLoadsTheNextPage() {
        // as the screens do: called while the screen is built, before any layout
        ptrl.autoRefresh();
        // The refresh request only shows up once the looper has run for 50 ms.
        idle(50);
        assertEquals("[1]", requestedPages.toString());
        assertEquals("正在刷新...", text(R.id.state_tv));
        int headHeight = ptrl.findViewById(R.id.head_view).getHeight();
        assertTrue(headHeight > 0);
        // While refreshing, the list sits exactly one header height down.
        assertEquals(headHeight, listView.getTop());

        answer.run();
        assertEquals("刷新成功", text(R.id.state_tv));
        // Two seconds cover the finish. Afterwards the list is back at top 0 and the header text
        // has reset.
        idle(2000);
        assertEquals(2, listView.getChildCount());
        assertEquals(0, listView.getTop());
        assertEquals("下拉刷新", text(R.id.state_tv));

        drag(400, 100);
        assertEquals("[1, 2]", requestedPages.toString());
        assertEquals("正在加载...", text(R.id.loadstate_tv));
        answer.run();
        assertEquals("加载成功", text(R.id.loadstate_tv));
        idle(2000);
        assertEquals(4, listView.getChildCount());
        assertEquals("2-2", ((TextView) listView.getChildAt(3)).getText().toString());
        assertEquals(0, listView.getTop());
    }

    @Test
    public void aPullShorterThanTheFooterLoadsNothing() {
        idle(50);
        // A 20 px pull upward, shorter than the footer, so no load-more request is made and the
        // footer keeps its idle text.
        drag(400, 380);
        idle(1000);
        assertEquals("[]", requestedPages.toString());
        assertEquals(0, listView.getTop());
        assertEquals("上拉加载更多", text(R.id.loadstate_tv));
    }
}
