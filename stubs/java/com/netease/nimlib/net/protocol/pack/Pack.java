// Stand-in for the IM SDK (not served here): writes a link packet (big-endian).
package com.netease.nimlib.net.protocol.pack;

import com.netease.nimlib.net.protocol.PacketHeader;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class Pack {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);

    public Pack putHeader(PacketHeader header) {
        header.pack(this);
        return this;
    }

    public Pack putRaw(ByteBuffer raw) {
        while (raw.hasRemaining()) {
            putByte(raw.get());
        }
        return this;
    }

    public Pack putByte(byte value) {
        try {
            out.writeByte(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    public Pack putShort(short value) {
        try {
            out.writeShort(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    public Pack putInt(int value) {
        try {
            out.writeInt(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    public Pack putLong(long value) {
        try {
            out.writeLong(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    public Pack putBoolean(boolean value) {
        return putByte((byte) (value ? 1 : 0));
    }

    public Pack putString(String value) {
        if (value == null) {
            return putInt(-1);
        }
        byte[] data = value.getBytes(Charset.forName("UTF-8"));
        putInt(data.length);
        try {
            out.write(data);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    public ByteBuffer buffer() {
        return ByteBuffer.wrap(bytes.toByteArray());
    }
}
