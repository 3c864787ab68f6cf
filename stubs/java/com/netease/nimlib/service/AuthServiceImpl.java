// Stand-in for the IM SDK (not served here): AuthService. login keeps the LoginInfo, puts a LoginTransaction in
// SessionManager and connects the link, which sends the sign-in; the server's answer reaches
// SessionManager.onLoginResult, which completes the transaction. logout closes the link and runs clearAll.
package com.netease.nimlib.service;

import com.netease.nimlib.SDKCache;
import com.netease.nimlib.SDKState;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.session.SessionManager;

public class AuthServiceImpl implements AuthService {
    @Override
    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        SessionManager manager = SessionManager.getInstance();
        LoginTransaction transaction = new LoginTransaction();
        manager.transport.shutdown();
        SDKCache.setLoginInfo(info);
        SDKState.setStatus(StatusCode.UNLOGIN);
        manager.loginListener = transaction;
        manager.transport.connect();
        return transaction;
    }

    @Override
    public void logout() {
        SDKState.setStatus(StatusCode.UNLOGIN);
        SessionManager manager = SessionManager.getInstance();
        manager.transport.shutdown();
        manager.clearAll();
    }
}
