/*
 * Decodes a notification that wraps another packet. After the sequence number it reads the inner
 * header and logs it under a room or core tag. It returns a new Unpack holding the re-serialized
 * header followed by the untouched body bytes.
 */
package com.netease.nimlib.net.packet.response;

import com.netease.nimlib.session.response.Response;
import com.netease.nimlib.core.response.ResponseType;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.net.protocol.PacketHeader;
import com.netease.nimlib.net.protocol.pack.Pack;
import com.netease.nimlib.net.protocol.pack.Unpack;

/**
 * 消息通知包
 */
@ResponseType(service = 4, commands = {"1", "2", "10", "11"})
public class NotifyPacket extends Response {

    public long seqNo;
    public PacketHeader packet;

    @Override
    public final Unpack unpackBody(Unpack in) {
        seqNo = in.readLong();
        packet = new PacketHeader();
        packet.unpack(in);
        // The flag is not taken from the wire but set from the global packet mode: 0 in mode 2,
        // otherwise 1.
        packet.flag = PacketConfig.mode == 2 ? 0 : 1;
        if (packet.serviceId == 13) {
            NimLog.i("room_packet", "packet in notify: " + packet);
        } else {
            NimLog.i("core_packet", "packet in notify: " + packet);
        }
        // 将报文头序列化（不包括报文体）
        Pack out = new Pack();
        out.putHeader(packet);

        // 读取报文体，作为报文负载的直连数据传递给上一层
        out.putRaw(in.remaining());
        return new Unpack(out.buffer());
    }
}
