// Stand-in for the IM SDK (not served here): the sign-in status.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN,
    LOGINED,
    NET_BROKEN,
    KICKOUT
}
