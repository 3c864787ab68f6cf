// Stand-in for the IM SDK (not served here): call records pushed in a batch (JSON under key 10, id under key 12).
package com.netease.nimlib.session.response.avchat;

import com.netease.nimlib.core.response.ResponseType;
import com.netease.nimlib.net.packet.model.Property;
import com.netease.nimlib.net.protocol.pack.PackHelper;
import com.netease.nimlib.net.protocol.pack.Unpack;
import com.netease.nimlib.session.response.Response;

import java.util.List;

@ResponseType(service = 9, commands = {"11"})
public class RecordBatchNotify extends Response {
    public List<Property> properties;

    @Override
    public Unpack unpackBody(Unpack in) {
        properties = PackHelper.readProperties(in);
        return null;
    }
}
