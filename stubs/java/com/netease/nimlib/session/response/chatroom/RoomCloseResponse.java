// Stand-in for the IM SDK (not served here): a chat room was closed.
package com.netease.nimlib.session.response.chatroom;

import com.netease.nimlib.core.response.ResponseType;
import com.netease.nimlib.net.protocol.pack.Unpack;
import com.netease.nimlib.session.response.Response;

@ResponseType(service = 13, commands = {"12"})
public class RoomCloseResponse extends Response {
}
