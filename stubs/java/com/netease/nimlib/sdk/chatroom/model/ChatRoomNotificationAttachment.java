// Stand-in for the IM SDK (not served here): a chat-room notification.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;

public class ChatRoomNotificationAttachment extends NotificationAttachment {
}
