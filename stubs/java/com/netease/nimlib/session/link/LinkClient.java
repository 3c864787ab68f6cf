// Stand-in for the IM SDK (not served here): the link to the IM server. Its address is a setting: the system
// properties nim.link.host (default 127.0.0.1) and nim.link.port (default 9092). On connect it signs in with the
// stored LoginInfo; a dropped link is reconnected by its Reconnector.
package com.netease.nimlib.session.link;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import com.netease.nimlib.SDKCache;
import com.netease.nimlib.SDKState;
import com.netease.nimlib.executor.core.TaskExecutor;
import com.netease.nimlib.net.connection.Connector;
import com.netease.nimlib.net.monitor.Reconnector;
import com.netease.nimlib.net.packet.RequestPacket;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.service.NimService;
import com.netease.nimlib.session.SessionManager;
import com.netease.nimlib.session.request.auth.LoginRequest;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

public class LinkClient implements Connector.Listener {
    private final TaskExecutor executor;
    private final LinkListener listener;
    public final Connector connector;
    public final Reconnector reconnector;

    public LinkClient(boolean room, TaskExecutor executor, LinkListener listener) {
        this.executor = executor;
        this.listener = listener;
        this.connector = new Connector(null, this);
        this.reconnector = new Reconnector(this);
    }

    public static InetSocketAddress address() {
        return new InetSocketAddress(System.getProperty("nim.link.host", "127.0.0.1"),
                Integer.parseInt(System.getProperty("nim.link.port", "9092")));
    }

    public void connect() {
        reconnector.start(SDKCache.getContext());
        connector.connect(address());
    }

    public void reconnect() {
        if (SDKCache.getLoginInfo() != null && connector.state.get() == 0) {
            connector.connect(address());
        }
    }

    /**
     * Drops the link; the Reconnector brings it back when the network returns.
     */
    public void reset() {
        connector.disconnect();
        linkDown();
    }

    public void shutdown() {
        reconnector.stop();
        connector.disconnect();
        Context context = SDKCache.getContext();
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarm != null) {
            alarm.cancel(PendingIntent.getService(context, 0, NimService.keepAliveIntent(context, null),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
    }

    public void send(RequestPacket packet) {
        connector.send(packet);
    }

    private void linkDown() {
        if (SDKState.getStatus() == StatusCode.LOGINED) {
            SDKState.setStatus(StatusCode.NET_BROKEN);
        }
    }

    @Override
    public void onStateChanged(int state) {
        if (state == 2) {
            reconnector.onConnected();
            connector.startKeepAlive();
            LoginInfo info = SDKCache.getLoginInfo();
            if (info != null) {
                LoginRequest request = new LoginRequest(info);
                request.getHeader().serialId = SessionManager.getInstance().nextSequence();
                connector.send(new RequestPacket(request));
            }
        } else if (state == 0) {
            linkDown();
            if (SessionManager.getInstance().loginListener != null) {
                SessionManager.getInstance().onLoginResult((short) 415);
            }
            reconnector.onDisconnected();
        }
    }

    @Override
    public void onReceive(final ByteBuffer packet) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                listener.onReceive(packet);
            }
        });
    }
}
