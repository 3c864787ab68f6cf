/*
 * Stores per-account notification settings in a SharedPreferences file named "Demo." plus the
 * current DemoCache account, so each logged-in account gets its own file. A null account makes the
 * name "Demo.null". The status bar config is saved as Gson JSON and rebuilt from that JSON when
 * read.
 */
package com.netease.nim.demo.config.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.netease.nim.demo.DemoCache;
import com.netease.nim.demo.NimApplication;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * 用户的消息提醒设置
 */
public class UserPreferences {
    private final static String KEY_NOTIFICATION_TOGGLE = "notification_toggle";
    private final static String KEY_STATUS_BAR_NOTIFICATION_CONFIG = "status_bar_notification_config";

    public static void setNotificationToggle(boolean on) {
        getSharedPreferences().edit().putBoolean(KEY_NOTIFICATION_TOGGLE, on).apply();
    }

    /** 新消息提醒，默认打开 */
    public static boolean getNotificationToggle() {
        // The toggle defaults to true until the user saves a value.
        return getSharedPreferences().getBoolean(KEY_NOTIFICATION_TOGGLE, true);
    }

    public static void setStatusConfig(StatusBarNotificationConfig config) {
        // Gson serialises every field of the config into one string value.
        getSharedPreferences().edit().putString(KEY_STATUS_BAR_NOTIFICATION_CONFIG, new Gson().toJson(config)).apply();
    }

    /** 状态栏提醒设置，没保存过时为 null */
    public static StatusBarNotificationConfig getStatusConfig() {
        String json = getSharedPreferences().getString(KEY_STATUS_BAR_NOTIFICATION_CONFIG, null);
        // TextUtils.isEmpty covers both a missing key (null) and an empty string.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Unlike GsonUtils, a malformed stored string is not caught here, and Gson's parse
        // exception reaches the caller.
        return new Gson().fromJson(json, StatusBarNotificationConfig.class);
    }

    static SharedPreferences getSharedPreferences() {
        // The file name is evaluated on each call, so after DemoCache.setAccount changes the
        // account, later reads and writes go to the new account's file.
        return NimApplication.getContext().getSharedPreferences("Demo." + DemoCache.getAccount(), Context.MODE_PRIVATE);
    }
}
