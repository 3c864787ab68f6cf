// Stand-in for the IM SDK (not served here): AuthService. A non-empty token signs in; an empty one is refused (302).
package com.netease.nimlib.service;

import android.text.TextUtils;

import com.netease.nimlib.SDKCache;
import com.netease.nimlib.SDKState;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

public class AuthServiceImpl implements AuthService {
    @Override
    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        LoginTransaction transaction = new LoginTransaction();
        if (info == null || TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
            transaction.setResultCode((short) 302);
        } else {
            SDKCache.setLoginInfo(info);
            SDKState.setStatus(StatusCode.LOGINED);
            transaction.setResultCode((short) 200);
            transaction.setResult(info);
        }
        transaction.complete();
        return transaction;
    }

    @Override
    public void logout() {
        SDKCache.setLoginInfo(null);
        SDKState.setStatus(StatusCode.UNLOGIN);
    }
}
