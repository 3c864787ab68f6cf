// Stand-in for the IM SDK (not served here): hangs up a call (service 9, command 4).
package com.netease.nimlib.session.request.avchat;

import com.netease.nimlib.net.protocol.pack.Pack;
import com.netease.nimlib.session.request.Request;

public class HangUpRequest extends Request {
    private final long chatId;

    public HangUpRequest(long chatId) {
        super(9, 4);
        this.chatId = chatId;
    }

    @Override
    public void packBody(Pack out) {
        out.putLong(chatId);
    }
}
