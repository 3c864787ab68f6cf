// Stand-in for the IM SDK (not served here): the callee answered a call.
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.avchat.AVChatData;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;

public class AVChatCalleeAckEvent extends AVChatCommonEvent {
    private boolean deviceReady;

    public AVChatCalleeAckEvent(AVChatEventType event, AVChatData data) {
        super(event, data);
    }

    public void setDeviceIsReady(boolean ready) {
        this.deviceReady = ready;
    }

    public boolean isDeviceReady() {
        return deviceReady;
    }
}
