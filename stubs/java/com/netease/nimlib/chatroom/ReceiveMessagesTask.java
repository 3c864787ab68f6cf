// Stand-in for the IM SDK (not served here): tells the chat-room message observers ("ChatRoomServiceObserver/observeReceiveMessage") of new messages.
package com.netease.nimlib.chatroom;

import com.netease.nimlib.message.IMMessageImpl;
import com.netease.nimlib.observer.ObserverDispatcher;

import java.util.List;

public final class ReceiveMessagesTask implements Runnable {
    private final ChatRoomSession session;
    private final List<IMMessageImpl> messages;

    public ReceiveMessagesTask(ChatRoomSession session, List<IMMessageImpl> messages) {
        this.session = session;
        this.messages = messages;
    }

    @Override
    public void run() {
        ObserverDispatcher.dispatch("ChatRoomServiceObserver/observeReceiveMessage", messages);
    }
}
