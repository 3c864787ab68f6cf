// Stand-in for the IM SDK (not served here): another of the user's clients answered the call.
package com.netease.nimlib.session.response.avchat;

import com.netease.nimlib.core.response.ResponseType;
import com.netease.nimlib.net.protocol.pack.Unpack;
import com.netease.nimlib.session.response.Response;

@ResponseType(service = 9, commands = {"12"})
public class OnlineAckNotify extends Response {
    public boolean accepted;
    public long chatId;
    public int chatType;
    public long timeTag;
    public int clientType;

    @Override
    public Unpack unpackBody(Unpack in) {
        accepted = in.readBoolean();
        chatId = in.readLong();
        chatType = in.readInt();
        timeTag = in.readLong();
        clientType = in.readInt();
        return null;
    }
}
