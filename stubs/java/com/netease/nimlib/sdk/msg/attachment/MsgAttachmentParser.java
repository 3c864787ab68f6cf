// Stand-in for the IM SDK (not served here): makes an attachment from its stored JSON.
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachmentParser {
    MsgAttachment parse(String json);
}
