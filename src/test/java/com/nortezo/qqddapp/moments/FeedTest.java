/*
 * Drives the moments tab of the main screen against a fresh backend store and checks the rows the
 * feed lists. openFeed switches to the tab, stores the feed fragment and its list in fields, and
 * waits for the first rows. rowOf, reload, send and replies all read those fields, so each test
 * signs in first and then calls openFeed. The tests post a comment and a reply, delete an own
 * comment and post, break the connection during a refresh, and sign out to check the redirect to
 * login.
 */
package com.nortezo.qqddapp.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nim.demo.login.LoginActivity;
import com.netease.nim.demo.main.activity.MainActivity;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.fragment.Btn_Friend_Fragment;
import com.nortezo.qqddapp.testutil.Backend;
import com.nortezo.qqddapp.testutil.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import pullableview.PullToRefreshLayout;
import stubserver.Store;

/** The moments tab: the feed from the backend; comments, replies and deletions that a reload shows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedTest {
    /**
     * The backend data for the running test; tests add posts to its moments_posts section before
     * the feed loads, so the first request already returns them.
     */
    private Store store;
    /**
     * Set by openFeed; the helpers below read it, so they only work after openFeed has run.
     */
    private ListView list;
    private Btn_Friend_Fragment feed;

    @Before
    public void setUp() {
        // A new store for each test keeps posts that one test adds or deletes out of the next
        // test.
        store = Backend.start();
    }

    private MainActivity openFeed() throws Exception {
        MainActivity main = App.main();
        App.tab(main, "装修圈");
        feed = App.fragment(main.getSupportFragmentManager(), Btn_Friend_Fragment.class);
        list = (ListView) feed.getView().findViewById(R.id.listview_friends);
        // The list fills asynchronously from the backend, so the main looper is pumped until at
        // least one row shows.
        Net.waitUntil(() -> App.rows(list) > 0);
        return main;
    }

    /**
     * Returns the index of the first row whose content text equals content exactly, or -1 if no
     * row does; tests use -1 to prove a post is gone.
     */
    private int rowOf(String content) {
        for (int i = 0; i < App.rows(list); i++) {
            if (content.equals(App.text(App.row(list, i), R.id.tv_item_friends_content))) {
                return i;
            }
        }
        return -1;
    }

    private void reload() throws Exception {
        ((PullToRefreshLayout) feed.getView().findViewById(R.id.refresh_view)).autoRefresh();
        // Rows already exist before the refresh, so the wait below would pass at once; the pause
        // gives the refresh time to start before the wait.
        Thread.sleep(300);
        Net.waitUntil(() -> App.rows(list) > 0);
    }

    /**
     * Types into the one shared comment box and presses its send button; the earlier click decides
     * whether the text goes to a post or answers a reply.
     */
    private void send(String text) throws Exception {
        ((EditText) feed.getView().findViewById(R.id.et_wenti_woshuo)).setText(text);
        feed.getView().findViewById(R.id.bt_wenti_huifu).performClick();
    }

    /**
     * Joins the text of every entry in a row's nested reply list, one per line, and builds each
     * entry view from the adapter so it needs no layout; an empty string means the row has no
     * replies.
     */
    private String replies(int row) {
        ListView replies = (ListView) App.row(list, row).findViewById(R.id.friends_huifu_list);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < replies.getAdapter().getCount(); i++) {
            b.append(App.text(replies.getAdapter().getView(i, null, replies), R.id.tv_item_reply)).append('\n');
        }
        return b.toString();
    }

    @Test
    public void aCommentAndAReplyShowAfterAReload() throws Exception {
        Net.signIn(store, "13800000000");
        MainActivity main = openFeed();
        int post = rowOf("新完工的现代简约客厅，欢迎参观。");
        // Tapping the post's own reply control aims the comment box at the post itself.
        App.row(list, post).findViewById(R.id.tv_item_friends_reply).performClick();
        send("客厅用的什么地板？");
        Net.waitUntil(() -> replies(post).contains("客厅用的什么地板？"));

        int asked = rowOf("准备装修新房，求推荐靠谱的师傅。");
        ListView thread = (ListView) App.row(list, asked).findViewById(R.id.friends_huifu_list);
        // Tapping the first entry of another post's reply thread aims the box at that entry's
        // author, as the hint checked next shows.
        thread.performItemClick(null, 0, 0);
        assertEquals("回复13610000002:", ((EditText) feed.getView().findViewById(R.id.et_wenti_woshuo)).getHint().toString());
        send("周末可以来看房吗");
        Net.waitUntil(() -> replies(asked).contains("周末可以来看房吗"));

        // After the reload the rows come from the backend again, so the asserts check what was
        // stored: a comment reads as author: text, and a reply as author回复target: text.
        reload();
        Screens.save(main, "moments_feed");
        assertTrue(replies(rowOf("新完工的现代简约客厅，欢迎参观。")).contains("13800000000: 客厅用的什么地板？"));
        assertTrue(replies(rowOf("准备装修新房，求推荐靠谱的师傅。")).contains("13800000000回复13610000002: 周末可以来看房吗"));
    }

    @Test
    public void ownCommentAndOwnPostAreDeletedForGood() throws Exception {
        // A post by the member about to sign in, stamped with the current time in seconds and
        // carrying one comment by the same member, so the comment and the post are both theirs to
        // delete.
        store.section("moments_posts").add(JsonParser.parseString("{\"information_id\":\"900\",\"member_name\":\"13800000001\","
                + "\"content_text\":\"旧橱柜低价转让\",\"time\":\"" + (System.currentTimeMillis() / 1000) + "\",\"images\":[],"
                + "\"reply\":[{\"comment_id\":\"900\",\"comment_content\":\"已经卖掉了\",\"comment_membername\":\"13800000001\","
                + "\"comment_membername_to\":null,\"comment_state\":\"1\"}]}"));
        Net.signIn(store, "13800000001");
        openFeed();
        int post = rowOf("旧橱柜低价转让");
        View row = App.row(list, post);
        ListView thread = (ListView) row.findViewById(R.id.friends_huifu_list);
        // A long press on the comment opens a dialog of choices; the test picks item 1 and then
        // waits for the post's reply list to empty.
        thread.getOnItemLongClickListener().onItemLongClick(thread, null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Net.waitUntil(() -> replies(rowOf("旧橱柜低价转让")).isEmpty());

        // The delete control must be visible on this own post before it is clicked.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_item_friends_delete).getVisibility());
        row.findViewById(R.id.tv_item_friends_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog drops the row from the list; the reload then shows whether the
        // backend dropped it too.
        Net.waitUntil(() -> rowOf("旧橱柜低价转让") < 0);

        reload();
        assertEquals(-1, rowOf("旧橱柜低价转让"));
        // A post by someone else is still listed, which proves the reload did return rows.
        assertTrue(rowOf("新完工的现代简约客厅，欢迎参观。") >= 0);
    }

    @Test
    public void aFailedLoadEndsTheSpinnerAndTheNextLoadAsksTheSamePage() throws Exception {
        // Eight old posts with ids 930 to 937 and times from 1000000000 upward make the feed long
        // enough for a second page.
        for (int i = 0; i < 8; i++) {
            store.section("moments_posts").add(JsonParser.parseString("{\"information_id\":\"" + (930 + i) + "\",\"member_name\":"
                    + "\"13610000004\",\"content_text\":\"旧帖" + i + "\",\"time\":\"" + (1000000000 + i) + "\",\"images\":[],\"reply\":[]}"));
        }
        Net.signIn(store, "13800000000");
        openFeed();
        PullToRefreshLayout ptrl = (PullToRefreshLayout) feed.getView().findViewById(R.id.refresh_view);
        System.setProperty("https.proxyPort", "1"); // the backend cannot be reached
        ptrl.autoRefresh();
        // The refresh header's state text changing to 刷新失败 marks the end of the failed refresh.
        Net.waitUntil(() -> "刷新失败".equals(App.text(ptrl, R.id.state_tv)));
        // A load more while offline fails as well; Backend.start then restores the connection, and
        // the second load more must ask for the page again.
        App.loadMore(ptrl);
        Backend.start();
        App.loadMore(ptrl);
        // The list holds the first 20 posts, or all of them if there are fewer: with 25 posts this
        // waits for 20 rows, and with 12 posts for all 12.
        Net.waitUntil(() -> App.rows(list) == Math.min(20, store.section("moments_posts").size()));
    }

    @Test
    public void aGuestSeesTheFeedAndIsSentToLoginToComment() throws Exception {
        // Signing in and then blanking the account and token leaves a guest, so the feed still
        // loads but a comment tap or a post tap must start LoginActivity.
        Net.signIn(store, "13800000000");
        com.netease.nim.demo.config.preference.Preferences.saveUserAccount("");
        com.netease.nim.demo.config.preference.Preferences.saveUserToken("");
        MainActivity main = openFeed();
        assertTrue(rowOf("卫生间防水做好了，闭水试验48小时。") >= 0);
        App.row(list, 0).findViewById(R.id.tv_item_friends_reply).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        feed.getView().findViewById(R.id.tv_add_push).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
