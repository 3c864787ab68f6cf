/*
 * Answers pending chat-room requests with converted results and handles room-level pushes. Any
 * failed packet is answered with null before its command is looked at. Member lists and history
 * messages are converted from raw properties. A kick-out or room close removes the room from
 * ChatRoomManager, and a kick-out also notifies observers of both the kick-out event and a KICKOUT
 * status change.
 */
package com.netease.nimlib.chatroom.handler;

import android.text.TextUtils;

import com.netease.nimlib.chatroom.ChatRoomHelper;
import com.netease.nimlib.chatroom.ChatRoomManager;
import com.netease.nimlib.chatroom.ChatRoomMessageHelper;
import com.netease.nimlib.log.LogUtil;
import com.netease.nimlib.message.ExtensionHelper;
import com.netease.nimlib.message.IMMessageImpl;
import com.netease.nimlib.net.packet.model.Property;
import com.netease.nimlib.observer.ChatRoomEventNotifier;
import com.netease.nimlib.session.response.Response;
import com.netease.nimlib.session.response.chatroom.MultiRoomInfoResponse;
import com.netease.nimlib.session.response.chatroom.RoomCloseResponse;
import com.netease.nimlib.session.response.chatroom.RoomEnterResponse;
import com.netease.nimlib.session.response.chatroom.RoomHistoryResponse;
import com.netease.nimlib.session.response.chatroom.RoomInfoResponse;
import com.netease.nimlib.session.response.chatroom.RoomKickOutNotify;
import com.netease.nimlib.session.response.chatroom.RoomMemberChangeResponse;
import com.netease.nimlib.session.response.chatroom.RoomMembersResponse;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天室事件反馈处理
 * 将转换结果返回给业务层
 */
public final class ChatRoomEventHandler extends ChatRoomHandler {

    /**
     * Converts each member property. Members without a room id get the id from the response
     * header, so every entry carries the queried room.
     */
    private void onRoomMembers(RoomMembersResponse result) {
        List<Property> finalMembers = result.properties;
        List<ChatRoomMember> members = new ArrayList<>(finalMembers.size());

        for (Property property : finalMembers) {
            ChatRoomMember member = ChatRoomHelper.toMember(property);
            if(TextUtils.isEmpty(member.getRoomId())) {
                member.setRoomId(result.header.roomId); // 补全房间id
            }
            members.add(member);
        }
        replyResult(result, members);
    }

    /**
     * Same conversion as onRoomMembers, applied to member-change results.
     */
    private void onRoomMemberChanges(RoomMemberChangeResponse result) {
        List<Property> finalMembers = result.properties;
        List<ChatRoomMember> members = new ArrayList<>(finalMembers.size());

        for (Property property : finalMembers) {
            ChatRoomMember member = ChatRoomHelper.toMember(property);
            if(TextUtils.isEmpty(member.getRoomId())) {
                member.setRoomId(result.header.roomId); // 补全房间id
            }
            members.add(member);
        }
        replyResult(result, members);
    }

    /**
     * Properties that fail to convert yield null and are dropped, so the reply may hold fewer
     * messages than the response had.
     */
    private void onRoomHistoryMessages(RoomHistoryResponse result) {
        List<Property> finalMessages = result.properties;
        List<IMMessageImpl> messages = new ArrayList<>(finalMessages.size());

        for (Property property : finalMessages) {
            IMMessageImpl message = ChatRoomMessageHelper.toMessage(property, false);
            if (message == null) {
                continue;
            }
            messages.add(message);
        }

        // 复制一份列表再批量处理
        List<IMMessageImpl> cloneMessages = new ArrayList<>(messages.size());
        cloneMessages.addAll(messages);
        // processMessages gets its own list, so adding or removing entries there cannot change the
        // list replied with; the message objects themselves are shared.
        ChatRoomMessageHelper.processMessages(cloneMessages);
        replyResult(result, messages);
    }

    @Override
    public void handle(Response packet) {
        // This applies to every command, including the kick-out push, which then neither removes
        // the room nor notifies anyone.
        if (!packet.isSuccess()) {
            replyResult(packet, null);
            return;
        }

        // Only the commands below are handled; others are ignored after passing the success check.
        switch (packet.getCommandId()) {
            case 16:
                // 聊天室成员变动
                onRoomMemberChanges((RoomMemberChangeResponse) packet);
                break;
            case 8:
                // 聊天室成员查询
                onRoomMembers((RoomMembersResponse) packet);
                break;
            case 17:
                // 多聊天室信息查询
                List<Object> roomInfos = new ArrayList<>();
                for (Property roomProperty : ((MultiRoomInfoResponse) packet).properties) {
                    roomInfos.add(ChatRoomHelper.toRoomInfo(roomProperty));
                }
                replyResult(packet, roomInfos);
                break;
            case 13:
                // 查询聊天室
                RoomInfoResponse roomInfoAckMsg = (RoomInfoResponse) packet;
                // Room info comes from the response's single property.
                replyResult(roomInfoAckMsg, ChatRoomHelper.toRoomInfo(roomInfoAckMsg.property));
                break;
            case 9:
                // 聊天室历史消息查询
                onRoomHistoryMessages((RoomHistoryResponse) packet);
                break;
            case 11:
                // 进入聊天室
                RoomEnterResponse roomEnterAck = (RoomEnterResponse) packet;
                // The reply is the entering user's own member record.
                ChatRoomMember myMember = ChatRoomHelper.toMember(roomEnterAck.property);
                replyResult(roomEnterAck, myMember);
                break;
            case 3:
                // 被踢出聊天室
                RoomKickOutNotify kickOutNotify = (RoomKickOutNotify) packet;
                ChatRoomManager manager = ChatRoomManager.Holder.INSTANCE;
                String roomId = kickOutNotify.header.roomId;

                int exitReason = kickOutNotify.reason;
                String errorExtension = kickOutNotify.extension;
                // The room is removed before either notification is sent.
                manager.removeRoom(roomId);

                //被踢出聊天室
                ChatRoomEventNotifier.notifyKickOut(new ChatRoomKickOutEvent(roomId, exitReason, ExtensionHelper.parse(errorExtension)));
                // 通知上层被踢出了聊天室
                ChatRoomEventNotifier.notifyStatusChange(new ChatRoomStatusChangeData(StatusCode.KICKOUT, roomId));

                LogUtil.log("room_ui", "on chat room kick out, room id=" + roomId + ", reason=" + exitReason);
                break;
            case 12:
                // 关闭聊天室
                RoomCloseResponse roomCloseAck = (RoomCloseResponse) packet;
                if (roomCloseAck.isSuccess()) {
                    ChatRoomManager roomManager = ChatRoomManager.Holder.INSTANCE;
                    String closedRoomId = roomCloseAck.header.roomId;
                    roomManager.removeRoom(closedRoomId);
                    LogUtil.log("room_ui", "on chat room close, room id=" + closedRoomId);
                }
                // The close request gets its null reply after the room has been removed.
                replyResult(roomCloseAck, null);
                break;
            default:
                break;
        }
    }
}
