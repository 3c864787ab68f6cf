// Stand-in for the IM SDK (not served here): an event of a call.
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.avchat.AVChatData;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;

public class AVChatCommonEvent {
    private final AVChatEventType event;
    private final AVChatData data;

    public AVChatCommonEvent(AVChatEventType event, AVChatData data) {
        this.event = event;
        this.data = data;
    }

    public AVChatEventType getEvent() {
        return event;
    }

    public long getChatId() {
        return data.chatId;
    }
}
