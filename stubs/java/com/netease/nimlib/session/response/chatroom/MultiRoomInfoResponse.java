// Stand-in for the IM SDK (not served here): the answer to a several-rooms info query, one record a room.
package com.netease.nimlib.session.response.chatroom;

import com.netease.nimlib.core.response.ResponseType;
import com.netease.nimlib.net.packet.model.Property;
import com.netease.nimlib.net.protocol.pack.PackHelper;
import com.netease.nimlib.net.protocol.pack.Unpack;
import com.netease.nimlib.session.response.Response;

import java.util.List;

@ResponseType(service = 13, commands = {"17"})
public class MultiRoomInfoResponse extends Response {
    public List<Property> properties;

    @Override
    public Unpack unpackBody(Unpack in) {
        properties = PackHelper.readProperties(in);
        return null;
    }
}
