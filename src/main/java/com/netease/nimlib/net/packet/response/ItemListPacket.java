/*
 * Decodes the response for service 2, command 7: a type byte, an item count, then that many
 * records, each turned into an Item.
 */
package com.netease.nimlib.net.packet.response;

import com.netease.nimlib.core.Item;
import com.netease.nimlib.session.response.Response;
import com.netease.nimlib.core.response.ResponseType;
import com.netease.nimlib.net.protocol.pack.PackHelper;
import com.netease.nimlib.net.protocol.pack.Unpack;
import com.netease.nimlib.net.protocol.record.DataRecord;

import java.util.ArrayList;

/**
 * ItemList数据包
 */
@ResponseType(service = 2, commands = "7")
public class ItemListPacket extends Response {

    public byte type;
    public ArrayList<Item> items;

    @Override
    public final Unpack unpackBody(Unpack in) {
        type = in.readByte();
        int itemNum = in.readInt();
        // A fresh list replaces any earlier one; a count of zero or less leaves it empty.
        items = new ArrayList<>();
        for (int p = 0; p < itemNum; p++) {
            DataRecord record = PackHelper.readRecord(in);
            Item item = Item.fromRecord(record);
            items.add(item);
        }

        return null;
    }
}
