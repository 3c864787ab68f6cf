// Stand-in for the IM SDK (not served here): a system message (such as a friend request).
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;

/**
 * Only attach can be read back in this stub; the SDK's SystemMessage also has getters for sender,
 * type, status and content.
 */
public class SystemMessage {
    private long messageId;
    private String targetId;
    private String fromAccount;
    private int type;
    private long time;
    private SystemMessageStatus status;
    private String content;
    private String attach;
    private boolean unread;
    private Object attachObject;

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setStatus(SystemMessageStatus status) {
        this.status = status;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public void setAttachObject(Object attachObject) {
        this.attachObject = attachObject;
    }
}
