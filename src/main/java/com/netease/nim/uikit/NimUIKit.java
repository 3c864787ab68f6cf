/*
 * Holds the single user-info provider that avatar views ask for a default icon; the built-in
 * provider returns the default avatar drawable.
 */
package com.netease.nim.uikit;

/**
 * UI 组件的入口：用户资料显示用到的默认设置
 */
public final class NimUIKit {

    private static UserInfoProvider userInfoProvider = new UserInfoProvider() {
        @Override
        public int getDefaultIconResId() {
            return R.drawable.nim_avatar_default;
        }
    };

    public static UserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }

    public interface UserInfoProvider {
        /** 没有头像时显示的默认头像 */
        int getDefaultIconResId();
    }
}
