// Stand-in for the IM SDK (not served here): a queued request that waits up to 30 s for its answer.
package com.netease.nimlib.session.queue;

import com.netease.nimlib.session.request.Request;

public class DefaultQueuedRequest extends QueuedRequest {
    public DefaultQueuedRequest(Request request, RequestPriority priority) {
        super(request, 30000L);
    }
}
