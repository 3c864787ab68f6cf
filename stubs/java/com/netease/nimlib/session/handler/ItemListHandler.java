// Stand-in for the IM SDK (not served here): the item lists pushed at sign-in (2/7) fill the member store.
// Type 1: users (1 account, 2 name, 3 avatar, 4 mobile); type 2: the signed-in user's friends (1 account).
package com.netease.nimlib.session.handler;

import com.netease.nimlib.SDKCache;
import com.netease.nimlib.core.Item;
import com.netease.nimlib.net.packet.response.ItemListPacket;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.service.MemberStore;
import com.netease.nimlib.session.response.Response;

public final class ItemListHandler extends ResponseHandler {
    @Override
    public void handle(Response response) {
        ItemListPacket packet = (ItemListPacket) response;
        for (Item item : packet.items) {
            if (packet.type == 1) {
                MemberStore.putUser(new NimUserInfo(item.record.getString(1), item.record.getString(2),
                        item.record.getString(3), item.record.getString(4)));
            } else if (packet.type == 2) {
                MemberStore.addFriend(SDKCache.getAccount(), item.record.getString(1));
            }
        }
    }
}
