/*
 * Helps Robolectric tests wait for work that other threads post to the main looper, and signs a
 * user in through the IM SDK's AuthService. await drains the main looper and then polls a
 * condition every 20 ms until it holds or ten seconds pass. login passes an Outcome to the sign-in
 * request as its callback and waits on the Outcome's done flag, so the caller can read result,
 * code or exception once login returns.
 */
package com.netease.nimlib;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.concurrent.Callable;

/** Waits for what the link and the SDK threads deliver to the main thread; signs in as the app does. */
public final class ImTestSupport {
    /**
     * Idling the main looper before each check runs the callbacks that other threads have posted,
     * so they can set the state the condition reads. fail throws an AssertionError, which ends the
     * loop, and an exception thrown by the condition propagates at once.
     */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    public static Outcome<LoginInfo> login(String account, String token) throws Exception {
        final Outcome<LoginInfo> outcome = new Outcome<>();
        NIMClient.getService(AuthService.class).login(new LoginInfo(account, token)).setCallback(outcome);
        await("the sign-in answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return outcome.done;
            }
        });
        return outcome;
    }

    /** Records how a request ended. */
    public static final class Outcome<T> implements RequestCallback<T> {
        /**
         * done is volatile because the callback writes it and the polling loop reads it. Each
         * callback sets its other fields before done, so those fields are visible once done reads
         * true.
         */
        public volatile boolean done;
        public T result;
        public int code;
        public Throwable exception;

        @Override
        public void onSuccess(T param) {
            result = param;
            // Recording 200 on success lets callers test code alone, whichever callback ran. After
            // onException, code keeps its default of zero.
            code = 200;
            done = true;
        }

        @Override
        public void onFailed(int code) {
            this.code = code;
            done = true;
        }

        @Override
        public void onException(Throwable exception) {
            this.exception = exception;
            done = true;
        }
    }
}
