// Stand-in for the LianLian pay SDK's payer (not served; the app calls it as util.MobileSecurePayer). There is no
// LianLian service here: payAuth answers at once, on the handler, as LianLian does when the user leaves without
// paying (ret_code 1006), so the order stays unpaid. Only a test may set retCode (e.g. "0000", paid).
package com.nortezo.qqddapp.util;

import android.app.Activity;
import android.os.Handler;

public class MobileSecurePayer {

    /** the ret_code payAuth answers with; "1006" (cancelled, unpaid) outside tests */
    public static String retCode = "1006";

    public boolean payAuth(String content, Handler callback, int what, Activity activity, boolean isTestServer) {
        String msg = "0000".equals(retCode) ? "交易成功" : "用户中途取消支付";
        callback.obtainMessage(what, "{\"ret_code\":\"" + retCode + "\",\"ret_msg\":\"" + msg + "\"}").sendToTarget();
        return true;
    }
}
