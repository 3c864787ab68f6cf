// Stand-in for the IM SDK (not served here): a message pushed to a chat room.
package com.netease.nimlib.session.response.chatroom;

import com.netease.nimlib.core.response.ResponseType;
import com.netease.nimlib.net.packet.model.Property;
import com.netease.nimlib.net.protocol.pack.PackHelper;
import com.netease.nimlib.net.protocol.pack.Unpack;
import com.netease.nimlib.session.response.Response;

@ResponseType(service = 13, commands = {"7"})
public class RoomMessageNotify extends Response {
    public Property property;

    @Override
    public Unpack unpackBody(Unpack in) {
        property = PackHelper.readProperty(in);
        return null;
    }
}
