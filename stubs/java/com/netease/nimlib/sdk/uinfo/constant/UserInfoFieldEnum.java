// Stand-in for the IM SDK (not served here): the user-info fields that updateUserInfo sets.
package com.netease.nimlib.sdk.uinfo.constant;

public enum UserInfoFieldEnum {
    Name,
    AVATAR,
    Mobile
}
