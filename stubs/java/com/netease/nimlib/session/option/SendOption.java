// Stand-in for the IM SDK (not served here): how a request is sent; DEFAULT sends it as SessionManager.send(request) does.
package com.netease.nimlib.session.option;

public final class SendOption {
    public static final SendOption DEFAULT = new SendOption();
}
