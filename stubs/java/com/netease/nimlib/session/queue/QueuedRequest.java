// Stand-in for the IM SDK (not served here): a request waiting for its answer; the answer or a failure completes its future.
package com.netease.nimlib.session.queue;

import com.netease.nimlib.service.ResultFuture;
import com.netease.nimlib.session.request.Request;

public abstract class QueuedRequest {
    private final Request request;
    private final long timeout;
    public ResultFuture future;

    protected QueuedRequest(Request request, long timeout) {
        this.request = request;
        this.timeout = timeout;
    }

    public Request getRequest() {
        return request;
    }

    public long getTimeout() {
        return timeout;
    }

    public void fail(short code) {
        if (future != null) {
            future.fail(code);
        }
    }

    @SuppressWarnings("unchecked")
    public void reply(short code, Object result) {
        if (future == null) {
            return;
        }
        if (code == 200) {
            future.success(result);
        } else {
            future.fail(code);
        }
    }
}
