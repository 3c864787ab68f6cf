// Stand-in for the IM SDK (not served here): the SDK's context, configuration and sign-in held for its parts.
package com.netease.nimlib;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;

public final class SDKCache {
    public static final class Config {
        public Object sessionData;
        public String appKey;
    }

    private static Context context;
    private static final Config config = new Config();
    private static LoginInfo loginInfo;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        config.appKey = context.getPackageName();
    }

    public static Context getContext() {
        return context;
    }

    public static Config getConfig() {
        return config;
    }

    public static String getAccount() {
        LoginInfo info = loginInfo;
        return info == null ? null : info.getAccount();
    }

    public static void setLoginInfo(LoginInfo info) {
        loginInfo = info;
    }

    public static LoginInfo getLoginInfo() {
        return loginInfo;
    }

    /**
     * The signed-in account's database is open; nothing here waits for it.
     */
    public static void onDatabaseReady() {
    }
}
