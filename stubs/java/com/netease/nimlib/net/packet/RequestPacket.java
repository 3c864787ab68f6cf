// Stand-in for the IM SDK (not served here): a request made into a link packet (header, then body).
package com.netease.nimlib.net.packet;

import com.netease.nimlib.net.protocol.pack.Pack;
import com.netease.nimlib.session.request.Request;

import java.nio.ByteBuffer;

public class RequestPacket {
    public final Request request;

    public RequestPacket(Request request) {
        this.request = request;
    }

    public ByteBuffer toBuffer() {
        Pack pack = new Pack();
        pack.putHeader(request.getHeader());
        request.packBody(pack);
        return pack.buffer();
    }
}
