// Stand-in for the IM SDK (not served here): the call observers; its simple name heads their topics.
package com.netease.nimlib.avchat;

import com.netease.nimlib.sdk.Observer;

public interface AVChatNotifier {
    void observeCalleeAckNotification(Observer observer, boolean register);

    void observeUserAccountUidMappingNotification(Observer observer, boolean register);
}
