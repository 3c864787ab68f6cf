/*
 * Stores long timestamps in SharedPreferences named from the app key and the current account, so
 * each account has its own file. Keys that were never written read as 0.
 */
package com.netease.nimlib.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.nimlib.SDKCache;

public final class RoamingTimeStore {
    public static long getTeamMemberTime(String id) {
        return readLong("k_tmember_tt_" + id);
    }

    private static SharedPreferences getPrefs() {
        // The prefs are looked up on every call, so a change of account takes effect at once.
        return SDKCache.getContext().getSharedPreferences("NIMSDK_Config_" + SDKCache.getConfig().appKey + "_" + SDKCache.getAccount(), Context.MODE_MULTI_PROCESS);
    }

    public static void setRoamingMsgTime(long value) {
        // The stored time only moves forward: a value not greater than the stored one is ignored.
        // For example, stored 500 followed by 400 stays 500.
        if (value > readLong("k_roaming_msg")) {
            writeLong("k_roaming_msg", value);
        }
    }

    public static void setTeamMemberTime(String id, long time) {
        writeLong("k_tmember_tt_" + id, time);
    }

    public static long readLong(String key) {
        return getPrefs().getLong(key, 0L);
    }

    public static void writeLong(String key, long value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putLong(key, value);
        // commit writes synchronously, so the caller blocks until the write finishes.
        editor.commit();
    }
}
