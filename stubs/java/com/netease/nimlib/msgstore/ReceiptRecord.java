// Stand-in for the IM SDK (not served here): a received read receipt of a conversation.
package com.netease.nimlib.msgstore;

public class ReceiptRecord {
    public final String sessionId;
    public final long time;
    public final long maxTime;

    public ReceiptRecord(String sessionId, long time, long maxTime) {
        this.sessionId = sessionId;
        this.time = time;
        this.maxTime = maxTime;
    }
}
