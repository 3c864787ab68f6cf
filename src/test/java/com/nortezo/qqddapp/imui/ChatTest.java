/*
 * Drives the one-to-one chat screen against an in-process IM server under Robolectric. Each test
 * starts the server with two users and signs in as ME. A message is sent by typing into the edit
 * field and clicking send. The test then polls with await until MsgDao's stored history or the
 * server's received packets reach the expected state, and reopens the chat to read the list
 * adapter. One test skips the UI and speaks to the server as FRIEND over a raw socket. tearDown
 * logs out before it stops the server.
 */
package com.nortezo.qqddapp.imui;

import static com.netease.nimlib.ImTestSupport.await;
import static com.netease.nimlib.ImTestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.netease.nim.demo.session.SessionHelper;
import com.netease.nim.demo.session.activity.P2PMessageActivity;
import com.netease.nimlib.msgstore.MsgDao;
import com.netease.nimlib.net.protocol.PacketHeader;
import com.netease.nimlib.net.protocol.pack.Pack;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.nortezo.qqddapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.DataOutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.Callable;

import imserver.ImServer;

/** The 1:1 chat: a message sent over the link is stored through MsgDao and read back when the chat reopens, and reaches its recipient. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private static final String ME = "13700000011";
    private static final String FRIEND = "13700000012";

    private ImServer im;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test means no users or packets carry over between tests; both
        // accounts are added before ME signs in.
        im = ImServer.start();
        im.addUser(FRIEND, "钱七", null, FRIEND);
        im.addUser(ME, "孙八", null, ME);
        login(ME, "token-11");
    }

    @After
    public void tearDown() {
        // Logging out first ends the client session while the server is still there to see it;
        // then the server is shut down.
        NIMClient.getService(AuthService.class).logout();
        im.stop();
    }

    @Test
    public void aMessageSentIsStoredAndShownAgainWhenTheChatReopens() throws Exception {
        P2PMessageActivity chat = openChat(FRIEND);
        send(chat, "明天来量房");
        await("the message's answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Done only when exactly one message is stored for FRIEND and its status has
                // turned to success, so a message still sending does not count.
                List<IMMessage> stored = MsgDao.queryHistoryMessages(FRIEND, 0, 0, 10);
                return stored.size() == 1 && stored.get(0).getStatus() == MsgStatusEnum.success;
            }
        });
        // The server must have received exactly one packet with the 7/1 header, the same header
        // the raw-socket test uses for its message.
        assertEquals(1, im.received(7, 1).size());
        // Finishing the first screen makes the next openChat build a new activity, whose list can
        // only come from what was stored.
        chat.finish();

        ListView list = (ListView) openChat(FRIEND).findViewById(R.id.message_list);
        // The adapter's item is compared straight to the sent text, so the list shows the message
        // text itself.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("明天来量房", list.getAdapter().getItem(0));
    }

    @Test
    public void messagesSentReachTheRecipientInOrderWhenItSignsIn() throws Exception {
        P2PMessageActivity chat = openChat(FRIEND);
        send(chat, "明天来量房");
        // Keeps the two sends from falling in the same millisecond before the order is checked on
        // the other side.
        Thread.sleep(5);
        send(chat, "带上卷尺");
        await("the messages' answers", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return im.received(7, 1).size() == 2;
            }
        });
        // ME signs out so the same client can sign in as FRIEND, the recipient.
        NIMClient.getService(AuthService.class).logout();

        login(FRIEND, "token-12");
        // Waits until both messages are stored on FRIEND's side under ME's session, then opens
        // that chat.
        ListView list = awaitChat(ME, 2);
        assertEquals("明天来量房", list.getAdapter().getItem(0));
        assertEquals("带上卷尺", list.getAdapter().getItem(1));
        // On the recipient's side the first stored message is incoming.
        assertEquals(MsgDirectionEnum.In, MsgDao.queryHistoryMessages(ME, 0, 0, 10).get(0).getDirect());
    }

    @Test
    public void aMessageSentWhileTheRecipientIsSignedInIsThereWhenItOpensTheChat() throws Exception {
        // Plays FRIEND by hand while the app stays signed in as ME.
        Socket friend = new Socket("127.0.0.1", im.port());
        DataOutputStream out = new DataOutputStream(friend.getOutputStream());
        // Two packets in turn: a 2/2 packet carrying FRIEND's account and token, then a 7/1 packet
        // addressed to ME with the text and further fields in the order the pack writes them.
        for (Pack packet : new Pack[]{new Pack().putHeader(new PacketHeader(2, 2)).putString(FRIEND).putString("token-12"),
                new Pack().putHeader(new PacketHeader(7, 1)).putString(ME).putInt(0).putString("m-1").putInt(0)
                        .putString("到楼下了").putLong(1000L)}) {
            // Each frame is a 4-byte big-endian length from writeInt, then the buffer's bytes from
            // its position; array() requires a buffer backed by an array.
            ByteBuffer frame = packet.buffer();
            out.writeInt(frame.remaining());
            out.write(frame.array(), frame.position(), frame.remaining());
        }

        // The app, signed in as ME, files the incoming message under FRIEND's session.
        assertEquals("到楼下了", awaitChat(FRIEND, 1).getAdapter().getItem(0));
        friend.close();
    }

    @Test
    public void aMessageToAnAccountTheServerDoesNotKnowFails() throws Exception {
        // This account was never added in setUp, so the server has no such user.
        send(openChat("13600000000"), "在吗");
        await("the message's answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "发送失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
            }
        });
        // The failed message is still stored, with fail as its status.
        assertEquals(MsgStatusEnum.fail, MsgDao.queryHistoryMessages("13600000000", 0, 0, 10).get(0).getStatus());
    }

    private P2PMessageActivity openChat(String account) {
        // A throwaway activity starts the session; its recorded intent is then used to build the
        // chat screen for real.
        Activity from = Robolectric.setupActivity(Activity.class);
        SessionHelper.startP2PSession(from, account);
        P2PMessageActivity chat = Robolectric.buildActivity(P2PMessageActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // Running the main looper's queued tasks lets work posted during setup finish before
        // callers read the views.
        shadowOf(Looper.getMainLooper()).idle();
        return chat;
    }

    private ListView awaitChat(final String account, final int messages) throws Exception {
        await("the messages handed over", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Matches the stored count for the account exactly, so more messages than expected
                // also keeps it waiting.
                return MsgDao.queryHistoryMessages(account, 0, 0, 10).size() == messages;
            }
        });
        return (ListView) openChat(account).findViewById(R.id.message_list);
    }

    /**
     * Returns right after the click; callers wait for the outcome themselves.
     */
    private void send(P2PMessageActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.message_edit)).setText(text);
        chat.findViewById(R.id.send_button).performClick();
    }
}
