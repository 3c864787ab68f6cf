// Stand-in for the IM SDK (not served here): the base of the chat-room packet handlers.
package com.netease.nimlib.chatroom.handler;

import com.netease.nimlib.session.handler.ResponseHandler;

public abstract class ChatRoomHandler extends ResponseHandler {
}
