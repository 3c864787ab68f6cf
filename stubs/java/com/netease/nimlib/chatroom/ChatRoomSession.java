// Stand-in for the IM SDK (not served here): one chat room entered: its messages in memory and the handler its observers are told on.
package com.netease.nimlib.chatroom;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.message.IMMessageImpl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChatRoomSession {
    final String roomId;
    final List<IMMessageImpl> messages = new CopyOnWriteArrayList<>();

    ChatRoomSession(String roomId) {
        this.roomId = roomId;
    }

    public void saveMessages(List<IMMessageImpl> list) {
        messages.addAll(list);
    }

    public Handler getHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
