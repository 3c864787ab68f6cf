// Stand-in for the IM SDK (not served here): reads chat-room messages from packet records, keyed as AVChatRecord.toMessage writes messages
// (1 room, 2 from, 7 time, 8 type, 9 text, 10 attachment, 11 id).
package com.netease.nimlib.chatroom;

import com.netease.nimlib.message.IMMessageImpl;
import com.netease.nimlib.net.packet.model.Property;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.List;

public final class ChatRoomMessageHelper {
    public static IMMessageImpl toMessage(Property property, boolean online) {
        if (property.getString(11) == null) {
            return null;
        }
        IMMessageImpl message = new IMMessageImpl();
        message.sessionType = SessionTypeEnum.ChatRoom;
        message.sessionId = property.getString(1);
        message.setFromAccount(property.getString(2));
        message.time = property.getLong(7);
        message.msgType = property.getInteger(8);
        message.setContent(property.getString(9));
        message.setAttachStr(property.getString(10));
        message.uuid = property.getString(11);
        return message;
    }

    public static void processMessages(List<IMMessageImpl> messages) {
        for (IMMessageImpl message : messages) {
            message.setStatus(MsgStatusEnum.success);
        }
    }
}
