/*
 * Walks the decoration school screen through a failed first load, a failed next page and its
 * retry, a category picked from a drop-down grid, and the article page a row opens. A failure is
 * made by setting http.proxyPort to 1. Backend.start is called again before any request that must
 * succeed. title() scrolls a row into view, settles, and reads the row's title view.
 */
package com.nortezo.qqddapp.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.activity.XuetangDetailActivity;
import com.nortezo.qqddapp.activity.ZhuangxiuXuetangActivity;
import com.nortezo.qqddapp.testutil.Backend;
import com.nortezo.qqddapp.testutil.Views;
import com.nortezo.qqddapp.testutil.Net;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The decoration school: categories in a drop-down menu, a paged list of articles, an article's page. */
@RunWith(RobolectricTestRunner.class)
public class SchoolTest {

    @Before
    public void setUp() {
        // Each test starts the stub backend fresh.
        Backend.start();
    }

    private static String title(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // A row must be laid out before its holder can be looked up, and settling lets any page
        // request the scroll triggers answer first.
        Net.settle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.tv_xuetang_title)).getText().toString();
    }

    @Test
    public void pagesThroughArticlesPicksACategoryAndOpensAnArticle() {
        // With the HTTP proxy set to port 1 the first load fails, so the screen shows the network
        // error toast.
        System.setProperty("http.proxyPort", "1");
        Robolectric.buildActivity(ZhuangxiuXuetangActivity.class).setup();
        Net.settle();
        assertEquals("加载失败，请检查网络", ShadowToast.getTextOfLatestToast());
        Backend.start();

        ZhuangxiuXuetangActivity school = Robolectric.buildActivity(ZhuangxiuXuetangActivity.class).setup().get();
        Net.settle();
        RecyclerView list = (RecyclerView) school.findViewById(R.id.lv_zhuangxiu_case);
        assertEquals("木地板的日常保养", title(list, 0));

        // a next page that fails offers a retry, which asks for that same page
        System.setProperty("http.proxyPort", "1");
        // Position 5 is the footer after the first five articles. Scrolling to it asks for the
        // next page, which fails while the proxy port is 1.
        list.scrollToPosition(5);
        Net.settle();
        TextView footer = (TextView) list.findViewHolderForAdapterPosition(5).itemView;
        assertEquals("加载失败，请点我重试", footer.getText().toString());
        Backend.start();
        // Clicking the failed footer retries that same page, which the restarted backend now
        // answers.
        footer.performClick();
        Net.settle();

        // scrolling to the end asks for the next pages until the server has no more
        for (int i = 0; i < 3; i++) {
            // Each pass scrolls to the current last item, the footer, which asks for the following
            // page.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            Net.settle();
        }
        // The list now holds 14 articles plus the footer row.
        assertEquals(14 + 1, list.getAdapter().getItemCount());
        assertEquals("收房验房的十个要点", title(list, 13));
        list.scrollToPosition(14);
        Net.settle();
        assertEquals("没有更多数据", ((TextView) list.findViewHolderForAdapterPosition(14).itemView).getText().toString());

        // Tapping 装修中 opens that tab's drop-down. The second of the screen's GridViews is the one
        // it shows.
        Views.withText(school.getWindow().getDecorView(), "装修中").performClick();
        List<GridView> grids = Views.all(school.getWindow().getDecorView(), GridView.class);
        GridView middle = grids.get(1);
        assertTrue(middle.isShown());
        middle.performItemClick(null, 0, 0);
        Net.settle();
        // Picking the first category closes the drop-down and reloads the list with that
        // category's two articles plus the footer.
        assertFalse(middle.isShown());
        assertEquals(2 + 1, list.getAdapter().getItemCount());
        assertEquals("强弱电分开走线的道理", title(list, 0));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(school).getNextStartedActivity();
        assertEquals(XuetangDetailActivity.class.getName(), open.getComponent().getClassName());
        XuetangDetailActivity article = Robolectric.buildActivity(XuetangDetailActivity.class, open).setup().get();
        String url = shadowOf((android.webkit.WebView) article.findViewById(R.id.web_xuetang_detail)).getLastLoadedUrl();
        // The article's web view loads the detail query for the id from the intent, which is "7"
        // here.
        assertTrue(url, url.endsWith("act=qqdd_design&op=xt_detail&qqddapp=app&id=" + open.getStringExtra("id")));
        assertEquals("7", open.getStringExtra("id"));
    }
}
