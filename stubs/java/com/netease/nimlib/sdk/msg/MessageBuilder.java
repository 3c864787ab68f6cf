// Stand-in for the IM SDK (not served here): makes a message from the signed-in account.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.SDKCache;
import com.netease.nimlib.msgstore.MsgImpl;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.UUID;

public class MessageBuilder {
    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        MsgImpl msg = new MsgImpl();
        msg.uuid = UUID.randomUUID().toString();
        msg.sessionId = sessionId;
        msg.sessionType = sessionType;
        msg.msgType = MsgTypeEnum.text.getValue();
        msg.time = System.currentTimeMillis();
        msg.setFromAccount(SDKCache.getAccount());
        msg.setContent(text);
        return msg;
    }
}
