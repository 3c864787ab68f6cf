/*
 * Handles an acknowledgement for the current chat from another online client of the callee.
 * Whether it agreed or rejected, the session is closed and onlineAckObservers are notified. The
 * agree or reject value is used only in the log line.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.log.LogUtil;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;

final class OnlineAckObserver implements Observer {
    final AVChatEngine engine;

    OnlineAckObserver(AVChatEngine engine) {
        this.engine = engine;
    }

    @Override // com.netease.nimlib.sdk.Observer
    public final void onEvent(Object param) {
        AVChatOnlineAckEvent event = (AVChatOnlineAckEvent) param;
        if (this.engine.chatData.getChatId() != event.getChatId()) {
            return;
        }
        // closeSession runs before the observers are notified. Acks carrying another chat id are
        // ignored above.
        this.engine.closeSession();
        AVChatEngine.notifyObservers(this.engine.onlineAckObservers, event);
        LogUtil.info("AVChatManager", "received online client " + event.getClientType() + " ack " + (event.getEvent() == AVChatEventType.CALLEE_ONLINE_CLIENT_ACK_AGREE ? "agree" : "reject"));
    }
}
