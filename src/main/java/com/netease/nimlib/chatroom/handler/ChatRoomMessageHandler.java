/*
 * Turns one pushed chat-room message into an incoming IMMessageImpl and saves it in the room's
 * session. It then runs the message through processMessages and posts a ReceiveMessagesTask on the
 * session's handler to announce it.
 */
package com.netease.nimlib.chatroom.handler;

import com.netease.nimlib.chatroom.ChatRoomMessageHelper;
import com.netease.nimlib.chatroom.ChatRoomSession;
import com.netease.nimlib.chatroom.ChatRoomSessionManager;
import com.netease.nimlib.chatroom.ReceiveMessagesTask;
import com.netease.nimlib.message.IMMessageImpl;
import com.netease.nimlib.net.packet.model.Property;
import com.netease.nimlib.session.response.Response;
import com.netease.nimlib.session.response.chatroom.RoomMessageNotify;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天室消息通知处理
 */
public final class ChatRoomMessageHandler extends ChatRoomHandler {

    @Override
    public void handle(Response packet) {
        // Other packet types are ignored silently, with no reply.
        if (!(packet instanceof RoomMessageNotify)) {
            return;
        }

        // 转换为消息
        List<Property> finalMessages = new ArrayList<>();
        // The single property is wrapped in a list so the same list-based steps used for batches
        // apply.
        finalMessages.add(((RoomMessageNotify) packet).property);

        List<IMMessageImpl> messages = new ArrayList<>(finalMessages.size());

        for (Property property : finalMessages) {
            // A null conversion leaves the list empty. Saving and processing still run, but no
            // task is posted.
            IMMessageImpl message = ChatRoomMessageHelper.toMessage(property, true);
            if (message != null) {
                message.setDirect(MsgDirectionEnum.In);
                messages.add(message);
            }
        }

        // 消息存储
        String roomId = packet.header.roomId;
        // The session is looked up by the same room id twice, here and again for the post below.
        ChatRoomSessionManager.Holder.INSTANCE.getSession(roomId).saveMessages(messages);

        List<IMMessageImpl> cloneMessages = new ArrayList<>(messages.size());
        cloneMessages.addAll(messages);
        ChatRoomMessageHelper.processMessages(cloneMessages);

        ChatRoomSession session = ChatRoomSessionManager.Holder.INSTANCE.getSession(roomId);
        // Listener delivery moves onto the session handler's thread, after saving and processing
        // are done.
        if (!messages.isEmpty()) {
            // 通知收到新消息
            session.getHandler().post(new ReceiveMessagesTask(session, messages));
        }
    }
}
