/*
 * Turns JSON text into objects with one shared Gson and returns null instead of throwing when the
 * text does not parse as the target type. parseJSONArray takes a reflect Type, so generic
 * collections such as a List built from a TypeToken keep their element type.
 */
package brirovo.com.lib_duoma.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * JSON 解析，格式不对时返回 null
 */
public class GsonUtils {
    private static final Gson gson = new Gson();

    public static <T> T parseJSON(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static <T> T parseJSONArray(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
