// Stand-in for the IM SDK (not served here): the answer to a call-ack request.
package com.netease.nimlib.session.response.avchat;

import com.netease.nimlib.core.response.ResponseType;
import com.netease.nimlib.net.protocol.pack.Unpack;
import com.netease.nimlib.session.response.Response;

@ResponseType(service = 9, commands = {"3"})
public class CallAckResponse extends Response {
    public String data;

    @Override
    public Unpack unpackBody(Unpack in) {
        data = in.readString();
        return null;
    }
}
