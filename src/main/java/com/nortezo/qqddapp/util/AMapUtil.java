/*
 * Checks whether a package is installed by asking the package manager of the app context for its
 * info. A NameNotFoundException means false.
 */
package com.nortezo.qqddapp.util;

import android.content.pm.PackageManager;

import com.netease.nim.demo.NimApplication;

public class AMapUtil {

    /**
     * 判断是否安装了某应用（微信 com.tencent.mm、支付宝 com.eg.android.AlipayGphone）
     */
    public static boolean isInstallByRead(String packageName) {
        try {
            // Flag 0 asks for basic info only; the value is discarded, since success alone proves
            // the package exists.
            NimApplication.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
