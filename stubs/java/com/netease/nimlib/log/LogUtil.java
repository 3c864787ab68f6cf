// Stand-in for the IM SDK (not served here): the SDK's log, to android.util.Log.
package com.netease.nimlib.log;

import android.util.Log;

public final class LogUtil {
    public static void log(String tag, String msg) {
        Log.i("NIM." + tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i("NIM." + tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d("NIM." + tag, msg);
    }
}
