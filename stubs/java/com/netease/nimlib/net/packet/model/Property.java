// Stand-in for the IM SDK (not served here): a record of numbered string values, read (getString/getLong)
// and written (put). Wire form: count (int), then key (int) and value (string) pairs.
package com.netease.nimlib.net.packet.model;

import com.netease.nimlib.net.protocol.pack.Pack;
import com.netease.nimlib.net.protocol.pack.Unpack;

import java.util.Map;
import java.util.TreeMap;

public class Property {
    private final Map<Integer, String> values = new TreeMap<>();

    public void put(int key, String value) {
        values.put(key, value);
    }

    public void put(int key, int value) {
        values.put(key, String.valueOf(value));
    }

    public void put(int key, long value) {
        values.put(key, String.valueOf(value));
    }

    public String getString(int key) {
        return values.get(key);
    }

    public int getInteger(int key) {
        String value = values.get(key);
        return value == null ? 0 : Integer.parseInt(value);
    }

    public long getLong(int key) {
        String value = values.get(key);
        return value == null ? 0 : Long.parseLong(value);
    }

    public void pack(Pack out) {
        out.putInt(values.size());
        for (Map.Entry<Integer, String> entry : values.entrySet()) {
            out.putInt(entry.getKey());
            out.putString(entry.getValue());
        }
    }

    public void unpack(Unpack in) {
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            int key = in.readInt();
            values.put(key, in.readString());
        }
    }
}
