// Stand-in for the IM SDK (not served here): quotes text for the SDK's SQL literals.
package com.netease.nimlib.database.util;

public final class SqlUtil {
    public static String escape(String value) {
        return value == null ? "" : value.replace("'", "''");
    }
}
