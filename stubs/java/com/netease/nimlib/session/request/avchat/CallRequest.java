// Stand-in for the IM SDK (not served here): an outgoing call (service 9, command 1).
package com.netease.nimlib.session.request.avchat;

import com.netease.nimlib.net.protocol.pack.Pack;
import com.netease.nimlib.session.request.Request;

import java.util.ArrayList;
import java.util.Collection;

public class CallRequest extends Request {
    public int chatType;
    public Collection<String> accounts;
    public boolean canceled;

    public CallRequest(int chatType, Collection<String> accounts) {
        super(9, 1);
        this.chatType = chatType;
        this.accounts = accounts;
    }

    @Override
    public void packBody(Pack out) {
        out.putInt(chatType);
        com.netease.nimlib.net.protocol.pack.PackHelper.writeStrings(out, new ArrayList<>(accounts));
    }
}
