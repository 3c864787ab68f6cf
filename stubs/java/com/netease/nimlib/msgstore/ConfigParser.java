// Stand-in for the IM SDK (not served here): reads a message's stored config JSON into flags.
package com.netease.nimlib.msgstore;

import com.netease.nimlib.util.JsonHelper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class ConfigParser {
    static Map<String, Object> parse(String json) {
        JSONObject object = JsonHelper.parse(json);
        if (object == null) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, object.optBoolean(key));
        }
        return map;
    }
}
