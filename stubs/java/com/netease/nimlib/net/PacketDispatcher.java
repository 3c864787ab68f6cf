// Stand-in for the IM SDK (not served here): writes request packets to the session's link.
package com.netease.nimlib.net;

import android.content.Context;

import com.netease.nimlib.net.packet.RequestPacket;
import com.netease.nimlib.session.SessionManager;

public class PacketDispatcher {
    private final Context context;

    public PacketDispatcher(Context context) {
        this.context = context;
    }

    public void send(RequestPacket packet) {
        SessionManager.getInstance().transport.send(packet);
    }
}
