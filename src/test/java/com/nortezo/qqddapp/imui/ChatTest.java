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
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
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

import java.util.List;
import java.util.concurrent.Callable;

import imserver.ImServer;

/** The 1:1 chat: a message sent over the link is stored through MsgDao and read back when the chat reopens. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private static final String ME = "13700000011";
    private static final String FRIEND = "13700000012";

    private ImServer im;

    @Before
    public void setUp() throws Exception {
        im = ImServer.start();
        im.addUser(FRIEND, "钱七", null, FRIEND);
        login(ME, "token-11");
    }

    @After
    public void tearDown() {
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
                List<IMMessage> stored = MsgDao.queryHistoryMessages(FRIEND, 0, 0, 10);
                return stored.size() == 1 && stored.get(0).getStatus() == MsgStatusEnum.success;
            }
        });
        assertEquals(1, im.received(7, 1).size());
        chat.finish();

        ListView list = (ListView) openChat(FRIEND).findViewById(R.id.message_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("明天来量房", list.getAdapter().getItem(0));
    }

    @Test
    public void aMessageToAnAccountTheServerDoesNotKnowFails() throws Exception {
        send(openChat("13600000000"), "在吗");
        await("the message's answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "发送失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
            }
        });
        assertEquals(MsgStatusEnum.fail, MsgDao.queryHistoryMessages("13600000000", 0, 0, 10).get(0).getStatus());
    }

    private P2PMessageActivity openChat(String account) {
        Activity from = Robolectric.setupActivity(Activity.class);
        SessionHelper.startP2PSession(from, account);
        P2PMessageActivity chat = Robolectric.buildActivity(P2PMessageActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return chat;
    }

    private void send(P2PMessageActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.message_edit)).setText(text);
        chat.findViewById(R.id.send_button).performClick();
    }
}
