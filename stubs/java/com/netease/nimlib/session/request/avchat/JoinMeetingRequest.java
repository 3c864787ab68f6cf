// Stand-in for the IM SDK (not served here): joins a multi-user call (service 9, command 14).
package com.netease.nimlib.session.request.avchat;

import com.netease.nimlib.net.protocol.pack.Pack;
import com.netease.nimlib.session.request.Request;

public class JoinMeetingRequest extends Request {
    public boolean ignoreData;
    private final String name;

    public JoinMeetingRequest(String name) {
        super(9, 14);
        this.name = name;
    }

    @Override
    public void packBody(Pack out) {
        out.putString(name);
    }
}
