// Stand-in for the IM SDK (not served here): reads and writes org.json values, answering null or 0 where a value is missing.
package com.netease.nimlib.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonHelper {
    public static JSONObject parse(String json) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public static int getInt(JSONObject object, String key) {
        return object.optInt(key);
    }

    public static long getLong(JSONObject object, String key) {
        return object.optLong(key);
    }

    public static boolean getBoolean(JSONObject object, String key) {
        return object.optBoolean(key);
    }

    public static JSONObject getJSONObject(JSONObject object, String key) {
        return object.optJSONObject(key);
    }

    public static JSONArray getJSONArray(JSONObject object, String key) {
        return object.optJSONArray(key);
    }

    public static String getString(JSONArray array, int index) {
        return array.optString(index, null);
    }

    public static void put(JSONObject object, String key, long value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
        }
    }

    public static void put(JSONObject object, String key, int value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
        }
    }
}
