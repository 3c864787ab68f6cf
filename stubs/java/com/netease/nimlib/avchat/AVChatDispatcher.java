// Stand-in for the IM SDK (not served here): keeps each call record and stores it as an avchat message of the conversation with the other party.
package com.netease.nimlib.avchat;

import com.netease.nimlib.SDKCache;
import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.msgstore.MsgDao;
import com.netease.nimlib.msgstore.MsgImpl;
import com.netease.nimlib.net.packet.model.Property;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * Hands every record to AVChatRecordHelper. It stores the record as a message only when the
 * database is open and the record has at least two members. The message row is inserted when its
 * uuid is new and updated otherwise. The peer and the direction are picked by comparing fields 1
 * and 2 with the signed-in account.
 */
public final class AVChatDispatcher {
    public static void dispatch(AVChatRecord record, boolean batch) {
        if (record == null) {
            return;
        }
        AVChatRecordHelper.put(record);
        if (!DatabaseManager.getInstance().isOpened() || record.memberIds == null || record.memberIds.size() < 2) {
            return;
        }
        Property message = record.toMessage();
        MsgImpl msg = new MsgImpl();
        msg.uuid = message.getString(11);
        msg.time = record.time;
        msg.msgType = MsgTypeEnum.avchat.getValue();
        msg.sessionType = SessionTypeEnum.P2P;
        msg.sessionId = message.getString(1).equals(SDKCache.getAccount()) ? message.getString(2) : message.getString(1);
        msg.setFromAccount(message.getString(2));
        msg.setDirect(message.getString(2).equals(SDKCache.getAccount()) ? MsgDirectionEnum.Out : MsgDirectionEnum.In);
        msg.setStatus(MsgStatusEnum.success);
        msg.setAttachStatus(AttachStatusEnum.def);
        msg.setAttachStr(message.getString(10));
        if (MsgDao.queryMessageId(msg.uuid) == 0) {
            MsgDao.insertMessage(msg, null);
        } else {
            msg.messageId = MsgDao.queryMessageId(msg.uuid);
            MsgDao.updateMessage(msg, null);
        }
    }
}
