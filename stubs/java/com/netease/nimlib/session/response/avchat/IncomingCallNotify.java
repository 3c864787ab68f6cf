// Stand-in for the IM SDK (not served here): a call coming in.
package com.netease.nimlib.session.response.avchat;

import com.netease.nimlib.core.response.ResponseType;
import com.netease.nimlib.net.protocol.pack.PackHelper;
import com.netease.nimlib.net.protocol.pack.Unpack;
import com.netease.nimlib.session.response.Response;

import java.util.Map;

@ResponseType(service = 9, commands = {"2"})
public class IncomingCallNotify extends Response {
    public long timeTag;
    public int chatType;
    public long chatId;
    public String account;
    public long uid;
    public String extra;
    public Map<String, Long> accountUidMap;
    public String config;
    private String attachment;
    private boolean offline;

    public String getAttachment() {
        return attachment;
    }

    public boolean isOffline() {
        return offline;
    }

    @Override
    public Unpack unpackBody(Unpack in) {
        timeTag = in.readLong();
        chatType = in.readInt();
        chatId = in.readLong();
        account = in.readString();
        uid = in.readLong();
        extra = in.readString();
        accountUidMap = PackHelper.readAccountUidMap(in);
        config = in.readString();
        attachment = in.readString();
        offline = in.readBoolean();
        return null;
    }
}
