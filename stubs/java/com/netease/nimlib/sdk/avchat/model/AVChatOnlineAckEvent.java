// Stand-in for the IM SDK (not served here): another of the user's clients answered a call.
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.avchat.AVChatData;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;

public class AVChatOnlineAckEvent extends AVChatCommonEvent {
    private final int clientType;

    public AVChatOnlineAckEvent(AVChatEventType event, AVChatData data, int clientType) {
        super(event, data);
        this.clientType = clientType;
    }

    public int getClientType() {
        return clientType;
    }
}
