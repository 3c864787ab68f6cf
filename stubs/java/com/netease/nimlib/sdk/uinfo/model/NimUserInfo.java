// Stand-in for the IM SDK (not served here): one user's info.
package com.netease.nimlib.sdk.uinfo.model;

import java.io.Serializable;

/**
 * The SDK's NimUserInfo is an interface with more fields than these four.
 */
public class NimUserInfo implements Serializable {
    private String account;
    private String name;
    private String avatar;
    private String mobile;

    public NimUserInfo(String account, String name, String avatar, String mobile) {
        this.account = account;
        this.name = name;
        this.avatar = avatar;
        this.mobile = mobile;
    }

    public String getAccount() {
        return account;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMobile() {
        return mobile;
    }
}
