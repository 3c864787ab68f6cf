/*
 * Keeps the current IM account and one shared default status bar notification config in static
 * fields for the life of the process. The account stays null until NimApplication copies it from
 * Preferences. UserPreferences reads the account to choose its per-account file.
 */
package com.netease.nim.demo;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * 当前登录的 IM 账号
 */
public class DemoCache {
    private static String account;

    private static StatusBarNotificationConfig notificationConfig = new StatusBarNotificationConfig();

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        DemoCache.account = account;
    }

    /** 应用默认的状态栏提醒设置 */
    public static StatusBarNotificationConfig getNotificationConfig() {
        return notificationConfig;
    }
}
