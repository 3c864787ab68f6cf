/*
 * Each test pushes one packet from ImServer to the signed-in SDK, built from a PacketHeader and a
 * body written field by field with Pack or Property. It then checks the outcome through the Seen
 * observer, the message store, or the packet the server gets back. Tests that register Seen
 * unregister it by calling the same method with false. JUnit builds a new instance per test
 * method, so every test starts with a Seen whose event is null.
 */
package com.netease.nimlib;

import static com.netease.nimlib.ImTestSupport.await;
import static com.netease.nimlib.ImTestSupport.login;
import static org.junit.Assert.assertEquals;

import com.netease.nimlib.avchat.AVChatInternalService;
import com.netease.nimlib.avchat.AVChatRecordHelper;
import com.netease.nimlib.message.IMMessageImpl;
import com.netease.nimlib.msgstore.MsgDao;
import com.netease.nimlib.net.packet.model.Property;
import com.netease.nimlib.net.protocol.PacketHeader;
import com.netease.nimlib.net.protocol.pack.Pack;
import com.netease.nimlib.net.protocol.pack.PackHelper;
import com.netease.nimlib.observer.ObserverDispatcher;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import imserver.ImServer;

/** A packet of each registered kind, pushed by the IM server stand-in, reaches its handler and its observers. */
@RunWith(RobolectricTestRunner.class)
public class ImPacketsTest {
    /**
     * One call record as JSON. %d fills the channel, which the tests later use as the record's id,
     * and its duration 5 is what the single-record test reads back.
     */
    private static final String RECORD = "{\"id\":102,\"data\":{\"channel\":%d,\"time\":1000,\"calltype\":1,"
            + "\"duration\":5,\"ids\":[\"13800000002\",\"13800000001\"]}}";

    private ImServer server;
    private final Seen seen = new Seen();

    @Before
    public void setUp() throws Exception {
        server = ImServer.start();
        login("13800000001", "token-1");
    }

    @After
    public void tearDown() {
        NIMClient.getService(AuthService.class).logout();
        server.stop();
    }

    @Test
    public void aNotifyPacketIsUnwrappedAndItsInnerUidMapReachesTheObservers() throws Exception {
        // Registered before the push, so the event cannot arrive before anyone observes it.
        NIMClient.getService(AVChatInternalService.class).observeUserAccountUidMappingNotification(seen, true);
        // The inner packet carries its own header and the account-to-uid map. The outer body is a
        // long followed by the inner packet's raw bytes, so the map only arrives if the handler
        // unwraps and dispatches the inner packet.
        Pack inner = new Pack().putHeader(new PacketHeader(9, 15));
        PackHelper.writeAccountUidMap(inner, Collections.singletonMap("13800000002", 7L));
        server.push(new PacketHeader(4, 1), new Pack().putLong(1L).putRaw(inner.buffer()));

        // The value comes back as a Long, so it must equal 7L; an Integer 7 would not be equal.
        Map<?, ?> map = (Map<?, ?>) seen.await();
        assertEquals(7L, map.get("13800000002"));
        NIMClient.getService(AVChatInternalService.class).observeUserAccountUidMappingNotification(seen, false);
    }

    @Test
    public void aCalleeAnswerReachesTheCallObservers() throws Exception {
        NIMClient.getService(AVChatInternalService.class).observeCalleeAckNotification(seen, true);
        // The test expects this body, a boolean, chat id 42, an account and an int, to arrive as
        // an agreeing answer carrying chat id 42.
        server.push(new PacketHeader(9, 5), new Pack().putBoolean(true).putLong(42L).putString("13800000002").putInt(1));

        AVChatCalleeAckEvent event = (AVChatCalleeAckEvent) seen.await();
        assertEquals(AVChatEventType.CALLEE_ACK_AGREE, event.getEvent());
        assertEquals(42L, event.getChatId());
        NIMClient.getService(AVChatInternalService.class).observeCalleeAckNotification(seen, false);
    }

