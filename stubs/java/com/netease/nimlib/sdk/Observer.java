// Stand-in for the IM SDK (not served here): an observer of SDK events.
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T event);
}
