package com.nortezo.qqddapp.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Set;

import brirovo.com.lib_duoma.app.MyVolley;

/** Lets the app's requests reach the backend replacement and their answers arrive on the main thread. */
public final class Net {
    private Net() {
    }

    /** Runs the main thread (frames, posted work, answers) until no request of the app's queue is left. */
    public static void settle() {
        Set<?> current = currentRequests();
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (empty(current)) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
                if (empty(current)) {
                    return;
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("requests still open: " + current);
    }

    private static boolean empty(Set<?> current) {
        synchronized (current) {
            return current.isEmpty();
        }
    }

    private static Set<?> currentRequests() {
        try {
            Field f = MyVolley.getRequestQueue().getClass().getDeclaredField("mCurrentRequests");
            f.setAccessible(true);
            return (Set<?>) f.get(MyVolley.getRequestQueue());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
