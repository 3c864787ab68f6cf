// Stand-in for the IM SDK (not served here): FriendService, answered from MemberStore for the signed-in account;
// addFriend goes over the link to the server, whose answer puts the friend into MemberStore (AnswerHandler).
package com.netease.nimlib.service;

import com.netease.nimlib.SDKCache;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.session.request.friend.AddFriendRequest;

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

    @Override
    public InvocationFuture<Void> addFriend(String account) {
        return ResultFuture.send(new AddFriendRequest(account));
    }
}
