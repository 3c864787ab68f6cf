package com.nortezo.qqddapp.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.netease.nim.demo.config.preference.Preferences;
import com.nortezo.qqddapp.testutil.Backend;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import stubserver.Member;
import stubserver.Store;

/** Steps the wallet tests share: a logged-in member, waiting for the backend's answers, the next screen. */
final class WalletFlow {
    private WalletFlow() {
    }

    /** Starts the backend and logs the member in as the login screen does (account and token saved). */
    static Store login(String account) {
        Store store = Backend.start();
        Member m = store.member(account);
        Preferences.saveUserAccount(account);
        Preferences.saveUserToken(store.key(m));
        return store;
    }

    /** A new member of the store with a wallet account (balance; trade password, null for none), logged in. */
    static Store newMember(String account, String balance, String paypwd) {
        Store store = Backend.start();
        synchronized (store) {
            store.addMember(account, "abc123", "0", "");
            JsonObject a = new JsonObject();
            a.addProperty("member", account);
            a.addProperty("available_predeposit", balance);
            a.addProperty("paypwd", paypwd);
            store.section("wallet_accounts").add(a);
        }
        return login(account);
    }

    /** The member's wallet account in the store. */
    static JsonObject account(Store store, String account) {
        synchronized (store) {
            for (com.google.gson.JsonElement e : store.section("wallet_accounts")) {
                if (account.equals(e.getAsJsonObject().get("member").getAsString())) {
                    return e.getAsJsonObject().deepCopy();
                }
            }
            return null;
        }
    }

    /** Runs the main looper until the condition holds (the app's requests answer on other threads). */
    static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits for the screen to start the next one, checks its class and starts it as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        final Intent[] started = new Intent[1];
        until(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(cls, started[0]).setup().get();
    }

    /** Types digits into a view that takes key presses (the six-digit password box). */
    static void typeDigits(View box, String digits) {
        for (char c : digits.toCharArray()) {
            int code = KeyEvent.KEYCODE_0 + (c - '0');
            box.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        }
    }

    static <T> T notNull(T t) {
        assertNotNull(t);
        return t;
    }
}
