package com.netease.nim.demo;

/**
 * 当前登录的 IM 账号
 */
public class DemoCache {
    private static String account;

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        DemoCache.account = account;
    }
}
