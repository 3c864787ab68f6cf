// Stand-in for the IM SDK (not served here): reads a system message's attachment (JSON).
package com.netease.nimlib.systemmsg;

import com.netease.nimlib.util.JsonHelper;

public final class SystemMsgAttachParser {
    public static Object parse(String attach) {
        return JsonHelper.parse(attach);
    }
}
