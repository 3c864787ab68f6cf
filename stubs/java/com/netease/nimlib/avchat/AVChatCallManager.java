// Stand-in for the IM SDK (not served here): hands an incoming call to its observers ("AVChatNotifier/observeIncomingCall").
package com.netease.nimlib.avchat;

import com.netease.nimlib.observer.ObserverDispatcher;

public final class AVChatCallManager {
    public static final class Holder {
        public static final AVChatCallManager INSTANCE = new AVChatCallManager();
    }

    public void onIncomingCall(AVChatData data) {
        ObserverDispatcher.dispatch(AVChatNotifier.class.getSimpleName() + "/observeIncomingCall", data);
    }
}
