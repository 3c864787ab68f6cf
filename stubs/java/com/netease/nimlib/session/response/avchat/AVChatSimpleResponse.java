// Stand-in for the IM SDK (not served here): an answer with no data.
package com.netease.nimlib.session.response.avchat;

import com.netease.nimlib.core.response.ResponseType;
import com.netease.nimlib.net.protocol.pack.Unpack;
import com.netease.nimlib.session.response.Response;

@ResponseType(service = 9, commands = {"4", "6", "8", "10"})
public class AVChatSimpleResponse extends Response {
}
