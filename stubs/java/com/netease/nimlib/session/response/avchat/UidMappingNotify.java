// Stand-in for the IM SDK (not served here): the account-to-uid map of a call.
package com.netease.nimlib.session.response.avchat;

import com.netease.nimlib.core.response.ResponseType;
import com.netease.nimlib.net.protocol.pack.PackHelper;
import com.netease.nimlib.net.protocol.pack.Unpack;
import com.netease.nimlib.session.response.Response;

import java.util.Map;

@ResponseType(service = 9, commands = {"15"})
public class UidMappingNotify extends Response {
    public Map<String, Long> accountUidMap;

    @Override
    public Unpack unpackBody(Unpack in) {
        accountUidMap = PackHelper.readAccountUidMap(in);
        return null;
    }
}
