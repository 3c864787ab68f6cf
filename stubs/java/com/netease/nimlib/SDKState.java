// Stand-in for the IM SDK (not served here): the sign-in status.
package com.netease.nimlib;

import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.session.OnlineClientInfo;

import java.util.ArrayList;

/**
 * Holds the status given to setStatus, starting at UNLOGIN; the account comes from SDKCache.
 */
public final class SDKState {
    private static volatile StatusCode status = StatusCode.UNLOGIN;
    private static ArrayList<OnlineClientInfo> otherClients;

    public static StatusCode getStatus() {
        return status;
    }

    public static void setStatus(StatusCode code) {
        status = code;
    }

    public static String getAccount() {
        return SDKCache.getAccount();
    }

    public static void setOtherClients(ArrayList<OnlineClientInfo> clients) {
        otherClients = clients;
    }
}
