// Stand-in for the IM SDK (not served here): the chat rooms the user is in.
package com.netease.nimlib.chatroom;

public final class ChatRoomManager {
    public static final class Holder {
        public static final ChatRoomManager INSTANCE = new ChatRoomManager();
    }

    public void removeRoom(String roomId) {
        ChatRoomSessionManager.Holder.INSTANCE.remove(roomId);
    }
}
