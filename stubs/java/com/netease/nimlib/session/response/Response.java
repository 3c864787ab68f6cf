// Stand-in for the IM SDK (not served here): a packet from the link; subclasses read their body in unpackBody.
// A non-null result of unpackBody is an inner packet, decoded again.
package com.netease.nimlib.session.response;

import com.netease.nimlib.net.protocol.PacketHeader;
import com.netease.nimlib.net.protocol.pack.Unpack;

public class Response {
    public PacketHeader header;

    public boolean isSuccess() {
        return header.resCode == 200;
    }

    public int getCommandId() {
        return header.commandId;
    }

    public short getResCode() {
        return header.resCode;
    }

    public Unpack unpackBody(Unpack in) {
        return null;
    }
}
