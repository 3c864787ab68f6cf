// Stand-in for the IM SDK (not served here): the pending sign-in; complete() answers the app's AbortableFuture<LoginInfo>.
package com.netease.nimlib.service;

import com.netease.nimlib.sdk.auth.LoginInfo;

public class LoginTransaction extends ResultFuture<LoginInfo> {
    private short resultCode;
    private LoginInfo loginInfo;

    public void setResultCode(short code) {
        this.resultCode = code;
    }

    public void setResult(LoginInfo info) {
        this.loginInfo = info;
    }

    public void complete() {
        if (resultCode == 200) {
            success(loginInfo);
        } else {
            fail(resultCode);
        }
    }
}
