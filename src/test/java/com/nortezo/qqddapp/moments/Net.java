/*
 * Waits on the main looper for backend answers, and signs a store member in by writing the saved
 * account, token and cached account.
 */
package com.nortezo.qqddapp.moments;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.netease.nim.demo.DemoCache;
import com.netease.nim.demo.config.preference.Preferences;

import java.util.concurrent.Callable;

import stubserver.Store;

/** Waits for answers of the backend replacement on the main looper; signs a member of the store in. */
final class Net {
    private Net() {
    }

    /**
     * Pumps the main looper, then checks done, and polls every 20 ms; it throws AssertionError
     * after 15 seconds, and exceptions from done pass through.
     */
    static void waitUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer in time");
            }
            Thread.sleep(20);
        }
    }

    static void signIn(Store store, String account) {
        Preferences.saveUserAccount(account);
        // The token is the store's key for that member, so backend requests made with it are
        // accepted as that member.
        Preferences.saveUserToken(store.key(store.member(account)));
        DemoCache.setAccount(account);
    }
}
