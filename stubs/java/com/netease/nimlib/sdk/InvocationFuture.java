// Stand-in for the IM SDK (not served here): the answer of an SDK request, handed to a callback.
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
