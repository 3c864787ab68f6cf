// Stand-in for the IM SDK (not served here): reads each packet off the link, makes it into the response class
// registered (by @ResponseType) for its service and command, decodes an inner packet again, and hands the
// response to the handler registered for those ids.
package com.netease.nimlib.session;

import com.netease.nimlib.avchat.handler.AvChatBatchHandler;
import com.netease.nimlib.avchat.handler.AvChatResponseHandler;
import com.netease.nimlib.avchat.handler.AvChatStatusHandler;
import com.netease.nimlib.chatroom.handler.ChatRoomEventHandler;
import com.netease.nimlib.chatroom.handler.ChatRoomMessageHandler;
import com.netease.nimlib.core.response.ResponseType;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.net.packet.response.ItemListPacket;
import com.netease.nimlib.net.packet.response.NotifyPacket;
import com.netease.nimlib.net.protocol.PacketHeader;
import com.netease.nimlib.net.protocol.pack.Unpack;
import com.netease.nimlib.session.handler.AnswerHandler;
import com.netease.nimlib.session.handler.ItemListHandler;
import com.netease.nimlib.session.handler.LoginResponseHandler;
import com.netease.nimlib.session.handler.ReceiveMessageHandler;
import com.netease.nimlib.session.link.LinkListener;
import com.netease.nimlib.session.response.Response;
import com.netease.nimlib.session.response.auth.LoginResponse;
import com.netease.nimlib.session.response.avchat.AVChatSimpleResponse;
import com.netease.nimlib.session.response.avchat.CallAckResponse;
import com.netease.nimlib.session.response.avchat.CallResponse;
import com.netease.nimlib.session.response.avchat.CalleeAckNotify;
import com.netease.nimlib.session.response.avchat.ControlNotify;
import com.netease.nimlib.session.response.avchat.HangUpNotify;
import com.netease.nimlib.session.response.avchat.IncomingCallNotify;
import com.netease.nimlib.session.response.avchat.JoinMeetingResponse;
import com.netease.nimlib.session.response.avchat.NotifyResponse;
import com.netease.nimlib.session.response.avchat.OnlineAckNotify;
import com.netease.nimlib.session.response.avchat.RecordBatchNotify;
import com.netease.nimlib.session.response.avchat.RecordNotify;
import com.netease.nimlib.session.response.avchat.UidMappingNotify;
import com.netease.nimlib.session.response.chatroom.MultiRoomInfoResponse;
import com.netease.nimlib.session.response.chatroom.RoomCloseResponse;
import com.netease.nimlib.session.response.chatroom.RoomEnterResponse;
import com.netease.nimlib.session.response.chatroom.RoomHistoryResponse;
import com.netease.nimlib.session.response.chatroom.RoomInfoResponse;
import com.netease.nimlib.session.response.chatroom.RoomKickOutNotify;
import com.netease.nimlib.session.response.chatroom.RoomMemberChangeResponse;
import com.netease.nimlib.session.response.chatroom.RoomMembersResponse;
import com.netease.nimlib.session.response.chatroom.RoomMessageNotify;
import com.netease.nimlib.session.response.friend.AddFriendResponse;
import com.netease.nimlib.session.response.msg.ReceiveMessageNotify;
import com.netease.nimlib.session.response.msg.SendMessageResponse;
import com.netease.nimlib.session.response.uinfo.UpdateUserInfoResponse;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

final class ResponseHandler implements LinkListener {
    private static final Class<?>[] RESPONSES = {
            NotifyPacket.class, ItemListPacket.class, LoginResponse.class,
            CallResponse.class, IncomingCallNotify.class, CallAckResponse.class, AVChatSimpleResponse.class,
            CalleeAckNotify.class, HangUpNotify.class, ControlNotify.class, OnlineAckNotify.class,
            NotifyResponse.class, JoinMeetingResponse.class, UidMappingNotify.class,
            RecordNotify.class, RecordBatchNotify.class,
            RoomKickOutNotify.class, RoomMembersResponse.class, RoomHistoryResponse.class, RoomEnterResponse.class,
            RoomCloseResponse.class, RoomInfoResponse.class, RoomMemberChangeResponse.class,
            MultiRoomInfoResponse.class, RoomMessageNotify.class, AddFriendResponse.class,
            SendMessageResponse.class, ReceiveMessageNotify.class, UpdateUserInfoResponse.class
    };

    private static final Map<Integer, Class<?>> types = new HashMap<>();
    private static final Map<Integer, com.netease.nimlib.session.handler.ResponseHandler> handlers = new HashMap<>();

    static {
        for (Class<?> clazz : RESPONSES) {
            ResponseType type = clazz.getAnnotation(ResponseType.class);
            for (String command : type.commands()) {
                types.put(key(type.service(), Integer.parseInt(command)), clazz);
            }
        }
        register(new LoginResponseHandler(), 2, 2);
        register(new ItemListHandler(), 2, 7);
        register(new AnswerHandler(), 12, 1);
        register(new AnswerHandler(), 7, 1);
        register(new ReceiveMessageHandler(), 7, 2);
        register(new AnswerHandler(), 3, 1);
        register(new AvChatResponseHandler(), 9, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 13, 14, 15);
        register(new AvChatBatchHandler(), 9, 11);
        register(new AvChatStatusHandler(), 9, 16);
        register(new ChatRoomEventHandler(), 13, 3, 8, 9, 11, 12, 13, 16, 17);
        register(new ChatRoomMessageHandler(), 13, 7);
    }

    private static int key(int service, int command) {
        return (service << 8) | command;
    }

    private static void register(com.netease.nimlib.session.handler.ResponseHandler handler, int service, int... commands) {
        for (int command : commands) {
            handlers.put(key(service, command), handler);
        }
    }

    final SessionManager manager;

    ResponseHandler(SessionManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(ByteBuffer packet) {
        dispatch(new Unpack(packet));
    }

    private void dispatch(Unpack in) {
        PacketHeader header = new PacketHeader();
        header.unpack(in);
        int key = key(header.serviceId, header.commandId);
        Class<?> clazz = types.get(key);
        if (clazz == null) {
            return;
        }
        Response response;
        try {
            response = (Response) clazz.newInstance();
        } catch (Exception e) {
            NimLog.i("core", "cannot make response " + clazz + ": " + e);
            return;
        }
        response.header = header;
        Unpack inner = response.unpackBody(in);
        if (inner != null) {
            dispatch(inner);
            return;
        }
        com.netease.nimlib.session.handler.ResponseHandler handler = handlers.get(key);
        if (handler != null) {
            handler.handle(response);
        }
    }
}
