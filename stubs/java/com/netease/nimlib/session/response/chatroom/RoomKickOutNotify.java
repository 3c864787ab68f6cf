// Stand-in for the IM SDK (not served here): the user was put out of a chat room.
package com.netease.nimlib.session.response.chatroom;

import com.netease.nimlib.core.response.ResponseType;
import com.netease.nimlib.net.protocol.pack.Unpack;
import com.netease.nimlib.session.response.Response;

@ResponseType(service = 13, commands = {"3"})
public class RoomKickOutNotify extends Response {
    public int reason;
    public String extension;

    @Override
    public Unpack unpackBody(Unpack in) {
        reason = in.readInt();
        extension = in.readString();
        return null;
    }
}
