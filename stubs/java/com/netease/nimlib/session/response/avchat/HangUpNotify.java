// Stand-in for the IM SDK (not served here): the peer hung up.
package com.netease.nimlib.session.response.avchat;

import com.netease.nimlib.core.response.ResponseType;
import com.netease.nimlib.net.protocol.pack.Unpack;
import com.netease.nimlib.session.response.Response;

@ResponseType(service = 9, commands = {"7"})
public class HangUpNotify extends Response {
    public long chatId;
    public String account;
    public long timeTag;

    @Override
    public Unpack unpackBody(Unpack in) {
        chatId = in.readLong();
        account = in.readString();
        timeTag = in.readLong();
        return null;
    }
}
