// Stand-in for the IM SDK (not served here): reads a link packet (big-endian).
package com.netease.nimlib.net.protocol.pack;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class Unpack {
    private final ByteBuffer buffer;

    public Unpack(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    public byte readByte() {
        return buffer.get();
    }

    public short readShort() {
        return buffer.getShort();
    }

    public int readInt() {
        return buffer.getInt();
    }

    public long readLong() {
        return buffer.getLong();
    }

    public boolean readBoolean() {
        return buffer.get() != 0;
    }

    public String readString() {
        int length = buffer.getInt();
        if (length < 0) {
            return null;
        }
        byte[] data = new byte[length];
        buffer.get(data);
        return new String(data, Charset.forName("UTF-8"));
    }

    public ByteBuffer remaining() {
        return buffer.slice();
    }
}
