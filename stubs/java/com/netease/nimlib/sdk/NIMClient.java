// Stand-in for the IM SDK (not served here): the SDK's entry point. NIMClient.init(context) runs once in Application.onCreate.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.SDKCache;
import com.netease.nimlib.avchat.AVChatInternalService;
import com.netease.nimlib.avchat.AVChatInternalServiceImpl;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.service.AuthServiceImpl;
import com.netease.nimlib.service.FriendServiceImpl;
import com.netease.nimlib.service.MsgServiceImpl;
import com.netease.nimlib.service.UserServiceImpl;

import java.util.HashMap;
import java.util.Map;

public class NIMClient {
    private static final Map<Class<?>, Object> services = new HashMap<>();
    private static boolean notificationEnabled;
    private static StatusBarNotificationConfig statusBarNotificationConfig;

    static {
        services.put(AuthService.class, new AuthServiceImpl());
        services.put(FriendService.class, new FriendServiceImpl());
        services.put(UserService.class, new UserServiceImpl());
        services.put(MsgService.class, new MsgServiceImpl());
        services.put(AVChatInternalService.class, new AVChatInternalServiceImpl());
    }

    public static void init(Context context) {
        SDKCache.init(context);
    }

    public static <T> T getService(Class<T> clazz) {
        return clazz.cast(services.get(clazz));
    }

    /**
     * Only stores the flag, which nothing here reads, so unlike the IM SDK this does not turn
     * status-bar notifications on or off.
     */
    public static void toggleNotification(boolean on) {
        notificationEnabled = on;
    }

    /**
     * Only kept, never applied, unlike the IM SDK.
     */
    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
        statusBarNotificationConfig = config;
    }
}
