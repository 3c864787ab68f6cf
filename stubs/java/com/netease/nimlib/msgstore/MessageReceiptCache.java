// Stand-in for the IM SDK (not served here): the read receipts of the signed-in account, loaded at sign-in.
package com.netease.nimlib.msgstore;

import com.netease.nimlib.sdk.msg.model.MessageReceipt;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MessageReceiptCache {
    public static final class Holder {
        public static final MessageReceiptCache INSTANCE = new MessageReceiptCache();
    }

    public final Map<String, ReceiptRecord> receivedCache = new ConcurrentHashMap<>();
    public final Map<String, MessageReceipt> sentCache = new ConcurrentHashMap<>();

    public void loadReceived(List<ReceiptRecord> records) {
        for (ReceiptRecord record : records) {
            receivedCache.put(record.sessionId, record);
        }
    }

    public void loadSent(List<MessageReceipt> receipts) {
        for (MessageReceipt receipt : receipts) {
            sentCache.put(receipt.getSessionId(), receipt);
        }
    }
}
