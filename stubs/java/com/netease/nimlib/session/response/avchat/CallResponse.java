// Stand-in for the IM SDK (not served here): the answer to an outgoing call.
package com.netease.nimlib.session.response.avchat;

import com.netease.nimlib.core.response.ResponseType;
import com.netease.nimlib.net.protocol.pack.PackHelper;
import com.netease.nimlib.net.protocol.pack.Unpack;
import com.netease.nimlib.session.response.Response;

import java.util.Map;

@ResponseType(service = 9, commands = {"1"})
public class CallResponse extends Response {
    public long chatId;
    public long timeTag;
    public long uid;
    public String extra;
    public int option;
    public Map<String, Long> accountUidMap;
    public String config;

    @Override
    public Unpack unpackBody(Unpack in) {
        chatId = in.readLong();
        timeTag = in.readLong();
        uid = in.readLong();
        extra = in.readString();
        option = in.readInt();
        accountUidMap = PackHelper.readAccountUidMap(in);
        config = in.readString();
        return null;
    }
}
