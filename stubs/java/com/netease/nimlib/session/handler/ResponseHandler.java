// Stand-in for the IM SDK (not served here): handles the packets registered for it; replyResult answers the request
// the packet answers (found by serial id).
package com.netease.nimlib.session.handler;

import com.netease.nimlib.session.SessionManager;
import com.netease.nimlib.session.queue.QueuedRequest;
import com.netease.nimlib.session.request.Request;
import com.netease.nimlib.session.response.Response;

public abstract class ResponseHandler {
    public abstract void handle(Response response);

    public void replyResult(Response response, Object result) {
        QueuedRequest request = SessionManager.getInstance().requestQueue.remove(response.header.serialId);
        if (request != null) {
            request.reply(response.getResCode(), result);
        }
    }

    public Request getRequest(Response response) {
        QueuedRequest request = SessionManager.getInstance().requestQueue.get(response.header.serialId);
        return request == null ? null : request.getRequest();
    }
}
