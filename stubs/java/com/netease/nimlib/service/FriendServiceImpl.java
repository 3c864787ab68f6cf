// Stand-in for the IM SDK (not served here): FriendService, answered from MemberStore for the signed-in account.
package com.netease.nimlib.service;

import com.netease.nimlib.SDKCache;
import com.netease.nimlib.sdk.friend.FriendService;

import java.util.List;

public class FriendServiceImpl implements FriendService {
    @Override
    public boolean isMyFriend(String account) {
        return MemberStore.getFriends(SDKCache.getAccount()).contains(account);
    }

    @Override
    public List<String> getFriendAccounts() {
        return MemberStore.getFriends(SDKCache.getAccount());
    }
}
