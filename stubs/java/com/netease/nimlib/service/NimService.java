// Stand-in for the IM SDK (not served here): the service the keep-alive alarm starts; it has the link's
// KeepAliveTimer check for idleness.
package com.netease.nimlib.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.netease.nimlib.session.SessionManager;
import com.netease.nimlib.session.link.LinkClient;

public class NimService extends Service {
    private static final String ACTION_KEEP_ALIVE = "com.netease.nimlib.action.KEEP_ALIVE";
    private static final String EXTRA_TAG = "tag";

    public static Intent keepAliveIntent(Context context, String tag) {
        Intent intent = new Intent(context, NimService.class);
        intent.setAction(ACTION_KEEP_ALIVE);
        intent.putExtra(EXTRA_TAG, tag);
        return intent;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_KEEP_ALIVE.equals(intent.getAction()) && intent.getStringExtra(EXTRA_TAG) == null) {
            LinkClient link = SessionManager.getInstance().transport;
            if (link.connector.state.get() == 2) {
                link.connector.keepAlive.checkIdle();
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
