// Stand-in for the IM SDK (not served here): an SDK request the caller may abort.
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {
    boolean abort();
}
