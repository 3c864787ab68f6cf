// Stand-in for the IM SDK (not served here): a call record carried by a message.
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public interface AVChatAttachment extends MsgAttachment {
    String toJson(boolean send);

    AVChatType getType();

    boolean isMultiUser();

    AVChatRecordState getState();

    int getDuration();
}
