// Stand-in for the IM SDK (not served here): updates the signed-in user's info (service 3, command 1: a record of
// 1 account, 2 name, 3 avatar, 4 mobile).
package com.netease.nimlib.session.request.uinfo;

import com.netease.nimlib.net.packet.model.Property;
import com.netease.nimlib.net.protocol.pack.Pack;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.session.request.Request;

public class UpdateUserInfoRequest extends Request {
    public final NimUserInfo info;

    public UpdateUserInfoRequest(NimUserInfo info) {
        super(3, 1);
        this.info = info;
    }

    @Override
    public void packBody(Pack out) {
        Property record = new Property();
        record.put(1, info.getAccount());
        record.put(2, info.getName());
        record.put(3, info.getAvatar());
        record.put(4, info.getMobile());
        record.pack(out);
    }
}
