/*
 * Carries one incoming call's data from the response handler's main-looper post to the call
 * manager singleton's onIncomingCall. run reads only the call data.
 */
package com.netease.nimlib.avchat.handler;

import com.netease.nimlib.avchat.AVChatCallManager;
import com.netease.nimlib.avchat.AVChatData;

final class IncomingCallRunnable implements Runnable {

    final AvChatResponseHandler handler;
    final AVChatData callInfo;

    IncomingCallRunnable(AvChatResponseHandler owner, AVChatData data) {
        handler = owner;
        callInfo = data;
    }

    @Override
    public void run() {
        AVChatCallManager.Holder.INSTANCE.onIncomingCall(callInfo);
    }
}
