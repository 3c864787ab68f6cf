// Stand-in for the IM SDK (not served here): the peer sent a control command.
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.avchat.AVChatData;
import com.netease.nimlib.sdk.avchat.constant.AVChatControlCommand;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;

public class AVChatControlEvent extends AVChatCommonEvent {
    private final AVChatControlCommand command;

    public AVChatControlEvent(AVChatEventType event, AVChatData data, AVChatControlCommand command) {
        super(event, data);
        this.command = command;
    }
}
