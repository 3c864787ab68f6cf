// Stand-in for the IM SDK (not served here): the priority of a queued request.
package com.netease.nimlib.session.queue;

public enum RequestPriority {
    DEFAULT
}
