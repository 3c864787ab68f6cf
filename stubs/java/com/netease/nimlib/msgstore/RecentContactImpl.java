// Stand-in for the IM SDK (not served here): the latest message of a conversation, as the store keeps it.
package com.netease.nimlib.msgstore;

import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public class RecentContactImpl implements RecentContact {
    public String contactId;
    public String fromAccount;
    public String recentMessageId;
    public int unreadCount;
    public String content;
    public long time;
    public SessionTypeEnum sessionType = SessionTypeEnum.P2P;
    public int msgType;
    public String attachStr;
    public String extension;
    private MsgStatusEnum msgStatus = MsgStatusEnum.success;
    private long tag;

    @Override
    public String getContactId() {
        return contactId;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public String getRecentMessageId() {
        return recentMessageId;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public MsgStatusEnum getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(MsgStatusEnum msgStatus) {
        this.msgStatus = msgStatus;
    }

    public long getTag() {
        return tag;
    }

    public void setTag(long tag) {
        this.tag = tag;
    }

    public void setAttachStr(String attachStr) {
        this.attachStr = attachStr;
    }
}
