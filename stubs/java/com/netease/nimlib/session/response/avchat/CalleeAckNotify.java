// Stand-in for the IM SDK (not served here): the callee's answer to a call.
package com.netease.nimlib.session.response.avchat;

import com.netease.nimlib.core.response.ResponseType;
import com.netease.nimlib.net.protocol.pack.Unpack;
import com.netease.nimlib.session.response.Response;

@ResponseType(service = 9, commands = {"5"})
public class CalleeAckNotify extends Response {
    public boolean accepted;
    public long chatId;
    public String account;
    public int chatType;

    @Override
    public Unpack unpackBody(Unpack in) {
        accepted = in.readBoolean();
        chatId = in.readLong();
        account = in.readString();
        chatType = in.readInt();
        return null;
    }
}
