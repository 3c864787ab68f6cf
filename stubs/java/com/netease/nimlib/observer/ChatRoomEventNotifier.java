// Stand-in for the IM SDK (not served here): tells chat-room observers of kick-outs and status changes.
package com.netease.nimlib.observer;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;

public final class ChatRoomEventNotifier {
    public static void notifyKickOut(ChatRoomKickOutEvent event) {
        ObserverDispatcher.dispatch("ChatRoomServiceObserver/observeKickOutEvent", event);
    }

    public static void notifyStatusChange(ChatRoomStatusChangeData data) {
        ObserverDispatcher.dispatch("ChatRoomServiceObserver/observeOnlineStatus", data);
    }
}
