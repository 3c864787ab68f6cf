// Stand-in for the IM SDK (not served here): the answer to entering a chat room (the user's own member record).
package com.netease.nimlib.session.response.chatroom;

import com.netease.nimlib.core.response.ResponseType;
import com.netease.nimlib.net.packet.model.Property;
import com.netease.nimlib.net.protocol.pack.PackHelper;
import com.netease.nimlib.net.protocol.pack.Unpack;
import com.netease.nimlib.session.response.Response;

@ResponseType(service = 13, commands = {"11"})
public class RoomEnterResponse extends Response {
    public Property property;

    @Override
    public Unpack unpackBody(Unpack in) {
        property = PackHelper.readProperty(in);
        return null;
    }
}
