// Stand-in for the IM SDK (not served here): the call records seen in this session, by chat id.
package com.netease.nimlib.avchat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AVChatRecordHelper {
    private static final Map<Long, AVChatRecord> records = new ConcurrentHashMap<>();

    static void put(AVChatRecord record) {
        if (record.channelId != 0) {
            records.put(record.channelId, record);
        }
    }

    public static AVChatRecord findRecord(long chatId) {
        return records.get(chatId);
    }
}
