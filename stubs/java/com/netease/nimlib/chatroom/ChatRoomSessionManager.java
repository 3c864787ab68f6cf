// Stand-in for the IM SDK (not served here): the chat-room sessions, by room id.
package com.netease.nimlib.chatroom;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * getSession makes and keeps a session for an unknown room id; remove drops it.
 */
public final class ChatRoomSessionManager {
    public static final class Holder {
        public static final ChatRoomSessionManager INSTANCE = new ChatRoomSessionManager();
    }

    private final Map<String, ChatRoomSession> sessions = new ConcurrentHashMap<>();

    public synchronized ChatRoomSession getSession(String roomId) {
        ChatRoomSession session = sessions.get(roomId);
        if (session == null) {
            session = new ChatRoomSession(roomId);
            sessions.put(roomId, session);
        }
        return session;
    }

    void remove(String roomId) {
        sessions.remove(roomId);
    }
}
