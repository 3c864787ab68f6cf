/*
 * Application entry point that sets up shared services at process start.
 */
package com.netease.nim.demo;

import android.content.Context;

import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nimlib.sdk.NIMClient;
import com.nortezo.qqddapp.java.CombankDroid;
import com.nortezo.qqddapp.util.UILUtils;

import brirovo.com.lib_duoma.app.MyVolley;

public class NimApplication extends CombankDroid {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The context must be stored first, because Preferences.getUserAccount reaches
        // SharedPreferences through getContext. After that the NIM client starts, DemoCache
        // receives the saved account, the Volley queue is created, and the image loader starts.
        context = this;
        NIMClient.init(this);
        DemoCache.setAccount(Preferences.getUserAccount());
        MyVolley.init(this);
        UILUtils.initImageLoader(this);
    }
}
