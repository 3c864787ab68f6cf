// Stand-in for the IM SDK (not served here): the answer to a call notify request.
package com.netease.nimlib.session.response.avchat;

import com.netease.nimlib.core.response.ResponseType;
import com.netease.nimlib.net.protocol.pack.Unpack;
import com.netease.nimlib.session.response.Response;

@ResponseType(service = 9, commands = {"13"})
public class NotifyResponse extends Response {
    public String content;

    @Override
    public Unpack unpackBody(Unpack in) {
        content = in.readString();
        return null;
    }
}
