// Stand-in for the IM SDK (not served here): the sign-in request (service 2, command 2: account, token).
package com.netease.nimlib.session.request.auth;

import com.netease.nimlib.net.protocol.pack.Pack;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.session.request.Request;

public class LoginRequest extends Request {
    private final LoginInfo info;

    public LoginRequest(LoginInfo info) {
        super(2, 2);
        this.info = info;
    }

    @Override
    public void packBody(Pack out) {
        out.putString(info.getAccount());
        out.putString(info.getToken());
    }
}
