// Stand-in for the IM SDK (not served here): the signed-in user's friends.
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.InvocationFuture;

import java.util.List;

public interface FriendService {
    boolean isMyFriend(String account);

    List<String> getFriendAccounts();

    InvocationFuture<Void> addFriend(String account);
}
