/*
 * Opens a one-to-one chat screen for an account.
 */
package com.netease.nim.demo.session;

import android.content.Context;

import com.netease.nim.demo.session.activity.P2PMessageActivity;

/**
 * 打开会话界面
 */
public class SessionHelper {

    public static void startP2PSession(Context context, String account) {
        P2PMessageActivity.start(context, account);
    }
}
