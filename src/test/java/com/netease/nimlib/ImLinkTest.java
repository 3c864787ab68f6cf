/*
 * Each test starts a fresh ImServer and signs one account in. It then drives the link through
 * Robolectric's shadowed clock, alarm manager or connectivity service, and polls with
 * ImTestSupport.await until the server and SDKState show the expected outcome. The server's logins
 * counter already reads 1 after setUp, so a count of 2 means one further sign-in.
 */
package com.netease.nimlib;

import static com.netease.nimlib.ImTestSupport.await;
import static com.netease.nimlib.ImTestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.service.NimService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.Callable;

import imserver.ImServer;

/** The link's keep-alive alarm and the connectivity receiver reach KeepAliveTimer and the reconnect. */
@RunWith(RobolectricTestRunner.class)
public class ImLinkTest {
    private ImServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = ImServer.start();
        context = RuntimeEnvironment.getApplication();
        login("13800000001", "token-1");
    }

    @After
    public void tearDown() {
        NIMClient.getService(AuthService.class).logout();
        server.stop();
    }

    @Test
    public void aSilentServerTimesOutAtTheKeepAliveAlarmAndTheLinkComesBack() throws Exception {
        // The server is told not to answer keep-alive packets, but it still records what it
        // receives, which the first await relies on.
        server.answerKeepAlive = false;

        // Robolectric never fires alarms on its own, so the test moves the clock forward and then
        // runs the scheduled alarm by hand.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(241));
        fireKeepAliveAlarm();
        await("a ping", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // One received packet under header (1, 2) is what this test counts as the ping.
                return server.received(1, 2).size() == 1;
            }
        });

        // With the first ping still unanswered, the test expects this second alarm to end the
        // link, after which the SDK opens a new one and signs in again.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        fireKeepAliveAlarm();
        await("a second sign-in over a new link", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.logins.get() == 2 && SDKState.getStatus() == StatusCode.LOGINED;
            }
        });
    }

    @Test
    public void losingTheNetworkDropsTheLinkAndItsReturnReconnects() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null active network is how the shadowed ConnectivityManager reports no connection; the
        // broadcast lets the SDK's receiver react to it.
        shadowOf(manager).setActiveNetworkInfo(null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await("the link to drop", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // linkCount 0 shows the server saw the socket close, and the SDK status must read
                // NET_BROKEN.
                return server.linkCount() == 0 && SDKState.getStatus() == StatusCode.NET_BROKEN;
            }
        });

        // Restores a connected Wi-Fi network, then repeats the same broadcast.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await("the sign-in over the new link", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.logins.get() == 2 && SDKState.getStatus() == StatusCode.LOGINED;
            }
        });
    }

    /** Runs the alarm the link scheduled last: it starts NimService with the keep-alive intent. */
    private void fireKeepAliveAlarm() {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        // ELAPSED_REALTIME_WAKEUP alarms run on SystemClock.elapsedRealtime, the clock the test
        // advanced. The PendingIntent must target NimService before it is replayed.
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NimService.class.getName(), intent.getComponent().getClassName());
        // Creates the service with that intent and calls onStartCommand with flags 0 and start id
        // 1, as a delivered start would.
        Robolectric.buildService(NimService.class, intent).create().startCommand(0, 1);
    }
}
