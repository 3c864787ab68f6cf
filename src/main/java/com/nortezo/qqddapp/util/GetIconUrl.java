/*
 * Returns the avatar address from the NIM SDK's user info for an account, or null for a null
 * account or when no user info comes back.
 */
package com.nortezo.qqddapp.util;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/**
 * 取云信账号的头像地址，没有时返回 null
 */
public class GetIconUrl {
    public static String getIconUrl(String account) {
        if (account == null) {
            return null;
        }
        NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(account);
        return userInfo == null ? null : userInfo.getAvatar();
    }
}
