// Stand-in for the IM SDK (not served here): makes unique ids.
package com.netease.nimlib.util;

import java.util.UUID;

public final class IdGenerator {
    public static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
