// Stand-in for the IM SDK (not served here): the future of a request; its callback runs on the main thread.
// send(request) queues a request on the link and answers with the future its answer completes.
package com.netease.nimlib.service;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.session.SessionManager;
import com.netease.nimlib.session.queue.DefaultQueuedRequest;
import com.netease.nimlib.session.queue.RequestPriority;
import com.netease.nimlib.session.request.Request;

public class ResultFuture<T> implements AbortableFuture<T> {
    private RequestCallback<T> callback;
    private boolean done;
    private boolean aborted;
    private int code;
    private T result;
    private Throwable exception;

    public static <T> ResultFuture<T> send(Request request) {
        ResultFuture<T> future = new ResultFuture<>();
        DefaultQueuedRequest queued = new DefaultQueuedRequest(request, RequestPriority.DEFAULT);
        queued.future = future;
        SessionManager.getInstance().send(queued);
        return future;
    }

    @Override
    public synchronized void setCallback(RequestCallback<T> callback) {
        this.callback = callback;
        if (done) {
            deliver();
        }
    }

    @Override
    public synchronized boolean abort() {
        if (done) {
            return false;
        }
        aborted = true;
        callback = null;
        return true;
    }

    public void success(T result) {
        finish(200, result, null);
    }

    public void fail(int code) {
        finish(code, null, null);
    }

    public void error(Throwable exception) {
        finish(1000, null, exception);
    }

    private synchronized void finish(int code, T result, Throwable exception) {
        if (done || aborted) {
            return;
        }
        this.code = code;
        this.result = result;
        this.exception = exception;
        done = true;
        if (callback != null) {
            deliver();
        }
    }

    private void deliver() {
        final RequestCallback<T> cb = callback;
        callback = null;
        final int code = this.code;
        final T result = this.result;
        final Throwable exception = this.exception;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (exception != null) {
                    cb.onException(exception);
                } else if (code == 200) {
                    cb.onSuccess(result);
                } else {
                    cb.onFailed(code);
                }
            }
        });
    }
}
