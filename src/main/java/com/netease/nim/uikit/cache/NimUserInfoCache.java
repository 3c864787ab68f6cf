/*
 * Keeps one process-wide map from account to user profile, filled in three ways. buildCache
 * fetches all friends' profiles from the server. getUserInfo falls back to the SDK's local copy on
 * a miss and stores it. getUserInfoFromRemote fetches one account and forwards the result to its
 * callback. Every write goes through addOrUpdateUsers or the miss path, so a later entry for the
 * same account replaces the earlier one.
 */
package com.netease.nim.uikit.cache;

import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用户资料缓存：账号 -> 用户资料
 */
public class NimUserInfoCache {

    private static final NimUserInfoCache instance = new NimUserInfoCache();

    /**
     * A concurrent map because buildCache runs on the background thread started by
     * DataCacheManager while views read from the UI thread; ConcurrentHashMap also rejects null
     * keys and values.
     */
    private final Map<String, NimUserInfo> account2UserMap = new ConcurrentHashMap<>();

    public static NimUserInfoCache getInstance() {
        return instance;
    }

    /**
     * 登录后构建缓存：好友的资料
     */
    public void buildCache() {
        List<String> accounts = NIMClient.getService(FriendService.class).getFriendAccounts();
        // The fetch is asynchronous: the cache fills only when onSuccess runs, and a failure or
        // exception leaves it as it was.
        NIMClient.getService(UserService.class).fetchUserInfo(accounts).setCallback(new RequestCallback<List<NimUserInfo>>() {
            @Override
            public void onSuccess(List<NimUserInfo> users) {
                addOrUpdateUsers(users);
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }

    /**
     * 缓存中的用户资料，没有时取 SDK 本地的
     */
    public NimUserInfo getUserInfo(String account) {
        if (TextUtils.isEmpty(account)) {
            return null;
        }
        // On a miss the SDK's local store is asked, and only a non-null result is cached, so an
        // unknown account is looked up again on every call.
        NimUserInfo user = account2UserMap.get(account);
        if (user == null) {
            user = NIMClient.getService(UserService.class).getUserInfo(account);
            if (user != null) {
                account2UserMap.put(account, user);
            }
        }
        return user;
    }

    /**
     * 从服务器取用户资料，取到后更新缓存
     */
    public void getUserInfoFromRemote(final String account, final RequestCallback<NimUserInfo> callback) {
        NIMClient.getService(UserService.class).fetchUserInfo(Collections.singletonList(account)).setCallback(new RequestCallback<List<NimUserInfo>>() {
            @Override
            public void onSuccess(List<NimUserInfo> users) {
                // An empty answer is reported to the caller as failure code 404 rather than as
                // success with no user.
                if (users == null || users.isEmpty()) {
                    // 服务器上没有这个用户
                    if (callback != null) {
                        callback.onFailed(404);
                    }
                    return;
                }
                addOrUpdateUsers(users);
                if (callback != null) {
                    // Only the first profile is passed on, matching the single account that was
                    // requested.
                    callback.onSuccess(users.get(0));
                }
            }

            @Override
            public void onFailed(int code) {
                if (callback != null) {
                    callback.onFailed(code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                if (callback != null) {
                    callback.onException(exception);
                }
            }
        });
    }

    /**
     * 显示名：有昵称显示昵称，否则显示账号
     */
    public String getUserDisplayName(String account) {
        NimUserInfo user = getUserInfo(account);
        // Falls back to the raw account when the profile is missing or its name is empty; e.g.
        // account "abc" with no nickname shows "abc", and a null or empty account comes back
        // unchanged.
        if (user != null && !TextUtils.isEmpty(user.getName())) {
            return user.getName();
        }
        return account;
    }

    private void addOrUpdateUsers(List<NimUserInfo> users) {
        if (users == null) {
            return;
        }
        for (NimUserInfo u : users) {
            // Each profile is keyed by its own account, so it overwrites any older entry for that
            // account.
            account2UserMap.put(u.getAccount(), u);
        }
    }
}
