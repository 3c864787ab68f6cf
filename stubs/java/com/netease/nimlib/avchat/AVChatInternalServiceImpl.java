// Stand-in for the IM SDK (not served here): AVChatInternalService: registers observers under "AVChatNotifier/<method>" topics.
package com.netease.nimlib.avchat;

import com.netease.nimlib.observer.ObserverDispatcher;
import com.netease.nimlib.sdk.Observer;

/**
 * Registers or unregisters each observer with ObserverDispatcher under "AVChatNotifier/" plus the
 * method's name.
 */
public class AVChatInternalServiceImpl implements AVChatInternalService {
    private static final String TOPIC = AVChatNotifier.class.getSimpleName() + "/";

    @Override
    public void observeCalleeAckNotification(Observer observer, boolean register) {
        ObserverDispatcher.register(TOPIC + "observeCalleeAckNotification", observer, register);
    }

    @Override
    public void observeUserAccountUidMappingNotification(Observer observer, boolean register) {
        ObserverDispatcher.register(TOPIC + "observeUserAccountUidMappingNotification", observer, register);
    }
}
