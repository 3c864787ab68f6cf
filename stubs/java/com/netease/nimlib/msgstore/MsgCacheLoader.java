// Stand-in for the IM SDK (not served here): loads the recent contacts of the signed-in account into MsgCache.
package com.netease.nimlib.msgstore;

import com.netease.nimlib.sdk.msg.model.RecentContact;

public final class MsgCacheLoader {
    public static final class Holder {
        public static final MsgCacheLoader INSTANCE = new MsgCacheLoader();
    }

    public void load() {
        MsgCache cache = MsgCache.getInstance();
        for (RecentContact contact : MsgDao.queryRecentContacts()) {
            cache.recents.put(contact.getContactId(), contact);
        }
    }
}
