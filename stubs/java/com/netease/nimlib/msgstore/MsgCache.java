// Stand-in for the IM SDK (not served here): the messages and recent contacts in memory.
package com.netease.nimlib.msgstore;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MsgCache {
    private static final MsgCache instance = new MsgCache();
    public final Map<String, IMMessage> messages = new ConcurrentHashMap<>();
    public final Map<String, RecentContact> recents = new ConcurrentHashMap<>();

    public static MsgCache getInstance() {
        return instance;
    }
}
