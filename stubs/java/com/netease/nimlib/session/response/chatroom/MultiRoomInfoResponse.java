// Stand-in for the IM SDK (not served here): the answer to a several-rooms info query.
package com.netease.nimlib.session.response.chatroom;

import com.netease.nimlib.core.response.ResponseType;
import com.netease.nimlib.net.protocol.pack.Unpack;
import com.netease.nimlib.session.response.Response;

@ResponseType(service = 13, commands = {"17"})
public class MultiRoomInfoResponse extends Response {
}
