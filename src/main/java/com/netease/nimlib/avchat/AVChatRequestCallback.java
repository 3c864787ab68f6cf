/*
 * Adapts a RequestCallback to an AVChatCallback: each of the three outcomes goes to a matching
 * static AVChatEngine helper together with the stored callback, and the payload is changed only by
 * a cast. The engine reference is stored but not read here.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avchat.AVChatCallback;

final class AVChatRequestCallback implements RequestCallback {
    final AVChatEngine engine;
    final AVChatCallback callback;

    AVChatRequestCallback(AVChatEngine engine, AVChatCallback callback) {
        this.engine = engine;
        this.callback = callback;
    }

    @Override // com.netease.nimlib.sdk.RequestCallback
    public final void onSuccess(Object param) {
        // The cast assumes the request completes with an AVChatResult; any other payload type
        // throws ClassCastException.
        AVChatResult result = (AVChatResult) param;
        AVChatEngine.notifySuccess(this.callback, result);
    }

    @Override // com.netease.nimlib.sdk.RequestCallback
    public final void onFailed(int statusCode) {
        AVChatEngine.notifyFailed(this.callback, statusCode);
    }

    @Override // com.netease.nimlib.sdk.RequestCallback
    public final void onException(Throwable exception) {
        AVChatEngine.notifyException(this.callback, exception);
    }
}
