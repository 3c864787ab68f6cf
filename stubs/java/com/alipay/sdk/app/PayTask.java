// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask, not served). There is no Alipay here: pay() answers
// at once as Alipay does when the user leaves without paying (resultStatus 6001), so the order stays unpaid.
// Only a test may set resultStatus (e.g. "9000", paid).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** the status pay() answers with; "6001" (cancelled, unpaid) outside tests */
    public static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        String memo = "9000".equals(resultStatus) ? "" : "操作已经取消。";
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={}";
    }
}
