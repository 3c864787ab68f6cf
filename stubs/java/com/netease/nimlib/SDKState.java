// Stand-in for the IM SDK (not served here): the sign-in status.
package com.netease.nimlib;

import com.netease.nimlib.sdk.StatusCode;

public final class SDKState {
    private static volatile StatusCode status = StatusCode.UNLOGIN;

    public static StatusCode getStatus() {
        return status;
    }

    public static void setStatus(StatusCode code) {
        status = code;
    }

    public static String getAccount() {
        return SDKCache.getAccount();
    }
}
