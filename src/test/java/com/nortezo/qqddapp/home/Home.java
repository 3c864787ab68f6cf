package com.nortezo.qqddapp.home;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.demo.main.activity.MainActivity;
import com.nortezo.qqddapp.fragment.HomeFragment;
import com.nortezo.qqddapp.testutil.Net;

import java.time.Duration;

import org.robolectric.Robolectric;

/** The main screen as the app starts it, and its home pages. */
final class Home {
    private Home() {
    }

    /** Logs in a member of the seed as the login screen leaves it (account, token, the login answer with the role). */
    static void login(String account, String token, String role) {
        Preferences.saveUserAccount(account);
        Preferences.saveUserToken(token);
        Preferences.saveQdUserInfo("{\"result\":true,\"info\":\"登录成功\",\"datas\":{\"username\":\"" + account
                + "\",\"work\":\"\",\"key\":\"" + token + "\",\"role\":\"" + role + "\"}}");
    }

    /** Starts the main screen and lets the first tab's home page load (it loads 2 s after it shows). */
    static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Net.settle();
        return main;
    }

    static <T extends Fragment> T find(FragmentManager fm, Class<T> kind) {
        if (fm.getFragments() == null) {
            return null;
        }
        for (Fragment f : fm.getFragments()) {
            if (kind.isInstance(f)) {
                return kind.cast(f);
            }
            if (f != null && f.isAdded()) {
                T inner = find(f.getChildFragmentManager(), kind);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    static HomeFragment homePage(MainActivity main) {
        return find(main.getSupportFragmentManager(), HomeFragment.class);
    }
}