    @Test
    public void aCallRecordIsStoredAsAMessageOfTheConversation() throws Exception {
        Property record = new Property();
        record.put(10, String.format(RECORD, 77));
        Pack body = new Pack();
        // The Property packs itself, with the JSON under key 10, into the body.
        record.pack(body);
        server.push(new PacketHeader(9, 16), body);

        // The test polls because the pushed packet is handled on the SDK's side of the link. It
        // waits until MsgDao finds a message whose id is "77", the channel filled into RECORD.
        await("the record in the message store", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MsgDao.queryMessageId("77") != 0;
            }
        });
        assertEquals(5, AVChatRecordHelper.findRecord(77).getDuration());
    }

    @Test
    public void aBatchOfCallRecordsIsAcknowledgedWithTheirIds() throws Exception {
        // The body starts with the record count, 2, followed by one Property per record, each also
        // carrying its id under key 12.
        Pack body = new Pack().putInt(2);
        for (long id : new long[]{501, 502}) {
            Property record = new Property();
            record.put(10, String.format(RECORD, id));
            record.put(12, id);
            record.pack(body);
        }
        server.push(new PacketHeader(9, 11), body);

        await("the batch ack", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The SDK's reply is expected under the same header (9, 11) the batch was pushed
                // with.
                return server.received(9, 11).size() == 1;
            }
        });
        ImServer.Received ack = server.received(9, 11).get(0);
        // The ack repeats the count, then the ids as longs in push order. Java evaluates the two
        // readLong calls left to right, so the list must read 501, then 502.
        assertEquals(2, ack.body.readInt());
        assertEquals(Arrays.asList(501L, 502L), Arrays.asList(ack.body.readLong(), ack.body.readLong()));
    }

    @Test
    public void aKickOutFromAChatRoomReachesItsObservers() throws Exception {
        // Chat-room observers are registered on ObserverDispatcher by a string key instead of
        // through a service method.
        ObserverDispatcher.register("ChatRoomServiceObserver/observeKickOutEvent", seen, true);
        PacketHeader header = new PacketHeader(13, 3);
        // The room id travels in the header; the body holds the reason 2 and a JSON extension that
        // the event exposes as a map.
        header.roomId = "room-1";
        server.push(header, new Pack().putInt(2).putString("{\"why\":\"关闭\"}"));

        ChatRoomKickOutEvent event = (ChatRoomKickOutEvent) seen.await();
        assertEquals("room-1", event.getRoomId());
        assertEquals(2, event.getReason());
        assertEquals("关闭", event.getExtension().get("why"));
        ObserverDispatcher.register("ChatRoomServiceObserver/observeKickOutEvent", seen, false);
    }

    @Test
    public void aChatRoomMessageReachesItsObserversAsIncoming() throws Exception {
        ObserverDispatcher.register("ChatRoomServiceObserver/observeReceiveMessage", seen, true);
        Property message = new Property();
        message.put(1, "room-1");
        message.put(2, "13800000002");
        message.put(9, "你好");
        message.put(11, "m-1");
        PacketHeader header = new PacketHeader(13, 7);
        header.roomId = "room-1";
        Pack body = new Pack();
        message.pack(body);
        server.push(header, body);

        // The observer receives a list of messages. Its first entry must carry the pushed text and
        // be marked as incoming.
        IMMessageImpl received = (IMMessageImpl) ((List<?>) seen.await()).get(0);
        assertEquals("你好", received.getContent());
        assertEquals(MsgDirectionEnum.In, received.getDirect());
        ObserverDispatcher.register("ChatRoomServiceObserver/observeReceiveMessage", seen, false);
    }

    /** An observer that keeps the last event. */
    private static final class Seen implements Observer<Object> {
        /**
         * volatile, so a write from whichever thread delivers the event is seen by the polling
         * test thread.
         */
        private volatile Object event;

        @Override
        public void onEvent(Object event) {
            this.event = event;
        }

        /**
         * Waits only until some event has arrived, then returns whatever is stored at that moment;
         * a later event overwrites it.
         */
        Object await() throws Exception {
            ImTestSupport.await("an observed event", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return event != null;
                }
            });
            return event;
        }
    }
}
