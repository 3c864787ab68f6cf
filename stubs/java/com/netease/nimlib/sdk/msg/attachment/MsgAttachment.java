// Stand-in for the IM SDK (not served here): the attachment of a message.
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachment {
}
