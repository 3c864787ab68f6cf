/*
 * Turns one call-record push into an AVChatRecord and hands it to AVChatDispatcher. Failed packets
 * are dropped with no reply.
 */
package com.netease.nimlib.avchat.handler;

import com.netease.nimlib.avchat.AVChatDispatcher;
import com.netease.nimlib.avchat.AVChatRecord;
import com.netease.nimlib.session.handler.ResponseHandler;
import com.netease.nimlib.session.response.Response;
import com.netease.nimlib.session.response.avchat.RecordNotify;

/**
 * 单条通话记录通知处理
 */
public final class AvChatStatusHandler extends ResponseHandler {

    @Override
    public void handle(Response packet) {
        if (!packet.isSuccess()) {
            return;
        }
        RecordNotify result = (RecordNotify) packet;
        AVChatRecord record = AVChatRecord.parseJson(result.property.getString(10));

        // The false flag marks a single push, where the batch handler passes true. No
        // acknowledgement is sent for it.
        AVChatDispatcher.dispatch(record, false);
    }
}
