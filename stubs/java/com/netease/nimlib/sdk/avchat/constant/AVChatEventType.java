// Stand-in for the IM SDK (not served here): the kinds of call events.
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatEventType {
    CONTROL_NOTIFICATION,
    CALLEE_ACK_AGREE,
    CALLEE_ACK_REJECT,
    PEER_HANG_UP,
    CALLEE_ONLINE_CLIENT_ACK_AGREE,
    CALLEE_ONLINE_CLIENT_ACK_REJECT
}
