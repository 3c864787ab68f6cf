// Stand-in for the IM SDK (not served here): the SDK's context, as SDKCache holds it.
package com.netease.nimlib;

import android.content.Context;

public final class NimApp {
    public static Context getContext() {
        return SDKCache.getContext();
    }
}
