/*
 * Receives account-to-uid mapping notifications. While chat data exists, it passes the map to the
 * engine and removes the mapped values from pendingMappings.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.sdk.Observer;

import java.util.Map;

final class UserMappingObserver implements Observer {
    final AVChatEngine engine;

    UserMappingObserver(AVChatEngine engine) {
        this.engine = engine;
    }

    @Override // com.netease.nimlib.sdk.Observer
    public final void onEvent(Object param) {
        Map mappingInfos = (Map) param;
        // Without chat data there is no session to update, so the event is dropped.
        if (this.engine.chatData == null) {
            return;
        }
        if (mappingInfos != null) {
            AVChatEngine.putUidMappings(this.engine, mappingInfos);
            // removeAll matches the map's values by equals, not its keys.
            this.engine.pendingMappings.removeAll(mappingInfos.values());
        }
    }
}
