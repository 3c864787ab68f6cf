/*
 * Handles a batch of call-record pushes. Each property is parsed from key 10 and dispatched as a
 * batch item, and its id under key 12 is collected. After all of them are dispatched, one
 * BatchAckRequest carrying every collected id is sent back.
 */
package com.netease.nimlib.avchat.handler;

import com.netease.nimlib.avchat.AVChatDispatcher;
import com.netease.nimlib.avchat.AVChatRecord;
import com.netease.nimlib.net.packet.model.Property;
import com.netease.nimlib.session.SessionManager;
import com.netease.nimlib.session.handler.ResponseHandler;
import com.netease.nimlib.session.option.SendOption;
import com.netease.nimlib.session.request.common.BatchAckRequest;
import com.netease.nimlib.session.response.Response;
import com.netease.nimlib.session.response.avchat.RecordBatchNotify;

import java.util.ArrayList;
import java.util.List;

/**
 * 通话记录批量通知处理
 */
public final class AvChatBatchHandler extends ResponseHandler {

    @Override
    public void handle(Response packet) {
        if (!packet.isSuccess()) {
            return;
        }
        RecordBatchNotify result = (RecordBatchNotify) packet;

        List<Long> ackIds = new ArrayList<>(result.properties.size());
        for (Property property : result.properties) {
            AVChatRecord record = AVChatRecord.parseJson(property.getString(10));

            AVChatDispatcher.dispatch(record, true);

            // The id is added only after its record is dispatched. If a parse or dispatch throws,
            // the loop stops and nothing in the batch is acknowledged.
            ackIds.add(property.getLong(12));
        }

        // 回执已收到的记录
        if (!ackIds.isEmpty()) {
            BatchAckRequest body = new BatchAckRequest();
            body.serviceId = 9;
            body.commandId = 11;
            body.ids = ackIds;

            SessionManager.getInstance().send(body, SendOption.DEFAULT);
        }
    }
}
