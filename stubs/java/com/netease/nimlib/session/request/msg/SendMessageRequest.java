// Stand-in for the IM SDK (not served here): sends a message (service 7, command 1: to, session type, uuid, type,
// content, time).
package com.netease.nimlib.session.request.msg;

import com.netease.nimlib.msgstore.MsgImpl;
import com.netease.nimlib.net.protocol.pack.Pack;
import com.netease.nimlib.session.request.Request;

public class SendMessageRequest extends Request {
    public final MsgImpl msg;

    public SendMessageRequest(MsgImpl msg) {
        super(7, 1);
        this.msg = msg;
    }

    @Override
    public void packBody(Pack out) {
        out.putString(msg.getSessionId());
        out.putInt(msg.getSessionType().getValue());
        out.putString(msg.getUuid());
        out.putInt(msg.msgType);
        out.putString(msg.getContent());
        out.putLong(msg.getTime());
    }
}
