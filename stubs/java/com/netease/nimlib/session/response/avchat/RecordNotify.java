// Stand-in for the IM SDK (not served here): one call record pushed (record JSON under key 10).
package com.netease.nimlib.session.response.avchat;

import com.netease.nimlib.core.response.ResponseType;
import com.netease.nimlib.net.packet.model.Property;
import com.netease.nimlib.net.protocol.pack.PackHelper;
import com.netease.nimlib.net.protocol.pack.Unpack;
import com.netease.nimlib.session.response.Response;

@ResponseType(service = 9, commands = {"16"})
public class RecordNotify extends Response {
    public Property property;

    @Override
    public Unpack unpackBody(Unpack in) {
        property = PackHelper.readProperty(in);
        return null;
    }
}
