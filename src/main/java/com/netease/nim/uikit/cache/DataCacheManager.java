/*
 * Starts a named background thread that fills the user-info cache with friends' profiles, so the
 * caller returns at once.
 */
package com.netease.nim.uikit.cache;

/**
 * 登录后构建 UI 组件用到的数据缓存
 */
public class DataCacheManager {

    /**
     * 异步构建缓存（登录成功后调用）
     */
    public static void buildDataCacheAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                NimUserInfoCache.getInstance().buildCache();
            }
        }, "build-data-cache").start();
    }
}
