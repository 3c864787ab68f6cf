/*
 * Each test starts a server with two accounts that are friends, signs in through
 * ImTestSupport.login, and checks the SDK's status, cached login, database and synced contacts.
 * The logout test also writes a receipt row straight into the message database, so it can watch
 * logout clear the account and the next sign-in reload that row.
 */
package com.netease.nimlib;

import static com.netease.nimlib.ImTestSupport.await;
import static com.netease.nimlib.ImTestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.msgstore.MessageReceiptCache;
import com.netease.nimlib.msgstore.MsgCache;
import com.netease.nimlib.msgstore.RecentContactImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.uinfo.UserService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import imserver.ImServer;

/** IM sign-in through SessionManager and the link to the IM server stand-in, and sign-out through clearAll. */
@RunWith(RobolectricTestRunner.class)
public class ImSignInTest {
    private ImServer server;

    @Before
    public void setUp() throws Exception {
        server = ImServer.start();
        // The accounts and friendship exist only on the server. The first test expects them to be
        // queryable through FriendService and UserService as soon as login returns.
        server.addUser("13700000001", "张三", null, "13700000001");
        server.addUser("13700000002", "李四", null, "13700000002");
        server.addFriend("13700000001", "13700000002");
    }

    @After
    public void tearDown() {
        NIMClient.getService(AuthService.class).logout();
        server.stop();
    }

    @Test
    public void signInRunsOverTheLinkAndOpensTheAccount() throws Exception {
        ImTestSupport.Outcome<LoginInfo> outcome = login("13700000001", "token-1");

        // Code 200 and a logins count of 1 show that exactly one sign-in reached the server.
        assertEquals(200, outcome.code);
        assertEquals("13700000001", outcome.result.getAccount());
        assertEquals(1, server.logins.get());
        assertEquals(StatusCode.LOGINED, SDKState.getStatus());
        // The account's database must already be open once sign-in reports success.
        assertTrue(DatabaseManager.getInstance().isOpened());
        assertTrue(NIMClient.getService(FriendService.class).isMyFriend("13700000002"));
        assertEquals("李四", NIMClient.getService(UserService.class).getUserInfo("13700000002").getName());
    }

    @Test
    public void anEmptyTokenIsRefused() throws Exception {
        ImTestSupport.Outcome<LoginInfo> outcome = login("13700000001", "");

        // An empty token yields code 302 with nothing cached, and the server counts no sign-in at
        // all.
        assertEquals(302, outcome.code);
        assertNull(SDKCache.getLoginInfo());
        assertEquals(0, server.logins.get());
    }

    @Test
    public void logoutClearsAllAndTheNextSignInLoadsTheAccountsReceipts() throws Exception {
        login("13700000001", "token-1");
        // The receipt row and the recent contact are written directly, bypassing the SDK, so the
        // test controls what logout must clear and what sign-in must reload.
        DatabaseManager.getInstance().getMsgDb()
                .execSQL("INSERT INTO send_receipt_record(session_id, time) VALUES ('13700000002', 1000)");
        MsgCache.getInstance().recents.put("13700000002", new RecentContactImpl());

        NIMClient.getService(AuthService.class).logout();

        // Login info, the open database and the in-memory recents are checked right after logout
        // returns, while the closing of the link is polled for.
        assertNull(SDKCache.getLoginInfo());
        assertFalse(DatabaseManager.getInstance().isOpened());
        assertTrue(MsgCache.getInstance().recents.isEmpty());
        await("the link to close", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.linkCount() == 0;
            }
        });

        // The second sign-in reopens the same account's database. The time 1000 in sentCache shows
        // the receipts were loaded from that database.
        login("13700000001", "token-1");
        assertEquals(1000, MessageReceiptCache.Holder.INSTANCE.sentCache.get("13700000002").getTime());
    }
}
