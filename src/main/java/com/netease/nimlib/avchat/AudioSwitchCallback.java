/*
 * Handles the reply to an audio switch request. The audioEnabled flag captured at construction
 * decides whether success also calls AVChatEngine.setVideoMode with true before the caller gets a
 * null result.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avchat.AVChatCallback;

final class AudioSwitchCallback implements RequestCallback {
    final AVChatEngine engine;
    final boolean audioEnabled;
    final AVChatCallback callback;

    AudioSwitchCallback(AVChatEngine engine, boolean audioEnabled, AVChatCallback callback) {
        this.engine = engine;
        this.audioEnabled = audioEnabled;
        this.callback = callback;
    }

    @Override // com.netease.nimlib.sdk.RequestCallback
    public final void onSuccess(Object param) {
        // When audioEnabled is false, the success path only reports to the caller and makes no
        // engine call.
        if (this.audioEnabled) {
            AVChatEngine.setVideoMode(this.engine, true);
        }
        AVChatEngine.notifySuccess(this.callback, null);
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
