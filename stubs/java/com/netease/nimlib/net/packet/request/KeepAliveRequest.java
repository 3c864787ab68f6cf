// Stand-in for the IM SDK (not served here): the link's ping (service 1, command 2; no body).
package com.netease.nimlib.net.packet.request;

import com.netease.nimlib.session.request.Request;

public class KeepAliveRequest extends Request {
    public KeepAliveRequest() {
        super(1, 2);
    }
}
