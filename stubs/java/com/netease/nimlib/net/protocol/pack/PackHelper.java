// Stand-in for the IM SDK (not served here): reads and writes the compound values of link packets.
package com.netease.nimlib.net.protocol.pack;

import com.netease.nimlib.net.packet.model.Property;
import com.netease.nimlib.net.protocol.record.DataRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PackHelper {
    public static DataRecord readRecord(Unpack in) {
        DataRecord record = new DataRecord();
        record.unpack(in);
        return record;
    }

    public static Property readProperty(Unpack in) {
        Property property = new Property();
        property.unpack(in);
        return property;
    }

    public static List<Property> readProperties(Unpack in) {
        int count = in.readInt();
        List<Property> list = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            list.add(readProperty(in));
        }
        return list;
    }

    public static Map<String, Long> readAccountUidMap(Unpack in) {
        int count = in.readInt();
        Map<String, Long> map = new HashMap<>();
        for (int i = 0; i < count; i++) {
            String account = in.readString();
            map.put(account, in.readLong());
        }
        return map;
    }

    public static void writeAccountUidMap(Pack out, Map<String, Long> map) {
        out.putInt(map.size());
        for (Map.Entry<String, Long> entry : map.entrySet()) {
            out.putString(entry.getKey());
            out.putLong(entry.getValue());
        }
    }

    public static void writeStrings(Pack out, List<String> list) {
        out.putInt(list.size());
        for (String s : list) {
            out.putString(s);
        }
    }
}
