// Stand-in for the IM SDK (not served here): a control command from the peer.
package com.netease.nimlib.session.response.avchat;

import com.netease.nimlib.core.response.ResponseType;
import com.netease.nimlib.net.protocol.pack.Unpack;
import com.netease.nimlib.session.response.Response;

@ResponseType(service = 9, commands = {"9"})
public class ControlNotify extends Response {
    public long chatId;
    public String account;
    public byte command;

    @Override
    public Unpack unpackBody(Unpack in) {
        chatId = in.readLong();
        account = in.readString();
        command = in.readByte();
        return null;
    }
}
