// Stand-in for the IM SDK (not served here): adds a friend (service 12, command 1: the friend's account).
package com.netease.nimlib.session.request.friend;

import com.netease.nimlib.net.protocol.pack.Pack;
import com.netease.nimlib.session.request.Request;

public class AddFriendRequest extends Request {
    public final String account;

    public AddFriendRequest(String account) {
        super(12, 1);
        this.account = account;
    }

    @Override
    public void packBody(Pack out) {
        out.putString(account);
    }
}
