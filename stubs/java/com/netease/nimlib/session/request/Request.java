// Stand-in for the IM SDK (not served here): a request sent over the link; subclasses write their body in packBody.
package com.netease.nimlib.session.request;

import com.netease.nimlib.net.protocol.PacketHeader;
import com.netease.nimlib.net.protocol.pack.Pack;

public class Request {
    public int serviceId;
    public int commandId;
    private PacketHeader header;

    public Request() {
    }

    public Request(int serviceId, int commandId) {
        this.serviceId = serviceId;
        this.commandId = commandId;
    }

    public PacketHeader getHeader() {
        if (header == null) {
            header = new PacketHeader();
        }
        header.serviceId = serviceId;
        header.commandId = commandId;
        return header;
    }

    public void packBody(Pack out) {
    }
}
