// Stand-in for the IM SDK (not served here): the answer to a call-ack request.
package com.netease.nimlib.avchat;

public class AVChatAckData {
    public final String data;

    public AVChatAckData(String data) {
        this.data = data;
    }
}
