// Stand-in for the IM SDK (not served here): the sign-in answer (2/2) sets the status and goes to SessionManager.onLoginResult.
package com.netease.nimlib.session.handler;

import com.netease.nimlib.SDKState;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.session.SessionManager;
import com.netease.nimlib.session.response.Response;

public final class LoginResponseHandler extends ResponseHandler {
    @Override
    public void handle(Response response) {
        if (response.isSuccess()) {
            SDKState.setStatus(StatusCode.LOGINED);
            SessionManager.getInstance().setAckListenerEnabled(true);
        } else {
            SDKState.setStatus(StatusCode.UNLOGIN);
        }
        SessionManager.getInstance().onLoginResult(response.getResCode());
        if (!response.isSuccess()) {
            SessionManager.getInstance().transport.shutdown();
        }
    }
}
