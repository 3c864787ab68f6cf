// Stand-in for the IM SDK (not served here): the users and friends the user and friend services answer from.
// The server side fills it (putUser, addFriend); the services read it.
package com.netease.nimlib.service;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class MemberStore {
    private static final Map<String, NimUserInfo> users = new ConcurrentHashMap<>();
    private static final Map<String, Set<String>> friends = new ConcurrentHashMap<>();

    public static void putUser(NimUserInfo info) {
        users.put(info.getAccount(), info);
    }

    public static NimUserInfo getUser(String account) {
        return account == null ? null : users.get(account);
    }

    public static synchronized void addFriend(String owner, String friend) {
        Set<String> set = friends.get(owner);
        if (set == null) {
            set = new LinkedHashSet<>();
            friends.put(owner, set);
        }
        set.add(friend);
    }

    public static synchronized List<String> getFriends(String owner) {
        Set<String> set = owner == null ? null : friends.get(owner);
        return set == null ? new ArrayList<String>() : new ArrayList<>(set);
    }
}
