// Stand-in for the IM SDK (not served here): the answer to a call notify request.
package com.netease.nimlib.avchat;

public class AVChatNotifyData {
    public String content;
}
