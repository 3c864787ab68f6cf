/*
 * Handles the reply to a switch-to-audio request. On success it calls AVChatEngine.setVideoMode
 * with false, then reports a null result to the caller. Failures and exceptions are forwarded to
 * the caller and each outcome is logged.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.log.LogUtil;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avchat.AVChatCallback;

final class SwitchToAudioCallback implements RequestCallback {
    final AVChatEngine engine;
    final AVChatCallback callback;

    SwitchToAudioCallback(AVChatEngine engine, AVChatCallback callback) {
        this.engine = engine;
        this.callback = callback;
    }

    @Override // com.netease.nimlib.sdk.RequestCallback
    public final void onSuccess(Object param) {
        // The engine is updated only after the request has succeeded, so a failed or thrown
        // request leaves this step out.
        AVChatEngine.setVideoMode(this.engine, false);
        AVChatEngine.notifySuccess(this.callback, null);
        LogUtil.info("AVChatManager", "send switch to audio request success");
    }

    @Override // com.netease.nimlib.sdk.RequestCallback
    public final void onFailed(int statusCode) {
        AVChatEngine.notifyFailed(this.callback, statusCode);
        LogUtil.info("AVChatManager", "send switch to audio request failed, code=" + statusCode);
    }

    @Override // com.netease.nimlib.sdk.RequestCallback
    public final void onException(Throwable exception) {
        AVChatEngine.notifyException(this.callback, exception);
        // getMessage may return null, in which case the log line shows the text null.
        LogUtil.info("AVChatManager", "send switch to audio request throws exception, e=" + exception.getMessage());
    }
}
