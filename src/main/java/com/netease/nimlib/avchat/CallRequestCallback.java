/*
 * Completes an outgoing call request. Every outcome first calls AVChatEngine.endCalling on the
 * engine. On success, the returned call data gets the requested type and account and is applied to
 * the engine. The uid-mapping observer is then registered and the engine is started. The caller's
 * callback gets the call data only if startEngine returns true, and status -1 otherwise.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.log.LogUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;

final class CallRequestCallback implements RequestCallback {
    final AVChatEngine engine;
    final AVChatType type;
    final String account;
    final AVChatCallback callback;

    CallRequestCallback(AVChatEngine engine, AVChatType type, String account, AVChatCallback callback) {
        this.engine = engine;
        this.type = type;
        this.account = account;
        this.callback = callback;
    }

    @Override // com.netease.nimlib.sdk.RequestCallback
    public final void onSuccess(Object param) {
        AVChatCallData callData = (AVChatCallData) param;
        AVChatEngine.endCalling(this.engine);
        // Type and account come from the original request, not the response, and are set before
        // applyCallData so the engine receives them.
        callData.type = this.type;
        callData.account = this.account;
        this.engine.applyCallData(callData);
        // The mapping observer is registered before startEngine runs, whatever the start's outcome
        // turns out to be.
        NIMClient.getService(AVChatInternalService.class).observeUserAccountUidMappingNotification(this.engine.uidMappingObserver, true);
        if (this.engine.startEngine()) {
            AVChatEngine.notifySuccess(this.callback, callData);
            LogUtil.info("AVChatManager", "call success");
            return;
        }
        // A failed engine start reaches the caller as status code -1, the same failure path that
        // onFailed uses for real status codes.
        AVChatEngine.notifyFailed(this.callback, -1);
        LogUtil.info("AVChatManager", "call failed");
    }

    @Override // com.netease.nimlib.sdk.RequestCallback
    public final void onFailed(int statusCode) {
        AVChatEngine.endCalling(this.engine);
        AVChatEngine.notifyFailed(this.callback, statusCode);
        LogUtil.info("AVChatManager", "call failed " + statusCode);
    }

    @Override // com.netease.nimlib.sdk.RequestCallback
    public final void onException(Throwable exception) {
        AVChatEngine.endCalling(this.engine);
        AVChatEngine.notifyException(this.callback, exception);
    }
}
