// Stand-in for the IM SDK (not served here): reads chat-room members and room info from packet records (1 room id, 2 account, 3 nick).
package com.netease.nimlib.chatroom;

import com.netease.nimlib.net.packet.model.Property;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

public final class ChatRoomHelper {
    public static ChatRoomMember toMember(Property property) {
        ChatRoomMember member = new ChatRoomMember();
        member.setRoomId(property.getString(1));
        member.setAccount(property.getString(2));
        member.setNick(property.getString(3));
        return member;
    }

    public static Object toRoomInfo(Property property) {
        return property;
    }
}
