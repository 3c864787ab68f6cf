// Stand-in for the IM SDK (not served here): the link's packet mode (2 marks packets whose inner header takes flag 0).
package com.netease.nimlib.net.packet.response;

public final class PacketConfig {
    public static int mode;
}
