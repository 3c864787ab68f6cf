// Stand-in for the IM SDK (not served here): the answer to joining a multi-user call.
package com.netease.nimlib.session.response.avchat;

import com.netease.nimlib.core.response.ResponseType;
import com.netease.nimlib.net.protocol.pack.PackHelper;
import com.netease.nimlib.net.protocol.pack.Unpack;
import com.netease.nimlib.session.response.Response;

import java.util.Map;

@ResponseType(service = 9, commands = {"14"})
public class JoinMeetingResponse extends Response {
    public long timeTag;
    public Map<String, Long> accountUidMap;
    public long chatId;
    public String extra;
    public String config;

    @Override
    public Unpack unpackBody(Unpack in) {
        timeTag = in.readLong();
        accountUidMap = PackHelper.readAccountUidMap(in);
        chatId = in.readLong();
        extra = in.readString();
        config = in.readString();
        return null;
    }
}
