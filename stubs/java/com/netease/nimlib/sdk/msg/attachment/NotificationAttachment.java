// Stand-in for the IM SDK (not served here): a team or chat-room notification; its data is kept as read.
package com.netease.nimlib.sdk.msg.attachment;

import com.netease.nimlib.sdk.msg.constant.NotificationType;

import org.json.JSONObject;

public class NotificationAttachment implements MsgAttachment {
    private NotificationType type;
    private JSONObject data;

    public void setType(NotificationType type) {
        this.type = type;
    }

    public NotificationType getType() {
        return type;
    }

    public void parse(JSONObject data) {
        this.data = data;
    }
}
