// Stand-in for the Umeng analytics SDK's MobclickAgent (not served as a loadable package): page visits are not sent anywhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
