/*
 * Reacts to the callee's answer for the current chat. It unregisters itself and cancels the ack
 * timeout, then starts the engine on agreement, or closes the session on rejection or a failed
 * start. Finally it notifies calleeAckObservers. Events for other chat ids return early and leave
 * the observer registered.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.log.LogUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;

final class CalleeAckObserver implements Observer {
    final AVChatEngine engine;

    CalleeAckObserver(AVChatEngine engine) {
        this.engine = engine;
    }

    @Override // com.netease.nimlib.sdk.Observer
    public final void onEvent(Object param) {
        AVChatCalleeAckEvent event = (AVChatCalleeAckEvent) param;
        if (this.engine.chatData.getChatId() != event.getChatId()) {
            return;
        }
        NIMClient.getService(AVChatInternalService.class).observeCalleeAckNotification(this.engine.calleeAckObserver, false);
        // Removing ackTimeoutRunnable keeps the timeout from firing for a call that has now been
        // answered.
        this.engine.handler.removeCallbacks(this.engine.ackTimeoutRunnable);
        boolean agree = event.getEvent() == AVChatEventType.CALLEE_ACK_AGREE;
        if (agree) {
            // The startEngine result is stored on the event, so the observers notified below can
            // tell whether the device is ready.
            event.setDeviceIsReady(this.engine.startEngine());
            LogUtil.info("AVChatManager", "startEngine " + event.isDeviceReady() + ", closeSession...");
            if (!event.isDeviceReady()) {
                this.engine.closeSession();
                LogUtil.info("AVChatManager", "device not ready");
            }
        } else {
            this.engine.closeSession();
            LogUtil.info("AVChatManager", "callee not agree");
        }
        // Observers get the event in every case, including rejection and failed start, after the
        // session has already been kept or closed.
        AVChatEngine.notifyObservers(this.engine.calleeAckObservers, event);
        LogUtil.info("AVChatManager", "received callee ack " + (agree ? "agree" : "reject"));
    }
}
