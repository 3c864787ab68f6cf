// Stand-in for the IM SDK (not served here): what a call request answers: the call's id, type and peer.
package com.netease.nimlib.avchat;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;

public class AVChatCallData {
    public long chatId;
    public AVChatType type;
    public String account;

    public long getChatId() {
        return chatId;
    }
}
