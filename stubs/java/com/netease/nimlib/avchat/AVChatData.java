// Stand-in for the IM SDK (not served here): the data of a call as the server tells it.
package com.netease.nimlib.avchat;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;

import java.util.Map;

public class AVChatData extends AVChatCallData {
    public long timeTag;
    public long uid;
    public String extra;
    public int option;
    public Map<String, Long> accountUidMap;
    public String config;
    public AVChatType chatType;
    public String attachment;

    public AVChatData() {
    }

    public AVChatData(long chatId, String account, AVChatType chatType) {
        this.chatId = chatId;
        this.account = account;
        this.chatType = chatType;
    }

    public AVChatData(long chatId, String account, AVChatType chatType, long timeTag) {
        this(chatId, account, chatType);
        this.timeTag = timeTag;
    }
}
