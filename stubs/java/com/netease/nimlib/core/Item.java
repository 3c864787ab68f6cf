// Stand-in for the IM SDK (not served here): one entry of an item-list push.
package com.netease.nimlib.core;

import com.netease.nimlib.net.protocol.record.DataRecord;

public class Item {
    public DataRecord record;

    public static Item fromRecord(DataRecord record) {
        Item item = new Item();
        item.record = record;
        return item;
    }
}
