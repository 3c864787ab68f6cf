// Stand-in for the IM SDK (not served here): a 1:1 message pushed to the signed-in user (7/2) is stored through
// MsgDao as received, in the conversation with its sender.
package com.netease.nimlib.session.handler;

import com.netease.nimlib.msgstore.MsgDao;
import com.netease.nimlib.msgstore.MsgImpl;
import com.netease.nimlib.net.packet.model.Property;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.session.response.Response;
import com.netease.nimlib.session.response.msg.ReceiveMessageNotify;

public final class ReceiveMessageHandler extends ResponseHandler {
    @Override
    public void handle(Response response) {
        Property message = ((ReceiveMessageNotify) response).property;
        MsgImpl msg = new MsgImpl();
        msg.uuid = message.getString(11);
        msg.time = message.getLong(7);
        msg.msgType = message.getInteger(8);
        msg.sessionId = message.getString(2);
        msg.setFromAccount(message.getString(2));
        msg.setContent(message.getString(9));
        msg.setDirect(MsgDirectionEnum.In);
        msg.setStatus(MsgStatusEnum.success);
        MsgDao.insertMessage(msg, null);
    }
}
