// Stand-in for the IM SDK (not served here): the header of a link packet.
// Wire form: service (byte), command (byte), serial id (short), flag (byte), result code (short),
// then the room id (string) for the chat-room service 13.
package com.netease.nimlib.net.protocol;

import com.netease.nimlib.net.protocol.pack.Pack;
import com.netease.nimlib.net.protocol.pack.Unpack;

public class PacketHeader {
    public int serviceId;
    public int commandId;
    public short serialId;
    public int flag;
    public short resCode = 200;
    public String roomId;

    public PacketHeader() {
    }

    public PacketHeader(int serviceId, int commandId) {
        this.serviceId = serviceId;
        this.commandId = commandId;
    }

    public void unpack(Unpack in) {
        serviceId = in.readByte();
        commandId = in.readByte();
        serialId = in.readShort();
        flag = in.readByte();
        resCode = in.readShort();
        if (serviceId == 13) {
            roomId = in.readString();
        }
    }

    public void pack(Pack out) {
        out.putByte((byte) serviceId);
        out.putByte((byte) commandId);
        out.putShort(serialId);
        out.putByte((byte) flag);
        out.putShort(resCode);
        if (serviceId == 13) {
            out.putString(roomId);
        }
    }

    @Override
    public String toString() {
        return "PacketHeader{sid=" + serviceId + ", cid=" + commandId + ", sn=" + serialId + ", flag=" + flag + ", code=" + resCode + "}";
    }
}
