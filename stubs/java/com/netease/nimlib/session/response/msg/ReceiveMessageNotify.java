// Stand-in for the IM SDK (not served here): a 1:1 message pushed to its recipient, keyed as AVChatRecord.toMessage
// writes messages (1 to, 2 from, 7 time, 8 type, 9 text, 11 id).
package com.netease.nimlib.session.response.msg;

import com.netease.nimlib.core.response.ResponseType;
import com.netease.nimlib.net.packet.model.Property;
import com.netease.nimlib.net.protocol.pack.PackHelper;
import com.netease.nimlib.net.protocol.pack.Unpack;
import com.netease.nimlib.session.response.Response;

@ResponseType(service = 7, commands = {"2"})
public class ReceiveMessageNotify extends Response {
    public Property property;

    @Override
    public Unpack unpackBody(Unpack in) {
        property = PackHelper.readProperty(in);
        return null;
    }
}
